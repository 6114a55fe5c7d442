package com.quarira.transkey;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
	final TransKeyView view;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

	DismissDialogListener(TransKeyView transKeyView) {
		this.view = transKeyView;
	}
}
