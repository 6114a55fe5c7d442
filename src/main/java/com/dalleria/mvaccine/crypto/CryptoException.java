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
        super(Integer.toString(errcode));
    }

}
