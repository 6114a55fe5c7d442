/*
 * Dialog button listener that closes the auto-sign activity whenever any button of its dialog is
 * pressed.
 */
package com.selvetra.touchenappfree.activity;

import android.content.DialogInterface;

class AutoSignDialogClickListener implements DialogInterface.OnClickListener {

	final AF_AutoSign_Activity activity;

	AutoSignDialogClickListener(AF_AutoSign_Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
