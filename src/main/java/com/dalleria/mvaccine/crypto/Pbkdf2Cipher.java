/*
 * Encrypts and decrypts byte arrays with a password, padding plaintext to 16-byte blocks and
 * passing the key field and the derived bytes to BlockCipher. encrypt and decrypt derive with
 * deriveKeyIv, an iterated plain SHA-1 over password and salt that also sets the key field: to a
 * fixed value in MODE_FIXED_IV, or from the digest in MODE_DERIVED_IV. The Raw variants derive
 * with pbkdf2 (HMAC-SHA1) and use whatever the key field already holds. That field comes from the
 * byte[] constructor or an earlier deriveKeyIv, so mode and key are shared state that must be set
 * first.
 */
package com.dalleria.mvaccine.crypto;

public final class Pbkdf2Cipher {
	/**
	 * deriveKeyIv accepts only these two modes; any other mode makes it throw CryptoException.
	 */
	public static final int MODE_FIXED_IV	= 4;
	public static final int MODE_DERIVED_IV	= 15;
	
	public static final int MODE_RESERVED_13	= 13;
	public static final int MODE_RESERVED_3		= 3;
	public static final int MODE_RESERVED_12	= 12;
	
	public byte[] key;
	public int mode;
	
	/**
	 * Keeps only the first 16 bytes of the given key; a shorter array makes System.arraycopy
	 * throw.
	 */
	public Pbkdf2Cipher(byte[] key) {
		mode = MODE_FIXED_IV;

		this.key = new byte[16];
		System.arraycopy(key, 0, this.key, 0, 16);
	}

	public Pbkdf2Cipher() {
		mode = MODE_DERIVED_IV;
	}
	
	public void setMode(int mode) {
		this.mode = mode;
	}
	
	public int getMode() {
		return mode;
	}
	
	public byte[] deriveKeyIv(byte []password, byte []salt, int numIter, int keyLen) throws CryptoException {
		Log2.log(Key.decode(""));
		Log2.log(Key.decode(""), salt);
		Log2.log(CipherHelper.decode("")+numIter);
		
		// keyLen may not exceed 20, the SHA-1 digest size, because the result is cut from one
		// digest.
		if(keyLen>20 && mode==MODE_FIXED_IV || keyLen>20 && mode==MODE_DERIVED_IV) {
			throw new CryptoException(Key.decode(""));
		}
		
		if(mode==MODE_FIXED_IV || mode==MODE_DERIVED_IV) {
			byte[] P_S = new byte[password.length + salt.length];
			System.arraycopy(password, 0, P_S, 0, password.length);
			System.arraycopy(salt, 0, P_S, password.length, salt.length);
			
			Sha1 sha1 = new Sha1();
			
			// One digest covers password followed by salt, then numIter - 1 more digests are
			// chained; numIter of 1 or less leaves a single digest.
			byte[] result = sha1.digest(P_S);
			
			for(int i=1 ; i<numIter ; i++) {
				result = sha1.digest(result);
			}
			
			byte[] temp = new byte[keyLen];
			System.arraycopy(result, 0, temp, 0, keyLen);
			if(mode==MODE_FIXED_IV) {
				key = new byte[16];
				System.arraycopy(Key.decode("").getBytes(), 0, key, 0, 16);
			}
			else{
				byte[] pre_iv = new byte[4];
				// Digest bytes 16..19 are hashed again and the first 16 bytes become the key
				// field; with keyLen 16 the returned bytes 0..15 do not overlap them.
				System.arraycopy(result, 16, pre_iv, 0, 4);

				byte[] iv = new byte[16];
				System.arraycopy(sha1.digest(pre_iv), 0, iv, 0, 16);
				key = iv;
			}
			Log2.log(Key.decode(""));

			return(temp);
		}
		throw new CryptoException(CipherHelper.decode(""));
	}

	public byte[] encryptRaw(byte[] plaintext, byte[] password, byte[] salt, int numIter) throws CryptoException {
		byte[] result = pbkdf2(password, salt, numIter, 16);
		byte[] encryptKey = key;
		
		int blocklen = 16;
		// Always adds 1 to 16 pad bytes, each equal to the count: 5 bytes of input get 11 bytes of
		// 0x0B, and 16 bytes get a whole extra block of 0x10.
		int PaddingCount = blocklen - (plaintext.length % blocklen);
		byte[] padded = new byte[plaintext.length + PaddingCount];
		System.arraycopy(plaintext, 0, padded, 0, plaintext.length);
		
		for (int i=0 ; i<PaddingCount ; i++) {
			padded[plaintext.length+i] = (byte)PaddingCount;
		} 
		
		BlockCipher bc = new BlockCipher();
		byte[] encrypted = bc.encrypt(padded, encryptKey, result);
		
		return(encrypted);
	}

    public byte[] decryptRaw(byte[] b, byte[] password, byte[] salt, int numIter) throws CryptoException {	
		byte[] result = pbkdf2(password, salt, numIter,16);
		byte[] decode_key = key;

        BlockCipher a = new BlockCipher();
        byte[] dycryptdata = a.decrypt(b,decode_key,result);

        int padding =(int) (dycryptdata[dycryptdata.length-1] & 0xFF);

        // A result whose first byte is not 0x30 is rejected with null before the padding is
        // checked.
        if (dycryptdata[0] != 0x30) {
            return (null);
        }

        for (int i=0;i<padding;i++) {
            if (dycryptdata[dycryptdata.length-1-i] != (byte)padding) {
                return (null);
            }
        }

        // Drops as many trailing bytes as the last byte says, after every one of them has been
        // checked to hold that value.
        byte[] decrypted = new byte[dycryptdata.length-padding];
        System.arraycopy(dycryptdata, 0, decrypted, 0, decrypted.length);

        return (decrypted);
    }

	public byte[] encrypt(byte[] plaintext, byte[] password, byte[] salt, int numIter) throws CryptoException {
		byte[] result = deriveKeyIv(password, salt, numIter, 16);
		byte[] encryptKey = key;
		
		int blocklen = 16;
		int PaddingCount = blocklen - (plaintext.length % blocklen);
		byte[] padded = new byte[plaintext.length + PaddingCount];
		System.arraycopy(plaintext, 0, padded, 0, plaintext.length);
		
		for (int i=0 ; i<PaddingCount ; i++) {
			padded[plaintext.length+i] = (byte)PaddingCount;
		} 

		BlockCipher bc = new BlockCipher();
		byte[] encrypted = bc.encrypt(padded, encryptKey, result);

		int i = 0;
		Log2.log(Key.decode(""), encryptKey);
		Log2.log(CipherHelper.decode(""), salt);
		Log2.log(Key.decode("") + numIter);
		// encryptKey refers to the same array as the key field, so these loops clear the derived
		// bytes, the stored key and the caller's salt array in place; the key must be derived
		// again before any later use.
		for (i = 0; i < result.length; i++) {
			result[i] = 0;
		}
		for (i = 0; i < encryptKey.length; i++) {
			encryptKey[i] = 0;
		}
		for (i = 0; i < salt.length; i++) {
			salt[i] = 0;
		}
		Log2.log(CipherHelper.decode(""), result);
		Log2.log(Key.decode(""), encryptKey);
		Log2.log(CipherHelper.decode(""), salt);
		Log2.log(Key.decode("") + 0);
		return(encrypted);
	}

	public byte[] decrypt(byte[] b, byte[] password, byte[] salt, int numIter) throws CryptoException {	
		Log2.log(CipherHelper.decode(""), b);
		Log2.log(CipherHelper.decode(""), salt);
		Log2.log(Key.decode("") + numIter);
		byte[] result = deriveKeyIv(password,salt,numIter,16);
		byte[] decode_key = key;

		BlockCipher a = new BlockCipher();
		byte[] dycryptdata = a.decrypt(b,decode_key,result);

		int padding =(int) (dycryptdata[dycryptdata.length-1] & 0xFF);

		if (dycryptdata[0] != 0x30) {
			Log2.log(CipherHelper.decode(""), Key.decode(""));
			return (null);
		}

		for (int i=0;i<padding;i++) {
			if (dycryptdata[dycryptdata.length-1-i] != (byte)padding) {
				Log2.log(CipherHelper.decode(""), Key.decode(""));
				return (null);
			}
		}

		byte[] decrypted = new byte[dycryptdata.length-padding];
		System.arraycopy(dycryptdata, 0, decrypted, 0, decrypted.length);

		return (decrypted);
     }

	/**
	 * Builds the output from 20-byte blocks, each keyed by a 1-based big-endian block counter. A
	 * block is U1 = HMAC(P, S||INT(i)) XORed with each later Ui, and the last block is cut short:
	 * dkLen 16 takes one block, while 40 takes two full blocks and ends with dkLen 0.
	 */
	public byte[] pbkdf2(byte[] passByte, byte[] saltByte, int numIteration, int dkLen) throws CryptoException {
		
		// Hash Function : SHA-1
		// DK = PBKDF2(SHA1(passphrase, salt, count)
		
		int i;
		int hLen = 20; // SHA-1 length

		byte[] DK = new byte[dkLen]; // result
		byte[] randomSeed = saltByte; // input
		
		byte[] iCount = new byte[4]; // big-endian block index
		byte[] UT = new byte[hLen];
		byte[] temp;
		
		int iCountValue = 1;
		int pos = 0;
		
		while(dkLen>0){	
			iCount[0] = (byte)(iCountValue>>>24);
			iCount[1] = (byte)(iCountValue>>>16);
			iCount[2] = (byte)(iCountValue>>>8);
			iCount[3] = (byte)(iCountValue);

			iCountValue++;
			
			// U1 HMAC-SHA1(P, S||INT(i))
			HmacSha1 hs1 = new HmacSha1(passByte);
			hs1.update(randomSeed);
			hs1.update(iCount);
			
			temp = hs1.doFinal();

			System.arraycopy(temp, 0, UT, 0, hLen);
		
			// Ui = HMAC-SHA1(P, Ui-1)
			for (i=2 ; i<=numIteration ; i++) {
				HmacSha1 hs = new HmacSha1(passByte);			
				hs.update(temp);
			
				temp = hs.doFinal(); 
				for (int k=0 ; k<hLen ; k++) {
					UT[k] = (byte)(UT[k] ^ temp[k]);
				}			 
			}
	
			if (dkLen < hLen) { //last	
				System.arraycopy(UT, 0, DK, pos, dkLen);
				pos += dkLen;
				dkLen = 0;
			}
			else { //first, second
				System.arraycopy(UT, 0, DK, pos, hLen);
				dkLen -= hLen;
				pos += hLen;
			}
		}
		
		return(DK);
	}
	/**
	 * Both shortcuts fix the iteration count at 1024.
	 */
	public byte[] encryptRawWithDefaultIterations(byte[] b, byte[] password, byte[] aseed) throws CryptoException {
		return encryptRaw(b,password,aseed,1024);
	}
	public byte[] encryptWithDefaultIterations(byte[] b, byte[] password, byte[] aseed) throws CryptoException {
		return encrypt(b,password,aseed,1024);
	}
}
