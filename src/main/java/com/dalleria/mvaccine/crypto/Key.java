package com.dalleria.mvaccine.crypto;

/** Stand-in for a hidden-string decoder: it decodes nothing and returns its input unchanged. */
public class Key {
    public static String decode(String text) {
        return text;
    }

    public static String decodeString(String text) {
        return text;
    }

    public static String unscramble(String text) {
        return text;
    }
}
