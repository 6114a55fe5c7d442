/*
 * Dialog button handler with two modes, picked by the constructor. Bound to a BackgroundScan, it
 * calls exitApp. Bound to a BackgroundScanActivity, it records result 1210 and leaves the activity
 * running.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

final class BackgroundScanConfirmListener implements DialogInterface.OnClickListener {
    final BackgroundScanActivity activity;
    final BackgroundScan scan;

    /**
     * Each constructor sets exactly one of the two fields and leaves the other null.
     */
    BackgroundScanConfirmListener(BackgroundScanActivity backgroundScanActivity) {
        this.activity = backgroundScanActivity;
        this.scan = null;
    }

    BackgroundScanConfirmListener(BackgroundScan scan) {
        this.activity = null;
        this.scan = scan;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The scan branch returns early, without dismissing the dialog here.
        if (this.scan != null) {
            this.scan.exitApp();
            return;
        }
        dialog.dismiss();
        this.activity.setResult(1210);
        this.activity.resultSet = true;
        this.activity.keepRunning = true;
    }
}
