package com.selvetra.touchenappfree.model;

/** Stand-in for a hidden-string decoder: it decodes nothing and returns its input unchanged. */
public class ModelText {
    public static String decode(String text) {
        return text;
    }
}
