package com.WellaVik.mVaccine.b2b2c.util;

import android.app.Activity;
import android.content.Intent;

import com.WellaVik.mVaccine.b2b2c.activity.BgRtCheck;

/** The rooting check when a screen resumes; a rooted result opens the rooting notice over it. */
final class ScanOnResumeTask implements Runnable {
    public final ActivityMonitor monitor;
    public final Activity activity;

    public ScanOnResumeTask(ActivityMonitor monitor, Activity activity) {
        this.monitor = monitor;
        this.activity = activity;
    }

    @Override
    public void run() {
        String result = CommonUtil.checkRooting(monitor.application, false);
        if (result.length() > 0 && Integer.parseInt(result) > 0) {
            activity.startActivity(new Intent(activity, BgRtCheck.class));
        }
    }
}
