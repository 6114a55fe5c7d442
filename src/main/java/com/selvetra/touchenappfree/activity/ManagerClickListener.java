package com.selvetra.touchenappfree.activity;

import android.view.View;

/**
 * Click listener that forwards every click on the manager screen to the activity's handleClick
 * method.
 */
class ManagerClickListener implements View.OnClickListener {

	final AF_Manager_Activity activity;

	ManagerClickListener(AF_Manager_Activity activity) {

		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		activity.handleClick();
	}
}
