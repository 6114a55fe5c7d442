/*
 * Turns a tap on whatever view this is attached to into BackgroundScanActivity.onBackPressed, so
 * the tap acts like the system back key.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.view.View;

final class BackgroundScanBackListener implements View.OnClickListener {
	final BackgroundScanActivity activity;

	BackgroundScanBackListener(BackgroundScanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		this.activity.onBackPressed();
	}
	
}
