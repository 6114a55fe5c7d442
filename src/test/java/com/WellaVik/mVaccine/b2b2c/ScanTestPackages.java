/*
 * Test helpers for the scan tests. install registers package entries with Robolectric's shadow
 * package manager. writeSignatureList writes a tab-separated list under files/smartmedic that
 * gives LISTED a detection name and leaves CLEAN out, so a scan should report only the first.
 */
package com.WellaVik.mVaccine.b2b2c;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/** Installs user apps and writes the engine stand-in's signature list for the scan tests. */
public final class ScanTestPackages {
    public static final String LISTED = "com.example.listed";
    public static final String CLEAN = "com.example.clean";

    public static void install(Context context, String... names) {
        for (String name : names) {
            // The ApplicationInfo carries the same package name, so code reading
            // info.applicationInfo finds a non-null object naming the package.
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            shadowOf(context.getPackageManager()).installPackage(info);
        }
    }

    public static void writeSignatureList(Context context) throws IOException {
        File dir = new File(context.getFilesDir(), "smartmedic");
        // mkdirs does nothing if the directory already exists, and the writer then replaces any
        // earlier list.
        dir.mkdirs();
        try (FileWriter writer = new FileWriter(new File(dir, "signatures.txt"))) {
            // One comment line beginning with #, then one entry: the package name, a tab, and the
            // detection name.
            writer.write("# test list\n" + LISTED + "\tAndroid.Trojan.Test\n");
        }
    }
}
