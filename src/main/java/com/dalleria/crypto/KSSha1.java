/*
 * Returns the SHA-1 digest of data, asking KSCryptoConst.Digests for "SHA-1".
 */
package com.dalleria.crypto;

import com.dalleria.ksw.RSKSWException;

/**
 * SHA-1 digest.
 */
public class KSSha1 {
	public byte[] digest(byte[] data) throws RSKSWException {
		return KSCryptoConst.Digests.digest("SHA-1", data);
	}
}
