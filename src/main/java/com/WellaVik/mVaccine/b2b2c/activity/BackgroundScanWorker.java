/*
 * Runs one scan pass for BackgroundScanActivity on a worker thread. It first builds a scanner and
 * runs the rooting/virus check, clearing the stored list and optionally sending device info when
 * anything is found. It then branches on Global.bBackgroundScan into a foreground path or a
 * background path, each gated by prepareScan, before reinitialising the scanner. Throughout the
 * pass it holds the static scanLock and sets the CommonUtil isRun flags, and it shares state with
 * the activity through its public fields.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import com.WellaVik.mVaccine.b2b2c.util.CommonUtil;
import com.WellaVik.mVaccine.b2b2c.util.Global;
import com.WellaVik.mVaccine.b2b2c.util.ServiceNameDecoderB;
import com.common.text.codec.StringDecryptor;
import com.solrelia.smartmedic.VLog;
import com.solrelia.smartmedic.core.SmartMedicScannerImpl;

final class BackgroundScanWorker extends Thread {
	final BackgroundScanActivity activity;

	BackgroundScanWorker(BackgroundScanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Result flags start false on every pass, so values left over from an earlier pass cannot
		// leak into this one.
		this.activity.changed = false;
		this.activity.rootFound = false;
		this.activity.virusFound = false;
		
		// Only one worker can scan at a time. Every return path below unlocks and clears both
		// CommonUtil flags, and any new exit must do the same.
		BackgroundScanActivity.scanLock.lock();
		CommonUtil.isRun = true;
		CommonUtil.isRunFromBackgroundScanActivity = true;
		
		this.activity.scanner = new SmartMedicScannerImpl(this.activity);
		// An explicit scanTarget takes priority over defaultTarget.
		if(this.activity.scanTarget != null) {
			this.activity.scanner.setTarget(this.activity.scanTarget);
		} else {
			this.activity.scanner.setTarget(this.activity.defaultTarget);
		}
		
		if(this.activity.checkRootingEnabled || this.activity.checkVirusEnabled) {
			try {
				boolean fin = this.activity.scanner.runRootingCheck();
				
				// finishCheck runs whether or not the check completed. Findings are read only when
				// runRootingCheck returned true.
				this.activity.scanner.finishCheck();

				if(fin) {
					if(this.activity.checkRootingEnabled && !this.activity.scanner.isRootingClean()) {
						this.activity.rootFound = true;
					}
					
					if(this.activity.checkVirusEnabled && !this.activity.scanner.isVirusClean()) {
						this.activity.virusFound = true;
					}
				}
				
				// Any finding marks the pass as changed and clears the stored list held by
				// dbManager.
				if(this.activity.rootFound || this.activity.virusFound) {
					this.activity.changed = true;
					BackgroundScanActivity.dbManager.deleteVList();
				}
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		}
		
		// Device info is sent only when this pass found something and sending is enabled.
		if(this.activity.changed && this.activity.sendInfo) {
			CommonUtil.sendDeviceInfo(this.activity.getApplicationContext(), this.activity.deviceInfoData);
		}
		
		if(this.activity.showProgress) {
			// Message 12 goes to the UI handler, then a one-second pause follows before the scan
			// continues.
			this.activity.handler.sendEmptyMessage(12);
			try {
				Thread.sleep(1000L);
			} catch(InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		boolean retry;
		
		VLog.anyValidIdentifierName(BackgroundScanActivity.TAG, ServiceNameDecoderB.decode(""));
		
		// This is the foreground path: it checks rooting state, then stops early unless
		// prepareScan(false) returns true.
		if(Global.bBackgroundScan == 0) {
			try {
				this.activity.checkRootingState(false);
			} catch(Exception ex) {
				ex.printStackTrace();
			}
			
			retry = this.activity.prepareScan(false);
			VLog.anyValidIdentifierName(BackgroundScanActivity.TAG, new StringBuilder(String.valueOf(StringDecryptor.decrypt(""))).append(retry).toString());
			
			if(!retry) {
				this.activity.changed = false;
				this.activity.rootFound = false;
				this.activity.virusFound = false;
				
				BackgroundScanActivity.scanLock.unlock();
				CommonUtil.isRunFromBackgroundScanActivity = false;
				CommonUtil.isRun = false;
				
				return;
			}

			VLog.anyValidIdentifierName(BackgroundScanActivity.TAG, ServiceNameDecoderB.decode(""));
		} else {
			if(this.activity.finishOnResult) {
				this.activity.setResult(1000);
				this.activity.finish();
			}
			
			retry = this.activity.prepareScan(true);
			VLog.anyValidIdentifierName(BackgroundScanActivity.TAG, new StringBuilder(String.valueOf(StringDecryptor.decrypt(""))).append(retry).toString());
			
			if(retry) {
				this.activity.setResult(1000);
				this.activity.finish();
			}
			
			try {
				this.activity.checkRootingState(true);
			} catch(Exception ex) {
				ex.printStackTrace();
			}
			
			retry = this.activity.prepareScan(false);
			VLog.anyValidIdentifierName(BackgroundScanActivity.TAG, new StringBuilder(String.valueOf(ServiceNameDecoderB.decode(""))).append(retry).toString());
			
			if(!retry) {
				this.activity.changed = false;
				this.activity.rootFound = false;
				this.activity.virusFound = false;
				
				BackgroundScanActivity.scanLock.unlock();
				CommonUtil.isRunFromBackgroundScanActivity = false;
				CommonUtil.isRun = false;
				
				return;
			}

			this.activity.setResult(1000);
			this.activity.finish();
			
			try {
				this.activity.checkRootingState(false);
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		}
		
		VLog.anyValidIdentifierName(BackgroundScanActivity.TAG, StringDecryptor.decrypt(""));
		
		// The flags are cleared again before initScanner, so a fresh scanner starts from a clean
		// state.
		this.activity.changed = false;
		this.activity.rootFound = false;
		this.activity.virusFound = false;
		
		this.activity.initScanner();
		
		VLog.anyValidIdentifierName(BackgroundScanActivity.TAG, ServiceNameDecoderB.decode(""));
		
		BackgroundScanActivity.scanLock.unlock();
		CommonUtil.isRunFromBackgroundScanActivity = false;
		CommonUtil.isRun = false;

		VLog.anyValidIdentifierName(BackgroundScanActivity.TAG, StringDecryptor.decrypt(""));
	}
	
}
