package com.dalleria.mvaccine.crypto;

public class SecureEnvelope {
   CryptoSession session;
   public byte[] result;
   public long signDuration;
   public BerCodec derReader;
   private byte[] iv;
   private byte[] key;
   int headerEnabled;
   private static KeyHolder privateKey;

   public SecureEnvelope() {
      this.signDuration = 0L;
      this.derReader = new BerCodec();
      this.iv = null;
      this.key = null;
      this.headerEnabled = 1;
   }

   public byte[] buildPacket(byte[] berData) throws ChannelException {
      byte[] header = this.headerBytes(ErrorCodes.RESULT_ZERO);
      byte[] certPart = this.combineParts(berData);
      byte[] suffix = OidConstants.rsaOidAlias;
      byte[] encrypted = this.encryptWithSessionKey(berData);
      byte[] body = new byte[header.length + certPart.length + suffix.length + encrypted.length];
      System.arraycopy(header, ErrorCodes.RESULT_ZERO, body, ErrorCodes.RESULT_ZERO, header.length);
      int offset = 0 + header.length;
      System.arraycopy(certPart, ErrorCodes.RESULT_ZERO, body, offset, certPart.length);
      offset += certPart.length;
      System.arraycopy(suffix, ErrorCodes.RESULT_ZERO, body, offset, suffix.length);
      offset += suffix.length;
      System.arraycopy(encrypted, ErrorCodes.RESULT_ZERO, body, offset, encrypted.length);
      offset += encrypted.length;
      return this.derReader.encodeSequence(body);
   }

   public byte[] unwrapData(byte[] encoded) throws ChannelException {
      int offset = ErrorCodes.RESULT_ZERO;
      BerNode node = this.derReader.readSequence(encoded, offset);
      offset += node.headerLength;
      offset += this.expectSignature(encoded, offset);
      node = this.derReader.readContextTag(encoded, offset);
      if (node.tagNumber != 0) {
         throw new ChannelException(CryptoSession.decode(""));
      } else {
         offset += node.headerLength;
         offset += this.skipEncodedBlock(encoded, offset);
         return this.result;
      }
   }

   public byte[] encodeSegment(byte[] berData) {
      byte[] tagBytes = OidConstants.dataOid;
      byte[] contentBytes = this.derReader.encodeOctetString(berData);
      contentBytes = this.derReader.encodeContextTag(contentBytes, (byte) 0);
      byte[] data = new byte[tagBytes.length + contentBytes.length];
      System.arraycopy(tagBytes, ErrorCodes.RESULT_ZERO, data, ErrorCodes.RESULT_ZERO, tagBytes.length);
      System.arraycopy(contentBytes, ErrorCodes.RESULT_ZERO, data, tagBytes.length, contentBytes.length);
      return this.derReader.encodeSequence(data);
   }

   public byte[] encryptBlock(byte[] berData, byte[] key) throws ChannelException {
      KeyHolder keyHolder = new KeyHolder(key);
      byte[] encrypted = (new RsaCodec()).encryptPublic(keyHolder, berData);
      return this.derReader.encodeOctetString(encrypted);
   }

   public int expectSignature(byte[] encoded, int offset) throws ChannelException {
      if (0 != this.derReader.compareBytes(encoded, offset, OidConstants.envelopedDataOid, ErrorCodes.RESULT_ZERO, OidConstants.envelopedDataOid.length)) {
         throw new ChannelException(CryptoSession.decode(""));
      }

      int newOffset = offset + OidConstants.envelopedDataOid.length;
      return newOffset - offset;
   }

   public int readTagNumber(byte[] encoded, int offset) throws ChannelException {
      BerNode node = this.derReader.readInteger(encoded, offset);
      return node.intValue;
   }

   public int expectTag(byte[] encoded, int offset, int expectedTag) throws ChannelException {
      BerNode node = this.derReader.readInteger(encoded, offset);
      int parsedTag = node.intValue;
      if (parsedTag != expectedTag) {
         throw new ChannelException(ByteCodec.decode(""));
      } else {
         int newOffset = offset + node.headerLength;
         return newOffset - offset;
      }
   }

   public byte[] buildSignedPayload(byte[] berData, byte[] key, byte[] signature) throws ChannelException {
      byte[] vBytes = this.versionHeader();
      byte[] kBytes = this.combineParts(key);
      byte[] eBytes = OidConstants.digestAlgorithmId;
      byte[] rBytes = OidConstants.rsaOidAlias;
      byte[] bytes = this.encryptBlock(berData, signature);
      byte[] data = new byte[vBytes.length + kBytes.length + eBytes.length + rBytes.length + bytes.length];
      int offset = ErrorCodes.RESULT_ZERO;
      System.arraycopy(vBytes, ErrorCodes.RESULT_ZERO, data, offset, vBytes.length);
      offset += vBytes.length;
      System.arraycopy(kBytes, ErrorCodes.RESULT_ZERO, data, offset, kBytes.length);
      offset += kBytes.length;
      System.arraycopy(eBytes, ErrorCodes.RESULT_ZERO, data, offset, eBytes.length);
      offset += eBytes.length;
      System.arraycopy(rBytes, ErrorCodes.RESULT_ZERO, data, offset, rBytes.length);
      offset += rBytes.length;
      System.arraycopy(bytes, ErrorCodes.RESULT_ZERO, data, offset, bytes.length);
      offset += bytes.length;
      return this.derReader.encodeSequence(data);
   }

   public int skipSection(byte[] derData, int offset) throws ChannelException {
      BerNode node = this.derReader.readSet(derData, offset);
      int newOffset = offset + node.headerLength;
      newOffset += this.skipField(derData, newOffset);
      return newOffset - offset;
   }

   public byte[] wrapWithPrefix(byte[] berData, byte[] signature) throws ChannelException {
      if (berData == null) {
         throw new ChannelException(CryptoSession.decode(""));
      } else if (signature == null) {
         throw new ChannelException(ByteCodec.decode(""));
      } else {
         byte[] extra = OidConstants.envelopedDataOid;
         byte[] signatureBytes = this.computeSignature(berData, signature);
         signatureBytes = this.derReader.encodeContextTag(signatureBytes, (byte) 0);
         byte[] data = new byte[extra.length + signatureBytes.length];
         System.arraycopy(extra, ErrorCodes.RESULT_ZERO, data, ErrorCodes.RESULT_ZERO, extra.length);
         System.arraycopy(signatureBytes, ErrorCodes.RESULT_ZERO, data, extra.length, signatureBytes.length);
         return this.derReader.encodeSequence(data);
      }
   }

   public int decryptBody(byte[] encoded, int offset) throws ChannelException {
      BerNode node = this.derReader.readContextTag(encoded, offset);
      int newOffset = offset + node.headerLength;
      AesCbc aes = new AesCbc();
      byte[] encryptedContent = new byte[node.length];
      System.arraycopy(encoded, newOffset, encryptedContent, ErrorCodes.RESULT_ZERO, node.length);
      byte[] decrypted = aes.decrypt(encryptedContent, this.key, this.iv);
      // The last byte gives the number of padding bytes to strip
      int removedLength = decrypted[decrypted.length - 1] & 255;
      if (removedLength < 1 || removedLength > 16) {
         throw new ChannelException(ByteCodec.decode(""));
      } else {
         this.result = new byte[decrypted.length - removedLength];
         System.arraycopy(decrypted, ErrorCodes.RESULT_ZERO, this.result, ErrorCodes.RESULT_ZERO, decrypted.length - removedLength);
         return newOffset - offset;
      }
   }

   public byte[] versionHeader() {
      return this.headerBytes(1);
   }

   public byte[] encodeCipherText(byte[] berData, byte[] key, byte[] signature) throws ChannelException {
      byte[] signedPayload = this.buildSignedPayload(berData, key, signature);
      signedPayload = this.derReader.encodeSet(signedPayload);
      return signedPayload;
   }

   public byte[] padAndEncrypt(byte[] data) throws ChannelException {
      // Pad up to a 16-byte block; every padding byte holds the padding length
      int padding = 16 - data.length % 16;
      int newLength = data.length + padding;
      byte[] padded = new byte[newLength];
      System.arraycopy(data, ErrorCodes.RESULT_ZERO, padded, ErrorCodes.RESULT_ZERO, data.length);

      for(int i = data.length; i < newLength; ++i) {
         padded[i] = (byte) padding;
      }

      AesCbc aes = new AesCbc();
      byte[] encrypted = aes.encrypt(padded, this.key, this.iv);
      encrypted = this.derReader.encodeImplicitTag(encrypted, (byte) 0);
      return encrypted;
   }

   public byte[] buildMessage(byte[] data) throws ChannelException {
      byte[] tag = OidConstants.dataOid;
      byte[] ivBlock = this.buildRandomIvBlock();
      byte[] encrypted = this.padAndEncrypt(data);
      byte[] payload = new byte[tag.length + ivBlock.length + encrypted.length];
      int offset = ErrorCodes.RESULT_ZERO;
      System.arraycopy(tag, ErrorCodes.RESULT_ZERO, payload, offset, tag.length);
      offset += tag.length;
      System.arraycopy(ivBlock, ErrorCodes.RESULT_ZERO, payload, offset, ivBlock.length);
      offset += ivBlock.length;
      System.arraycopy(encrypted, ErrorCodes.RESULT_ZERO, payload, offset, encrypted.length);
      offset += encrypted.length;
      return this.derReader.encodeSequence(payload);
   }

   public byte[] buildRandomIvBlock() {
      byte[] tag = OidConstants.cipherOid;
      byte[] ivBytes = (new PrngBytes()).nextBytes(16);
      this.key = ivBytes;
      byte[] encoded = this.derReader.encodeOctetString(ivBytes);
      byte[] block = new byte[tag.length + encoded.length];
      System.arraycopy(tag, ErrorCodes.RESULT_ZERO, block, ErrorCodes.RESULT_ZERO, tag.length);
      System.arraycopy(encoded, ErrorCodes.RESULT_ZERO, block, tag.length + ErrorCodes.RESULT_ZERO, encoded.length);
      int offset = tag.length + encoded.length;
      return this.derReader.encodeSequence(block);
   }

   public byte[] encryptWithSessionKey(byte[] berData) throws ChannelException {
      this.iv = (new PrngBytes()).nextBytes(16);
      BigNumber certBig = (new CryptoCodec(berData)).getPublicKey();
      byte[] encrypted = (new RsaCodec()).encrypt(certBig, this.iv);
      return this.derReader.encodeOctetString(encrypted);
   }

   public int parseIv(byte[] data, int offset) throws ChannelException {
      int newOffset = offset + this.derReader.readSequence(data, offset).headerLength;
      if (0 != this.derReader.compareBytes(data, newOffset, OidConstants.cipherOid, ErrorCodes.RESULT_ZERO, OidConstants.cipherOid.length)) {
         throw new ChannelException(ByteCodec.decode(""));
      }

      newOffset += OidConstants.cipherOid.length;
      BerNode node = this.derReader.readOctetString(data, newOffset);
      newOffset += node.headerLength;
      this.key = new byte[node.length];
      System.arraycopy(node.data, ErrorCodes.RESULT_ZERO, this.key, ErrorCodes.RESULT_ZERO, node.length);
      return newOffset - offset;
   }

   public byte[] buildPrefix() {
      byte[] head = new byte[]{'1', '\u000b'};
      byte[] h = OidConstants.digestAlgorithmId;
      byte[] result = new byte[2 + h.length];
      System.arraycopy(head, ErrorCodes.RESULT_ZERO, result, ErrorCodes.RESULT_ZERO, 2);
      System.arraycopy(h, ErrorCodes.RESULT_ZERO, result, 2, h.length);
      return result;
   }

   public byte[] encryptTimed(byte[] berData, byte[] key, byte[] signature, String timezone) throws ChannelException {
      byte[] tzBytes = timezone.getBytes();
      if (berData == null) {
         throw new ChannelException(ByteCodec.decode(""));
      } else if (key == null) {
         throw new ChannelException(CryptoSession.decode(""));
      } else if (signature == null) {
         throw new ChannelException(ByteCodec.decode(""));
      } else {
         SignatureManager sigMgr = new SignatureManager();
         long start = System.currentTimeMillis();
         byte[] signed = sigMgr.signBytes(signature, tzBytes);
         this.signDuration = System.currentTimeMillis() - start;
         this.session = sigMgr.getCurrentSession();
         return this.buildTaggedPayload(berData, key, signed);
      }
   }

   public void loadPrivateKey(byte[] berData) throws ChannelException {
      privateKey = new KeyHolder(berData);
   }

   public byte[] combineParts(byte[] berData) throws ChannelException {
      CryptoCodec cert = new CryptoCodec(berData);
      byte[] nBytes = cert.getIssuerBytes();
      byte[] eBytes = cert.getSerialBytes();
      byte[] data = new byte[nBytes.length + eBytes.length];
      System.arraycopy(nBytes, ErrorCodes.RESULT_ZERO, data, ErrorCodes.RESULT_ZERO, nBytes.length);
      System.arraycopy(eBytes, ErrorCodes.RESULT_ZERO, data, nBytes.length + ErrorCodes.RESULT_ZERO, eBytes.length);
      return this.derReader.encodeSequence(data);
   }

   public byte[] buildTaggedPayload(byte[] berData, byte[] key, byte[] signature) throws ChannelException {
      byte[] tag = OidConstants.signedDataOid;
      byte[] taggedContent = this.assemblePayload(berData, key, signature);
      taggedContent = this.derReader.encodeContextTag(taggedContent, (byte) 0);
      byte[] payload = new byte[tag.length + taggedContent.length];
      int offset = ErrorCodes.RESULT_ZERO;
      System.arraycopy(tag, ErrorCodes.RESULT_ZERO, payload, offset, tag.length);
      offset += tag.length;
      System.arraycopy(taggedContent, ErrorCodes.RESULT_ZERO, payload, offset, taggedContent.length);
      offset += taggedContent.length;
      return this.derReader.encodeSequence(payload);
   }

   public byte[] assemblePayload(byte[] berData, byte[] key, byte[] signature) throws ChannelException {
      byte[] version = this.versionHeader();
      byte[] prefix = this.buildPrefix();
      byte[] segment = this.encodeSegment(berData);
      byte[] tagBytes = null;
      int tagLen = 0;
      if (this.headerEnabled != 0) {
         tagBytes = this.derReader.encodeContextTag(key, (byte) 0);
         tagLen = tagBytes.length;
      }

      byte[] cipher = this.encodeCipherText(berData, key, signature);
      byte[] data = new byte[version.length + prefix.length + segment.length + tagLen + cipher.length];
      int offset = ErrorCodes.RESULT_ZERO;
      System.arraycopy(version, ErrorCodes.RESULT_ZERO, data, offset, version.length);
      offset += version.length;
      System.arraycopy(prefix, ErrorCodes.RESULT_ZERO, data, offset, prefix.length);
      offset += prefix.length;
      System.arraycopy(segment, ErrorCodes.RESULT_ZERO, data, offset, segment.length);
      offset += segment.length;
      if (tagLen != 0) {
         System.arraycopy(tagBytes, ErrorCodes.RESULT_ZERO, data, offset, tagBytes.length);
         offset += tagLen;
      }

      System.arraycopy(cipher, ErrorCodes.RESULT_ZERO, data, offset, cipher.length);
      offset += cipher.length;
      return this.derReader.encodeSequence(data);
   }

   public byte[] computeSignature(byte[] berData, byte[] key) throws ChannelException {
      byte[] version = this.headerBytes(ErrorCodes.RESULT_ZERO);
      byte[] subBytes = this.wrapEncoded(key);
      byte[] taggedBytes = this.buildMessage(berData);
      byte[] data = new byte[version.length + subBytes.length + taggedBytes.length];
      int offset = ErrorCodes.RESULT_ZERO;
      System.arraycopy(version, ErrorCodes.RESULT_ZERO, data, offset, version.length);
      offset += version.length;
      System.arraycopy(subBytes, ErrorCodes.RESULT_ZERO, data, offset, subBytes.length);
      offset += subBytes.length;
      System.arraycopy(taggedBytes, ErrorCodes.RESULT_ZERO, data, offset, taggedBytes.length);
      offset += taggedBytes.length;
      return this.derReader.encodeSequence(data);
   }

   // DER INTEGER (tag 2, length 1) holding the given version
   public byte[] headerBytes(int version) {
      return new byte[]{'\u0002', '\u0001', (byte) version};
   }

   public byte[] wrapEncoded(byte[] berData) throws ChannelException {
      byte[] berBytes = this.buildPacket(berData);
      return this.derReader.encodeSet(berBytes);
   }

   public int readOffset(byte[] encoded, int offset) throws ChannelException {
      BerNode node = this.derReader.readInteger(encoded, offset);
      int newOffset = offset + node.headerLength;
      return newOffset - offset;
   }

   public int parseWrappedKey(byte[] data, int offset) throws ChannelException {
      BerNode node = this.derReader.readOctetString(data, offset);
      int newOffset = offset + node.headerLength;
      if (privateKey == null) {
         throw new ChannelException(ByteCodec.decode(""));
      } else {
         RsaCodec rsa = new RsaCodec();
         this.iv = rsa.decrypt(privateKey, node.data);
         return newOffset - offset;
      }
   }

   public int readEnd(byte[] encoded, int offset) throws ChannelException {
      BerNode node = this.derReader.readSequence(encoded, offset);
      int newOffset = offset + node.headerLength;
      newOffset += node.length;
      return newOffset - offset;
   }

   public int parseBody(byte[] data, int offset) throws ChannelException {
      BerNode node = this.derReader.readSequence(data, offset);
      int newOffset = offset + node.headerLength;
      if (0 == this.derReader.compareBytes(data, newOffset, OidConstants.dataOid, ErrorCodes.RESULT_ZERO, OidConstants.dataOid.length)) {
         newOffset += OidConstants.dataOid.length;
         newOffset += this.parseIv(data, newOffset);
         newOffset += this.decryptBody(data, newOffset);
         return newOffset - offset;
      } else {
         throw new ChannelException(CryptoSession.decode(""));
      }
   }

   public void disableHeader() {
      this.headerEnabled = 0;
   }

   public int skipEncodedBlock(byte[] encoded, int offset) throws ChannelException {
      BerNode node = this.derReader.readSequence(encoded, offset);
      int newOffset = offset + node.headerLength;
      newOffset += this.expectTag(encoded, newOffset, 0);
      newOffset += this.skipSection(encoded, newOffset);
      newOffset += this.parseBody(encoded, newOffset);
      return newOffset - offset;
   }

   public CryptoSession getErrorInfo() throws ChannelException {
      if (this.session == null) {
         throw new ChannelException(CryptoSession.decode(""));
      } else {
         return this.session;
      }
   }

   public int skipField(byte[] derData, int offset) throws ChannelException {
      BerNode node = this.derReader.readSequence(derData, offset);
      int newOffset = offset + node.headerLength;
      newOffset += this.expectTag(derData, newOffset, 0);
      newOffset += this.readEnd(derData, newOffset);
      if (0 == this.derReader.compareBytes(derData, newOffset, OidConstants.rsaOidAlias, ErrorCodes.RESULT_ZERO, OidConstants.rsaOidAlias.length)) {
         newOffset += OidConstants.rsaOidAlias.length;
         newOffset += this.parseWrappedKey(derData, newOffset);
         return newOffset - offset;
      } else {
         throw new ChannelException(CryptoSession.decode(""));
      }
   }

   public void enableHeader() {
      this.headerEnabled = 1;
   }
}
