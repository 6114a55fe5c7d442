package com.WellaVik.mVaccine.b2b2c.util;

import android.app.Activity;

/** The remote-control check of a resumed screen, off its thread; what it finds goes to the monitor's listener. */
final class BackgroundScanTask implements Runnable {
    public final ActivityMonitor monitor;
    public final Activity activity;

    public BackgroundScanTask(ActivityMonitor monitor, Activity activity) {
        this.monitor = monitor;
        this.activity = activity;
    }

    @Override
    public void run() {
        monitor.checkRemoteControl(activity);
    }
}
