package com.dalleria.mvaccine.crypto;

/** Stand-in for a hidden-string decoder: it decodes nothing and returns its input unchanged. */
public class u {
    public static String anyValidIdentifierName(String text) {
        return text;
    }
}
