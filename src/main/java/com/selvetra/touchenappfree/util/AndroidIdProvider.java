package com.selvetra.touchenappfree.util;

import com.dalleria.ksdevice.KSDException;

public class AndroidIdProvider extends DeviceHolder {

	final ParamsJsonBuilder provider;
	
	public AndroidIdProvider(ParamsJsonBuilder b) {
		super(b);
		this.provider = b;
	}

	@Override
	public String getLabel() {
		String androidId = "";
		try {
			androidId = device.getAndroidId(false);
		} catch (KSDException e) {
			androidId = "";
		}
		return androidId;
	}

}
