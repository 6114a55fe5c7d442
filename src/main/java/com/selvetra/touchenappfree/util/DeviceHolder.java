/*
 * Wraps a KSDevice built from the owning ParamsJsonBuilder's context and a fixed string. getLabel
 * always returns an empty string.
 */
package com.selvetra.touchenappfree.util;

import com.dalleria.ksdevice.KSDevice;

public class DeviceHolder {
    public KSDevice device;
    final ParamsJsonBuilder owner;

    public DeviceHolder(ParamsJsonBuilder rsaVerifier) {
        this.owner = rsaVerifier;
        device = new KSDevice(rsaVerifier.context,
                DebugLog.unscramble(""));
    }

    public String getLabel() {
        return "";
    }

}
