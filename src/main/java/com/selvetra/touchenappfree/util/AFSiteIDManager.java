package com.selvetra.touchenappfree.util;

import com.selvetra.touchenappfree.model.AFSite;

/** Tells the sites apart by their site ID; the IDs are hidden strings. */
public class AFSiteIDManager {

    public static boolean isDefault(AFSite site) {
        return decode("").equals(site.getSiteID());
    }

    public static boolean isWooriBank(AFSite site) {
        return decode("").equals(site.getSiteID());
    }

    public static boolean isWebViewOrHyundaiCard(AFSite site) {
        return decode("").equals(site.getSiteID()) || decode("").equals(site.getSiteID());
    }

    // Hidden-string decoder: decodes nothing and returns its input unchanged.
    public static String decode(String text) {
        return text;
    }

    public static String decodeString(String text) {
        return text;
    }
}
