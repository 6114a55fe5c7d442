package com.WellaVik.mVaccine.b2b2c.activity;

import com.WellaVik.mVaccine.b2b2c.util.CommonUtil;
import com.WellaVik.mVaccine.b2b2c.util.Global;
import com.WellaVik.mVaccine.b2b2c.util.ServiceNameDecoderB;
import com.common.text.codec.StringDecryptor;
import com.solrelia.smartmedic.VLog;

final class BackgroundScanWorker extends Thread {
	final BackgroundScanActivity activity;

	BackgroundScanWorker(BackgroundScanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		this.activity.changed = false;
		this.activity.rootFound = false;
		this.activity.virusFound = false;
		
		BackgroundScanActivity.lock.lock();
		CommonUtil.isRun = true;
		CommonUtil.isRunFromBackgroundScanActivity = true;
		
		if(this.activity.scanTarget != null) {
			this.activity.engine.setTarget(this.activity.scanTarget);
		} else {
			this.activity.engine.setTarget(this.activity.defaultTarget);
		}
		
		if(this.activity.checkRootingEnabled || this.activity.checkVirusEnabled) {
			try {
				boolean fin = this.activity.engine.runRootingCheck();
				
				this.activity.engine.finishCheck();

				if(fin) {
					if(this.activity.checkRootingEnabled && !this.activity.engine.isRootingClean()) {
						this.activity.rootFound = true;
					}
					
					if(this.activity.checkVirusEnabled && !this.activity.engine.isVirusClean()) {
						this.activity.virusFound = true;
					}
				}
				
				if(this.activity.rootFound || this.activity.virusFound) {
					this.activity.changed = true;
					BackgroundScanActivity.vList.deleteVList();
				}
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		}
		
		if(this.activity.changed && this.activity.sendInfo) {
			CommonUtil.sendDeviceInfo(this.activity.getApplicationContext(), this.activity.deviceInfoData);
		}
		
		if(this.activity.showProgress) {
			this.activity.handler.sendEmptyMessage(12);
			try {
				Thread.sleep(1000L);
			} catch(InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		boolean retry;
		
		VLog.anyValidIdentifierName(BackgroundScanActivity.LOG_TAG, ServiceNameDecoderB.decode(""));
		
		if(Global.bBackgroundScan == 0) {
			try {
				BackgroundScanActivity.runScanPass(this.activity, false);
			} catch(Exception ex) {
				ex.printStackTrace();
			}
			
			retry = BackgroundScanActivity.checkScanState(this.activity, false);
			VLog.anyValidIdentifierName(BackgroundScanActivity.LOG_TAG, new StringBuilder(String.valueOf(StringDecryptor.decrypt(""))).append(retry).toString());
			
			if(!retry) {
				this.activity.changed = false;
				this.activity.rootFound = false;
				this.activity.virusFound = false;
				
				BackgroundScanActivity.lock.unlock();
				CommonUtil.isRunFromBackgroundScanActivity = false;
				CommonUtil.isRun = false;
				
				return;
			}

			VLog.anyValidIdentifierName(BackgroundScanActivity.LOG_TAG, ServiceNameDecoderB.decode(""));
		} else {
			if(this.activity.finishOnResult) {
				this.activity.setResult(1000);
				this.activity.finish();
			}
			
			retry = BackgroundScanActivity.checkScanState(this.activity, true);
			VLog.anyValidIdentifierName(BackgroundScanActivity.LOG_TAG, new StringBuilder(String.valueOf(StringDecryptor.decrypt(""))).append(retry).toString());
			
			if(retry) {
				this.activity.setResult(1000);
				this.activity.finish();
			}
			
			try {
				BackgroundScanActivity.runScanPass(this.activity, true);
			} catch(Exception ex) {
				ex.printStackTrace();
			}
			
			retry = BackgroundScanActivity.checkScanState(this.activity, false);
			VLog.anyValidIdentifierName(BackgroundScanActivity.LOG_TAG, new StringBuilder(String.valueOf(ServiceNameDecoderB.decode(""))).append(retry).toString());
			
			if(!retry) {
				this.activity.changed = false;
				this.activity.rootFound = false;
				this.activity.virusFound = false;
				
				BackgroundScanActivity.lock.unlock();
				CommonUtil.isRunFromBackgroundScanActivity = false;
				CommonUtil.isRun = false;
				
				return;
			}

			this.activity.setResult(1000);
			this.activity.finish();
			
			try {
				BackgroundScanActivity.runScanPass(this.activity, false);
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		}
		
		VLog.anyValidIdentifierName(BackgroundScanActivity.LOG_TAG, StringDecryptor.decrypt(""));
		
		this.activity.changed = false;
		this.activity.rootFound = false;
		this.activity.virusFound = false;
		
		this.activity.finishScan();
		
		VLog.anyValidIdentifierName(BackgroundScanActivity.LOG_TAG, ServiceNameDecoderB.decode(""));
		
		BackgroundScanActivity.lock.unlock();
		CommonUtil.isRunFromBackgroundScanActivity = false;
		CommonUtil.isRun = false;

		VLog.anyValidIdentifierName(BackgroundScanActivity.LOG_TAG, StringDecryptor.decrypt(""));
	}
	
}
