package com.dalleria.crypto;

import android.content.Context;
import android.os.Environment;

import com.dalleria.ksw.RSKSWCertManager;
import com.dalleria.ksw.RSKSWCertificate;
import com.dalleria.ksw.RSKSWLog;
import com.dalleria.ksw.RSKSWUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Finds the certificates stored under a base folder:
 * NPKI: {@code <base>/NPKI/<CA>/USER/<subjectDN>/signCert.der} with {@code signPri.key};
 * GPKI: {@code <base>/GPKI/Certificate/class1|class2/<CN>_sig.cer} with {@code <CN>_sig.key}.
 * The base is the app's data folder, the shared storage root or a folder below the app's.
 */
public class KSCertificateLoader implements KSCertificateDirectory {
	private static final String[] ISSUERS = {"yessign", "SignKorea", "KICA", "CrossCert", "TradeSign", "NCASign"};
	private static final String ROOT_CA = "KISA";

	/** "app" gives the app's data folder; a storage state gives the shared root when mounted. */
	public static String getAbsolutePath(String where, Context context) {
		return getAbsolutePath(where, "", context);
	}

	public static String getAbsolutePath(String where, String sub, Context context) {
		String base = Environment.MEDIA_MOUNTED.equals(where) ? SDCARD_ROOT : context.getApplicationInfo().dataDir;
		if (sub == null || sub.length() == 0)
			return base;
		return sub.startsWith("/") ? base + sub : base + "/" + sub;
	}

	public static String getUserPathFromOrgPath(String orgPath) {
		return orgPath + "/USER";
	}

	public static List<String> getIssuerList() {
		return Arrays.asList(ISSUERS);
	}

	/** Makes the NPKI folder, and with the full-CA setting the root-CA and each CA's USER folder. */
	public static void initDir(String basePath, Context context) {
		File npki = new File(basePath, "NPKI");
		npki.mkdirs();
		if (!RSKSWCertManager.getMakeFullCaDir())
			return;
		new File(npki, ROOT_CA).mkdirs();
		for (String issuer : ISSUERS)
			new File(getUserPathFromOrgPath(new File(npki, issuer).getPath())).mkdirs();
	}

	public static ArrayList<RSKSWCertificate> getNPKICerts(Context context, List<String> basePaths) {
		ArrayList<RSKSWCertificate> certs = new ArrayList<RSKSWCertificate>();
		for (String base : basePaths) {
			for (File ca : dirs(new File(base, "NPKI"))) {
				for (File user : dirs(new File(getUserPathFromOrgPath(ca.getPath())))) {
					String dir = user.getPath();
					if (RSKSWUtils.existFile(RSKSWUtils.makeCertFilePath(dir)))
						add(certs, RSKSWUtils.makeCertFilePath(dir), dir, null);
				}
			}
		}
		return certs;
	}

	public static ArrayList<RSKSWCertificate> getGPKICerts(Context context, List<String> basePaths) {
		ArrayList<RSKSWCertificate> certs = new ArrayList<RSKSWCertificate>();
		for (String base : basePaths) {
			for (String cls : new String[] {"class1", "class2"}) {
				File dir = new File(base, "GPKI/Certificate/" + cls);
				File[] files = dir.listFiles();
				if (files == null)
					continue;
				for (File f : files) {
					String name = f.getPath();
					if (name.endsWith("_sig.cer"))
						add(certs, name, dir.getPath(), name.substring(0, name.length() - 4) + ".key");
				}
			}
		}
		return certs;
	}

	/** A file that is no certificate is skipped. */
	private static void add(List<RSKSWCertificate> certs, String certFile, String dir, String keyFile) {
		try {
			byte[] der = RSKSWUtils.readFile(certFile);
			certs.add(keyFile == null ? new RSKSWCertificate(der, dir) : new RSKSWCertificate(der, dir, certFile, keyFile));
		} catch (Exception e) {
			RSKSWLog.printStackTrace(e);
		}
	}

	private static File[] dirs(File parent) {
		File[] list = parent.listFiles(File::isDirectory);
		if (list == null)
			return new File[0];
		Arrays.sort(list);
		return list;
	}

	/** Drops the certificates that have expired. */
	public static ArrayList<RSKSWCertificate> FilterByExpiredTime(ArrayList<RSKSWCertificate> certs) {
		ArrayList<RSKSWCertificate> out = new ArrayList<RSKSWCertificate>();
		for (RSKSWCertificate c : certs)
			if (c.isExpired() != RSKSWCertificate.RSKSWConstCertExpModeEXPIRED)
				out.add(c);
		return out;
	}

	/** Keeps the certificates whose issuer organisation is listed; a null list keeps all. */
	public static ArrayList<RSKSWCertificate> issuerCertFilter(ArrayList<RSKSWCertificate> certs, String[] issuers) {
		return filter(certs, issuers, 0);
	}

	/** Keeps the certificates whose issuer CN is listed. */
	public static ArrayList<RSKSWCertificate> cnCertFilter(ArrayList<RSKSWCertificate> certs, String[] issuerCns) {
		return filter(certs, issuerCns, 1);
	}

	/** Keeps the certificates whose policy OID is listed. */
	public static ArrayList<RSKSWCertificate> policyOidCertFilter(ArrayList<RSKSWCertificate> certs, String[] oids) {
		return filter(certs, oids, 2);
	}

	private static ArrayList<RSKSWCertificate> filter(ArrayList<RSKSWCertificate> certs, String[] values, int field) {
		if (values == null || values.length == 0)
			return certs;
		List<String> wanted = new ArrayList<String>();
		for (String v : values)
			wanted.add(v.trim());
		ArrayList<RSKSWCertificate> out = new ArrayList<RSKSWCertificate>();
		for (RSKSWCertificate c : certs) {
			String value = field == 0 ? c.getIssuerOrg() : field == 1 ? c.getIssuerCn() : c.getPolicyOid();
			if (wanted.contains(value))
				out.add(c);
		}
		return out;
	}
}
