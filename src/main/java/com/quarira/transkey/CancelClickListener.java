/*
 * Cancel handler: when the activity has a controller, plays the button sound and then calls
 * finishTransKey with false.
 */
package com.quarira.transkey;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
	final TransKeyActivity activity;

	@Override
	public void onClick(View view) {
		if (activity.transKeyCtrl != null) {
			activity.transKeyCtrl.playBtnEffectOnlyResSound();
			activity.transKeyCtrl.finishTransKey(false);
		}
	}

	CancelClickListener(TransKeyActivity activity) {
		this.activity = activity;
	}
}
