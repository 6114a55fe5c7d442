/*
 * Adds file and format entry points on top of SecureEnvelope. They read certificate and key files
 * from a directory or from explicit paths, call the inherited builders (encryptTimed for
 * timestamped signed data, wrapWithPrefix for data encrypted to a certificate, unwrapData for the
 * reverse), and return raw bytes, lowercase hex or Base64 text. The two loading constructors
 * decrypt a key file once per class load, guarded by the static initialized flag, and pass it to
 * loadPrivateKey, whose static key the unwrap methods need.
 */
package com.dalleria.mvaccine.crypto;

import java.io.IOException;

public final class SignerService extends SecureEnvelope {
    static final String KEY_FILE = "signPri.key";
    static final String CERT_FILE = "signCert.der";
    /**
     * The two-argument constructor puts this between the directory and KEY_FILE, instead of the
     * "/" used elsewhere.
     */
    static final String baseDir = System.getProperty(ProtocolSocket.decode(""));
    static boolean initialized = false;

    public byte[] signInDirectory(byte[] target, String dirPath, String timestamp) throws IOException, ChannelException {
        String certPath = new StringBuilder(String.valueOf(dirPath)).append("/").append(CERT_FILE).toString();
        String keyPath = new StringBuilder(String.valueOf(dirPath)).append("/").append(KEY_FILE).toString();
        // The argument order follows encryptTimed: the certificate file fills its key slot and the
        // key file fills its signature slot, which SignatureManager signs with the timestamp's
        // bytes; timestamp must not be null because encryptTimed calls getBytes on it before any
        // check.
        return encryptTimed(target, ByteUtil.readFile(certPath), ByteUtil.readFile(keyPath), timestamp);
    }

    public byte[] encryptInDirectory(byte[] target, String dirPath, String password, String timestamp) throws IOException, ChannelException {
        String certPath = new StringBuilder(String.valueOf(dirPath)).append("/").append(CERT_FILE).toString();
        String keyPath = new StringBuilder(String.valueOf(dirPath)).append("/").append(KEY_FILE).toString();
        byte[] certBytes = ByteUtil.readFile(certPath);
        byte[] keyBytes = ByteUtil.readFile(keyPath);
        return buildSignedBlob(target, certBytes, keyBytes, password, timestamp);
    }

    public String signInDirectoryToHex(byte[] target, String dirPath, String timestamp) throws IOException, ChannelException {
        byte[] signed = signInDirectory(target, dirPath, timestamp);
        return Hex.toLowerHex(signed);
    }

    public byte[] encryptInDirectoryNoTag(byte[] target, String dirPath, String password) throws IOException, ChannelException {
        return encryptInDirectory(target, dirPath, password, null);
    }

    public byte[] encryptFromFiles(byte[] target, String certPath, String keyPath, String timestamp) throws IOException, ChannelException {
        byte[] certBytes = ByteUtil.readFile(certPath);
        byte[] keyBytes = ByteUtil.readFile(keyPath);
        return encryptTimed(target, certBytes, keyBytes, timestamp);
    }

    // Layout: 0x01, payload length (2 bytes), payload, signature length (2 bytes), signature
    public byte[] buildSignedBlob(byte[] payload, byte[] certBytes, byte[] keyBytes, String password, String timestamp) throws IOException, ChannelException {
        Signer signer = new Signer();
        // The session here is whatever the most recent encryptTimed call on this object stored,
        // and it is unset until such a call has run.
        byte[] signature = signer.sign(certBytes, session, timestamp);
        // One marker byte plus two 2-byte lengths: a 300-byte payload and a 128-byte signature
        // give 433 bytes, with the payload length stored as 0x01 0x2C.
        byte[] result = new byte[payload.length + 5 + signature.length];
        int offset = 0;
        result[offset++] = (byte) 1;
        // Lengths are stored big-endian and masked to 16 bits, so only values up to 65535 are
        // represented.
        result[offset++] = (byte) (payload.length >>> 8 & 255);
        result[offset++] = (byte) (payload.length & 255);
        System.arraycopy(payload, 0, result, offset, payload.length);
        offset += payload.length;
        result[offset++] = (byte) (signature.length >>> 8 & 255);
        result[offset++] = (byte) (signature.length & 255);
        System.arraycopy(signature, 0, result, offset, signature.length);
        offset += signature.length;
        return result;
    }

    public String signToHex(byte[] target, String certPath, String keyPath, String timestamp) throws IOException, ChannelException {
        byte[] signed = encryptFromFiles(target, certPath, keyPath, timestamp);
        return Hex.toLowerHex(signed);
    }

    public SignerService(String dirPath, String keyPath, String timestamp) throws IOException, ChannelException {
        // Once any constructor has loaded a key, later ones skip loading, so the first key file
        // read stays in use for every instance.
        if (!initialized) {
            byte[] keyBytes = ByteUtil.readFile(keyPath);
            SignatureManager sigMgr = new SignatureManager();
            byte[] privateKey = sigMgr.decryptPrivateKey(keyBytes, timestamp);
            // A null result leaves initialized false, so the next construction tries again.
            if (privateKey == null) {
                throw new ChannelException(ProtocolSocket.decode(""));
            }
            loadPrivateKey(privateKey);
            initialized = true;
        }
    }

    public String signToText(byte[] target, String certPath, String keyPath, String timestamp) throws IOException, ChannelException {
        byte[] signed = encryptFromFiles(target, certPath, keyPath, timestamp);
        byte[] base64 = Base64Codec.encode(signed);
        return new String(base64);
    }

    public String decryptToText(byte[] encrypted, String dirPath, String timestamp) throws IOException, ChannelException {
        byte[] signed = signInDirectory(encrypted, dirPath, timestamp);
        // Returns Base64 of signInDirectory's output, and no decryption happens here.
        byte[] decoded = Base64Codec.encode(signed);
        return new String(decoded);
    }

    public SignerService(String dirPath, String timestamp) throws IOException, ChannelException {
        if (!initialized) {
            String keyPath = new StringBuilder(String.valueOf(dirPath)).append(baseDir).append(KEY_FILE).toString();
            byte[] keyBytes = ByteUtil.readFile(keyPath);
            SignatureManager sigMgr = new SignatureManager();
            byte[] privateKey = sigMgr.decryptPrivateKey(keyBytes, timestamp);
            if (privateKey == null) {
                throw new ChannelException(ConfigStrings.decode(""));
            }
            loadPrivateKey(privateKey);
            initialized = true;
        }
    }

    /**
     * Takes hex text as bytes and decodes it before the same null-checked unwrap that
     * decodeHexChecked uses.
     */
    public byte[] unwrapHexBytes(byte[] hexBytes) throws ChannelException {
        byte[] act = Hex.decodeBytes(hexBytes);
        return unwrapChecked(act);
    }

    public String signToTextWithKey(byte[] berData, byte[] certDer) throws ChannelException {
        // Encrypts berData for the holder of certDer: fresh random 16-byte values drive AES, and
        // one of them is RSA-encrypted with the certificate's public key.
        byte[] signed = wrapWithPrefix(berData, certDer);
        byte[] base64 = Base64Codec.encode(signed);
        return new String(base64);
    }

    public byte[] encryptBytes(byte[] berData, byte[] signature, byte[] challenge, String timezone) throws ChannelException {
        // The arguments shift into encryptTimed's slots: signature is parsed as a certificate, and
        // challenge is what SignatureManager signs.
        return encryptTimed(berData, signature, challenge, timezone);
    }

    /**
     * unwrapData needs the static key set by loadPrivateKey and throws without it.
     */
    public byte[] unwrapChecked(byte[] berData) throws ChannelException {
        if (berData == null) {
            throw new ChannelException(ConfigStrings.decode(""));
        }
        return unwrapData(berData);
    }

    public String encryptToText(byte[] berData, byte[] signature, byte[] challenge, String timezone) throws ChannelException {
        byte[] encrypted = encryptBytes(berData, signature, challenge, timezone);
        byte[] base64 = Base64Codec.encode(encrypted);
        return new String(base64);
    }

    public byte[] signBytes(byte[] berData, byte[] signature) throws ChannelException {
        return wrapWithPrefix(berData, signature);
    }

    public byte[] decodeHexChecked(String hex) throws ChannelException {
        byte[] decoded = Hex.decode(hex);
        return unwrapChecked(decoded);
    }

    public String signToHexWithKey(byte[] berData, byte[] certDer) throws ChannelException {
        byte[] signed = wrapWithPrefix(berData, certDer);
        return Hex.toLowerHex(signed);
    }

    public String encryptToHex(byte[] berData, byte[] signature, byte[] challenge, String timezone) throws ChannelException {
        byte[] encrypted = encryptBytes(berData, signature, challenge, timezone);
        return Hex.toLowerHex(encrypted);
    }

    /**
     * Loads no key, so unwraps fail unless another constructor has already loaded one.
     */
    public SignerService() {
    }
}
