/*
 * Handler bound to ResultLogActivity that acts only on message 20, clearing notifications 12345
 * and 123456. Other message codes are ignored.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.app.NotificationManager;
import android.os.Handler;
import android.os.Message;

import com.WellaVik.mVaccine.b2b2c.util.ServiceNameDecoderB;

final class ResultLogHandler extends Handler {
    /**
     * The activity is held strongly, unlike the weak reference in BackgroundScanHandler.
     */
    final ResultLogActivity activity;

    ResultLogHandler(ResultLogActivity resultLogActivity) {
        this.activity = resultLogActivity;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Message 20 clears the scan notifications.
        if (msg.what == 20) {
            this.activity.notificationManager = (NotificationManager) this.activity.getSystemService(ServiceNameDecoderB.decode(""));
            // The null check covers getSystemService returning null, in which case no cancel is
            // attempted.
            if (this.activity.notificationManager != null) {
                this.activity.notificationManager.cancel(12345);
                this.activity.notificationManager.cancel(123456);
            }
        }
    }
}
