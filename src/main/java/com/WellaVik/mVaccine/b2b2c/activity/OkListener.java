/*
 * Positive-button handler of a BackgroundScan dialog: it closes the dialog, then sets and
 * broadcasts result code 1200 through setResultAndBroadcasting.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

final class OkListener implements DialogInterface.OnClickListener {
    final BackgroundScan backgroundScan;

    OkListener(BackgroundScan backgroundScan) {
        this.backgroundScan = backgroundScan;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.backgroundScan.setResultAndBroadcasting(1200);
    }
}
