/*
 * Runs the client side of an exchange through SecureChannel. buildRequest creates a CipherHelper
 * and sends the bytes from its generateKey behind a 13-byte header. parseResponse decrypts the
 * server reply, pulls out its fields and checks a decrypted checksum against the padded carrier
 * text. checkResponse unpacks the payload and session key and verifies their MAC. Only
 * buildRequest creates cipher, so the two response methods need it to have run earlier on the same
 * instance. Each received field is bounds-checked with checkRange before it is copied.
 */
package com.dalleria.mvaccine.crypto;

import android.content.Context;

import java.io.IOException;

/**
 * Builds and encrypts the client messages of the key exchange, and decrypts
 * and checks the responses.
 */
public class ProtocolClient implements ErrorCodes
{
    private String carrierText;

    private CipherHelper cipher;

    private byte[] publicKey;

    private byte[] nonce;

    private byte[] checksum;

    private byte[] expectedTag;

    public byte[] payload;

    public byte[] sessionKey;

    public SecureChannel codec = new SecureChannel();

    public ProtocolClient()
    {
    }

    public ProtocolClient(String deviceId, Context context)
    {
        CarrierInfo.initWithDeviceId(deviceId, context);
    }

    public ProtocolClient(Context context)
    {
        CarrierInfo.init(context);
    }

    public byte[] encodeHeader() throws IOException, CryptoException
    {
        byte[] header = buildHeader();
        return codec.encrypt(header);
    }

    /**
     * Returns the carrier text as 12 bytes, padded with spaces or cut.
     */
    private byte[] padVersion() {
        carrierText = CarrierInfo.getCarrierText();

        byte[] bytes = carrierText.getBytes();
        byte[] padded = new byte[12];

        // Lengths 10 to 13 are handled: 10 and 11 are padded with spaces and 13 is cut to 12. Any
        // other length leaves all 12 bytes zero.
        if (bytes.length == 10){
            System.arraycopy(bytes, 0, padded, 0, 10);
            padded[10] = ' ';
            padded[11] = ' ';
        } else if (bytes.length == 11) {
            System.arraycopy(bytes, 0, padded, 0, 11);
            padded[11] = ' ';
        } else if (bytes.length == 12) {
            System.arraycopy(bytes, 0, padded, 0, 12);
        } else if (bytes.length == 13) {
            System.arraycopy(bytes, 0, padded, 0, 12);
        }

        return padded;
    }

    private byte[] buildHeader() {
        byte[] paddedVersion = padVersion();
        byte[] out = new byte[13];

        // The header is one carrier code byte followed by the 12 padded bytes.
        out[0] = CarrierInfo.getDefaultCarrierCode();
        System.arraycopy(paddedVersion, 0, out, 1, 12);

        return out;
    }


    public int decodeFrame(byte[] input) throws IOException, CryptoException
    {
        return codec.readStatus(input);
    }

    public void parseResponse(byte[] bytes) throws IOException, CryptoException, Exception
    {
        byte[] decrypted = codec.decrypt(bytes);

        // 12 leading bytes, then length-prefixed fields
        int oi = 12;
        int len;

        checkRange(decrypted, oi, 1);
        len = decrypted[oi++] & 0xff;
        checkRange(decrypted, oi, len);
        nonce = new byte[len];
        System.arraycopy(decrypted, oi, nonce, 0, len);
        oi += len;

        checkRange(decrypted, oi, 1);
        len = decrypted[oi++] & 0xff;
        checkRange(decrypted, oi, len);
        oi += len;

        // everything read so far
        byte[] temp = new byte[oi];
        System.arraycopy(decrypted, 0, temp, 0, oi);

        // two-byte lengths
        checkRange(decrypted, oi, 2);
        len = decrypted[oi++] & 0xff;
        // Big-endian: bytes 0x01 and 0x2C give 1*256+44 = 300.
        len = len * 256 + (decrypted[oi++] & 0xff);
        checkRange(decrypted, oi, len);
        byte[] data = new byte[len];
        System.arraycopy(decrypted, oi, data, 0, len);
        oi += len;

        checkRange(decrypted, oi, 2);
        len = decrypted[oi++] & 0xff;
        len = len * 256 + (decrypted[oi++] & 0xff);
        checkRange(decrypted, oi, len);
        byte[] encrypteddata = new byte[len];
        System.arraycopy(decrypted, oi, encrypteddata, 0, len);
        oi += len;

        KSNative.anyValidIdentifierName(data, temp, encrypteddata);

        checkRange(decrypted, oi, 1);
        // This length byte is not masked with 0xff, so values of 0x80 and above become negative
        // and checkRange throws.
        len = decrypted[oi++];
        checkRange(decrypted, oi, len);
        checksum = new byte[len];
        System.arraycopy(decrypted, oi, checksum, 0, len);

        // cipher is assigned only in buildRequest; without that call it is null here.
        cipher.init(nonce);

        byte[] verifyData = padVersion();
        byte[] hmac = cipher.decrypt(checksum);
        // The decrypted checksum must equal the same 12 padded carrier bytes that buildHeader
        // places in every request.
        if (!MacVerifier.isEqual(hmac, verifyData)) {
            throw new Exception(CipherHelper2.unscramble(""));
        }
    }

    public byte[] buildRequest() throws IOException, CryptoException
    {
        byte[] header = buildHeader();

        cipher = new CipherHelper();
        publicKey = cipher.generateKey();

        // Layout: 13 header bytes, one length byte, then the key bytes. The length byte keeps only
        // the low 8 bits; for example, a 65-byte key gives 0x41.
        byte[] data = new byte[publicKey.length + 13 + 1];
        System.arraycopy(header, 0, data, 0, 13);
        data[13] = (byte) publicKey.length;
        System.arraycopy(publicKey, 0, data, 14, publicKey.length);

        return codec.encrypt(data);
    }

    public byte[] finishSession() throws IOException, CryptoException
    {
        return codec.buildClientHello();
    }

    public byte[] getSessionKey()
    {
        return sessionKey;
    }

    public byte[] getPayload()
    {
        return payload;
    }

    public int checkResponse(byte[] input) throws IOException, CryptoException {

        byte[] data = codec.decrypt(input);

        checkRange(data, 0, 2);
        // The first two bytes are dropped before the inner decryption with cipher.
        byte[] decArg = new byte[data.length - 2];
        System.arraycopy(data, 2, decArg, 0, (data.length - 2));

        decArg = cipher.decrypt(decArg);

        checkRange(decArg, 0, 2);
        int len = decArg[0] & 0xff;
        len = len * 256 + (decArg[1] & 0xff);
        checkRange(decArg, 2, len);
        payload = new byte[len];
        System.arraycopy(decArg, 2, payload, 0, len);
        int ri = 2 + len;

        checkRange(decArg, ri, 2);
        len = decArg[ri++] & 0xff;
        len = len * 256 + (decArg[ri++] & 0xff);
        checkRange(decArg, ri, len);
        sessionKey = new byte[len];
        System.arraycopy(decArg, ri, sessionKey, 0, len);
        ri += len;

        checkRange(decArg, ri, 1);
        len = decArg[ri++] & 0xff;
        checkRange(decArg, ri, len);
        expectedTag = new byte[len];
        System.arraycopy(decArg, ri, expectedTag, 0, len);

        // both two-byte-length fields with their lengths
        byte[] tmpData = new byte[2 + payload.length + 2 + sessionKey.length];
        System.arraycopy(decArg, 0, tmpData, 0, tmpData.length);

        byte[] tag = codec.computeMac(cipher.macKey, tmpData);

        if (!MacVerifier.isEqual(expectedTag, tag))
        {
            // On a mismatch, payload and sessionKey have already been stored even though -206 is
            // returned.
            return -206;
        }

        return 0;
    }

    public byte[] encryptMessage(String message) throws IOException, CryptoException
    {
        String pcName = "";
        String pcNameKey = Key.unscramble(pcName);

        String formatMessage = message + pcNameKey;

        byte[] refMsg = MacVerifier.toBytes(formatMessage);

        // Adds a two-byte big-endian length prefix; lengths above 65535 keep only their low 16
        // bits.
        byte[] encKs = new byte[2 + refMsg.length];
        encKs[0] = (byte)((refMsg.length >> 8) & 0xff);
        encKs[1] = (byte)(refMsg.length & 0xff);
        System.arraycopy(refMsg, 0, encKs, 2, refMsg.length);

        return codec.encrypt(encKs);
    }

    public byte[] unwrap(byte[] input) throws IOException, CryptoException
    {
        byte[] data = codec.decrypt(input);

        checkRange(data, 0, 1);
        // The length byte is unmasked, so values of 0x80 and above are negative and checkRange
        // rejects them.
        int len = data[0];
        checkRange(data, 1, len);
        byte[] result = new byte[len];
        System.arraycopy(data, 1, result, 0, len);

        return result;
    }

    private static void checkRange(byte[] buf, int offset, int len) throws CryptoException
    {
        // Rejects a null buffer, negative values and any range past the end; comparing len with
        // length minus offset avoids the int overflow that offset + len could cause.
        if (buf == null || offset < 0 || len < 0 || offset > buf.length || len > buf.length - offset)
        {
            throw new CryptoException("Malformed response");
        }
    }

    /**
     * Produces the same output as encodeHeader.
     */
    public byte[] encodeCheck() throws IOException, CryptoException
    {
        byte[] header = buildHeader();

        return codec.encrypt(header);
    }
}
