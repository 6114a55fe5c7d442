package com.dalleria.ksw;

import android.content.Context;

import java.lang.reflect.Field;

/** Test code alone: puts the certificate library in the state a passing licence check leaves, or back. */
public final class TestLicence {

	/** Back to the start: no library instance, the refused state. */
	public static void reset() throws Exception {
		setStatic(RSKSWCertManager.class, "instance", null);
		setStatic(RSKSWLibrary.class, "instance", null);
		RSKSWLibrary.STATE = -8010;
		RSKSWShared.certPwdMode = RSKSWShared.RSKSWConstCertPwdMode.DEFAULT;
	}

	/** What a passing licence check leaves: the library instance and the certificate and relay option bits. */
	public static RSKSWCertManager licensedManager(Context context) throws Exception {
		Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
		Field theUnsafe = unsafeClass.getDeclaredField("theUnsafe");
		theUnsafe.setAccessible(true);
		Object unsafe = theUnsafe.get(null);
		Object library = unsafeClass.getMethod("allocateInstance", Class.class).invoke(unsafe, RSKSWLibrary.class);
		setStatic(RSKSWLibrary.class, "instance", library);
		RSKSWLibrary.STATE = RSKSWLibrary.STATE_ACTIVATE_CERT | RSKSWLibrary.STATE_ACTIVATE_ICRP;
		RSKSWCertManager manager = RSKSWCertManager.getInstance(context);
		manager.setCertLoadingMode(RSKSWCertManager.CERT_IN_APP | RSKSWCertManager.CERT_FILTER_NPKI);
		manager.setCertSavingMode(RSKSWCertManager.CERT_IN_APP);
		return manager;
	}

	private static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}
}
