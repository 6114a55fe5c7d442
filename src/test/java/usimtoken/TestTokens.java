package usimtoken;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Security;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.security.auth.x500.X500Principal;

import org.spongycastle.jce.provider.BouncyCastleProvider;
import org.spongycastle.x509.X509V3CertificateGenerator;

/** Fills a token with certificates of its own keys, for the token stand-ins' tests. */
public final class TestTokens {
	public static final String PIN = "12345678";

	private TestTokens() {
	}

	/** A token with PIN 12345678 and the given certificates' rooms, each with its key and "random" + i. */
	public static UsimToken token(X509Certificate[] certs) throws Exception {
		Security.addProvider(new BouncyCastleProvider());
		UsimToken token = new UsimToken(PIN.getBytes(), "8982300000000000001");
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		for (int i = 0; i < certs.length; i++) {
			KeyPair pair = generator.generateKeyPair();
			X509V3CertificateGenerator builder = new X509V3CertificateGenerator();
			builder.setSerialNumber(BigInteger.valueOf(100 + i));
			builder.setIssuerDN(new X500Principal("CN=Test CA,O=Test,C=KR"));
			builder.setSubjectDN(new X500Principal("CN=User" + i + ",O=Test,C=KR"));
			builder.setNotBefore(new Date(System.currentTimeMillis() - 86400000L));
			builder.setNotAfter(new Date(System.currentTimeMillis() + 86400000L * 365));
			builder.setPublicKey(pair.getPublic());
			builder.setSignatureAlgorithm("SHA256WithRSAEncryption");
			certs[i] = builder.generate(pair.getPrivate(), "SC");
			token.put(certs[i], pair.getPrivate(), ("random" + i).getBytes());
		}
		return token;
	}

	/** Whether signed is the certificate key's SHA-256 RSA signature over text. */
	public static boolean verifies(X509Certificate cert, byte[] text, byte[] signed) throws Exception {
		Signature verifier = Signature.getInstance("SHA256withRSA");
		verifier.initVerify(cert);
		verifier.update(text);
		return verifier.verify(signed);
	}
}
