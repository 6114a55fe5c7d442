/*
 * Dialog button handler that dismisses the clicked dialog whichever button was pressed.
 */
package com.quarira.transkey;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
	final TransKeyCtrl view;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

	DismissDialogListener(TransKeyCtrl transKeyView) {
		this.view = transKeyView;
	}
}
