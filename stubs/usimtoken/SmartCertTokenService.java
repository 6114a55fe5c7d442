// Stand-in for the certificate service of the outside smart-certificate token app (vendor 2),
// which SmartCertAidl binds: the AIDL calls the app makes, answered from an in-memory UsimToken.
// Calls the app never makes are refused with GENERAL_ERROR or null.
package usimtoken;

import android.util.Base64;

import com.soltato.usim.smartcert3rd.SmartCertAidlService;
import com.soltato.usim.smartcert3rd.SmartCertBag;
import com.soltato.usim.smartcert3rd.SmartCertFilterType;
import com.soltato.usim.smartcert3rd.SmartCertInfoType;
import com.soltato.usim.smartcert3rd.SmartCertKeyPairAlg;
import com.soltato.usim.smartcert3rd.SmartCertResult;
import com.soltato.usim.smartcert3rd.SmartCertSignAlg;
import com.soltato.usim.smartcert3rd.SmartCertSignOption;
import com.soltato.usim.smartcert3rd.SmartCertSignType;

import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.security.auth.x500.X500Principal;

public class SmartCertTokenService extends SmartCertAidlService.Stub {
    private final UsimToken token;
    private SmartCertResult last = result(SmartCertResult.SUCCESS);
    private boolean loggedIn = false;

    public SmartCertTokenService(UsimToken token) {
        this.token = token;
    }

    private static SmartCertResult result(int code) {
        return new SmartCertResult("", code);
    }

    private SmartCertResult status(int code) {
        last = result(code);
        return last;
    }

    /** The room's certificate, or null with INVALID_PARAMETER when there is no such room. */
    private X509Certificate room(int index) {
        if (index < 0 || index >= token.count()) {
            status(SmartCertResult.INVALID_PARAMETER);
            return null;
        }
        status(SmartCertResult.SUCCESS);
        return token.cert(index);
    }

    /** Like room, but the PIN must have been given first. */
    private boolean open(int index) {
        if (!loggedIn) {
            status(SmartCertResult.SERVICE_NOT_LOGIN_READY);
            return false;
        }
        return room(index) != null;
    }

    /** RFC 2253 order with lowercase keys, as "cn=...,o=...". */
    private static String dn(X500Principal principal) {
        StringBuilder out = new StringBuilder();
        for (String part : principal.getName(X500Principal.RFC2253).split(",(?=[A-Za-z0-9.]+=)")) {
            int eq = part.indexOf('=');
            out.append(out.length() == 0 ? "" : ",").append(part.substring(0, eq).toLowerCase(Locale.US)).append(part.substring(eq));
        }
        return out.toString();
    }

    private static String date(Date date) {
        return new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US).format(date);
    }

    public SmartCertResult isServiceValid(boolean refresh, String name, String key, int version) {
        return status(name == null ? SmartCertResult.SERVICE_NOT_SUPPORTED_PACKAGE : SmartCertResult.SUCCESS);
    }

    public SmartCertResult getIsServiceValidState() {
        return last;
    }

    public SmartCertResult getResultCode() {
        return last;
    }

    public boolean isInitPin() {
        return false;
    }

    public int getUpdateState() {
        return 0;
    }

    public SmartCertResult login(byte[] pin) {
        if (token.retryCount() == 0) {
            return status(SmartCertResult.PASSWORD_PINCODE_LOCK_ERROR);
        }
        loggedIn = token.checkPin(pin);
        return status(loggedIn ? SmartCertResult.SUCCESS
                : token.retryCount() == 0 ? SmartCertResult.PASSWORD_PINCODE_LOCK_ERROR : SmartCertResult.PASSWORD_INCORRECT_PIN_NUMBER);
    }

    public void logout() {
        loggedIn = false;
        status(SmartCertResult.SUCCESS);
    }

    public int getRetryPinCount() {
        return token.retryCount();
    }

    public boolean isPinLocked() {
        return token.retryCount() == 0;
    }

    public int getMaxPinLen() {
        return 8;
    }

    public int getMinPinLen() {
        return 8;
    }

    public String getTokenInfo(SmartCertInfoType type) {
        status(SmartCertResult.SUCCESS);
        return type == SmartCertInfoType.INFO_USIM_ICCID ? token.iccid : null;
    }

    public int getCertCount(String filter) {
        status(SmartCertResult.SUCCESS);
        return token.count();
    }

    public byte[] getCertificate(int index, String filter) {
        X509Certificate cert = room(index);
        try {
            return cert == null ? null : cert.getEncoded();
        } catch (CertificateEncodingException e) {
            status(SmartCertResult.GENERAL_ERROR);
            return null;
        }
    }

    public String getSerialNumber(int index, String filter) {
        X509Certificate cert = room(index);
        return cert == null ? null : cert.getSerialNumber().toString(16);
    }

    public String getIssuerDN(int index, String filter) {
        X509Certificate cert = room(index);
        return cert == null ? null : dn(cert.getIssuerX500Principal());
    }

    public String getSubjectDN(int index, String filter) {
        X509Certificate cert = room(index);
        return cert == null ? null : dn(cert.getSubjectX500Principal());
    }

    public String getValidStartDate(int index, String filter) {
        X509Certificate cert = room(index);
        return cert == null ? null : date(cert.getNotBefore());
    }

    public String getExpiredDate(int index, String filter) {
        X509Certificate cert = room(index);
        return cert == null ? null : date(cert.getNotAfter());
    }

    public String getSubjectAltName(int index, String filter) {
        room(index);
        return null;
    }

    public byte[] getSignedData(int index, SmartCertSignType type, SmartCertSignOption option, byte[] data, String filter, String extra) {
        if (!open(index)) {
            return null;
        }
        try {
            return type == SmartCertSignType.SIGNATURE ? token.signPkcs1(index, data) : token.signPkcs7(index, data);
        } catch (Exception e) {
            status(SmartCertResult.GENERAL_ERROR);
            return null;
        }
    }

    public String getSignedDataBase64(int index, SmartCertSignType type, SmartCertSignOption option, byte[] data, String filter, String extra) {
        byte[] signed = getSignedData(index, type, option, data, filter, extra);
        return signed == null ? null : Base64.encodeToString(signed, Base64.NO_WRAP);
    }

    public byte[] getVIDRandom(int index, String filter) {
        return open(index) ? token.random(index) : null;
    }

    public String getVIDRandomBase64(int index, String filter) {
        byte[] random = getVIDRandom(index, filter);
        return random == null ? null : Base64.encodeToString(random, Base64.NO_WRAP);
    }

    public boolean verifyID(int index, byte[] random, String filter) {
        return open(index) && token.verifyRandom(index, random);
    }

    public SmartCertResult deleteCertAndPriKey(int index, String filter) {
        if (open(index)) {
            token.delete(index);
        }
        return last;
    }

    public int getMaxCertCount() {
        return 3;
    }

    // Not called by the app: refused.
    public String getCertificatePolicy(int index, boolean flag, String filter) { status(SmartCertResult.GENERAL_ERROR); return null; }
    public void setFilter(SmartCertFilterType type, String key, String value) { status(SmartCertResult.SUCCESS); }
    public void addUnSignedAttribute(String oid, byte[] value) { status(SmartCertResult.GENERAL_ERROR); }
    public byte[] addUnSignedAttributeWithSignedData(byte[] signedData) { status(SmartCertResult.GENERAL_ERROR); return null; }
    public String addUnSignedAttributeWithSignedDataBase64(String signedData) { status(SmartCertResult.GENERAL_ERROR); return null; }
    public SmartCertResult deleteSDMemoryCert(String path) { return status(SmartCertResult.GENERAL_ERROR); }
    public int findCertIndex(String subjectDN, String issuerDN, String serialNumber, String filter) { status(SmartCertResult.GENERAL_ERROR); return -1; }
    public byte[] genKeyPair(SmartCertKeyPairAlg alg) { status(SmartCertResult.SERVICE_NOT_SUPPORTED_KEYGEN); return null; }
    public String getDNAttributeValue(String dn, String attribute) { return null; }
    public String[] getDNAttributeValues(String dn, String attribute) { return null; }
    public String getLastExceptions() { return null; }
    public byte[] getPublicKey(byte[] keyData) { return null; }
    public int getRegisterSessionTimout() { return 0; }
    public String getRegisterURL() { return null; }
    public byte[] getSignature(byte[] keyData, SmartCertSignAlg alg, byte[] data) { status(SmartCertResult.GENERAL_ERROR); return null; }
    public String getUpdateURL() { return null; }
    public boolean possibleKeyGen() { return false; }
    public SmartCertBag readCertFromSD(String path) { status(SmartCertResult.GENERAL_ERROR); return null; }
    public void setOIDPolicy(String oid, String policy) { status(SmartCertResult.GENERAL_ERROR); }
    public SmartCertResult writeCertAndPriKey(byte[] certificate, byte[] privateKey, byte[] password, String filter) { return status(SmartCertResult.GENERAL_ERROR); }
    public SmartCertResult writeCertificate(byte[] certificate, byte[] extra, String filter) { return status(SmartCertResult.GENERAL_ERROR); }
}
