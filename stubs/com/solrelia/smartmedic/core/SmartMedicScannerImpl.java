// Stand-in for the outside scan engine's scanner (com.solrelia.smartmedic.core). It walks the
// installed packages, or the one package it is given, matches each by name or APK digest against
// the signature list (SignatureList) and reports through the module's OnScanListener. The rooting
// check looks for su files on the real file system. A scan runs in the caller's thread.
package com.solrelia.smartmedic.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.solrelia.smartmedic.OnScanListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class SmartMedicScannerImpl {
    static final String[] SU_FILES = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su",
            "/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su", "/su/bin/su"};
    static final String[] SU_APP_FILES = {"/system/app/Superuser.apk", "/system/app/SuperSU.apk"};

    private final Context context;
    private OnScanListener listener;
    private String target;
    private int level;
    private int requestCode;
    private boolean detectionEnabled = true;
    private volatile boolean scanning;
    private volatile boolean stopped;
    private int detections;
    private String rootResult = "0";

    public SmartMedicScannerImpl(Context context) {
        this.context = context;
    }

    public void setListener(OnScanListener listener) {
        this.listener = listener;
    }

    public void setScanListener(OnScanListener listener) {
        setListener(listener);
    }

    /** The package to scan; null or "" scans every installed package. */
    public void setTarget(String target) {
        this.target = target;
    }

    public void setScanOption(String target) {
        setTarget(target);
    }

    public void setScanFlags(String target) {
        setTarget(target);
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setEngineMode(int level) {
        setLevel(level);
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public void setDetectionEnabled(boolean enabled) {
        detectionEnabled = enabled;
    }

    public void startScan() {
        scan(listener);
    }

    public void startDualScan() {
        startScan();
    }

    public void startEngineScan() {
        startScan();
    }

    public void startQuickScan() {
        startScan();
    }

    public void startRequestedScan() {
        startScan();
    }

    /** A scan that was stopped runs again from the start. */
    public void resumeScan() {
        if (!scanning) {
            startScan();
        }
    }

    public void finishQuickScan() {
        stop();
    }

    public boolean isScanning() {
        return scanning;
    }

    public void stop() {
        stopped = true;
    }

    public void stopScan() {
        stop();
    }

    public void cancel() {
        stop();
    }

    public void release() {
        stop();
        listener = null;
    }

    public boolean hasError() {
        return !SmartMedicJni.loaded;
    }

    public boolean hasDetection() {
        return detections > 0;
    }

    /** The detection name for one package, or "" when it is clean or detection is off. */
    public String scanCode(String packageName) {
        if (!detectionEnabled || packageName == null) {
            return "";
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            return SignatureList.match(packageName, info.sourceDir);
        } catch (PackageManager.NameNotFoundException e) {
            return SignatureList.match(packageName, null);
        }
    }

    /** Runs the rooting check and a scan without callbacks; the results are read through is*Clean. */
    public boolean runRootingCheck() {
        rootResult = checkRooting(false);
        scan(null);
        return true;
    }

    public void finishCheck() {
        scanning = false;
    }

    public boolean isRootingClean() {
        return "0".equals(rootResult);
    }

    public boolean isVirusClean() {
        return !hasDetection();
    }

    /**
     * The rooting check: "0" when no su file is found, "1" when one is. The first found path goes
     * into out[0] when out has room.
     */
    public String scanRoot(boolean realTime, String[] out) {
        List<String> paths = new ArrayList<>();
        for (String path : SU_FILES) {
            paths.add(path);
        }
        if (SmartMedicJni.checkSUFile != 0) {
            for (String path : SU_APP_FILES) {
                paths.add(path);
            }
        }
        for (String path : paths) {
            if (new File(path).exists()) {
                if (out != null && out.length > 0) {
                    out[0] = path;
                }
                return "1";
            }
        }
        return "0";
    }

    public String scan(boolean realTime, String[] out) {
        return scanRoot(realTime, out);
    }

    public String checkRooting(boolean realTime, String[] out) {
        return scanRoot(realTime, out);
    }

    public String checkRooting(boolean realTime) {
        return scanRoot(realTime, null);
    }

    private void scan(OnScanListener callback) {
        String given = target == null ? "" : target;
        scanning = true;
        stopped = false;
        detections = 0;
        if (callback != null) {
            callback.onScanFinished(given, level);
        }
        PackageManager pm = context.getPackageManager();
        List<String> names = new ArrayList<>();
        if (given.length() > 0) {
            names.add(given);
        } else {
            for (PackageInfo info : pm.getInstalledPackages(0)) {
                names.add(info.packageName);
            }
        }
        for (String name : names) {
            if (stopped) {
                break;
            }
            String detection = scanCode(name);
            if (detection.length() > 0) {
                detections++;
            }
            if (callback != null) {
                callback.onScanInfo(name, detection);
            }
        }
        scanning = false;
        if (callback != null) {
            if (stopped) {
                callback.onScanStopped(true);
            }
            callback.onScanComplete(given);
        }
    }
}
