/*
 * Opens and seals password-protected private keys held as PKCS#8 EncryptedPrivateKeyInfo.
 * getDecryptedPrivateKey picks the key and IV derivation from the algorithm identifier, decrypts
 * with RSKSWUtils.decryptSeed and folds any decryption or parse failure into -8501. checkPwd, the
 * re-sealing methods, selfVerify and getRandom all go through it. encryptPrivateKey always writes
 * PBES2 with a fresh salt and IV, so a password change re-seals a seedCBCWithSHA1 file as PBES2.
 * Each method that decrypts a key zeroes the plain bytes before it returns, except
 * getDecryptedPrivateKey, which hands them to its caller.
 */
package com.dalleria.crypto;

import com.dalleria.ksw.RSKSWException;
import com.dalleria.ksw.RSKSWUtils;

import java.io.IOException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import org.spongycastle.asn1.ASN1Encodable;
import org.spongycastle.asn1.ASN1ObjectIdentifier;
import org.spongycastle.asn1.ASN1OctetString;
import org.spongycastle.asn1.ASN1Primitive;
import org.spongycastle.asn1.ASN1Set;
import org.spongycastle.asn1.DERBitString;
import org.spongycastle.asn1.DEROctetString;
import org.spongycastle.asn1.pkcs.Attribute;
import org.spongycastle.asn1.pkcs.EncryptedPrivateKeyInfo;
import org.spongycastle.asn1.pkcs.EncryptionScheme;
import org.spongycastle.asn1.pkcs.KeyDerivationFunc;
import org.spongycastle.asn1.pkcs.PBEParameter;
import org.spongycastle.asn1.pkcs.PBES2Parameters;
import org.spongycastle.asn1.pkcs.PBKDF2Params;
import org.spongycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.spongycastle.asn1.pkcs.PrivateKeyInfo;
import org.spongycastle.asn1.x509.AlgorithmIdentifier;
import org.spongycastle.crypto.digests.SHA1Digest;
import org.spongycastle.crypto.generators.PKCS5S1ParametersGenerator;
import org.spongycastle.crypto.params.KeyParameter;

/**
 * The encrypted private key file (signPri.key, PKCS#8 EncryptedPrivateKeyInfo). It reads keys
 * sealed with seedCBCWithSHA1 (PBKDF1-SHA1, SEED-CBC) or with PBES2 (PBKDF2-HMAC-SHA1,
 * SEED-CBC), and writes PBES2. A wrong password shows as a bad padding or a key that does not
 * parse, and gives -8501.
 */
public class KSPkcs8Util {
	/**
	 * Its parameters are a PBEParameter holding the salt and iteration count.
	 */
	static final ASN1ObjectIdentifier SEED_CBC_WITH_SHA1 = new ASN1ObjectIdentifier("1.2.410.200004.1.15");
	/**
	 * The only cipher accepted inside PBES2; its parameter is the IV as an OCTET STRING.
	 */
	static final ASN1ObjectIdentifier SEED_CBC = new ASN1ObjectIdentifier("1.2.410.200004.1.4");
	/** The private key attribute that holds the VID random. */
	static final ASN1ObjectIdentifier VID_RANDOM = new ASN1ObjectIdentifier("1.2.410.200004.10.1.1.3");
	private static final int ITERATIONS = 2048;
	private static final int WRONG_PASSWORD = -8501;
	private static final int KEY_MISMATCH = -8503;

	/**
	 * Returns the plain PrivateKeyInfo DER, which the caller owns and should zero. Null input,
	 * bytes that are not an EncryptedPrivateKeyInfo, or an unknown scheme, PRF or cipher give
	 * -8002.
	 */
	public byte[] getDecryptedPrivateKey(byte[] enc, byte[] pwd) throws RSKSWException {
		if (enc == null || pwd == null)
			throw new RSKSWException(-8002);
		EncryptedPrivateKeyInfo info;
		try {
			info = EncryptedPrivateKeyInfo.getInstance(new org.spongycastle.asn1.ASN1InputStream(enc).readObject());
		} catch (Exception e) {
			throw new RSKSWException(-8002, "not a PKCS#8 encrypted key");
		}
		AlgorithmIdentifier alg = info.getEncryptionAlgorithm();
		byte[] key;
		byte[] iv;
		if (alg.getAlgorithm().equals(SEED_CBC_WITH_SHA1)) {
			PBEParameter p = PBEParameter.getInstance(alg.getParameters());
			PKCS5S1ParametersGenerator gen = new PKCS5S1ParametersGenerator(new SHA1Digest());
			gen.init(pwd, p.getSalt(), p.getIterationCount().intValue());
			// PBKDF1 with SHA-1 yields one 20-byte block: bytes 0 to 15 become the SEED key and
			// bytes 16 to 19 feed the IV.
			byte[] dk = ((KeyParameter) gen.generateDerivedParameters(160)).getKey();
			key = Arrays.copyOf(dk, 16);
			// The IV is the digest that com.priretec.ks.KSSha1 gives over those four bytes, cut to
			// 16 bytes, or zero-filled to 16 if shorter.
			iv = Arrays.copyOf(new com.priretec.ks.KSSha1().digest(Arrays.copyOfRange(dk, 16, 20)), 16);
		} else if (alg.getAlgorithm().equals(PKCSObjectIdentifiers.id_PBES2)) {
			PBES2Parameters p = PBES2Parameters.getInstance(alg.getParameters());
			PBKDF2Params kdf = PBKDF2Params.getInstance(p.getKeyDerivationFunc().getParameters());
			// Only HMAC-SHA1 as PRF and SEED-CBC as cipher are read; any other PBES2 combination
			// stops with -8002 before decrypting.
			if (!kdf.getPrf().getAlgorithm().equals(PKCSObjectIdentifiers.id_hmacWithSHA1))
				throw new RSKSWException(-8002, "unsupported key derivation");
			if (!p.getEncryptionScheme().getAlgorithm().equals(SEED_CBC))
				throw new RSKSWException(-8002, "unsupported key cipher");
			key = new KSPkcs5().PBKDF2(pwd, kdf.getSalt(), kdf.getIterationCount().intValue(), 16);
			iv = ASN1OctetString.getInstance(p.getEncryptionScheme().getParameters()).getOctets();
		} else {
			throw new RSKSWException(-8002, "unsupported key encryption " + alg.getAlgorithm());
		}
		byte[] plain;
		try {
			plain = RSKSWUtils.decryptSeed(info.getEncryptedData(), key, iv);
			// The parse result is discarded; it is a second check, because a wrong key still
			// leaves a last byte from 1 to 16 about one time in 16, and such output does not
			// parse.
			PrivateKeyInfo.getInstance(ASN1Primitive.fromByteArray(plain));
		} catch (Exception e) {
			// Every failure here, including -8002 for ciphertext that is not a whole number of
			// blocks, comes out as -8501.
			throw new RSKSWException(WRONG_PASSWORD);
		} finally {
			Arrays.fill(key, (byte) 0);
		}
		return plain;
	}

	/** Seals a plain PrivateKeyInfo under pwd with PBES2 (PBKDF2-HMAC-SHA1, SEED-CBC). */
	public byte[] encryptPrivateKey(byte[] plain, byte[] pwd) throws RSKSWException {
		// Each call draws a new 8-byte salt and 16-byte IV, so sealing the same key twice gives
		// different bytes.
		KSRand rand = new KSRand();
		byte[] salt = rand.getRand(8);
		byte[] iv = rand.getRand(16);
		byte[] key = new KSPkcs5().PBKDF2(pwd, salt, ITERATIONS, 16);
		try {
			byte[] sealed = RSKSWUtils.encryptSeed(plain, key, iv);
			PBES2Parameters params = new PBES2Parameters(
					new KeyDerivationFunc(PKCSObjectIdentifiers.id_PBKDF2, new PBKDF2Params(salt, ITERATIONS)),
					new EncryptionScheme(SEED_CBC, new DEROctetString(iv)));
			return new EncryptedPrivateKeyInfo(new AlgorithmIdentifier(PKCSObjectIdentifiers.id_PBES2, params), sealed).getEncoded();
		} catch (IOException e) {
			throw new RSKSWException(e);
		} finally {
			Arrays.fill(key, (byte) 0);
		}
	}

	public boolean checkPwd(byte[] enc, byte[] pwd) throws RSKSWException {
		try {
			Arrays.fill(getDecryptedPrivateKey(enc, pwd), (byte) 0);
			return true;
		} catch (RSKSWException e) {
			// Only -8501 means false; -8002 for a malformed or unsupported file still propagates.
			if (e.errorCode == WRONG_PASSWORD)
				return false;
			throw e;
		}
	}

	/**
	 * Returns the key re-sealed under newPwd, or null on any RSKSWException, so a wrong password
	 * and a bad file look the same here.
	 */
	public byte[] makeChangedBytePwdPrivateKey(byte[] enc, byte[] pwd, byte[] newPwd) {
		try {
			byte[] plain = getDecryptedPrivateKey(enc, pwd);
			try {
				return encryptPrivateKey(plain, newPwd);
			} finally {
				Arrays.fill(plain, (byte) 0);
			}
		} catch (RSKSWException e) {
			return null;
		}
	}

	/**
	 * Returns 0 once the file is rewritten; read or write failures give -8003, and -8501 for a
	 * wrong password propagates.
	 */
	public int changePwd(String keyPath, byte[] pwd, byte[] newPwd) throws RSKSWException {
		try {
			byte[] enc = RSKSWUtils.readFile(keyPath);
			byte[] plain = getDecryptedPrivateKey(enc, pwd);
			byte[] sealed;
			try {
				// The new image is built before the file is touched, so a decryption or sealing
				// failure leaves the old file in place.
				sealed = encryptPrivateKey(plain, newPwd);
			} finally {
				Arrays.fill(plain, (byte) 0);
			}
			// append false replaces the file's contents.
			RSKSWUtils.saveFileAppend(keyPath, sealed, false);
			return 0;
		} catch (IOException e) {
			throw new RSKSWException(-8003, e.getMessage());
		}
	}

	/**
	 * Signs rmd with the key at keyPath and verifies the signature with the certificate at
	 * certPath: 0 when they belong together, -8501 for a wrong password, -8503 otherwise.
	 */
	public int selfVerify(String certPath, String keyPath, byte[] rmd, byte[] pwd) throws RSKSWException {
		byte[] plain = null;
		try {
			byte[] cert = RSKSWUtils.readFile(certPath);
			plain = getDecryptedPrivateKey(RSKSWUtils.readFile(keyPath), pwd);
			// The plain bytes are read as an RSA key; another key type fails here and gives -8503.
			PrivateKey priv = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(plain));
			PublicKey pub = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(new KSX509Util(cert).getSubjectPublicKey_ByteArray()));
			Signature signer = Signature.getInstance("SHA256withRSA");
			signer.initSign(priv);
			signer.update(rmd);
			byte[] sig = signer.sign();
			Signature verifier = Signature.getInstance("SHA256withRSA");
			verifier.initVerify(pub);
			verifier.update(rmd);
			// Signing with the private key and verifying with the certificate's key succeeds only
			// when both belong to one pair.
			return verifier.verify(sig) ? 0 : KEY_MISMATCH;
		} catch (RSKSWException e) {
			// -8501 is returned, not thrown; other library codes, such as -8002 for an unreadable
			// certificate, propagate.
			if (e.errorCode == WRONG_PASSWORD)
				return WRONG_PASSWORD;
			throw e;
		} catch (IOException e) {
			// Caught before the general clause below, which would otherwise turn a read failure
			// into -8503.
			throw new RSKSWException(-8003, e.getMessage());
		} catch (Exception e) {
			return KEY_MISMATCH;
		} finally {
			if (plain != null)
				Arrays.fill(plain, (byte) 0);
		}
	}

	/** The VID random that the private key's attributes carry, or -8004 when it has none. */
	public byte[] getRandom(byte[] enc, byte[] pwd) throws RSKSWException {
		byte[] plain = getDecryptedPrivateKey(enc, pwd);
		try {
			ASN1Set attributes = PrivateKeyInfo.getInstance(plain).getAttributes();
			if (attributes != null) {
				for (ASN1Encodable a : attributes.toArray()) {
					Attribute attr = Attribute.getInstance(a);
					if (attr.getAttrType().equals(VID_RANDOM))
						return DERBitString.getInstance(attr.getAttrValues().getObjectAt(0)).getBytes();
				}
			}
			// Reached when there are no attributes or none has the VID_RANDOM type.
			throw new RSKSWException(-8004);
		} finally {
			Arrays.fill(plain, (byte) 0);
		}
	}
}
