/*
 * Dialog button handler that reports result code 1100 through the BackgroundScan and finishes it,
 * without dismissing the dialog itself first.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

final class ExitBroadcastListener implements DialogInterface.OnClickListener {
    public final BackgroundScan scan;

    public ExitBroadcastListener(BackgroundScan backgroundScan) {
        this.scan = backgroundScan;
    }

    // 클릭 이벤트
    public void onClick(DialogInterface dialog, int which) {
        scan.setResultAndBroadcasting(1100);
        scan.finish();
    }
}
