/*
 * Button handler of a BgRtCheck dialog: it closes the dialog, sets and broadcasts result code
 * 1220, and then finishes the check screen.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

final class BgRtCheckCancelListener implements DialogInterface.OnClickListener {
	final BgRtCheck check;

	BgRtCheckCancelListener(BgRtCheck check) {
		this.check = check;
	}

	@Override
	public void onClick(DialogInterface listener, int id) {
		listener.dismiss();
		this.check.SetResultAndBroadcasting(1220);
		this.check.finish();
	}
}
