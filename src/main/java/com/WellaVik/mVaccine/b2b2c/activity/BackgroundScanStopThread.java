/*
 * Runs as a background thread that releases the activity's scanner, skipping the call when no
 * scanner has been created yet.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

final class BackgroundScanStopThread extends Thread {
	final BackgroundScanActivity activity;

	BackgroundScanStopThread(BackgroundScanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if(this.activity.scanner != null) {
			this.activity.scanner.release();
		}
	}
	
}
