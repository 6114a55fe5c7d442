package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

final class BackgroundScanConfirmListener implements DialogInterface.OnClickListener {
	final BackgroundScan scan;

	BackgroundScanConfirmListener(BackgroundScan scan) {
		this.scan = scan;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.scan.exitApp();
	}
	
}
