package com.quarira.transkey;

import android.view.View;

class DialogConfirmListener implements View.OnClickListener {
	final TransKeyDialog dialog;

	@Override
	public void onClick(View view) {
		dialog.finishTransKey(true);
	}

	DialogConfirmListener(TransKeyDialog transKeyDialog) {
		this.dialog = transKeyDialog;
	}
}
