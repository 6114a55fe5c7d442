package com.dalleria.license;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

/**
 * Checks the licence file that the app ships in its assets. A licence counts only when its issuer's
 * signature verifies, and the app holds no issuer key to verify one with, so every check refuses:
 * a missing file or any file gives a negative code, and the second check stays false.
 */
public class RSLicenseChecker {
	public static final int ERR_LICENSE_FILE = -8010;

	private static RSLicenseChecker instance;

	private final Context context;
	private boolean verified = false;
	private String schemaOptions = "";
	private String licenseType = "";
	private String expireDate = "";

	private RSLicenseChecker(Context context) {
		this.context = context;
	}

	public static synchronized RSLicenseChecker getInstance(Context context) {
		if (instance == null) {
			instance = new RSLicenseChecker(context.getApplicationContext() != null ? context.getApplicationContext() : context);
		}
		return instance;
	}

	public int checkLicenseFile(String fileName) {
		verified = false;
		try (InputStream in = context.getAssets().open(fileName)) {
			RSLLog.log("licence file found, but no issuer key to verify it: " + fileName);
		} catch (IOException e) {
			RSLLog.log("licence file not found: " + fileName);
		}
		return ERR_LICENSE_FILE;
	}

	public boolean doubleCheckLicense() {
		return verified;
	}

	public String getSchema_Options() {
		return schemaOptions;
	}

	public String getLicenseType() {
		return licenseType;
	}

	public String getExpireDate() {
		return expireDate;
	}
}
