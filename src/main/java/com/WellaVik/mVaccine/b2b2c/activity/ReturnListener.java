/*
 * Button handler of a BackgroundScan dialog: it dismisses the dialog, then sets and broadcasts
 * result code 1240 through setResultAndBroadcasting.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

final class ReturnListener implements DialogInterface.OnClickListener {
    final BackgroundScan backgroundScan;

    ReturnListener(BackgroundScan backgroundScan) {
        this.backgroundScan = backgroundScan;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.backgroundScan.setResultAndBroadcasting(1240);
    }
}
