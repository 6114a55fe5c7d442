package com.dalleria.crypto;

import com.dalleria.ksw.RSKSWException;

import java.security.MessageDigest;

/**
 * Constants of the crypto layer, and the digest helper that its hash classes share.
 */
public interface KSCryptoConst {
	final class Digests {
		private Digests() {
		}

		static byte[] digest(String alg, byte[] data) throws RSKSWException {
			if (data == null)
				throw new RSKSWException(-8002);
			try {
				return MessageDigest.getInstance(alg).digest(data);
			} catch (Exception e) {
				throw new RSKSWException(e);
			}
		}
	}
}
