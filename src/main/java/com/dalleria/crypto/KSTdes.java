package com.dalleria.crypto;

import com.dalleria.ksw.RSKSWException;

public class KSTdes {	
	/**
	 * TDES CBC 방식으로 복호화한다.
	 * @param cipher 복호화할 암호문
	 * @param pKey 암호화되지 않은 키 평문
	 * @param iv 
	 * @return 복호화된 평문
	 * @throws RSKSWException
	 */
	public byte[] decryptCBC(byte[] cipher, byte[] pKey, byte[] iv) throws RSKSWException {
		// The buffer is the ciphertext's size. The native call returns the bytes written or a
		// negative error code.
		byte[] temp = new byte[cipher.length];
		int result = 0;
		
		result = KSNative.getInstance().TDESCBCdecrypt(temp, cipher, cipher.length, iv, iv.length, pKey, pKey.length);
		
		if (result < 0) {
			throw new RSKSWException(result);
		}
		
		byte[] plain = new byte[result];
		System.arraycopy(temp, 0, plain, 0, result);
		
		return plain;
	}
}
