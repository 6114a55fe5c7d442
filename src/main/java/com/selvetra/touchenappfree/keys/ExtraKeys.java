package com.selvetra.touchenappfree.keys;

/** Stand-in for a hidden-string decoder: it decodes nothing and returns its input unchanged. */
public class ExtraKeys {
    public static String getKey(String text) {
        return text;
    }
}
