/*
 * Handles a dialog button that closes the dialog and then ends BackgroundScanActivity with result
 * code 1250.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

final class BackgroundScanCloseListener2 implements DialogInterface.OnClickListener {
	final BackgroundScanActivity activity;

	BackgroundScanCloseListener2(BackgroundScanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface base, int which) {
		base.dismiss();
		this.activity.setResult(1250);
		// The flag is set before finish() so it is already true when the activity's teardown runs.
		this.activity.exitRequested = true;
		this.activity.finish();
	}
	
}
