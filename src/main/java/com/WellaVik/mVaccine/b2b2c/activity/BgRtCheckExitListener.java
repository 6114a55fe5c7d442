/*
 * Dialog button handler that closes the dialog, sets result 1200 on BgRtCheck, and finishes it
 * without broadcasting.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

final class BgRtCheckExitListener implements DialogInterface.OnClickListener {
    final BgRtCheck bgRtCheck;

    BgRtCheckExitListener(BgRtCheck bgRtCheck) {
        this.bgRtCheck = bgRtCheck;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.bgRtCheck.setResult(1200);
        this.bgRtCheck.finish();
    }
}
