/*
 * Dialog button handler that closes the dialog and sets result 1220 on BgRtCheck, both directly
 * and through SetResultAndBroadcasting, then finishes it.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

final class BgRtCheckBroadcastListener implements DialogInterface.OnClickListener {
    final BgRtCheck bgRtCheck;

    BgRtCheckBroadcastListener(BgRtCheck bgRtCheck) {
        this.bgRtCheck = bgRtCheck;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.bgRtCheck.setResult(1220);
        this.bgRtCheck.SetResultAndBroadcasting(1220);
        this.bgRtCheck.finish();
    }
}
