/*
 * Supplies the device phone number through the inherited device object, or an empty string when
 * the lookup throws KSDException; unlike the IMSI and SIM serial providers it has no Android
 * version check.
 */
package com.selvetra.touchenappfree.util;

import com.dalleria.ksdevice.KSDException;

public class PhoneNoProvider extends DeviceHolder {

	final ParamsJsonBuilder provider;
	
	public PhoneNoProvider(ParamsJsonBuilder b) {
		super(b);
		this.provider = b;
	}

	@Override
	public String getLabel() {
		String phoneNo = "";
		try {
			phoneNo = device.getPhoneNo(false);
		} catch (KSDException e) {
			phoneNo = "";
		}
		return phoneNo;
	}

}
