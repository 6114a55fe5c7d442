/*
 * Background scan of one package, started by OnInstallService. It initialises SmartMedic, checks
 * for an engine data file and scans the package. On a non-empty result it records the package in a
 * DBManager database unless it is already listed, then opens the scan activity in a way chosen by
 * the firstRun flag. The thread then closes the database and calls service.stop, so the service
 * lives only as long as one scan.
 */
package com.WellaVik.mVaccine.b2b2c.service;

import android.content.Intent;
import android.os.Build;

import com.WellaVik.mVaccine.b2b2c.util.AppInfoHolder;
import com.WellaVik.mVaccine.b2b2c.util.CommonUtil;
import com.WellaVik.mVaccine.b2b2c.util.DBManager;
import com.WellaVik.mVaccine.b2b2c.util.NotificationHelper;
import com.WellaVik.mVaccine.b2b2c.util.ScanNotifier;
import com.solrelia.smartmedic.SmartMedic;
import com.solrelia.smartmedic.VLog;
import com.solrelia.smartmedic.core.SmartMedicJni;
import com.solrelia.smartmedic.core.SmartMedicScannerImpl;

import java.io.File;
import java.util.concurrent.locks.ReentrantLock;

final class InstallScanThread extends Thread {
	public final OnInstallService service;

	private DBManager dbManager;
	private boolean firstRun = true;
	private String packageName;

	private ReentrantLock lock;

	private InstallScanThread(OnInstallService service, String packageName) {
		this.service = service;
		this.packageName = packageName;
		lock = new ReentrantLock();
		// Each thread opens its own database handle at version 2, and run closes it at the end.
		dbManager = DBManager.open(service.getApplicationContext(), AppInfoHolder.textOf((Object) ""), null, 2);
	}

	private InstallScanThread(OnInstallService service, String packageName, boolean firstRun) {
		this.service = service;
		this.packageName = packageName;
		lock = new ReentrantLock();
		dbManager = DBManager.open(service.getApplicationContext(), AppInfoHolder.textOf((Object) ""), null, 2);
		this.firstRun = firstRun;
	}

	@Override
	public void run() {
		lock.lock();

		try {
			// An init failure is only printed. The SmartMedicJni.loaded check below then decides
			// whether any scanning happens.
			SmartMedic.init(service.getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (SmartMedicJni.loaded) {
			VLog.log(OnInstallService.getTag(service), AppInfoHolder.textOf((Object) ""));

			SmartMedicScannerImpl am = new SmartMedicScannerImpl(service.getApplicationContext());

			boolean hasEngine = false;

			// Engine presence is checked in one of two ways: through checkDataFile, or, when
			// useLibraryDir is true, as a file under the app's library directory.
			if (!SmartMedic.useLibraryDir(service.getApplicationContext())) {
				hasEngine = SmartMedic.checkDataFile(service.getApplicationContext());
			} else {
				hasEngine = new File(CommonUtil.getLibraryDir(service.getApplicationContext()) + AppInfoHolder.textOf((Object) "")).exists();
			}

			VLog.log(OnInstallService.getTag(service), AppInfoHolder.textOf((Object) "") + hasEngine);

			if (hasEngine) {
				am.setDetectionEnabled(false);
			}

			// A null or empty result means there is nothing to report, and the thread goes
			// straight to cleanup.
			String result = am.scanCode(packageName);

			if (result != null && !result.equals("")) {
				VLog.log(OnInstallService.getTag(service), AppInfoHolder.textOf((Object) "") + result);

				// checkVList keeps the same package from being inserted twice.
				if (!dbManager.checkVList(packageName)) {
					dbManager.insertVList("", packageName, result, AppInfoHolder.textOf((Object) ""));
				}

				if (firstRun) {
					ScanNotifier.startScanActivity(service, null);
					// From API 33 on, posting notifications needs a runtime permission. When that
					// permission is denied, result code 1300 is broadcast through ScanNotifier.
					if (Build.VERSION.SDK_INT >= 33 && !NotificationHelper.isNotificationAllowed(service.getApplicationContext())) {
						VLog.log(OnInstallService.getTag(service), AppInfoHolder.textOf((Object) ""));
						ScanNotifier.sendResultBroadcast(service, 1300);
					}
				} else if (!result.contains(AppInfoHolder.textOf((Object) ""))) {
					// This branch is reached only when firstRun is false, so the boolean extra
					// here is always false.
					Intent intent = new Intent();
					intent.putExtra(AppInfoHolder.textOf((Object) ""), AppInfoHolder.textOf((Object) ""));
					intent.putExtra(AppInfoHolder.textOf((Object) ""), firstRun);

					ScanNotifier.startScanActivity(service, intent);
					if (Build.VERSION.SDK_INT >= 33 && !NotificationHelper.isNotificationAllowed(service.getApplicationContext())) {
						VLog.log(OnInstallService.getTag(service), AppInfoHolder.textOf((Object) ""));
						ScanNotifier.sendResultBroadcast(service, 1300);
					}
				}
			}
		}

		// Cleanup runs on every path, including when the native library failed to load. It ends
		// with the service stopping itself.
		if (dbManager != null) dbManager.closeDatabase();

		lock.unlock();
		service.stop();
	}

	// Entry point used by OnInstallService; the marker argument is unused.
	public InstallScanThread(OnInstallService service, String packageName, boolean firstRun, EmptyMarker marker) {
		this(service, packageName, firstRun);
	}
}
