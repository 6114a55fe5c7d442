/*
 * Handles a dialog button that dismisses the dialog and sets the activity's ignoreWarning flag,
 * leaving the activity running, unlike the exit handlers.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

final class BackgroundScanFlagListener implements DialogInterface.OnClickListener {
	final BackgroundScanActivity activity;

	BackgroundScanFlagListener(BackgroundScanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface base, int which) {
		base.dismiss();
		this.activity.ignoreWarning = true;
	}
	
}
