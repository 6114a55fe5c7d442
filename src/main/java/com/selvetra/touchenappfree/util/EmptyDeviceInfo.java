/*
 * Fallback DeviceInfo whose getDeviceInfo always returns an empty result.
 */
package com.selvetra.touchenappfree.util;

public class EmptyDeviceInfo extends DeviceInfo {
	public EmptyDeviceInfo(ParamJsonBuilder h) {
		super(h);
		host = h;
	}

	@Override
	public String getDeviceInfo() {
		return "";
	}

	final ParamJsonBuilder host;
}
