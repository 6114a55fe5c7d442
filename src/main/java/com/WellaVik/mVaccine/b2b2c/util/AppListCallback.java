/*
 * Replaces the stored app list with the entries from a scan callback. It opens a database through
 * DBManager, calls createAppListTable and deleteAppList, and inserts one row per entry. It then
 * reads the rows back with getAppList and hands that list to StoragePaths.saveAppList.
 */
package com.WellaVik.mVaccine.b2b2c.util;

import android.content.Context;
import android.util.Log;

import com.solrelia.smartmedic.core.SmartMedicJni;

import java.util.ArrayList;
import java.util.List;

final class AppListCallback implements SmartMedicJni.ApkInfoCallback {
    public final Context context;
    public final String sourceTag;
    public final ScanListener listener;

    public AppListCallback(Context context, String sourceTag, ScanListener listener) {
        this.context = context;
        this.sourceTag = sourceTag;
        this.listener = listener;
    }

    @Override
    public void onApkInfo(List list) {
        DBManager manager = DBManager.getInstance(this.context, AppInfoHolder.decode(""), null, 2);
        manager.createAppListTable();
        manager.deleteAppList();

        for (int i = 0; i < list.size(); ++i) {
            // Each entry is split into fields and needs at least four of them. A shorter entry
            // throws ArrayIndexOutOfBoundsException, which ends the callback before anything is
            // saved.
            String[] argNames = ((String) list.get(i)).split(DebugLog.decode(""));
            Log.d(CommonUtil.TAG, AppInfoHolder.decode("") + i + DebugLog.decode("") + argNames);
            // Fields are not passed in split order: field 3 goes in the third argument slot and
            // field 2 in the fourth.
            manager.insertAppList(argNames[0], argNames[1], argNames[3], argNames[2]);
        }

        ArrayList appList = manager.getAppList();
        Log.d(CommonUtil.TAG, AppInfoHolder.decode("") + appList);
        StoragePaths.saveAppList(this.context, this.sourceTag, this.listener, appList);
    }
}
