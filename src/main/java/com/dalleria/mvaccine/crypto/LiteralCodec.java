package com.dalleria.mvaccine.crypto;

/** Stand-in for a hidden-string decoder: it decodes nothing and returns its input unchanged. */
public class LiteralCodec {
    public static String decodeLiteral(String text) {
        return text;
    }
}
