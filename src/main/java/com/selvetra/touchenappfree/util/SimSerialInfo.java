package com.selvetra.touchenappfree.util;

import android.os.Build;

import com.dalleria.ksdevice.KSDException;

public class SimSerialInfo extends DeviceInfo {
	public SimSerialInfo(ParamJsonBuilder h) {
		super(h);
	}

	@Override
	public String getDeviceInfo() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			return "";
		}
		try {
			return device.getSimSerialNo(false);
		} catch (KSDException e) {
			return "";
		}
	}
}
