/*
 * Dialog button handler that closes the dialog and records result code 1220 with resultSet raised.
 * It then sets keepRunning instead of finishing BackgroundScanActivity.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

final class BackgroundScanSkipListener implements DialogInterface.OnClickListener {
    final BackgroundScanActivity activity;

    BackgroundScanSkipListener(BackgroundScanActivity backgroundScanActivity) {
        this.activity = backgroundScanActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.activity.setResult(1220);
        this.activity.resultSet = true;
        this.activity.keepRunning = true;
    }
}
