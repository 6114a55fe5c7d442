package com.selvetra.touchenappfree.util;

import com.dalleria.ksdevice.KSDException;

public class AndroidIdInfo extends DeviceInfo {
	public AndroidIdInfo(ParamJsonBuilder h) {
		super(h);
	}

	@Override
	public String getDeviceInfo() {
		try {
			return device.getAndroidId(false);
		} catch (KSDException e) {
			return "";
		}
	}
}
