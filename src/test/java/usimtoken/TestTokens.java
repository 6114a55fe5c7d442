/*
 * Helpers for the token tests. token() builds a UsimToken with a fixed PIN and fills it with
 * freshly generated RSA key pairs and certificates signed by their own keys, writing the
 * certificates into the caller's array. joinVendorOne sets up a membership server, phone state and
 * permissions, installs the token app's package and binds its service to a given token. release
 * undoes the server address, stops the server and clears SmartUsim's static instance. verifies
 * checks an SHA-256 RSA signature against a certificate.
 */
package usimtoken;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;

import com.dalleria.api.Raon_Http;
import com.privinex.smartusim.SmartUsim;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Security;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.security.auth.x500.X500Principal;

import org.robolectric.shadows.ShadowTelephonyManager;
import org.spongycastle.jce.provider.BouncyCastleProvider;
import org.spongycastle.x509.X509V3CertificateGenerator;

/** Fills a token with certificates of its own keys, for the token stand-ins' tests. */
public final class TestTokens {
	/**
	 * This is the PIN the tests log in with.
	 */
	public static final String PIN = "12345678";
	public static final String TOKEN_APP = "com.dalleria.mobiletoken";

	private TestTokens() {
	}

	/** A token with PIN 12345678 and the given certificates' rooms, each with its key and "random" + i. */
	public static UsimToken token(X509Certificate[] certs) throws Exception {
		// Registers the provider that the "SC" name in generate() refers to; a repeat call leaves
		// an existing registration in place.
		Security.addProvider(new BouncyCastleProvider());
		// The second argument is the same string joinVendorOne registers for the member, so the
		// token and the membership record line up.
		UsimToken token = new UsimToken(PIN.getBytes(), "8982300000000000001");
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		// 1024-bit RSA keys are used for every room.
		generator.initialize(1024);
		// There is one room per array slot, and the caller reads the generated certificates back
		// from the array after the call.
		for (int i = 0; i < certs.length; i++) {
			KeyPair pair = generator.generateKeyPair();
			X509V3CertificateGenerator builder = new X509V3CertificateGenerator();
			// Serial numbers start at 100, so two rooms get 100 and 101.
			builder.setSerialNumber(BigInteger.valueOf(100 + i));
			builder.setIssuerDN(new X500Principal("CN=Test CA,O=Test,C=KR"));
			builder.setSubjectDN(new X500Principal("CN=User" + i + ",O=Test,C=KR"));
			// Validity runs from one day ago to a year ahead, so the certificates are valid when
			// the tests run.
			builder.setNotBefore(new Date(System.currentTimeMillis() - 86400000L));
			builder.setNotAfter(new Date(System.currentTimeMillis() + 86400000L * 365));
			builder.setPublicKey(pair.getPublic());
			builder.setSignatureAlgorithm("SHA256WithRSAEncryption");
			// Each certificate is signed with its own pair's private key, even though the issuer
			// name is Test CA.
			certs[i] = builder.generate(pair.getPrivate(), "SC");
			// Each room holds the certificate, its private key and the bytes of "random" + i, for
			// example "random0" for room 0.
			token.put(certs[i], pair.getPrivate(), ("random" + i).getBytes());
		}
		return token;
	}

	/** An SK subscriber who joined vendor 1 at server, with the token app installed and its service bound to token. */
	public static void joinVendorOne(Application app, MembershipServer server, UsimToken token) throws Exception {
		// Registers the phone number set on the phone below as a member record.
		server.add("01012345678", new MembershipServer.Member(true, 1, "8982300000000000001"));
		// server.start() returns the address that Raon_Http is pointed at.
		Raon_Http.serverAddress = server.start();
		// These permissions let the code under test read the phone's state and number.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS);
		ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
		phone.setNetworkOperatorName("SKTelecom");
		phone.setSimOperator("45005");
		// This number matches the one registered with the server above.
		phone.setLine1Number("01012345678");
		PackageInfo tokenApp = new PackageInfo();
		tokenApp.packageName = TOKEN_APP;
		// The installed package gets version code 30.
		tokenApp.versionCode = 30;
		tokenApp.applicationInfo = new ApplicationInfo();
		tokenApp.applicationInfo.packageName = TOKEN_APP;
		shadowOf(app.getPackageManager()).installPackage(tokenApp);
		// A bind with this action and package reaches a MobileTokenService over the given token.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.dalleria.Usim_Mobile.SERVICE").setPackage(TOKEN_APP),
				new ComponentName(TOKEN_APP, "usimtoken.MobileTokenService"), new MobileTokenService(token));
	}

	/** Stops the server and drops SmartUsim's shared instance. */
	public static void release(MembershipServer server) throws Exception {
		// The address is cleared before the server stops.
		Raon_Http.serverAddress = null;
		server.stop();
		// SmartUsim keeps its instance in the private static field mThis, so setting it to null
		// makes the next test create a fresh instance.
		Field instance = SmartUsim.class.getDeclaredField("mThis");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/** Whether signed is the certificate key's SHA-256 RSA signature over text. */
	public static boolean verifies(X509Certificate cert, byte[] text, byte[] signed) throws Exception {
		Signature verifier = Signature.getInstance("SHA256withRSA");
		verifier.initVerify(cert);
		verifier.update(text);
		return verifier.verify(signed);
	}
}
