package com.selvetra.touchenappfree.activity;

import android.content.Intent;
import android.os.Message;

import com.selvetra.touchenappfree.util.MessageHandler;
import com.selvetra.touchenappfree.util.ResultKeys;

/**
 * Main-thread state machine for the web start init screen. Message 1 resets
 * AF_SignCertPwd_Activity.failCount to 0. It then either sets a default section and goes to 2 on a
 * normal start, or starts CertCheckTask. Message 2 runs WebStartInitCheckTask, which posts 3 or
 * -1. Messages 3 and 4 start nextActivity and finish this screen, and -1 dismisses the progress
 * dialog and shows pendingMessage.
 */
class WebStartInitHandler extends MessageHandler {

	final AF_WebStartInit_Activity activity;

	WebStartInitHandler(AF_WebStartInit_Activity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {

		if (msg.what == 1) {

			AF_SignCertPwd_Activity.failCount = 0;

			if (activity.isNormalStart) {

				activity.site.setSection(ResultKeys.decode(""));
				activity.site.setSiteID("");
				activity.handler.sendEmptyMessage(2);
			} else {

				activity.progressDialog.setTitle(ResultKeys.decode(""));
				activity.progressDialog.setMessage(ResultKeys.decode(""));

				new Thread(new CertCheckTask(this)).start();
			}

		} else if (msg.what == 2) {

			activity.progressDialog.setTitle(ResultKeys.decode(""));
			activity.progressDialog.setMessage(ResultKeys.decode(""));
			new Thread(new WebStartInitCheckTask(this)).start();

		} else if (msg.what == 3) {

			activity.progressDialog.setTitle(ResultKeys.decode(""));
			activity.progressDialog.setMessage(ResultKeys.decode(""));
			// A section matching none of the three values takes a 100 ms detour through message 4,
			// which also dismisses the progress dialog. A matching section opens nextActivity
			// directly.
			if (!activity.site.getSection().equals(ResultKeys.decode("")) && !activity.site.getSection().equals(ResultKeys.decode(""))
					&& !activity.site.getSection().equals(ResultKeys.decode(""))) {

				activity.handler.sendMessageDelayed(activity.handler.obtainMessage(4), 100);

			} else {

				Intent intent = new Intent(activity, activity.nextActivity);
				// Forwarding the result lets the next screen answer whichever activity started
				// this one.
				intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
				activity.startActivity(intent);
				activity.finish();
			}

		} else if (msg.what == 4) {

			activity.progressDialog.dismiss();

			Intent intent = new Intent(activity, activity.nextActivity);
			intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
			activity.startActivity(intent);
			activity.finish();

		} else if (msg.what == -1) {

			activity.progressDialog.dismiss();
			activity.showErrorDialog(activity.pendingMessage);
		}
	}
}
