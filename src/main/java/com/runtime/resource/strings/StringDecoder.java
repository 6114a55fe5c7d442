package com.runtime.resource.strings;

/** Stand-in for a hidden-string decoder: it decodes nothing and returns its input unchanged. */
public class StringDecoder {
    public static String decode(String text) {
        return text;
    }
}
