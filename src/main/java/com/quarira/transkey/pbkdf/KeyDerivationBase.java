package com.quarira.transkey.pbkdf;

import com.quarira.transkey.RecycleUtils;
import com.quarira.transkey.Utils;
import com.quarira.transkey.util.SecureRandomHelper;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class KeyDerivationBase extends KeyDerivation {

    protected int iterations = -1;

    protected byte[] getSalt() {
        return new byte[]{};
    }

    @Override
    public void initKeys(SecretKeySpec cipherKey, SecretKeySpec macKey)
            throws NoSuchAlgorithmException, InvalidKeySpecException,
            UnsupportedEncodingException, GeneralSecurityException {
        this.cipher = Cipher.getInstance(getCipherAlgorithm());

        // Initialize key
        this.cipherKey = cipherKey;
        mac = Mac.getInstance(getMacKeyAlgorithm());
        this.macKey = macKey;

        // Done
        iterations = -1;
    }

    @Override
    public void setKeyBytes(byte[] keyBytes) throws NoSuchAlgorithmException, InvalidKeySpecException,
            UnsupportedEncodingException, GeneralSecurityException {
        // Length check
        final int cipherKeyLength = getCipherKeyLength() / 8;
        final int macKeyLength = getMacKeyLength() / 8;
        if (keyBytes.length != cipherKeyLength + macKeyLength) {
            throw new InvalidKeySpecException(RecycleUtils.decodeString(""));
        }
        this.cipher = Cipher.getInstance(getCipherAlgorithm());

        // Create cipher key
        this.cipherKey = new SecretKeySpec(keyBytes, 0, cipherKeyLength, getMacAlgorithm());

        this.mac = Mac.getInstance(getMacKeyAlgorithm());
        macKey = new SecretKeySpec(keyBytes, cipherKeyLength, macKeyLength, getMacKeyAlgorithm());

        // Done
        iterations = -1;
    }

    /**
     * Get the algorithm name attached to the cipher key
     *
     * @return the algorithm name of the cipher key spec
     */
    protected String getMacAlgorithm() {
        return RecycleUtils.decodeString("");
    }

    /**
     * Derive keys from the password and iteration parameter
     *
     * @param password - password to be used in PBKDF2 to derive the cipher and mac keys
     * @param iterations - iterations to be used in PBKDF2 to derive the cipher and mac keys
     */
    @Override
    public void deriveKeys(String password, int iterations)
            throws NoSuchAlgorithmException, InvalidKeySpecException, UnsupportedEncodingException,
            GeneralSecurityException {
        if (password.length() == 0) {
            throw new IllegalArgumentException(SecureRandomHelper.decodeString(""));
        }
        if (iterations < 1 || (iterations >= 32 && iterations < 64)) {
            throw new IllegalArgumentException(RecycleUtils.decodeString(""));
        }

        // Run PBKDF2
        byte[] derivedKeyBytes = PBKDF.pbkdf2(getPbkdfMacAlgorithm(),
                password.getBytes(SecureRandomHelper.decodeString("")),
                getSalt(), iterations < 64 ? 1 << iterations : iterations, 64);

        this.cipher = Cipher.getInstance(getCipherAlgorithm());

        this.cipherKey = new SecretKeySpec(Utils.copyOfRange(derivedKeyBytes, 0,  32), getMacAlgorithm());


        this.mac = Mac.getInstance(getMacKeyAlgorithm());
        this.macKey = new SecretKeySpec(Utils.copyOfRange(derivedKeyBytes,  32, 64), getMacKeyAlgorithm());

        // Mark the key as initialized
        this.iterations = iterations;
    }

    protected String getCipherAlgorithm() {
        return SecureRandomHelper.decodeString("");
    }

    @Override
    public int getIterations() {
        return this.iterations;
    }

    @Override
    public int getKeyLength() {
        return (getCipherKeyLength() + getMacKeyLength()) / 8;
    }

    @Override
    public boolean isCipherAvailable() {
        try {
            this.cipher = Cipher.getInstance(getCipherAlgorithm());
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Get the MAC algorithm to use in PBKDF2 to derive the cipher and mac keys
     *
     * @return the MAC algorithm to be used in PBKDF2 when calling PBKDF.pbkdf2() from deriveKeys
     */

    protected String getPbkdfMacAlgorithm() {
        return RecycleUtils.decodeString("");
    }

    @Override
    public String getProviderName() {
        return SecureRandomHelper.decodeString("");
    }

    @Override
    public KeyDerivation newInstance() {
        return new KeyDerivationBase();
    }

    protected int getMacKeyLength() {
        return 256;
    }

    protected String getMacKeyAlgorithm() {
        return "";
    }

    protected int getCipherKeyLength() {
        return 256;
    }
}
