package com.selvetra.touchenappfree.util;

import com.dalleria.ksdevice.KSDException;

public class PhoneNumberInfo extends DeviceInfo {

	public PhoneNumberInfo(DeviceIdentifier h) {
		super(h);
		host = h;
	}

	@Override
	public String getDeviceInfo() {
		String ret = "";
		try {
			ret = device.getPhoneNo(false);
		} catch (KSDException e) {
			ret = "";
		}
		return ret;
	}

	final DeviceIdentifier host;
}
