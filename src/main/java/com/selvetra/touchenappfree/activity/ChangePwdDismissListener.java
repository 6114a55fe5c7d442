package com.selvetra.touchenappfree.activity;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Button listener for the result dialog of the password change screen.
 */
class ChangePwdDismissListener implements DialogInterface.OnClickListener {

	final AF_ChangeCertPwd_Activity activity;
	final boolean finishOnOk;

	ChangePwdDismissListener(AF_ChangeCertPwd_Activity activity, boolean finishOnOk) {

		this.activity = activity;
		this.finishOnOk = finishOnOk;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		// Only a listener built with finishOnOk true reports RESULT_OK to the caller and closes
		// the screen. Otherwise the button leaves the activity open.
		if (finishOnOk) {

			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		}
	}
}
