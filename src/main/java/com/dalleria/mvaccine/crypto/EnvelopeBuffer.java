package com.dalleria.mvaccine.crypto;

/** Stand-in for a hidden-string decoder: it decodes nothing and returns its input unchanged. */
public class EnvelopeBuffer {
    public static String decodeLiteral(String text) {
        return text;
    }

    public static String lookup(String text) {
        return text;
    }
}
