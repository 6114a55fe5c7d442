/*
 * Dialog button handler that closes the dialog and ends BackgroundScanActivity with result code
 * 1200.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

final class BackgroundScanCloseListener implements DialogInterface.OnClickListener {
    final BackgroundScanActivity activity;

    BackgroundScanCloseListener(BackgroundScanActivity backgroundScanActivity) {
        this.activity = backgroundScanActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.activity.setResult(1200);
        // The flag is raised together with the code. BackgroundScanIgnoreListener uses the same
        // code and flag pair.
        this.activity.resultSet = true;
        this.activity.finish();
    }
}
