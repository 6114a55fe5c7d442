/*
 * Receives the scan engine's callbacks for a RootScanTask. Detections become rows in the shared
 * table. Completion chooses between the result page and the last page by whether the table holds
 * any row, and posts the switch to the UI thread.
 */
package com.WellaVik.mVaccine.b2b2c.fragment;

import com.WellaVik.mVaccine.b2b2c.activity.UiScanActivity;
import com.WellaVik.mVaccine.b2b2c.util.TextKeys;
import com.solrelia.smartmedic.OnScanListener;

/** Records RootScanTask's detections and, when the scan ends, shows the result or the last page. */
final class ScannerListener implements OnScanListener {

	public final RootScanTask task;

	public ScannerListener(RootScanTask task) {
		this.task = task;
	}

	@Override
	public void onScanFinished(String target, int mode) {
	}

	@Override
	public void onScanProgress(String packageName, float score) {
	}

	@Override
	public void onScanInfo(String packageName, String detection) {
		// An empty detection adds nothing, and a package already in the table is not added again.
		if (detection.length() > 0 && !task.dbManager.checkVList(packageName)) {
			task.dbManager.insertVList("", packageName, detection, TextKeys.text(""));
		}
	}

	@Override
	public void onScanComplete(String target) {
		// This counts every row in the table, not only this scan's.
		int page = task.dbManager.getVList().isEmpty() ? UiScanActivity.STATE_FINISHED : UiScanActivity.STATE_RESULT;
		// runOnUiThread carries the page change onto the thread that may change fragments,
		// whichever thread the engine calls from.
		task.fragment.getActivity().runOnUiThread(task.makeFragmentRunnable(page, 0, null));
	}

	@Override
	public void onScanStopped(boolean cancelled) {
	}
}
