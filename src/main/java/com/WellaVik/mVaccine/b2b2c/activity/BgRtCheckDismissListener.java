/*
 * Handles a BgRtCheck dialog button. It collapses the notification bar, dismisses the dialog and
 * moves the task to the back. It then reports code 1210 both as the activity result and through
 * SetResultAndBroadcasting.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

final class BgRtCheckDismissListener implements DialogInterface.OnClickListener {
	final BgRtCheck check;

	@Override
	public void onClick(DialogInterface listener, int id) {
		this.check.closeNotifiationBar();
		listener.dismiss();
		this.check.setResult(1210);
		this.check.finish();
		this.check.moveTaskToBack(true);
		this.check.SetResultAndBroadcasting(1210);
		this.check.finish();
	}

	BgRtCheckDismissListener(BgRtCheck bRtCheck) {
		this.check = bRtCheck;
	}
	
}
