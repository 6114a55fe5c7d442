// Stand-in for the outside scan engine's remote-control check (com.solrelia.smartmedic). It looks
// for the remote-support apps in a list it is given (none by default) among the installed packages.
package com.solrelia.smartmedic;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public final class ManagerController {
    /** Package names of remote-control apps; the engine ships none here. */
    public static final List<String> REMOTE_PACKAGES = new ArrayList<>();

    public static boolean isManagerInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        for (String name : REMOTE_PACKAGES) {
            try {
                pm.getPackageInfo(name, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                // not installed
            }
        }
        return false;
    }

    public static boolean isBlocked(Context context) {
        return isManagerInstalled(context);
    }

    public static boolean isRemoteAppRunning(Context context) {
        return isManagerInstalled(context);
    }

    /** A remote session is active only while a remote-control app is installed and its process runs. */
    public static boolean isRunning(Context context) {
        android.app.ActivityManager am = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || am.getRunningAppProcesses() == null) {
            return false;
        }
        for (android.app.ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (REMOTE_PACKAGES.contains(info.processName)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isRestricted(Context context) {
        return isRunning(context);
    }

    public static boolean isRemoteAccessActive(Context context) {
        return isRunning(context);
    }
}
