/*
 * Static helpers that parse or trim a string and fall back to a caller-supplied default, plus two
 * pass-through methods and two font file name constants.
 */
package com.dalleria.service;

public class StringUtils {
	public static final String TYPEFACE_NANUMGOTHIC = "NanumGothicBold.ttf";
	public static final String TYPEFACE_REGULAR = "Regular_v1.3.ttf";

    public static int getValue(String aValue, int aDefault) {
    	try {
    		aDefault = Integer.parseInt(aValue);
    	}
    	catch (Exception e) {
    	}
    	return aDefault;
    }
    
    public static String getValue(String aValue, String aDefault) {
    	try {
    		// A null aValue throws here, and the catch then returns aDefault untrimmed.
    		aDefault = aValue.trim();
    	}
    	catch (Exception e) {
    	}
    	return aDefault;
    }

    // Hidden-string decoder: decodes nothing and returns its input unchanged.
    public static String decode(String text) {
        return text;
    }

    public static String g(String text) {
        return text;
    }
}
