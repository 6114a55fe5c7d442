/*
 * Runs SEED-128 in CBC mode through Spongy Castle's BufferedBlockCipher. The one-shot calls build
 * a fresh cipher each time and leave padding to callers such as RSKSWUtils.encryptSeed. The
 * streaming calls share one cipher field for both directions, so each stream needs an Init first,
 * and a new Init discards any stream in progress.
 */
package com.dalleria.crypto;

import com.dalleria.ksw.RSKSWException;

import org.spongycastle.crypto.BufferedBlockCipher;
import org.spongycastle.crypto.engines.SEEDEngine;
import org.spongycastle.crypto.modes.CBCBlockCipher;
import org.spongycastle.crypto.params.KeyParameter;
import org.spongycastle.crypto.params.ParametersWithIV;

/**
 * SEED-128 in CBC mode. The one-shot calls add no padding, so their input is a whole number of
 * 16-byte blocks. The streaming calls pad with PKCS#5 in CBCEncryptFinal, and CBCDecryptFinal
 * returns the pad count of the last block that CBCDecryptUpdate gave out.
 */
public class KSSeed {
	private static final int BLOCK = 16;

	/**
	 * Null before Init and after Final; the Update calls and CBCEncryptFinal then return -8866 or
	 * -8867.
	 */
	private BufferedBlockCipher cipher;
	private byte lastByte;
	/**
	 * Bytes given to CBCEncryptUpdate, modulo 16; CBCEncryptFinal sizes the pad from it.
	 */
	private int pending;

	private static BufferedBlockCipher init(boolean encrypt, byte[] iv, byte[] key) throws RSKSWException {
		// Key and IV must each be exactly 16 bytes, else -8002.
		if (iv == null || key == null || iv.length != BLOCK || key.length != BLOCK)
			throw new RSKSWException(-8002);
		BufferedBlockCipher c = new BufferedBlockCipher(new CBCBlockCipher(new SEEDEngine()));
		c.init(encrypt, new ParametersWithIV(new KeyParameter(key), iv));
		return c;
	}

	private static byte[] run(boolean encrypt, byte[] data, byte[] iv, byte[] key) throws RSKSWException {
		if (data == null || data.length % BLOCK != 0)
			throw new RSKSWException(-8002);
		BufferedBlockCipher c = init(encrypt, iv, key);
		// CBC without padding keeps the length, so the output is exactly data.length bytes.
		byte[] out = new byte[data.length];
		int n = c.processBytes(data, 0, data.length, out, 0);
		try {
			c.doFinal(out, n);
		} catch (Exception e) {
			throw new RSKSWException(e);
		}
		return out;
	}

	public byte[] CBCEncrypt(byte[] data, byte[] iv, byte[] key) throws RSKSWException {
		return run(true, data, iv, key);
	}

	public byte[] CBCDecrypt(byte[] data, byte[] iv, byte[] key) throws RSKSWException {
		return run(false, data, iv, key);
	}

	public int CBCEncryptInit(byte[] iv, byte[] key) throws RSKSWException {
		cipher = init(true, iv, key);
		pending = 0;
		return 0;
	}

	public int CBCEncryptUpdate(byte[] out, byte[] in, int len) throws RSKSWException {
		if (cipher == null)
			return -8866;
		pending = (pending + len) % BLOCK;
		return cipher.processBytes(in, 0, len, out, 0);
	}

	public int CBCEncryptFinal(byte[] out) throws RSKSWException {
		if (cipher == null)
			return -8866;
		// pad is 1 to 16: after 20 bytes pending is 4 and twelve bytes of value 12 follow; after
		// 32 bytes a whole block of 16s follows.
		int pad = BLOCK - pending;
		byte[] tail = new byte[pad];
		java.util.Arrays.fill(tail, (byte) pad);
		int n = cipher.processBytes(tail, 0, pad, out, 0);
		cipher = null;
		return n;
	}

	public int CBCDecryptInit(byte[] iv, byte[] key) throws RSKSWException {
		cipher = init(false, iv, key);
		lastByte = 0;
		return 0;
	}

	public int CBCDecryptUpdate(byte[] out, byte[] in, int len) throws RSKSWException {
		if (cipher == null)
			return -8867;
		if (len % BLOCK != 0)
			return -8002;
		int n = cipher.processBytes(in, 0, len, out, 0);
		if (n > 0)
			lastByte = out[n - 1];
		return n;
	}

	public int CBCDecryptFinal() {
		cipher = null;
		// Read as unsigned; 0 when nothing was output since CBCDecryptInit.
		return lastByte & 0xff;
	}
}
