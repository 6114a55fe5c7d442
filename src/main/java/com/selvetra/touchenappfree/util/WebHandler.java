/*
 * Supplies the device Wi-Fi MAC address as the DeviceHolder label.
 */
package com.selvetra.touchenappfree.util;

import com.dalleria.ksdevice.KSDException;

public class WebHandler extends DeviceHolder {
    final ParamsJsonBuilder source;

    @Override
    public String getLabel() {
        String wifiMac;
        try {
            wifiMac = device.getWifiMac(false);
        } catch (KSDException unused) {
            wifiMac = "";
        }

        return wifiMac;
    }

    public WebHandler(ParamsJsonBuilder decodeparamsbuilder)
    {
        super(decodeparamsbuilder);
        source = decodeparamsbuilder;
    }

}
