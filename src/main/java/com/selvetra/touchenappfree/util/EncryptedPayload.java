/*
 * Serializable holder for the parts of one cryptographic operation: data, key, IV, ciphertext,
 * hash, signature, plus a mode and a charset. It only stores and returns what it is given.
 */
package com.selvetra.touchenappfree.util;

import java.io.Serializable;

public class EncryptedPayload implements Serializable {

    /**
     * Fixed so that serialized instances stay readable after the class is recompiled.
     */
    private static final long serialVersionUID = -7572464857995365801L;

    private byte[]                  data                =   null;
    private byte[]                  key                 =   null;
    private byte[]                  iv                  =   null;
    private byte[]                  signature           =   null;
    private byte[]                  hash                =   null;
    private byte[]                  encrypted           =   null;
    /**
     * -1 means no mode has been set. The byte fields start null.
     */
    private int                     mode                =   -1;
    /**
     * UTF-8 stays in place until setCharset replaces it.
     */
    private String                  charset             =   "UTF-8";

    public byte[] getHash() {
        return hash;
    }

    public byte[] getEncrypted() {
        return encrypted;
    }

    public String getCharset() {
        return charset;
    }

    public byte[] getData() {
        return data;
    }

    public byte[] getSignature() {
        return signature;
    }

    public int getMode() {
        return mode;
    }

    public byte[] getKey() {
        return key;
    }

    public byte[] getIv() {
        return iv;
    }

    /**
     * Setters keep the caller's array itself, so later changes to that array show through the
     * getters.
     */
    public void setKey(byte[] key) {
        this.key = key;
    }

    public void setIv(byte[] iv) {
        this.iv = iv;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public void setEncrypted(byte[] encrypted) {
        this.encrypted = encrypted;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setHash(byte[] hash) {
        this.hash = hash;
    }

    public void setSignature(byte[] signature) {
        this.signature = signature;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
