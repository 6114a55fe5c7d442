package com.selvetra.touchenappfree;

/** Stand-in for a hidden-string decoder: it decodes nothing and returns its input unchanged. */
public class AppText {
    public static String decode(String text) {
        return text;
    }
}
