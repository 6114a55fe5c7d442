package com.selvetra.touchenappfree.activity;

import android.os.Message;

import com.selvetra.touchenappfree.util.UiHandler;

/**
 * UI handler for the export password screen: message -1 passes the activity's errorCode to its
 * static error dialog helper, and other codes are ignored.
 */
class ExportPwdHandler extends UiHandler {

	final AF_ICRSExportPwd_Activity activity;

	ExportPwdHandler(AF_ICRSExportPwd_Activity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {

		if (msg.what == -1) {

			AF_ICRSExportPwd_Activity.callShowErrorDialog(activity, activity.errorCode);
		}
	}
}
