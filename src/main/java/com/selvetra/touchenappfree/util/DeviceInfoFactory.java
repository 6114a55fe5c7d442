/*
 * Picks a DeviceInfo subclass by testing which against decoded names in order, each branch given a
 * fresh builder. The first match wins, and no match yields EmptyDeviceInfo. which must not be
 * null.
 */
package com.selvetra.touchenappfree.util;

import com.dalleria.service.StringUtils;

public class DeviceInfoFactory {
	public static DeviceInfo create(String which) {
		ParamJsonBuilder nhost = new ParamJsonBuilder("");
		if (which.equals(CrashReporter.xorDecode(""))) {
			return new AndroidIdInfo(nhost);
		} else if (which.equals(StringUtils.g(""))) {
			return new AndroidIdProvider(nhost);
		} else if (which.equals(CrashReporter.xorDecode(""))) {
			return new ImeiInfo(nhost);
		} else if (which.equals(StringUtils.g(""))) {
			return new ImsiInfo(nhost);
		} else if (which.equals(CrashReporter.xorDecode(""))) {
			return new SimSerialProvider(nhost);
		} else if (which.equals(StringUtils.g(""))) {
			return new PhoneNumberInfo(nhost);
		} else if (which.equals(CrashReporter.xorDecode(""))) {
			return new BuildInfo(nhost);
		}

		return new EmptyDeviceInfo(nhost);
	}
}
