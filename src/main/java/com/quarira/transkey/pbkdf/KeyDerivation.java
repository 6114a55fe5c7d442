/*
 * Declares the contract of a key-derivation helper whose subclasses fill the protected cipher, MAC
 * and their key specs. Keys come either as ready specs, as raw bytes, or from a password with an
 * iteration count; the class itself holds no logic.
 */
package com.quarira.transkey.pbkdf;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** A cipher key and a MAC key derived from a password with PBKDF2. */
public abstract class KeyDerivation {
    /**
     * Left null here; each subclass sets them in its key methods.
     */
    protected Cipher cipher;
    protected SecretKeySpec cipherKey;
    protected Mac mac;
    protected SecretKeySpec macKey;

    public abstract void initKeys(SecretKeySpec cipherKey, SecretKeySpec macKey)
            throws UnsupportedEncodingException, GeneralSecurityException;

    public abstract void setKeyBytes(byte[] keyBytes) throws UnsupportedEncodingException, GeneralSecurityException;

    public abstract void deriveKeys(String password, int iterations)
            throws UnsupportedEncodingException, GeneralSecurityException;

    public abstract int getIterations();

    public abstract int getKeyLength();

    public abstract boolean isCipherAvailable();

    public abstract String getProviderName();

    /**
     * Each subclass supplies its own fresh object of its own kind.
     */
    public abstract KeyDerivation newInstance();
}
