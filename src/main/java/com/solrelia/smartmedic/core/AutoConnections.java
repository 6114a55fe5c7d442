package com.solrelia.smartmedic.core;

/** Stand-in for a hidden-string decoder: it decodes nothing and returns its input unchanged. */
public class AutoConnections {
    public static String decode(String text) {
        return text;
    }

    public static String decodeString(String text) {
        return text;
    }
}
