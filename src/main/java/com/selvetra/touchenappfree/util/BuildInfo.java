/*
 * Reports the phone's model name, Build.MODEL, as the device info through the DeviceInfo parent.
 */
package com.selvetra.touchenappfree.util;

import android.os.Build;

public class BuildInfo extends DeviceInfo {
	public BuildInfo(ParamJsonBuilder h) {
		super(h);
	}

	@Override
	public String getDeviceInfo() {
		return Build.MODEL;
	}
}
