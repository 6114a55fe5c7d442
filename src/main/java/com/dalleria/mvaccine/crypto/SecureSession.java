/*
 * Runs a small record protocol on byte arrays; records built here start with a 5-byte header of
 * type, 2, 0 and a big-endian body length. handleRequest takes the peer's type 1 handshake:
 * parseHandshake validates it and unwraps a session key, then buildRequest answers with a type 2
 * record and derives the MAC keys, IVs and cipher keys that encryptPacket and decryptPacket use
 * for type 3 records. If the handshake's 20-byte check against macKey fails, a type 10 record
 * carrying keyMaterial is returned instead. keyMaterial, macKey and cipher are static and loaded
 * once by initialize; all other state belongs to one instance.
 */
package com.dalleria.mvaccine.crypto;

import java.io.IOException;

public final class SecureSession {
    public static final String EMPTY_TEXT = "";
    public static final String EMPTY_LABEL = "";
    /**
     * Read once when the class loads; the two-argument constructor appends it to baseDir for both
     * paths it passes to initialize.
     */
    public static final String SYSTEM_PROP_VALUE = System.getProperty(CryptoException.decode(""));
    public static boolean initialized = false;
    public static int chunkSize = 20;
    private static byte[] keyMaterial = null;
    private static byte[] macKey = null;
    private static DerKeyParser cipher = null;
    public byte[] sessionId;
    public byte[] keyIdBytes;
    public byte[] nonce;
    public byte[] sessionKey = null;
    public byte[] serverKeyBlock = null;
    public byte[] macKeyA = null;
    public byte[] macKeyB = null;
    public byte[] rxIv = null;
    public byte[] txIv = null;
    public byte[] rxKey = null;
    public byte[] txKey = null;
    /**
     * lastSequence is the highest sequence decryptPacket has accepted, and sequenceCounter is the
     * last one encryptPacket sent; buildRequest zeroes both.
     */
    public int lastSequence = 0;
    public int sequenceCounter = 0;
    public DerReader macVerifier = new DerReader();

    public SecureSession(String rootFile, String publicKeyFile, String rsaKey) throws IOException, CryptoException {
        initialize(rootFile, publicKeyFile, rsaKey);
    }

    public SecureSession(String baseDir, String rsaKey) throws IOException, CryptoException {
        initialize(baseDir + SYSTEM_PROP_VALUE + "", baseDir + SYSTEM_PROP_VALUE + "", rsaKey);
    }

    public byte[] handleRequest(byte[] payload) throws IOException, CryptoException {
        // -100 means the peer's key digest did not match, so the full key material is sent instead
        if (parseHandshake(payload) == -100) {
            return buildResetRequest();
        }
        return buildRequest(payload);
    }

    /**
     * Returns 1 after storing sessionId, keyIdBytes and sessionKey, returns -100 on a verify
     * mismatch, and throws on any malformed field. Layout: byte 0 = 1, byte 1 = 2, bytes 3-4
     * length, byte 5 = 2, byte 7 id length, the id, attribute count 1, a 3-byte key id, 20 check
     * bytes, a blob length byte, then the blob.
     */
    public int parseHandshake(byte[] payload) throws IOException, CryptoException {
        if (payload == null) {
            throw new CryptoException(StringTable.decode(""));
        }

        if (payload.length < 8) {
            throw new CryptoException(StringTable.decode(""));
        }

        if (payload[0] != 1) {
            throw new CryptoException(CryptoException.decode("")
                    + payload[0]);
        }

        if (payload[1] != 2) {
            throw new CryptoException(StringTable.decode("")
                    + payload[1]);
        }

        // The big-endian length from bytes 3 and 4 is only range-checked to 1..1024; the parsing
        // below bounds itself by payload.length.
        int contentLength = (payload[3] & 255) << 8
                | payload[4] & 255;
        if (contentLength <= 0 || contentLength > 1024) {
            throw new CryptoException(CryptoException.decode("")
                    + contentLength);
        }

        if (payload[5] != 2) {
            throw new CryptoException(StringTable.decode("")
                    + payload[5]);
        }

        int sessionIdLength = payload[7] & 255;
        this.sessionId = new byte[sessionIdLength];
        if (sessionIdLength > 32) {
            throw new CryptoException(CryptoException.decode("")
                    + sessionIdLength);
        }

        // Needs room for the 8-byte prefix, the id and the attribute count byte read at offset;
        // for example, a 32-byte id needs at least 41 bytes.
        if (sessionIdLength + 8 + 1 > payload.length) {
            throw new CryptoException(CryptoException.decode("")
                    + sessionIdLength);
        }

        System.arraycopy(payload, 8, this.sessionId, 0, sessionIdLength);
        int offset = sessionIdLength + 8;
        int attrCount = payload[offset] & 255;
        ++offset;
        if (attrCount != 1) {
            throw new CryptoException(StringTable.decode("")
                    + attrCount);
        }

        // Needs room for the 3 key-id bytes, the 20 bytes handed to macVerifier and the
        // blob-length byte. With a 32-byte id, offset is 41, so the payload must be at least 65
        // bytes.
        if (offset + 3 + 21 > payload.length) {
            throw new CryptoException(CryptoException.decode(""));
        }

        int attrType = payload[offset];
        // Only key id 1, 33, 0 is accepted, and these three bytes are kept so buildRequest can
        // echo them.
        if (attrType == 1 && payload[offset + 1] == 33 && payload[offset + 2] == 0) {
            this.keyIdBytes = new byte[3];
            this.keyIdBytes[0] = (byte) attrType;
            this.keyIdBytes[1] = payload[offset + 1];
            this.keyIdBytes[2] = payload[offset + 2];

            int macOffset = offset + 3;
            // A non-zero result from verify against the static macKey ends parsing with -100
            // before the blob is read, leaving sessionKey unchanged.
            if (this.macVerifier.verify(macKey, 0, payload,
                    macOffset, 20) != 0) {
                return -100;
            }

            int blobLen = payload[macOffset + 20] & 255;
            if (macOffset + 21 + blobLen > payload.length) {
                throw new CryptoException(CryptoException.decode(""));
            }
            byte[] blob = new byte[blobLen];
            System.arraycopy(payload, macOffset + 21, blob, 0, blobLen);

            // The blob is unwrapped with the static cipher, which initialize builds from the
            // decrypted private key.
            this.sessionKey = new MacCalculator().unwrap(cipher, blob);
            return 1;
        }

        throw new CryptoException(CryptoException.decode(""));
    }

    /**
     * Reads sessionId, keyIdBytes and sessionKey from parseHandshake, so it must follow a call
     * that returned 1; payload is that same handshake record.
     */
    public byte[] buildRequest(byte[] payload) throws IOException, CryptoException {
        // Body: 2, 0, id length, id, nonce length, nonce, key id, 20 random bytes, then a 20-byte
        // MAC. With a 32-byte id and chunkSize 20 that is 99 bytes, inside the 200-byte buffer.
        byte[] buffer = new byte[200];
        int pos = 0;
        buffer[pos++] = 2;
        buffer[pos++] = 0;
        buffer[pos++] = (byte) this.sessionId.length;
        System.arraycopy(this.sessionId, 0, buffer, pos, this.sessionId.length);
        pos += this.sessionId.length;

        PseudoRandomGenerator rng = new PseudoRandomGenerator();
        // This nonce stays with the session: decryptPacket requires the peer to echo it, and
        // encryptPacket writes it into every record.
        this.nonce = rng.generate(chunkSize);
        buffer[pos++] = (byte) chunkSize;
        System.arraycopy(this.nonce, 0, buffer, pos, chunkSize);
        pos += chunkSize;

        System.arraycopy(this.keyIdBytes, 0, buffer, pos, 3);
        pos += 3;

        byte[] nonce2 = rng.generate(20);
        System.arraycopy(nonce2, 0, buffer, pos, 20);
        pos += 20;

        // The derivation seed holds the id length, id, nonce length, nonce and the second random
        // block: the body's values without the leading 2, 0 and the key id.
        byte[] macInput = new byte[1 + this.sessionId.length + 1 + this.nonce.length + 20];
        macInput[0] = (byte) this.sessionId.length;
        System.arraycopy(this.sessionId, 0, macInput, 1, this.sessionId.length);
        int macInputOffset = 1 + this.sessionId.length;
        macInput[macInputOffset++] = (byte) this.nonce.length;
        System.arraycopy(this.nonce, 0, macInput, macInputOffset, this.nonce.length);
        macInputOffset += this.nonce.length;
        System.arraycopy(nonce2, 0, macInput, macInputOffset, 20);

        // Derive 104 bytes of key material: two MAC keys, two IVs and two cipher keys
        byte[] sessionKeyHmac = hmac(this.sessionKey, macInput);
        // expand rounds 104 up to 120 (104 % 20 = 4, so 16 is added) and produces six HMAC blocks;
        // bytes 104 to 119 are not used.
        byte[] sessionKeyHmac2 = expand(104, sessionKeyHmac, macInput);
        // macKeyA (0-19) checks inbound MACs and macKeyB (20-39) signs outbound ones, followed by
        // rxIv at 40, txIv at 56, rxKey at 72 and txKey at 88, 16 bytes each; decryptPacket uses
        // the rx values and encryptPacket the tx values.
        this.macKeyA = new byte[20];
        this.macKeyB = new byte[20];
        this.rxIv = new byte[16];
        this.txIv = new byte[16];
        this.rxKey = new byte[16];
        this.txKey = new byte[16];
        System.arraycopy(sessionKeyHmac2, 0, this.macKeyA, 0, 20);
        System.arraycopy(sessionKeyHmac2, 20, this.macKeyB, 0, 20);
        System.arraycopy(sessionKeyHmac2, 40, this.rxIv, 0, 16);
        System.arraycopy(sessionKeyHmac2, 56, this.txIv, 0, 16);
        System.arraycopy(sessionKeyHmac2, 72, this.rxKey, 0, 16);
        System.arraycopy(sessionKeyHmac2, 88, this.txKey, 0, 16);

        // New keys restart numbering: encryptPacket pre-increments, so its first record carries 1,
        // and decryptPacket accepts any first sequence above 0.
        this.sequenceCounter = 0;
        this.lastSequence = 0;

        // MAC over the handshake received (without its header) followed by this request
        byte[] fullMacInput = new byte[payload.length - 5 + pos];
        System.arraycopy(payload, 5, fullMacInput, 0, payload.length - 5);
        System.arraycopy(buffer, 0, fullMacInput, payload.length - 5, pos);

        // The MAC is keyed with macKeyB and covers the 20-byte digest20 of these bytes rather than
        // the bytes themselves.
        byte[] digest = digest20(fullMacInput);
        byte[] macValue = hmac(this.macKeyB, digest);
        System.arraycopy(macValue, 0, buffer, pos, 20);
        pos += 20;

        // The header length pos includes the MAC, for example 99 for the body above.
        byte[] result = new byte[5 + pos];
        result[0] = 2;
        result[1] = 2;
        result[2] = 0;
        result[3] = (byte) ((pos >> 8) & 255);
        result[4] = (byte) (pos & 255);
        System.arraycopy(buffer, 0, result, 5, pos);
        return result;
    }

    /**
     * Expects a type 3 record: header, nonce length, the nonce from buildRequest, a 2-byte
     * ciphertext length, the ciphertext and a 20-byte MAC. buildRequest must have run so that
     * nonce and the rx keys exist.
     */
    public byte[] decryptPacket(byte[] data) throws IOException, CryptoException {
        if (data == null || data.length < 6) {
            throw new CryptoException(StringTable.decode(""));
        }

        if (data[0] != 3) {
            throw new CryptoException(CryptoException.decode(""));
        }

        if (data[1] != 2) {
            throw new CryptoException(StringTable.decode(""));
        }

        int contentLength = (data[3] & 255) << 8 | data[4] & 255;
        // The header length must match the array exactly, so no trailing bytes are accepted.
        if (contentLength + 5 != data.length) {
            throw new CryptoException(CryptoException.decode(""));
        }

        // Read as a signed byte, so only nonce lengths up to 127 can match.
        int idLen = data[5];
        if (this.nonce.length != idLen) {
            throw new CryptoException(StringTable.decode(""));
        }

        // The smallest content is the length byte, the nonce, 2 length bytes and the MAC, for
        // example 43 bytes for a 20-byte nonce.
        if (contentLength < 1 + idLen + 2 + 20) {
            throw new CryptoException(CryptoException.decode(""));
        }

        int parsePos;
        for (parsePos = 0; parsePos < idLen; ++parsePos) {
            if (data[6 + parsePos] != this.nonce[parsePos]) {
                throw new CryptoException(CryptoException.decode(""));
            }
        }

        parsePos = idLen + 6;
        // The MAC covers every content byte from index 5 up to the trailing 20, and it is checked
        // before anything is decrypted.
        int macDataLen = contentLength - 20;
        byte[] macData = new byte[macDataLen];
        System.arraycopy(data, 5, macData, 0, macDataLen);

        byte[] expectedMac = hmac(this.macKeyA, macData);
        for (int j = 0; j < 20; ++j) {
            if (expectedMac[j] != data[macDataLen + 5 + j]) {
                throw new CryptoException(StringTable.decode(""));
            }
        }

        int encryptedLen = (data[parsePos] & 255) << 8 | data[parsePos + 1] & 255;
        parsePos += 2;
        // The ciphertext must end at or before index macDataLen + 5, where the MAC starts.
        if (parsePos + encryptedLen > macDataLen + 5) {
            throw new CryptoException(CryptoException.decode(""));
        }
        byte[] encrypted = new byte[encryptedLen];
        System.arraycopy(data, parsePos, encrypted, 0, encryptedLen);

        byte[] decrypted = new BlockCipher().decrypt(encrypted, this.rxKey, this.rxIv);
        if (decrypted == null || decrypted.length < 6) {
            throw new CryptoException(CryptoException.decode(""));
        }
        // The last byte must hold a padding length of 1..16, as encryptPacket writes it; the
        // padding is not stripped, because the 2-byte length below picks out the data.
        int paddingLength = decrypted[decrypted.length - 1];
        if (paddingLength < 1 || paddingLength > 16) {
            throw new CryptoException(CryptoException.decode("") + decrypted[decrypted.length - 1]);
        }

        // First 4 bytes hold the sequence number, which must increase
        int headerPos = 0;
        int seq = 0;
        for (int k = 0; k < 4; ++k) {
            seq = (seq << 8) | decrypted[headerPos + k] & 255;
        }

        // Replayed or reordered records fail: with lastSequence 5, a sequence of 5 is rejected,
        // while 6 is accepted and stored.
        if (seq <= this.lastSequence) {
            throw new CryptoException(StringTable.decode(""));
        }
        this.lastSequence = seq;

        int payloadLen = (decrypted[headerPos + 4] & 255) << 8 | decrypted[headerPos + 5] & 255;
        headerPos += 6;
        if (headerPos + payloadLen > decrypted.length) {
            throw new CryptoException(CryptoException.decode(""));
        }
        byte[] payload = new byte[payloadLen];
        System.arraycopy(decrypted, headerPos, payload, 0, payloadLen);
        return payload;
    }

    public byte[] encryptPacket(byte[] additionalData) throws IOException, CryptoException {
        if (additionalData == null || additionalData.length == 0) {
            throw new CryptoException(StringTable.decode(""));
        }

        // Keeps the data at 32767 bytes or less so it fits the 2-byte length field.
        if (additionalData.length >= 32768) {
            throw new CryptoException(CryptoException.decode(""));
        }

        // Plaintext: 4-byte sequence, 2-byte length, data, then padding to a 16-byte block
        int encryptedSize = additionalData.length + 2;
        // paddingLen is 16 - ((n + 6) % 16), always 1..16, which makes 6 + n + paddingLen a
        // multiple of 16. For example, n = 5 gives 5 and a 16-byte plaintext, while n = 10 gives
        // 16, a whole extra block.
        int paddingLen = 16 - ((encryptedSize + 4) % 16);
        byte[] plaintext = new byte[additionalData.length + 6 + paddingLen];

        // Pre-increments, so after buildRequest the first record sent carries sequence 1.
        ++this.sequenceCounter;
        plaintext[0] = (byte) ((this.sequenceCounter >> 24) & 255);
        plaintext[1] = (byte) ((this.sequenceCounter >> 16) & 255);
        plaintext[2] = (byte) ((this.sequenceCounter >> 8) & 255);
        plaintext[3] = (byte) (this.sequenceCounter & 255);
        plaintext[4] = (byte) ((additionalData.length >> 8) & 255);
        plaintext[5] = (byte) (additionalData.length & 255);
        System.arraycopy(additionalData, 0, plaintext, 6, additionalData.length);
        for (int i = 0; i < paddingLen; ++i) {
            plaintext[6 + additionalData.length + i] = (byte) paddingLen;
        }

        byte[] ciphertext = new BlockCipher().encrypt(plaintext, this.txKey, this.txIv);
        byte[] result = new byte[5 + 1 + this.nonce.length + 1 + 1 + ciphertext.length + 20];
        result[5] = (byte) this.nonce.length;
        System.arraycopy(this.nonce, 0, result, 6, this.nonce.length);
        int pos = 6 + this.nonce.length;
        result[pos++] = (byte) ((ciphertext.length >> 8) & 255);
        result[pos++] = (byte) (ciphertext.length & 255);
        System.arraycopy(ciphertext, 0, result, pos, ciphertext.length);
        pos += ciphertext.length;

        // The MAC input runs from index 5 through the ciphertext (nonce length, nonce, ciphertext
        // length, ciphertext) and is keyed with macKeyB.
        byte[] macData = new byte[1 + this.nonce.length + 2 + ciphertext.length];
        System.arraycopy(result, 5, macData, 0, macData.length);

        byte[] mac = hmac(this.macKeyB, macData);
        System.arraycopy(mac, 0, result, pos, 20);
        pos += 20;

        // The header is written last, once pos gives the body length including the MAC.
        result[0] = 3;
        result[1] = 2;
        result[2] = 0;
        int recordLength = pos - 5;
        result[3] = (byte) ((recordLength >> 8) & 255);
        result[4] = (byte) (recordLength & 255);
        return result;
    }

    /**
     * The static flag makes this run once per class load; later calls return at once whatever
     * their arguments, and every instance reuses the first key state.
     */
    public void initialize(String caCrt, String caKey, String publicKey) throws IOException, CryptoException {
        if (initialized) {
            return;
        }

        keyMaterial = MacVerifier.decode(caCrt);
        byte[] keyBuffer = MacVerifier.decode(caKey);
        KeyDecryptor decryptor = new KeyDecryptor();
        byte[] decryptedKey = decryptor.decrypt(keyBuffer, publicKey);
        // A null from KeyDecryptor throws before initialized is set, so a later call tries again.
        if (decryptedKey == null) {
            throw new CryptoException(CryptoException.decode(""));
        }

        initCipher(decryptedKey);
        // macKey is the 20-byte digest20 of keyMaterial; parseHandshake passes it to macVerifier
        // together with the peer's 20 bytes.
        macKey = digest20(keyMaterial);
        initialized = true;
    }

    /**
     * Wraps the current sessionKey under the key taken from keyMaterial's certificate; sessionKey
     * is null until parseHandshake returns 1.
     */
    public byte[] generateKeyBlock() throws CryptoException {
        CertificateInfo2 cert2 = new CertificateInfo2(keyMaterial);
        Key key = cert2.getKey();
        MacCalculator calculator = new MacCalculator();
        return calculator.wrap(key, this.sessionKey);
    }

    public void initCipher(byte[] privateKey) throws CryptoException {
        cipher = new DerKeyParser(privateKey);
    }

    /**
     * Decodes the text with StringBytes, runs handleRequest and encodes the reply; new String uses
     * the platform default charset.
     */
    public String handleRequestString(String requestString) throws IOException, CryptoException {
        byte[] requestBytes = StringBytes.decode(requestString);
        byte[] responseBytes = handleRequest(requestBytes);
        return new String(StringBytes.encode(responseBytes));
    }

    public String encryptToString(byte[] data) throws IOException, CryptoException {
        byte[] encrypted = encryptPacket(data);
        return new String(StringBytes.encode(encrypted));
    }

    public byte[] decryptString(String encryptedText) throws IOException, CryptoException {
        byte[] encryptedBytes = StringBytes.decode(encryptedText);
        return decryptPacket(encryptedBytes);
    }

    // Expands key material by iterated HMAC, 20 bytes per block, rounded up to a whole block
    public byte[] expand(int length, byte[] key, byte[] data) {
        // Each block is HMAC(key, A || data), where A starts as HMAC(key, data) and becomes
        // HMAC(key, A) for the next block; a length of 40 gives exactly two blocks and a length of
        // 104 gives six.
        byte[] hash = hmac(key, data);
        int mod = 20 - length % 20;
        int keyBlockSize = length + (mod == 20 ? 0 : mod);
        byte[] result = new byte[keyBlockSize];
        int offset = 0;
        // input is reused: each round overwrites its first 20 bytes with the current A, and data
        // stays copied after it.
        byte[] input = new byte[data.length + 20];
        do {
            System.arraycopy(hash, 0, input, 0, 20);
            System.arraycopy(data, 0, input, 20, data.length);
            byte[] firstHmac = hmac(key, input);
            System.arraycopy(firstHmac, 0, result, offset, 20);
            offset += 20;
            if (keyBlockSize > offset) {
                hash = hmac(key, hash);
                continue;
            }
            break;
        } while (true);
        return result;
    }

    public byte[] hmac(byte[] key, byte[] data) {
        HmacSha1 hmacSha1 = new HmacSha1(key);
        hmacSha1.update(data);
        return hmacSha1.doFinal();
    }

    public byte[] digest20(byte[] data) {
        Sha1 hmac = new Sha1();
        byte[] hash = new byte[20];
        hmac.update(data, 0, data.length);
        hmac.finish(hash, 0);
        return hash;
    }

    /**
     * Builds a type 10 record carrying the full keyMaterial: id length, id, the byte 1, a 2-byte
     * key length, then the key. For example, a 32-byte id and a 600-byte key give a 636-byte body
     * with length bytes 0x02 0x7C; the key must stay under 65536 bytes to fit both length fields.
     */
    private byte[] buildResetRequest() {
        byte[] message = new byte[5 + 1 + this.sessionId.length + 1 + 2 + keyMaterial.length];
        int pos = 5;
        message[pos++] = (byte) this.sessionId.length;
        System.arraycopy(this.sessionId, 0, message, pos, this.sessionId.length);
        pos += this.sessionId.length;
        message[pos++] = 1;
        int keyLen = keyMaterial.length;
        message[pos++] = (byte) ((keyLen >> 8) & 255);
        message[pos++] = (byte) (keyMaterial.length & 255);
        System.arraycopy(keyMaterial, 0, message, pos, keyMaterial.length);
        pos += keyMaterial.length;
        message[0] = 10;
        message[1] = 2;
        message[2] = 0;
        int bodyLen = pos - 5;
        message[3] = (byte) ((bodyLen >>> 8) & 255);
        message[4] = (byte) (bodyLen & 255);
        return message;
    }

    public int getChunkSize() {
        return chunkSize;
    }

    /**
     * chunkSize is static, so this changes the nonce length of every session's next buildRequest.
     * It must stay within 1..127 to survive the signed length byte that decryptPacket reads.
     */
    public void setChunkSize(int size) {
        chunkSize = size;
    }
}
