/*
 * Gates the library's features on a license, keeping the result in static state shared by every
 * caller. getInstance builds the single instance once, and its constructor stores the context,
 * checks the license file, loads the native core and turns the license's option string into
 * feature bits in STATE. getLibraryState then tests a requested feature bit against STATE. Because
 * nonCheckLicensePackage reads mContext, getInstance should run before either static check.
 */
package com.dalleria.ksw;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.dalleria.crypto.KSNative;
import com.dalleria.license.RSLLog;
import com.dalleria.license.RSLicenseChecker;

public class RSKSWLibrary {
	
	private static final String KSW_JNI_LIB = "/libRSKSW_Android_Core.so";
	
	private static RSKSWLibrary instance = null;
	
	public synchronized static RSKSWLibrary getInstance(Context context) {
		// If the constructor throws, instance stays null, so this call returns null and the next
		// call tries again.
		if(instance == null) {
			try {
				instance = new RSKSWLibrary(context);
			} catch(RSKSWException ex) {
				instance = null;
				RSKSWLog.printStackTrace(ex);
			}
		}
		return instance;
	}

	static Context mContext = null;
	/**
	 * Starts negative, so getLibraryState reports an error until checkLicenseOpt has run.
	 */
	protected static int STATE = -8010;
	
	protected static String OPT_ICRP = "ICRP";
	protected static String OPT_CERT = "CERT";
	protected static String OPT_CHE = "CHE";
	protected static String OPT_QR = "QR";
	protected static String OPT_FM = "FM";
	protected static String OPT_CR_PUSH = "CRPUSH";
	protected static String OPT_FINCERT = "FINCERT";
	protected static String OPT_MYDATA = "MYDATA";
	protected static String OPT_CLOUDCERT = "CLOUDCERT";
	
	/**
	 * Each feature is one bit, so several options combine by OR into STATE.
	 */
	protected static int STATE_ACTIVATE = 0x0000000;
	protected static int STATE_ACTIVATE_ICRP = 0x00000008;
	protected static int STATE_ACTIVATE_CERT = 0x00000001;
	protected static int STATE_ACTIVATE_CHE = 0x00000004;
	protected static int STATE_ACTIVATE_QR = 0x00000010;
	protected static int STATE_ACTIVATE_FM = 0x00000020;
	protected static int STATE_ACTIVATE_CR_PUSH = 0x00000040;
	protected static int STATE_ACTIVATE_FINCERT = 0x00000080;
	protected static int STATE_ACTIVATE_MYDATA = 0x00000100;
	protected static int STATE_ACTIVATE_CLOUDCERT = 0x00000200;
	
	private static final String[] NON_CHECK_PACKAGE_NAME = {};
	
	public synchronized static int initJniLib(Context context) throws RSKSWException {
		KSNative.getInstance();
		return 0;
	} 
	
	/**
	 * Records a negative code in STATE before throwing, so a later getLibraryState returns that
	 * same code; zero or positive codes pass.
	 */
	private static void errorProc(int errCode) throws RSKSWException {
		if(errCode < 0) {
			STATE = errCode;
			
			if(STATE < 0) {
				throw new RSKSWException(STATE);
			}
		}
	}
	
	private RSKSWLibrary(Context context) throws RSKSWException {

		mContext = context;		
		
		RSLLog.setFLAG(RSKSWLog.isFLAG());
		
		// An exempt caller skips every license check; STATE then stays negative, but
		// getLibraryState returns 0 for it anyway.
		if(RSKSWLibrary.nonCheckLicensePackage())
			return;
		
		RSLicenseChecker lc = RSLicenseChecker.getInstance(mContext);		
		Log.e("raon", "cheker is null??"+ ((lc == null) ? "NULL!" : "NOT NULL!"));
		
		int nRet = lc.checkLicenseFile("RSKSW2_license.rsl");
		Log.e("raon", "checkLicense ret : " + nRet);
		errorProc(nRet);
		
		boolean isCheck = lc.doubleCheckLicense();
		if(!isCheck) {
			// A failed second check aborts construction with -8011, after the license file has
			// already passed.
			errorProc(-8011);
		}
		Log.e("RAON_LICENSE", "doubleCheckLicense ret : " + isCheck);
		
		Log.e("raon", "initJniLib 1");
		Log.e("raon", "initJniLib ret ; " + initJniLib(mContext));
		
        checkLicenseOpt(lc.getSchema_Options());
	}
	
	public static String getLibraryDirAPI(Context context) {
        String libPathAPI = "";
        // On API 9 and above the path ends with a slash; the older path has none.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
        	libPathAPI = context.getApplicationContext().getApplicationInfo().nativeLibraryDir+"/";
        } else {
        	libPathAPI = context.getApplicationInfo().dataDir + "/lib";
        }
		return libPathAPI;
	}
	
	public boolean isTempLicense() {
		RSLicenseChecker rcc = RSLicenseChecker.getInstance(mContext);
		if(rcc.getLicenseType().equals("TEST")) {
			Log.d("raon", "임시 라이선스 입니다. 유효기간 : " + rcc.getExpireDate());
		}
		return RSLicenseChecker.getInstance(mContext).getLicenseType().equals("TEST");
	}
	
	@SuppressWarnings("unused")
	private void checkLicenseOpt(String content) throws RSKSWException {
		// Matching uses contains, so one option can set several bits: content "FINCERT,ICRP" sets
		// FINCERT, CERT (substring) and ICRP, giving 0x80|0x1|0x8 = 0x89. Null or empty content
		// leaves STATE at 0.
		STATE = STATE_ACTIVATE;
		if(content != null && content.length() > 0) {
			if(content.contains(OPT_CERT))
				STATE |= STATE_ACTIVATE_CERT;
			if(content.contains(OPT_CHE))
				STATE |= STATE_ACTIVATE_CHE;
			if(content.contains(OPT_ICRP))
				STATE |= STATE_ACTIVATE_ICRP;
			if(content.contains(OPT_QR))
				STATE |= STATE_ACTIVATE_QR;
			if(content.contains(OPT_FM))
				STATE |= STATE_ACTIVATE_FM;
			if(content.contains(OPT_CR_PUSH))
				STATE |= STATE_ACTIVATE_CR_PUSH;
			if(content.contains(OPT_FINCERT))
				STATE |= STATE_ACTIVATE_FINCERT;
			if(content.contains(OPT_MYDATA))
				STATE |= STATE_ACTIVATE_MYDATA;
			if(content.contains(OPT_CLOUDCERT))
				STATE |= STATE_ACTIVATE_CLOUDCERT;
			// Non-empty content that matches no option becomes error -8012 rather than an empty
			// bit set.
			if(STATE == 0) STATE = -8012;
		}
		
		RSKSWLog.e("RAON_LICENSE","checkLicenseOpt : " + String.format("%x", STATE));
	}
	
	/**
	 * Type 0 returns STATE as is; otherwise every bit of type must be set. With STATE 0x89, type
	 * 0x8 returns 8 and type 0x10 returns -8013.
	 */
	public static int getLibraryState(int type) {

		if(RSKSWLibrary.nonCheckLicensePackage())
			return 0;
		
		if(STATE < 0 || type == 0) 
			return STATE;
		if((STATE & type) != type)
			return -8013;
		else
			return (STATE & type);
	}
	
	/**
	 * Matches the package name, then each stack frame's text, against the list; with the list
	 * empty, both loops find nothing and it returns false.
	 */
	public static boolean nonCheckLicensePackage() {
		
		/** 패키지명에 대한 체크 **/
		String packageName = null;
		try {
			packageName = mContext.getPackageName();
			if(packageName != null) {
				for(String ncpackage : NON_CHECK_PACKAGE_NAME) {
					if(packageName.equals(ncpackage)) {
						return true;
					}
				}
			}
		} catch(Exception ex) {
			RSKSWLog.printStackTrace(ex);
		}
		
		/** Stack 에 대한 체크 **/
		try {
			StackTraceElement[] stArray = (new Exception()).getStackTrace();
			if(stArray != null) {
				for (StackTraceElement ste : stArray) {
					for(String ncpackage : NON_CHECK_PACKAGE_NAME) {
						String ste_str = ste.toString();
						if(ste_str.contains(ncpackage)) {
							return true;
						}
					}
				}
			} 
		} catch(Exception ex) {
			RSKSWLog.printStackTrace(ex);
		}
		return false;
	}
}
