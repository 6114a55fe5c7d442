/*
 * Dialog button handler that, whichever button is pressed, asks the BackgroundScan screen to open
 * its result log through launchResultLog.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

final class BackgroundScanRetryDialogListener implements DialogInterface.OnClickListener {

	public final BackgroundScan scan;

	public BackgroundScanRetryDialogListener(BackgroundScan scan) {
		this.scan = scan;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		scan.launchResultLog();
	}
}
