package com.selvetra.touchenappfree.activity;

import android.os.Message;

import com.selvetra.touchenappfree.ConstText;
import com.selvetra.touchenappfree.util.MessageHandler;
import com.selvetra.touchenappfree.util.ResultKeys;

/**
 * Shows the outcome of a certificate password change posted as a message, where 0 is success and
 * -1 is failure.
 */
class ChangeCertPwdHandler extends MessageHandler {

	final AF_ChangeCertPwd_Activity activity;

	ChangeCertPwdHandler(AF_ChangeCertPwd_Activity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {

		// Both branches dismiss the progress dialog first. The result dialog's flag is true only
		// for code 0.
		if (msg.what == 0) {

			activity.progressDialog.dismiss();
			activity.showResultDialog(ConstText.decode(""), ResultKeys.decode(""), true);

		} else if (msg.what == -1) {

			activity.progressDialog.dismiss();
			// errorMessage must be set on the activity before -1 is posted.
			activity.showResultDialog(ConstText.decode(""), activity.errorMessage, false);
		}
	}
}
