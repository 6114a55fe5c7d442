package com.resources.runtime.crypto;

/** Stand-in for a hidden-string decoder: it decodes nothing and returns its input unchanged. */
public class StringDecryptor {
    public static String decode(String text) {
        return text;
    }
}
