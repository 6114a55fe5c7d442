/*
 * Reads the phone number through the device helper. A KSDException yields an empty result, while
 * other exceptions reach the caller.
 */
package com.selvetra.touchenappfree.util;

import com.dalleria.ksdevice.KSDException;

public class PhoneNumberInfo extends DeviceInfo {

	public PhoneNumberInfo(ParamJsonBuilder h) {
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

	final ParamJsonBuilder host;
}
