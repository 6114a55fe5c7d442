package com.selvetra.touchenappfree.activity;

import android.os.Message;

import com.selvetra.touchenappfree.util.MessageHandler;

/**
 * Main-thread handler for the export certificate list screen: message -1 shows the activity's
 * errorMessage in an error dialog, and other codes are ignored.
 */
class ExportCertListHandler extends MessageHandler {

	final AF_ICRSExportCertList_Activity activity;

	ExportCertListHandler(AF_ICRSExportCertList_Activity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {

		if (msg.what == -1) {

			activity.showErrorDialog(activity.errorMessage);
		}
	}
}
