/*
 * Builds and parses PKCS#7 messages in DER. It covers signed data around caller-supplied signature
 * bytes and enveloped data whose content is SEED-CBC encrypted under a random 16-byte key, with
 * that key RSA-wrapped for the recipient certificate. It also decodes such enveloped data with a
 * loaded private key. Builders nest bottom-up: leaf helpers return DER fragments, and parents join
 * them with System.arraycopy and wrap them through the shared KSDer helper. Encoding and decoding
 * share contentKey and contentIv, so the key and IV must be produced or parsed before the content
 * step. A separate path Base64-decodes a signed message, merges queued unauthenticated attributes
 * into its first signer and re-encodes it.
 */
package com.priretec.ks;

import com.priretec.common.KSBase64;
import com.priretec.common.KSByteUtil;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

public class KSPkcs7 {
	/**
	 * One encoder/decoder helper serves every method of the instance. Its d* decoders return a
	 * KSDerType, and the code reads ret, len, dest, num and spec from it.
	 */
	public KSDer der = new KSDer();
	/**
	 * Set only through setPrivateKey. dEncryptedKey refuses to run while it is null, so a key must
	 * be loaded before dEncodeEnvelopedData.
	 */
	private KSPkcs1PrivateKey privateKey;
	/**
	 * Holds the plaintext from the last dEncryptedContent call with its padding removed.
	 * dEncodeEnvelopedData returns this field, not a local value.
	 */
	public byte[] mDecrypted;

	/**
	 * Parallel arrays with a fixed capacity of 10, filled in step by addUnauthAttribute. Index i
	 * of unauthOids pairs with index i of unauthValues, and unauthCount marks how many slots are
	 * in use.
	 */
	private byte[][] unauthOids = new byte[10][];
	private byte[][] unauthValues = new byte[10][];
	int unauthCount = 0;
	/**
	 * Filled with 16 random bytes by EncryptedKey when encoding, or with the RSA-decrypted key by
	 * dEncryptedKey when decoding. The content step reads whichever value is current.
	 */
	private byte[] contentKey = null;	// SEED 암호화 키
	/**
	 * Filled with a fresh 16-byte IV by ContentEncryptionAlgorithmIdentifier when encoding, or
	 * from the parsed OCTET STRING by dContentEncryptionAlgorithmIdentifier when decoding.
	 */
	private byte[] contentIv = null;
	/**
	 * Any nonzero value makes each SignedData builder embed the signer certificate as a [0] block.
	 * OmitCert sets it to 0 and AddCert back to 1.
	 */
	int includeCert = 1;

	private void loadPrivateKey(byte[] key) throws KSException{
		privateKey = new  KSPkcs1PrivateKey(key);
	}

	/**
	 * Rejects a negative start or length, and any length running past the array end. It compares
	 * len with src.length - start rather than start + len, so a huge len cannot overflow. Example:
	 * src of 10 bytes, start 8, len 3 gives 3 > 2 and throws.
	 */
	private static void checkLength(byte[] src, int start, int len) throws KSException {
		if(start < 0 || len < 0 || len > src.length - start)
			throw new KSException("invalid DER length");
	}
	
	/**
	 * Splits one encoded SignerInfo into version, issuerAndSerial, digest algorithm, optional [0]
	 * authenticated attributes, encryption algorithm, signature OCTET STRING and optional [1]
	 * unauthenticated attributes. It then rebuilds the signer with a new [1] block that holds the
	 * existing attributes plus any queued attribute whose OID is not already there. Throws if
	 * nothing is queued.
	 */
	private byte[] addUnauthAttributeToSignerInfo(byte[] signerInfo) throws KSException{
		int i = 0;
		
		if(signerInfo == null || signerInfo.length == 0)
			throw new KSException("addUnauthAttributeToSignerInfo error : signerInfo is null");
		if(unauthCount == 0)
			throw new KSException("addUnauthAttributeToSignerInfo error : have no unauthenticatedAttributes element");
		
		ByteArrayOutputStream oidEnvBuffer = new ByteArrayOutputStream();
		// Start with room for 20 existing attributes and double when full. oidTmpEnvBuffer keeps
		// each attribute's SET content and typeEnvBuffer its full OID element, at the same index.
		byte[][] oidTmpEnvBuffer = new byte[20][];
		byte[][] typeEnvBuffer = new byte[20][];
		int oidEnvBufferLen = 0;
		
		KSDerType dExRet;
		int signerInfoLen = 0;
		int ptr = 0, val = 0, typeLen = 0;
		int signerInfoVerLen = 0, signerInfoIssSLen = 0, signerInfoEncSLen = 0, signerInfoDigestALen = 0;
		int signerInfoAuthALen = 0, signerInfoUnauthALen = 0;
		int saETECount = 0;
		
		byte[] envData;
		int envDataLen = 0;
		
		// Version 
		dExRet = der.dSEQUENCE(signerInfo,ptr);
		// Only the outer SEQUENCE header is skipped, so ptr now points at the first field inside
		// the signer.
		ptr += dExRet.ret;		
		
		// dVersion throws unless the INTEGER equals 1 and returns the INTEGER's full encoded size.
		// Each field below advances ptr first, which is why checkLength and arraycopy use ptr
		// minus the field length as the field start.
		signerInfoVerLen = dVersion(signerInfo,ptr,1);
		ptr += signerInfoVerLen; 
		checkLength(signerInfo, ptr-signerInfoVerLen, signerInfoVerLen);
		byte[] signerInfoVerByte = new byte[signerInfoVerLen];
		System.arraycopy(signerInfo, ptr-signerInfoVerLen, signerInfoVerByte, 0 , signerInfoVerLen);

		// IssuerAndSerialNumber
		dExRet = der.dSEQUENCE(signerInfo, ptr);
		// For SEQUENCE, SET and context-specific decoders, ret is the header size only. The whole
		// element therefore spans ret plus len bytes.
		signerInfoIssSLen = dExRet.ret+dExRet.len; 
		ptr += signerInfoIssSLen; 
		checkLength(signerInfo, ptr-signerInfoIssSLen, signerInfoIssSLen);
		byte[] signerInfoIssSByte = new byte[signerInfoIssSLen];
		System.arraycopy(signerInfo, ptr-signerInfoIssSLen, signerInfoIssSByte, 0 , signerInfoIssSLen);

		// signerInfoDigestA
		dExRet = der.dSEQUENCE(signerInfo, ptr);
		signerInfoDigestALen = dExRet.ret+dExRet.len; 
		ptr += signerInfoDigestALen; 
		checkLength(signerInfo, ptr-signerInfoDigestALen, signerInfoDigestALen);
		byte[] signerInfoDigestAByte = new byte[signerInfoDigestALen];
		System.arraycopy(signerInfo, ptr-signerInfoDigestALen, signerInfoDigestAByte, 0 , signerInfoDigestALen);

		// Authenticated Attributes
		byte[] signerInfoAuthA = null;
		// -96 is the signed-byte form of 0xA0, the constructed [0] tag. When it is absent, no
		// authenticated attributes are copied and their length stays 0.
		if(ptr < signerInfo.length && signerInfo[ptr] == -96) {
			dExRet = der.dCONTEXTSPECIFIC(signerInfo, ptr);
			signerInfoAuthALen = dExRet.ret+dExRet.len;
			ptr += signerInfoAuthALen; 
			
			checkLength(signerInfo, ptr-signerInfoAuthALen, signerInfoAuthALen);
			signerInfoAuthA = new byte[signerInfoAuthALen];
			System.arraycopy(signerInfo, ptr-signerInfoAuthALen, signerInfoAuthA, 0 , signerInfoAuthALen);
		} else {
			signerInfoAuthALen = 0;
		}

		// signerInfoEncSA
		dExRet = der.dSEQUENCE(signerInfo, ptr);
		signerInfoEncSLen = dExRet.ret+dExRet.len; 
		ptr += signerInfoEncSLen; 

		checkLength(signerInfo, ptr-signerInfoEncSLen, signerInfoEncSLen);
		byte[] signerInfoEncSByte = new byte[signerInfoEncSLen];
		System.arraycopy(signerInfo, ptr-signerInfoEncSLen, signerInfoEncSByte, 0 , signerInfoEncSLen);

		// EncodeOctetString(value)
		int signerInfoEcdOctetLen = der.dOCTETSTRING(signerInfo, ptr).ret; 
		// Unlike the SEQUENCE decoder, the OCTET STRING decoder's ret is taken here as the size of
		// the whole element, header and content together.
		ptr += signerInfoEcdOctetLen; 
		checkLength(signerInfo, ptr-signerInfoEcdOctetLen, signerInfoEcdOctetLen);
		byte[] signerInfoEcdOctet = new byte[signerInfoEcdOctetLen];
		System.arraycopy(signerInfo, ptr-signerInfoEcdOctetLen, signerInfoEcdOctet, 0 , signerInfoEcdOctetLen);

		// EncodeUnAuth-Attributes  
		signerInfoUnauthALen = 0;   
		byte[] signerInfoUnauthA = null;
		// -95 is the signed-byte form of 0xA1, the constructed [1] tag for unauthenticated
		// attributes. The ptr < length test guards the read when the signer ends after the
		// signature.
		if((signerInfo.length>ptr) && (signerInfo[ptr] == -95)) {

			dExRet = der.dCONTEXTSPECIFIC(signerInfo,ptr);
			signerInfoUnauthALen = dExRet.ret+dExRet.len; 
			ptr += signerInfoUnauthALen; 
			checkLength(signerInfo, ptr-signerInfoUnauthALen, signerInfoUnauthALen);
			signerInfoUnauthA = new byte[signerInfoUnauthALen];
			System.arraycopy(signerInfo, ptr-signerInfoUnauthALen, signerInfoUnauthA, 0 , signerInfoUnauthALen);

		} else signerInfoUnauthALen = 0; 
		
		// Collect the existing unauthenticatedAttributes elements
		saETECount = 0;
		if(signerInfoUnauthA != null) {
			
			 // Skip the [1] header so ptr lands on the first attribute SEQUENCE. The loop below
			 // then runs until ptr reaches the end of the copied [1] block.
			 val = der.dCONTEXTSPECIFIC(signerInfoUnauthA,0).ret;
			 ptr = 0+val;
			
			// Each pass reads one attribute: the SEQUENCE header, then the OID element, then the
			// SET header. The SET's content bytes are copied, and ptr moves past them to the next
			// attribute.
			while(ptr < signerInfoUnauthALen) {
				typeLen = der.dSEQUENCE(signerInfoUnauthA,ptr).ret;
				ptr = ptr+typeLen;
				
				// When all slots are used, both arrays double together, from 20 to 40 and so on,
				// so their indexes stay paired.
				if(saETECount == typeEnvBuffer.length) {
					typeEnvBuffer = Arrays.copyOf(typeEnvBuffer, saETECount*2);
					oidTmpEnvBuffer = Arrays.copyOf(oidTmpEnvBuffer, saETECount*2);
				}
				dExRet = der.dOBJECTIDENTIFIER(signerInfoUnauthA,ptr);
				// The decoder returns only the OID content, so the 0x06 tag and length are put
				// back. The result then compares byte for byte with OIDs queued by
				// addUnauthAttribute, which are stored as full elements.
				typeEnvBuffer[saETECount] = der.setTypeLen((byte)0x06, dExRet.dest); 
				ptr += dExRet.ret;
				
				dExRet = der.dSET(signerInfoUnauthA,ptr);
				ptr = ptr+dExRet.ret;

				// Checks that the SET content declared by the length field really lies inside the
				// [1] block before copying it.
				checkLength(signerInfoUnauthA, ptr, dExRet.len);
				oidTmpEnvBuffer[saETECount] = new byte[dExRet.len];
				System.arraycopy(signerInfoUnauthA, ptr, oidTmpEnvBuffer[saETECount], 0 , oidTmpEnvBuffer[saETECount].length);

				ptr += dExRet.len;
				
				saETECount++;
			}
		} 
				
		// Merge
		
		for(i=0;i<saETECount;i++) {
			// Existing attributes are written first and in their original order, each rebuilt as
			// SEQUENCE { OID, SET { original content } }.
			byte[] setBuffer = der.SET(oidTmpEnvBuffer[i]);
			byte[] buffer = new byte[setBuffer.length + typeEnvBuffer[i].length];
			System.arraycopy(typeEnvBuffer[i], 0, buffer, 0 , typeEnvBuffer[i].length);
			System.arraycopy(setBuffer, 0, buffer, 0 + typeEnvBuffer[i].length , setBuffer.length);
			byte[] seqBuffer = der.SEQUENCE(buffer);
			
			oidEnvBuffer.write(seqBuffer, 0, seqBuffer.length);
			oidEnvBufferLen+=seqBuffer.length;
			
		}

		// Insert new unauthenticatedAttributes elements whose oid is not present yet
		for(i=0;i<unauthCount;i++) {
			int isExistOid = 0;
			for(int j=0;j<saETECount;j++)
			{
				if(KSByteUtil.bytesCmp(unauthOids[i], typeEnvBuffer[j]))
				{
					isExistOid = 1;
					break;
				}
			}
			
			if( isExistOid == 0)
			{
				// Unlike existing attributes, a queued value is always wrapped as an OCTET STRING
				// inside the SET.
				byte[] setBuffer = der.SET(der.OCTETSTRING(unauthValues[i]));
				byte[] buffer = new byte[setBuffer.length + unauthOids[i].length];
				System.arraycopy(unauthOids[i], 0, buffer, 0 , unauthOids[i].length);
				System.arraycopy(setBuffer, 0, buffer, 0 + unauthOids[i].length , setBuffer.length);
				byte[] seqBuffer = der.SEQUENCE(buffer);
				
				oidEnvBuffer.write(seqBuffer, 0, seqBuffer.length);
				oidEnvBufferLen+=seqBuffer.length;
				
			}
		}
		
		envData = oidEnvBuffer.toByteArray();
	
		// All merged attributes go under one [1] block, which replaces the signer's old [1] block
		// in the output.
		byte[] uAEvB = der.CONTEXTSPECIFIC(envData, (byte)0x01);
		envDataLen = uAEvB.length;
		// Sums the lengths of the copied fields plus the new [1] block. The
		// authenticated-attribute term is 0 when the signer had none, matching the conditional
		// copy below.
		signerInfoLen = signerInfoVerLen+signerInfoIssSLen+signerInfoDigestALen+signerInfoAuthALen+signerInfoEncSLen+signerInfoEcdOctetLen+envDataLen;

		byte[] signerInfoByte = new byte[signerInfoLen];
		System.arraycopy(signerInfoVerByte, 0, signerInfoByte, 0 , signerInfoVerByte.length);
		ptr = signerInfoVerByte.length;
		System.arraycopy(signerInfoIssSByte, 0, signerInfoByte, 0 + ptr , signerInfoIssSByte.length);
		ptr += signerInfoIssSByte.length;
		System.arraycopy(signerInfoDigestAByte, 0, signerInfoByte, 0 + ptr , signerInfoDigestAByte.length);
		ptr += signerInfoDigestAByte.length;
		if(signerInfoAuthA != null ) { 
			System.arraycopy(signerInfoAuthA, 0, signerInfoByte, 0 + ptr , signerInfoAuthA.length);
			ptr += signerInfoAuthA.length;
		}
		System.arraycopy(signerInfoEncSByte, 0, signerInfoByte, 0 + ptr , signerInfoEncSByte.length);
		ptr += signerInfoEncSByte.length;
		System.arraycopy(signerInfoEcdOctet, 0, signerInfoByte, 0 + ptr , signerInfoEcdOctet.length);
		ptr += signerInfoEcdOctet.length;
		System.arraycopy(uAEvB, 0, signerInfoByte, 0 + ptr , uAEvB.length);

		// The fields are laid out in their original order, so only the unauthenticated-attribute
		// block differs from the input signer.
		return der.SEQUENCE(signerInfoByte);
	}
	/**
	 * Static, so the choice is shared by every instance. 2 selects the SHA-2 path with a 32-byte
	 * digest and the SHA-2 digest algorithm OID; any other value selects the SHA-1 path with a
	 * 20-byte digest.
	 */
	public static int algorithmFlag = 2;
	
	/**
	 * True only when the flag is exactly 2. Any other stored value counts as the SHA-1 path, which
	 * matches how the builders branch.
	 */
	public static boolean checkHashAlgSha2() {
		return algorithmFlag==2?true:false;
	}
	
	public static void setHashAlgSha1() {
		algorithmFlag = sha1;
	}
	
	public static void setHashAlgSha2() {
		algorithmFlag = sha2;
	}
	
	public final static int sha1 = 1;
	public final static int sha2 = 2;

	/**
	 * Restores the default, so the next SignedData built by this instance carries the certificate
	 * block again.
	 */
	public void AddCert() {
		includeCert =1;
	}
	
	/**
	 * Builds SEQUENCE { content-encryption OID, OCTET STRING IV }. As a side effect it draws a new
	 * random 16-byte IV into contentIv, which EncryptedContent then uses, so it must run before
	 * the content is encrypted.
	 */
	public byte[] ContentEncryptionAlgorithmIdentifier() {
		
		byte[] encodedOid = KSOid.pbeWithSHA1AndSEED;
		contentIv = new KSRand().getRandByte(16);
		byte[] encodeIv = der.OCTETSTRING(contentIv);
		
		byte[] result = new byte[encodedOid.length+encodeIv.length];
		System.arraycopy(encodedOid, 0, result, 0+0, encodedOid.length);
		System.arraycopy(encodeIv, 0, result, 0+encodedOid.length, encodeIv.length);
		
		return der.SEQUENCE(result);
	}
	

	/**
	 * Wraps the caller's bytes as SEQUENCE { data OID, [0] { OCTET STRING content } }. This places
	 * the plain content inside SignedData.
	 */
	public byte[] ContentInfo(byte[] encodedPlainContent) {

		byte[] contentTypeS = KSOid.pkcs7Data;
		byte[] octetStringBuffer = der.OCTETSTRING(encodedPlainContent);
		byte[] octetStringContextSpecific0Buffer = der.CONTEXTSPECIFIC(octetStringBuffer, (byte)0x00);

		byte[] contentInfo = new byte[contentTypeS.length+octetStringContextSpecific0Buffer.length];
		System.arraycopy(contentTypeS, 0, contentInfo, 0+0, contentTypeS.length);
		System.arraycopy(octetStringContextSpecific0Buffer, 0, contentInfo, 0+contentTypeS.length, octetStringContextSpecific0Buffer.length);
		
		return der.SEQUENCE(contentInfo);
	}
	

	/**
	 * Builds a SET holding one digest algorithm identifier chosen by the static flag. The header
	 * is written by hand as tag 0x31 plus a one-byte length.
	 */
	public byte[] DigestAlgorithmIdentifiers() {
		byte[] digestAlg;
		if(algorithmFlag == 2)
			digestAlg = KSOid.digestAlgorithmSha2;
		else
			digestAlg = KSOid.digestAlgorithmSha1;

		byte[] result = new byte[digestAlg.length+2];
		result[0] = 0x31;
		// The single length byte is a valid DER short form only while the OID element is under 128
		// bytes.
		result[1] = (byte)digestAlg.length;
		System.arraycopy(digestAlg, 0, result, 0+2, digestAlg.length);
		
		return result;
	}
	

	/**
	 * Builds the [0] authenticated attributes from three SEQUENCE entries in a fixed order:
	 * content type set to the data OID, signing time taken from the current clock in UTC, and a
	 * message digest of src. The digest uses SHA-256 or SHA-1 according to the static flag. The
	 * result can be passed as authAttr to the four-argument builders.
	 */
	public byte[] EncodeAuthenticatedAttr(byte[] src) throws KSException {
		if(src == null)
			throw new KSException("EncodeAuthenticatedAttr : src is null");
		
		// Content-type attribute: SEQUENCE { contentType OID, SET { data OID } }.
		byte[] src2 = der.SET(KSOid.pkcs7Data);
		byte[] contentType = new byte[KSOid.contentType.length+src2.length];
		System.arraycopy(KSOid.contentType, 0, contentType, 0+0, KSOid.contentType.length);
		System.arraycopy(src2, 0, contentType, 0+KSOid.contentType.length, src2.length);
		contentType = der.SEQUENCE(contentType);
		
		String dateStr = "";
		// Two-digit year through seconds gives 12 characters. With the trailing Z this is the
		// 13-byte UTCTime body.
		SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
		Calendar cal = Calendar.getInstance();
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		dateStr =sdf.format(cal.getTime());
		byte[] signingTime= dateStr.getBytes();
		// Hand-built SET { UTCTime }: 0x31 SET tag, 0x0f = 15 bytes of content, 0x17 UTCTime tag,
		// 0x0d = 13 bytes, then 12 digits and 0x5a for Z. Example: 2 + 13 = 15, and the buffer is
		// 5 + 12 = 17 bytes.
		byte[] signingTimeBuffer = new byte[5+signingTime.length];
		signingTimeBuffer[0] = 0x31;
		signingTimeBuffer[1] = 0x0f;
		signingTimeBuffer[2] = 0x17;
		signingTimeBuffer[3] = 0x0d;
		System.arraycopy(signingTime, 0, signingTimeBuffer, 0+4, signingTime.length);
		signingTimeBuffer[signingTime.length+4] = 0x5a;

		byte[] signingTimeBuffer2 = new byte[KSOid.signingTime.length+signingTimeBuffer.length];
		System.arraycopy(KSOid.signingTime, 0, signingTimeBuffer2, 0+0, KSOid.signingTime.length);
		System.arraycopy(signingTimeBuffer, 0, signingTimeBuffer2, 0+KSOid.signingTime.length, signingTimeBuffer.length);
		signingTimeBuffer = der.SEQUENCE(signingTimeBuffer2);
		
		byte[] digest;		
		// The digest array is sized to the hash output: 32 bytes on the SHA-2 path, 20 on SHA-1.
		// doFinal fills it from index 0.
		if(algorithmFlag == sha2) {
			digest = new byte[32];
			KSSha2 sha2 = new KSSha2();
			sha2.update(src, 0, src.length);
			sha2.doFinal(digest, 0);
		} else {
			digest = new byte[20];
			KSSha1 sha1 = new KSSha1();
			sha1.update(src, 0, src.length);
			sha1.doFinal(digest, 0);
		}

		// SET { OCTET STRING digest } written by hand. For a 32-byte digest this gives 0x31 0x22
		// (34 bytes of content), then 0x04 0x20 and the digest. For SHA-1 the lengths are 0x16 and
		// 0x14.
		byte[] digest2 = new byte[digest.length+4];
		digest2[0] = 0x31;
		digest2[1] = (byte)(digest.length+2);
		digest2[2] = 0x04;
		digest2[3] = (byte)digest.length;
		System.arraycopy(digest, 0, digest2, 0+4, digest.length);
		
		byte[] messageDigest = new byte[KSOid.messageDigest.length+digest2.length];
		System.arraycopy(KSOid.messageDigest, 0, messageDigest, 0+0, KSOid.messageDigest.length);
		System.arraycopy(digest2, 0, messageDigest, 0+KSOid.messageDigest.length, digest2.length);
		messageDigest = der.SEQUENCE(messageDigest);
		

		byte[] authenticatedAttr = new byte[contentType.length+signingTimeBuffer.length+messageDigest.length];
		System.arraycopy(contentType, 0, authenticatedAttr, 0+0, contentType.length);
		System.arraycopy(signingTimeBuffer, 0, authenticatedAttr, 0+contentType.length, signingTimeBuffer.length);
		System.arraycopy(messageDigest, 0, authenticatedAttr, 0+contentType.length+signingTimeBuffer.length, messageDigest.length);

		// The attributes are wrapped as context-specific [0], the form SignerInfo expects between
		// the digest algorithm and the encryption algorithm.
		authenticatedAttr = der.CONTEXTSPECIFIC(authenticatedAttr, (byte)0x00);
		
		return authenticatedAttr;
	}

	/**
	 * Same layout as the one-argument form, but the signing time comes from signingTimeConf
	 * instead of the clock. signingTimeConf holds ASCII decimal digits giving seconds since the
	 * Unix epoch.
	 */
	public byte[] EncodeAuthenticatedAttr(byte[] src, byte[] signingTimeConf) throws KSException {
		if(src == null)
			throw new KSException("EncodeAuthenticatedAttr error : src is null");
		if(signingTimeConf == null)
			throw new KSException("EncodeAuthenticatedAttr error : signingTime is null");
		
		// Each byte must be an ASCII digit '0'..'9', so signs, spaces and separators are rejected
		// here with a KSException. An empty array passes this loop, but Long.parseLong then throws
		// NumberFormatException on the empty string.
		for(int i=0;i<signingTimeConf.length;i++) {
			if(signingTimeConf[i]<0x30 || signingTimeConf[i]>0x39)
				throw new KSException("EncodeAuthenticatedAttr error : invalid signingTime");
		}
		
		byte[] src2 = der.SET(KSOid.pkcs7Data);
		byte[] contentType = new byte[KSOid.contentType.length+src2.length];
		System.arraycopy(KSOid.contentType, 0, contentType, 0+0, KSOid.contentType.length);
		System.arraycopy(src2, 0, contentType, 0+KSOid.contentType.length, src2.length);
		contentType = der.SEQUENCE(contentType);
		
		String dateStr = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
		Calendar cal = Calendar.getInstance();
		// The digits are read as seconds and multiplied by 1000 for milliseconds. Example: "0"
		// formats in UTC as 700101000000, which becomes the UTCTime 700101000000Z.
		cal.setTimeInMillis(Long.parseLong(new String(signingTimeConf))*1000);
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		dateStr =sdf.format(cal.getTime());
		byte[] signingTime= dateStr.getBytes();
		byte[] signingTimeBuffer = new byte[5+signingTime.length];
		signingTimeBuffer[0] = 0x31;
		signingTimeBuffer[1] = 0x0f;
		signingTimeBuffer[2] = 0x17;
		signingTimeBuffer[3] = 0x0d;
		System.arraycopy(signingTime, 0, signingTimeBuffer, 0+4, signingTime.length);
		signingTimeBuffer[signingTime.length+4] = 0x5a;

		byte[] signingTimeBuffer2 = new byte[KSOid.signingTime.length+signingTimeBuffer.length];
		System.arraycopy(KSOid.signingTime, 0, signingTimeBuffer2, 0+0, KSOid.signingTime.length);
		System.arraycopy(signingTimeBuffer, 0, signingTimeBuffer2, 0+KSOid.signingTime.length, signingTimeBuffer.length);
		signingTimeBuffer = der.SEQUENCE(signingTimeBuffer2);
		
		byte[] digest;		
		if(algorithmFlag == sha2) {
			digest = new byte[32];
			KSSha2 sha2 = new KSSha2();
			sha2.update(src, 0, src.length);
			sha2.doFinal(digest, 0);
		} else {
			digest = new byte[20];
			KSSha1 sha1 = new KSSha1();
			sha1.update(src, 0, src.length);
			sha1.doFinal(digest, 0);
		}

		byte[] digest2 = new byte[digest.length+4];
		digest2[0] = 0x31;
		digest2[1] = (byte)(digest.length+2);
		digest2[2] = 0x04;
		digest2[3] = (byte)digest.length;
		System.arraycopy(digest, 0, digest2, 0+4, digest.length);
		
		byte[] messageDigest = new byte[KSOid.messageDigest.length+digest2.length];
		System.arraycopy(KSOid.messageDigest, 0, messageDigest, 0+0, KSOid.messageDigest.length);
		System.arraycopy(digest2, 0, messageDigest, 0+KSOid.messageDigest.length, digest2.length);
		messageDigest = der.SEQUENCE(messageDigest);
		

		byte[] authenticatedAttr = new byte[contentType.length+signingTimeBuffer.length+messageDigest.length];
		System.arraycopy(contentType, 0, authenticatedAttr, 0+0, contentType.length);
		System.arraycopy(signingTimeBuffer, 0, authenticatedAttr, 0+contentType.length, signingTimeBuffer.length);
		System.arraycopy(messageDigest, 0, authenticatedAttr, 0+contentType.length+signingTimeBuffer.length, messageDigest.length);

		authenticatedAttr = der.CONTEXTSPECIFIC(authenticatedAttr, (byte)0x00);
		
		return authenticatedAttr;
	}

	/**
	 * Produces a complete ContentInfo: SEQUENCE { envelopedData OID, [0] { EnvelopedData } }. The
	 * call refreshes contentKey and contentIv on this instance.
	 */
	public byte[] EncodeEnvelopedData(byte[] src, byte[] cert) throws KSException {
		if(src == null)
			throw new KSException("src is null");
		if(cert == null)
			throw new KSException("cert is null");

		byte[] contentTypeS = KSOid.pkcs7EnvelopedData;
		byte[] envelopedData = EnvelopedData(src, cert);
		byte[] envelopedData2 = der.CONTEXTSPECIFIC(envelopedData, (byte)0x00);

		byte[] result = new byte[contentTypeS.length+envelopedData2.length];
		System.arraycopy(contentTypeS, 0, result, 0+0, contentTypeS.length);
		System.arraycopy(envelopedData2, 0, result, 0+contentTypeS.length, envelopedData2.length);
		return der.SEQUENCE(result);
	}
	

	/**
	 * Produces a complete ContentInfo: SEQUENCE { signedData OID, [0] { SignedData } }. encryptSrc
	 * is copied as the signer's signature OCTET STRING, and src is embedded as the plain content.
	 */
	public byte[] EncodeSingedData(byte[] src, byte[] cert, byte[] encryptSrc) throws KSException {
		if(src == null)
			throw new KSException("src is null");
		if(cert == null)
			throw new KSException("cert is null");

		byte[] contentTypeS = KSOid.pkcs7SignedData;
		byte[] signedData = SignedData(src, cert, encryptSrc);
		byte[] signedData2 = der.CONTEXTSPECIFIC(signedData, (byte)0x00);

		byte[] result = new byte[contentTypeS.length+signedData2.length];
		System.arraycopy(contentTypeS, 0, result, 0+0, contentTypeS.length);
		System.arraycopy(signedData2, 0, result, 0+contentTypeS.length, signedData2.length);
		return der.SEQUENCE(result);		
	}
	

	/**
	 * Same as the three-argument form, but authAttr goes verbatim into the SignerInfo, so it
	 * should already be the [0]-wrapped block, for example from EncodeAuthenticatedAttr.
	 */
	public byte[] EncodeSingedData(byte[] src, byte[] cert, byte[] encryptSrc, byte[] authAttr) throws KSException {
		if(src == null)
			throw new KSException("src is null");
		if(cert == null)
			throw new KSException("cert is null");

		byte[] contentTypeS = KSOid.pkcs7SignedData;
		byte[] signedData = SignedData(src, cert, encryptSrc, authAttr);
		byte[] signedData2 = der.CONTEXTSPECIFIC(signedData, (byte)0x00);

		byte[] result = new byte[contentTypeS.length+signedData2.length];
		System.arraycopy(contentTypeS, 0, result, 0+0, contentTypeS.length);
		System.arraycopy(signedData2, 0, result, 0+contentTypeS.length, signedData2.length);
		return der.SEQUENCE(result);		
	}



	/**
	 * Pads to a multiple of 16 bytes, encrypts with SEED in CBC mode under contentIv and
	 * contentKey, and wraps the ciphertext with a context-specific [0] header. Both fields must be
	 * set before the call.
	 */
	public byte[] EncryptedContent(byte[] encodedPlainContent) throws KSException {
		byte[] input;
		int inLen = 0;
		// Padding always adds 1 to 16 bytes, each holding the pad length. Example: 20 bytes gives
		// 16 - 4 = 12, so 32 bytes are encrypted. 32 bytes gives a whole extra block of sixteen
		// 0x10 bytes, so 48 are encrypted.
		int padLen = 16-(encodedPlainContent.length%16);
		int i;

		inLen = encodedPlainContent.length+padLen;
		input = new byte[inLen];
		System.arraycopy(encodedPlainContent, 0, input ,0, encodedPlainContent.length);
		for(i=encodedPlainContent.length; i<inLen; i++)
			input[i] = (byte)padLen;

		KSSeed seed = new KSSeed();
		// contentIv and contentKey are read as they stand here. Calling this before
		// ContentEncryptionAlgorithmIdentifier and EncryptedKey leaves them as their initial null
		// or as values from an earlier message.
		byte[] encrypted = seed.CBCEncrypt(input, contentIv, contentKey);

		byte[] encrypted2 = der.CONTEXTSPECIFIC0(encrypted, (byte)0x00);

		return encrypted2;
	}
	

	/**
	 * SEQUENCE { data OID, algorithm identifier, encrypted content }. The algorithm identifier is
	 * built first because building it creates the IV that the encryption step reads.
	 */
	public byte[] EncryptedContentInfo(byte[] encodedPlainContent) throws KSException {
		byte[] contentTypeS = KSOid.pkcs7Data;
		byte[] contentEncryptionAlgorithmIdentifier = ContentEncryptionAlgorithmIdentifier();
		byte[] encryptedContent = EncryptedContent(encodedPlainContent);

		byte[] result = new byte[contentTypeS.length+contentEncryptionAlgorithmIdentifier.length+encryptedContent.length];
		System.arraycopy(contentTypeS, 0, result, 0+0, contentTypeS.length);
		System.arraycopy(contentEncryptionAlgorithmIdentifier, 0, result, 0+contentTypeS.length, contentEncryptionAlgorithmIdentifier.length);
		System.arraycopy(encryptedContent, 0, result, 0+contentTypeS.length+contentEncryptionAlgorithmIdentifier.length, encryptedContent.length);
		
		return der.SEQUENCE(result);
	}
	

	/**
	 * Draws a new random 16-byte content key into contentKey and encrypts it with RSAES-PKCS1-v1_5
	 * under the public key taken from cert. Returns the result as an OCTET STRING.
	 */
	public byte[] EncryptedKey(byte[] cert) throws KSException {
		KSX509Util x509Util;
		contentKey = new KSRand().getRandByte(16);

		x509Util = new KSX509Util(cert);
		
		KSPkcs1PublicKey publicKey = x509Util.getPkcs1PublicKey();

		KSPkcs1 pkcs1 = new KSPkcs1();
		byte[] encrypted = pkcs1.RsaesPkcs1V15Encrypt(publicKey, contentKey);

		return der.OCTETSTRING(encrypted);
	}
	

	/**
	 * SEQUENCE { version 0, RecipientInfos, EncryptedContentInfo }. RecipientInfos must be built
	 * first: it sets contentKey, which EncryptedContentInfo then uses to encrypt.
	 */
	public byte[] EnvelopedData(byte[] encodedPlainContent, byte[] cert) throws KSException {
		byte[] version = Version(0);
		byte[] recipient = RecipientInfos(cert);
		byte[] contentInfo = EncryptedContentInfo(encodedPlainContent);

		byte[] result = new byte[version.length+recipient.length+contentInfo.length];
		System.arraycopy(version, 0, result, 0+0, version.length);
		System.arraycopy(recipient, 0, result, 0+version.length, recipient.length);
		System.arraycopy(contentInfo, 0, result, 0+version.length+recipient.length, contentInfo.length);
		
		return der.SEQUENCE(result);
	}
	

	/**
	 * Takes the issuer and serial-number DER elements from the certificate and wraps them together
	 * in one SEQUENCE, the standard signer and recipient identifier.
	 */
	public byte[] IssuerAndSerialNumber(byte[] cert) throws KSException {
		KSX509Util x509Util;
		
		x509Util = new KSX509Util(cert);
		byte[] issuer = x509Util.getIssuerDer();
		byte[] serialNum = x509Util.getSerialNumberDer();

		byte[] result = new byte[issuer.length+serialNum.length];
		System.arraycopy(issuer, 0, result, 0+0, issuer.length);
		System.arraycopy(serialNum, 0, result, 0+issuer.length, serialNum.length);
		
		return der.SEQUENCE(result);
	}
	

	/**
	 * Only affects SignedData built after the call. The flag stays 0 until AddCert is called.
	 */
	public void OmitCert() {
		includeCert = 0;
	}
	
	/**
	 * SEQUENCE { version 0, issuerAndSerial, RSA encryption algorithm identifier, encrypted key }.
	 * version2 holds the algorithm identifier, not a version. Building the encrypted key sets
	 * contentKey.
	 */
	public byte[] RecipientInfo(byte[] cert) throws KSException {
		byte[] version = Version(0);
		byte[] tmp = IssuerAndSerialNumber(cert);
		byte[] version2 = KSOid.RSAEncryption;
		byte[] tmp2 = EncryptedKey(cert);

		byte[] result = new byte[version.length+tmp.length+version2.length+tmp2.length];
		System.arraycopy(version, 0, result, 0+0, version.length);
		System.arraycopy(tmp, 0, result, 0+version.length, tmp.length);
		System.arraycopy(version2, 0, result, 0+version.length+tmp.length, version2.length);
		System.arraycopy(tmp2, 0, result, 0+version.length+tmp.length+version2.length, tmp2.length);
		
		return der.SEQUENCE(result);
	}
	

	/**
	 * Always a SET holding exactly one RecipientInfo, for the single certificate passed in.
	 */
	public byte[] RecipientInfos(byte[] cert) throws KSException {

		byte[] recipientInfo = RecipientInfo(cert); 
		
		return der.SET(recipientInfo);
	}
	

	/**
	 * SEQUENCE { version 1, digest algorithm SET, ContentInfo with the plain content, optional [0]
	 * certificate, SignerInfos }. The certificate bytes are wrapped as given, with no parsing, and
	 * only when includeCert is nonzero.
	 */
	public byte[] SignedData(byte[] encodedPlainContent, byte[] cert, byte[] encryptedContent) throws KSException {
		byte[] version = Version();
		byte[] tmp = DigestAlgorithmIdentifiers();
		byte[] contentInfo = ContentInfo(encodedPlainContent);
		byte[] signerInfos;
		byte[] cert2;
		int cert2Len = 0;
		// cert2Len stays 0 when the certificate is omitted. The copy below uses that 0 to choose
		// where SignerInfos goes.
		if(includeCert == 0)
		{
			cert2 = null;
		}
		else
		{
			cert2 = der.CONTEXTSPECIFIC(cert, (byte)0x00);
			cert2Len = cert2.length;
		}
		
		signerInfos = SignerInfos(encodedPlainContent, cert, encryptedContent);

		// The buffer size counts the certificate block only when it is included, so each layout
		// fills the buffer exactly.
		byte[] result = new byte[version.length+tmp.length+contentInfo.length+cert2Len+signerInfos.length];
		
		System.arraycopy(version, 0, result, 0+0, version.length);
		System.arraycopy(tmp, 0, result, 0+version.length, tmp.length);
		System.arraycopy(contentInfo, 0, result, 0+version.length+tmp.length, contentInfo.length);
		if(cert2Len != 0)
		{
			System.arraycopy(cert2, 0, result, 0+version.length+tmp.length+contentInfo.length, cert2.length);
			System.arraycopy(signerInfos, 0, result, 0+version.length+tmp.length+contentInfo.length+cert2.length, signerInfos.length);
		}
		else
			System.arraycopy(signerInfos, 0, result, 0+version.length+tmp.length+contentInfo.length, signerInfos.length);
		
		return der.SEQUENCE(result);
	}
	

	/**
	 * Same as the three-argument form, except SignerInfos gets the caller's
	 * authenticated-attributes block.
	 */
	public byte[] SignedData(byte[] encodedPlainContent, byte[] cert, byte[] encryptedContent, byte[] authAttr) throws KSException {
		byte[] version = Version();
		byte[] tmp = DigestAlgorithmIdentifiers();
		byte[] contentInfo = ContentInfo(encodedPlainContent);
		byte[] signerInfos;
		byte[] cert2;
		int cert2Len = 0;
		if(includeCert == 0)
		{
			cert2 = null;
		}
		else
		{
			cert2 = der.CONTEXTSPECIFIC(cert, (byte)0x00);
			cert2Len = cert2.length;
		}
		
		signerInfos = SignerInfos(encodedPlainContent, cert, encryptedContent, authAttr);

		byte[] result = new byte[version.length+tmp.length+contentInfo.length+cert2Len+signerInfos.length];
		
		System.arraycopy(version, 0, result, 0+0, version.length);
		System.arraycopy(tmp, 0, result, 0+version.length, tmp.length);
		System.arraycopy(contentInfo, 0, result, 0+version.length+tmp.length, contentInfo.length);
		if(cert2Len != 0)
		{
			System.arraycopy(cert2, 0, result, 0+version.length+tmp.length+contentInfo.length, cert2.length);
			System.arraycopy(signerInfos, 0, result, 0+version.length+tmp.length+contentInfo.length+cert2.length, signerInfos.length);
		}
		else
			System.arraycopy(signerInfos, 0, result, 0+version.length+tmp.length+contentInfo.length, signerInfos.length);
		
		return der.SEQUENCE(result);
	}
	
	/**
	 * Differs from SignedData in two ways: the outer version is 0, and the signer is identified by
	 * the certificate's subject plus serial number rather than issuer plus serial number.
	 */
	public byte[] SignedDataKoscom(byte[] encodedPlainContent, byte[] cert, byte[] encryptedContent) throws KSException {
		byte[] version = Version(0);
		byte[] tmp = DigestAlgorithmIdentifiers();
		byte[] contentInfo = ContentInfo(encodedPlainContent);
		byte[] signerInfos;
		byte[] cert2;
		int cert2Len = 0;
		if(includeCert == 0)
		{
			cert2 = null;
		}
		else
		{
			cert2 = der.CONTEXTSPECIFIC(cert, (byte)0x00);
			cert2Len = cert2.length;
		}
		
		signerInfos = SignerInfosKoscom(encodedPlainContent, cert, encryptedContent);
				
		byte[] result = new byte[version.length+tmp.length+contentInfo.length+cert2Len+signerInfos.length];
		
		System.arraycopy(version, 0, result, 0+0, version.length);
		System.arraycopy(tmp, 0, result, 0+version.length, tmp.length);
		System.arraycopy(contentInfo, 0, result, 0+version.length+tmp.length, contentInfo.length);
		if(cert2Len != 0)
		{
			System.arraycopy(cert2, 0, result, 0+version.length+tmp.length+contentInfo.length, cert2.length);
			System.arraycopy(signerInfos, 0, result, 0+version.length+tmp.length+contentInfo.length+cert2.length, signerInfos.length);
		}
		else
			System.arraycopy(signerInfos, 0, result, 0+version.length+tmp.length+contentInfo.length, signerInfos.length);
		
		return der.SEQUENCE(result);
	}

	public byte[] SignedDataKoscom(byte[] encodedPlainContent, byte[] cert, byte[] encryptedContent, byte[] authAttr) throws KSException {
		byte[] version = Version(0);
		byte[] tmp = DigestAlgorithmIdentifiers();
		byte[] contentInfo = ContentInfo(encodedPlainContent);
		byte[] signerInfos;
		byte[] cert2;
		int cert2Len = 0;
		if(includeCert == 0)
		{
			cert2 = null;
		}
		else
		{
			cert2 = der.CONTEXTSPECIFIC(cert, (byte)0x00);
			cert2Len = cert2.length;
		}
		
		signerInfos = SignerInfosKoscom(encodedPlainContent, cert, encryptedContent, authAttr);

		byte[] result = new byte[version.length+tmp.length+contentInfo.length+cert2Len+signerInfos.length];
		
		System.arraycopy(version, 0, result, 0+0, version.length);
		System.arraycopy(tmp, 0, result, 0+version.length, tmp.length);
		System.arraycopy(contentInfo, 0, result, 0+version.length+tmp.length, contentInfo.length);
		if(cert2Len != 0)
		{
			System.arraycopy(cert2, 0, result, 0+version.length+tmp.length+contentInfo.length, cert2.length);
			System.arraycopy(signerInfos, 0, result, 0+version.length+tmp.length+contentInfo.length+cert2.length, signerInfos.length);
		}
		else
			System.arraycopy(signerInfos, 0, result, 0+version.length+tmp.length+contentInfo.length, signerInfos.length);
		
		return der.SEQUENCE(result);
	}
	

	/**
	 * SEQUENCE { version 1, issuerAndSerial, digest algorithm, RSA encryption algorithm
	 * identifier, OCTET STRING signature }. The digest OID follows the static flag.
	 * encodedPlainContent is not read.
	 */
	public byte[] SignerInfo(byte[] encodedPlainContent, byte[] cert, byte[] encryptedContent) throws KSException {
		byte[] version = Version();
		byte[] tmp3 = IssuerAndSerialNumber(cert);
		byte[] tmp = null;

		if(algorithmFlag == sha2)
			tmp = KSOid.digestAlgorithmSha2;
		else
			tmp = KSOid.digestAlgorithmSha1;
		

		byte[] tmp2 = KSOid.RSAEncryption;
		byte[] enc = der.OCTETSTRING(encryptedContent);

		byte[] result = new byte[version.length+tmp3.length+tmp.length+tmp2.length+enc.length];
		
		System.arraycopy(version, 0, result, 0+0, version.length);
		System.arraycopy(tmp3, 0, result, 0+version.length, tmp3.length);
		System.arraycopy(tmp, 0, result, 0+version.length+tmp3.length, tmp.length);
		System.arraycopy(tmp2, 0, result, 0+version.length+tmp3.length+tmp.length, tmp2.length);
		System.arraycopy(enc, 0, result, 0+version.length+tmp3.length+tmp.length+tmp2.length, enc.length);

		return der.SEQUENCE(result);
	}
	

	/**
	 * Same layout as the three-argument form, with authAttr placed verbatim between the digest
	 * algorithm and the encryption algorithm. A null authAttr fails when its length is read.
	 */
	public byte[] SignerInfo(byte[] encodedPlainContent, byte[] cert, byte[] encryptedContent, byte[] authAttr) throws KSException {
		byte[] version = Version();
		byte[] tmp3 = IssuerAndSerialNumber(cert);
		byte[] tmp = null;

		if(algorithmFlag == sha2)
			tmp = KSOid.digestAlgorithmSha2;
		else
			tmp = KSOid.digestAlgorithmSha1;
		
		byte[] tmp2 = KSOid.RSAEncryption;
		byte[] enc = der.OCTETSTRING(encryptedContent);

		byte[] result = new byte[version.length+tmp3.length+tmp.length+authAttr.length+tmp2.length+enc.length];
		
		System.arraycopy(version, 0, result, 0+0, version.length);
		System.arraycopy(tmp3, 0, result, 0+version.length, tmp3.length);
		System.arraycopy(tmp, 0, result, 0+version.length+tmp3.length, tmp.length);	
		System.arraycopy(authAttr, 0, result, 0+version.length+tmp3.length+tmp.length, authAttr.length);
		System.arraycopy(tmp2, 0, result, 0+version.length+tmp3.length+tmp.length+authAttr.length, tmp2.length);
		System.arraycopy(enc, 0, result, 0+version.length+tmp3.length+tmp.length+authAttr.length+tmp2.length, enc.length);

		return der.SEQUENCE(result);
	}
	
	/**
	 * Like SignerInfo, but the identifier is SEQUENCE { subject DER, serial number DER } taken
	 * from the certificate in place of issuer and serial.
	 */
	public byte[] SignerInfoKoscom(byte[] encodedPlainContent, byte[] cert, byte[] encryptedContent) throws KSException {
		byte[] version = Version();
		KSX509Util x509Util;
		x509Util = new KSX509Util(cert);
		
		byte[] tmp3 = x509Util.getSubjectDer();
		byte[] serialNum = x509Util.getSerialNumberDer();
		
		byte[] tmp3Payload = new byte[tmp3.length+serialNum.length];
		System.arraycopy(tmp3, 0, tmp3Payload, 0+0, tmp3.length);
		System.arraycopy(serialNum, 0, tmp3Payload, 0+tmp3.length, serialNum.length);
		
		tmp3 = der.SEQUENCE(tmp3Payload);
		byte[] tmp = null;

		if(algorithmFlag == sha2)
			tmp = KSOid.digestAlgorithmSha2;
		else
			tmp = KSOid.digestAlgorithmSha1;
		

		byte[] tmp2 = KSOid.RSAEncryption;
		byte[] enc = der.OCTETSTRING(encryptedContent);

		byte[] result = new byte[version.length+tmp3.length+tmp.length+tmp2.length+enc.length];
		
		System.arraycopy(version, 0, result, 0+0, version.length);
		System.arraycopy(tmp3, 0, result, 0+version.length, tmp3.length);
		System.arraycopy(tmp, 0, result, 0+version.length+tmp3.length, tmp.length);
		System.arraycopy(tmp2, 0, result, 0+version.length+tmp3.length+tmp.length, tmp2.length);
		System.arraycopy(enc, 0, result, 0+version.length+tmp3.length+tmp.length+tmp2.length, enc.length);

		return der.SEQUENCE(result);
	}
	
	public byte[] SignerInfoKoscom(byte[] encodedPlainContent, byte[] cert, byte[] encryptedContent, byte[] authAttr) throws KSException {
		byte[] version = Version();
		KSX509Util x509Util;
		x509Util = new KSX509Util(cert);
		
		byte[] tmp3 = x509Util.getSubjectDer();
		byte[] serialNum = x509Util.getSerialNumberDer();
		
		byte[] tmp3Payload = new byte[tmp3.length+serialNum.length];
		System.arraycopy(tmp3, 0, tmp3Payload, 0+0, tmp3.length);
		System.arraycopy(serialNum, 0, tmp3Payload, 0+tmp3.length, serialNum.length);
		tmp3 = der.SEQUENCE(tmp3Payload);
		
		byte[] tmp = null;

		if(algorithmFlag == sha2)
			tmp = KSOid.digestAlgorithmSha2;
		else
			tmp = KSOid.digestAlgorithmSha1;
		
		byte[] tmp2 = KSOid.RSAEncryption;
		byte[] enc = der.OCTETSTRING(encryptedContent);

		byte[] result = new byte[version.length+tmp3.length+tmp.length+authAttr.length+tmp2.length+enc.length];
		
		System.arraycopy(version, 0, result, 0+0, version.length);
		System.arraycopy(tmp3, 0, result, 0+version.length, tmp3.length);
		System.arraycopy(tmp, 0, result, 0+version.length+tmp3.length, tmp.length);	
		System.arraycopy(authAttr, 0, result, 0+version.length+tmp3.length+tmp.length, authAttr.length);
		System.arraycopy(tmp2, 0, result, 0+version.length+tmp3.length+tmp.length+authAttr.length, tmp2.length);
		System.arraycopy(enc, 0, result, 0+version.length+tmp3.length+tmp.length+authAttr.length+tmp2.length, enc.length);

		return der.SEQUENCE(result);
	}
	

	/**
	 * Wraps a single SignerInfo in a SET. The encoders here never emit more than one signer.
	 */
	public byte[] SignerInfos(byte[] encodedPlainContent, byte[] cert, byte[] encryptedContent) throws KSException {
		return der.SET(SignerInfo(encodedPlainContent, cert, encryptedContent));
	}

	

	public byte[] SignerInfos(byte[] encodedPlainContent, byte[] cert, byte[] encryptedContent, byte[] authAttr) throws KSException {
		return der.SET(SignerInfo(encodedPlainContent, cert, encryptedContent, authAttr));
	}
	
	public byte[] SignerInfosKoscom(byte[] encodedPlainContent, byte[] cert, byte[] encryptedContent) throws KSException {
		return der.SET(SignerInfoKoscom(encodedPlainContent, cert, encryptedContent));
	}

	public byte[] SignerInfosKoscom(byte[] encodedPlainContent, byte[] cert, byte[] encryptedContent, byte[] authAttr) throws KSException {
		return der.SET(SignerInfoKoscom(encodedPlainContent, cert, encryptedContent, authAttr));
	}
	

	/**
	 * Encodes INTEGER 1 as the three bytes 02 01 01. Used for SignedData and SignerInfo versions.
	 */
	public byte[] Version() {
		return Version(1);
	}
	
	/**
	 * Writes tag 0x02, length 1 and the low byte of version. It fits DER only for 0 to 127: 128
	 * would be read back as a negative INTEGER.
	 */
	public byte[] Version(int version) {
		return new byte[]{(byte)0x02, (byte)0x01, (byte)version};
	}

	/**
	 * Takes a Base64 signed message, merges the attributes queued by addUnauthAttribute into its
	 * first signer through addUnauthAttributeToSignerInfo, and returns the rebuilt message
	 * Base64-encoded. The SignedData fields are copied byte for byte and put back in their
	 * original order.
	 */
	public byte[] addUnAuthAttributesWithSignedDataBase64(byte[] signedData) throws KSException{
		
		byte[] signedMsgPrint;
		byte[] innerSignedDataOut;
		
		if(signedData == null || signedData.length == 0)
			throw new KSException("addUnAuthAttributesWithSignedDataBase64 error : signedMsg is null");
		if(unauthCount == 0)
			throw new KSException("addUnAuthAttributesWithSignedDataBase64 error : have no unauthenticatedAttributes element");
		
		// After decoding, the first byte must be 0x30, the SEQUENCE tag, before any field parsing
		// starts.
		byte[] decodeBase64InputMsg = KSBase64.decode(signedData);
		
		if(decodeBase64InputMsg.length == 0 || decodeBase64InputMsg[0] != 0x30)
			throw new KSException("addUnAuthAttributesWithSignedDataBase64 error : invalid signed msg");
		KSDerType dExRet;
		int ptr = 0, val = 0;
		
		// ContentInfo
		dExRet = der.dSEQUENCE(decodeBase64InputMsg,ptr);
		ptr += dExRet.ret; 
		
		// ContentType
		ptr += dContentType(decodeBase64InputMsg,ptr); 
		
		// ContentStructure
		dExRet = der.dCONTEXTSPECIFIC(decodeBase64InputMsg,ptr);
		// The [0] wrapper must decode as constructed (spec 0). Otherwise the bytes after it are
		// not a SignedData SEQUENCE.
		if(dExRet.spec != 0) throw new KSException("Tag is not constructed type");

		ptr += dExRet.ret; 
		// SignedContent
		dExRet = der.dSEQUENCE(decodeBase64InputMsg,ptr);
		// Only the SignedData header is skipped, so ptr points at its version INTEGER.
		ptr += dExRet.ret; 
		
		// Eleminate CMSVersion / ContentInfo
		
		checkLength(decodeBase64InputMsg, ptr, 0);
		// checkLength with length 0 confirms ptr lies within the buffer before everything from ptr
		// to the end is copied into a new array for field parsing.
		innerSignedDataOut = new byte[decodeBase64InputMsg.length-ptr];
		System.arraycopy(decodeBase64InputMsg, ptr, innerSignedDataOut, 0, innerSignedDataOut.length);

		ptr = 0;
		byte[] certs = null, signerList, signer;
		int certsLen = 0;
		byte[] optionalValues = null;
		int optionalValuesLen = 0;
		
		// Version 
		val = dVersion(innerSignedDataOut,ptr,1);
		// The SignedData version must be 1, the value the builders here write.
		checkLength(innerSignedDataOut, ptr, val);
		ptr += val; 
		byte[] versionByte = new byte[val];
		System.arraycopy(innerSignedDataOut, ptr-val, versionByte, 0 , val);

		// digestA
		dExRet = der.dSET(innerSignedDataOut, ptr);
		val = dExRet.ret+dExRet.len;
		checkLength(innerSignedDataOut, ptr, val);
		ptr += val; 
		byte[] digestAByte = new byte[val];
		System.arraycopy(innerSignedDataOut, ptr-val, digestAByte, 0 , val);

		// encryptContentInfo
		dExRet = der.dSEQUENCE(innerSignedDataOut, ptr);
		val = dExRet.ret+dExRet.len;
		checkLength(innerSignedDataOut, ptr, val);
		ptr += val; 
		byte[] encryptContentInfoByte = new byte[val];
		System.arraycopy(innerSignedDataOut, ptr-val, encryptContentInfoByte, 0 , val);

		// certs
		if(ptr < innerSignedDataOut.length && innerSignedDataOut[ptr] == -96) {  
			// 0xA0 marks the optional [0] certificate block. It is copied whole so it can be
			// re-emitted unchanged; when absent, certsLen stays 0.
			dExRet = der.dCONTEXTSPECIFIC(innerSignedDataOut, ptr);
			certsLen = dExRet.ret+dExRet.len;
			checkLength(innerSignedDataOut, ptr, certsLen);
			ptr += certsLen;
			certs = new byte[certsLen];
			System.arraycopy(innerSignedDataOut, ptr-certsLen, certs, 0 , certsLen);
		}

		// optionalValues
		if(ptr < innerSignedDataOut.length && innerSignedDataOut[ptr] == -95){  
			// 0xA1 marks the optional [1] block that may follow the certificates. It too is copied
			// whole, and its length stays 0 when absent.
			dExRet = der.dCONTEXTSPECIFIC(innerSignedDataOut, ptr);
			optionalValuesLen = dExRet.ret+dExRet.len;
			checkLength(innerSignedDataOut, ptr, optionalValuesLen);
			ptr += optionalValuesLen;
			optionalValues = new byte[optionalValuesLen];
			System.arraycopy(innerSignedDataOut, ptr-optionalValuesLen, optionalValues, 0 , optionalValuesLen);
		}

		// signerList - signerInfo (Get the First Element, Not supports Multiple Signer)
		ptr += der.dSET(innerSignedDataOut, ptr).ret;
		// Past the SignerInfos SET header, this reads the first SignerInfo SEQUENCE, including its
		// header, so it can be rebuilt as a complete element.
		dExRet = der.dSEQUENCE(innerSignedDataOut, ptr);
		val = dExRet.ret+dExRet.len;
		checkLength(innerSignedDataOut, ptr, val);
		ptr += val; 
		byte[] signerByte = new byte[val];
		System.arraycopy(innerSignedDataOut, ptr-val, signerByte, 0 , val);
		
		// Replaces the signer with a copy whose [1] block holds the merged attributes. This throws
		// when no attributes are queued.
		signer = addUnauthAttributeToSignerInfo(signerByte);
		
		int newUnAuthAttributeLen = 0;
		byte[] newUnAuthAttribute;
		byte[] signerList2 = der.SET(signer);
		signerList = signerList2;

		// EncodeNew Input Message to UnAuthattributes
		newUnAuthAttributeLen = versionByte.length + digestAByte.length + encryptContentInfoByte.length + signerList.length + 
		 certsLen + optionalValuesLen;
		
		// Length of the SignedData body: the copied fields plus the new SET of one signer.
		// Optional blocks add 0 when absent.
		newUnAuthAttribute = new byte[newUnAuthAttributeLen];
		System.arraycopy(versionByte, 0, newUnAuthAttribute, 0, versionByte.length );

		ptr = versionByte.length;
		System.arraycopy(digestAByte, 0, newUnAuthAttribute, ptr, digestAByte.length);

		ptr = ptr + digestAByte.length;
		System.arraycopy(encryptContentInfoByte, 0, newUnAuthAttribute, ptr, encryptContentInfoByte.length);

		ptr = ptr + encryptContentInfoByte.length;
		
		if( certsLen > 0)
		{
			System.arraycopy(certs, 0, newUnAuthAttribute, ptr, certsLen);
			ptr+= certsLen;
		}

		if( optionalValuesLen > 0)
		{
			System.arraycopy(optionalValues, 0, newUnAuthAttribute, ptr, optionalValuesLen);
			ptr+= optionalValuesLen;
		}

		System.arraycopy(signerList, 0, newUnAuthAttribute, ptr, signerList.length);
		
		// The body is re-wrapped as the SignedData SEQUENCE with a freshly computed length, since
		// the signer grew.
		newUnAuthAttribute = der.SEQUENCE(newUnAuthAttribute);

		// Put back the outer layers in reverse order: [0] here, then the signedData OID, then the
		// ContentInfo SEQUENCE.
		byte[] newUnAuthAttribute2 = der.CONTEXTSPECIFIC(newUnAuthAttribute, (byte)0x00);

		newUnAuthAttributeLen = newUnAuthAttribute2.length + KSOid.pkcs7SignedData.length;
		newUnAuthAttribute = new byte[newUnAuthAttributeLen];
		System.arraycopy(KSOid.pkcs7SignedData, 0, newUnAuthAttribute, 0, KSOid.pkcs7SignedData.length);
		System.arraycopy(newUnAuthAttribute2, 0, newUnAuthAttribute, 0+KSOid.pkcs7SignedData.length, newUnAuthAttribute2.length);
		
		// The whole rebuilt ContentInfo is Base64-encoded, the same form the input arrived in.
		signedMsgPrint = KSBase64.encode(der.SEQUENCE(newUnAuthAttribute) );
		return signedMsgPrint;
		
	}

	/**
	 * Same unwrap and rebuild as the one-argument form, but adds one attribute given directly as
	 * oid and value, without the queue. The value goes into the SET as given, with no OCTET STRING
	 * wrapper. The new [1] block is appended after the signer's existing content.
	 */
	public byte[] addUnAuthAttributesWithSignedDataBase64(byte[] signedData,
			byte[] oid, byte[] value) throws KSException {

		byte[] signedMsgPrint;
		byte[] innerSignedDataOut;
		
		if(signedData == null || signedData.length == 0)
			throw new KSException("addUnAuthAttributesWithSignedDataBase64 error : signedMsg is null");
		if(oid == null || oid.length == 0)
			throw new KSException("addUnAuthAttributesWithSignedDataBase64 error : oid is null");
		if(value == null || value.length == 0)
			throw new KSException("addUnAuthAttributesWithSignedDataBase64 error : oidValue is null");
		
		byte[] decodeBase64InputMsg = KSBase64.decode(signedData);

		
		if(decodeBase64InputMsg.length == 0 || decodeBase64InputMsg[0] != 0x30)
			throw new KSException("addUnAuthAttributesWithSignedDataBase64 error : invalid signed msg");
		
		
		KSDerType dExRet;
		int ptr = 0, val = 0;
		
		// ContentInfo
		dExRet = der.dSEQUENCE(decodeBase64InputMsg,ptr);
		ptr += dExRet.ret; 
		
		// ContentType
		ptr += dContentType(decodeBase64InputMsg,ptr); 
		
		// ContentStructure
		dExRet = der.dCONTEXTSPECIFIC(decodeBase64InputMsg,ptr);
		if(dExRet.spec != 0) throw new KSException("Tag is not constructed type");

		ptr += dExRet.ret; 
		// SignedContent
		dExRet = der.dSEQUENCE(decodeBase64InputMsg,ptr);
		ptr += dExRet.ret; 
		
		// Eleminate CMSVersion / ContentInfo
		checkLength(decodeBase64InputMsg, ptr, 0);
		innerSignedDataOut = new byte[decodeBase64InputMsg.length-ptr];
		System.arraycopy(decodeBase64InputMsg, ptr, innerSignedDataOut, 0, innerSignedDataOut.length);

		ptr = 0;
		byte[] certs = null, signerList;
		int certsLen = 0;
		byte[] optionalValues= null;
		int optionalValuesLen = 0;
		
		// Version 
		val = dVersion(innerSignedDataOut,ptr,1);
		checkLength(innerSignedDataOut, ptr, val);
		ptr += val; 
		byte[] versionByte = new byte[val];
		System.arraycopy(innerSignedDataOut, ptr-val, versionByte, 0 , val);

		// digestA
		dExRet = der.dSET(innerSignedDataOut, ptr);
		val = dExRet.ret+dExRet.len;
		checkLength(innerSignedDataOut, ptr, val);
		ptr += val; 
		byte[] digestAByte = new byte[val];
		System.arraycopy(innerSignedDataOut, ptr-val, digestAByte, 0 , val);

		// encryptContentInfo
		dExRet = der.dSEQUENCE(innerSignedDataOut, ptr);
		val = dExRet.ret+dExRet.len;
		checkLength(innerSignedDataOut, ptr, val);
		ptr += val; 
		byte[] encryptContentInfoByte = new byte[val];
		System.arraycopy(innerSignedDataOut, ptr-val, encryptContentInfoByte, 0 , val);

		// certs
		if(ptr < innerSignedDataOut.length && innerSignedDataOut[ptr] == -96) {  

			dExRet = der.dCONTEXTSPECIFIC(innerSignedDataOut, ptr);
			certsLen = dExRet.ret+dExRet.len;
			checkLength(innerSignedDataOut, ptr, certsLen);
			ptr += certsLen;
			certs = new byte[certsLen];
			System.arraycopy(innerSignedDataOut, ptr-certsLen, certs, 0 , certsLen);
		}

		// optionalValues
		if(ptr < innerSignedDataOut.length && innerSignedDataOut[ptr] == -95){  

			dExRet = der.dCONTEXTSPECIFIC(innerSignedDataOut, ptr);
			optionalValuesLen = dExRet.ret+dExRet.len;
			checkLength(innerSignedDataOut, ptr, optionalValuesLen);
			ptr += optionalValuesLen;
			optionalValues = new byte[optionalValuesLen];
			System.arraycopy(innerSignedDataOut, ptr-optionalValuesLen, optionalValues, 0 , optionalValuesLen);
		}

		// signerList - signerInfo (Get the First Element, Not supports Multiple Signer)
		ptr += der.dSET(innerSignedDataOut, ptr).ret;
		dExRet = der.dSEQUENCE(innerSignedDataOut, ptr);
		val = dExRet.ret+dExRet.len;
		checkLength(innerSignedDataOut, ptr, val);
		ptr += val; 
		byte[] signerByte = new byte[val];
		System.arraycopy(innerSignedDataOut, ptr-val, signerByte, 0 , val);

		byte[] signerInfo;
		// The attribute is built as SEQUENCE { oid, SET { value } }, so oid must already be a full
		// OID element.
		byte[] src2 = der.SET(value);
		byte[] signerInfoAttr1 =  new byte[oid.length+src2.length];
		System.arraycopy(oid, 0, signerInfoAttr1, 0+0, oid.length);
		System.arraycopy(src2, 0, signerInfoAttr1, 0+oid.length, src2.length);
		
		signerInfoAttr1 = der.SEQUENCE(signerInfoAttr1);
		
		// A context-specific [1] wraps the single attribute so it sits after the signature as
		// unauthenticated attributes.
		byte[] attBuffer2 = der.CONTEXTSPECIFIC(signerInfoAttr1, (byte)0x01);

		// The signer bytes and the new block are joined, but the signer's own header still holds
		// its old length. The following lines patch it.
		int signerInfoLen = signerByte.length + attBuffer2.length;
		
		byte[] signerInfo4 = new byte[signerInfoLen];
		System.arraycopy(signerByte, 0, signerInfo4, 0, signerByte.length);
		System.arraycopy(attBuffer2, 0, signerInfo4, signerByte.length, attBuffer2.length);

		// rewrite the two-byte long-form length of the outer SEQUENCE
		signerInfoLen-= 4;
		int lenTemp = signerInfoLen;

		// Example: a 300-byte signer (header 30 82 01 28) plus a 20-byte [1] block gives 320
		// bytes, and 320 - 4 = 316 = 0x013C. Byte 3 becomes 0x3C (60) and byte 2 becomes 0x01.
		signerInfo4[3] = (byte)(lenTemp%256);
		lenTemp = lenTemp/256;
		
		signerInfo4[2] = (byte)lenTemp;
		
		signerInfo = signerInfo4;
		
		int newUnAuthAttributeLen = 0;
		byte[] newUnAuthAttribute;
		
		// The patched signer is the only member of the new SignerInfos SET. Any other signers in
		// the input are not copied.
		byte[] signerList2 = der.SET(signerInfo);
		signerList = signerList2;

		
		// EncodeNew Input Message to UnAuthattributes
		newUnAuthAttributeLen = 
			versionByte.length + digestAByte.length + encryptContentInfoByte.length + signerList.length + 
		 certsLen + optionalValuesLen;

		newUnAuthAttribute = new byte[newUnAuthAttributeLen];
		System.arraycopy(versionByte, 0, newUnAuthAttribute, 0, versionByte.length );
		ptr = versionByte.length;
		
		System.arraycopy(digestAByte, 0, newUnAuthAttribute, ptr, digestAByte.length);
		ptr = ptr + digestAByte.length;
		
		System.arraycopy(encryptContentInfoByte, 0, newUnAuthAttribute, ptr, encryptContentInfoByte.length);
		ptr = ptr + encryptContentInfoByte.length;
		
		if(certsLen > 0)
		{
			System.arraycopy(certs, 0, newUnAuthAttribute, ptr, certsLen);
			ptr += certsLen;
		}

		if(optionalValuesLen > 0)
		{
			System.arraycopy(optionalValues, 0, newUnAuthAttribute, ptr, optionalValuesLen);
			ptr += optionalValuesLen;
		}

		System.arraycopy(signerList, 0, newUnAuthAttribute, ptr, signerList.length);
		
		newUnAuthAttribute = der.SEQUENCE(newUnAuthAttribute);
		
		byte[] newUnAuthAttribute2 = der.CONTEXTSPECIFIC(newUnAuthAttribute, (byte)0x00);

		newUnAuthAttributeLen = newUnAuthAttribute2.length+KSOid.pkcs7SignedData.length;
		newUnAuthAttribute = new byte[newUnAuthAttributeLen];
		System.arraycopy(KSOid.pkcs7SignedData, 0, newUnAuthAttribute, 0+0, KSOid.pkcs7SignedData.length);
		System.arraycopy(newUnAuthAttribute2, 0, newUnAuthAttribute, 0+KSOid.pkcs7SignedData.length, newUnAuthAttribute2.length);
		
		signedMsgPrint = KSBase64.encode(der.SEQUENCE(newUnAuthAttribute) );
		return signedMsgPrint;
	}
	
	/**
	 * Queues one unauthenticated attribute for the next merge. The OID and value must be
	 * non-empty. The queue holds at most 10 entries, and a byte-identical OID already queued is
	 * rejected. Both arrays are copied, so later changes by the caller do not affect the queue.
	 */
	public void addUnauthAttribute(byte[] oidInput, byte[] value) throws KSException{
		if(oidInput == null || oidInput.length == 0)
			throw new KSException("addUnauthAttribute error : oid is null");
		if(value == null || value.length == 0)
			throw new KSException("addUnauthAttribute error : value is null");
		// All 10 slots are used, so a further attribute is refused with an exception.
		if(unauthCount >= unauthOids.length)
			throw new KSException("addUnauthAttribute error : value is null");
	
		// Byte comparison against every queued OID. A true result means the same OID is already
		// queued.
		for( int i=0;i<unauthCount;i++){
			if(KSByteUtil.bytesCmp(oidInput, unauthOids[i]))
				throw new KSException("addUnauthAttribute error : already have oid");
		
		}
		
		unauthOids[unauthCount] = new byte[oidInput.length];
		System.arraycopy(oidInput, 0, unauthOids[unauthCount], 0, oidInput.length);
		
		unauthValues[unauthCount] = new byte[value.length];
		System.arraycopy(value, 0, unauthValues[unauthCount], 0, value.length);
		
		unauthCount++;
	}
	
	/**
	 * Reads SEQUENCE { content-encryption OID, OCTET STRING IV }. It throws unless the OID matches
	 * the one this class encrypts with, then stores the IV in contentIv. Returns the bytes
	 * consumed, counted from start.
	 */
	public int dContentEncryptionAlgorithmIdentifier(byte[] src, int start) throws KSException {
		int ret = 0;
		KSDerType dRet;
		
		dRet = der.dSEQUENCE(src, ret+start);
		ret += dRet.ret;

		if(der.byteCompare(src, start+ret, KSOid.pbeWithSHA1AndSEED, 0, KSOid.pbeWithSHA1AndSEED.length) !=0)
			throw new KSException("Not supported alogrithm");
	
		ret += KSOid.pbeWithSHA1AndSEED.length;
		
		KSDerType parseOid = der.dOCTETSTRING(src, start+ret);
		ret += parseOid.ret;
		
		// The IV is copied at its encoded length without a size check. The later decryption
		// receives whatever length was encoded.
		contentIv = new byte[parseOid.len];
		System.arraycopy(parseOid.dest, 0, contentIv, 0, contentIv.length);
		
		return ret;
	}
	
	/**
	 * Accepts the content at start when it begins with either the envelopedData or the signedData
	 * OID element; anything else throws.
	 */
	public int dContentType(byte[] src, int start) throws KSException {
		int ret = 0;

		if(der.byteCompare(src, start+ret, KSOid.pkcs7EnvelopedData, 0, KSOid.pkcs7EnvelopedData.length) !=0
			&&der.byteCompare(src, start+ret, KSOid.pkcs7SignedData, 0, KSOid.pkcs7SignedData.length) !=0)
			throw new KSException("Content type is not match");
		// The returned step is always the envelopedData OID length, whichever of the two OIDs
		// matched.
		ret += KSOid.pkcs7EnvelopedData.length;
		
		return ret;
	}
	
	/**
	 * Decodes a full ContentInfo holding EnvelopedData. The parse sets contentKey and contentIv
	 * and decrypts into mDecrypted, which is returned. A private key must be loaded first with
	 * setPrivateKey.
	 */
	public byte[] dEncodeEnvelopedData(byte[] envelopedData) throws KSException{

		int ret = 0;
		KSDerType ExRet;
		
		ret += der.dSEQUENCE(envelopedData, 0).ret;
		
		ret += dContentType(envelopedData, ret);
		
		ExRet = der.dCONTEXTSPECIFIC(envelopedData, ret);
		ret += ExRet.ret;
		// The [0] wrapper must be constructed (spec 0) before EnvelopedData can be parsed inside
		// it.
		if(ExRet.spec != 0) throw new KSException("Tag is not constructed type");

		dEnvelopedData(envelopedData, ret);
		
		return mDecrypted;
	}
	
	/**
	 * Copies the [0] content, decrypts it with SEED-CBC under contentIv and contentKey, strips the
	 * padding and stores the plaintext in mDecrypted. Both values must already be set by the key
	 * and algorithm parsing steps.
	 */
	public int dEncryptedContent(byte[] src, int start) throws KSException {
		int ret = 0;
		KSDerType ExRet;
		
		ExRet = der.dCONTEXTSPECIFIC(src, start);
		ret += ExRet.ret;
	
		KSSeed seed = new KSSeed();
		byte[] encrypted = new byte[ExRet.len];
		System.arraycopy(src, ret+start, encrypted, 0, encrypted.length);
	
		byte[] result = seed.CBCDecrypt(encrypted, contentIv, contentKey);
		// The last byte gives the pad length, read unsigned. Example: 32 decrypted bytes ending in
		// 0x0c leave 20 bytes. A last byte of 0 or above 16 throws.
		int padLen = result[result.length-1]&0xFF;
	
		if(padLen < 1 || padLen > 16)
			throw new KSException("Invalid padding length");
	
		mDecrypted = new byte[result.length-padLen];
		System.arraycopy(result, 0, mDecrypted, 0, result.length-padLen);
		
		return ret;
	}
	
	/**
	 * Parse order matters: the algorithm identifier fills contentIv before dEncryptedContent
	 * decrypts with it. The content type must be the data OID.
	 */
	public int dEncryptedContentInfo(byte[] src, int start) throws KSException {
		int ret = 0;
		int dRet;
		
		ret += der.dSEQUENCE(src,ret+start).ret;
	
		if(der.byteCompare(src, start+ret, KSOid.pkcs7Data, 0, KSOid.pkcs7Data.length) !=0)
			throw new KSException("contentType mismatch");
		ret += KSOid.pkcs7Data.length;
	
		dRet = dContentEncryptionAlgorithmIdentifier(src, ret+start);
		ret += dRet;
	
		dRet = dEncryptedContent(src, ret+start);
		ret += dRet;
		
		return ret;
	}
	
	/**
	 * Reads the OCTET STRING and RSA-decrypts its content with the loaded private key into
	 * contentKey. It throws if no key has been set.
	 */
	public int dEncryptedKey(byte[] src, int start) throws KSException {
		int ret = 0;
		KSDerType parseDer;
		
		parseDer = der.dOCTETSTRING(src, start);
		ret += parseDer.ret;
		
		if(privateKey == null)
			throw new KSException("mPrivaetKey is null");
		KSPkcs1 pkcs1 = new KSPkcs1();
		contentKey = pkcs1.RsaesPkcs1V15Decrypt(privateKey, parseDer.dest);
		 
		return ret;
	}
	
	/**
	 * EnvelopedData version must be 0. RecipientInfos are parsed before the content because that
	 * step recovers contentKey, which the content decryption then needs.
	 */
	public int dEnvelopedData(byte[] src, int start) throws KSException {
		int ret = 0;
		int dRet;
		
		ret += der.dSEQUENCE(src,ret+start).ret;
		
		dRet = dVersion(src, ret+start, 0);
		ret += dRet;
		
		dRet = dRecipientInfos(src, ret+start);
		ret += dRet;
		
		dRet = dEncryptedContentInfo(src, ret+start);
		ret += dRet;
		
		return ret;
	}
	
	/**
	 * Skips the whole issuer-and-serial SEQUENCE, header plus content, without comparing it to any
	 * certificate. Returns its size.
	 */
	public int dIssuerAndSerialNumber(byte[] src, int start) throws KSException {
		int ret = 0;
		KSDerType parseSeq;
		
		parseSeq = der.dSEQUENCE(src, ret+start);
		ret += parseSeq.ret+parseSeq.len;
		return ret;
	}
	
	/**
	 * Version must be 0, and the key-encryption algorithm must match the RSA identifier byte for
	 * byte. Then the encrypted key is decrypted into contentKey.
	 */
	public int dRecipientInfo(byte[] src, int start) throws KSException {
		int ret = 0;
		int dRet;
		
		ret += der.dSEQUENCE(src, ret+start).ret;
		
		dRet = dVersion(src, ret+start, 0);
		ret += dRet;
		
		dRet = dIssuerAndSerialNumber(src, ret+start);
		ret += dRet;
	
		
		if(der.byteCompare(src, start+ret, KSOid.RSAEncryption, 0, KSOid.RSAEncryption.length) !=0)
			throw new KSException("Invalid KeyEncryptionAlgorithm");
		ret += KSOid.RSAEncryption.length;
	
		dRet = dEncryptedKey(src,ret+start);
		ret += dRet;
		return ret;
	}
	
	/**
	 * Only the first RecipientInfo in the SET is parsed. The return covers the SET header plus
	 * that one entry.
	 */
	public int dRecipientInfos(byte[] src, int start) throws KSException {
		int ret = 0;
		KSDerType parseDer;
		int dRet;
		
		parseDer = der.dSET(src,ret+start);
		ret += parseDer.ret;
	
		dRet = dRecipientInfo(src, ret+start);
		ret += dRet;
	
		return ret;
	}
	
	/**
	 * Returns the encoded size of the INTEGER at start, without checking its value.
	 */
	public int dVersion(byte[] src, int start) throws KSException {
		int ret = 0;
		KSDerType parseInteger;
		
		parseInteger = der.dINTEGER(src, start+ret);
		ret += parseInteger.ret;	
		
		return ret;
	}
	
	/**
	 * Same as the two-argument form, but throws unless the INTEGER's value equals version.
	 */
	public int dVersion(byte[] src, int start, int version) throws KSException {
		int ret = 0;
		KSDerType parseInteger;
		
		parseInteger = der.dINTEGER(src, start+ret);
		if(parseInteger.num != version)
			throw new KSException("Invalid version");
		
		ret += parseInteger.ret;	
		
		return ret;
	}
	/**
	 * Unlike dVersion, returns the INTEGER's numeric value, not its encoded size.
	 */
	public int getVersion(byte[] src, int start) throws KSException{
		int ret = 0;
		KSDerType parseInteger;

		parseInteger = der.dINTEGER(src, start+ret);
		ret += parseInteger.num;
		return ret;
	}

	/**
	 * Rejects null inputs, then builds the SignedData variant with outer version 0 whose signer is
	 * identified by certificate subject and serial number. The digest argument becomes the
	 * signer's signature OCTET STRING.
	 */
	public byte[] koscomSign(byte[] encodedPlainContent, byte[] cert,byte[] digest) throws KSException{

		if(encodedPlainContent == null)
			throw new KSException("src is null");
		if(cert == null)
			throw new KSException("cert is null");
		if(digest == null)
			throw new KSException("encryptSrc is null");

		return SignedDataKoscom(encodedPlainContent, cert, digest);
	}
	
	/**
	 * Same as the three-argument form, but authAttr must also be non-null. It is inserted verbatim
	 * as the signer's [0] authenticated attributes.
	 */
	public byte[] koscomSign(byte[] encodedPlainContent, byte[] cert,
			byte[] digest, byte[] authAttr) throws KSException{
		
		if(encodedPlainContent == null)
			throw new KSException("src is null");
		if(cert == null)
			throw new KSException("cert is null");
		if(digest == null)
			throw new KSException("encryptSrc is null");
		if(authAttr == null)
			throw new KSException("authAttr is null");

		return SignedDataKoscom(encodedPlainContent, cert, digest, authAttr);
	}
	
	/**
	 * Parses the key bytes into a PKCS#1 private key and replaces any earlier one. Parse errors
	 * from the key class propagate as KSException.
	 */
	public void setPrivateKey(byte[] key) throws KSException {
		loadPrivateKey(key);
	}

}
