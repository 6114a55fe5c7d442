package com.selvetra.touchenappfree.util;

/** The Android ID under the name DeviceInfoFactory also gives it: AndroidIdProvider. */
public class AndroidIdInfo extends AndroidIdProvider {
	public AndroidIdInfo(ParamJsonBuilder h) {
		super(h);
	}
}
