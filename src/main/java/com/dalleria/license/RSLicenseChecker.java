package com.dalleria.license;

import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Checks the licence file that the app carries in its assets.
 * <p>
 * The file holds {@code name=value} lines (package, type, expire as yyyyMMdd, options) and a last
 * line {@code sign=<Base64>}: an SHA256withRSA signature over the lines before it, made with the
 * issuer's key. The issuer's public key is not in this tree, so no file passes.
 */
public class RSLicenseChecker {
	public static final int LICENSE_OK = 0;
	public static final int ERR_LICENSE_FILE = -8001;
	public static final int ERR_LICENSE_INVALID = -8002;
	public static final int ERR_LICENSE_PACKAGE = -8003;
	public static final int ERR_LICENSE_EXPIRED = -8004;

	private static final String TAG = "RSLicenseChecker";
	private static final String SIGN_PREFIX = "sign=";
	/** X.509 form of the issuer's public key: the tree does not carry it. */
	private static final byte[] ISSUER_PUBLIC_KEY = {};

	private static RSLicenseChecker instance;

	private final Context context;
	private int result = ERR_LICENSE_FILE;
	private Map<String, String> fields = new HashMap<String, String>();

	private RSLicenseChecker(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized RSLicenseChecker getInstance(Context context) {
		if (instance == null) {
			instance = new RSLicenseChecker(context);
		}
		return instance;
	}

	/** Reads and verifies the named asset; 0 when valid, else a negative code. */
	public int checkLicenseFile(String fileName) {
		fields = new HashMap<String, String>();
		String text;
		try {
			text = readAsset(fileName);
		} catch (Exception e) {
			RSLLog.e(TAG, "no licence file " + fileName);
			return result = ERR_LICENSE_FILE;
		}
		int sign = text.lastIndexOf(SIGN_PREFIX);
		if (sign < 0 || !verify(text.substring(0, sign), text.substring(sign + SIGN_PREFIX.length()).trim())) {
			RSLLog.e(TAG, "licence file not valid " + fileName);
			return result = ERR_LICENSE_INVALID;
		}
		Map<String, String> read = new HashMap<String, String>();
		for (String line : text.substring(0, sign).split("\n")) {
			int eq = line.indexOf('=');
			if (eq > 0) {
				read.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
			}
		}
		if (!context.getPackageName().equals(read.get("package"))) {
			return result = ERR_LICENSE_PACKAGE;
		}
		fields = read;
		return result = isExpired() ? ERR_LICENSE_EXPIRED : LICENSE_OK;
	}

	/** Checks again that the last file read was valid and has not expired since. */
	public boolean doubleCheckLicense() {
		return result == LICENSE_OK && !isExpired();
	}

	public String getSchema_Options() {
		return field("options");
	}

	public String getLicenseType() {
		return field("type");
	}

	public String getExpireDate() {
		return field("expire");
	}

	private String field(String name) {
		String value = fields.get(name);
		return value == null ? "" : value;
	}

	private boolean isExpired() {
		String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
		return getExpireDate().length() != 8 || getExpireDate().compareTo(today) < 0;
	}

	private String readAsset(String fileName) throws Exception {
		InputStream in = context.getAssets().open(fileName);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		} finally {
			in.close();
		}
	}

	private static boolean verify(String content, String signature) {
		try {
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(ISSUER_PUBLIC_KEY));
			Signature verifier = Signature.getInstance("SHA256withRSA");
			verifier.initVerify(key);
			verifier.update(content.getBytes(StandardCharsets.UTF_8));
			return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			return false;
		}
	}
}
