/*
 * Handler that forwards each message to BackgroundScanActivity.handleMessage on the handler's
 * thread.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class BackgroundScanHandler extends Handler {
    // Weak so that queued messages do not keep the activity alive.
    private final WeakReference<BackgroundScanActivity> activityRef;

    public BackgroundScanHandler(BackgroundScanActivity activity) {
        this.activityRef = new WeakReference(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        BackgroundScanActivity activity = (BackgroundScanActivity) this.activityRef.get();
        // Once the activity has been garbage-collected, get returns null and the message is
        // silently dropped rather than delivered.
        if (activity != null) {
            activity.handleMessage(msg);
        }
    }
}
