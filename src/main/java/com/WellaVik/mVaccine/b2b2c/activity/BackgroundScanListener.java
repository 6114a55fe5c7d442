/*
 * Receives scanner callbacks for BackgroundScanActivity and keeps that activity's scan state in
 * step through its static accessors. Progress and info callbacks set the current package, refresh
 * the view and collect detected packages into the found list and found map. onScanFinished zeroes
 * the counters and stores its finish string in result, which onScanComplete later reads to decide
 * whether to post message 97 to the activity's handler. onScanFinished must therefore come before
 * onScanComplete, and onScanStopped only posts message 2.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import com.WellaVik.mVaccine.b2b2c.util.CommonUtil;
import com.WellaVik.mVaccine.b2b2c.util.DebugLog;
import com.WellaVik.mVaccine.b2b2c.util.StoragePaths;
import com.solrelia.smartmedic.OnScanListener;
import com.solrelia.smartmedic.VLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * BackgroundScanActivity 사용.
 */
final class BackgroundScanListener implements OnScanListener {

	public final BackgroundScanActivity activity;
	/**
	 * Finish string from the last onScanFinished; it starts empty so onScanComplete can compare it
	 * even if no finish callback has arrived.
	 */
	public String result;

	public BackgroundScanListener(BackgroundScanActivity activity) {
		this.activity = activity;
		result = "";
	}

	@Override
	public void onScanProgress(String pkg, float progress) {
		BackgroundScanActivity.setCurrentPackage(activity, pkg);
		BackgroundScanActivity.refreshView(activity);
		// Only a progress value above 41.0 records the package, e.g. 42.5 records it while exactly
		// 41.0 does not.
		if (progress > 41.0f) {
			BackgroundScanActivity.markFound(activity);
			// Skips packages that onScanInfo has already put in the found map; a null map counts
			// as none recorded yet.
			if (BackgroundScanActivity.getFoundMap(activity) == null
					|| !BackgroundScanActivity.getFoundMap(activity).containsKey(pkg)) {
				Map map = new HashMap();
				map.put(DebugLog.decode((Object) ""), "");
				map.put(DebugLog.decode((Object) ""), pkg);
				map.put(DebugLog.decode((Object) ""), String.valueOf(progress));
				map.put(DebugLog.decode((Object) ""), DebugLog.decode((Object) ""));
				// loadBaseInfo adds more fields before the entry is appended; getFoundList must be
				// non-null here, and onScanFinished is where a new list is created.
				activity.loadBaseInfo(map);
				BackgroundScanActivity.getFoundList(activity).add(map);
				// The whole found list, not only the new entry, is handed to localMapWritetoFile
				// with the activity's log path.
				CommonUtil.localMapWritetoFile(activity.getApplicationContext(),
						BackgroundScanActivity.getFoundList(activity),
						BackgroundScanActivity.getLogPath(activity), false);
			}
		}
	}

	@Override
	public void onScanFinished(String s, int errorCode) {
		// Progress, found count and current package are reset so the next scan starts from zero,
		// while the finish string is kept in result for onScanComplete.
		BackgroundScanActivity.setScanning(activity, true);
		result = s;
		BackgroundScanActivity.setLastStatus(activity, errorCode);
		BackgroundScanActivity.setProgress(activity, 0);
		BackgroundScanActivity.setFoundCount(activity, 0);
		BackgroundScanActivity.setCurrentPackage(activity, null);
		if (s.equals("")) {
			BackgroundScanActivity.setFoundList(activity, new ArrayList());
			BackgroundScanActivity.setFoundMap(activity, new HashMap());
		} else if (s.equals("") && BackgroundScanActivity.getFoundList(activity) == null) {
			BackgroundScanActivity.setFoundList(activity, new ArrayList());
		}
	}

	@Override
	public void onScanInfo(String pkg, String info) {
		BackgroundScanActivity.setCurrentPackage(activity, pkg);
		BackgroundScanActivity.refreshView(activity);
		// Excluded packages return after the view refresh, so they still show as current but are
		// never recorded.
		if (StoragePaths.isExcludedPackage(
				activity.getApplicationContext().getPackageManager(), pkg)) {
			return;
		}
		if (pkg == null || info == null) {
			return;
		}
		VLog.d(BackgroundScanActivity.getTag(), DebugLog.decode((Object) "") + pkg
				+ DebugLog.decode((Object) "") + info + DebugLog.decode((Object) ""));
		// Only non-empty info counts as a detection: the package is inserted into the VList once,
		// guarded by checkVList, and put in the found map, which is created here if null.
		if (info.length() > 0) {
			BackgroundScanActivity.markFound(activity);
			if (info.contains(DebugLog.decode((Object) ""))) {
				info = info.replace(DebugLog.decode((Object) ""), "");
			}
			if (!BackgroundScanActivity.getVList().checkVList(pkg)) {
				BackgroundScanActivity.getVList().insertVList("", pkg, info,
						DebugLog.decode((Object) ""));
			}
			if (BackgroundScanActivity.getFoundMap(activity) == null) {
				BackgroundScanActivity.setFoundMap(activity, new HashMap());
			}
			BackgroundScanActivity.getFoundMap(activity).put(pkg, pkg);
		}
	}

	@Override
	public void onScanComplete(String s) {
		BackgroundScanActivity.setScanning(activity, false);
		if (result.equals("")) {
			// With a matching result, message 97 is sent only when no retry is pending.
			if (!BackgroundScanActivity.isRetryPending(activity)) {
				BackgroundScanActivity.getHandler(activity).sendEmptyMessage(97);
			}
		} else if (result.equals("")) {
			BackgroundScanActivity.getHandler(activity).sendEmptyMessage(97);
		}
		// The scanner is stopped in every case, after any message has been posted.
		BackgroundScanActivity.getScanner(activity).stop();
	}

	@Override
	public void onScanStopped(boolean stopByClient) {
		// Message 2 goes to the handler whether or not the client stopped the scan.
		BackgroundScanActivity.getHandler(activity).sendEmptyMessage(2);
	}
}
