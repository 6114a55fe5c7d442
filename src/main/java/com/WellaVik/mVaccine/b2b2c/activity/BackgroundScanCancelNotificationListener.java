/*
 * Dialog button handler that reports result code 1100 through BackgroundScan and finishes it. When
 * the scan's message field matches a decoded string, it also clears two notifications by id.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.app.NotificationManager;
import android.content.DialogInterface;

import com.WellaVik.mVaccine.b2b2c.util.RootCheckThread;
import com.resources.runtime.crypto.StringDecryptor;

final class BackgroundScanCancelNotificationListener implements DialogInterface.OnClickListener {
    final BackgroundScan backgroundScan;

    BackgroundScanCancelNotificationListener(BackgroundScan backgroundScan) {
        this.backgroundScan = backgroundScan;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.backgroundScan.setResultAndBroadcasting(1100);
        this.backgroundScan.finish();
        // The decoded string is the receiver of equals, so a null message just fails the match
        // instead of throwing.
        if (RootCheckThread.decode("").equals(this.backgroundScan.message)) {
            // The handle is stored in the scan's notificationManager field, where other scan code
            // can reuse it.
            this.backgroundScan.notificationManager = (NotificationManager) this.backgroundScan.getSystemService(StringDecryptor.decode(""));
            // Ids 12345 and 123456 are cancelled as a pair, the same pair that ResultLogHandler
            // clears.
            this.backgroundScan.notificationManager.cancel(12345);
            this.backgroundScan.notificationManager.cancel(123456);
        }
    }
}
