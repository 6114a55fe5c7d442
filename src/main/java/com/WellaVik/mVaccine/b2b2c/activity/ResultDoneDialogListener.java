/*
 * Dialog button handler that dismisses the dialog, then sets result 1200 on the DialogHolder's
 * activity and finishes it in that order.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

final class ResultDoneDialogListener implements DialogInterface.OnClickListener {

	public final DialogHolder holder;

	public ResultDoneDialogListener(DialogHolder holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		holder.activity.setResult(1200);
		holder.activity.finish();
	}
}
