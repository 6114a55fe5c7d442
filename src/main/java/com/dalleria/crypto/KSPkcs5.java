/*
 * Derives len bytes of key from pwd and salt with PBKDF2 over HMAC-SHA1, run by Spongy Castle's
 * PKCS5S2ParametersGenerator.
 */
package com.dalleria.crypto;

import com.dalleria.ksw.RSKSWException;

import org.spongycastle.crypto.digests.SHA1Digest;
import org.spongycastle.crypto.generators.PKCS5S2ParametersGenerator;
import org.spongycastle.crypto.params.KeyParameter;

/**
 * PKCS#5 PBKDF2 with HMAC-SHA1.
 */
public class KSPkcs5 {
	public byte[] PBKDF2(byte[] pwd, byte[] salt, int iter, int len) throws RSKSWException {
		PKCS5S2ParametersGenerator gen = new PKCS5S2ParametersGenerator(new SHA1Digest());
		gen.init(pwd, salt, iter);
		// The generator takes its size in bits, so len 16 asks for 128.
		return ((KeyParameter) gen.generateDerivedParameters(len * 8)).getKey();
	}
}
