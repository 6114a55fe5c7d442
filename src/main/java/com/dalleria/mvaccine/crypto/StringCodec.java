package com.dalleria.mvaccine.crypto;

/** Stand-in for a hidden-string decoder: it decodes nothing and returns its input unchanged. */
public class StringCodec {
    public static String decodeText(String text) {
        return text;
    }
}
