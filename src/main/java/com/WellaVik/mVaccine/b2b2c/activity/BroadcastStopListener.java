/*
 * Dialog button handler that dismisses the dialog, reports result code 1220 through the
 * BackgroundScan, finishes it and sets the static scanState to 1.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

final class BroadcastStopListener implements DialogInterface.OnClickListener {
    public final BackgroundScan scan;

    public BroadcastStopListener(BackgroundScan backgroundScan) {
        this.scan = backgroundScan;
    }

    // 클릭 이벤트
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        scan.setResultAndBroadcasting(1220);
        scan.finish();
        BackgroundScanActivity.scanState = 1;
    }
}
