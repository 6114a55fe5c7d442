/*
 * Implements the client side of a record-based secure channel. buildClientHello sends a random
 * value, the SHA-1 digest of the server key and, when a server key is set, a 48-byte seed wrapped
 * with that key. parseServerResponse then either stores a certificate key and returns -100, or
 * reads the server hello, derives six session keys from the seed, verifies the server's Finished
 * HMAC and returns 1. After that, encrypt and decrypt frame each message with a sequence number,
 * length and padding, block-encrypt it, and authenticate the record with HMAC-SHA1. The fields
 * carry state between calls: seed and handshakeBlob from the hello are read while parsing the
 * response, and sessionId plus the session keys are read for every record.
 */
package com.dalleria.mvaccine.crypto;

import com.solrelia.smartmedic.core.AutoConnections;

import java.io.IOException;
import java.util.Arrays;

/**
 * 커스텀 보안 채널 클라이언트.
 *
 * 핸드셰이크 프로토콜:
 *   1. Client → Server: HELLO (랜덤 + 인증서 다이제스트 + 공개키로 감싼 시드)
 *   2. Server → Client: 인증서 응답 또는 HELLO 응답 (session ID + Finished HMAC)
 *
 * 세션 키 파생: HMAC 기반 확장 → 104바이트
 *   → MAC 키 20 + 20, 암호 키 16 + 16, IV 16 + 16
 */
public final class SecureChannel {

    /**
     * encrypt rejects plaintexts of 32768 bytes or more.
     */
    private static final int MAX_PACKET_SIZE = 0x8000;
    private static final int BLOCK_SIZE = 16;
    private static final int HMAC_SIZE = 20;
    private static final int RANDOM_SIZE = 20;
    /**
     * This is the size of the random seed that is sent wrapped in the hello and later keys the
     * session-key expansion.
     */
    private static final int SESSION_KEY_SIZE = 48;

    // --- 핸드셰이크 상태 ---
    public byte[] rawKey = null;        // 서버 raw 키
    /**
     * This is sent in the hello, and buildClientHello zero-fills it when no server key is set.
     */
    public byte[] digest = null;        // SHA1(rawKey)
    public byte[] seed = null;          // 48 random bytes
    /**
     * This holds the hello body without its 5-byte record header. parseServerResponse hashes it
     * together with the server reply, so buildClientHello must run first on the same instance.
     */
    public byte[] handshakeBlob = null; // 보낸 HELLO 본문 (Finished 검증용)

    // --- 세션 상태 ---
    public byte[] sessionId;
    public byte[] clientMacKey = null;
    public byte[] serverMacKey = null;
    public byte[] encryptionKey = null;
    public byte[] decryptionKey = null;
    public byte[] encryptionIv = null;
    public byte[] decryptionIv = null;
    /**
     * sendSequence is incremented before use, so the first record carries 1. receiveSequence holds
     * the last accepted server number, and only strictly larger values pass.
     */
    public int sendSequence = 0;
    public int receiveSequence = 0;

    public SecureChannel(byte[] key) {
        this.rawKey = new byte[key.length];
        // The caller's array is copied, so later changes to it do not alter the key that a
        // certificate response is compared against.
        System.arraycopy(key, 0, rawKey, 0, key.length);
    }

    // ===================== 핸드셰이크 메시지 파서 =====================

    public int parseServerResponse(byte[] raw) throws IOException, CryptoException {
        // Every record starts with a 5-byte header: a type byte, 0x02, an unchecked byte, then a
        // big-endian body length. This check also requires at least one body byte.
        if (raw == null || raw.length < 6) {
            throw new CryptoException(AutoConnections.decodeString(""));
        }
        byte recordType = raw[0];

        if (raw[1] != 0x2) {
            throw new CryptoException(CryptoException.decodeString(""));
        }

        // For example, length bytes 0x01 0x2C give 300, so raw must hold at least 305 bytes.
        int totalLength = ((raw[3] & 0xFF) << 8) | (raw[4] & 0xFF);
        if (totalLength + 5 > raw.length) {
            throw new CryptoException(AutoConnections.decodeString(""));
        }

        // --- 인증서 응답 ---
        if (recordType == 0xa) {
            // raw[5] counts bytes skipped before the certificate block. For example, a value of 4
            // puts the certificate type byte at index 10, followed by two length bytes and the
            // key.
            int certOffset = raw[5] + 6;
            if (certOffset < 0 || certOffset + 3 > raw.length) {
                throw new CryptoException(CryptoException.decodeString(""));
            }
            int certType = raw[certOffset++];

            if (certType != 0x1) {
                throw new CryptoException(CryptoException.decodeString(""));
            }

            int certLen = ((raw[certOffset++] & 0xFF) << 8) | (raw[certOffset++] & 0xFF);
            if (certLen > raw.length - certOffset) {
                throw new CryptoException(CryptoException.decodeString(""));
            }
            byte[] certKey = new byte[certLen];
            System.arraycopy(raw, certOffset, certKey, 0, certLen);
            // If a key was passed to the constructor, the certificate must carry exactly those
            // bytes; otherwise the received key is adopted.
            if (this.rawKey != null && !Arrays.equals(this.rawKey, certKey)) {
                throw new CryptoException(CryptoException.decodeString(""));
            }
            this.rawKey = certKey;

            // SHA1(rawKey)의 digest 계산
            this.digest = sha1(this.rawKey);

            // 인증서 파싱
            CertificateParser parser = new CertificateParser(this.rawKey);
            parser.parse();

            // -100 signals that a certificate came back instead of a server hello, and no session
            // keys have been set.
            return -100;
        }

        // 0x2 = ServerHello
        if (recordType != 0x2) {
            throw new CryptoException(
                    new StringBuilder()
                    .insert(0, AutoConnections.decodeString(""))
                    .append(recordType)
                    .append(CryptoException.decodeString(""))
                    .toString());
        }

        // --- 핸드셰이크 내부 버전 확인 ---
        int innerVersion = raw[5];
        if (innerVersion != 0x2) {
            throw new CryptoException(new StringBuilder()
                    .insert(0, CryptoException.decodeString(""))
                    .append(raw[5])
                    .toString());
        }

        if (raw.length < 8) {
            throw new CryptoException(AutoConnections.decodeString(""));
        }
        int randomLen = raw[7] & 0xFF;
        // The session ID length byte sits right after the random. With a 20-byte random, raw[7] is
        // 20 and the ID length is at index 28.
        int idOffset = randomLen + 1 + 7;
        if (idOffset >= raw.length) {
            throw new CryptoException(AutoConnections.decodeString(""));
        }

        // --- 세션 ID ---
        int idLen = raw[idOffset] & 0xFF;
        if (idLen > raw.length - idOffset - 1) {
            throw new CryptoException(AutoConnections.decodeString(""));
        }
        this.sessionId = new byte[idLen];
        System.arraycopy(raw, idOffset + 1, this.sessionId, 0, idLen);
        // seedDataLen counts from raw[7] through the end of the session ID: the random length
        // byte, the random, the ID length byte and the ID. With a 20-byte random and a 16-byte ID,
        // that is 38 bytes.
        int seedDataLen = randomLen + 1 + (this.sessionId.length + 1);
        int finishedOffset = idOffset + (this.sessionId.length + 1);

        // --- Finished 메시지: [0x01][0x21][0x00][데이터:20][hmac:20] ---
        if (finishedOffset + 3 + HMAC_SIZE * 2 > raw.length) {
            throw new CryptoException(AutoConnections.decodeString(""));
        }
        if (raw[finishedOffset] != 0x1 || raw[finishedOffset + 1] != 0x21 || raw[finishedOffset + 2] != 0x0) {
            throw new CryptoException(AutoConnections.decodeString(""));
        }
        int finishedDataOffset = finishedOffset + 3;

        // 키 파생 입력 = raw[7..] (랜덤 + 세션 ID) + Finished 데이터 20바이트
        byte[] keySeed = new byte[seedDataLen + HMAC_SIZE];
        // Continuing the example, 38 bytes from raw plus 20 Finished data bytes make a 58-byte
        // keySeed.
        System.arraycopy(raw, 7, keySeed, 0, seedDataLen);
        int macOffset = finishedDataOffset + HMAC_SIZE;
        System.arraycopy(raw, finishedDataOffset, keySeed, seedDataLen, HMAC_SIZE);

        // 핸드셰이크 다이제스트 = SHA1(handshakeBlob + raw[5:macOffset])
        byte[] handshakeHash = new byte[handshakeBlob.length + macOffset - 5];
        System.arraycopy(handshakeBlob, 0, handshakeHash, 0, handshakeBlob.length);
        System.arraycopy(raw, 5, handshakeHash, handshakeBlob.length,
                macOffset - 5);
        byte[] computedDigest = sha1(handshakeHash);

        // 서버 Finished HMAC 추출
        byte[] serverFinished = new byte[HMAC_SIZE];
        System.arraycopy(raw, macOffset, serverFinished, 0, HMAC_SIZE);

        // --- 세션 키 파생 → 104 바이트 ---
        byte[] sessionKey = expandKeyMaterial(0x68, hmac(this.seed, keySeed), keySeed);

        // 세션 키 슬라이스: MAC 20 + 20, 키 16 + 16, IV 16 + 16
        this.clientMacKey = new byte[HMAC_SIZE];
        this.serverMacKey = new byte[HMAC_SIZE];
        this.encryptionKey = new byte[BLOCK_SIZE];
        this.decryptionKey = new byte[BLOCK_SIZE];
        this.encryptionIv = new byte[BLOCK_SIZE];
        this.decryptionIv = new byte[BLOCK_SIZE];

        System.arraycopy(sessionKey, 0, this.clientMacKey, 0, HMAC_SIZE);
        System.arraycopy(sessionKey, HMAC_SIZE, this.serverMacKey, 0, HMAC_SIZE);
        System.arraycopy(sessionKey, HMAC_SIZE * 2, this.encryptionKey, 0, BLOCK_SIZE);
        System.arraycopy(sessionKey, HMAC_SIZE * 2 + BLOCK_SIZE, this.decryptionKey, 0, BLOCK_SIZE);
        System.arraycopy(sessionKey, HMAC_SIZE * 2 + BLOCK_SIZE * 2, this.encryptionIv, 0, BLOCK_SIZE);
        System.arraycopy(sessionKey, HMAC_SIZE * 2 + BLOCK_SIZE * 3, this.decryptionIv, 0, BLOCK_SIZE);

        // 시퀀스 카운터 초기화
        this.sendSequence = 0;
        this.receiveSequence = 0;

        // 서버 Finished 검증
        byte[] expectedFinished = hmac(this.serverMacKey, computedDigest);
        for (int i = 0; i < 20; i++) {
            if (serverFinished[i] != expectedFinished[i]) {
                throw new CryptoException(CryptoException.decodeString(""));
            }
        }

        return 0x1;
    }

    public SecureChannel() {
    }

    // ===================== 암호화 / 복호화 =====================

    public byte[] encrypt(byte[] plaintext) throws IOException, CryptoException {
        if (plaintext == null || plaintext.length == 0) {
            throw new CryptoException(AutoConnections.decodeString(""));
        }
        if (plaintext.length >= MAX_PACKET_SIZE) {
            throw new CryptoException(CryptoException.decodeString(""));
        }

        // 시퀀스 번호 + 길이 + 평문 + 패딩
        int paddingLen = BLOCK_SIZE - ((plaintext.length + 2 + 4) % BLOCK_SIZE);
        byte[] withHeader = new byte[plaintext.length + 4 + 2 + paddingLen];

        // 시퀀스 byte[0-3] (4바이트 빅엔디안)
        this.sendSequence++;
        // The sequence is written big-endian, which is how decrypt reads it back on the other
        // side.
        withHeader[0] = (byte) ((this.sendSequence >> 24) & 0xFF);
        withHeader[1] = (byte) ((this.sendSequence >> 16) & 0xFF);
        withHeader[2] = (byte) ((this.sendSequence >> 8) & 0xFF);
        withHeader[3] = (byte) (this.sendSequence & 0xFF);

        // 길이 byte[4-5]
        withHeader[4] = (byte) ((plaintext.length >> 8) & 0xFF);
        withHeader[5] = (byte) (plaintext.length & 0xFF);

        // 평문 복사
        System.arraycopy(plaintext, 0, withHeader, 6, plaintext.length);

        // 패딩
        for (int i = 0; i < paddingLen; i++) {
            withHeader[plaintext.length + 4 + 2 + i] = (byte) paddingLen;
        }

        // 블록 암호화
        byte[] encrypted = new BlockCipher().encrypt(withHeader, this.encryptionIv, this.encryptionKey);

        // 와이어: [0x03 0x02 0x00] [길이:2] [세션id길이:1] [세션id:N] [암호문길이:2] [암호문] [MAC:20]
        byte[] packet = new byte[3 + 2 + 1 + this.sessionId.length + 2 + encrypted.length + HMAC_SIZE];
        int off = 5; // 헤더 건너뜀

        packet[off++] = (byte) this.sessionId.length;
        System.arraycopy(this.sessionId, 0, packet, off, this.sessionId.length);
        off += this.sessionId.length;
        packet[off++] = (byte) ((encrypted.length >> 8) & 0xFF);
        packet[off++] = (byte) (encrypted.length & 0xFF);
        System.arraycopy(encrypted, 0, packet, off, encrypted.length);
        off += encrypted.length;

        // MAC = HMAC(clientMacKey, packet[5:off])
        byte[] macData = new byte[1 + this.sessionId.length + 2 + encrypted.length];
        System.arraycopy(packet, 5, macData, 0, macData.length);
        byte[] mac = hmac(this.clientMacKey, macData);
        System.arraycopy(mac, 0, packet, off, HMAC_SIZE);
        off += HMAC_SIZE;

        // 버전 바이트 + 길이 채우기
        packet[0] = 0x3;
        packet[1] = 0x2;
        packet[2] = 0;
        // The length field excludes the 5-byte header. In the 68-byte example, off reaches 68 and
        // 63 is written.
        off -= 5;
        packet[3] = (byte) ((off >> 8) & 0xFF);
        packet[4] = (byte) (off & 0xFF);

        return packet;
    }

    public String encryptToString(byte[] plaintext) throws IOException, CryptoException {
        byte[] encrypted = encrypt(plaintext);
        // The record is returned as text via StringBytes.encode. The String overloads of
        // parseServerResponse and decryptString decode with StringBytes.decode.
        return new String(StringBytes.encode(encrypted));
    }

    // ===================== 핸드셰이크 Hello 생성 =====================

    public byte[] buildClientHello() throws IOException, CryptoException {
        PseudoRandomGenerator rng = new PseudoRandomGenerator();
        byte[] certKey = null;

        // With a server key, a fresh 48-byte seed is drawn and wrapped for the hello. Without one,
        // the digest is zero-filled and only a zero length byte follows it.
        if (this.rawKey != null) {
            // digest 계산, 48바이트 시드 생성
            this.digest = sha1(this.rawKey);
            this.seed = rng.nextBytes(SESSION_KEY_SIZE);
            certKey = this.unwrapRawKey();
        } else {
            if (this.digest == null) {
                this.digest = new byte[HMAC_SIZE];
            }
            for (int i = 0; i < HMAC_SIZE; i++) {
                this.digest[i] = 0;
            }
        }

        // The length is 5 header bytes, 3 version bytes, 20 random, 4 marker bytes, 20 digest, 1
        // length byte and the wrapped seed. For example, a 128-byte wrapped seed gives 181.
        int helloLen = 5 + 3 + RANDOM_SIZE + 4 + HMAC_SIZE + 1 + (certKey != null ? certKey.length : 0);
        byte[] buf = new byte[helloLen];
        int off = 5;

        // 버전
        buf[off++] = 0x2;
        buf[off++] = 0x0;
        buf[off++] = RANDOM_SIZE;

        // 랜덤 20바이트
        byte[] randomBytes = rng.nextBytes(RANDOM_SIZE);
        System.arraycopy(randomBytes, 0, buf, off, RANDOM_SIZE);
        off += RANDOM_SIZE;

        // 인증서 다이제스트 블록
        buf[off++] = 0x1;
        buf[off++] = 0x1;
        buf[off++] = 0x21;
        buf[off++] = 0x0;
        System.arraycopy(this.digest, 0, buf, off, HMAC_SIZE);
        off += HMAC_SIZE;

        if (certKey != null) {
            buf[off++] = (byte) certKey.length;
            System.arraycopy(certKey, 0, buf, off, certKey.length);
        } else {
            buf[off++] = 0;
        }

        // 핸드셰이크 blob 저장
        this.handshakeBlob = new byte[helloLen - 5];
        System.arraycopy(buf, 5, this.handshakeBlob, 0, this.handshakeBlob.length);

        // 와이어 헤더
        buf[0] = 0x1;
        buf[1] = 0x2;
        buf[2] = 0;
        buf[3] = (byte) ((helloLen - 5 >>> 8) & 0xFF);
        buf[4] = (byte) ((helloLen - 5) & 0xFF);

        return buf;
    }

    /** 서버 인증서의 공개키로 시드를 감싼다. */
    private byte[] unwrapRawKey() throws CryptoException {
        // The stored server key is parsed into a public key on each call, and MacCalculator's
        // output over seed is what the hello carries after its length byte.
        Key pubKey = new CertificateInfo2(this.rawKey).getPublicKey();
        return new MacCalculator().calculate(pubKey, this.seed);
    }

    private byte[] expandKeyMaterial(int totalLen, byte[] hmacKey, byte[] input) {
        byte[] seedHmac = hmac(hmacKey, input);
        // The target is rounded up to whole 20-byte HMAC outputs. For example, 104 gets extra 16
        // and becomes 120, which takes six rounds, while a multiple of 20 stays as is.
        int extra = HMAC_SIZE - (totalLen % HMAC_SIZE);
        totalLen += extra == HMAC_SIZE ? 0 : extra;
        byte[] result = new byte[totalLen];
        byte[] iterInput = new byte[HMAC_SIZE + input.length];
        int off = 0;
        // Each round HMACs the running value joined with input, then re-hashes the running value,
        // following the TLS P_hash pattern with HMAC-SHA1.
        for (;;) {
            System.arraycopy(seedHmac, 0, iterInput, 0, HMAC_SIZE);
            System.arraycopy(input, 0, iterInput, HMAC_SIZE, input.length);
            byte[] chunk = hmac(hmacKey, iterInput);
            System.arraycopy(chunk, 0, result, off, HMAC_SIZE);
            off += HMAC_SIZE;
            if (totalLen <= off) break;
            seedHmac = hmac(hmacKey, seedHmac);
        }
        return result;
    }

    // ===================== HMAC 헬퍼 =====================

    public byte[] hmac(byte[] key, byte[] data) {
        // A new HMAC-SHA1 instance is built per call, so separate calls share no state.
        HmacSha1 h = new HmacSha1(key);
        h.update(data);
        return h.doFinal();
    }

    private byte[] sha1(byte[] data) {
        Sha1 sh = new Sha1();
        byte[] h = new byte[20];
        sh.update(data, 0, data.length);
        sh.doFinal(h, 0);
        return h;
    }

    public int parseServerResponse(String hex) throws IOException, CryptoException {
        return parseServerResponse(StringBytes.decode(hex));
    }

    // ===================== 복호화 =====================

    public byte[] decrypt(byte[] packet) throws IOException, CryptoException {
        // Checks run in a fixed order: header, session ID, MAC, then decryption. A record with a
        // bad MAC is therefore rejected before anything is decrypted.
        if (packet == null || packet.length < 6) {
            throw new CryptoException(AutoConnections.decodeString(""));
        }

        // 레코드 타입
        if (packet[0] != 0x3) {
            throw new CryptoException(CryptoException.decodeString(""));
        }
        if (packet[1] != 0x2) {
            throw new CryptoException(AutoConnections.decodeString(""));
        }

        int recordLen = ((packet[3] & 0xFF) << 8) | (packet[4] & 0xFF);
        // The length must match the array exactly, so each call takes exactly one whole record.
        if (recordLen + 5 != packet.length) {
            throw new CryptoException(CryptoException.decodeString(""));
        }

        // 세션 ID 검증
        int sessionIdLen = packet[5];
        if (this.sessionId.length != sessionIdLen) {
            throw new CryptoException(AutoConnections.decodeString(""));
        }
        // This guarantees the body holds the ID, the 2-byte ciphertext length and the MAC before
        // any of them are read.
        if (recordLen < 1 + sessionIdLen + 2 + HMAC_SIZE) {
            throw new CryptoException(CryptoException.decodeString(""));
        }
        for (int i = 0; i < sessionIdLen; i++) {
            if (packet[6 + i] != this.sessionId[i]) {
                throw new CryptoException(CryptoException.decodeString(""));
            }
        }
        int off = sessionIdLen + 6;

        // MAC 검증
        int macDataLen = recordLen - HMAC_SIZE;
        byte[] macData = new byte[macDataLen];
        System.arraycopy(packet, 5, macData, 0, macData.length);
        byte[] expectedMac = hmac(this.serverMacKey, macData);
        for (int i = 0; i < HMAC_SIZE; i++) {
            if (expectedMac[i] != packet[5 + macData.length + i]) {
                throw new CryptoException(AutoConnections.decodeString(""));
            }
        }

        // 암호화된 페이로드
        int payloadLen = ((packet[off++] & 0xFF) << 8) | (packet[off++] & 0xFF);
        // The payload must fit between its length field and the trailing MAC.
        if (payloadLen > packet.length - HMAC_SIZE - off) {
            throw new CryptoException(CryptoException.decodeString(""));
        }
        byte[] payload = new byte[payloadLen];
        System.arraycopy(packet, off, payload, 0, payloadLen);

        // 블록 복호화
        byte[] plaintext = new BlockCipher().decrypt(payload, this.decryptionIv, this.decryptionKey);

        // 패딩 검증
        if (plaintext == null || plaintext.length < 6) {
            throw new CryptoException(CryptoException.decodeString(""));
        }
        // Only the last byte's size is checked; the returned length comes from the inner length
        // field, so the padding is never copied out.
        if (plaintext[plaintext.length - 1] > BLOCK_SIZE) {
            throw new CryptoException(
                    new StringBuilder()
                    .insert(0, CryptoException.decodeString(""))
                    .append(plaintext[plaintext.length - 1])
                    .toString());
        }

        // 시퀀스 검증
        int seq = 0;
        for (int i = 0; i < 4; i++) {
            seq = (seq << 8) | (plaintext[i] & 0xFF);
        }
        if (seq <= this.receiveSequence) {
            throw new CryptoException(AutoConnections.decodeString(""));
        }
        this.receiveSequence = seq;

        // 데이터 추출
        int dataLen = ((plaintext[4] & 0xFF) << 8) | (plaintext[5] & 0xFF);
        if (dataLen > plaintext.length - 6) {
            throw new CryptoException(AutoConnections.decodeString(""));
        }
        byte[] result = new byte[dataLen];
        System.arraycopy(plaintext, 6, result, 0, dataLen);
        return result;
    }

    // ===================== 응답 처리 =====================

    public byte[] appendWrapped(byte[] lengthPrefix, byte[] data, byte[] pemKey) throws IOException,
            CryptoException {
        // The data is wrapped with the public key from pemKey through MacCalculator. The result is
        // returned after lengthPrefix, which is copied exactly as given.
        Key pubKey = new CertificateInfo2(pemKey).getPublicKey();
        byte[] wrapped = new MacCalculator().calculate(pubKey, data);

        byte[] result = new byte[lengthPrefix.length + wrapped.length];
        System.arraycopy(lengthPrefix, 0, result, 0, lengthPrefix.length);
        System.arraycopy(wrapped, 0, result, 0 + lengthPrefix.length, wrapped.length);
        return result;
    }

    public byte[] decryptString(String hex) throws IOException, CryptoException {
        return decrypt(StringBytes.decode(hex));
    }
}
