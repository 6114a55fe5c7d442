/*
 * Dialog button handler that dismisses the dialog and finishes the DialogHolder's activity,
 * setting result 1240 before finish so the caller receives it.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

final class ExitDialogListener implements DialogInterface.OnClickListener {

	public final DialogHolder holder;

	public ExitDialogListener(DialogHolder holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		holder.activity.setResult(1240);
		holder.activity.finish();
	}
}
