/*
 * Thread that logs, then stops the task's scanner; if runScan has not yet created a scanner, only
 * the log happens.
 */
package com.WellaVik.mVaccine.b2b2c.fragment;

import com.WellaVik.mVaccine.b2b2c.util.RootCheckThread;
import com.solrelia.smartmedic.VLog;

final class ScannerStopThread extends Thread {

	public final RootScanTask task;

	public ScannerStopThread(RootScanTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		VLog.log(task.fragment.tag, RootCheckThread.text((Object)""));
		if (task.scanner != null)
			task.scanner.stopScan();
	}
	
}
