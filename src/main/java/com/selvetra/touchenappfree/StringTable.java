package com.selvetra.touchenappfree;

/** Stand-in for a hidden-string decoder: it decodes nothing and returns its input unchanged. */
public class StringTable {
    public static String F(String text) {
        return text;
    }

    public static String decode(String text) {
        return text;
    }

    public static String decodeString(String text) {
        return text;
    }

    public static String getString(String text) {
        return text;
    }
}
