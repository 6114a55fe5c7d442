/*
 * Supplies the SIM's IMSI through the inherited device object, returning an empty string on
 * Android 10 (API level 29) and later without asking, and also when the lookup throws
 * KSDException.
 */
package com.selvetra.touchenappfree.util;

import android.os.Build;

import com.dalleria.ksdevice.KSDException;

public class ImsiProvider extends DeviceHolder {

	final ParamsJsonBuilder provider;
	
	public ImsiProvider(ParamsJsonBuilder b) {
		super(b);
		this.provider = b;
	}

	@Override
	public String getLabel() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			return "";
		} else {
			String imsi = "";
			try {
				imsi = device.getIMSI(false);
			} catch (KSDException e) {
				imsi = "";
			}
			return imsi;
		}
	}

}
