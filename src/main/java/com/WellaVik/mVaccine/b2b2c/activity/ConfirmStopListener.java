/*
 * Dialog button handler that dismisses the dialog and sets result code 1220 on the
 * BackgroundScanActivity without finishing it. It also marks resultSet and sets the static
 * scanState to 1.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

final class ConfirmStopListener implements DialogInterface.OnClickListener {
    public final BackgroundScanActivity activity;

    public ConfirmStopListener(BackgroundScanActivity backgroundScanActivity) {
        this.activity = backgroundScanActivity;
    }

    // 클릭 이벤트
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.setResult(1220);
        activity.resultSet = true;
        BackgroundScanActivity.scanState = 1;
    }
}
