package com.WellaVik.mVaccine.b2b2c.fragment;

import android.content.DialogInterface;

/** Answers RootScanTask's dialogs: the rooting notice lets the scan go on, every other dialog ends it. */
final class DialogButtonListener implements DialogInterface.OnClickListener {

	public final RootScanTask task;
	public final int key;

	public DialogButtonListener(RootScanTask task, int key) {
		this.task = task;
		this.key = key;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (key == task.ALT_DIALOG_ID) {
			task.scanStatus = task.STATE_RUNNING;
			return;
		}
		task.scanStatus = task.STATE_FINISHED;
		task.fragment.getActivity().finish();
	}
}
