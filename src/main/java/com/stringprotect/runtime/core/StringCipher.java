package com.stringprotect.runtime.core;

/** Stand-in for a hidden-string decoder: it decodes nothing and returns its input unchanged. */
public class StringCipher {
    public static String decrypt(String text) {
        return text;
    }
}
