/*
 * Supplies the device IMEI as the DeviceHolder label.
 */
package com.selvetra.touchenappfree.util;

public class TableHandler extends DeviceHolder {

    final ParamsJsonBuilder source;

    @Override
    public String getLabel() {
        String imei;
        try {
            String str = device.getIMEI(false);
            imei = str;
        } catch (Exception unused) {
            // Any exception from the IMEI lookup becomes an empty label instead of reaching the
            // caller.
            imei = "";
        }
        return imei;
    }

    public TableHandler(ParamsJsonBuilder decodeparamsbuilder)
    {
        super(decodeparamsbuilder);
        source = decodeparamsbuilder;
    }
}
