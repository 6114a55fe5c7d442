/*
 * Click handler that calls finishTransKey(true) directly, without the sound that the activity-side
 * confirm listeners play.
 */
package com.quarira.transkey;

import android.view.View;

class DialogConfirmListener implements View.OnClickListener {
	final TransKeyCtrl dialog;

	@Override
	public void onClick(View view) {
		dialog.finishTransKey(true);
	}

	DialogConfirmListener(TransKeyCtrl transKeyDialog) {
		this.dialog = transKeyDialog;
	}
}
