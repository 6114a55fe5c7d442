/*
 * Dialog button handler that passes the click straight to BackgroundScanActivity.retryScan for its
 * activity. It does not dismiss the dialog itself.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

final class RetryClickListener implements DialogInterface.OnClickListener {
    public final BackgroundScanActivity activity;

    public RetryClickListener(BackgroundScanActivity backgroundScanActivity) {
        this.activity = backgroundScanActivity;
    }

    // 클릭 이벤트
    public void onClick(DialogInterface dialog, int which) {
        BackgroundScanActivity.retryScan(activity);
    }
}
