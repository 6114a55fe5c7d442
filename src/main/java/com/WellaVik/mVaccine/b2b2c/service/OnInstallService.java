/*
 * Foreground service that receives a package name and a first-run flag through its intent. When
 * the action and extras match, it hands them to an InstallScanThread, which calls stop once
 * finished. Any other intent stops the service at once with a reason message. The intent's debug
 * flag is copied into both Global and Constants before dispatch.
 */
package com.WellaVik.mVaccine.b2b2c.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import com.WellaVik.mVaccine.b2b2c.util.Global;
import com.WellaVik.mVaccine.b2b2c.util.NotificationHelper;
import com.WellaVik.mVaccine.b2b2c.util.RootCheckThread;
import com.WellaVik.mVaccine.b2b2c.util.StoragePaths;
import com.selvetra.touchenappfree.modes.ModeTextProvider;
import com.solrelia.smartmedic.VLog;
import com.solrelia.smartmedic.core.Constants;

public final class OnInstallService extends Service {
	private final String tag = "";

	private int startId;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		this.startId = startId;

		// On API 26 and later a started service must go foreground promptly. Notification id 13233
		// is cancelled again in onDestroy.
		if (Build.VERSION.SDK_INT >= 26)
			startForeground(13233, NotificationHelper.createNotification(this));

		if (intent != null && intent.getAction() != null && intent.getExtras() != null) {
			Global.debug = intent.getBooleanExtra(ModeTextProvider.getText(""), false);
			Constants.debug = Global.debug;

			Bundle extraItems = intent.getExtras();

			if (intent.getAction().equals(RootCheckThread.textOf((Object) ""))) {
				if (extraItems.containsKey(ModeTextProvider.getText(""))) {
					String packageName = extraItems.getString(RootCheckThread.textOf((Object) ""));
					boolean firstRun = extraItems.getBoolean(ModeTextProvider.getText(""));

					// A scan starts only when hasPackage reports false; otherwise the service
					// stops without scanning.
					if (!StoragePaths.hasPackage(getApplicationContext().getPackageManager(), packageName)) {
						new InstallScanThread(this, packageName, firstRun, null).start();
					} else {
						stop();
					}
				} else {
					stop(RootCheckThread.textOf((Object) ""));
				}
			} else {
				stop(RootCheckThread.textOf((Object) ""));
			}
		} else {
			stop(RootCheckThread.textOf((Object) ""));
		}

		// START_NOT_STICKY keeps the system from recreating the service after it is killed, so an
		// interrupted scan is not retried.
		return START_NOT_STICKY;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (Build.VERSION.SDK_INT >= 26)
			((NotificationManager)getSystemService(ModeTextProvider.getText(""))).cancel(13233);
	}

	public void stop() {
		stop("");
	}

	/**
	 * Logs the message together with the startId of the latest command, then ends the service
	 * through stopSelf.
	 */
	public void stop(final String msg) {
		VLog.log(tag, ModeTextProvider.getText("") + msg + RootCheckThread.textOf((Object) "") + startId);
		stopSelf();
	}

	public static String getTag(OnInstallService service) {
		return service.tag;
	}
}
