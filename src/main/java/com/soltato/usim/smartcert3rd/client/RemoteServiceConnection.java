package com.soltato.usim.smartcert3rd.client;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.soltato.usim.smartcert3rd.SmartCertAidlService;
import com.soltato.usim.smartcert3rd.SmartCertResult;

/**
 * Holds the bound certificate service for SmartCertAidl, which calls through
 * mUSimCertAidlService while it is not null, and reports the bind to the listener.
 */
public class RemoteServiceConnection implements ServiceConnection {
	public SmartCertAidlService mUSimCertAidlService = null;
	private final SmartCertListener mListener;

	public RemoteServiceConnection(SmartCertListener listener) {
		mListener = listener;
	}

	public void onServiceConnected(ComponentName name, IBinder service) {
		mUSimCertAidlService = SmartCertAidlService.Stub.asInterface(service);
		mListener.onSmartCertBind(new SmartCertResult("", SmartCertResult.SUCCESS));
	}

	public void onServiceDisconnected(ComponentName name) {
		mUSimCertAidlService = null;
	}
}
