package com.runtime.text.codec;

/** Stand-in for a hidden-string decoder: it decodes nothing and returns its input unchanged. */
public class StringCipher {
    public static String decode(String text) {
        return text;
    }
}
