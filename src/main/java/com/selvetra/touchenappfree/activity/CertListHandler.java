package com.selvetra.touchenappfree.activity;

import android.os.Message;

import com.selvetra.touchenappfree.util.MessageHandler;

/**
 * Main-thread handler for the certificate list screen: message -1 shows the activity's stored
 * errorMessage in a dialog, and any other code is ignored.
 */
class CertListHandler extends MessageHandler {

	final AF_CertList_Activity activity;

	CertListHandler(AF_CertList_Activity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {

		if (msg.what == -1) {

			activity.showMessageDialog(activity.errorMessage);
		}
	}
}
