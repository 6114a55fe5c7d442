/*
 * Supplies the device serial number as the DeviceHolder label.
 */
package com.selvetra.touchenappfree.util;

public class PageHandler extends DeviceHolder {

    final ParamsJsonBuilder source;

    @Override
    public String getLabel() {
        String serial;
        try {
            String str = device.getSerialNo(false);
            serial = str;
        } catch (Exception unused) {
            // Any exception from the lookup yields an empty label instead of reaching the caller.
            serial = "";
        }
        return serial;
    }

    public PageHandler(ParamsJsonBuilder decodeparamsbuilder)
    {
        super(decodeparamsbuilder);
        source = decodeparamsbuilder;
    }
}
