/*
 * On each click, hands the RootScanTask to a newly started ScannerStopThread.
 */
package com.WellaVik.mVaccine.b2b2c.fragment;

import android.view.View;

final class HandlerViewClickListener implements View.OnClickListener {

	public final RootScanTask task;

	public HandlerViewClickListener(RootScanTask task) {
		this.task = task;
	}

	@Override
	public void onClick(View view) {
		new ScannerStopThread(task).start();
	}
}
