/*
 * Splits a delimited string of codes and maps each code to the text that the DeviceInfo built for
 * it by DeviceInfoFactory returns, then serializes that map as a JSON object string.
 */
package com.selvetra.touchenappfree.util;

import android.content.Context;

import com.selvetra.touchenappfree.BaseApplication;
import com.selvetra.touchenappfree.model.TaggedBytes;

import java.util.HashMap;

import org.json.JSONObject;

public class ParamJsonBuilder {
	Context context = BaseApplication.getAppContext();
	private String encodedPairs = "";
	private HashMap<String, String> params = new HashMap<String, String>();
	
	public String toJson() {
		String[] encodedPairsVector = encodedPairs.split(TaggedBytes.decode(""));
		
		for (String code : encodedPairsVector) {
			DeviceInfo deviceInfo = DeviceInfoFactory.create(code);
			String paramName = code;
			String paramValue = deviceInfo.getDeviceInfo();
			
			// Duplicate codes overwrite one another. params is a field, so repeated toJson calls
			// reuse the same map. Because it is a HashMap, the key order in the JSON is not fixed.
			params.put(paramName, paramValue);
		}
		
		return new JSONObject(params).toString();
	}

	public ParamJsonBuilder(String encodedPairs) {
		this.encodedPairs = encodedPairs; 
	}
}
