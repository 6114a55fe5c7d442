/*
 * Dialog button handler that only dismisses the dialog it belongs to, whichever button was
 * pressed, without changing any activity state.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {

	public final VersionInfoClickListener listener;

	public DismissDialogListener(VersionInfoClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
