/*
 * Reads the IMEI through the inherited device helper and turns any exception into an empty result.
 */
package com.selvetra.touchenappfree.util;

public class ImeiInfo extends DeviceInfo {
	public ImeiInfo(ParamJsonBuilder h) {
		super(h);
		host = h;
	}

	@Override
	public String getDeviceInfo() {
		String ret = "";
		try {
			ret = device.getIMEI(false);
		} catch (Exception e) {
			ret = "";
		}
		return ret;
	}

	final ParamJsonBuilder host;
}
