/*
 * Positive-button handler of a BackgroundScanActivity dialog: it closes the dialog, then opens
 * that activity's result log.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

final class BackgroundScanYesListener implements DialogInterface.OnClickListener {
    final BackgroundScanActivity activity;

    BackgroundScanYesListener(BackgroundScanActivity backgroundScanActivity) {
        this.activity = backgroundScanActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The dialog is dismissed before the log opens, so it is gone whatever openResultLog does
        // next.
        dialog.dismiss();
        this.activity.openResultLog();
    }
}
