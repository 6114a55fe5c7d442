/*
 * Receives scanner callbacks and writes scan state back into BackgroundScanActivity. A scan start
 * resets the counters and result containers. Per-package callbacks count packages and collect
 * detections. The end and stop callbacks post handler messages. detectedMap links the two
 * detection paths: a package already recorded by detection name is not appended again by the score
 * path.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import com.WellaVik.mVaccine.b2b2c.util.CommonUtil;
import com.WellaVik.mVaccine.b2b2c.util.Keys;
import com.common.text.codec.StringDecryptor;
import com.solrelia.smartmedic.OnScanListener;
import com.solrelia.smartmedic.VLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

final class ScanResultListener implements OnScanListener {
	final BackgroundScanActivity activity;
	/**
	 * Holds the target of the most recent scan start. onScanComplete uses it to choose which
	 * message path to take.
	 */
	String lastScanName;
	
	ScanResultListener(BackgroundScanActivity activity) {
		this.activity = activity;
		this.lastScanName = "";
	}

	// Marks the scan as ended, notifies the handler and stops the scanner
	@Override
	public void onScanComplete(String target) {
		this.activity.scanRunning = false;
		// Whether message 97 is posted depends on the target remembered at scan start. On one path
		// it is suppressed once the activity is stopped.
		if(this.lastScanName.equals("")) {
			if (!this.activity.stopped) {
				this.activity.handler.sendEmptyMessage(97);
			}
		} else if(this.lastScanName.equals("")) {
			this.activity.handler.sendEmptyMessage(97);
		}
		
		// The scanner is stopped only after the completion message has been queued.
		this.activity.scanner.stop();
	}

	// Resets the counters and result containers for a new scan
	@Override
	public void onScanFinished(String target, int scanType) {
		// Despite its name, this callback opens a scan: it sets scanRunning, which onScanComplete
		// clears.
		this.activity.scanRunning = true;
		this.lastScanName = target;
		this.activity.scanType = scanType;
		this.activity.scannedCount = 0;
		this.activity.foundCount = 0;
		this.activity.currentAppName = null;
		// Depending on the target, either both containers are replaced with empty ones, or the
		// existing resultList is kept and created only if it is null.
		if(target.equals("")) {
			this.activity.resultList = new ArrayList<Map<String, String>>();
			this.activity.detectedMap = new HashMap<String, String>();
		} else if(target.equals("")) {
			if(this.activity.resultList == null) {
				this.activity.resultList = new ArrayList<Map<String, String>>();
			}
		}
	}

	@Override
	public void onScanStopped(boolean state) {
		this.activity.handler.sendEmptyMessage(2);
	}

	// Records a package reported with a detection name
	@Override
	public void onScanInfo(String target, String name) {
		this.activity.currentAppName = target;
		// The count is incremented before the filters below, so system apps and null names are
		// still counted as scanned.
		this.activity.scannedCount++;
		
		// System apps are skipped
		if(CommonUtil.isSystemApp(this.activity.getApplicationContext().getPackageManager(), target))  return;
		if(target == null || name == null)  return;
		
		VLog.anyValidIdentifierName(BackgroundScanActivity.TAG, new StringBuilder(String.valueOf(StringDecryptor.decrypt(""))).append(target).append(Keys.getKey("")).append(name).append(StringDecryptor.decrypt("")).toString());
		
		// An empty detection name means nothing was found, so only non-empty names count as
		// detections.
		if(name.length() > 0) {
			this.activity.foundCount++;
			
			if(name.contains(Keys.getKey(""))) {
				name = name.replace(StringDecryptor.decrypt(""), "");
			}
			
			// checkVList stops a package from being inserted twice across callbacks or scans.
			if (!BackgroundScanActivity.dbManager.checkVList(target)) {
				BackgroundScanActivity.dbManager.insertVList("", target, name, Keys.getKey(""));
			}
			
			if(this.activity.detectedMap == null) {
				this.activity.detectedMap = new HashMap<String, String>();
			}
			
			// Both key and value are the package name. Only the key matters, because
			// onScanProgress checks containsKey.
			this.activity.detectedMap.put(target, target);
		}
	}

	// Records a package whose score is above the threshold
	@Override
	public void onScanProgress(String target, float score) {
		this.activity.currentAppName = target;
		this.activity.scannedCount++;
		// The threshold is strict: a score of 41.0 is not counted, while 41.5 is.
		if(score > 41) {
			this.activity.foundCount++;
			
			// Packages already recorded by detection name are counted but not added again.
			if(this.activity.detectedMap == null || !this.activity.detectedMap.containsKey(target)) {
				Map<String, String> data = new HashMap<String, String>();
				data.put(StringDecryptor.decrypt(""), "");
				data.put(Keys.getKey(""), target);
				data.put(StringDecryptor.decrypt(""), String.valueOf(score));
				data.put(Keys.getKey(""), StringDecryptor.decrypt(""));
				this.activity.loadBaseInfo(data);
				
				// resultList must exist here, and onScanFinished creates it. The whole list is
				// rewritten to resultFile after each append.
				this.activity.resultList.add(data);
				CommonUtil.localMapWritetoFile(this.activity.getApplicationContext(), this.activity.resultList, this.activity.resultFile, false);
			}
		}
	}
	
}
