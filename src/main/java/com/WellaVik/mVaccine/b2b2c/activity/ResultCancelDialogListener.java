/*
 * Dialog button handler that dismisses the dialog, sets result 1200 on the DialogHolder's activity
 * and then finishes it, so its caller sees 1200.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

final class ResultCancelDialogListener implements DialogInterface.OnClickListener {

	public final DialogHolder holder;

	public ResultCancelDialogListener(DialogHolder holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		holder.activity.setResult(1200);
		holder.activity.finish();
	}
}
