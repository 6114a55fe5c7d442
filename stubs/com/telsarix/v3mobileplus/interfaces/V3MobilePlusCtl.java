// Stand-in for the outside V3 anti-virus app's control library (another app, not rebuilt):
// it answers from whether that app's package is installed; 101 means it is absent.
package com.telsarix.v3mobileplus.interfaces;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class V3MobilePlusCtl {
    public static final int NOT_INSTALLED = 101;

    private static V3MobilePlusCtl instance;
    private final Context context;
    private final List<V3MobilePlusResultListener> listeners = new ArrayList<>();
    private final List<String> running = new ArrayList<>();

    private V3MobilePlusCtl(Context context) {
        this.context = context;
    }

    public static synchronized V3MobilePlusCtl getInstance(Context context) {
        if (instance == null) instance = new V3MobilePlusCtl(context);
        return instance;
    }

    public void registerResultListener(V3MobilePlusResultListener listener) {
        listeners.add(listener);
    }

    public void unRegisterResultListener(V3MobilePlusResultListener listener) {
        listeners.remove(listener);
    }

    public boolean isV3MobileRunning(String packageName) {
        return running.contains(packageName);
    }

    /** cmd 1 starts, 2 stops the V3 app for the given package; 0 when done, 101 when it is not installed. */
    public int RmCtlV3MobilePlus(int cmd, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return NOT_INSTALLED;
        }
        if (cmd == 1) running.add(packageName);
        else running.remove(packageName);
        return 0;
    }

    public void startLocalProductInstaller(String packageName) {
    }
}
