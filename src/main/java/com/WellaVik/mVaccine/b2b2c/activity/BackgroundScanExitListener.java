/*
 * Follows the same steps as the 1250 close handler, but reports result code 1240 so the caller can
 * tell the two exit paths apart.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

final class BackgroundScanExitListener implements DialogInterface.OnClickListener {
	final BackgroundScanActivity activity;
	
	BackgroundScanExitListener(BackgroundScanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		this.activity.setResult(1240);
		this.activity.exitRequested = true;
		this.activity.finish();
	}
	
}
