/*
 * Stand-in for the native crypto library (libRSKSW_Android_Core.so) behind KSNative, which no
 * registry serves. Only the methods that the app calls are here, and each computes its result
 * with the JCA or spongycastle: hashes, HMAC, SEED/3DES/AES, RSA and RSA-PSS, CMS SignedData and
 * EnvelopedData, chain verification. Like the native calls, each one fills the caller's buffer and
 * returns the length written, or a negative error code. KCDSA has no provider here and answers
 * -6114 (unknown algorithm). The CMP engine, which talks to a CA's registration server that is not
 * rebuilt here, answers -7001 to every step, with its text from cmpGetErrMsg.
 */
package com.dalleria.crypto;

import com.dalleria.ksw.RSKSWException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.PSSParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.spongycastle.asn1.ASN1EncodableVector;
import org.spongycastle.asn1.ASN1Encoding;
import org.spongycastle.asn1.ASN1InputStream;
import org.spongycastle.asn1.ASN1Integer;
import org.spongycastle.asn1.ASN1ObjectIdentifier;
import org.spongycastle.asn1.ASN1Primitive;
import org.spongycastle.asn1.ASN1Sequence;
import org.spongycastle.asn1.ASN1Set;
import org.spongycastle.asn1.DERBitString;
import org.spongycastle.asn1.DERNull;
import org.spongycastle.asn1.DEROctetString;
import org.spongycastle.asn1.DERPrintableString;
import org.spongycastle.asn1.DERSequence;
import org.spongycastle.asn1.DERSet;
import org.spongycastle.asn1.DERUTF8String;
import org.spongycastle.asn1.cms.Attribute;
import org.spongycastle.asn1.cms.CMSAttributes;
import org.spongycastle.asn1.cms.CMSObjectIdentifiers;
import org.spongycastle.asn1.cms.ContentInfo;
import org.spongycastle.asn1.cms.EncryptedContentInfo;
import org.spongycastle.asn1.cms.EnvelopedData;
import org.spongycastle.asn1.cms.IssuerAndSerialNumber;
import org.spongycastle.asn1.cms.KeyTransRecipientInfo;
import org.spongycastle.asn1.cms.RecipientIdentifier;
import org.spongycastle.asn1.cms.RecipientInfo;
import org.spongycastle.asn1.cms.SignedData;
import org.spongycastle.asn1.cms.SignerIdentifier;
import org.spongycastle.asn1.cms.SignerInfo;
import org.spongycastle.asn1.cms.Time;
import org.spongycastle.asn1.nist.NISTObjectIdentifiers;
import org.spongycastle.asn1.oiw.OIWObjectIdentifiers;
import org.spongycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.spongycastle.asn1.pkcs.RSASSAPSSparams;
import org.spongycastle.asn1.x509.AlgorithmIdentifier;
import org.spongycastle.asn1.x509.Certificate;
import org.spongycastle.asn1.x509.Extension;
import org.spongycastle.asn1.x509.SubjectKeyIdentifier;
import org.spongycastle.jce.provider.BouncyCastleProvider;

public class KSNative {
	/** Error codes of this stand-in. */
	static final int ERR_PARAM = -2501;
	static final int ERR_ALG = -6114;
	static final int ERR_SIGN = -3033;
	static final int ERR_BUFFER = -8005;
	static final int ERR_NO_KEY = -8078;
	static final int ERR_NOT_FOUND = -8076;
	static final int ERR_CMP = -7001;
	/** KSSign's algorithm ids. */
	static final int SIGN_ALGID_SHA1RSA = 2;
	static final int SIGN_ALGID_SHA256RSA = 0x14;

	private static final KSNative INSTANCE = new KSNative();
	private static final BouncyCastleProvider SC = new BouncyCastleProvider();
	private static final SecureRandom RANDOM = new SecureRandom();

	private int state = 1;
	private int rsaPss;
	private int rsaPssStandard;
	private int rsaOaep;
	private MessageDigest hashCtx;
	private Mac hmacCtx;

	private KSNative() {
	}

	public static KSNative getInstance() {
		return INSTANCE;
	}

	// ---- state and options ----

	public int getState() {
		return state;
	}

	public int changeState(int newState) {
		if (newState < 0)
			return ERR_PARAM;
		state = newState;
		return 0;
	}

	public void setRSAPSS(boolean mode) {
		rsaPss = mode ? 1 : 0;
	}

	public boolean getRSAPSS() {
		return rsaPss != 0;
	}

	public void setRSAPSS_STANDARD(int type) {
		rsaPssStandard = type;
	}

	public int getRSAPSS_STANDARD() {
		return rsaPssStandard;
	}

	public void setRSAOAEP(boolean mode) {
		rsaOaep = mode ? 1 : 0;
	}

	public boolean getRSAOAEP() {
		return rsaOaep != 0;
	}

	// ---- buffers ----

	private static int out(byte[] buf, byte[] data) {
		if (buf == null || data.length > buf.length)
			return ERR_BUFFER;
		System.arraycopy(data, 0, buf, 0, data.length);
		return data.length;
	}

	private static byte[] head(byte[] data, int len) {
		if (data == null)
			return new byte[0];
		byte[] r = new byte[Math.min(len, data.length)];
		System.arraycopy(data, 0, r, 0, r.length);
		return r;
	}

	// ---- hash, HMAC, random ----

	/** Hash ids: 1 SHA-1, 2 SHA-224, 3 SHA-256, 4 SHA-384, 5 SHA-512. */
	static String hashName(int id) {
		switch (id) {
			case 1: return "SHA-1";
			case 2: return "SHA-224";
			case 3: return "SHA-256";
			case 4: return "SHA-384";
			case 5: return "SHA-512";
			default: return null;
		}
	}

	public int getRandom(byte[] buf, int len) {
		if (buf == null || len > buf.length || len <= 0)
			return ERR_PARAM;
		byte[] r = new byte[len];
		RANDOM.nextBytes(r);
		return out(buf, r);
	}

	public int hash(byte[] outBuf, byte[] data, int len, int hashId) {
		if (hash_init(hashId) < 0)
			return ERR_ALG;
		hash_update(data, len);
		return hash_final(outBuf);
	}

	public int hash_init(int hashId) {
		String name = hashName(hashId);
		if (name == null)
			return ERR_ALG;
		try {
			hashCtx = MessageDigest.getInstance(name);
			return 0;
		} catch (Exception e) {
			return ERR_ALG;
		}
	}

	public int hash_update(byte[] data, int len) {
		if (hashCtx == null || data == null)
			return ERR_PARAM;
		hashCtx.update(data, 0, len);
		return 0;
	}

	public int hash_final(byte[] outBuf) {
		if (hashCtx == null)
			return ERR_PARAM;
		byte[] d = hashCtx.digest();
		hashCtx = null;
		return out(outBuf, d);
	}

	public int hmac(byte[] outBuf, byte[] key, int keyLen, byte[] data, int len, int macId) {
		int r = hmac_init(key, keyLen, macId);
		if (r < 0)
			return r;
		hmac_update(data, len);
		return hmac_final(outBuf);
	}

	public int hmac_init(byte[] key, int keyLen, int macId) {
		String name = hashName(macId);
		if (name == null || key == null)
			return ERR_ALG;
		try {
			String alg = "Hmac" + name.replace("-", "");
			hmacCtx = Mac.getInstance(alg);
			hmacCtx.init(new SecretKeySpec(key, 0, keyLen, alg));
			return 0;
		} catch (Exception e) {
			return ERR_ALG;
		}
	}

	public int hmac_update(byte[] data, int len) {
		if (hmacCtx == null || data == null)
			return ERR_PARAM;
		hmacCtx.update(data, 0, len);
		return 0;
	}

	public int hmac_final(byte[] outBuf) {
		if (hmacCtx == null)
			return ERR_PARAM;
		byte[] d = hmacCtx.doFinal();
		hmacCtx = null;
		return out(outBuf, d);
	}

	// ---- symmetric ----

	/** Cipher ids: 1 SEED, 2 3DES, 3 AES; modes: 1 ECB, 2 CBC; padding: 0 none, 1 PKCS#5. */
	private static Cipher symCipher(int mode, byte[] key, int keyLen, byte[] iv, int ivLen, int symId, int symMode, int pad) throws Exception {
		String alg = symId == 1 ? "SEED" : symId == 2 ? "DESede" : symId == 3 ? "AES" : null;
		if (alg == null || (symMode != 1 && symMode != 2))
			throw new IllegalArgumentException("algorithm");
		Cipher c = Cipher.getInstance(alg + (symMode == 1 ? "/ECB/" : "/CBC/") + (pad == 0 ? "NoPadding" : "PKCS5Padding"), SC);
		SecretKeySpec k = new SecretKeySpec(key, 0, keyLen, alg);
		if (symMode == 2)
			c.init(mode, k, new IvParameterSpec(iv, 0, ivLen));
		else
			c.init(mode, k);
		return c;
	}

	public int sym_encrypt(byte[] outBuf, byte[] in, int inLen, byte[] key, int keyLen, byte[] iv, int ivLen, int symId, int symMode, int pad) {
		try {
			return out(outBuf, symCipher(Cipher.ENCRYPT_MODE, key, keyLen, iv, ivLen, symId, symMode, pad).doFinal(in, 0, inLen));
		} catch (IllegalArgumentException e) {
			return ERR_ALG;
		} catch (Exception e) {
			return ERR_PARAM;
		}
	}

	public int sym_decrypt(byte[] outBuf, byte[] in, int inLen, byte[] key, int keyLen, byte[] iv, int ivLen, int symId, int symMode, int pad) {
		try {
			return out(outBuf, symCipher(Cipher.DECRYPT_MODE, key, keyLen, iv, ivLen, symId, symMode, pad).doFinal(in, 0, inLen));
		} catch (IllegalArgumentException e) {
			return ERR_ALG;
		} catch (Exception e) {
			return ERR_PARAM;
		}
	}

	public int TDESCBCdecrypt(byte[] outBuf, byte[] in, int inLen, byte[] iv, int ivLen, byte[] key, int keyLen) {
		return sym_decrypt(outBuf, in, inLen, key, keyLen, iv, ivLen, 2, 2, 1);
	}

	// ---- RSA keys ----

	static PrivateKey privateKey(byte[] pkcs8) throws Exception {
		return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(pkcs8));
	}

	static PublicKey publicKey(byte[] spki) throws Exception {
		return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(spki));
	}

	static X509Certificate certificate(byte[] der) throws Exception {
		return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
	}

	public int generateKeyPairRSA(byte[] pub, byte[] pri, int[] lens, int bits) {
		try {
			KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
			g.initialize(bits, RANDOM);
			KeyPair kp = g.generateKeyPair();
			lens[0] = out(pub, kp.getPublic().getEncoded());
			lens[1] = out(pri, kp.getPrivate().getEncoded());
			return lens[0] < 0 || lens[1] < 0 ? ERR_BUFFER : 0;
		} catch (Exception e) {
			return ERR_PARAM;
		}
	}

	public int checkKeyPairRSA(byte[] pub, int pubLen, byte[] pri, int priLen) {
		try {
			RSAPublicKey p = (RSAPublicKey) publicKey(head(pub, pubLen));
			RSAPrivateCrtKey k = (RSAPrivateCrtKey) privateKey(head(pri, priLen));
			return p.getModulus().equals(k.getModulus()) && p.getPublicExponent().equals(k.getPublicExponent()) ? 0 : ERR_SIGN;
		} catch (Exception e) {
			return ERR_PARAM;
		}
	}

	private String oaepTransform() {
		return rsaOaep != 0 ? "RSA/ECB/OAEPWithSHA-256AndMGF1Padding" : "RSA/ECB/PKCS1Padding";
	}

	public int asym_encrypt(byte[] outBuf, byte[] in, int inLen, byte[] pub, int pubLen, int option) {
		try {
			Cipher c = Cipher.getInstance(option != 0 || rsaOaep != 0 ? "RSA/ECB/OAEPWithSHA-256AndMGF1Padding" : "RSA/ECB/PKCS1Padding", SC);
			c.init(Cipher.ENCRYPT_MODE, publicKey(head(pub, pubLen)));
			return out(outBuf, c.doFinal(in, 0, inLen));
		} catch (Exception e) {
			return ERR_PARAM;
		}
	}

	public int asym_decrypt(byte[] outBuf, byte[] in, int inLen, byte[] pri, int priLen, int option) {
		try {
			Cipher c = Cipher.getInstance(option != 0 || rsaOaep != 0 ? "RSA/ECB/OAEPWithSHA-256AndMGF1Padding" : "RSA/ECB/PKCS1Padding", SC);
			c.init(Cipher.DECRYPT_MODE, privateKey(head(pri, priLen)));
			return out(outBuf, c.doFinal(in, 0, inLen));
		} catch (Exception e) {
			return ERR_PARAM;
		}
	}

	/** option 1 (or the RSA-PSS setting) signs with RSA-PSS, otherwise PKCS#1 v1.5. */
	private Signature signature(int hashId, boolean pss) throws Exception {
		String h = hashName(hashId);
		if (h == null)
			throw new IllegalArgumentException("hash");
		if (pss) {
			Signature s = Signature.getInstance(h.replace("-", "") + "withRSAandMGF1", SC);
			int saltLen = MessageDigest.getInstance(h).getDigestLength();
			s.setParameter(new PSSParameterSpec(h, "MGF1", new MGF1ParameterSpec(h), saltLen, 1));
			return s;
		}
		return Signature.getInstance(h.replace("-", "") + "withRSA", SC);
	}

	public int asym_sign(byte[] outBuf, byte[] in, int inLen, byte[] pri, int priLen, int hashId, int option) {
		try {
			Signature s = signature(hashId, option == 1 || rsaPss != 0);
			s.initSign(privateKey(head(pri, priLen)));
			s.update(in, 0, inLen);
			return out(outBuf, s.sign());
		} catch (IllegalArgumentException e) {
			return ERR_ALG;
		} catch (Exception e) {
			return ERR_PARAM;
		}
	}

	public int asym_verify(byte[] in, int inLen, byte[] pub, int pubLen, byte[] sig, int sigLen, int hashId, int option) {
		try {
			Signature s = signature(hashId, option == 1 || rsaPss != 0);
			s.initVerify(publicKey(head(pub, pubLen)));
			s.update(in, 0, inLen);
			return s.verify(head(sig, sigLen)) ? 0 : ERR_SIGN;
		} catch (IllegalArgumentException e) {
			return ERR_ALG;
		} catch (Exception e) {
			return ERR_SIGN;
		}
	}

	public int asym_sign_kcdsa(byte[] outBuf, byte[] in, int inLen, byte[] pri, int priLen, byte[] rnd, int rndLen, byte[] idHash, int idHashLen, int hashId, int option) {
		return ERR_ALG;
	}

	public int asym_verify_kcdsa(byte[] in, int inLen, byte[] pub, int pubLen, byte[] r, int rLen, byte[] s, int sLen, int hashId, int option) {
		return ERR_ALG;
	}

	// ---- certificates ----

	/** KSSign's algorithm ids: 2 sha1WithRSA, 0x14 sha256WithRSA (also for RSA-PSS). */
	public int getSignAlg(byte[] cert) {
		try {
			String alg = certificate(cert).getSigAlgName().toUpperCase();
			return alg.startsWith("SHA1") ? SIGN_ALGID_SHA1RSA : SIGN_ALGID_SHA256RSA;
		} catch (Exception e) {
			return ERR_PARAM;
		}
	}

	/**
	 * Checks that each certificate in certs (one or more DER certificates one after another) was
	 * issued by the next, and that the last was issued by caCert. 0 when the chain holds.
	 */
	public int KSVerifyChain(byte[] certs, int certsLen, byte[] caCert, int caLen) {
		try {
			List<X509Certificate> chain = new ArrayList<X509Certificate>();
			ASN1InputStream in = new ASN1InputStream(head(certs, certsLen));
			ASN1Primitive p;
			while ((p = in.readObject()) != null)
				chain.add(certificate(p.getEncoded()));
			chain.add(certificate(head(caCert, caLen)));
			Date now = new Date();
			for (int i = 0; i < chain.size() - 1; i++) {
				chain.get(i).checkValidity(now);
				chain.get(i).verify(chain.get(i + 1).getPublicKey());
			}
			return chain.size() > 1 ? 0 : ERR_PARAM;
		} catch (Exception e) {
			return ERR_SIGN;
		}
	}

	// ---- CMS ----

	private static AlgorithmIdentifier digestAlg(String hash) {
		return "SHA-1".equals(hash) ? new AlgorithmIdentifier(OIWObjectIdentifiers.idSHA1, DERNull.INSTANCE)
				: new AlgorithmIdentifier(NISTObjectIdentifiers.id_sha256, DERNull.INSTANCE);
	}

	private String certHash(X509Certificate cert) {
		return cert.getSigAlgName().toUpperCase().startsWith("SHA1") ? "SHA-1" : "SHA-256";
	}

	/**
	 * A CMS SignedData over data with signed attributes (content type, message digest, signing
	 * time). The signer is named by subject key identifier when useSKI is set. pkcs1 != null wraps
	 * a signature made elsewhere instead of signing with key.
	 */
	byte[] signedData(byte[] data, byte[] certDer, byte[] key, byte[] pkcs1, boolean detached, boolean useSKI, ASN1EncodableVector extraAttrs) throws Exception {
		X509Certificate cert = certificate(certDer);
		String hash = certHash(cert);
		ASN1EncodableVector attrs = new ASN1EncodableVector();
		attrs.add(new Attribute(CMSAttributes.contentType, new DERSet(CMSObjectIdentifiers.data)));
		attrs.add(new Attribute(CMSAttributes.signingTime, new DERSet(new Time(new Date()))));
		attrs.add(new Attribute(CMSAttributes.messageDigest, new DERSet(new DEROctetString(MessageDigest.getInstance(hash).digest(data)))));
		if (extraAttrs != null)
			for (int i = 0; i < extraAttrs.size(); i++)
				attrs.add(extraAttrs.get(i));
		DERSet signedAttrs = new DERSet(attrs);
		boolean pss = rsaPss != 0;
		byte[] sig = pkcs1;
		if (sig == null) {
			Signature s = signature("SHA-1".equals(hash) ? 1 : 3, pss);
			s.initSign(privateKey(key));
			s.update(signedAttrs.getEncoded(ASN1Encoding.DER));
			sig = s.sign();
		}
		AlgorithmIdentifier sigAlg = pss
				? new AlgorithmIdentifier(PKCSObjectIdentifiers.id_RSASSA_PSS, new RSASSAPSSparams(digestAlg(hash),
						new AlgorithmIdentifier(PKCSObjectIdentifiers.id_mgf1, digestAlg(hash)),
						new ASN1Integer(MessageDigest.getInstance(hash).getDigestLength()), new ASN1Integer(1)))
				: new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption, DERNull.INSTANCE);
		Certificate c = Certificate.getInstance(certDer);
		SignerIdentifier sid;
		if (useSKI) {
			Extension ski = c.getTBSCertificate().getExtensions() == null ? null
					: c.getTBSCertificate().getExtensions().getExtension(Extension.subjectKeyIdentifier);
			byte[] id = ski != null ? SubjectKeyIdentifier.getInstance(ski.getParsedValue()).getKeyIdentifier()
					: MessageDigest.getInstance("SHA-1").digest(c.getSubjectPublicKeyInfo().getPublicKeyData().getBytes());
			sid = new SignerIdentifier(new DEROctetString(id));
		} else {
			sid = new SignerIdentifier(new IssuerAndSerialNumber(c.getIssuer(), c.getSerialNumber().getValue()));
		}
		SignerInfo si = new SignerInfo(sid, digestAlg(hash), signedAttrs, sigAlg, new DEROctetString(sig), null);
		SignedData sd = new SignedData(new DERSet(digestAlg(hash)),
				new ContentInfo(CMSObjectIdentifiers.data, detached ? null : new DEROctetString(data)),
				new DERSet(c), null, new DERSet(si));
		return new ContentInfo(CMSObjectIdentifiers.signedData, sd).getEncoded(ASN1Encoding.DER);
	}

	private int cms(byte[] outBuf, byte[] data, byte[] cert, byte[] key, byte[] pkcs1, boolean detached, boolean useSKI) {
		if (data == null || cert == null || (key == null && pkcs1 == null))
			return key == null && pkcs1 == null ? ERR_NO_KEY : ERR_PARAM;
		try {
			return out(outBuf, signedData(data, cert, key, pkcs1, detached, useSKI, null));
		} catch (Exception e) {
			return ERR_PARAM;
		}
	}

	private static boolean set(byte[] flag) {
		return flag != null && flag.length > 0;
	}

	public int CMSSign(byte[] outBuf, byte[] data, byte[] cert, byte[] key) {
		return cms(outBuf, data, cert, key, null, false, false);
	}

	public int CMSSign(byte[] outBuf, byte[] data, byte[] cert, byte[] key, byte[] useSKI) {
		return cms(outBuf, data, cert, key, null, false, set(useSKI));
	}

	public int CMSSignedData(byte[] outBuf, byte[] data, byte[] cert, byte[] key, byte[] useSKI) {
		return cms(outBuf, data, cert, key, null, false, set(useSKI));
	}

	public int CMSSignDetached(byte[] outBuf, byte[] data, byte[] cert, byte[] key, byte[] useSKI) {
		return cms(outBuf, data, cert, key, null, true, set(useSKI));
	}

	public int CMSSignFromPkcs1(byte[] outBuf, byte[] data, byte[] cert, byte[] pkcs1) {
		return cms(outBuf, data, cert, null, pkcs1, false, false);
	}

	public int CMSSignFromPkcs1(byte[] outBuf, byte[] data, byte[] cert, byte[] pkcs1, byte[] useSKI) {
		return cms(outBuf, data, cert, null, pkcs1, false, set(useSKI));
	}

	/** Detached SignedData over inFile, with authAtri as an extra signed attribute of type authAtriDesc (an OID in text). */
	public int CMSSignFile(byte[] outBuf, byte[] cert, byte[] key, byte[] authAtriDesc, byte[] authAtri, byte[] inFile) {
		try {
			ASN1EncodableVector extra = null;
			if (set(authAtriDesc) && set(authAtri)) {
				extra = new ASN1EncodableVector();
				extra.add(new Attribute(new ASN1ObjectIdentifier(new String(authAtriDesc)), new DERSet(new DEROctetString(authAtri))));
			}
			return out(outBuf, signedData(inFile, cert, key, null, true, false, extra));
		} catch (Exception e) {
			return ERR_PARAM;
		}
	}

	/** Signed attributes that carry the device's MAC and IP address and, if given, an envelope. */
	private static ASN1EncodableVector deviceAttrs(byte[] mac, byte[] ip, byte[] env) {
		ASN1EncodableVector v = new ASN1EncodableVector();
		ASN1EncodableVector seq = new ASN1EncodableVector();
		seq.add(new DEROctetString(mac == null ? new byte[0] : mac));
		seq.add(new DEROctetString(ip == null ? new byte[0] : ip));
		if (env != null)
			seq.add(new DEROctetString(env));
		v.add(new Attribute(PKCSObjectIdentifiers.pkcs_9_at_unstructuredName, new DERSet(new DERSequence(seq))));
		return v;
	}

	public int AthenticatedAttributes(byte[] outBuf, byte[] mac, byte[] ip, int signType, byte[] env) {
		try {
			return out(outBuf, new DERSet(deviceAttrs(mac, ip, env)).getEncoded(ASN1Encoding.DER));
		} catch (Exception e) {
			return ERR_PARAM;
		}
	}

	/** Signs file (or the envelope when file is null) with the device attributes. */
	public int CmsSignAll(byte[] outBuf, byte[] file, int fileLen, byte[] cert, int certLen, byte[] key, int keyLen,
			byte[] mac, int macLen, byte[] ip, int ipLen, int signType, boolean useSKI, byte[] env, int envLen) {
		if (key == null || keyLen == 0)
			return ERR_NO_KEY;
		try {
			byte[] data = file != null ? head(file, fileLen) : head(env, envLen);
			return out(outBuf, signedData(data, head(cert, certLen), head(key, keyLen), null, false, useSKI,
					deviceAttrs(head(mac, macLen), head(ip, ipLen), file != null ? head(env, envLen) : null)));
		} catch (Exception e) {
			return ERR_PARAM;
		}
	}

	/** SignedData over the UCPID request: consent id, the five agreement flags, ISP URL and nonce. */
	public int CMSSignUCPIDRequestInfo(byte[] outBuf, byte[] cert, byte[] key, String consentId, int realName, int gender,
			int nationalInfo, int birthDate, int ci, String ispUrlInfo, byte[] nonce, byte[] env) {
		try {
			ASN1EncodableVector agree = new ASN1EncodableVector();
			for (int flag : new int[] { realName, gender, nationalInfo, birthDate, ci })
				agree.add(new ASN1Integer(flag));
			ASN1EncodableVector req = new ASN1EncodableVector();
			req.add(new DERUTF8String(consentId));
			req.add(new DERSequence(agree));
			req.add(new DERUTF8String(ispUrlInfo));
			req.add(new DEROctetString(nonce == null ? new byte[0] : nonce));
			return out(outBuf, signedData(new DERSequence(req).getEncoded(ASN1Encoding.DER), cert, key, null, false, false, null));
		} catch (Exception e) {
			return ERR_PARAM;
		}
	}

	/** Brief signature: the bare PKCS#1 (or PSS) signature with the certificate's hash. */
	private int brief(byte[] outBuf, byte[] data, byte[] cert, byte[] key) {
		if (key == null)
			return ERR_NO_KEY;
		try {
			Signature s = signature("SHA-1".equals(certHash(certificate(cert))) ? 1 : 3, rsaPss != 0);
			s.initSign(privateKey(key));
			s.update(data);
			return out(outBuf, s.sign());
		} catch (Exception e) {
			return ERR_PARAM;
		}
	}

	public int BriefSign(byte[] outBuf, byte[] data, byte[] cert, byte[] key) {
		return brief(outBuf, data, cert, key);
	}

	/** The key-less forms need a key held inside the native library, which this stand-in never holds. */
	public int BriefSign(byte[] outBuf, byte[] data, int dataLen, byte[] cert, int certLen, int changeSeedIndex) {
		return ERR_NO_KEY;
	}

	public int BriefSign_withHash(byte[] outBuf, byte[] data, int dataLen, byte[] cert, int certLen, int changeSeedIndex) {
		return ERR_NO_KEY;
	}

	public int GpkiBriefSign(byte[] outBuf, byte[] data, int dataLen, byte[] cert, int certLen, byte[] key, int keyLen, int signAlg) {
		if (key == null)
			return ERR_NO_KEY;
		try {
			Signature s = signature(signAlg == SIGN_ALGID_SHA1RSA ? 1 : 3, false);
			s.initSign(privateKey(head(key, keyLen)));
			s.update(data, 0, dataLen);
			return out(outBuf, s.sign());
		} catch (Exception e) {
			return ERR_PARAM;
		}
	}

	public int KoscomSign(byte[] outBuf, byte[] data, byte[] cert, byte[] key) {
		return cms(outBuf, data, cert, key, null, false, false);
	}

	public int KoscomBriefSign(byte[] outBuf, byte[] data, byte[] cert, byte[] key) {
		return brief(outBuf, data, cert, key);
	}

	/**
	 * A CMS EnvelopedData to serverCert: SEED-CBC content under a fresh key, the key wrapped with
	 * RSA (OAEP when set).
	 */
	byte[] envelope(byte[] content, byte[] serverCert) throws Exception {
		byte[] cek = new byte[16];
		byte[] iv = new byte[16];
		RANDOM.nextBytes(cek);
		RANDOM.nextBytes(iv);
		Cipher c = Cipher.getInstance("SEED/CBC/PKCS5Padding", SC);
		c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(cek, "SEED"), new IvParameterSpec(iv));
		byte[] enc = c.doFinal(content);
		Cipher w = Cipher.getInstance(oaepTransform(), SC);
		w.init(Cipher.ENCRYPT_MODE, certificate(serverCert).getPublicKey());
		Certificate cert = Certificate.getInstance(serverCert);
		AlgorithmIdentifier keyAlg = rsaOaep != 0 ? new AlgorithmIdentifier(PKCSObjectIdentifiers.id_RSAES_OAEP)
				: new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption, DERNull.INSTANCE);
		KeyTransRecipientInfo ktri = new KeyTransRecipientInfo(
				new RecipientIdentifier(new IssuerAndSerialNumber(cert.getIssuer(), cert.getSerialNumber().getValue())),
				keyAlg, new DEROctetString(w.doFinal(cek)));
		EncryptedContentInfo eci = new EncryptedContentInfo(CMSObjectIdentifiers.data,
				new AlgorithmIdentifier(KSPkcs8Util.SEED_CBC, new DEROctetString(iv)), new DEROctetString(enc));
		EnvelopedData ed = new EnvelopedData(null, new DERSet(new RecipientInfo(ktri)), eci, (ASN1Set) null);
		return new ContentInfo(CMSObjectIdentifiers.envelopedData, ed).getEncoded(ASN1Encoding.DER);
	}

	/** Envelopes the VID pair (IDN, random) to the server's certificate. */
	public int EnvIDNandRandom(byte[] outBuf, byte[] idn, int idnLen, byte[] random, int randomLen, byte[] serverCert, int certLen) {
		try {
			ASN1EncodableVector v = new ASN1EncodableVector();
			v.add(new DERPrintableString(new String(head(idn, idnLen))));
			v.add(new DERBitString(head(random, randomLen)));
			return out(outBuf, envelope(new DERSequence(v).getEncoded(ASN1Encoding.DER), head(serverCert, certLen)));
		} catch (Exception e) {
			return ERR_PARAM;
		}
	}

	public int EnvIDNandRandomWhitoutIDN(byte[] outBuf, byte[] random, int randomLen, byte[] serverCert, int certLen) {
		try {
			ASN1EncodableVector v = new ASN1EncodableVector();
			v.add(new DERBitString(head(random, randomLen)));
			return out(outBuf, envelope(new DERSequence(v).getEncoded(ASN1Encoding.DER), head(serverCert, certLen)));
		} catch (Exception e) {
			return ERR_PARAM;
		}
	}

	// ---- keys for other authenticators, kept after the main key in the key file ----
	// The file is the main EncryptedPrivateKeyInfo followed by one DER entry per added key:
	// SEQUENCE { INTEGER oid, OCTET STRING encryptedKey, UTF8String name, OCTET STRING program }.

	private static List<ASN1Primitive> elements(byte[] keyFile) throws RSKSWException {
		List<ASN1Primitive> list = new ArrayList<ASN1Primitive>();
		try {
			ASN1InputStream in = new ASN1InputStream(keyFile);
			ASN1Primitive p;
			while ((p = in.readObject()) != null)
				list.add(p);
		} catch (Exception e) {
			throw new RSKSWException(ERR_PARAM);
		}
		if (list.isEmpty())
			throw new RSKSWException(ERR_NO_KEY);
		return list;
	}

	private static int oidOf(ASN1Primitive entry) {
		return ASN1Integer.getInstance(ASN1Sequence.getInstance(entry).getObjectAt(0)).getValue().intValue();
	}

	private static byte[] join(List<ASN1Primitive> list) throws RSKSWException {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			for (ASN1Primitive p : list)
				bos.write(p.getEncoded(ASN1Encoding.DER));
			return bos.toByteArray();
		} catch (Exception e) {
			throw new RSKSWException(ERR_PARAM);
		}
	}

	public byte[] getEncryptedPrivateKeyInfoByOid(byte[] keyFile, int oid) throws RSKSWException {
		List<ASN1Primitive> list = elements(keyFile);
		for (int i = 1; i < list.size(); i++)
			if (oidOf(list.get(i)) == oid)
				return DEROctetString.getInstance(ASN1Sequence.getInstance(list.get(i)).getObjectAt(1)).getOctets();
		throw new RSKSWException(ERR_NOT_FOUND);
	}

	public byte[] addEncryptedPrivateKeyInfo(byte[] keyFile, byte[] program, int oid, byte[] encKey, int length, String name) throws RSKSWException {
		List<ASN1Primitive> list = elements(keyFile);
		for (int i = list.size() - 1; i >= 1; i--)
			if (oidOf(list.get(i)) == oid)
				list.remove(i);
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(new ASN1Integer(oid));
		v.add(new DEROctetString(head(encKey, length)));
		v.add(new DERUTF8String(name == null ? "" : name));
		v.add(new DEROctetString(program == null ? new byte[0] : program));
		list.add(new DERSequence(v));
		return join(list);
	}

	public byte[] delEncryptedPrivateKeyInfo(byte[] keyFile, int oid) throws RSKSWException {
		List<ASN1Primitive> list = elements(keyFile);
		for (int i = list.size() - 1; i >= 1; i--)
			if (oidOf(list.get(i)) == oid)
				list.remove(i);
		return join(list);
	}

	public int[] getOidList(byte[] keyFile) throws RSKSWException {
		List<ASN1Primitive> list = elements(keyFile);
		int[] oids = new int[list.size() - 1];
		for (int i = 1; i < list.size(); i++)
			oids[i - 1] = oidOf(list.get(i));
		return oids;
	}

	// The CMP engine: no CA server here, so every step answers ERR_CMP.
	public int cmpIssueInit(String subject, String refData, int caName, byte[] pubKey, int pubLen, byte[] priKey, int priLen, int certReq, int bits) { return ERR_CMP; }
	public int cmpUpdateInit(byte[] pwd, int pwdLen, byte[] cert, int certLen, byte[] key, int keyLen, byte[] newPwd, int newPwdLen, Integer caName, Integer rsnCode) { return ERR_CMP; }
	public int cmpIssue1(byte[] out) { return ERR_CMP; }
	public int cmpIssue2(byte[] out, byte[] rep, int repLen, int certReq) { return ERR_CMP; }
	public int cmpIssue3(byte[] out, byte[] rep, int repLen, int certReq) { return ERR_CMP; }
	public int cmpUpdate1(byte[] out) { return ERR_CMP; }
	public int cmpUpdate2(byte[] out, byte[] rep, int repLen) { return ERR_CMP; }
	public int cmpUpdate3(byte[] out, byte[] rep, int repLen) { return ERR_CMP; }
	public int cmpFinal() { return ERR_CMP; }
	public int cmpFinal(byte[] authCode, int authLen, int flag, byte[] extra) { return ERR_CMP; }
	public int cmp_PKIMessage(byte[] out, int bodyType) { return ERR_CMP; }
	public int cmp_dPKIMessage(byte[] msg, int msgLen, int bodyType) { return ERR_CMP; }
	public int cmp_PKIProtectionSrc(byte[] out, int bodyType) { return ERR_CMP; }
	public int cmp_setPOPOSign(byte[] sign, int len) { return ERR_CMP; }
	public int cmp_setPKIProtectionSign(byte[] sign, int len, int bodyType) { return ERR_CMP; }
	public int cmpPOPOSignSrc(byte[] out, byte[] priKey, int len) { return ERR_CMP; }
	public int SubjectPublicKeyInfo(byte[] out, byte[] priKey, int len) { return ERR_CMP; }
	public int cmpGetUserCert(byte[] out) { return ERR_CMP; }
	public int cmpGetUserKey(byte[] out) { return ERR_CMP; }
	public int cmpGetKmCert(byte[] out) { return ERR_CMP; }
	public int cmpGetKmKey(byte[] out) { return ERR_CMP; }
	public int cmpGetRandom4Exkey(byte[] out) { return ERR_CMP; }
	public int cmpInitCtx() { return 0; }

	public int cmpGetErrMsg(byte[] out) {
		byte[] text = "CMP server not available".getBytes(java.nio.charset.StandardCharsets.US_ASCII);
		System.arraycopy(text, 0, out, 0, Math.min(text.length, out.length));
		return text.length;
	}
}
