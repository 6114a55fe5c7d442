package com.runtime.string.codec;

/** Stand-in for a hidden-string decoder: it decodes nothing and returns its input unchanged. */
public class StringDecryptor {
    public static String decrypt(String text) {
        return text;
    }
}
