/*
 * Static helpers for an Android app built around a scanning engine. They cover rooting scans,
 * local storage of a list of maps and of numbered keys, device and environment checks, package
 * lookups, and reporting detections to a server. Every rooting scan runs under the shared
 * checkRootLock, calls SmartMedic.init, and then calls a new SmartMedicScannerImpl. Reports are
 * built as JSON and sent on an HttpRequestThread that the caller joins, and a 200 reply to a
 * detection report leads to one uploadAPK call for each package the server returns. The single
 * rootingThread field is shared process-wide, so starting a root-check thread does nothing until
 * stopRootingCheckThread clears it.
 */
package com.WellaVik.mVaccine.b2b2c.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obfuscation.runtime.strings.StringDecryptor;
import com.solrelia.smartmedic.ManagerController;
import com.solrelia.smartmedic.SmartMedic;
import com.solrelia.smartmedic.VLog;
import com.solrelia.smartmedic.core.Constants;
import com.solrelia.smartmedic.core.SmartMedicJni;
import com.solrelia.smartmedic.core.SmartMedicScannerImpl;
import com.solrelia.smartmedic.core.SmartMedicUpdaterImpl;
import com.solrelia.smartmedic.core.Util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 공통으로 사용되는 메서드를 정리한 유틸리티 클래스이다.
 */
public final class CommonUtil {

	/**
	 * Log tag for every log call in this class; it is static but not final, so other code can
	 * reassign it.
	 */
	static String TAG = "";

	public static boolean isRun = false;
	public static boolean isRunFgOrBg = false;
	public static boolean isRunFromScanActivity = false;
	public static boolean isRunFromBackgroundScanActivity = false;
	public static boolean isRunFromUiScanActivity = false;

	/**
	 * Holds the single background root-check thread; non-null means one was started and not yet
	 * stopped, which blocks starting another.
	 */
	private static RootCheckThread rootingThread = null;

	/**
	 * Writes list to a fixed file under getFilesDir as serialized objects: the count, then each
	 * map with one key removed, then the whole list again. The caller's list and its maps are
	 * changed in place. Every map must hold a String under the compared key, because only
	 * IOException is caught here, so a NullPointerException or ClassCastException from the
	 * duplicate check reaches the caller.
	 */
	public static void localMapWritetoFile(Context context,
			List list, String filepath, boolean checkMode) {

		FileOutputStream oos = null;
		try {

			String filepathinner = context.getFilesDir().getAbsolutePath()
					+ "";

			File file2 = new File(filepathinner);
			// mkdirs just returns false when the directory already exists, so it is safe to call
			// on every write.
			file2.mkdirs();

			filepathinner = filepathinner
					+ StringDecryptor.decrypt("");

			File file = new File(filepathinner);

			if (!file.exists())
				file.createNewFile();

			if (file.exists()) {
				if (filepath
						.equals(StringDecryptor.decrypt(""))) {
					// On a freshly created empty file the read fails inside localMapReadtoFile and
					// returns an empty list, so nothing is merged; with checkMode true the stored
					// entries are read but discarded.
					ArrayList mapArray = localMapReadtoFile(context);

					if (!checkMode) {

						for (int i = 0; i < mapArray.size(); i++)
							list.add(mapArray.get(i));
					}
				}
			}



			// Opening the output stream truncates the file, which is why stored entries had to be
			// merged into list before this point.
			oos = new FileOutputStream(filepathinner);
			BufferedOutputStream bos = new BufferedOutputStream(oos);
			ObjectOutputStream out = new ObjectOutputStream(bos);

			if (Global.debug) {
				Log.d(TAG, StringDecryptor
						.decrypt(""));

			}

			String compare;
			// Keeps the first of each case-insensitive duplicate. Example with keys A, b, a, B: at
			// i=0 the entry a is removed, giving A, b, B; at i=1 the entry B is removed, leaving
			// A, b.
			for (int i = 0; i < list.size(); i++) {// 중복값 지우기
				compare = (String) ((Map) list.get(i)).get(
						StringDecryptor.decrypt(""));

				for (int j = i + 1; j < list.size(); j++) {

					String compare2 = (String) ((Map) list.get(j)).get(
							StringDecryptor.decrypt(""));

					if (compare.compareToIgnoreCase(compare2) == 0) {
						// 문자열의 대소문자 상관없이 비교 같으면 0반환

						list.remove(j);

						if (Global.debug) {
							Log.d(TAG,
									StringDecryptor.decrypt("")
											+ j
											+ StringDecryptor
													.decrypt("")
											+ compare2);

						}

						// Resetting j to i, followed by the loop's j++, restarts the inner scan at
						// i+1, so the entry that shifted into index j after remove is still
						// compared.
						j = i;
					}

				}

			}

			if (Global.debug) {
				Log.d(TAG,
						StringDecryptor.decrypt("") + list.size());

			}

			// The count goes first because localMapReadtoFile reads an Integer and then exactly
			// that many maps; it never reads the trailing whole-list object.
			out.writeObject(list.size());

			// One fixed key is removed from each map before it is written, so the stored maps and
			// the caller's maps both lose that key.
			for (int i = 0; i < list.size(); i++) {

				((Map) list.get(i)).remove(StringDecryptor.decrypt(""));
				out.writeObject(list.get(i));

			}
			out.writeObject(list);// list 자체도 한번에 write한다

			out.flush();

			// Closing out also closes the streams it wraps, so the later close calls and the close
			// in finally act on streams that are already closed.
			out.close();
			bos.close();
			oos.close();

			if (Global.debug) {
				Log.d(TAG, StringDecryptor
						.decrypt(""));

			}
		} catch (IOException e) {

			if (Global.debug) {
				Log.d(TAG, StringDecryptor
						.decrypt("") + e.getMessage());
			}

		} finally {
			// Releases the file stream when an IOException stopped the write partway.
			if (oos != null) {
				try {
					oos.close();
				} catch (IOException e) {

					e.printStackTrace();

				}

			}
		}

	}

	/**
	 * rooting 검사 mode 값: ROOTING_EXIT_APP(=0), ROOTING_YES_OR_NO(=1),
	 * ROOTING_YES(=2)
	 */
	public static final int ROOTING_EXIT_APP = 0;
	public static final int ROOTING_YES_OR_NO = 1;
	public static final int ROOTING_YES = 2;

	/**
	 * iMode goes into the shared SmartMedicJni.checkSUFile before the locked scan reads it, and it
	 * stays set after this call returns.
	 */
	public static String checkRootingWithSuFile(Context context,
			boolean realTimeCheckYN, String[] scanResultArr, int iMode) {
		String sRet = "";
		SmartMedicJni.checkSUFile = iMode;
		sRet = scanRooting(context, realTimeCheckYN, scanResultArr);
		return sRet;
	}

	/**
	 * Sets checkSUFile to 0 and uses the two-argument scanRooting, which, unlike
	 * scanRootingLocked, skips the Util.isEngineReady check.
	 */
	public static String checkRootingNoSuFile(Context context,
			boolean realTimeCheckYN) {
		String sRet = "";
		SmartMedicJni.checkSUFile = 0;
		sRet = scanRooting(context, realTimeCheckYN);
		return sRet;
	}

	/**
	 * rooting 여부를 검사하고, 해당 업무를 thread lock을 걸어 보호한다.
	 * 
	 * @param context
	 *            : 해당 엔진을 사용하는 application의 context를 전달한다.
	 * @param realTimeCheckYN
	 *            : 실시간 체크 여부를 설정한다.
	 * @param scanResultArr
	 *            : 검사 결과를 받을 배열
	 * @param iMode
	 *            : SmartMedicJni.checkSUFile 에 설정할 값
	 * @return String 검사 결과
	 */
	public static String checkRooting(Context context, boolean realTimeCheckYN,
			String[] scanResultArr, int iMode) {
		String sRet = "";

		VLog.log(TAG,
				StringDecryptor.decrypt("") + iMode);

		// Same as checkRootingWithSuFile apart from the log line above that records the mode.
		SmartMedicJni.checkSUFile = iMode;

		sRet = scanRooting(context, realTimeCheckYN, scanResultArr);
		return sRet;
	}

	// Told the result of a rooting check run off the caller's thread
	public interface CListener {
		void onFinished(String result, String[] scanResultArr);
	}

	/**
	 * rooting 여부를 검사하고, 해당 업무를 thread lock을 걸어 보호한다.
	 * 
	 * @param context
	 *            : 해당 엔진을 사용하는 application의 context를 전달한다.
	 * @param realTimeCheckYN
	 *            : 실시간 체크 여부를 설정한다.
	 * @param scanResultArr
	 *            : 검사 결과를 받을 배열
	 * @return String 검사 결과
	 */
	public static String checkRooting(Context context, boolean realTimeCheckYN,
			String[] scanResultArr) {
		String sRet = "";
		SmartMedicJni.checkSUFile = 0;

		sRet = scanRooting(context, realTimeCheckYN, scanResultArr);
		return sRet;
	}

	/**
	 * rooting 여부를 검사하고, 해당 업무를 thread lock을 걸어 보호한다.
	 * 
	 * @param context
	 *            : 해당 엔진을 사용하는 application의 context를 전달한다.
	 * @param realTimeCheckYN
	 *            : 실시간 체크 여부를 설정한다.
	 * @return String 검사 결과
	 */
	public static String checkRooting(Context context, boolean realTimeCheckYN) {
		String sRet = "";
		SmartMedicJni.checkSUFile = 0;
		// Goes through scanRootingLocked, which checks that the engine is ready and logs, rather
		// than through the bare two-argument scanRooting.
		sRet = scanRootingLocked(context, realTimeCheckYN);
		return sRet;
	}

	/**
	 * rooting 여부를 검사하고, 해당 업무를 thread lock을 걸어 보호한다.
	 * 
	 * @param context
	 *            : 해당 엔진을 사용하는 application의 context를 전달한다.
	 * @param realTimeCheckYN
	 *            : 실시간 체크 여부를 설정한다.
	 * @param scanResultArr
	 *            : 검사 결과를 받을 배열
	 * @return String 검사 결과
	 */
	public static String checkRootingDefault(Context context,
			boolean realTimeCheckYN, String[] scanResultArr) {
		String sRet = "";
		SmartMedicJni.checkSUFile = 0;

		sRet = scanRooting(context, realTimeCheckYN, scanResultArr);
		return sRet;
	}

	/**
	 * Also sets the shared SmartMedic.vsoMode, which is not reset afterwards, so it carries into
	 * later scans made through any overload.
	 */
	public static String checkRootingVso(Context context,
			boolean realTimeCheckYN, String[] scanResultArr, boolean bMode) {

		String sRet = "";
		SmartMedicJni.checkSUFile = 0;
		SmartMedic.vsoMode = bMode;

		sRet = scanRooting(context, realTimeCheckYN, scanResultArr);
		return sRet;
	}

	/**
	 * Serializes the scans below. Each method unlocks before it returns, including on the early
	 * return when the engine is not ready; because the lock is reentrant, one thread may nest
	 * calls.
	 */
	public static ReentrantLock checkRootLock = new ReentrantLock();

	/**
	 * Returns a fixed result when the engine is not ready. Otherwise it initializes SmartMedic,
	 * lets a new scanner fill scanResultArr, and then remaps certain results. scanResultArr must
	 * have at least one slot, because index 0 is read.
	 */
	private static String scanRooting(Context context,
			boolean realTimeCheckYN, String[] scanResultArr) {
		VLog.log(TAG,
				StringDecryptor.decrypt(""));

		VLog.log(TAG,
				StringDecryptor.decrypt(""));

		checkRootLock.lock();

		if (!Util.isEngineReady(context, true)) {
			VLog.log(TAG,
					StringDecryptor.decrypt(""));

			checkRootLock.unlock();
			return StringDecryptor.decrypt("");
		}

		String sRet = "";

		try {
			SmartMedic.init(context);

			SmartMedicScannerImpl scanner = new SmartMedicScannerImpl(context);

			sRet = scanner.checkRooting(realTimeCheckYN,
					scanResultArr);

			if (Global.debug) {
				Log.d(TAG,
						StringDecryptor
								.decrypt("")
								+ sRet);
				// This debug log reads scanResultArr[0], so the array must not be empty when debug
				// is on.
				if (Global.debug)
					Log.d(TAG, StringDecryptor
							.decrypt("") + scanResultArr[0]);

			}

			// When Global.checkRootProcess is false, one particular result value is replaced by
			// another before the next step, so that step never sees it.
			if (!Global.checkRootProcess
					&& StringDecryptor.decrypt("").equals(sRet)) {
				sRet = StringDecryptor.decrypt("");
			}

			// rooting조치앱명 추출
			if(StringDecryptor.decrypt("").equals(sRet))
			{
				// For one result value, scanResultArr[0] holds a package name and is replaced with
				// that app's label text; if the package is not installed, the result value itself
				// is changed instead.
				String appName = findRootingAppName(context, scanResultArr[0]);

				if(appName==null)
					sRet = StringDecryptor.decrypt("");
				else
					scanResultArr[0] = appName;

			}

		} catch (Exception e) {

			// Any exception gives a fixed error result; reassigning scanResultArr only changes the
			// local reference, so the caller's array keeps whatever the scanner wrote.
			sRet = StringDecryptor.decrypt("");
			scanResultArr = new String[2];

			e.printStackTrace();
		}

		VLog.log(
				TAG,
				StringDecryptor.decrypt("") + sRet
						+ StringDecryptor.decrypt("") + scanResultArr);

		VLog.log(TAG,
				StringDecryptor.decrypt(""));
		checkRootLock.unlock();

		return sRet;
	}

	/**
	 * Overload with no result array and no engine-readiness check; an exception from the scan maps
	 * to a fixed result, and the lock is released after the debug log.
	 */
	private static String scanRooting(Context context, boolean realTimeCheckYN) {

		checkRootLock.lock();

		String sRet = "";

		try {
			SmartMedic.init(context);

			SmartMedicScannerImpl scanner = new SmartMedicScannerImpl(context);

			sRet = scanner.checkRooting(realTimeCheckYN);

		} catch (Exception e) {

			sRet = StringDecryptor.decrypt("");
		}

		if (Global.debug) {
			Log.d(TAG, StringDecryptor
					.decrypt("")
					+ sRet);

		}

		checkRootLock.unlock();

		return sRet;
	}

	/**
	 * Like the array-less scanRooting, but it first checks Util.isEngineReady and returns a fixed
	 * result, with the lock released, when that check fails.
	 */
	private static String scanRootingLocked(Context context,
			boolean realTimeCheckYN) {
		VLog.log(TAG, StringDecryptor
				.decrypt(""));

		VLog.log(TAG,
				StringDecryptor.decrypt(""));

		checkRootLock.lock();

		String sRet = "";

		if (!Util.isEngineReady(context, true)) {
			VLog.log(TAG,
					StringDecryptor.decrypt(""));

			checkRootLock.unlock();
			return StringDecryptor.decrypt("");
		}

		try {
			SmartMedic.init(context);

			SmartMedicScannerImpl scanner = new SmartMedicScannerImpl(context);

			sRet = scanner.checkRooting(realTimeCheckYN);

		} catch (Exception e) {
			sRet = StringDecryptor.decrypt("");
			e.printStackTrace();
		}

		VLog.log(TAG,
				StringDecryptor.decrypt("") + sRet);

		VLog.log(TAG,
				StringDecryptor.decrypt(""));
		checkRootLock.unlock();

		return sRet;
	}

	// rooting 조치앱의 이름을 찾는다. 설치되어 있지 않으면 null을 리턴
	public static String findRootingAppName(Context context, String pkgName) {
		// getPackageInfo throws NameNotFoundException for an absent package, which leads to the
		// null return. An empty label returns pkgName unchanged; otherwise the label is placed
		// between two fixed strings.
		try {
			PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(
					pkgName, 0);
			if (pkgInfo != null && pkgInfo.applicationInfo != null) {
				String appLabel = pkgInfo.applicationInfo.loadLabel(
						context.getPackageManager()).toString();
				if (Global.debug)
					Log.d(TAG, StringDecryptor.decrypt("") + appLabel);

				if (TextUtils.isEmpty(appLabel))
					return pkgName;

				return StringDecryptor.decrypt("") + appLabel
						+ StringDecryptor.decrypt("");
			}
		} catch (PackageManager.NameNotFoundException e) {
			if (Global.debug)
				e.printStackTrace();
		}
		return null;
	}

	/**
	 * 현재 SmartMedic Mobile 엔진에서 실시간 tracking 여부를 확인한다.
	 * 
	 * @return String 설명 값: 0=false, 1=true
	 */
	public static String getRealtimeCheckYN() {
		return Constants.realtimeCheckYN;
	}

	/**
	 * 현재 SmartMedic Mobile 엔진에서 실시간 tracking 동작 여부를 설정한다.
	 * 
	 * @param RealtimeCheckYN
	 *            설정값: 0=false, 1=true
	 */
	public static void setRealtimeCheckYN(String RealtimeCheckYN) {
		// Writes the engine-wide value directly; the value is not checked against the 0/1 form.
		Constants.realtimeCheckYN = RealtimeCheckYN;
	}

	/**
	 * Reads what localMapWritetoFile wrote: an Integer count, then that many HashMaps. Any
	 * failure, including a missing or empty file, is caught, and the maps read so far are
	 * returned, so the result is never null.
	 */
	public static ArrayList localMapReadtoFile(
			Context context) {
		FileInputStream is2 = null;
		BufferedInputStream inner = null;
		ObjectInputStream into = null;
		ArrayList<Map<String, Object>> list = new ArrayList<>();

		try {

			String basepath2 = context.getFilesDir().getAbsolutePath() + "";
			File filedirs = new File(basepath2);
			filedirs.mkdirs();

			basepath2 += StringDecryptor.decrypt("");

			File fs = new File(basepath2);

			if (fs.exists() && Global.debug)
				Log.d(TAG,
						StringDecryptor
								.decrypt(""));

			is2 = new FileInputStream(basepath2);
			inner = new BufferedInputStream(is2);
			into = new ObjectInputStream(inner);

			// Unboxes the first object to int; if it is not an Integer, the ClassCastException is
			// caught below and the list stays empty.
			int intcount = (int) into.readObject();

			HashMap<String, Object> pxinfo;
			for (int i = 0; i < intcount; i++) {

				pxinfo = (HashMap<String, Object>) into.readObject();

				list.add(pxinfo);
			}

			into.close();

		} catch (Exception e) {
			if (Global.debug)
				Log.d(TAG,
						StringDecryptor
								.decrypt(""));
			e.printStackTrace();

		} finally {
			try {

				if (is2 != null)
					is2.close();
				if (inner != null)
					inner.close();

				if (into != null)
					into.close();

			} catch (Exception e2) {
			}

		}

		return list;
	}

	/**
	 * Stores the entries of m whose keys are a fixed prefix plus an index from 0 to m.size()-1,
	 * writing only values that differ from those parsingINI returns. For example, if m maps
	 * prefix0 to "a" and prefix1 to "b" and the saved file already holds prefix0 as "a", only
	 * prefix1 is set. Every indexed key must be present in m with a non-null value, because equals
	 * is called on it.
	 */
	public static void localMapWritetoINI(Context context, Map m) {

		String filePath = context.getFilesDir().getAbsolutePath() + "";
		new File(filePath).mkdirs();

		filePath += StringDecryptor.decrypt("");
		if (Global.debug)
			Log.d(TAG,
					StringDecryptor.decrypt("")
							+ filePath);

		File file = new File(filePath);
		try {

			// Creating the empty file first lets the FileInputStream below open on first use and
			// load an empty Properties instead of throwing FileNotFoundException.
			if (!file.exists())
				file.createNewFile();

		} catch (IOException e2) {

			e2.printStackTrace();

		}

		Properties props = new Properties();

		FileInputStream inputstream = null;
		FileOutputStream outputstream = null;

		try {

			inputstream = new FileInputStream(filePath);
			props.load(inputstream);

			Map savedMap = parsingINI(context);

			for (int i = 0; i < m.size(); i++) {

				if (!m.get(StringDecryptor.decrypt("") + i).equals(
						savedMap.get(StringDecryptor.decrypt("") + i))) {
					props.setProperty(StringDecryptor.decrypt("") + i,
							(String) m.get(StringDecryptor.decrypt("") + i));
				}

				// The whole Properties set is stored again after each index, so the file holds
				// every change made so far.
				outputstream = new FileOutputStream(filePath);
				props.store(outputstream, "");
				outputstream.close();

			}

			inputstream.close();

			if (outputstream != null)
				outputstream.close();
		} catch (FileNotFoundException e2) {

			e2.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		} finally {
			try {

				if (inputstream != null)
					inputstream.close();

				if (outputstream != null)
					outputstream.close();

			} catch (Exception e3) {

			}
		}

	}

	// INI 파일을 읽어 Properties로 리턴
	public static Map parsingINI(Context context) {
		// Returns the Properties created before the file is opened, so a missing file gives an
		// empty map rather than null; errors are only printed.
		FileInputStream inputstream = null;
		Properties props = null;

		try {
			String filePath = context.getFilesDir().getAbsolutePath() + "";
			new File(filePath).mkdirs();

			filePath += StringDecryptor.decrypt("");
			new File(filePath);

			props = new Properties();
			inputstream = new FileInputStream(filePath);
			props.load(inputstream);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (inputstream != null) {
				try {
					inputstream.close();
				} catch (Exception e) {
				}
			}
		}

		return props;
	}

	// 에뮬레이터에서 실행 중인지 확인
	public static boolean isEmulator(Context context) {
		// True when any of several Build fields matches a fixed marker, or, failing that, when
		// either of two fixed packages has a launch intent on this device.
		boolean isEmulator = Build.FINGERPRINT.startsWith(StringDecryptor.decrypt(""))
				|| Build.FINGERPRINT.startsWith(StringDecryptor.decrypt(""))
				|| Build.MODEL.contains(StringDecryptor.decrypt(""))
				|| Build.MODEL.contains(StringDecryptor.decrypt(""))
				|| Build.MODEL.contains(StringDecryptor.decrypt(""))
				|| Build.MODEL.contains(StringDecryptor.decrypt(""))
				|| Build.MANUFACTURER.contains(StringDecryptor.decrypt(""))
				|| Build.MANUFACTURER.contains(StringDecryptor.decrypt(""))
				|| (Build.BRAND.startsWith(StringDecryptor.decrypt(""))
						&& Build.DEVICE.startsWith(StringDecryptor.decrypt("")))
				|| StringDecryptor.decrypt("").equals(Build.PRODUCT);

		// The package check runs only when the Build tests found nothing;
		// getLaunchIntentForPackage returns null for a package that is absent or has no launcher
		// activity.
		if (!isEmulator) {
			Intent launchIntent1 = context.getPackageManager()
					.getLaunchIntentForPackage(StringDecryptor.decrypt(""));
			Intent launchIntent2 = context.getPackageManager()
					.getLaunchIntentForPackage(StringDecryptor.decrypt(""));
			if (launchIntent1 != null || launchIntent2 != null)
				return true;
		}
		return isEmulator;
	}

	// 원격 제어 탐지 여부 리턴
	public static boolean checkRemoteDetect(Context context) {
		// Below KitKat it returns false without checking. Otherwise a running remote app is
		// checked first and then active remote access; either one gives true, and only the log
		// line differs.
		VLog.log(TAG, StringDecryptor.decrypt(""));

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
			return false;

		boolean detected = true;
		if (ManagerController.isRemoteAppRunning(context)) {
			VLog.log(TAG, StringDecryptor.decrypt(""));
		} else if (ManagerController.isRemoteAccessActive(context)) {
			VLog.log(TAG, StringDecryptor.decrypt(""));
		} else {
			detected = false;
		}

		VLog.log(TAG, StringDecryptor.decrypt("") + detected);
		return detected;
	}


	public static boolean getConnectivityStatus(Context context) {

		// cm is used without a null check, so the system service must be available.
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(StringDecryptor.decrypt(""));

		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		// Returns true only for Wi-Fi or mobile; any other network type, or no active network,
		// falls through to the log line and returns false.
		if (null != activeNetwork) {
			if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
				return true;

			if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)
				return true;
		}

		VLog.log(TAG,
				StringDecryptor.decrypt(""));

		return false;
	}

	// 외부 url open
	public static void launchWebpage(final Context context, final String url) {
		// Does nothing for a null or empty url. A url that starts with neither of two fixed
		// prefixes gets a fixed prefix added in front before parsing.
		if (url != null && !url.equalsIgnoreCase("")) {
			String sUrl = url;
			if (!url.startsWith(StringDecryptor.decrypt(""))
					&& !url.startsWith(StringDecryptor.decrypt(""))) {
				sUrl = StringDecryptor.decrypt("") + url;
			}
			Intent launchIntent = new Intent(
					StringDecryptor.decrypt(""),
					Uri.parse(sUrl));

			// FLAG_ACTIVITY_NEW_TASK lets a context that is not an Activity start the intent; when
			// no app can handle it, startActivity throws ActivityNotFoundException, which this
			// method does not catch.
			launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(launchIntent);
		}
	}

	// 외부 launch android market
	public static void launchMarket(final Context context, final String url) {
		// Unlike launchWebpage, the url is used exactly as given, with no prefix added.
		if (url != null && !url.equalsIgnoreCase("")) {
			String sUrl = url;
			Intent launchIntent = new Intent(
					StringDecryptor.decrypt(""));
			launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			launchIntent.setData(Uri.parse(sUrl));
			context.startActivity(launchIntent);
		}
	}

	// 해당애플리케이션 라이브러리 디렉토리 리턴. api level 9이상이면 application info에서 받은
	// 경로정보 리턴
	/** A string resource of the module, upper-cased when asked. */
	public static String readText(Context context, boolean upper) {
		String text = context.getString(context.getResources().getIdentifier(StringDecoder.decode(""),
				StringDecoder.decode(""), context.getPackageName()));
		return upper ? text.toUpperCase() : text;
	}

	/**
	 * Same resource lookup as readText, with args filled into the format; getIdentifier returns 0
	 * for an unknown name, and getString then throws Resources.NotFoundException. toUpperCase uses
	 * the default locale.
	 */
	public static String readTextWithArgs(Context context, boolean upper, String[] args) {
		String text = context.getString(context.getResources().getIdentifier(StringDecoder.decode(""),
				StringDecoder.decode(""), context.getPackageName()), (Object[]) args);
		return upper ? text.toUpperCase() : text;
	}

	/**
	 * Returns null below Gingerbread, where ApplicationInfo.nativeLibraryDir is not available.
	 */
	public static String getLibraryDirAPI(Context context) {
		String sLibPath = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			sLibPath = context.getApplicationContext().getApplicationInfo().nativeLibraryDir
					+ "";
		}
		return sLibPath;
	}

	/**
	 * Tries up to four candidate directories in order, accepting the first under which a fixed
	 * file name exists: a path built around the package name, the files directory with a fixed
	 * part removed plus a suffix, the directory from getLibraryDirAPI, and a fixed path. The last
	 * candidate is returned even if its file is also missing.
	 */
	public static String getLibraryDir(Context context) {
		String sLibPath = StringDecryptor
				.decrypt("")
				+ context.getPackageName()
				+ StringDecryptor.decrypt("");

		File f = new File(sLibPath
				+ StringDecryptor.decrypt(""));
		VLog.log(StringDecryptor.decrypt(""),
				sLibPath + StringDecryptor.decrypt("") + f.exists());

		if (!f.exists()) {
			sLibPath = context.getFilesDir().getAbsolutePath()
					.replace(StringDecryptor.decrypt(""), "")
					+ StringDecryptor.decrypt("");
			f = new File(sLibPath
					+ StringDecryptor.decrypt(""));
			VLog.log(StringDecryptor.decrypt(""),
					sLibPath + StringDecryptor.decrypt("") + f.exists());
		}
		if (!f.exists()) {
			sLibPath = CommonUtil.getLibraryDirAPI(context);
			f = new File(sLibPath + StringDecryptor.decrypt(""));
			VLog.log(StringDecryptor.decrypt(""),
					sLibPath + StringDecryptor.decrypt("") + f.exists());
		}

		if (!f.exists()) {
			sLibPath = StringDecryptor.decrypt("");
			f = new File(sLibPath + StringDecryptor.decrypt(""));
			VLog.log(StringDecryptor.decrypt(""),
					sLibPath + StringDecryptor.decrypt("") + f.exists());
		}

		VLog.log(StringDecryptor.decrypt(""),
				StringDecryptor.decrypt("") + sLibPath);

		return sLibPath;
	}

	// market url에 해당하는 패키지가 설치되어 있는지 확인
	public static boolean isBannerUrlPkgInstalled(Context context, String url) {
		// Only a url containing a fixed marker counts as a market link, and any other url returns
		// false; url must not be null.
		if (!url.contains(StringDecryptor.decrypt("")))
			return false;

		return isPkgInstalled(context, getPkgnameFromMarketUrl(url));
	}

	public static String getPkgnameFromMarketUrl(String url) {
		// Takes the text starting 3 characters after the first marker begins, cut at a second
		// marker when one is present; if the first marker is absent, indexOf gives -1 and the text
		// from index 2 is used.
		String sPkgName = url.substring(url.indexOf(StringDecryptor.decrypt("")) + 3);
		if (sPkgName.contains(StringDecryptor.decrypt("")))
			return sPkgName.substring(0, sPkgName.indexOf(StringDecryptor.decrypt("")));
		return sPkgName;
	}

	// 시스템 앱이 아닌 launcher 앱 중 해당 패키지가 있는지 확인
	public static boolean isPkgInstalled(Context context, String pkgName) {
		// Queries activities for a fixed action and category and compares package names
		// case-insensitively, skipping system apps, so an installed app with no such activity
		// returns false.
		Intent intent = new Intent(StringDecryptor.decrypt(""), null);
		intent.addCategory(StringDecryptor.decrypt(""));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

		for (ResolveInfo info : context.getPackageManager()
				.queryIntentActivities(intent, 0)) {
			ActivityInfo activityInfo = info.activityInfo;
			if (!isSystemPackage(info)
					&& activityInfo.applicationInfo.packageName.equalsIgnoreCase(pkgName))
				return true;
		}
		return false;
	}

	// 네트워크 연결 여부 리턴
	public boolean isNetworkConnected(Context context) {
		// This method is an instance method, unlike the rest, and returns true whenever any active
		// network exists, whatever its type.
		ConnectivityManager conMan = (ConnectivityManager) context
				.getSystemService(StringDecryptor.decrypt(""));
		return (null != conMan.getActiveNetworkInfo());
	}

	private static boolean isSystemPackage(ResolveInfo info) {
		return (info.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
	}

	// 이름값 스트링 배열 리턴
	public static String[] getSlideBannerArray(String banner_data) {
		// Returns null for null or empty input; otherwise it splits on a fixed regex, and
		// String.split drops trailing empty pieces.
		if (banner_data != null && !banner_data.equalsIgnoreCase("")) {
			return banner_data.split(StringDecryptor.decrypt(""));
		} else {
			return null;
		}
	}

	public static String getLocalPatternVersion(Context context) {
		SmartMedicUpdaterImpl updater = new SmartMedicUpdaterImpl(context);
		return updater.getPatternVersion();
	}

	/**
	 * 엔진버전 조사 함수
	 */
	public static String getLocalEngineVersion(Context context) {
		SmartMedicUpdaterImpl updater = new SmartMedicUpdaterImpl(context);
		return updater.getEngineVersion();
	}

	public static boolean isExistInCacheDir(Context context, String fileName) {
		boolean result = false;

		String cacheDir = context.getCacheDir().getAbsolutePath() + ""
				+ fileName;
		File file = new File(cacheDir);

		if (file.exists()) {
			result = true;
		}

		return result;
	}

	/**
	 * Starts a RootCheckThread only when none is held; while one is held, further calls are
	 * ignored, even with different arguments.
	 */
	public static void startRootingCheckThread(Context context,
			boolean showRootingWarding) {
		if (rootingThread == null) {
			rootingThread = new RootCheckThread(context, showRootingWarding);
			rootingThread.start();
		}
	}

	public static void startRootingCheckThread(Context context,
			boolean showRootingWarding, int scanMode, long sleepTime) {
		if (rootingThread == null) {
			rootingThread = new RootCheckThread(context, showRootingWarding);
			// Type and delay are set before start, so the thread has them from its first run.
			rootingThread.setType(scanMode);
			rootingThread.setDelay(sleepTime);
			rootingThread.start();
		}
	}

	public static void startRootingCheckThread(Context context,
			boolean showRootingWarding, int scanMode) {
		if (rootingThread == null) {
			rootingThread = new RootCheckThread(context, showRootingWarding);
			rootingThread.setType(scanMode);
			rootingThread.start();
		}
	}

	/**
	 * Stops the checks and cancels the timer, then clears the reference so a new thread can be
	 * started.
	 */
	public static void stopRootingCheckThread() {
		if (rootingThread != null) {
			rootingThread.stopChecking();

			rootingThread.cancelTimer();

			rootingThread = null;
		}
	}

	/**
	 * Acts only in debug builds, and then needs a started thread; otherwise rootingThread is null
	 * and this throws NullPointerException.
	 */
	public static void setTimerTimeForDebug(long sleepTime) {
		if (Global.debug)
			rootingThread.setCheckInterval(sleepTime);
	}

	/**
	 * Font 적용
	 * 
	 * @param viewTree
	 *            : 전체레이아웃
	 * @param typeface
	 *            : 해당하는 null이 아닌 Typeface set
	 */
	public static void setFont(ViewGroup viewTree, Typeface typeface) {
		// Recurses into nested ViewGroups. EditText and Button both extend TextView, so the cast
		// holds whichever of the three tests matched.
		final int childCount = viewTree.getChildCount();
		for (int i = 0; i < childCount; ++i) {
			View child = viewTree.getChildAt(i);
			// Button is subclass of TextView
			if (child instanceof TextView || child instanceof EditText
					|| child instanceof Button) {

				((TextView) child).setTypeface(typeface);
			} else if (child instanceof ViewGroup)
				setFont((ViewGroup) child, typeface);
		}
	}

	public static String getDualEngineDate(Context context) {
		SmartMedicUpdaterImpl updaterImpl = new SmartMedicUpdaterImpl(context);

		return updaterImpl.getDualEngineDate();
	}

	public static String getAppLable(Context context) {
		PackageManager pm = context.getPackageManager();
		ApplicationInfo ai;
		try {
			// Looks up this app's own ApplicationInfo; a failed lookup returns an empty string,
			// and a found label, a CharSequence, is cast to String.
			ai = pm.getApplicationInfo(
					context.getApplicationInfo().packageName, 0);
		} catch (final PackageManager.NameNotFoundException e) {
			ai = null;
		}

		return (String) (ai != null ? pm.getApplicationLabel(ai) : "");
	}

	/**
	 * @param path
	 *            파일패스
	 * @return APKHash값
	 * @throws NoSuchAlgorithmException
	 * @throws IOException
	 */
	public static String getAPKHash(String path)
			throws NoSuchAlgorithmException, IOException {

		// Digests the file in 16 KB chunks with a fixed MessageDigest algorithm and returns
		// lowercase hex, two characters per byte; a missing file is printed, and the empty string
		// is returned.
		String checksum = "";

		try {
			final RandomAccessFile fileraf = new RandomAccessFile(path,
					StringDecryptor.decrypt(""));

			MessageDigest md = MessageDigest.getInstance(StringDecryptor.decrypt(""));

			byte[] buf = new byte[1024 * 16];
			long pos = 0;
			long filesize = fileraf.length();

			while (pos < filesize) {
				// Each chunk is the smaller of the remaining bytes and 16384; for a 40000-byte
				// file that gives 16384, 16384, then 7232.
				long transsize = filesize - pos;
				if (transsize >= buf.length)
					transsize = buf.length;
				fileraf.read(buf, 0, (int) transsize);
				md.update(buf, 0, (int) transsize);
				pos += transsize;
			}

			fileraf.close();

			byte[] mdbytes = new byte[md.getDigestLength()];
			mdbytes = md.digest();

			final StringBuffer sb = new StringBuffer();
			for (int i = 0; i < mdbytes.length; i++) {
				// Adding 0x100 before formatting forces three hex digits and substring(1) keeps
				// the last two, so byte 0x0a becomes 0a rather than a.
				sb.append(Integer.toString((mdbytes[i] & 0xff) + 0x100, 16)
						.substring(1));
			}
			checksum = sb.toString();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return checksum;
	}

	public static boolean isAllExsitInCache(Context context,
			String[] soFileNames) {
		// Stops at the first missing name; an empty array returns true.
		boolean result = true;

		for (int i = 0; i < soFileNames.length; i++) {
			if (!isExistInCacheDir(context, soFileNames[i])) {
				result = false;
				break;
			}
		}
		return result;
	}

	/**
	 * 서버로 악성코드등 검출여부 전송
	 * 
	 * @param global_ip
	 *            전송경로
	 * @param listResult
	 *            감지한 악성코드 리스트
	 */
	public static void sendDetectedMalware(Context context, String global_ip,
			ArrayList listResult) {
		// For each detection map, it looks up the package, hashes its APK and collects the virus
		// name, hash, package, label, version and installer into a JSON array. The array is
		// wrapped with the hashed device UUID, the site id and the app id, then posted, and on
		// response code 200 each package the server lists is passed to uploadAPK.
		VLog.log(TAG,
				StringDecryptor.decrypt(""));
		PackageManager pm = context.getPackageManager();
		String pkgName = null;
		String virusName = null;
		JSONObject jList = new JSONObject();
		JSONObject jBodyObj = new JSONObject();
		JSONArray list = new JSONArray();

		// 서버로 넘기기위해 URL 재구성
		String url = global_ip + StringDecryptor.decrypt("");

		int responseCode = 0;
		String siteId = null, suuid = null, appId = null;
		if (listResult.size() > 0 && listResult != null) {
			try {
				for (int i = 0; i < listResult.size(); i++) {
					String apkpath = null;
					String checksum = null;

					Map result_map = new HashMap<String, String>();
					result_map = (Map) listResult.get(i);
					pkgName = (String) result_map.get(StringDecryptor
							.decrypt(""));

					VLog.log(TAG, StringDecryptor.decrypt("")
							+ pkgName);

					virusName = convertVirusName((String) result_map
							.get(StringDecryptor.decrypt("")));
					VLog.log(TAG, StringDecryptor.decrypt("")
							+ virusName);

					ApplicationInfo ai;
					try {
						ai = pm.getApplicationInfo(pkgName, 0);
					} catch (PackageManager.NameNotFoundException e) {
						// A package uninstalled since it was detected is skipped, so the rest of
						// the batch still goes out.
						continue;
					}
					apkpath = ai.publicSourceDir;

					checksum = getAPKHash(apkpath);
					String appLabel = (String) pm.getApplicationLabel(ai);
					PackageInfo pmInfo = context.getPackageManager()
							.getPackageInfo(ai.packageName, 0);
					String appVersion = pmInfo.versionName;
					String installer = pm.getInstallerPackageName(pkgName);
					// getInstallerPackageName returns null when the installer is unknown; that is
					// sent as an empty string.
					if (installer == null)
						installer = "";
					JSONObject jItem = new JSONObject();
					jItem.put(StringDecryptor.decrypt(""),
							virusName);
					jItem.put(StringDecryptor.decrypt(""), checksum);
					jItem.put(StringDecryptor.decrypt(""),
							pkgName);
					jItem.put(StringDecryptor.decrypt(""), appLabel);
					jItem.put(StringDecryptor.decrypt(""),
							appVersion);
					jItem.put(StringDecryptor.decrypt(""),
							installer);
					list.put(jItem);
				}

				// The device UUID is sent only after passing through sha1, never in raw form.
				suuid = sha1(getDeviceUUId(context));
				siteId = Constants.site_id;
				appId = context.getPackageName();
				jBodyObj.put(StringDecryptor.decrypt(""), suuid);
				jBodyObj.put(StringDecryptor.decrypt(""), siteId);
				jBodyObj.put(StringDecryptor.decrypt(""), appId);
				jBodyObj.put(StringDecryptor.decrypt(""), list);
				jList.put(StringDecryptor.decrypt(""),
						jBodyObj);
			}

			catch (Exception e) {
				// A failure while building stops adding items, but the request below is still sent
				// with whatever JSON was built by then.
				VLog.log(TAG,
						StringDecryptor.decrypt(""));
				e.printStackTrace();

			}

			HttpRequestThread thread = new HttpRequestThread(url, jList.toString());
			thread.start();
			try {
				// join makes the call synchronous: the calling thread waits for the whole request
				// to finish.
				thread.join();
			} catch (InterruptedException e2) {

				e2.printStackTrace();
			}
			JSONObject resultJson = thread.getResponse();
			// A missing field or a code that cannot be parsed is caught below, and then the upload
			// step is skipped.
			try {
				responseCode = Integer.parseInt(resultJson.getString(StringDecryptor
						.decrypt("")));
				VLog.log(TAG,
						StringDecryptor.decrypt("")
								+ responseCode);
				if (responseCode == 200) {

					JSONArray uploadAPK_List = resultJson
							.getJSONArray(StringDecryptor.decrypt(""));

					String pkgNameTemp;
					for (int i = 0; i < uploadAPK_List.length(); i++) {
						JSONObject jSub = uploadAPK_List.getJSONObject(i);
						pkgNameTemp = jSub.getString(StringDecryptor.decrypt(""));
						uploadAPK(context, pkgNameTemp, global_ip);
					}

				}

			} catch (Exception e) {
				e.printStackTrace();
			}


		}

	}

	public static void uploadAPK(Context context, String pkgName,
			String global_ip) {

		// Posts the hashed device UUID, the package name and the APK hash for one package, also
		// passing pkgName and the PackageManager to HttpRequestThread; the response code is only
		// logged. If the lookup fails, the error is printed and the JSON built so far, possibly
		// empty, is still sent.
		VLog.log(TAG,
				StringDecryptor.decrypt(""));
		JSONObject jItem = new JSONObject();
		JSONObject jBodyObj = new JSONObject();
		String apkpath = null;
		String checksum = null;
		String suuid = null;
		String url = global_ip + StringDecryptor.decrypt("");

		PackageManager pm = context.getPackageManager();
		ApplicationInfo ai;
		int responseCode = 0;

		try {
			ai = pm.getApplicationInfo(pkgName, 0);
			apkpath = ai.publicSourceDir;
			suuid = sha1(getDeviceUUId(context));

			String appLabel = (String) pm.getApplicationLabel(ai);
			checksum = getAPKHash(apkpath);

			jItem.put(StringDecryptor.decrypt(""), suuid);
			jItem.put(StringDecryptor.decrypt(""), pkgName);
			jItem.put(StringDecryptor.decrypt(""), checksum);
			jBodyObj.put(StringDecryptor.decrypt(""), jItem);
		}

		catch (Exception e) {

			e.printStackTrace();
		}

		HttpRequestThread thread = new HttpRequestThread(url, jBodyObj.toString()
				, pkgName, pm);
		thread.start();
		try {
			thread.join();
		} catch (InterruptedException e2) {
			e2.printStackTrace();
		}
		JSONObject resultJson = thread.getResponse();
		try {
			responseCode = Integer.parseInt(resultJson.getString(StringDecryptor
					.decrypt("")));
			VLog.log(TAG,
					StringDecryptor.decrypt("") + responseCode);

		} catch (Exception e) {
			e.printStackTrace();
		}


	}

	/**
	 * 시스템 앱 여부를 확인한다.
	 */
	public static boolean isSystemApp(PackageManager mPackageManager,
			String pkgName) {
		// A package that cannot be found is printed and returns false.
		boolean bRet = false;
		try {
			PackageInfo app = mPackageManager.getPackageInfo(pkgName, 0);

			int flags = app.applicationInfo.flags;
			if ((flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
				bRet = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (bRet) {
			VLog.log(TAG, StringDecryptor
					.decrypt("") + pkgName);
		}
		return bRet;
	}

	// 해당 프로세스가 foreground에서 실행 중인지 확인
	public static boolean isAppOnForeground(Context context,
			String appPackageName) {

		// Compares process names, not package names, and needs an exact match; a null process list
		// counts as not in the foreground.
		ActivityManager am = (ActivityManager) context
				.getSystemService(StringDecryptor.decrypt(""));
		List<ActivityManager.RunningAppProcessInfo> tasks = am
				.getRunningAppProcesses();
		if (tasks == null) {
			return false;
		}

		for (ActivityManager.RunningAppProcessInfo task : tasks) {
			if (task.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
					&& task.processName.equals(appPackageName)) {
				return true;
			}
		}
		return false;
	}

	// 정규화 규칙 적용한 바이러스 명칭 리턴함수
	public static String convertVirusName(String virusName) {
		// Extracts a display name by one of three fixed patterns, tried in order. The first two
		// cut the text from a fixed offset, 8 or 5, after the marker up to an end marker, and the
		// third keeps piece 2 of a split. An empty name and any name matching no pattern are
		// returned unchanged; null throws.
		String sShowVname = "";
		String sTemp = null;

		if (virusName.equals(""))
			return virusName;
		if (virusName.contains(StringDecryptor.decrypt("")))
		{
			sTemp = virusName.substring(virusName.indexOf(StringDecryptor.decrypt("")));
			// The end marker is searched from the start of sTemp, so it must sit at index 8 or
			// later, or substring throws.
			sShowVname = sTemp.substring(8, sTemp.indexOf(StringDecryptor.decrypt("")));

		}
		else if (virusName.contains(StringDecryptor.decrypt("")))
		{
			sTemp = virusName.substring(virusName.indexOf(StringDecryptor.decrypt("")));
			sShowVname = sTemp.substring(5, sTemp.indexOf(StringDecryptor.decrypt("")));
		}
		else if (virusName.contains(StringDecryptor.decrypt("")))
		{
			String[] sTemp5 = virusName.split(StringDecryptor.decrypt(""));
			// With four or more pieces the third one, index 2, is kept; with three or fewer the
			// whole name is returned.
			if (sTemp5.length > 3)
				sShowVname = sTemp5[2];
			else
				sShowVname = virusName;
		}

		else
			sShowVname = virusName;

		return sShowVname;
	}

	// 단말 고유번호(UUID) 획득
	public static String getDeviceUUId(Context context) {
		String deviceId = null;

		// DeviceIdentity holds an empty value until the first call, which stores a random UUID;
		// the value is then read back, so later calls return the same id.
		if (DeviceIdentity.getUuid(context).equalsIgnoreCase("")) {
			DeviceIdentity.setUuid(context, UUID.randomUUID().toString());
		}
		deviceId = DeviceIdentity.getUuid(context);

		return deviceId;
	}

	public static String sha1(String plainText) throws NoSuchAlgorithmException {
		MessageDigest md = null;
		String sha1 = "";
		// Null input returns null; otherwise the text's bytes in the platform default charset are
		// digested with a fixed algorithm and turned into lowercase hex, as in getAPKHash.
		if (plainText == null)
			return null;
		md = MessageDigest.getInstance(StringDecryptor.decrypt(""));
		byte[] dataBytes = plainText.getBytes();
		md.update(dataBytes);
		byte[] mdbytes = md.digest();

		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < mdbytes.length; i++) {
			sb.append(Integer.toString((mdbytes[i] & 0xff) + 0x100, 16)
					.substring(1));
		}
		sha1 = sb.toString();
		return sha1;
	}

	public static void sendDeviceInfo(Context context, String global_ip) {
		// Posts the hashed device UUID, the site id and the license key, all wrapped under one
		// key, waits for the HttpRequestThread to finish, and only logs the response code.
		String url = global_ip + StringDecryptor.decrypt("");
		VLog.log(TAG,
				StringDecryptor.decrypt("") + url);
		JSONObject jList = new JSONObject();
		JSONObject jBodyObj = new JSONObject();

		int responseCode = 0;
		String siteId = null, suuid = null, licenseKey = null;

		try {

			suuid = getDeviceUUId(context);
			try {
				suuid = sha1(suuid);
			} catch (NoSuchAlgorithmException e) {

				// If hashing fails, suuid keeps its unhashed value, so the raw UUID is sent
				// instead.
				e.printStackTrace();
			}
			siteId = Constants.site_id;
			licenseKey = Constants.license_key;

			jBodyObj.put(StringDecryptor.decrypt(""), suuid);
			jBodyObj.put(StringDecryptor.decrypt(""), siteId);
			jBodyObj.put(StringDecryptor.decrypt(""), licenseKey);

			jList.put(StringDecryptor.decrypt(""), jBodyObj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpRequestThread thread = new HttpRequestThread(url, jList.toString());
		thread.start();
		try {
			thread.join();
		} catch (InterruptedException e2) {

			e2.printStackTrace();
		}
		JSONObject resultJson = thread.getResponse();
		try {
			responseCode = Integer.parseInt(resultJson.getString(StringDecryptor
					.decrypt("")));
			VLog.log(TAG,
					StringDecryptor.decrypt("") + responseCode);
		} catch (Exception e) {
			e.printStackTrace();
		}


	}
}
