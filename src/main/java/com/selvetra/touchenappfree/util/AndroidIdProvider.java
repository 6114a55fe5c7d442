/*
 * Supplies the device's Android ID through the inherited device object, returning an empty string
 * whenever the lookup throws KSDException.
 */
package com.selvetra.touchenappfree.util;

import com.dalleria.ksdevice.KSDException;

public class AndroidIdProvider extends DeviceInfo {

	final ParamJsonBuilder provider;
	
	public AndroidIdProvider(ParamJsonBuilder b) {
		super(b);
		this.provider = b;
	}

	@Override
	public String getDeviceInfo() {
		String androidId = "";
		try {
			androidId = device.getAndroidId(false);
		} catch (KSDException e) {
			androidId = "";
		}
		return androidId;
	}

}
