/*
 * Wraps BlockCipher with a password and salt held in public fields, both empty strings after
 * construction, and adds static string helpers. encrypt stores the ciphertext in encrypted and its
 * decryption in output. decrypt reads encrypted, so it needs encrypt, or a direct assignment, to
 * have run first. Cipher failures are printed rather than thrown.
 */
package com.dalleria.mvaccine.crypto;

import java.io.UnsupportedEncodingException;

public final class CipherHelper2
{
    public String salt;

    public String password;

    public byte[] encrypted;

    public byte[] output;

    public CipherHelper2()
    {
        password = "";
        salt = "";
    }

    public void encrypt(String message)
    {
        byte[] data = message.getBytes();
        BlockCipher crypt = new BlockCipher();
        try {
            // Message, password and salt are all turned into bytes with String.getBytes in the
            // platform default charset.
            encrypted = crypt.encrypt(data, password.getBytes(), salt.getBytes());
            crypt.encrypt(data, password.getBytes(), salt.getBytes());
            output = crypt.decrypt(encrypted, password.getBytes(), salt.getBytes());
        } catch (CryptoException err) {
            err.printStackTrace();
        }
    }

    public String decrypt()
    {
        BlockCipher crypt = new BlockCipher();
        try {
            // On a cipher failure the method returns an empty string, and output keeps its
            // previous value.
            output = crypt.decrypt(encrypted, password.getBytes(), salt.getBytes());
        } catch (CryptoException err) {
            err.printStackTrace();
            return "";
        }
        String result = "";
        try {
            // If the charset name is not supported, result stays an empty string.
            result = new String(output, CipherHelper.unscramble(""));
        } catch (UnsupportedEncodingException err) {
            err.printStackTrace();
        }
        return result;

    }

    /**
     * Decodes a string from its end, XOR-ing characters alternately with 0x60 and 0x6f.
     */
    public static String unscramble(Object value) {
        char[] chars = ((String)value).toCharArray();
        int length = chars.length;
        // Works backwards from the last character, so the XOR pattern lines up with the string's
        // end; for a length of 3, index 2 gets 96, index 1 gets 111 and index 0 gets 96. A
        // non-String argument throws ClassCastException.
        int index = length - 1;
        while (true) {
            if (index < 0) {
                break;
            }

            chars[index] = ((char)(((int)chars[index]) ^ 96));
            int next = index - 1;
            if (next < 0) {
                break;
            }

            chars[next] = ((char)(((int)chars[next]) ^ 111));
            index = next - 1;
        }

        return new String(chars);
    }

    // Hidden-string decoder: decodes nothing and returns its input unchanged.
    public static String decode(Object text) {
        return (String) text;
    }

    /**
     * Same cast-only behaviour as decode.
     */
    public static String decodeString(Object text) {
        return (String) text;
    }
}
