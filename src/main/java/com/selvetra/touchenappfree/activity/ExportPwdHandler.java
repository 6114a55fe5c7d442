package com.selvetra.touchenappfree.activity;

import android.os.Message;

import com.selvetra.touchenappfree.util.MessageHandler;

class ExportPwdHandler extends MessageHandler {

	final AF_ICRSExportPwd_Activity activity;

	ExportPwdHandler(AF_ICRSExportPwd_Activity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {

		if (msg.what == -1) {

			activity.showErrorDialog(activity.errorMessage);
		}
	}
}
