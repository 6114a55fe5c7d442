/*
 * Creates ProgressDialog instances bound to the stored context, each with the launcher icon and
 * the given title and message; the caller shows and dismisses them.
 */
package com.selvetra.touchenappfree.dialog;

import android.app.ProgressDialog;
import android.content.Context;

import com.selvetra.touchenappfree.R;

public class ProgressDialogFactory {

	Context context = null;

	public ProgressDialogFactory(Context context) {
		this.context = context;
	}

	public ProgressDialog createProgressDialog(String title, String msg) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setIcon(R.mipmap.ic_launcher);
		dialog.setTitle(title);
		dialog.setMessage(msg);
		// Back presses cannot close the dialog, so the caller must dismiss it when the work ends
		// or fails.
		dialog.setCancelable(false);
		return dialog;
	}

}
