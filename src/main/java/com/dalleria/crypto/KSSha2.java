/*
 * Returns the SHA-256 digest of data, asking KSCryptoConst.Digests for "SHA-256".
 */
package com.dalleria.crypto;

import com.dalleria.ksw.RSKSWException;

/**
 * SHA-256 digest.
 */
public class KSSha2 {
	public byte[] digest(byte[] data) throws RSKSWException {
		return KSCryptoConst.Digests.digest("SHA-256", data);
	}
}
