/*
 * Dialog button handler that closes the activity's warning dialog, stops any active scanner, and
 * posts message 97 to the activity's handler.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

final class BackgroundScanRetryListener implements DialogInterface.OnClickListener {
    final BackgroundScanActivity activity;

    BackgroundScanRetryListener(BackgroundScanActivity backgroundScanActivity) {
        this.activity = backgroundScanActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.warningDialog.dismiss();
        // scanner may be null, and then stopScan is skipped; message 97 is still sent either way.
        if (this.activity.scanner != null) {
            this.activity.scanner.stopScan();
        }
        this.activity.handler.sendEmptyMessage(97);
    }
}
