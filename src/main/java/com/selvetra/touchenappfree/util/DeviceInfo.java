/*
 * Base for one device value: it builds a device helper from the host's context, and subclasses
 * override getDeviceInfo.
 */
package com.selvetra.touchenappfree.util;

import com.selvetra.touchenappfree.AppStrings;
import com.dalleria.ksdevice.KSDevice;

public class DeviceInfo {
	public DeviceInfo(ParamJsonBuilder h) {
		host = h;
		device = new KSDevice(host.context, AppStrings.getString(""));
	}

	public String getDeviceInfo() {
		return "";
	}

	final ParamJsonBuilder host;
	public KSDevice device;
}
