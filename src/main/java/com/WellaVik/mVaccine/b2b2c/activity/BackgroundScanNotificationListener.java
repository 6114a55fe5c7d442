/*
 * Dialog button handler that sets result code 1100 on BackgroundScanActivity and finishes it. When
 * callerSource matches a decoded string, it also clears two notifications. In debug builds it logs
 * CommonUtil.isRun.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.app.NotificationManager;
import android.content.DialogInterface;
import android.util.Log;

import com.WellaVik.mVaccine.b2b2c.util.CommonUtil;
import com.WellaVik.mVaccine.b2b2c.util.DeviceIdentity;
import com.WellaVik.mVaccine.b2b2c.util.Global;
import com.WellaVik.mVaccine.b2b2c.util.Keys;

final class BackgroundScanNotificationListener implements DialogInterface.OnClickListener {
    final BackgroundScanActivity activity;

    BackgroundScanNotificationListener(BackgroundScanActivity backgroundScanActivity) {
        this.activity = backgroundScanActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Unlike the other activity handlers, this one leaves resultSet unchanged.
        this.activity.setResult(1100);
        if (Global.debug) {
            // The log prefix comes from DeviceIdentity.decode, and the line is written only when
            // Global.debug is set.
            Log.d(BackgroundScanActivity.TAG, DeviceIdentity.decode("") + CommonUtil.isRun);
        }
        this.activity.finish();
        // The decoded constant is the receiver of equals, so a null callerSource just skips the
        // clearing.
        if (Keys.decode("").equals(this.activity.callerSource)) {
            this.activity.notificationManager = (NotificationManager) this.activity.getSystemService(DeviceIdentity.decode(""));
            // This is the same id pair, 12345 and 123456, that the other notification clearers
            // cancel.
            this.activity.notificationManager.cancel(12345);
            this.activity.notificationManager.cancel(123456);
        }
    }
}
