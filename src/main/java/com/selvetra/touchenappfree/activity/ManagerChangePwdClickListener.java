package com.selvetra.touchenappfree.activity;

import android.content.Intent;
import android.view.View;

/**
 * Click listener on the manager screen that opens the certificate password change activity for a
 * result under request code 0.
 */
class ManagerChangePwdClickListener implements View.OnClickListener {

	final AF_Manager_Activity activity;

	ManagerChangePwdClickListener(AF_Manager_Activity activity) {

		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		Intent intent = new Intent(activity, AF_ChangeCertPwd_Activity.class);
		// On success, ChangePwdDismissListener sets RESULT_OK, and that result returns under this
		// request code.
		activity.startActivityForResult(intent, 0);
	}
}
