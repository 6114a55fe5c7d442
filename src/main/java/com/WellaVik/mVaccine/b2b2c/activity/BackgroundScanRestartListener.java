package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

final class BackgroundScanRestartListener implements DialogInterface.OnClickListener {
	final BackgroundScanActivity activity;

	BackgroundScanRestartListener(BackgroundScanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface base, int which) {
		// This dismisses the activity's progressDialog rather than the dialog passed in. The
		// scanner is then released on a new thread, not on the calling thread.
		this.activity.progressDialog.dismiss();
		new BackgroundScanStopThread(this.activity).start();
	}
	
}
