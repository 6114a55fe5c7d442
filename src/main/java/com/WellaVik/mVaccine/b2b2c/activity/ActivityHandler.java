package com.WellaVik.mVaccine.b2b2c.activity;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class ActivityHandler extends Handler {
    private final WeakReference activityRef;

    public ActivityHandler(final BackgroundScanActivity backgroundScanActivity) {
        this.activityRef = new WeakReference<>(backgroundScanActivity);
    }

    @Override
    public void handleMessage(final Message message) {
        final BackgroundScanActivity backgroundScanActivity = (BackgroundScanActivity) this.activityRef.get();
        if (backgroundScanActivity != null) {
            BackgroundScanActivity.handleMessage(backgroundScanActivity, message);
        }
    }
}
