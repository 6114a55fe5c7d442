package com.WellaVik.mVaccine.b2b2c.util;

import android.app.Activity;

import com.solrelia.smartmedic.ManagerController;

import java.util.Set;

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
        Set<String> rmSet = ManagerController.CheckRmControl(activity);
        if (monitor.includeInternal) {
            rmSet.addAll(ManagerController.checkRmInternal(activity));
        }
        if (rmSet.size() > 0) {
            monitor.rmListener.onDetected(rmSet.toString(), activity);
        }
    }
}
