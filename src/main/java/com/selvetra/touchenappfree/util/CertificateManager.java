/*
 * Stores and maintains certificates through the RSKSWCertManager singleton bound to
 * BaseApplication. The static methods either copy every raw certificate that has a key file into
 * storage and then set a flag in AppPrefs, or save one certificate and key, with the KM pair when
 * it is given. An instance wraps the RSKSWCertificate passed to its constructor. Its password
 * change and self-verification both act on that certificate and report failures as SignException
 * or RSKSWException.
 */
package com.selvetra.touchenappfree.util;

import android.os.Build;

import com.selvetra.touchenappfree.BaseApplication;
import com.selvetra.touchenappfree.ConstText;
import com.dalleria.ksw.RSKSWCertManager;
import com.dalleria.ksw.RSKSWCertificate;
import com.dalleria.ksw.RSKSWException;
import com.dalleria.ksw.RSKSWUtils;

import java.io.IOException;
import java.util.Arrays;

public class CertificateManager {

    RSKSWCertificate certificate;
    /**
     * Computed once when the class loads: 4 on API level 30 and above, 8 below. Only
     * saveCertificate reads it.
     */
    public static int SAVING_MODE = isAndroid11OrLater() ? 4 : 8;

    public static int saveAllCertificates() {
        int count = 0;
        RSKSWCertManager certManager = RSKSWCertManager.getInstance(BaseApplication.getInstance());
        // The bulk copy uses mode 4 on every SDK level, not SAVING_MODE, so below API 30 it stores
        // in a different mode from saveCertificate.
        certManager.setCertSavingMode(4);
        try {
            for (RSKSWCertificate cert : CertificateRepository.loadRawCertificates()) {
                if (cert.isKeyFileExist()) {
                    boolean saved = cert.getKmCertData() != null && cert.getKmKeyData() != null
                        ? certManager.saveCert(cert.getCertData(), cert.getKeyData(), cert.getKmCertData(), cert.getKmKeyData())
                        : certManager.saveCert(cert.getCertData(), cert.getKeyData());
                    if (saved) count++;
                }
            }
        } catch (RSKSWException | IOException e) {
            // A failure ends the loop, but certificates saved before it stay counted in the
            // returned total.
            e.printStackTrace();
        }
        // Set on every path, including after an exception or when nothing was saved.
        AppPrefs.setExtToIntCertCopied(true);
        return count;
    }



    public static void saveCertificate(byte[] certData, byte[] keyData, byte[] kmCertData, byte[] kmKeyData) throws IOException {
        RSKSWCertManager certManager = RSKSWCertManager.getInstance(BaseApplication.getInstance());
        certManager.setCertSavingMode(SAVING_MODE);
        if (kmCertData != null && kmKeyData != null) {
            certManager.saveCert(certData, keyData, kmCertData, kmKeyData);
        } else {
            certManager.saveCert(certData, keyData);
        }
    }

    /**
     * Checks run in a fixed order and the first failure throws: the current password is correct,
     * the new one differs from it, the confirmation matches, it has at least 10 bytes, no byte
     * repeats three times in a row, it passes the library policy, and finally the change succeeds.
     */
    public int changePassword2(byte[] oldPwd, byte[] newPwd, byte[] confirmPwd) throws SignException, RSKSWException {
        // The check runs on a clone that is overwritten with 1s on both outcomes, which leaves
        // oldPwd itself unchanged for the changePassword call below.
        byte[] checkPwd = oldPwd.clone();
        if (!RSKSWCertManager.getInstance(BaseApplication.getInstance()).checkPassword(certificate, checkPwd)) {
            Arrays.fill(checkPwd, (byte) 1);
            throw new SignException(AFSiteIDManager.decodeString(""));
        }
        Arrays.fill(checkPwd, (byte) 1);

        if (Arrays.equals(oldPwd, newPwd)) {
            throw new SignException(ConstText.decodeString(""));
        }
        if (!Arrays.equals(newPwd, confirmPwd)) {
            throw new SignException(AFSiteIDManager.decodeString(""));
        }

        int pwdLen = newPwd.length;
        if (pwdLen < 10) {
            throw new SignException(ConstText.decodeString(""));
        }

        // 연속 3 자 검사
        for (int i = 0; i < pwdLen - 2; i++) {
            // The bound pwdLen - 2 keeps i + 2 in range; bytes a,a,a,b fail at i = 0, while
            // a,a,b,b pass.
            if (newPwd[i] == newPwd[i + 1] && newPwd[i] == newPwd[i + 2]) {
                throw new SignException(AFSiteIDManager.decodeString(""));
            }
        }

        try {
            RSKSWUtils.isValidPassword(newPwd);
        } catch (RSKSWException e) {
            // Codes -8915 through -8911 share one fixed message; any other code is rethrown with
            // the library's own message.
            switch (e.errorCode) {
                case -8915:
                case -8914:
                case -8913:
                case -8912:
                case -8911:
                    throw new RSKSWException(ConstText.decodeString(""));
                default:
                    throw new RSKSWException(e.getMessage());
            }
        }

        int result = RSKSWCertManager.getInstance(BaseApplication.getInstance()).changePassword(certificate, oldPwd, newPwd);
        if (result == 0) {
            return result;
        } else {
            throw new SignException(new StringBuilder().insert(0, AFSiteIDManager.decodeString("")).append(result).append(ConstText.decodeString("")).toString());
        }
    }

    public CertificateManager(RSKSWCertificate cert) {
        certificate = cert;
    }

    /**
     * An empty password or empty data is rejected before the library call, and a null argument
     * throws NullPointerException from equals. Codes -8501 and -8504 each get their own message,
     * and any other nonzero code is embedded in a generic one.
     */
    public int verifySelf(String strPassword, String strData) throws SignException {
        if (strPassword.equals("")) {
            throw new SignException(AFSiteIDManager.decodeString(""));
        }
        if (strData.equals("")) {
            throw new SignException(ConstText.decodeString(""));
        }

        int result = RSKSWCertManager.getInstance(BaseApplication.getInstance()).selfVerify(certificate, strData.getBytes(), strPassword.getBytes());
        if (result == 0) {
            return result;
        } else if (result == -8501) {
            throw new SignException(AFSiteIDManager.decodeString(""));
        } else if (result == -8504) {
            throw new SignException(ConstText.decodeString(""));
        } else {
            throw new SignException(new StringBuilder().insert(0, AFSiteIDManager.decodeString("")).append(result).append(ConstText.decodeString("")).toString());
        }
    }

    public static boolean isAndroid11OrLater() {
        return Build.VERSION.SDK_INT >= 30;  // Android 11 이후 (30 이상)
    }
}
