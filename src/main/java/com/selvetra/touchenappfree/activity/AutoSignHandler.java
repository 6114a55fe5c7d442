/*
 * Runs on the auto-sign screen's message queue: it dismisses any progress dialog, then message 0
 * closes the screen and -1 shows activity.message in an error dialog.
 */
package com.selvetra.touchenappfree.activity;

import android.os.Message;

import com.selvetra.touchenappfree.util.MessageHandler;

class AutoSignHandler extends MessageHandler {

	final AF_AutoSign_Activity activity;

	AutoSignHandler(AF_AutoSign_Activity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (activity.progressDialog != null)
			activity.progressDialog.dismiss();

		if (msg.what == 0) {
			activity.finish();
		} else if (msg.what == -1) {
			activity.showErrorDialog(activity.message);
		}
	}
}
