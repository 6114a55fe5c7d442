/*
 * Derives a 16-byte key, a 16-byte IV and a 20-byte HMAC key from a Diffie-Hellman shared secret
 * that a native call computes, then uses the key and IV for padded block encryption and
 * decryption. encrypt and decrypt read key and iv, and computeSharedSecret is what fills them, so
 * it runs first. The public byte arrays are the state shared between the native calls, key
 * derivation and the cipher methods. Failures in either cipher method are logged and produce null
 * rather than an exception.
 */
package com.dalleria.mvaccine.crypto;

/**
 * DH 공유 비밀에서 파생한 키와 IV로 블록 암호화/복호화를 수행.
 */
public final class CipherHelper {

    /**
     * The native call fills this with the shared secret, and deriveKeys hashes all 128 bytes of
     * it.
     */
    public byte[] dhBuffer = new byte[128];
    public byte[] key = new byte[16];
    public byte[] iv = new byte[16];
    public byte[] hmacKey = new byte[20];

    public byte[] decrypt(byte[] data) {
        byte[] decrypted = null;
        try {
            BlockCipher cs = new BlockCipher();
            // 1. 복호화
            byte[] hh = cs.decrypt(data, this.iv, this.key);
            // 2. 패딩 검사
            int padding = hh[hh.length - 1];
            if (padding < 1 || padding > 16) {
                Log2.log(Key.decodeString(""));
                return null;
            }
            decrypted = new byte[hh.length - padding];
            System.arraycopy(hh, 0, decrypted, 0, hh.length - padding);
            return decrypted;
        } catch (Exception e) {
            Log2.log(e.toString());
        }
        return decrypted;
    }

    public byte[] encrypt(byte[] data) {
        // 1. 패딩 추가
        int padLen = 16 - data.length % 16;
        final byte[] padded = new byte[data.length + padLen];
        System.arraycopy(data, 0, padded, 0, data.length);

        for (int i = 0; i < padLen; i++) {
            padded[data.length + i] = (byte) padLen;
        }

        try {
            // 2. 암호화
            BlockCipher cs = new BlockCipher();
            byte[] enc = cs.encrypt(padded, this.iv, this.key);
            return enc;
        } catch (Exception e) {
            Log2.log(e.toString());
        }
        return null;
    }

    public byte[] getDhPublicKey() {
        // 128바이트 DH 공개키 획득
        final byte[] dc = new byte[128];
        // The native call writes the public key into the supplied 128-byte array.
        KSNative.nativeGetDHPubKey(dc);
        return dc;
    }

    /** 공유 비밀의 연쇄 SHA-1 60바이트 → 0-15: 키, 16-31: IV, 32-51: HMAC 키. */
    private void deriveKeys() {
        // Each SHA-1 digest is 20 bytes, so three chained rounds give the 60 bytes that are then
        // sliced into key, IV and HMAC key.
        Sha1 sha = new Sha1();
        byte[] first = sha.digest(this.dhBuffer);
        byte[] second = sha.digest(first);
        byte[] third = sha.digest(second);
        byte[] material = new byte[60];
        System.arraycopy(first, 0, material, 0, 20);
        System.arraycopy(second, 0, material, 20, 20);
        System.arraycopy(third, 0, material, 40, 20);
        System.arraycopy(material, 0, this.key, 0, 16);
        System.arraycopy(material, 16, this.iv, 0, 16);
        System.arraycopy(material, 32, this.hmacKey, 0, 20);
    }

    /** 서버 DH 키로부터 DH 공유 비밀 계산 후 키 파생. */
    public byte[] computeSharedSecret(byte[] serverPublicKey) {
        // This fills dhBuffer in place from the server key, and deriveKeys reads it next, so the
        // two steps must stay in this order.
        KSNative.nativeGetDHK(this.dhBuffer, serverPublicKey);
        deriveKeys();
        return this.dhBuffer;
    }

    /** 교대로 0x42, 0x6A와 XOR된 문자열 복원. */
    public static String decodeString(Object encrypted) {
        String encStr = (String) encrypted;
        char[] decrypted = new char[encStr.length()];
        // The walk starts at the last character, so the XOR pattern is anchored at the end. For
        // length 3, index 2 uses 0x42, index 1 uses 0x6A, and index 0 uses 0x42 again.
        int i = encStr.length() - 1;
        while (i >= 0) {
            decrypted[i] = (char) ((int) encStr.charAt(i) ^ 0x42);
            i--;
            if (i < 0) {
                break;
            }
            decrypted[i] = (char) ((int) encStr.charAt(i) ^ 0x6A);
            i--;
        }
        return new String(decrypted);
    }

    // Hidden-string decoder: decodes nothing and returns its input unchanged.
    public static String decode(String text) {
        return text;
    }

    /**
     * Like decode, this returns its input as is.
     */
    public static String unscramble(String text) {
        return text;
    }
}
