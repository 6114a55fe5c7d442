/*
 * View click handler that starts a scan on ScanActivity only when canStartScan allows it and
 * isScanning reports false, so repeated taps do not start a second scan.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.view.View;

final class ScanRetryClickListener implements View.OnClickListener {

	public final ScanActivity activity;

	public ScanRetryClickListener(ScanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		if (ScanActivity.canStartScan(activity) && !ScanActivity.isScanning(activity)) {
			ScanActivity.startScan(activity);
		}
	}
}
