package com.soltato.usim.smartcert3rd.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.soltato.usim.smartcert3rd.SmartCertResult;
import com.soltato.usim.smartcert3rd.SmartUsimInstallFunc;

/**
 * Waits for a package to be added while an install that SmartUsimInstallFunc started is open,
 * and then reports the install to the listener.
 */
public class SmartCertInstalledListener extends BroadcastReceiver {
	private SmartCertListener mListener;

	public SmartCertInstalledListener() {
	}

	public void setUSimInstallCallback(SmartCertListener listener, Context context) {
		mListener = listener;
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		filter.addDataScheme("package");
		context.getApplicationContext().registerReceiver(this, filter);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (SmartUsimInstallFunc.isAPKInstall && mListener != null) {
			SmartUsimInstallFunc.isAPKInstall = false;
			mListener.onSmartCertIntalled(new SmartCertResult("", SmartCertResult.SUCCESS));
		}
	}
}
