/*
 * Handles a BgRtCheck dialog button with the same steps as the 1210 handler, but reports result
 * code 1200 as both the activity result and the broadcast value.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

final class BgRtCheckResultListener implements DialogInterface.OnClickListener {
	final BgRtCheck check;

	BgRtCheckResultListener(BgRtCheck bRtCheck) {
		this.check = bRtCheck;
	}

	@Override
	public void onClick(DialogInterface listener, int id) {
		this.check.closeNotifiationBar();
		listener.dismiss();
		this.check.setResult(1200);
		this.check.finish();
		this.check.moveTaskToBack(true);
		this.check.SetResultAndBroadcasting(1200);
		this.check.finish();
	}
	
}
