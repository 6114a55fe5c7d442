/*
 * Dialog button handler that closes the notification bar and the dialog, sets result 1200, sends
 * BgRtCheck's task to the back, and ends the whole process.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

final class BgRtCheckKillListener implements DialogInterface.OnClickListener {
    final BgRtCheck bgRtCheck;

    BgRtCheckKillListener(BgRtCheck bgRtCheck) {
        this.bgRtCheck = bgRtCheck;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.bgRtCheck.closeNotifiationBar();
        dialog.dismiss();
        this.bgRtCheck.setResult(1200);
        this.bgRtCheck.finish();
        this.bgRtCheck.moveTaskToBack(true);
        this.bgRtCheck.finish();
        // killProcess ends the app's own process, so anything queued after this click never runs.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
