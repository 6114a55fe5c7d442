/*
 * Computes HMAC-SHA1 over data passed to update. The constructor pads the key to a 64-byte block
 * and starts the inner SHA-1 with the key XOR 0x36, and update feeds the data into that digest.
 * doFinal then hashes the key XOR 0x5c followed by the 20-byte inner result. Because finish resets
 * the inner digest, doFinal must be called only once per instance.
 */
package com.dalleria.mvaccine.crypto;

/**
@brief 인증 코드 생성을 위한 인터페이스를 정의합니다<br>
*/
public final class Hmac {
    Sha1Digest innerDigest;
    public byte[] key;
    public int keyLength;
    public static final int BLOCK_SIZE = 64;

    public void update(byte[] buf) {
      innerDigest.update(buf, 0, buf.length);
      return;
    }

    public Hmac(byte[] key) {
      // The block starts as zeros. A 10-byte key is copied into the first 10 bytes and the other
      // 54 stay zero before the 0x36 and 0x5c masks are applied.
      this.key = new byte[BLOCK_SIZE];
        // Keys longer than 64 bytes are first hashed to a 20-byte SHA-1 value, so keyLength is
        // then 20.
        if(key.length > BLOCK_SIZE)
          key = new Sha1Digest().digest(key);
        this.keyLength = key.length;
        System.arraycopy(key, 0, this.key,  0, this.keyLength);
        byte[] innerKey = new byte[BLOCK_SIZE];
        for (int i = 0; i < BLOCK_SIZE; i++)
          innerKey[i] = (byte) (this.key[i] ^ 0x36);
        this.innerDigest = new Sha1Digest();
        this.innerDigest.update(innerKey, 0, BLOCK_SIZE);
    }

    public byte[] doFinal() {
      byte[] hmac = new byte[20];
      // finish writes the 20-byte inner hash and also resets innerDigest, so the inner key block
      // is gone after this call.
      innerDigest.finish(hmac, 0);

      byte[] outerKey = new byte[BLOCK_SIZE];
        for (int i = 0; i < BLOCK_SIZE; i++)
          outerKey[i] = (byte) (this.key[i] ^ 0x5c);
        Sha1Digest outerDigest = new Sha1Digest();
        outerDigest.update(outerKey, 0, BLOCK_SIZE);
        outerDigest.update(hmac, 0, 20);
        byte[] finalhmac = new byte[20];
        outerDigest.finish(finalhmac, 0);
      return finalhmac;
    }
}
