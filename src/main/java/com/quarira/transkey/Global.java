/*
 * Process-wide static settings plus a debug-only memory report. With debug set, it logs JVM free,
 * max and total heap in bytes and native heap free size, then native allocated and heap size in
 * megabytes.
 */
package com.quarira.transkey;

import android.content.Context;
import android.os.Debug;
import android.util.Log;

import com.quarira.transkey.util.Dlog;
import com.quarira.transkey.util.SecureRandomHelper;

public class Global {
	/**
	 * Starts false, so memoryStatusPrint logs nothing until something sets it.
	 */
	public static boolean debug = false;
	
	public static int HMAC_ALGORITHM;
	
	public static void memoryStatusPrint(Context context) {
		if (debug) {
			Log.d(SecureRandomHelper.decodeString(""), Dlog
					.decodeString("")
					+ Runtime.getRuntime().freeMemory());
			Log.d(SecureRandomHelper.decodeString(""), Dlog
					.decodeString("")
					+ Runtime.getRuntime().maxMemory());
			Log.d(SecureRandomHelper.decodeString(""), Dlog
					.decodeString("")
					+ Runtime.getRuntime().totalMemory());

			Log.d(SecureRandomHelper.decodeString(""), Dlog
					.decodeString("")
					+ Debug.getNativeHeapFreeSize());
			// Two integer divisions by 1024 give whole megabytes, e.g. 5,767,168 bytes becomes 5.
			Log.d(SecureRandomHelper.decodeString(""), Dlog
					.decodeString("")
					+ (Debug.getNativeHeapAllocatedSize() / 1024) / 1024);

			Log.d(SecureRandomHelper.decodeString(""), 
					Dlog.decodeString("")
					+ (Debug.getNativeHeapSize() / 1024) / 1024);
			Debug.getNativeHeapAllocatedSize();

			long totalMem = Runtime.getRuntime().totalMemory();
			// Used heap is total minus free, e.g. 64 MB total with 20 MB free logs 44 MB used,
			// both in bytes.
			long usedMem = Runtime.getRuntime().totalMemory()
					- Runtime.getRuntime().freeMemory();
			Log.d(Dlog.decodeString(""), SecureRandomHelper.decodeString("")
					+ usedMem + Dlog.decodeString("") + totalMem);
			
			Log.d(SecureRandomHelper.decodeString(""), Dlog.decodeString(""));
		}
	}
}
