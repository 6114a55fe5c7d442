/*
 * Encrypts and decrypts byte buffers with SEED in CBC mode, padding each input to whole 16-byte
 * blocks. When the caller supplies neither an IV nor a key, both are derived by taking the first
 * 16 bytes of a SHA-1 digest of the given seed strings. Failures inside the cipher are caught and
 * reported as a null result instead of an exception.
 */
package com.dalleria.crypto;

import android.content.Context;

import com.dalleria.ksw.RSKSWException;

public class KSW_EncDecCrypto {
	
	Context mContext = null;
	
	/**
	 * IV and key are 16 bytes, cut from the 20-byte SHA-1 digest.
	 */
	private final int KSH_IV_LEN = 16;
	private final int KSH_KEY_LEN = 16;
	private final int SHA_DIGEST_LENGTH = 20;

	public KSW_EncDecCrypto(Context ctx) {
		mContext = ctx;
	}
	
	
	public byte[] KSH_makeIvDB(byte[] str) 
	{
		byte[] digest = new byte[SHA_DIGEST_LENGTH];
		byte[] newIV = new byte[KSH_IV_LEN];
		KSSha1 sha1 = new KSSha1();		
		try {
			digest = sha1.digest(str);
		} catch (RSKSWException e) {
			// do nothing
		}

		// Keeps the first 16 of the 20 digest bytes as the IV.
		System.arraycopy(digest, 0, newIV, 0, KSH_IV_LEN);
		return newIV;
	}

	public byte[] KSH_makeKeyDB(byte[] str) 
	{
		byte[] digest = new byte[SHA_DIGEST_LENGTH];
		byte[] newKey = new byte[KSH_KEY_LEN];
		KSSha1 sha1 = new KSSha1();		
		try {
			digest = sha1.digest(str);
		} catch (RSKSWException e) {
			// do nothing
		}
		
		// Same truncation as the IV, applied to the key seed's digest.
		System.arraycopy(digest, 0, newKey, 0, KSH_KEY_LEN);		
		return newKey;
	}

	public byte[] KSH_SEED_CBC_Encrypt_DB(byte[] inbuf, byte[] iv, byte[] key, byte[] strIV, byte[] strKey) 
	{
		byte[] temp;

		if (inbuf == null) {
			return null;
		}

		// Derivation happens only when both are null; if just one is given, the other is passed on
		// as null.
		if (iv == null && key == null) {
			iv = KSH_makeIvDB(strIV);
			key = KSH_makeKeyDB(strKey);
		}
		temp = encryptSeed(inbuf, iv, key);

		if (temp == null) {
			return null;
		}

		return temp;
	}

	public byte[] KSH_SEED_CBC_Decrypt_DB(byte[] enbuf, byte[] iv, byte[] key,	byte[] strIV, byte[] strKey) 
	{
		byte[] temp;
		if (enbuf == null) {
			return null;
		}

		if (iv == null && key == null) {
			iv = KSH_makeIvDB(strIV);
			key = KSH_makeKeyDB(strKey);
		}
		temp = decryptSeed(enbuf, iv, key);

		if (temp == null) {
			return null;
		}

		return temp;
	}

	private byte[] encryptSeed(byte[] inbuf, byte[] iv, byte[] key) {
		KSSeed seed = new KSSeed();
		
		// padding
		int inbufLen = inbuf.length;
		// Always adds 1 to 16 bytes, each holding the pad count; for example 10 bytes get 6 bytes
		// of value 6, and 16 bytes get a full extra block of 16s.
		int enAddLen = 16 - (inbufLen % 16);
		byte[] tempIN = new byte[inbufLen + enAddLen];

		System.arraycopy(inbuf, 0, tempIN, 0, inbufLen);
		for (int idx = 0; idx < enAddLen; idx++)
			tempIN[inbufLen + idx] = (byte) enAddLen;
		
		byte[] encbuf = null;
		
		try {
			encbuf = seed.CBCEncrypt(tempIN, iv, key);
		}
		catch(RSKSWException e) {
			e.printStackTrace();
		}
		
		return encbuf;
	}

	private byte[] decryptSeed(byte[] inbuf, byte[] iv, byte[] key) {

		byte[] seedOutBuf = new byte[16];
		int seedOutBufLen = 0;
		byte[] tempOutBuf = null;
		byte pad = 0;
		
		try {
			// decrypt
			seedOutBuf = new KSSeed().CBCDecrypt(inbuf, iv, key);

			seedOutBufLen = seedOutBuf.length;

			// unpadding
			pad = seedOutBuf[seedOutBufLen - 1];
			// The last byte is read as a signed Java byte, so values above 127 come out negative
			// and are rejected here along with 0 and anything over 16.
			if (pad < 1 || pad > 16) {
				System.out.println("invalid padding");
				return null;
			} 
			// For example 32 decrypted bytes ending in 6 return the first 26.
			tempOutBuf = new byte[seedOutBufLen - pad];
			System.arraycopy(seedOutBuf, 0, tempOutBuf, 0, seedOutBufLen - pad);
		} 
		catch (Exception ke) {
			ke.printStackTrace();
		}

		return tempOutBuf;
	}
	
	public byte[] simpleEnc(byte [] inbuf) 
	{
		return inbuf;
	}
	
	public byte[] simpleDec(byte [] enbuf)
	{
		return enbuf;
	}
}
