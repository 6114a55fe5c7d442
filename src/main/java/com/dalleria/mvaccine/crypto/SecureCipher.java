/*
 * Wraps data in a 52-byte header plus payload and passes it to SignerService with the stored
 * public key, then unwraps replies with AES-CBC. encryptWithSeed makes a fresh nonce and iv and
 * keeps them in fields, and decrypt reuses those fields. A reply can therefore only be decrypted
 * after an encrypt call on the same instance, and each new encrypt replaces the values an earlier
 * reply needs.
 */
package com.dalleria.mvaccine.crypto;

import java.io.IOException;

public final class SecureCipher {
    public byte[] publicKey = null;
    /**
     * Holds the 20 seed bytes sent in the last header. It stays readable after encryption.
     */
    public byte[] sessionSeed;
    private byte[] nonce = null;
    private byte[] iv = null;

    public SecureCipher(byte[] bArr) throws IOException {
        this.publicKey = bArr;
    }

    public SecureCipher(String str) throws IOException {
        this.publicKey = ByteUtil.decodeText(str);
    }

    public byte[] decrypt(byte[] bArr) throws ChannelException {
        byte[] decode = Base64Codec.decode(bArr);
        byte[] decryptBlock = new AesCbc().decryptBlock(decode, this.iv, this.nonce);
        // Padding check: the last byte b must be 1 to 16 and no larger than the block, and each of
        // the last b bytes must equal b. A block ending 03 03 03 loses three bytes. An empty block
        // gives b = 0 and is rejected.
        int b = decryptBlock.length > 0 ? decryptBlock[decryptBlock.length - 1] & 0xFF : 0;
        int invalid = (b < 1 || b > 16 || b > decryptBlock.length) ? 1 : 0;
        if (invalid == 0) {
            for (int i = decryptBlock.length - b; i < decryptBlock.length; i++) {
                // ORs every difference together, so all padding bytes are checked before a single
                // pass or fail decision.
                invalid |= (decryptBlock[i] & 0xFF) ^ b;
            }
        }
        if (invalid != 0) {
            throw new ChannelException(BerCodec.decodeLiteral(""));
        }
        byte[] bArr2 = new byte[decryptBlock.length - b];
        System.arraycopy(decryptBlock, 0, bArr2, 0, decryptBlock.length - b);
        return bArr2;
    }

    public String encryptWithSeed(byte[] bArr, byte[] bArr2) throws IOException, ChannelException {
        if (bArr == null) {
            throw new ChannelException(LiteralCodec.decodeLiteral(""));
        } else if (bArr2 != null && bArr2.length != 20) {
            throw new ChannelException(BerCodec.decodeLiteral(""));
        } else {
            PrngBytes prngBytes = new PrngBytes();
            this.nonce = prngBytes.generate(16);
            this.iv = prngBytes.generate(16);
            if (bArr2 == null) {
                this.sessionSeed = prngBytes.generate(20);
            } else {
                // Copies the seed, so later changes to the caller's array do not change
                // sessionSeed.
                byte[] bArr3 = new byte[bArr2.length];
                this.sessionSeed = bArr3;
                System.arraycopy(bArr2, 0, bArr3, 0, bArr2.length);
            }
            // The layout is seed at 0 to 19, iv at 20 to 35, nonce at 36 to 51, then the data. Ten
            // bytes of data give a 62-byte buffer.
            byte[] bArr4 = new byte[bArr.length + 52];
            System.arraycopy(this.sessionSeed, 0, bArr4, 0, 20);
            System.arraycopy(this.iv, 0, bArr4, 20, 16);
            System.arraycopy(this.nonce, 0, bArr4, 36, 16);
            System.arraycopy(bArr, 0, bArr4, 52, bArr.length);
            return new SignerService().signToTextWithKey(bArr4, this.publicKey);
        }
    }

    public String encrypt(byte[] bArr) throws IOException, ChannelException {
        return encryptWithSeed(bArr, null);
    }
}
