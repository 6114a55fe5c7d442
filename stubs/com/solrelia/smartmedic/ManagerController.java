// Stand-in for the outside scan engine's remote-control check (com.solrelia.smartmedic). It looks
// for the remote-support apps in a list it is given (none by default) among the installed packages.
package com.solrelia.smartmedic;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ManagerController {
    /** Package names of remote-control apps; the engine ships none here. */
    public static final List<String> REMOTE_PACKAGES = new ArrayList<>();

    /** Told of the remote-control apps found when a screen resumes. */
    public interface CkRmActivityListener {
        void onDetected(String found, Activity activity);
    }

    /** The remote-control apps that are installed. */
    public static Set<String> CheckRmControl(Context context) {
        Set<String> found = new HashSet<>();
        PackageManager pm = context.getPackageManager();
        for (String name : REMOTE_PACKAGES) {
            try {
                pm.getPackageInfo(name, 0);
                found.add(name);
            } catch (PackageManager.NameNotFoundException e) {
                // not installed
            }
        }
        return found;
    }

    public static boolean isManagerInstalled(Context context) {
        return !CheckRmControl(context).isEmpty();
    }

    public static boolean isBlocked(Context context) {
        return isManagerInstalled(context);
    }

    public static boolean isRemoteAppRunning(Context context) {
        return isManagerInstalled(context);
    }

    /** The remote-control apps whose process runs: a remote session is active. */
    public static Set<String> checkRmInternal(Context context) {
        Set<String> found = new HashSet<>();
        android.app.ActivityManager am = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || am.getRunningAppProcesses() == null) {
            return found;
        }
        for (android.app.ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (REMOTE_PACKAGES.contains(info.processName)) {
                found.add(info.processName);
            }
        }
        return found;
    }

    /** A remote session is active only while a remote-control app is installed and its process runs. */
    public static boolean isRunning(Context context) {
        return !checkRmInternal(context).isEmpty();
    }

    public static boolean isRestricted(Context context) {
        return isRunning(context);
    }

    public static boolean isRemoteAccessActive(Context context) {
        return isRunning(context);
    }
}
