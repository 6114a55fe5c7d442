/*
 * Dialog button handler that dismisses the dialog, sets result code 1200 on the BgRtCheck activity
 * and finishes it, so that code is returned.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

final class ResultFinishListener implements DialogInterface.OnClickListener {
    public final BgRtCheck activity;

    public ResultFinishListener(BgRtCheck bgRtCheck) {
        this.activity = bgRtCheck;
    }

    // 클릭 이벤트
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.setResult(1200);
        activity.finish();
    }
}
