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
 * 연결 상태를 BackgroundScanActivity에 기록한다.
 */
final class BackgroundServiceConnection implements ServiceConnection {

	public final BackgroundScanActivity activity;

	public BackgroundServiceConnection(BackgroundScanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		BackgroundScanActivity.setService(activity, IMvcIsolService.Stub.asInterface(service));
		BackgroundScanActivity.setServiceBound(activity, true);
		VLog.d(BackgroundScanActivity.getTag(), StringCodec.decode(""));
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		BackgroundScanActivity.setServiceBound(activity, false);
		VLog.d(BackgroundScanActivity.getTag(), TextCodec.decode((Object) ""));
	}
}
