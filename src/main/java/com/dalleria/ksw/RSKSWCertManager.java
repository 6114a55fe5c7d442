/*
 * Manages a device's stored PKI certificates: loads them from app and external storage into a
 * filtered list, deletes and saves certificate/key pairs (including key-management pairs and bio
 * or multi-authenticator key files), imports them from document-tree URIs and PKCS#12 blobs, and
 * runs password, signing, issuance and renewal operations on them. A lazily built singleton holds
 * the loading and saving modes, the directories resolved from them and the cached list arrCert,
 * which only reloadCerts (directly or through getArrCert) refreshes. Each password-taking
 * operation passes the caller's password through the inherited getPwd and zero-fills the returned
 * array in a finally block. The save helpers route NPKI certificates into a folder derived from
 * the NPKI root, the subject's organization and the subject DN, and route GPKI ones into class1 or
 * class2 folders. They refuse any target that canonicalizes outside its base folder.
 */
package com.dalleria.ksw;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import androidx.documentfile.provider.DocumentFile;

import com.dalleria.crypto.KSCertificateDirectory;
import com.dalleria.crypto.KSCertificateLoader;
import com.dalleria.crypto.KSCmp;
import com.dalleria.crypto.KSNative;
import com.dalleria.crypto.KSPkcs12;
import com.dalleria.crypto.KSPkcs8Util;
import com.dalleria.crypto.KSSha1;
import com.dalleria.crypto.KSSign;
import com.dalleria.crypto.KSX501Name;
import com.dalleria.crypto.KSX509Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton certificate manager whose mutable state (modes, paths, filters, arrCert) is shared by
 * every caller of getInstance; only getInstance itself is synchronized.
 */
public class RSKSWCertManager extends RSKSWShared implements KSCertificateDirectory {
    /**
     * Storage-location values. The loading mode ORs these with the CERT_FILTER_* bits, while the
     * saving mode is compared against exactly one of them.
     */
    public static final int CERT_IN_APP = 0x04;
    public static final int CERT_IN_SDCARD = 0x08;
    public static final int CERT_IN_APP_CUSTOM = 0x10;
    /**
     * PKI family bits, read only from the loading mode: reloadCerts loads NPKI certificates when
     * 0x01 is set and GPKI ones when 0x02 is set.
     */
    public static final int CERT_FILTER_NPKI = 0x01;
    public static final int CERT_FILTER_GPKI = 0x02;
    /**
     * Filters applied by reloadCerts after loading; each array is handed to the matching
     * KSCertificateLoader filter on every reload, including when it is null.
     */
    public String[] filterIssuer = null;
    public String[] filterIssuerCn = null;
    public String[] filterPolicyOid = null;
    /**
     * When true, reloadCerts passes the list through FilterByExpiredTime before the issuer, CN and
     * policy filters.
     */
    public boolean filterExpiredCert = false;
    public boolean filterBioPin = false;
    /**
     * Saving mode and the directory resolved from it; setCertSavingMode updates both, and saveCert
     * writes beneath certSavingPath.
     */
    private int mCertSavingMode = CERT_IN_SDCARD;
    private String certSavingPath = null;
    /**
     * Default loading mode: both PKI families, external storage only. certLoadingPaths holds the
     * directories derived from the location bits.
     */
    private int mCertLoadingMode = CERT_FILTER_NPKI | CERT_FILTER_GPKI | CERT_IN_SDCARD;
    private ArrayList<String> certLoadingPaths = null;

    private static RSKSWCertManager instance = null;

    /**
     * Cached result of the last reloadCerts; null until the first reload, so count() and
     * getCertBySubjectDn see nothing before then.
     */
    ArrayList<RSKSWCertificate> arrCert = null;
    /**
     * Static switch read through getMakeFullCaDir, so it is shared by every caller in the process.
     */
    private static boolean bMAKE_FULL_CA_DIR = true;

    public static final int KSW_OPT_CHKPWD_ISSAME = 1;
    public static final int KSW_OPT_CHKPWD_KISA = 2;

    public static final int PBES = 1;                    // PBES1 규격 부분
    public static final int PBES2 = 2;                   // PBES2 규격 부분

    /**
     * The PSS and OAEP flags are stored on the KSNative instance rather than in this class.
     */
    public void setIsPss(boolean mode) {
        KSNative.getInstance().setRSAPSS(mode);
    }

    public void setIsOaep(boolean mode) {
        KSNative.getInstance().setRSAOAEP(mode);
    }

    public boolean isPss() {
        return KSNative.getInstance().getRSAPSS();
    }
    public void setIsPSS_STANDARD(int type) {
        KSNative.getInstance().setRSAPSS_STANDARD(type);
    }

    public int isPss_STANDARD() {
        return KSNative.getInstance().getRSAPSS_STANDARD();
    }

    public boolean isOaep() {
        return KSNative.getInstance().getRSAOAEP();
    }

    public int getCertSavingMode() {
        return mCertSavingMode;
    }

    /**
     * Convenience overload. Any RSKSWException is swallowed, so CERT_IN_APP_CUSTOM with no path
     * leaves both the mode and the path unchanged without reporting it.
     */
    public void setCertSavingMode(int certSavingMode) {
        try {
            setCertSavingMode(certSavingMode, null);
        } catch (RSKSWException e) {
        }
    }

    /**
     * Resolves the directory for one location value. A value that matches no branch, such as
     * CERT_FILTER_NPKI, still becomes the mode but leaves certSavingPath as it was. The custom
     * mode needs a non-empty customPath or throws -8002 before anything changes.
     */
    public void setCertSavingMode(int certSavingMode, String customPath) throws RSKSWException {
        if (certSavingMode == CERT_IN_APP) {
            this.certSavingPath = KSCertificateLoader.getAbsolutePath("app", mContext);
        } else if (certSavingMode == CERT_IN_SDCARD) {
            // External storage: the storage state string and "/" are handed to
            // KSCertificateLoader.getAbsolutePath, which resolves the folder.
            this.certSavingPath = KSCertificateLoader.getAbsolutePath(Environment.getExternalStorageState(), "/", mContext);
        } else if (certSavingMode == CERT_IN_APP_CUSTOM) {
            if (customPath == null || customPath.length() == 0) {
                throw new RSKSWException(-8002);
            }
            this.certSavingPath = KSCertificateLoader.getAbsolutePath("app", customPath, mContext);
        }

        this.mCertSavingMode = certSavingMode;
    }

    public int getCertLoadingMode() {
        return mCertLoadingMode;
    }

    /**
     * Convenience overload that swallows the -8002 thrown for a custom mode without a path.
     */
    public void setCertLoadingMode(int certLoadingMode) {
        try {
            setCertLoadingMode(certLoadingMode, null);
        } catch (RSKSWException e) {
        }
    }

    /**
     * Treats certLoadingMode as a bitmask and rebuilds certLoadingPaths in app, external, custom
     * order. Example: CERT_IN_APP | CERT_IN_SDCARD | CERT_FILTER_NPKI (0x0D) yields two paths, and
     * only NPKI certificates are loaded.
     */
    public void setCertLoadingMode(int certLoadingMode, String customPath) throws RSKSWException {
        // The mode and a fresh list are set before validation. A -8002 for a missing custom path
        // therefore leaves the new mode in place, with only the app and external entries added.
        this.mCertLoadingMode = certLoadingMode;
        this.certLoadingPaths = new ArrayList<String>();

        if ((mCertLoadingMode & CERT_IN_APP) > 0) {
            certLoadingPaths.add(KSCertificateLoader.getAbsolutePath("app", mContext));
        }
        if ((mCertLoadingMode & CERT_IN_SDCARD) > 0) {
            certLoadingPaths.add(KSCertificateLoader.getAbsolutePath(Environment.getExternalStorageState(), "/", mContext));
        }
        if ((mCertLoadingMode & CERT_IN_APP_CUSTOM) > 0) {
            if (customPath == null || customPath.length() == 0) {
                throw new RSKSWException(-8002);
            }
            certLoadingPaths.add(KSCertificateLoader.getAbsolutePath("app", customPath, mContext));
        }
    }

    public static void setMakeFullCaDir(boolean bEnable) {
        bMAKE_FULL_CA_DIR = bEnable;
    }

    public static boolean getMakeFullCaDir() {
        return bMAKE_FULL_CA_DIR;
    }

    private static final String KSW_JNI_LIB = "/libRSKSW_Android_Core.so";
    public static String InnerNativeLibraryPath;

    /**
     * Returns the app's native library directory with a trailing slash appended.
     */
    public static String getLibraryDirAPI(Context _mContext) {
        String path = "";
        path = _mContext.getApplicationContext().getApplicationInfo().nativeLibraryDir + "/";

        return path;
    }

    /**
     * Creates the instance on the first call with that call's context; contexts passed to later
     * calls are ignored. If construction throws, the error is logged, null is returned and the
     * next call tries again.
     */
    public static synchronized RSKSWCertManager getInstance(Context _mContext) {
        if (instance == null) {
            try {
                instance = new RSKSWCertManager(_mContext);
            } catch (RSKSWException e) {
                instance = null;
                RSKSWLog.printStackTrace(e);
            }
        }

        return instance;
    }

    /**
     * Single-bit feature flags with distinct values, so they can be OR-ed together.
     */
    protected static int STATE_ACTIVATE = 0x00;
    protected static int STATE_ACTIVATE_CERT = 0x01;
    protected static int STATE_ACTIVATE_BIO = 0x02;
    protected static int STATE_ACTIVATE_CHE = 0x04;
    protected static int STATE_ACTIVATE_ICRP = 0x08;
    protected static int STATE_ACTIVATE_QR = 0x10;
    protected static int STATE_ACTIVATE_FM = 0x20;
    protected static int STATE_ACTIVATE_FINCERT = 0x80;
    protected static int STATE_ACTIVATE_MYDATA = 0x100;

    protected static String OPT_CERT = "CERT";
    protected static String OPT_BIO = "BIO";
    protected static String OPT_CHE = "CHE";
    protected static String OPT_ICRP = "ICRP";
    protected static String OPT_QR = "QR";
    protected static String OPT_FM = "FM";
    protected static String OPT_FINCERT = "FINCERT";
    protected static String OPT_MYDATA = "MYDATA";

    /**
     * Throws the library's state code when certificate support is not activated. Only after that
     * check are the default modes applied, and they need mContext to be set first.
     */
    private RSKSWCertManager(Context _mContext) throws RSKSWException {
        mContext = _mContext;

        /* 라이브러리 초기화 및 설정파일의 라이브러리 사용설정 값 */
        RSKSWLibrary.getInstance(mContext);
        int library_state = RSKSWLibrary.getLibraryState(RSKSWLibrary.STATE_ACTIVATE_CERT);
        if (library_state < 0)
            throw new RSKSWException(library_state);

        setCertLoadingMode(CERT_IN_SDCARD | CERT_FILTER_GPKI | CERT_FILTER_NPKI);
        setCertSavingMode(CERT_IN_SDCARD);
    }

    /**
     * Reports the certificate activation state without constructing the manager; a negative value
     * is the same code the constructor would throw.
     */
    public static int getLibraryState(Context _mContext) {
        RSKSWLibrary.getInstance(_mContext);
        int library_state = RSKSWLibrary.getLibraryState(RSKSWLibrary.STATE_ACTIVATE_CERT);

        return library_state;
    }

    /**
     * Reloads on every call so that filter or mode changes take effect, then returns the cached
     * list object itself.
     */
    public ArrayList<RSKSWCertificate> getArrCert() throws RSKSWException {
        reloadCerts();
        return arrCert;
    }

    public int count() {
        return (arrCert == null ? 0 : arrCert.size());
    }

    /**
     * Order of steps: NPKI, then GPKI, then the optional expiry filter, then the issuer, issuer-CN
     * and policy OID filters. arrCert is replaced at the start, so a failure part way through
     * leaves a partial list cached while the caller receives -8062.
     */
    public void reloadCerts() throws RSKSWException {
        try {
            List<RSKSWCertificate> list = null;

            arrCert = new ArrayList<RSKSWCertificate>();
            if ((mCertLoadingMode & CERT_FILTER_NPKI) != 0) {
                // Raw cast: the loader's list elements are added to arrCert as RSKSWCertificate.
                list = (List) KSCertificateLoader.getNPKICerts(mContext, certLoadingPaths);
                if (list != null && list.size() > 0) {
                    arrCert.addAll(list);
                }
            }
            if ((mCertLoadingMode & CERT_FILTER_GPKI) != 0) {
                list = (List) KSCertificateLoader.getGPKICerts(mContext, certLoadingPaths);
                if (list != null && list.size() > 0) {
                    arrCert.addAll(list);
                }
            }

            if (filterExpiredCert == true) {
                arrCert = KSCertificateLoader.FilterByExpiredTime(arrCert);
            }
            arrCert = KSCertificateLoader.issuerCertFilter(arrCert, filterIssuer);
            arrCert = KSCertificateLoader.cnCertFilter(arrCert, filterIssuerCn);
            arrCert = KSCertificateLoader.policyOidCertFilter(arrCert, filterPolicyOid);
        } catch (Exception e) {
            RSKSWLog.printStackTrace(e);
            throw new RSKSWException(-8062);
        }

    }

    /**
     * Chooses how to delete from the directory path. A path containing "GPKI" is treated as
     * separate files in a shared folder; any other path is treated as a per-certificate folder.
     * Returns 0 on success, -8052 when the certificate file stays, or -8053 when the key or the
     * folder stays.
     */
    public int delCert(RSKSWCertificate cert) {
        if (cert.getDirPath().contains("GPKI")) {
            // GPKI: the certificate is deleted, then the key. The first failure returns at once,
            // so a failed certificate delete leaves the key in place.
            if (!new File(cert.getCertPath()).delete()) {
                return -8052;
            }
            if (!new File(cert.getKeyPath()).delete()) {
                return -8053;
            }
            // Key-management files are named from the subject CN. They are removed only when both
            // km parts are loaded, and their delete results are ignored.
            if (cert.getKmCertData() != null && cert.getKmKeyData() != null) {
                new File(cert.getDirPath() + "/" + cert.getSubjectCn() + "_env.cer").delete();
                new File(cert.getDirPath() + "/" + cert.getSubjectCn() + "_env.key").delete();
            }
        } else {
            File f = new File(cert.getCertPath());
            File k = new File(cert.getKeyPath());
            File dir = new File(cert.getDirPath());
            // Folder case: when neither path is itself a directory, every regular file under the
            // certificate folder is removed, then the folder. Otherwise the path-based deleteCert
            // does the work.
            if (!f.isDirectory() && !k.isDirectory()) {
                if (deleteFolder(dir)) {
                    // File.delete on a directory fails unless the directory is empty, and
                    // deleteFolder leaves subdirectories in place, so a folder with subfolders
                    // yields -8053.
                    if (!dir.delete()) {
                        return -8053;
                    }
                } else {
                    return -8053;
                }
            } else {
                return deleteCert(cert.getDirPath());
            }
        }
        return 0;
    }

    /**
     * nResult starts at -8052 and becomes 0 only when the certificate file is deleted; a failed
     * key delete then overrides it with -8053. Example: certificate deleted and key kept gives
     * -8053; certificate kept and key deleted gives -8052.
     */
    private int deleteCert(String certPath) {
        int nResult = -8052;

        if (certPath == null || certPath.equals(""))
            return -8052;

        // Strips a trailing sign file name to get the folder, e.g. ".../CN=x/signCert.der" becomes
        // ".../CN=x". The km files are looked for in that folder.
        String signCert = certPath;
        if (certPath.contains("/signCert.der")) {
            signCert = certPath.replace("/signCert.der", "");
        } else if (certPath.contains("/signPri.key")) {
            signCert = certPath.replace("/signPri.key", "");
        }
        String f = RSKSWUtils.makeCertFilePath(certPath);
        String k = RSKSWUtils.makeKeyFilePath(certPath);
        String cmp = signCert + "/kmCert.der";
        String cmp2 = signCert + "/kmPri.key";

        if (new File(f).delete()) {
            nResult = 0;
        }
        if (!new File(k).delete()) {
            nResult = -8053;
        }

        File file = new File(cmp);
        if (file.exists()) {
            file.delete();
        }
        file = new File(cmp2);
        if (file.exists()) {
            file.delete();
        }
        // For non-GPKI paths the folder itself is removed last; File.delete succeeds only if the
        // folder is empty by then.
        if (!certPath.contains("GPKI")) {
            file = new File(signCert);
            if (file.exists()) {
                file.delete();
            }
        }


        return nResult;
    }

    /**
     * Collects every path below folder, then removes the regular files among them.
     */
    private boolean deleteFolder(File folder) {
        List<String> files = new LinkedList<String>();
        searchFolder(folder, files);
        return deleteFiles(files);
    }

    /**
     * File.delete reports failure by returning false, which is not checked here, so true comes
     * back unless an exception is thrown.
     */
    private boolean deleteFiles(List<String> files) {
        try {
            for (String f : files) {
                File file = new File(f);
                if (file.isFile())
                    file.delete();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Depth-first: a readable subdirectory's contents are appended before the subdirectory itself.
     * Unreadable subdirectories are listed but not entered, and a null listing adds nothing.
     */
    private List<String> searchFolder(File folder, List<String> files) {
        File[] list = folder.listFiles();
        if (list != null)
            for (int i = 0, len = list.length; i < len; i++) {
                File f = list[i];
                if (f.isDirectory() && f.canRead()) {
                    files = searchFolder(f, files);
                }
                files.add(f.getAbsolutePath());
            }
        return files;
    }

    /**
     * Re-encrypts the key file at keyPath from the current password to the new one through
     * KSPkcs8Util. Returns its result code, or the errorCode of a thrown RSKSWException. Both
     * arrays returned by getPwd are zero-filled afterwards.
     */
    public int changePassword(RSKSWCertificate cert, byte[] currentCertPwd, byte[] newCertPwd) {
        byte[] pwd = null;
        byte[] newPwd = null;

        String keyPath = cert.getKeyPath();

        try {
            pwd = getPwd(cert, currentCertPwd);
            newPwd = getPwd(cert, newCertPwd);

            KSPkcs8Util pkcs8 = new KSPkcs8Util();
            return pkcs8.changePwd(keyPath, pwd, newPwd);
        } catch (RSKSWException e) {
            return e.errorCode;
        } finally {
            if (pwd != null)
                Arrays.fill(pwd, (byte) 0x00);
            if (newPwd != null)
                Arrays.fill(newPwd, (byte) 0x00);
        }
    }

    /**
     * Returns 0 when the password passes RSKSWUtils.isValidPassword, otherwise the error code it
     * throws. Bio PIN and local bio modes skip the check and return 0.
     */
    public int checkComplexity(byte[] certPwd) {
        byte[] pwd = null;
        int nRet = 0;

        if (IS_BIOPIN_MODE(certPwdMode.getId()) || IS_BIOLOCAL_MODE(certPwdMode.getId()))
            return nRet;

        try {
            // No certificate is involved, so getPwd receives null for it.
            pwd = getPwd(null, certPwd);
            RSKSWUtils.isValidPassword(pwd);
        } catch (RSKSWException pe) {
            nRet = pe.errorCode;
        } finally {
            if (pwd != null)
                Arrays.fill(pwd, (byte) 0x00);
        }

        return nRet;
    }

    /**
     * Any RSKSWException, whether it comes from the password conversion or from the check itself,
     * yields false.
     */
    public boolean checkPassword(RSKSWCertificate cert, byte[] certPwd) {
        byte[] pwd = null;
        try {
            pwd = getPwd(cert, certPwd);
            return cert.checkPassword(pwd);
        } catch (RSKSWException e) {
            return false;
        } finally {
            if (pwd != null)
                Arrays.fill(pwd, (byte) 0x00);
        }
    }

    /**
     * The signing wrappers below share one pattern: convert with getPwd, call KSSign, rethrow
     * errors unchanged, and zero-fill the converted password in finally. This variant rejects a
     * null or empty password with -8501 before conversion.
     */
    public byte[] cmsSign(RSKSWCertificate cert, byte[] data, byte[] certPwd) throws RSKSWException {
        byte[] pwd = null;

        try {
            if (certPwd == null || certPwd.length == 0)
                throw new RSKSWException(-8501);

            pwd = getPwd(cert, certPwd);
            return KSSign.cmsSign(cert, data, pwd);
        } catch (RSKSWException e) {
            throw e;
        } finally {
            if (pwd != null)
                Arrays.fill(pwd, (byte) 0x00);
        }
    }

    /**
     * Same as the three-argument cmsSign, with authData also forwarded to KSSign.
     */
    public byte[] cmsSign(RSKSWCertificate cert, byte[] data, byte[] certPwd, byte[] authData) throws RSKSWException {
        byte[] pwd = null;
        try {
            if (certPwd == null || certPwd.length == 0)
                throw new RSKSWException(-8501);

            pwd = getPwd(cert, certPwd);
            return KSSign.cmsSign(cert, data, pwd, authData);
        } catch (RSKSWException e) {
            throw e;
        } finally {
            if (pwd != null)
                Arrays.fill(pwd, (byte) 0x00);
        }
    }

    /**
     * Has the same -8501 pre-check as cmsSign, but returns KSSign's signed-data output.
     */
    public byte[] cmsSignedData(RSKSWCertificate cert, byte[] data, byte[] certPwd, byte[] authData) throws RSKSWException {
        byte[] pwd = null;
        try {
            if (certPwd == null || certPwd.length == 0)
                throw new RSKSWException(-8501);
            pwd = getPwd(cert, certPwd);
            return KSSign.cmsSignedData(cert, data, pwd, authData);
        } catch (RSKSWException e) {
            throw e;
        } finally {
            if (pwd != null)
                Arrays.fill(pwd, (byte) 0x00);
        }
    }

    /**
     * Here the password comes before the data in the parameter list; the call puts them back into
     * KSSign's (cert, data, pwd, authData) order. No empty-password check runs before getPwd.
     */
    public byte[] cmsSignDetached(RSKSWCertificate cert, byte[] certPwd, byte[] data, byte[] authData) throws RSKSWException {
        byte[] pwd = null;
        try {
            pwd = getPwd(cert, certPwd);
            return KSSign.cmsSignDetached(cert, data, pwd, authData);
        } catch (RSKSWException e) {
            throw e;
        } finally {
            if (pwd != null)
                Arrays.fill(pwd, (byte) 0x00);
        }
    }

    /**
     * Wraps KSSign.koscomSign. There is no -8501 pre-check, so an empty password goes straight to
     * getPwd.
     */
    public byte[] koscomSign(RSKSWCertificate cert, byte[] data, byte[] certPwd) throws RSKSWException {
        byte[] pwd = null;
        try {
            pwd = getPwd(cert, certPwd);
            return KSSign.koscomSign(cert, data, pwd);
        } catch (RSKSWException e) {
            throw e;
        } finally {
            if (pwd != null)
                Arrays.fill(pwd, (byte) 0x00);
        }
    }

    /**
     * Maps to KSSign.briefSign over the original data.
     */
    public byte[] simpleSign(RSKSWCertificate cert, byte[] orgData, byte[] certPwd) throws RSKSWException {
        byte[] pwd = null;
        try {
            pwd = getPwd(cert, certPwd);
            return KSSign.briefSign(cert, orgData, pwd);
        } catch (RSKSWException e) {
            throw e;
        } finally {
            if (pwd != null)
                Arrays.fill(pwd, (byte) 0x00);
        }
    }

    /**
     * Maps to KSSign.koscomBriefSign over the original data.
     */
    public byte[] koscomSimpleSign(RSKSWCertificate cert, byte[] orgData, byte[] certPwd) throws RSKSWException {
        byte[] pwd = null;
        try {
            pwd = getPwd(cert, certPwd);
            return KSSign.koscomBriefSign(cert, orgData, pwd);
        } catch (RSKSWException e) {
            throw e;
        } finally {
            if (pwd != null)
                Arrays.fill(pwd, (byte) 0x00);
        }
    }

    /**
     * Also needs the MYDATA activation. A negative state code is thrown before the password is
     * checked or converted. Returns KSSign's string result.
     */
    public String cmsSignUCPID(RSKSWCertificate cert, byte[] certPwd, String dataInUCPID, byte[] authData) throws RSKSWException {
        int nRet = 0;
        if ((nRet = RSKSWLibrary.getLibraryState(RSKSWLibrary.STATE_ACTIVATE_MYDATA)) < 0)
            throw new RSKSWException(nRet);

        byte[] pwd = null;
        try {
            if (certPwd == null || certPwd.length == 0)
                throw new RSKSWException(-8501);
            pwd = getPwd(cert, certPwd);
            return KSSign.cmsSignUCPID(cert, pwd, dataInUCPID, authData);
        } catch (RSKSWException e) {
            throw e;
        } finally {
            if (pwd != null)
                Arrays.fill(pwd, (byte) 0x00);
        }
    }

    /**
     * Turns a list of request maps into a JSON array string, one object per map: orgCode,
     * ucpidRequestInfo {userAgreement, userAgreeInfo, ispUrlInfo, ucpidNonce} and consentInfo
     * {consent, consentNonce}. A null list, a null or empty map, a missing required key, a target
     * without scope or a JSONException all give -8002. An empty list gives "[]".
     */
    public String genUCPIDRequestData(ArrayList<HashMap> req) throws RSKSWException {
        String reqDataInJson = "";
        JSONArray reqArray = null;
        Boolean isSchedule = false;

        reqArray = new JSONArray();

        if (req == null) {
            throw new RSKSWException(-8002);
        }

        for (int i = 0; i < req.size(); i++) {
            HashMap UCPIDRequestData = req.get(i);
            if (UCPIDRequestData == null || UCPIDRequestData.isEmpty()) {
                throw new RSKSWException(-8002);
            }

// RsKswParamValidation
            if (UCPIDRequestData.containsKey("orgCode") == false || UCPIDRequestData.containsKey("userAgreement") == false || UCPIDRequestData.containsKey("ispUrlInfo") == false || UCPIDRequestData.containsKey("ucpidNonce") == false || UCPIDRequestData.containsKey("snd_org_code") == false || UCPIDRequestData.containsKey("rcv_org_code") == false || UCPIDRequestData.containsKey("is_scheduled") == false || UCPIDRequestData.containsKey("end_date") == false || UCPIDRequestData.containsKey("purpose") == false || UCPIDRequestData.containsKey("period") == false || UCPIDRequestData.containsKey("target_info") == false || UCPIDRequestData.containsKey("consentNonce") == false) {
                // Twelve keys are required; the userAgreeInfo fields, the cycle values and the
                // three consent flags are optional.
                throw new RSKSWException(-8002);
            }

            JSONObject jObj = new JSONObject();
            JSONObject ucpidRequestInfo = new JSONObject();
            JSONObject ucpidRequestInfo_userAgreeInfo = new JSONObject();
            JSONObject consentInfo = new JSONObject();
            JSONObject consentInfo_consent = new JSONObject();
            JSONObject consentInfo_consent_cycle = new JSONObject();
            JSONArray targetInfo_array = null;
            JSONObject targetInfo_object = null;
            JSONArray assetInfo_array = null;

            try {
                jObj.put("orgCode", UCPIDRequestData.get("orgCode"));

// ucpidRequestInfo
                ucpidRequestInfo.put("userAgreement", UCPIDRequestData.get("userAgreement"));

// userAgreeInfo
                ucpidRequestInfo_userAgreeInfo.put("realName", UCPIDRequestData.containsKey("realName") ? UCPIDRequestData.get("realName") : true);
                // Each of the five userAgreeInfo flags, realName above included, defaults to true
                // when its key is absent.
                ucpidRequestInfo_userAgreeInfo.put("gender", UCPIDRequestData.containsKey("gender") ? UCPIDRequestData.get("gender") : true);

                ucpidRequestInfo_userAgreeInfo.put("nationalInfo",
                        UCPIDRequestData.containsKey("nationalInfo") ? UCPIDRequestData.get("nationalInfo") : true);
                ucpidRequestInfo_userAgreeInfo.put("birthDate", UCPIDRequestData.containsKey("birthDate") ? UCPIDRequestData.get("birthDate") : true);
                ucpidRequestInfo_userAgreeInfo.put("ci", UCPIDRequestData.containsKey("ci") ? UCPIDRequestData.get("ci") : true);

                ucpidRequestInfo.put("userAgreeInfo", ucpidRequestInfo_userAgreeInfo);

                ucpidRequestInfo.put("ispUrlInfo", UCPIDRequestData.get("ispUrlInfo"));
                ucpidRequestInfo.put("ucpidNonce", UCPIDRequestData.get("ucpidNonce"));

                jObj.put("ucpidRequestInfo", ucpidRequestInfo);

// consentInfo
                consentInfo_consent.put("snd_org_code", UCPIDRequestData.get("snd_org_code"));
                consentInfo_consent.put("rcv_org_code", UCPIDRequestData.get("rcv_org_code"));
                consentInfo_consent.put("is_scheduled", UCPIDRequestData.get("is_scheduled"));

                // is_scheduled must hold a Boolean. The cast and the unboxing in the following if
                // are outside the JSONException handler, so any other type, or null, escapes as a
                // runtime exception.
                isSchedule = (Boolean) UCPIDRequestData.get("is_scheduled");

// cycle
                if (isSchedule) {
                    // Only scheduled consents get a cycle object with fnd_cycle and add_cycle; for
                    // example, is_scheduled false omits cycle entirely.
                    consentInfo_consent_cycle.put("fnd_cycle", UCPIDRequestData.get("fnd_cycle"));
                    consentInfo_consent_cycle.put("add_cycle", UCPIDRequestData.get("add_cycle"));
                    consentInfo_consent.put("cycle", consentInfo_consent_cycle);
                }

                consentInfo_consent.put("end_date", UCPIDRequestData.get("end_date"));
                consentInfo_consent.put("purpose", UCPIDRequestData.get("purpose"));
                consentInfo_consent.put("period", UCPIDRequestData.get("period"));

// encode_consent_target_info
                targetInfo_array = new JSONArray();

                // target_info must be a list of maps. Each element becomes {scope} or {scope,
                // asset_list}.
                ArrayList<HashMap> encrypt_consent_target_info = (ArrayList) UCPIDRequestData.get("target_info");

                for (int k = 0; k < encrypt_consent_target_info.size(); k++) {
// scope
                    if (!encrypt_consent_target_info.get(k).containsKey("scope")) {
                        throw new RSKSWException(-8002);
                    }

                    targetInfo_object = new JSONObject();
                    targetInfo_object.put("scope", encrypt_consent_target_info.get(k).get("scope"));
// asset_list

                    if (encrypt_consent_target_info.get(k).containsKey("asset_list")) {
                        ArrayList<HashMap> encrypt_consent_asset_list = (ArrayList) encrypt_consent_target_info.get(k).get("asset_list");

                        // asset_list is written only when it is non-empty, and each item is
                        // reduced to its asset and seqno values.
                        if (encrypt_consent_asset_list.size() > 0) {
                            assetInfo_array = new JSONArray();

                            for (int m = 0; m < encrypt_consent_asset_list.size(); m++) {
                                JSONObject tempObj = new JSONObject();
                                tempObj.put("asset", encrypt_consent_asset_list.get(m).get("asset"));
                                tempObj.put("seqno", encrypt_consent_asset_list.get(m).get("seqno"));

                                assetInfo_array.put(tempObj);
                            }

                            targetInfo_object.put("asset_list", assetInfo_array);
                        }
                    }
                    targetInfo_array.put(targetInfo_object);
                }

                consentInfo_consent.put("target_info", targetInfo_array);

                // The three consent flags are copied only when present in the map.
                if (UCPIDRequestData.containsKey("is_consent_trans_memo")) {
                    consentInfo_consent.put("is_consent_trans_memo", UCPIDRequestData.get("is_consent_trans_memo"));
                }
                if (UCPIDRequestData.containsKey("is_consent_merchant_name_regno")) {
                    consentInfo_consent.put("is_consent_merchant_name_regno", UCPIDRequestData.get("is_consent_merchant_name_regno"));
                }
                if (UCPIDRequestData.containsKey("is_consent_trans_category")) {
                    consentInfo_consent.put("is_consent_trans_category", UCPIDRequestData.get("is_consent_trans_category"));
                }

                consentInfo.put("consent", consentInfo_consent);
                consentInfo.put("consentNonce", UCPIDRequestData.get("consentNonce"));

                jObj.put("consentInfo", consentInfo);

                reqArray.put(jObj);
            } catch (JSONException e) {
                e.printStackTrace();
                throw new RSKSWException(-8002);
            }
        }

        reqDataInJson = reqArray.toString();

        return reqDataInJson;
    }

    /**
     * Requests a certificate from the CMP server using KSCmp.NEW, or KSCmp.RECOVERY when
     * useKmReissue is set. Empty strings or password, or non-positive days or count, give -8002.
     * An IOException while saving becomes -8051. Returns KSCmp's result table, which is
     * null-checked before any bio save.
     */
    public Hashtable<String, Object> issue(String userID, String userPWD, byte[] certPwd, String dn, int days, /* times */ int count, boolean useKmReissue) throws RSKSWException {
        Hashtable<String, Object> result = null;
        byte[] pwd = null;

        try {
            if (userID == null || userID.length() == 0 ||
                    userPWD == null || userPWD.length() == 0 ||
                    certPwd == null || certPwd.length == 0 ||
                    dn == null || dn.length() == 0 ||
                    days <= 0 || count <= 0) {
                throw new RSKSWException(-8002);
            }

            // Converted with no certificate, because none exists yet.
            pwd = getPwd(null, certPwd);
            KSCmp cmp = new KSCmp();
            result = cmp.issue(
                    userID,
                    userPWD,
                    pwd,
                    dn,
                    days,
                    count,
                    (useKmReissue ? KSCmp.RECOVERY : KSCmp.NEW), 256,
                    mContext);

            if (result != null) {
                String resultCode = (String) result.get("CODE");
                String resultMsg = (String) result.get("MESSAGE");

                // In bio PIN mode the issued pair is always saved under 25865, and in local bio
                // mode under the current mode. A failed save is reported as -8051.
                if (IS_BIOPIN_MODE(certPwdMode.getId())) {
                    if (!savePinBioCert(cmp.getUserCertFromServer(), cmp.getUserKeyFromServer(), e1, 25865))
                        throw new RSKSWException(-8051);
                } else if (IS_BIOLOCAL_MODE(certPwdMode.getId())) {
                    if (!savePinBioCert(cmp.getUserCertFromServer(), cmp.getUserKeyFromServer(), e1, certPwdMode.getId()))
                        throw new RSKSWException(-8051);
                }
            }
        } catch (RSKSWException e) {
            throw e;
        } catch (IOException e) {
            e.printStackTrace();
            throw new RSKSWException(-8051);
        } finally {
            if (pwd != null)
                Arrays.fill(pwd, (byte) 0x00);
        }

        return result;
    }

    /**
     * Renews a certificate by passing its stored certificate and key data to KSCmp.update with the
     * converted password; the same argument checks as issue apply. Nothing is saved here, and the
     * returned table is handed to the caller.
     */
    public Hashtable<String, Object> update(RSKSWCertificate cert, byte[] certPwd, String userPWD, int days, /* times */ int count) throws RSKSWException {
        Hashtable<String, Object> result = null;
        byte[] pwd = null;

        try {
            if (certPwd == null || certPwd.length == 0 ||
                    userPWD == null || userPWD.length() == 0 ||
                    days <= 0 || count <= 0) {
                throw new RSKSWException(-8002);
            }

            pwd = getPwd(cert, certPwd);
            KSCmp cmp = new KSCmp();
            result = cmp.update(
                    cert.getCertData(),
                    cert.getKeyData(),
                    pwd,
                    userPWD,
                    days,
                    count,
                    256,
                    mContext);
        } catch (RSKSWException e) {
            throw e;
        } finally {
            if (pwd != null)
                Arrays.fill(pwd, (byte) 0x00);
        }

        return result;
    }

    /**
     * Overload without rsrCert, in which certPwd is required or -8002 is returned.
     */
    public int selfVerify(RSKSWCertificate cert, byte[] certPwd, byte[] certPwdHex) {
        return selfVerify(cert, null, certPwd, certPwdHex);
    }

    /**
     * certPwdHex, once converted, unlocks the key. The second input to KSPkcs8Util.selfVerify is
     * built from rsrCert and the converted certPwd. Returns that call's result or an
     * RSKSWException's errorCode.
     */
    public int selfVerify(RSKSWCertificate cert, byte[] rsrCert, byte[] certPwd, byte[] certPwdHex) {
        String certPath = cert.getCertPath();
        String keyPath = cert.getKeyPath();
        KSPkcs8Util pkcs8 = new KSPkcs8Util();
        byte[] pwd = null;
        byte[] tmpPwd = null;
        byte[] newRmdFin = null;
        int nRet;

        try {
            pwd = getPwd(cert, certPwdHex);
            if (certPwd != null) {
                tmpPwd = getPwd(cert, certPwd);
                if (rsrCert != null) {
                    // rsrCert followed by the password bytes
                    newRmdFin = new byte[rsrCert.length + tmpPwd.length];
                    // Example: a 20-byte rsrCert and an 8-byte converted password give a 28-byte
                    // buffer with the password starting at offset 20.
                    System.arraycopy(rsrCert, 0, newRmdFin, 0, rsrCert.length);
                    System.arraycopy(tmpPwd, 0, newRmdFin, rsrCert.length, tmpPwd.length);
                } else {
                    newRmdFin = tmpPwd;
                }
            } else {
                if (rsrCert == null)
                    return -8002;
                // Here newRmdFin is the caller's own rsrCert array, so the finally block
                // zero-fills that buffer.
                newRmdFin = rsrCert;
            }
            nRet = pkcs8.selfVerify(certPath, keyPath, newRmdFin, pwd);
        } catch (RSKSWException e) {
            nRet = e.errorCode;
        } finally {
            if (newRmdFin != null)
                Arrays.fill(newRmdFin, (byte) 0x00);
            if (pwd != null)
                Arrays.fill(pwd, (byte) 0x00);
            if (tmpPwd != null)
                Arrays.fill(tmpPwd, (byte) 0x00);
        }

        return nRet;
    }

    /**
     * Extracts a random value from the encrypted private key data using the converted password.
     */
    public byte[] getRandom(RSKSWCertificate cert, byte[] certPwd) throws RSKSWException {
        KSPkcs8Util pkcs8 = new KSPkcs8Util();
        byte[] pwd = null;

        try {
            pwd = getPwd(cert, certPwd);
            return pkcs8.getRandom(cert.getKeyData(), pwd);
        } catch (RSKSWException e) {
            throw e;
        } finally {
            if (pwd != null)
                Arrays.fill(pwd, (byte) 0x00);
        }
    }

    /**
     * Calls getRandom first, so a wrong password fails before any envelope work. The native call
     * writes into a 10000-byte buffer and returns the length written or a negative code. A
     * negative value is thrown as its decimal string; otherwise the first nRet bytes are copied
     * out.
     */
    public byte[] xwVid(RSKSWCertificate cert, byte[] certPwd, String idn, byte[] vid) throws RSKSWException {
        int nRet;

        byte[] random = getRandom(cert, certPwd);
        byte[] output = new byte[10000];

        // A null or empty idn selects the native variant that takes no IDN.
        if (idn == null || idn.equals("")) {
            nRet = KSSign.envIDNandRandomWhitoutIDN(
                    output,
                    random, random.length,
                    vid, vid.length);
        } else {
            nRet = KSSign.envIDNandRandom(
                    output,
                    idn.getBytes(), idn.getBytes().length,
                    random, random.length,
                    vid, vid.length);
        }
        if (nRet < 0) {
            throw new RSKSWException(Integer.toString(nRet));
        }
        byte[] retVal = new byte[nRet];
        System.arraycopy(output, 0, retVal, 0, nRet);

        return retVal;
    }

    /**
     * Stores a key-management pair. GPKI pairs go to <base>/GPKI/Certificate/class1 or class2 as
     * <CN>_env.cer and <CN>_env.key. NPKI pairs go to the user folder from getSavePath as
     * kmCert.der and kmPri.key. Any exception, or a path outside its base, returns false.
     */
    private static boolean savekmCertAndKey(String basePath, byte[] kmCert, byte[] kmKey, Context mContext) {
        if (basePath == null)
            return false;

        try {
            if (!basePath.endsWith("/"))
                basePath = basePath + "/";

            KSX509Util util = new KSX509Util(kmCert);
            String userDir;
            if (util.isGPKI()) {
                // A policy OID beginning with 1.2.410.100001.2.1 goes to class1; every other GPKI
                // OID goes to class2.
                if ((new String(util.getPolicyOID())).startsWith("1.2.410.100001.2.1"))
                    userDir = basePath + "/GPKI/Certificate/class1/";
                else
                    userDir = basePath + "/GPKI/Certificate/class2/";
                String cn = new String(util.subject.getCn());
                // The CN comes from certificate data. isPathInside refuses a file name that
                // canonicalizes outside userDir, for example a CN of "../x".
                if (!isPathInside(userDir, userDir + cn + "_env.cer") || !isPathInside(userDir, userDir + cn + "_env.key"))
                    return false;
                new File(userDir).mkdirs();
                RSKSWUtils.saveFileAppend(userDir + cn + "_env.cer", kmCert, false);
                RSKSWUtils.saveFileAppend(userDir + cn + "_env.key", kmKey, false);
            } else {
                String path = basePath;
                String orgName = new String(util.subject.getO());
                String subjectDn = util.getSubjectDn();
                // initDir is called on the storage root before the NPKI user folder is derived.
                KSCertificateLoader.initDir(path, mContext);
                userDir = getSavePath(path + "NPKI", orgName, subjectDn);
                if (!isPathInside(path + "NPKI", userDir))
                    return false;
                File f = new File(userDir);
                f.mkdirs();
                RSKSWUtils.saveFileAppend(userDir + "/kmCert.der", kmCert, false);
                RSKSWUtils.saveFileAppend(userDir + "/kmPri.key", kmKey, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Saves without bio data: e1 is null and the mode is 0.
     */
    private static boolean saveCertAndKey(String basePath, byte[] cert, byte[] key, Context mContext) throws IOException {
        return saveCertAndKey(basePath, cert, key, null, 0, mContext);
    }

    /**
     * Writes the signing certificate and key under basePath with the same GPKI/NPKI routing as
     * savekmCertAndKey. The files are named _sig.cer/_sig.key or signCert.der/signPri.key, and the
     * optional e1 blob follows. Returns false on a null base, a path outside its base, or any
     * exception.
     */
    private static boolean saveCertAndKey(String basePath, byte[] cert, byte[] key, byte[] e1, int bioCertPwdMode, Context mContext) throws IOException {
        if (basePath == null)
            return false;

        try {
            File f = new File(basePath);
            // Creates basePath if it is missing, before any routing.
            if (!f.exists())
                f.mkdirs();
            if (!basePath.endsWith("/"))
                basePath = basePath + "/";

            KSX509Util util = new KSX509Util(cert);
            String cN;
            String kP;
            File userDirFile = null;
            if (util.isGPKI()) {
                String userDir;
                if ((new String(util.getPolicyOID())).startsWith("1.2.410.100001.2.1"))
                    userDir = basePath + "/GPKI/Certificate/class1/";
                else
                    userDir = basePath + "/GPKI/Certificate/class2/";
                String cn = new String(util.subject.getCn());
                userDirFile = new File(userDir);
                cN = userDir + cn + "_sig.cer";
                kP = userDir + cn + "_sig.key";
                if (!isPathInside(userDir, cN) || !isPathInside(userDir, kP))
                    return false;
            } else {
                String orgName = new String(util.subject.getO());
                String subjectDn = util.getSubjectDn();
                KSCertificateLoader.initDir(basePath, mContext);
                String npkiDir = basePath + "NPKI";
                // For NPKI, basePath is replaced by the user folder here, so the later e1 file
                // lands beside signCert.der. For GPKI, basePath stays the storage root.
                basePath = getSavePath(npkiDir, orgName, subjectDn);
                if (!isPathInside(npkiDir, basePath))
                    return false;
                cN = basePath + "/signCert.der";
                kP = basePath + "/signPri.key";
                userDirFile = new File(basePath);
            }

            File certPathFile = new File(cN);

            // keep the stored certificate when its serial number is not lower than the new one
            if (certPathFile.exists() &&
                    (certPwdMode == RSKSWConstCertPwdMode.DEFAULT ||
                            certPwdMode == RSKSWConstCertPwdMode.MTRANSKEY ||
                            certPwdMode == RSKSWConstCertPwdMode.RSSECUREDATA ||
                            certPwdMode == RSKSWConstCertPwdMode.SECUREKEYPAD ||
                            certPwdMode == RSKSWConstCertPwdMode.NFILTER)) {
                byte[] tmpCert = RSKSWUtils.readFile(cN);
                RSKSWCertificate certInfo = new RSKSWCertificate(tmpCert, null);

                // Serial numbers are compared as hex strings, lexically and ignoring case. Stored
                // "1A" against new "1b" gives a negative result, so the new pair is written.
                // Returning true here reports success even though nothing was written.
                if (certInfo.getSerialNumber().compareToIgnoreCase(util.getSerialNumberHex()) >= 0) {
                    return true;
                }
            }

            userDirFile.mkdirs();
            RSKSWUtils.saveFileAppend(cN, cert, false);
            RSKSWUtils.saveFileAppend(kP, key, false);

            // e1 file name: mode 25865 gives signBio.dat. Any other mode appends the hex of the
            // mode minus 25856, e.g. 25858 gives signBio2.dat and 25866 gives signBioa.dat.
            if (e1 != null) {
                cN = basePath + "/signBio";
                if (bioCertPwdMode != 25865) {
                    cN += String.format("%x.dat", bioCertPwdMode - 25856);
                } else {
                    cN += ".dat";
                }
                RSKSWLog.i("certmgr", (bioCertPwdMode & 0xff) + " e1 save path : " + cN);
                RSKSWUtils.saveFileAppend(cN, e1, false);
            }
        } catch (Exception e) {
            RSKSWLog.printStackTrace(e);
            return false;
        }

        return true;
    }

    /**
     * Saves a pair outside the mode-based layout, as <savePath>/<subject DN>/signCert.der and
     * signPri.key; km data is not written. Returns false on a null savePath, a DN that leads
     * outside savePath, or a write error.
     */
    public boolean savePrivateCert(byte[] cert, byte[] key, String savePath) throws RSKSWException {
        if (savePath == null)
            return false;

        KSX509Util x509Util = new KSX509Util(cert);
        String dir = savePath;
        if (!savePath.endsWith("/"))
            dir = savePath + "/";
        dir = dir + x509Util.getSubjectDn();

        try {
            if (!isPathInside(savePath, dir))
                return false;
        } catch (IOException ie) {
            ie.printStackTrace();
            return false;
        }

        File f = new File(dir);
        if (!f.exists()) {
            f.mkdirs();
        }

        try {
            RSKSWUtils.saveFileAppend(dir + "/signCert.der", cert, false);
            RSKSWUtils.saveFileAppend(dir + "/signPri.key", key, false);
        } catch (IOException ie) {
            ie.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Saves into a folder named by the encoded SHA-1 of a rebuilt DN string rather than by the DN
     * itself. km files are added only when both are given.
     */
    public boolean savePrivateCert_xecure(byte[] cert, byte[] key, byte[] kmCert, byte[] kmKey, String savePath) throws RSKSWException {
        if (savePath == null)
            return false;

        KSX509Util Util = new KSX509Util(cert);
        KSX501Name x501Name = Util.subject;

        KSSha1 objSha1 = new KSSha1();
        byte[] hashValue = null;

        byte[] sourceBytes = null;
        String dn = "";

        StringBuffer dntb = new StringBuffer();
        if (x501Name.cn != null) {
            dntb.append("cn=" + new String(x501Name.cn) + ",");
        }
        // OUs are appended last to first. Example: cn A, ou[0] X, ou[1] Y, o B and c KR give
        // "cn=A,ou=Y,ou=X,o=B,c=KR". Without a c, the string ends with a comma.
        for (int i = x501Name.ouCount - 1; i >= 0; i--) {
            dntb.append("ou=" + new String(x501Name.ou[i]) + ",");
        }
        if (x501Name.o != null) {
            dntb.append("o=" + new String(x501Name.o) + ",");
        }
        if (x501Name.c != null) {
            dntb.append("c=" + new String(x501Name.c));
        }

        dn = dntb.toString();

        try {
            // The hash is taken over the EUC-KR bytes, so the folder name depends on that
            // encoding.
            sourceBytes = dn.getBytes("euc-kr");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return false;
        }
        hashValue = objSha1.digest(sourceBytes);


        if (!savePath.endsWith("/")) {
            savePath = savePath + "/";
        }

        savePath = savePath + RSKSWUtils.encode(hashValue, 2);
        File f = new File(savePath);
        if (!f.exists()) {
            f.mkdirs();
        }


        try {
            RSKSWUtils.saveFileAppend(savePath + "/signCert.der", cert, false);
            RSKSWUtils.saveFileAppend(savePath + "/signPri.key", key, false);

            if (kmCert != null && kmKey != null) {
                RSKSWUtils.saveFileAppend(savePath + "/kmCert.der", kmCert, false);
                RSKSWUtils.saveFileAppend(savePath + "/kmPri.key", kmKey, false);
            }
        } catch (IOException ie) {
            ie.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Saves under whatever directory the current saving mode resolved.
     */
    public boolean saveCert(byte[] cert, byte[] key) throws IOException {
        return saveCertAndKey(certSavingPath, cert, key, mContext);
    }

    public boolean savePinBioCert(byte[] cert, byte[] key, byte[] e1) throws IOException, RSKSWException {
        return savePinBioCert(cert, key, e1, 25865);
    }

    public boolean savePinBioCert(byte[] cert, byte[] key, byte[] e1, int bioCertPwdMode) throws IOException, RSKSWException {
        // Bio certificates are always written to app storage. The caller's saving mode and
        // certSavingPath are put back afterwards.
        int originModeSave = mCertSavingMode;
        String originPathSave = certSavingPath;

        setCertSavingMode(RSKSWCertManager.CERT_IN_APP);
        boolean bRet = saveCertAndKey(certSavingPath, cert, key, e1, bioCertPwdMode, mContext);
        mCertSavingMode = originModeSave;
        certSavingPath = originPathSave;

        return bRet;
    }

    /**
     * Same save-and-restore as savePinBioCert, used by addMultiAuthnrKey. The fields are restored
     * by direct assignment, so a custom path comes back without being re-resolved.
     */
    protected boolean savePinBioKey(byte[] cert, byte[] key, byte[] e1, int bioCertPwdMode) throws IOException, RSKSWException {
        int originModeSave = mCertSavingMode;
        String originPathSave = certSavingPath;

        setCertSavingMode(RSKSWCertManager.CERT_IN_APP);
        boolean bRet = saveCertAndKey(certSavingPath, cert, key, e1, bioCertPwdMode, mContext);
        mCertSavingMode = originModeSave;
        certSavingPath = originPathSave;

        return bRet;
    }

    /**
     * The km pair is saved only if the signing save returned true, and that includes the early
     * true when a stored certificate with a higher serial is kept.
     */
    public boolean saveCert(byte[] cert, byte[] key, byte[] kmCert, byte[] kmKey) throws IOException {
        boolean cert_save = saveCertAndKey(certSavingPath, cert, key, mContext);
        return cert_save && savekmCertAndKey(certSavingPath, kmCert, kmKey, mContext);
    }

    /**
     * Reads both documents through the content resolver and saves them in app storage. The saving
     * mode is switched to CERT_IN_APP and stays that way after return. A document that cannot be
     * read arrives as null.
     */
    public boolean saveCert(Uri certSavingUri, Uri keySavingUri) throws RSKSWException {
        if (certSavingUri == null || keySavingUri == null) {
            throw new RSKSWException(-8002);
        }

        byte[] cert = loadDocument(certSavingUri);
        byte[] key = loadDocument(keySavingUri);

        setCertSavingMode(CERT_IN_APP);

        try {
            return saveCert(cert, key);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Imports from a document tree whose path ends in NPKI (any case), walking <issuer>/USER/<each
     * entry> for every issuer name the loader lists. A missing issuer or USER folder is skipped,
     * and the result of each certificate save is ignored.
     */
    public void saveCerts(Uri npkiUri) throws RSKSWException {
        RSKSWLog.e("certmgr", "uriNPKI uri : " + npkiUri.getPath());
        if (npkiUri.getPath().toUpperCase().endsWith("NPKI") == false) {
            throw new RSKSWException(-8002);
        }

        for (String issuer : KSCertificateLoader.getIssuerList()) {
            RSKSWLog.e("certmgr", "issuer : " + issuer);
            Uri uriIssuer = getUriOf(issuer, npkiUri);
            if (uriIssuer == null)
                continue;
            RSKSWLog.e("certmgr", "uriIssuer uri : " + uriIssuer.getPath());

            Uri uriUser = getUriOf("USER", uriIssuer);
            if (uriUser == null)
                continue;
            RSKSWLog.e("certmgr", "uriUser uri : " + uriUser.getPath());

            saveCertsOfUser(uriUser);
        }
    }

    /**
     * Returns the first child directory whose URI path ends with subject, ignoring case, or null
     * if there is none. The match is a suffix match: "USER" would also match a folder named
     * "myuser".
     */
    private Uri getUriOf(String subject, Uri uri) {
        DocumentFile parent = DocumentFile.fromTreeUri(mContext, uri);
        DocumentFile[] files = parent.listFiles();
        RSKSWLog.e("certmgr", "1 getUriOf uri : " + uri.getPath());

        for (int i = 0; i < files.length; i++) {
            DocumentFile file = files[i];
            if (file.isDirectory()) {
                if (file.getUri().getPath().toLowerCase().endsWith(subject.toLowerCase())) {
                    RSKSWLog.e("certmgr", "2 getUriOf uri : " + file.getUri().getPath());

                    return file.getUri();
                }
            }
        }

        return null;
    }

    /**
     * Each child of USER is treated as one certificate folder and passed to saveCert(Uri).
     */
    private void saveCertsOfUser(Uri uri) throws RSKSWException {
        DocumentFile parent = DocumentFile.fromTreeUri(mContext, uri);
        DocumentFile[] files = parent.listFiles();

        for (DocumentFile file : files) {
            RSKSWLog.e("certmgr", "file uri : " + file.getUri().getPath());
            saveCert(file.getUri());
        }
    }

    /**
     * Gathers signCert.der, signPri.key, kmCert.der and kmPri.key from one folder by substring
     * match on file names; when several names match, the last one listed wins. The km pair is
     * saved too only when the kmCert bytes pass RSKSWUtils.isAsnPrefix.
     */
    public boolean saveCert(Uri userUri) throws RSKSWException {
        if (userUri == null) {
            throw new RSKSWException(-8002);
        }

        DocumentFile userUriFile = DocumentFile.fromTreeUri(mContext, userUri);
        DocumentFile[] filesInFolder;

        if (userUriFile != null) {
            filesInFolder = userUriFile.listFiles();
        } else {
            filesInFolder = null;
        }

        byte[] encryptedUserCertificate = null;
        byte[] encryptedUserPrivateKey = null;
        byte[] kmCert = null;
        byte[] kmKey = null;

        for (int j = 0; j < filesInFolder.length; j++) {
            DocumentFile file = filesInFolder[j];
            if (file.getName().contains("signCert.der")) {
                encryptedUserCertificate = loadDocument(file.getUri());
            } else if (file.getName().contains("signPri.key")) {
                encryptedUserPrivateKey = loadDocument(file.getUri());
            }

            if (file.getName().contains("kmCert.der")) {
                kmCert = loadDocument(file.getUri());
            } else if (file.getName().contains("kmPri.key")) {
                kmKey = loadDocument(file.getUri());
            }
        }

        try {
            if (RSKSWUtils.isAsnPrefix(kmCert)) {
                return saveCert(encryptedUserCertificate, encryptedUserPrivateKey, kmCert, kmKey);
            } else {
                return saveCert(encryptedUserCertificate, encryptedUserPrivateKey);
            }
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Returns the whole document as bytes, or null when it cannot be opened or read. Once opened,
     * the stream is closed in either case.
     */
    private byte[] loadDocument(Uri target) {
        try {
            Uri certificateUri = target;
            InputStream certificateInputStream = mContext.getContentResolver().openInputStream(certificateUri);
            try {
                return getBytes(certificateInputStream);
            } finally {
                if (certificateInputStream != null)
                    certificateInputStream.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Copies the stream in 4096-byte chunks until read returns -1.
     */
    private byte[] getBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

        int bufferSize = 0x1000;
        byte[] buffer = new byte[bufferSize];

        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);
        }

        return byteBuffer.toByteArray();
    }

    /**
     * Resolves <root>/NPKI/<caName>. The root is the app data directory when external storage is
     * not mounted, and SDCARD_ROOT when it is. Every named CA branch produces the same string as
     * the generic fallback.
     */
    private static String getCaCertPath(String caName, Context mContext) {
        String kisaCaCertPath = null;

        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            if (caName.equals("yessign"))
                kisaCaCertPath = mContext.getApplicationInfo().dataDir + "/NPKI/yessign";
            else if (caName.equals("SignKorea"))
                kisaCaCertPath = mContext.getApplicationInfo().dataDir + "/NPKI/SignKorea";
            else if (caName.equals("KICA"))
                kisaCaCertPath = mContext.getApplicationInfo().dataDir + "/NPKI/KICA";
            else if (caName.equals("CrossCert"))
                kisaCaCertPath = mContext.getApplicationInfo().dataDir + "/NPKI/CrossCert";
            else if (caName.equals("TradeSign"))
                kisaCaCertPath = mContext.getApplicationInfo().dataDir + "/NPKI/TradeSign";
            else if (caName.equals("NCASign"))
                kisaCaCertPath = mContext.getApplicationInfo().dataDir + "/NPKI/NCASign";
            else
                kisaCaCertPath = mContext.getApplicationInfo().dataDir + "/NPKI/" + caName;
        } else {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

                if (caName.equals("yessign"))
                    kisaCaCertPath = SDCARD_ROOT + "/NPKI/yessign";
                else if (caName.equals("SignKorea"))
                    kisaCaCertPath = SDCARD_ROOT + "/NPKI/SignKorea";
                else if (caName.equals("KICA"))
                    kisaCaCertPath = SDCARD_ROOT + "/NPKI/KICA";
                else if (caName.equals("CrossCert"))
                    kisaCaCertPath = SDCARD_ROOT + "/NPKI/CrossCert";
                else if (caName.equals("TradeSign"))
                    kisaCaCertPath = SDCARD_ROOT + "/NPKI/TradeSign";
                else if (caName.equals("NCASign"))
                    kisaCaCertPath = SDCARD_ROOT + "/NPKI/NCASign";
                else
                    kisaCaCertPath = SDCARD_ROOT + "/NPKI/" + caName;
            }
        }

        return kisaCaCertPath;
    }

    /**
     * Example: path ".../NPKI" with org "yessign" passes ".../NPKI/yessign" to
     * getUserPathFromOrgPath, and the subject DN is appended to whatever folder it returns.
     */
    private static String getSavePath(String path, String orgName, String subjectDn) {
        path = path + "/" + orgName;
        String userPath = KSCertificateLoader.getUserPathFromOrgPath(path);

        return userPath + "/" + subjectDn;
    }

    /**
     * Canonicalizes both paths, resolving ".." and links, and requires target to sit strictly
     * below baseDir. The separator suffix stops "/a/NPKI2/x" from counting as inside "/a/NPKI". A
     * target equal to baseDir is not inside.
     */
    private static boolean isPathInside(String baseDir, String target) throws IOException {
        String base = new File(baseDir).getCanonicalPath();
        String path = new File(target).getCanonicalPath();
        return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }

    /**
     * Searches only the cached list from the last reload, using exact string equality. Returns
     * null before any reload or when nothing matches.
     */
    public RSKSWCertificate getCertBySubjectDn(String subjectDn) {
        for (int i = 0; i < count(); i++) {
            RSKSWCertificate cert = arrCert.get(i);
            if (cert.getSubjectDn().equals(subjectDn)) {
                return cert;
            }
        }
        return null;
    }

    /**
     * Adds a key for another authenticator mode. Allowed only in local bio or multi-authenticator
     * mode; any other mode returns -8076. Empty passwords give -8501 and an empty code gives
     * -8002. Returns 0 on success.
     */
    public int addMultiAuthnrKey(RSKSWCertificate cert, int certPwdMode, byte[] certPwd, int newCertPwdMode, byte[] newCertPwd, String code) throws Exception {
        if (!IS_BIOLOCAL_MODE(getCertPwdMode().getId()) && !IS_MULTIAUTHNR_MODE(getCertPwdMode().getId()))
            return -8076;

        if (certPwd == null || certPwd.length == 0
                || newCertPwd == null || newCertPwd.length == 0) {
            return -8501;
        }

        if (code == null || code.length() == 0)
            return -8002;

        if (IS_MULTIAUTHNR_MODE(getCertPwdMode().getId())) {
            String filePath = cert.getDirPath();

            // Switches the current mode to the source mode so that MULTI_AUTHNR_KEY_FILE names the
            // source key file. If that file is missing, -8009 is returned.
            setCertPwdModeMultiAuthnr(certPwdMode);
            if (!new File(filePath + "/" + MULTI_AUTHNR_KEY_FILE(getCertPwdMode().getId())).exists())
                return -8009;

            byte[] key = RSKSWUtils.readFile(filePath + "/" + MULTI_AUTHNR_KEY_FILE(getCertPwdMode().getId()));
            byte[] pwd = getPwd(cert, certPwd, certPwdMode);
            byte[] newPwd = getPwd(cert, newCertPwd, newCertPwdMode);
            // The source key is re-encrypted under the new password and written back to the file
            // name derived from the current mode. A null result from the re-encryption yields
            // -8501.
            byte[] newPrivate = new KSPkcs8Util().makeChangedBytePwdPrivateKey(key, pwd, newPwd);

            if (newPrivate == null)
                return -8501;

            RSKSWUtils.saveFileAppend(filePath + "/" + MULTI_AUTHNR_KEY_FILE(getCertPwdMode().getId()), newPrivate, false);
        } else if (IS_BIOLOCAL_MODE(getCertPwdMode().getId())) {
            byte[] pwd = getPwd(cert, certPwd, certPwdMode);
            byte[] newPwd = getPwd(cert, newCertPwd, newCertPwdMode);

            setCertPwdModeLocalBio(null);
            // The certificate builds the new key from its existing one. savePinBioKey then stores
            // it in app storage, with the e1 file named for newCertPwdMode.
            byte[] newPrivate = cert.addMultiAuthnrKey(certPwdMode, pwd, newCertPwdMode, newPwd, code);

            if (!savePinBioKey(cert.getCertData(), newPrivate, e1, newCertPwdMode))
                return -8051;
        } else {
            return -8076;
        }

        return 0;
    }

    /**
     * Removes one authenticator's key. Multi-authenticator mode deletes that mode's key file,
     * returning -8079 for mode 0 and -8078 when the file is absent. Local bio mode stores a key
     * without that entry and removes its e1 file. Returns 0 on success, or -8076 or -8051
     * otherwise.
     */
    public int delMultiAuthnrKey(RSKSWCertificate cert, int certPwdMode) throws Exception {
        if (!IS_BIOLOCAL_MODE(getCertPwdMode().getId()) && !IS_MULTIAUTHNR_MODE(getCertPwdMode().getId()))
            return -8076;

        if (IS_MULTIAUTHNR_MODE(getCertPwdMode().getId())) {
            if (certPwdMode == 0)
                return -8079;

            setCertPwdModeMultiAuthnr(certPwdMode);
            String deletePath = cert.getDirPath() + "/" + MULTI_AUTHNR_KEY_FILE(getCertPwdMode().getId());
            File f = new File(deletePath);
            if (!f.exists())
                return -8078;
            f.delete();
        } else if (IS_BIOLOCAL_MODE(getCertPwdMode().getId())) {
            setCertPwdModeLocalBio(null);
            byte[] newPrivate = cert.delMultiAuthnrKey(certPwdMode);
            // The saving mode is set to CERT_IN_APP here and is not put back afterwards.
            setCertSavingMode(CERT_IN_APP);
            if (!saveCert(cert.getCertData(), newPrivate))
                return -8051;

            File f = new File(cert.getE1Path(certPwdMode));
            if (f.exists())
                f.delete();
        } else {
            return -8076;
        }

        return 0;
    }

    /**
     * Lists the authenticator modes that have keys. Multi-authenticator mode scans the certificate
     * folder, local bio mode asks the certificate, and any other mode throws -8076.
     */
    public int[] oidListOfAuthnrKey(RSKSWCertificate cert) throws RSKSWException {
        if (!IS_BIOLOCAL_MODE(getCertPwdMode().getId()) && !IS_MULTIAUTHNR_MODE(getCertPwdMode().getId()))
            throw new RSKSWException(-8076);

        if (IS_MULTIAUTHNR_MODE(getCertPwdMode().getId())) {
            int[] retList = new int[4];
            int index = 0;

            File[] fileList = new File(cert.getDirPath()).listFiles();
            for (File f : fileList == null ? new File[0] : fileList) {
                // Every file whose name contains signPri.key is counted. Names matching the
                // finger, PIN and pattern key-file names are reported as 25858, 25865 and 25866.
                // Anything else, the plain signPri.key included, is reported as 0.
                if (f.getName().contains("signPri.key")) {
                    if (f.getName().contains(MULTI_AUTHNR_KEY_FILE(RSKSWConstCertPwdMode.MULTIAUTHNR_FINGER.getId())))
                        retList[index++] = 25858;
                    else if (f.getName().contains(MULTI_AUTHNR_KEY_FILE(RSKSWConstCertPwdMode.MULTIAUTHNR_PIN.getId())))
                        retList[index++] = 25865;
                    else if (f.getName().contains(MULTI_AUTHNR_KEY_FILE(RSKSWConstCertPwdMode.MULTIAUTHNR_PATTERN.getId())))
                        retList[index++] = 25866;
                    else retList[index++] = 0;
                }
            }

            // Trims the array to the number of entries found.
            int[] temp = new int[index];
            System.arraycopy(retList, 0, temp, 0, index);
            retList = temp;

            return retList;
        }

        setCertPwdModeLocalBio(null);
        return cert.getOidList();
    }

    /**
     * The base mode maps to signPri.key. Any other mode appends _rs and the hex distance from the
     * base id, e.g. a distance of 10 gives signPri.key_rsa.
     */
    public static String MULTI_AUTHNR_KEY_FILE(int certPwdMode) {
        if (certPwdMode == RSKSWConstCertPwdMode.MULTIAUTHNR.getId())
            return "signPri.key";
        else
            return String.format("signPri.key_rs%x", certPwdMode - RSKSWConstCertPwdMode.MULTIAUTHNR.getId());
    }

// PFX
    public byte[] pfxEncode(RSKSWCertificate cert, byte[] certPwd) throws RSKSWException {
        // Builds a PKCS#12 blob from the loaded pair, adding the km pair when km certificate data
        // exists; the km key data must then be present as well. The password is passed as given,
        // not through getPwd.
        KSPkcs12 objPKCS12 = new KSPkcs12();

        if (cert.getKmCertData() != null)
        {
            return objPKCS12.RSKSW_PKCS12_PFX_EncodeEx(cert.getCertData(), cert.getCertData().length,
                    cert.getKeyData(), cert.getKeyData().length,
                    cert.getKmCertData(), cert.getKmCertData().length,
                    cert.getKmKeyData(), cert.getKmKeyData().length,
                    certPwd, certPwd.length);
        } else {
            return objPKCS12.RSKSW_PKCS12_PFX_Encode(cert.getCertData(), cert.getCertData().length,
                    cert.getKeyData(), cert.getKeyData().length,
                    certPwd, certPwd.length);
        }
    }

    /**
     * Decodes and saves under the current saving mode.
     */
    public int pfxDecode(byte[] pfxData, byte[] certPwd, int option) throws RSKSWException {
        return pfxDecode(pfxData, certPwd, option, null);
    }

    /**
     * Decodes a PKCS#12 blob and returns a negative native result unchanged. Otherwise the pair is
     * saved under the current saving path, with km files when both are present, or to saveCertDir
     * through savePrivateCert, which drops km data. A failed save throws -8051 before reset runs.
     */
    public int pfxDecode(byte[] pfxData, byte[] certPwd, int option, String saveCertDir) throws RSKSWException {
        KSPkcs12 objPKCS12 = new KSPkcs12();
        int nRet = objPKCS12.RSKSW_PKCS12_PFX_DecodeEx(pfxData, pfxData.length, certPwd, certPwd.length, option);

        if (nRet < 0) {
            return nRet;
        } else {
            try {
                boolean bSaved;
                if (saveCertDir == null) {
                    if (objPKCS12.getKmCert() != null && objPKCS12.getKmKey() != null) {
                        bSaved = saveCert(objPKCS12.getCert(), objPKCS12.getPriKey(), objPKCS12.getKmCert(), objPKCS12.getKmKey());
                    } else {
                        bSaved = saveCert(objPKCS12.getCert(), objPKCS12.getPriKey());
                    }
                } else {
                    bSaved = savePrivateCert(objPKCS12.getCert(), objPKCS12.getPriKey(), saveCertDir);
                }
                if (!bSaved)
                    throw new RSKSWException(-8051);
            } catch (IOException e) {
                throw new RSKSWException(-8051);
            }

            // reset runs only after a successful save.
            objPKCS12.reset();
        }

        return nRet;
    }

}
