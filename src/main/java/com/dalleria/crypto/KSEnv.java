package com.dalleria.crypto;

import com.dalleria.ksw.RSKSWException;

/**
 * CMS EnvelopedData to a server certificate (SEED-CBC content, RSA key transport), built by the
 * crypto engine. setBufSize bounds the data that one call may envelope, as the engine's buffer does.
 */
public class KSEnv {
	private static int bufSize = 0;

	public static void setBufSize(int size) {
		bufSize = size;
	}

	public static byte[] cmsEnv(byte[] data, byte[] serverCert) throws RSKSWException {
		if (data == null || serverCert == null || (bufSize > 0 && data.length > bufSize))
			throw new RSKSWException(-8002);
		try {
			return KSNative.getInstance().envelope(data, serverCert);
		} catch (Exception e) {
			throw new RSKSWException(e);
		}
	}
}
