package com.quarira.transkey;

/** Stand-in for a hidden-string decoder: it decodes nothing and returns its input unchanged. */
public class RecycleUtils {
    public static String decode(String text) {
        return text;
    }

    public static String decodeString(String text) {
        return text;
    }
}
