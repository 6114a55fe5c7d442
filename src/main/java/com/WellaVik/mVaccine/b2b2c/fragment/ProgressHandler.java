/*
 * Applies progress reports to the scan task's progress dialog. RootScanTask gives this handler to
 * the updater through setHandler, and each message whose Bundle holds the expected key sets the
 * dialog's progress value.
 */
package com.WellaVik.mVaccine.b2b2c.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.WellaVik.mVaccine.b2b2c.activity.UiScanActivity;
import com.selvetra.touchenappfree.modes.ModeTextProvider;

final class ProgressHandler extends Handler {

	public final RootScanTask task;

	public ProgressHandler(RootScanTask task) {
		this.task = task;
	}

	@Override
	public void handleMessage(Message msg) {
		Bundle data = (Bundle) msg.obj;
		if (data != null && data.containsKey(com.WellaVik.mVaccine.b2b2c.util.TextKeys.text(""))) {
			
			
			int progress = data.getInt(ModeTextProvider.text(""));
			// The dialog is touched only while the hosting activity is attached and not finishing,
			// and the dialog exists; a hidden dialog is shown before its progress is set.
			if (task.fragment.getActivity() != null && !((UiScanActivity)((RootScanTask)task).fragment.getActivity()).isFinishing() && task.progressDialog != null) {
				if( !(task.progressDialog.isShowing()) )
					task.progressDialog.show();
				task.progressDialog.setProgress(progress);
			}
		}
	}
	
}
