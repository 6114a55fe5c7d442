/*
 * Sets up a cipher key and a MAC key, plus the Cipher and Mac instances that use them, in one of
 * three ways: deriveKeys runs PBKDF2 once per key from the same password with separate salts and
 * lengths, initKeys takes two ready keys, and setKeyBytes splits one byte array. The iterations
 * field holds the count only after a password derivation and is -1 after the other two. Algorithm
 * names, salts and lengths come from protected getters that subclasses override.
 */
package com.quarira.transkey.pbkdf;

import com.quarira.transkey.util.SecureRandomHelper;
import com.quarira.transkey.util.TransKeyHttpConnection;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class CustomKeyDerivation extends KeyDerivation {
    // Generic PBKDF key derivation
    private int iterations = -1;

    /**
     * The iterations field is assigned last, so if either derivation throws it keeps its earlier
     * value.
     */
    @Override
    public void deriveKeys(String password, int iterations) throws NoSuchAlgorithmException, InvalidKeySpecException, UnsupportedEncodingException, GeneralSecurityException {
        this.cipher = Cipher.getInstance(getCipherTransformation());

        // Generate cipher key
        this.cipherKey = deriveKey(getProviderNameValue(), getCipherKeyAlgorithm(), password,
                getCipherSalt(), iterations, getCipherKeyLength());

        // Generate MAC key
        mac = Mac.getInstance(getMacAlgorithm());
        macKey = deriveKey(getProviderNameValue(), getMacAlgorithm(), password,
                getSaltBytes(), iterations, getMacKeyLength());

        // Done
        this.iterations = iterations;
    }

    /**
     * Rejects an empty password, then runs PBKDF2 with providerName as the MAC algorithm name;
     * keyLength is in bits, so 256 asks for 32 bytes.
     */
    private static SecretKeySpec deriveKey(String providerName,
                                           String algorithmName, String password, byte[] salt, int iterations, int keyLength)
            throws NoSuchAlgorithmException, InvalidKeySpecException,
            UnsupportedEncodingException, GeneralSecurityException {
        if (password.length() == 0) {
            throw new IllegalArgumentException(TransKeyHttpConnection.decodeString(""));
        }
        // Counts 1 to 31 are exponents and 64 or more are literal round counts, so 10 runs 1024
        // rounds and 100 runs 100; zero, negatives and 32 to 63 are rejected.
        if (iterations < 1 || (iterations >= 32 && iterations < 64)) {
            throw new IllegalArgumentException(SecureRandomHelper.decodeString(""));
        }

        // Run PBKDF2
        byte[] derivedKeyBytes = PBKDF.pbkdf2(providerName, password.getBytes(TransKeyHttpConnection.decodeString("")),
                salt, iterations < 64 ? 1 << iterations : iterations, keyLength / 8);
        return new SecretKeySpec(derivedKeyBytes, algorithmName);
    }

    protected String getCipherKeyAlgorithm() {
        return SecureRandomHelper.decodeString("");
    }

    @Override
    public String getProviderName() {

        return SecureRandomHelper.decodeString("");
    }

    protected String getCipherTransformation() {
        return TransKeyHttpConnection.decodeString("");
    }

    /**
     * Takes both keys as given, without checking length or algorithm, and sets iterations to -1 to
     * mark them as not password-derived.
     */
    @Override
    public void initKeys(SecretKeySpec cipherKey, SecretKeySpec macKey) throws NoSuchAlgorithmException, InvalidKeySpecException, UnsupportedEncodingException, GeneralSecurityException {
        // Initialize cipher and mac
        this.cipher = Cipher.getInstance(getCipherTransformation());

        // Initialize key
        this.cipherKey = cipherKey;
        mac = Mac.getInstance(getMacAlgorithm());
        this.macKey = macKey;

        // Done
        iterations = -1;
    }

    @Override
    public void setKeyBytes(byte[] keyBytes) throws NoSuchAlgorithmException, InvalidKeySpecException, UnsupportedEncodingException, GeneralSecurityException {
        // Length check
        final int cipherKeyLength = getCipherKeyLength() / 8;
        final int macKeyLength = getMacKeyLength() / 8;
        // With the default 256-bit lengths the array must hold exactly 64 bytes: bytes 0 to 31
        // become the cipher key and 32 to 63 the MAC key. A wrong length throws before any field
        // changes.
        if (keyBytes.length != cipherKeyLength + macKeyLength) {
            throw new InvalidKeySpecException(SecureRandomHelper.decodeString(""));
        }

        this.cipher = Cipher.getInstance(getCipherTransformation());

        // Create cipher key
        this.cipherKey = new SecretKeySpec(keyBytes, 0, cipherKeyLength,
                getCipherKeyAlgorithm());
        this.mac = Mac.getInstance(getMacAlgorithm());
        macKey = new SecretKeySpec(keyBytes, cipherKeyLength, macKeyLength,
                getMacAlgorithm());

        // Done
        iterations = -1;
    }

    @Override
    public int getKeyLength() {
        // Counts bytes, not bits: (256 + 256) / 8 = 64 by default, the length setKeyBytes expects.
        return (getCipherKeyLength() + getMacKeyLength()) / 8;
    }

    @Override
    public int getIterations() {
        return iterations;
    }

    @Override
    public KeyDerivation newInstance() {
        return new CustomKeyDerivation();
    }

    /**
     * Salt for the MAC key; getCipherSalt supplies the cipher key's salt.
     */
    protected byte[] getSaltBytes() {
        return new byte[] { };
    }

    /**
     * A successful lookup also replaces the cipher field; any exception yields false.
     */
    @Override
    public boolean isCipherAvailable() {
        try {
            this.cipher = Cipher.getInstance(getCipherTransformation());
            return true;
        } catch (Exception ex) {
            return false;
        }
    }


    protected String getProviderNameValue() {
        return "";
    }

    protected String getMacAlgorithm() {
        return "";
    }

    protected byte[] getCipherSalt() {
        return new byte[] { };
    }


    /**
     * Lengths are in bits; deriveKey and setKeyBytes divide them by 8.
     */
    protected int getMacKeyLength() {
        return 256;
    }

    protected int getCipherKeyLength() {
        return 256;
    }

}
