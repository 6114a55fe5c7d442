/*
 * Binder connection callbacks that hand the connected IMvcIsolService proxy to UiScanActivity and
 * track the bound state in its serviceBound flag. On connect the proxy is stored before the flag
 * is set, and on disconnect only the flag is cleared, so mvcService still holds the old proxy and
 * callers need to check serviceBound before using it.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.WellaVik.mVaccine.b2b2c.IMvcIsolService;
import com.WellaVik.mVaccine.b2b2c.util.StringCodec;
import com.WellaVik.mVaccine.b2b2c.util.TextCodec;
import com.solrelia.smartmedic.VLog;

/**
 * IMvcIsolService에 바인드하는 ServiceConnection.
 * 연결 상태를 UiScanActivity에 기록한다.
 */
final class BackgroundServiceConnection implements ServiceConnection {

	public final UiScanActivity activity;

	public BackgroundServiceConnection(UiScanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		activity.mvcService = IMvcIsolService.Stub.asInterface(service);
		activity.serviceBound = true;
		VLog.d(UiScanActivity.getLogTag(activity), StringCodec.decode(""));
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		activity.serviceBound = false;
		VLog.d(UiScanActivity.getLogTag(activity), TextCodec.decode((Object) ""));
	}
}
