/*
 * Main-thread handler that drives the certificate export screen by message code. 0 reports
 * success, 1 starts the copy thread, and -1, -2 and -3 end the wait with an error dialog, a fixed
 * dialog and a toast.
 */
package com.selvetra.touchenappfree.activity;

import android.os.Message;

import com.selvetra.touchenappfree.ConstText;
import com.selvetra.touchenappfree.util.AF_Sign;
import com.selvetra.touchenappfree.util.MessageHandler;
import com.selvetra.touchenappfree.util.Toaster;

class ExportCertHandler extends MessageHandler {

	final AF_ICRSExportCert_Activity activity;

	ExportCertHandler(AF_ICRSExportCert_Activity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {

		if (msg.what == 0) {

			activity.pd.dismiss();
			Toaster.show(AF_Sign.decode(""));
			activity.showDialog(ConstText.decode(""), AF_Sign.decode(""));

		} else if (msg.what == 1) {

			// A Thread can be started only once, so checking for NEW keeps a repeated message 1
			// from throwing IllegalThreadStateException.
			if (activity.t_CopyCert.getState() == Thread.State.NEW) {

				activity.t_CopyCert.start();
			}
			// This flag is set even when the thread was already running.
			activity.isWindowOn = true;

		} else if (msg.what == -1) {

			activity.pd.dismiss();
			activity.showErrorDialog(activity.resultMsg);

		} else if (msg.what == -2) {

			activity.pd.dismiss();
			activity.showDialog(ConstText.decode(""), AF_Sign.decode(""));

		} else if (msg.what == -3) {

			activity.pd.dismiss();
			// Unlike -1, code -3 reports resultMsg as a short toast rather than a dialog.
			Toaster.show(activity.resultMsg);
		}
	};
}
