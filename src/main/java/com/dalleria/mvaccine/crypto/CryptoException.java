/*
 * Checked exception for crypto-layer failures, with the same three constructor forms as
 * ChannelException. It also has two static string helpers that return their argument unchanged.
 */
package com.dalleria.mvaccine.crypto;

public final class CryptoException extends Exception {

    private static final long serialVersionUID = 1L;

    //####################################################################
    public CryptoException() {
    }

    //####################################################################
    public CryptoException(String message) {
        super(message);
    }

    //####################################################################
    public CryptoException(int errcode) {
        // The int code is stored only as its decimal text, so 5 gives the message "5".
        super(Integer.toString(errcode));
    }

    // Hidden-string decoder: decodes nothing and returns its input unchanged.
    public static String decode(String text) {
        return text;
    }

    /**
     * Behaves the same as decode: the argument reference is returned as is, so a null argument
     * gives null back.
     */
    public static String decodeString(String text) {
        return text;
    }
}
