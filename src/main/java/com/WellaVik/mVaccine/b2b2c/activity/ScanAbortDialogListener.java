/*
 * Dialog button handler that dismisses the dialog and finishes the DialogHolder's activity with
 * result 1250, set before finish so the caller receives it.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

final class ScanAbortDialogListener implements DialogInterface.OnClickListener {

	public final DialogHolder holder;

	public ScanAbortDialogListener(DialogHolder holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		holder.activity.setResult(1250);
		holder.activity.finish();
	}
}
