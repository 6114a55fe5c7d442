/*
 * Splits a query string on a separator taken from AFConf, asks DeviceInfoFactory for a value for
 * each token, and returns the token-to-value map as a JSON string.
 */
package com.selvetra.touchenappfree.util;

import android.content.Context;

import com.selvetra.touchenappfree.BaseApplication;
import com.selvetra.touchenappfree.model.AFConf;

import java.util.HashMap;

import org.json.JSONObject;

public class ParamsJsonBuilder {

    Context                context      = BaseApplication.getInstance();
    private String         queryString              = null;
    /**
     * The map is kept between calls, so repeated toJson calls add to it. A repeated token keeps
     * only its last value.
     */
    private HashMap<String, String> params = new HashMap<String, String>();

    public ParamsJsonBuilder(String query) {
        queryString = query;
    }

    public String toJson() {
        String[] temp = queryString.split(AFConf.decodeString(""));
        for(String query : temp) {
            params.put(query, DeviceInfoFactory.create(query).getDeviceInfo());
        }
        JSONObject jObj = new JSONObject(params);
        return jObj.toString();
    }
}
