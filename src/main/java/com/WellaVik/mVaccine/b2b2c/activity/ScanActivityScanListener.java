/*
 * Scanner callbacks for ScanActivity that follow the same recording steps as
 * BackgroundScanListener but also drive the activity's scanHandler after each event.
 * onScanFinished resets the counters and found collections, stores its finish string in result and
 * may post a handler message. Progress and info callbacks record detected packages, then post
 * messages 1 and 0 respectively. onScanComplete decides on message 97 from result and stops the
 * scanner, and onScanStopped posts message 2.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.util.Log;

import com.WellaVik.mVaccine.b2b2c.util.AppInfoHolder;
import com.WellaVik.mVaccine.b2b2c.util.CommonUtil;
import com.WellaVik.mVaccine.b2b2c.util.Global;
import com.WellaVik.mVaccine.b2b2c.util.StoragePaths;
import com.selvetra.touchenappfree.modes.ModeTextProvider;
import com.solrelia.smartmedic.OnScanListener;
import com.solrelia.smartmedic.VLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

final class ScanActivityScanListener implements OnScanListener {

	public final ScanActivity activity;
	/**
	 * Set only by onScanFinished, so onScanFinished must run before onScanComplete reads it.
	 */
	public String result;

	public ScanActivityScanListener(ScanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScanFinished(String result, int code) {
		if (Global.debug) {
			Log.d(ScanActivity.getTag(), AppInfoHolder.decode((Object) "") + result
					+ ModeTextProvider.decode("") + code + AppInfoHolder.decode((Object) ""));
		}
		// Clears the paused flag and zeroes progress, found count and scan count before the new
		// finish string is handled.
		ScanActivity.setScanning(activity, true);
		ScanActivity.setPaused(activity, false);
		this.result = result;
		ScanActivity.setLastStatus(activity, code);
		ScanActivity.setProgress(activity, 0);
		ScanActivity.setFoundCount(activity, 0);
		ScanActivity.setScanCount(activity, 0);
		ScanActivity.setCurrentPackage(activity, null);
		// A matching finish string replaces the found list and map with empty ones and then posts
		// message 0 to scanHandler.
		if (result.equals("")) {
			ScanActivity.setFoundList(activity, new ArrayList());
			ScanActivity.setFoundMap(activity, new HashMap());
			activity.scanHandler.sendEmptyMessage(0);
		} else if (result.equals("")) {
			if (ScanActivity.getFoundList(activity) == null) {
				ScanActivity.setFoundList(activity, new ArrayList());
			}
			activity.scanHandler.sendEmptyMessage(1);
		}
	}

	@Override
	public void onScanProgress(String s, float f) {
		ScanActivity.setCurrentPackage(activity, s);
		ScanActivity.refreshUi(activity);
		// Only progress above 41.0 records the package, e.g. 42.5 records it while 41.0 does not.
		if (f > 41.0f) {
			ScanActivity.markFound(activity);
			// Skips packages that onScanInfo already put in the found map; a null map counts as
			// none recorded, and the found list must already be non-null for the add below.
			if (ScanActivity.getFoundMap(activity) == null
					|| !ScanActivity.getFoundMap(activity).containsKey(s)) {
				Map map = new HashMap();
				map.put(ModeTextProvider.decode(""), "");
				map.put(AppInfoHolder.decode((Object) ""), s);
				map.put(ModeTextProvider.decode(""), String.valueOf(f));
				map.put(AppInfoHolder.decode((Object) ""), ModeTextProvider.decode(""));
				activity.loadBaseInfo(map);
				ScanActivity.getFoundList(activity).add(map);
				// The whole found list is handed to localMapWritetoFile with the activity's log
				// path after each new entry.
				CommonUtil.localMapWritetoFile(activity.getApplicationContext(),
						ScanActivity.getFoundList(activity),
						ScanActivity.getLogPath(activity), false);
			}
		}
		// Message 1 is posted on every progress callback, whether or not a package was recorded.
		activity.scanHandler.sendEmptyMessage(1);
	}

	@Override
	public void onScanComplete(String ss) {
		if (Global.debug) {
			Log.d(ScanActivity.getTag(), AppInfoHolder.decode((Object) "") + ss);
		}
		if (Global.debug) {
			Log.d(ScanActivity.getTag(), ModeTextProvider.decode("") + System.currentTimeMillis());
		}
		// isScanRunning is read after the scanning flag is cleared, and message 97 is only
		// considered while it reports false.
		ScanActivity.setScanning(activity, false);
		VLog.d(ScanActivity.getTag(), AppInfoHolder.decode((Object) "") + ScanActivity.isScanRunning(activity)
				+ ModeTextProvider.decode("") + result);
		if (!ScanActivity.isScanRunning(activity)) {
			if (result.equals("")) {
				// With a matching result, message 97 is sent only when no retry is pending.
				if (!ScanActivity.isRetryPending(activity)) {
					activity.scanHandler.sendEmptyMessage(97);
				}
			} else if (result.equals("")) {
				activity.scanHandler.sendEmptyMessage(97);
			}
		}
		// The scanner is stopped in every case, after any message has been posted.
		ScanActivity.getScanner(activity).stop();
	}

	@Override
	public void onScanInfo(String packageName, String result) {
		ScanActivity.setCurrentPackage(activity, packageName);
		ScanActivity.refreshUi(activity);
		// An excluded package or a null argument returns before message 0 is posted, so
		// scanHandler gets nothing for that callback.
		if (StoragePaths.isExcludedPackage(
				activity.getApplicationContext().getPackageManager(),
				packageName)) {
			return;
		}
		if (packageName == null || result == null) {
			return;
		}
		VLog.d(ScanActivity.getTag(), ModeTextProvider.decode("") + packageName
				+ AppInfoHolder.decode((Object) "") + result + ModeTextProvider.decode(""));
		if (result.length() > 0) {
			ScanActivity.markFound(activity);
			// When the info contains the decoded text, markSeen runs and decoded text is stripped
			// from the info before it is stored.
			if (result.contains(AppInfoHolder.decode((Object) ""))) {
				ScanActivity.markSeen(activity);
				result = result.replace(ModeTextProvider.decode(""), "");
			}
			// checkVList guards the insert so each package enters the VList once; the found map is
			// created here if still null.
			if (!ScanActivity.getVList().checkVList(packageName)) {
				ScanActivity.getVList().insertVList("", packageName, result,
						AppInfoHolder.decode((Object) ""));
			}
			if (ScanActivity.getFoundMap(activity) == null) {
				ScanActivity.setFoundMap(activity, new HashMap());
			}
			ScanActivity.getFoundMap(activity).put(packageName, packageName);
		}
		// Message 0 follows every info callback that passed the exclusion and null checks, even
		// when the info is empty.
		activity.scanHandler.sendEmptyMessage(0);
	}

	@Override
	public void onScanStopped(boolean flag) {
		// Message 2 goes to scanHandler whether or not the stop came from the client.
		activity.scanHandler.sendEmptyMessage(2);
	}
}
