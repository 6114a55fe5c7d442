package com.dalleria.mvaccine.crypto;

/** Stand-in for a hidden-string decoder: it decodes nothing and returns its input unchanged. */
public class ConfigStrings {
    public static String decode(String text) {
        return text;
    }
}
