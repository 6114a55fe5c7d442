/*
 * Confirm handler: if the activity has a controller, plays the button sound and then calls
 * finishTransKey with true.
 */
package com.quarira.transkey;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
	final TransKeyActivity activity;

	@Override
	public void onClick(View view) {
		if (activity.transKeyCtrl != null) {
			activity.transKeyCtrl.playBtnEffectOnlyResSound();
			activity.transKeyCtrl.finishTransKey(true);
		}
	}

	ConfirmClickListener(TransKeyActivity activity) {
		this.activity = activity;
	}
}
