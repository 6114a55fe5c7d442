/*
 * Dialog button handler that dismisses the dialog, sets result 1210 on the background scan
 * activity, then marks the outcome in its resultSet flag and the static finishState.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

final class BackgroundResultDialogListener implements DialogInterface.OnClickListener {

	public final BackgroundScanActivity activity;

	public BackgroundResultDialogListener(BackgroundScanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.setResult(1210);
		activity.resultSet = true;
		BackgroundScanActivity.finishState = 1;
	}
}
