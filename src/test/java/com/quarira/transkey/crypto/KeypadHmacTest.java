package com.quarira.transkey.crypto;

import static org.junit.Assert.assertArrayEquals;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeypadHmacTest {

    private static byte[] jcaHmacSha1(byte[] key, String message) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key, "HmacSHA1"));
        return mac.doFinal(message.getBytes());
    }

    @Test
    public void keypadHmacIsHmacSha1ForShortAndLongKeys() throws Exception {
        byte[] key = new byte[CryptoFacade.getKeySize()];
        for (int i = 0; i < key.length; i++) key[i] = (byte) (i * 7 + 3);
        String message = "1234567890 typed on the keypad";
        assertArrayEquals(jcaHmacSha1(key, message), CryptoFacade.hmac(message, key, key.length));

        byte[] longKey = new byte[100];
        for (int i = 0; i < longKey.length; i++) longKey[i] = (byte) (255 - i);
        assertArrayEquals(jcaHmacSha1(longKey, message), CryptoFacade.hmac(message, longKey, longKey.length));
    }
}
