/*
 * Dialog button handler that dismisses the dialog, finishes the DialogHolder's activity with
 * result 1210, and then sets its scan mode to 2 through ScanActivity.setScanMode.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

final class ScanResultOkDialogListener implements DialogInterface.OnClickListener {

	public final DialogHolder holder;

	public ScanResultOkDialogListener(DialogHolder holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		holder.activity.setResult(1210);
		holder.activity.finish();
		ScanActivity.setScanMode(holder.activity, 2);
	}
}
