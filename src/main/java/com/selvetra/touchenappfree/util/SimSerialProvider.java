/*
 * Supplies the SIM serial number through the inherited device object; on Android 10 (API level 29)
 * and later it returns an empty string without asking, and it also returns empty when the lookup
 * throws KSDException.
 */
package com.selvetra.touchenappfree.util;

import android.os.Build;

import com.dalleria.ksdevice.KSDException;

public class SimSerialProvider extends DeviceInfo {

	final ParamJsonBuilder provider;
	
	public SimSerialProvider(ParamJsonBuilder b) {
		super(b);
		this.provider = b;
	}

	@Override
	public String getDeviceInfo() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			return "";
		} else {
			String simSerialNo = "";
			try {
				simSerialNo = device.getSimSerialNo(false);
			} catch (KSDException e) {
				simSerialNo = "";
			}
			return simSerialNo;
		}
	}

}
