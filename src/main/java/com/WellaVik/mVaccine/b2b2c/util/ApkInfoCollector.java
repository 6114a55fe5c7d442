/*
 * Receives the scanner's entry list through its callback, copies each element into a new list as a
 * String, and passes that list to StoragePaths.saveApkInfo along with the context, tag and
 * listener given to the constructor.
 */
package com.WellaVik.mVaccine.b2b2c.util;

import android.content.Context;

import com.solrelia.smartmedic.core.SmartMedicJni;

import java.util.ArrayList;
import java.util.List;

final class ApkInfoCollector implements SmartMedicJni.ApkInfoCallback {
    public final Context context;
    public final String sourceTag;
    public final ScanListener listener;

    @Override
    public void onApkInfo(List list) {
        ArrayList result = new ArrayList();

        // Each element is cast to String, so a non-String entry throws ClassCastException and
        // nothing is saved. An empty list still produces an empty result, and that result is
        // saved.
        for (int i = 0; i < list.size(); ++i) {
            result.add((String) list.get(i));
        }

        StoragePaths.saveApkInfo(this.context, this.sourceTag, this.listener, result);
    }

    public ApkInfoCollector(Context context, String sourceTag, ScanListener listener) {
        this.context = context;
        this.sourceTag = sourceTag;
        this.listener = listener;
    }
}
