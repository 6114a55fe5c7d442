package com.WellaVik.mVaccine.b2b2c.util;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.WellaVik.mVaccine.b2b2c.IMvcIsolService;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;

/** Package checks of the scan paths. */
public final class StoragePaths {

    /** System packages are not scanned. */
    public static boolean isExcludedPackage(PackageManager pm, String packageName) {
        return packageName == null || CommonUtil.isSystemApp(pm, packageName);
    }

    /** Whether the on-install scan leaves a package alone: one that is excluded from scans. */
    public static boolean hasPackage(PackageManager pm, String packageName) {
        return isExcludedPackage(pm, packageName);
    }

    /** A system or privileged app may start screens from the background. */
    public static boolean isPrivileged(Context context, String packageName) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            return (info.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Checks that an APK to be sent can be read. */
    public static void inspectFile(String path) throws java.io.FileNotFoundException {
        if (path == null || !new java.io.File(path).canRead()) {
            throw new java.io.FileNotFoundException(path);
        }
    }

    /** Binds the isolated scan service of this package. */
    public static void bindService(Context context, ServiceConnection connection) {
        Intent intent = new Intent(StringDecoder.decode(""));
        intent.setPackage(context.getPackageName());
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    /** Whether the isolated scan service is connected. */
    public static boolean isUsable(IMvcIsolService service) {
        return service != null;
    }

    /** Writes the engine's APK records, one a line, to the file named by tag in the app's files folder; then tells the listener. */
    public static void saveApkInfo(Context context, String tag, ScanListener listener, ArrayList list) {
        try (PrintWriter out = new PrintWriter(new File(context.getFilesDir(), tag))) {
            for (Object item : list) {
                out.println(item);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        listener.onFinished(list);
    }

    /** The rows of the AppList table are saved as the APK records are. */
    public static void saveAppList(Context context, String tag, ScanListener listener, ArrayList list) {
        saveApkInfo(context, tag, listener, list);
    }
}
