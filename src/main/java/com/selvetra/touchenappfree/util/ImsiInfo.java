/*
 * Reads the IMSI through the device helper below Android 10 (API level Q). On Q and later, or on a
 * KSDException, the result stays empty.
 */
package com.selvetra.touchenappfree.util;

import android.os.Build;

import com.dalleria.ksdevice.KSDException;

public class ImsiInfo extends DeviceInfo {

	public ImsiInfo(ParamJsonBuilder h) {
		super(h);
		host = h;
	}

	@Override
	public String getDeviceInfo() {
		String ret = "";
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			// Android 10 이상에서는 IMSI 를 조회하지 않는다.

		} else {
			try {
				ret = device.getIMSI(false);
			} catch (KSDException e) {
			}
		}
		return ret;
	}

	final ParamJsonBuilder host;
}
