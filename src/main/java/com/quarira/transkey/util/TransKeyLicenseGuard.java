/*
 * Runs a license check once, from the constructor, and keeps the outcome as an int code plus a bit
 * mask of licensed options. If isTampered matches a listed package string, the file check is
 * skipped and the result stays 0. Otherwise RSLicenseChecker checks a file, confirms with
 * doubleCheckLicense and fills the mask from the schema options. checkOption then tests a flag
 * against that mask and can lower the stored code for good.
 */
package com.quarira.transkey.util;

import android.content.Context;

import com.dalleria.license.RSLicenseChecker;

/**
 * <p>
 * TransKey 라이센스 검증을 위한 클래스.
 * </p>
 * <p>
 * 생성자에서 라이센스 파일의 유효성과 스키마 옵션을 확인하고, <br>
 * 내부적으로 라이센스 결과 및 옵션 플래그 등의 상태 정보를 기록합니다.<br>
 * 패키지명이나 호출 스택이 지정된 패키지에 해당하면 라이센스 파일 검사를 건너뜁니다.
 * </p>
 */


public class TransKeyLicenseGuard {

    /**
     * Set by checkOption when a flag's bit is missing; being negative, it makes every later
     * checkOption call return it unchanged.
     */
    private static final int invalidLicenseCode = -1000;
    private static final String emptyString = "";

    private final String logTag;
    private final String licenseFileName;
    private final String[] suspiciousPackages;
    private final Context context;

    private int licenseResult;
    private int schemeFlags;


    public TransKeyLicenseGuard(Context appContext, String licenseFilename) {
        logTag = getClass().getSimpleName();

        suspiciousPackages = new String[]{
            StringDecoder.decodeString(""),StringDecoder.decodeString(""),
            StringDecoder.decodeString(""),StringDecoder.decodeString(""),
            StringDecoder.decodeString(""),StringDecoder.decodeString(""),
            StringDecoder.decodeString(""),StringDecoder.decodeString(""),
            StringDecoder.decodeString(""),StringDecoder.decodeString(""),
            StringDecoder.decodeString("")
        };

        this.licenseFileName = licenseFilename;
        this.context = appContext;
        this.licenseResult = 0;
        this.schemeFlags = 0;

        checkLicense();
    }

    /**
     * 라이센스 유효성을 검사
     */
    private void checkLicense() {
        //  지정된 패키지에 해당하는지 확인
        boolean isTampered = isTampered();

        DebugLogger.debug(logTag, StringDecoder.decodeString("")+ isTampered);

        //  지정된 패키지이면 라이센스 파일 검사를 건너뛴다
        if(isTampered) {
            return;
        }

        DebugLogger.debug(logTag, StringDecoder.decodeString("")+ licenseFileName);
        RSLicenseChecker LC = RSLicenseChecker.getInstance(context);
        licenseResult = LC.checkLicenseFile(licenseFileName + StringDecoder.decodeString(""));
        DebugLogger.debug(logTag, StringDecoder.decodeString("")+ licenseResult);
        // A negative code from the first file triggers one retry with a second fixed name; if that
        // is negative too, the code is kept and no flags are set.
        if(licenseResult < 0) {
            licenseResult = LC.checkLicenseFile(StringDecoder.decodeString(""));
            if(licenseResult < 0) {
                return;
            }
        }


        boolean isLicenseValid = LC.doubleCheckLicense();

        DebugLogger.debug(logTag, StringDecoder.decodeString("")+ isLicenseValid);

        if(isLicenseValid) {
            String licenseSchemeOptions = LC.getSchema_Options();

            DebugLogger.debug(logTag, StringDecoder.decodeString("")+ licenseSchemeOptions);

            if(licenseSchemeOptions != null) {
                String[] opts = licenseSchemeOptions.split(StringDecoder.decodeString(""));

                for(String opt : opts) {
                    for(LicenseFlag flg : LicenseFlag.values()){
                        if(opt.equals(flg.getLabel())) {
                            // Each matching token adds its bit, so a label listed twice adds it
                            // twice: PATTERN (1) once gives mask 1, twice gives 2.
                            schemeFlags += flg.bitValue;
                        }
                    }
                }
            }

            DebugLogger.debug(logTag, StringDecoder.decodeString("")+ schemeFlags);
            return;
        }
        licenseResult = -1;
    }

    /**
     * 플래그로 전달된 라이센스 정보의 유효성을 판별합니다.
     *
     * @param licenseFlg 확인할 라이센스 정보(플래그)
     * @return 확인 결과값
     */
    public int checkOption(LicenseFlag licenseFlg) {
        if (licenseFlg == null || licenseResult < 0) {
            return licenseResult;
        }
        // Passes only when every bit of the flag is set, e.g. bit 1 against mask 3 gives 1 and
        // passes, against mask 2 gives 0 and fails.
        if (licenseFlg.getBitValue() != (licenseFlg.getBitValue() & schemeFlags)) {
            licenseResult = invalidLicenseCode;
        }

        DebugLogger.debug(logTag, StringDecoder.decodeString("")+ licenseResult);

        return licenseResult;
    }

    //  check current license result
    public int currentLicenseCode() {
        // Passing null skips the bit test, so this only reads the stored code.
        return checkOption(null);
    }

    // 패키지명 또는 호출 스택에 지정된 패키지가 있는지 확인한다.
    public boolean isTampered() {
        for (String pkg : suspiciousPackages) {
            if (context.getPackageName().equals(pkg)) {
                return true;
            }
        }
        // A fresh Exception's stack trace lists the frames that led here, so callers are checked
        // as well as the package name.
        for (StackTraceElement e : new Exception().getStackTrace()) {
            for (String pkg : suspiciousPackages) {
                if (e.toString().contains(pkg)) {
                    return true;
                }
            }
        }
        return false;
    }

    // 현재 라이센스 결과값을 반환한다.
    public int getLicenseResult() {
        return licenseResult;
    }
}
