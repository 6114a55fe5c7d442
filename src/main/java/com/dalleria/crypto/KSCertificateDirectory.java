package com.dalleria.crypto;

import android.os.Environment;

/**
 * Where certificates are looked for on shared storage: NPKI and GPKI folders sit under this root.
 */
public interface KSCertificateDirectory {
	String SDCARD_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();
}
