/*
 * Holds a large set of strings, flags, counters, byte arrays, a Uri and a GetCertList as a
 * serializable bean that other code fills through setters and reads through getters. Almost every
 * method only stores or returns one field. Two methods compute a value: getAuthToken chooses
 * between siteID and token by asking AFSiteIDManager.isDefault about this object, and
 * getSigningTimestampBytes turns signingTimestamp into bytes. No setter validates or copies its
 * argument, so nulls, -1 defaults and caller-owned arrays pass straight through.
 */
package com.selvetra.touchenappfree.model;

import android.net.Uri;

import com.selvetra.touchenappfree.util.AFSiteIDManager;
import com.dalleria.service.GetCertList;

import java.io.Serializable;

/**
 * With no serialVersionUID declared, Java serialization derives one from the class's shape, so
 * adding, removing or retyping members changes it, and reading a stream written by the older shape
 * throws InvalidClassException.
 */
public class AFSite implements Serializable {
    private String siteID;
    private String token;
    private String verifyMethod;
    /**
     * -1 is the never-set marker: getRoomNum returns -1 until setRoomNum runs, and no code here
     * rejects negative values passed later.
     */
    private int roomNum = -1;
    private String section;
    private String vaccine;
    /**
     * Uses the same -1 never-set default as roomNum; setPwdCount stores any int unchanged,
     * including 0 or negative counts.
     */
    private int pwdCount = -1;
    private String sslOpt;
    private String usimEventNotice;
    private String check;
    private String updateNotice;
    private String update;
    private String check1Notice;
    private String check2Notice;
    private String returnEncoding;
    private String plaintextEncoding;
    private String mimeType;
    private String callbackMethod;
    private String deviceID;
    private String signFile;
    private String dbKey;
    private String serverCert;
    private String issuer;
    private String dn;
    private String relayIP;
    private String reuseIndex;
    private String idn;
    private String serverTimezone;
    private String signingTimestamp;
    private String localAuthXml;
    private String oid;
    private String chromeServerUrl;
    private String localResXml;
    private String chromeServerTailUrl;
    private String chromeJsession;

    private boolean chromeProtocol = false;
    /**
     * No initializer, so hType starts at 0 rather than the -1 used for roomNum and pwdCount;
     * callers cannot tell an explicit 0 from never set.
     */
    private int hType;
    private boolean isAutoSign;
    /**
     * Boxed and transient, so this starts as null rather than false, and Java serialization skips
     * it; a deserialized copy holds null here whatever was set before.
     */
    private transient Boolean isAutoIndex;
    private boolean canLandscape;
    private GetCertList certListUsim;
    private boolean isLocalMode;
    private boolean isReuseIndex;

    private boolean isUsim;
    private String usimEvent;
    private String message;
    private boolean isClustering;

    private boolean isViewPlaintext;

    private Uri uri;


    private String urlImgIntro=null;
    private String urlImgTop;
    /**
     * These arrays are stored and returned by reference, never copied, so a caller that changes an
     * array after passing it in also changes what the matching getter later returns.
     */
    private byte []password;
    private byte []autoKey;
    private byte []autoCert;
    private byte []autoR;
    private byte []autoIndex;
    private String autoHtml;
    private String helpImport;
    private String helpExport;
    private String urlImgBackOn;

    private String urlImgBackOff;

    /**
     * Public field read and written directly with no accessor; it starts false and nothing in this
     * class ever changes it.
     */
    public boolean isUpdateRequired=false;

    private String cancelCallbackMethod;

    public void setCheck(String check) {
        this.check = check;
    }

    public void setUrlImgBackOn(String urlImgBackOn) {
        this.urlImgBackOn = urlImgBackOn;
    }


    public String getUpdateNotice() {
        return updateNotice;
    }

    public void setUrlImgTop(String urlImgTop) {
        this.urlImgTop = urlImgTop;
    }

    public void setPassword(byte[] password) {
        this.password = password;
    }


    public GetCertList getCertListUsim() {
        return certListUsim;
    }


    public String getCheck1Notice() {
        return check1Notice;
    }

    public void setCheck1Notice(String check1Notice) {
        this.check1Notice = check1Notice;
    }

    /**
     * Writes the same boolean as setReuseIndex(boolean); the string field reuseIndex, set through
     * setReuseIndex(String), is a separate value that this call leaves untouched.
     */
    public void setIsReuseIndex(boolean isReuseIndex) {
        this.isReuseIndex = isReuseIndex;
    }

    public boolean isReuseIndex() {
        return isReuseIndex;
    }





    public String getUrlImgBackOn() {
        return urlImgBackOn;
    }

    public String getUsimEvent() {
        return usimEvent;
    }

    /**
     * Keeps the given GetCertList instance itself, so later changes made through that object are
     * visible via getCertListUsim.
     */
    public void setCertListUsim(GetCertList certListUsim) {
        this.certListUsim = certListUsim;
    }

    public String getUrlImgIntro() {
        return urlImgIntro;
    }

    public void setUsimEventNotice(String usimEventNotice) {
        this.usimEventNotice = usimEventNotice;
    }

    public void setUrlImgIntro(String urlImgIntro) {
        this.urlImgIntro = urlImgIntro;
    }

    public String getUrlImgTop() {
        return urlImgTop;
    }

    public byte[] getPassword() {
        return password;
    }

    public String getUsimEventNotice() {
        return usimEventNotice;
    }

    public String getUrlImgBackOff() {
        return urlImgBackOff;
    }

    public void setUrlImgBackOff(String urlImgBackOff) {
        this.urlImgBackOff = urlImgBackOff;
    }

    public void setCheck2Notice(String check2Notice) {
        this.check2Notice = check2Notice;
    }

    public void setUsimEvent(String usimEvent) {
        this.usimEvent = usimEvent;
    }

    public String getCheck2Notice() {
        return check2Notice;
    }

    public String getCheck() {
        return check;
    }

    public void setUpdateNotice(String updateNotice) {
        this.updateNotice = updateNotice;
    }

    public void setSslOpt(String sslOpt) {
        this.sslOpt = sslOpt;
    }

    public void setAutoR(byte[] autoR) {
        this.autoR = autoR;
    }

    public void setRelayIP(String relayIP) {
        this.relayIP = relayIP;
    }

    public String getServerCert() {
        return serverCert;
    }


    public byte[] getAutoKey() {
        return autoKey;
    }

    public void setHelpImport(String helpImport) {
        this.helpImport = helpImport;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setPlaintextEncoding(String plaintextEncoding) {
        this.plaintextEncoding = plaintextEncoding;
    }

    public int getRoomNum() {
        return roomNum;
    }

    public Uri getUri() {
        return uri;
    }



    public void setAutoHtml(String autoHtml) {
        this.autoHtml = autoHtml;
    }

    public int getPwdCount() {
        return pwdCount;
    }

    public byte[] getAutoR() {
        return autoR;
    }

    public String getAutoHtml() {
        return autoHtml;
    }

    /**
     * Writes the string field reuseIndex, not the boolean isReuseIndex; the compiler picks this
     * overload or the boolean one purely from the argument's static type.
     */
    public void setReuseIndex(String reuseIndex) {
        this.reuseIndex = reuseIndex;
    }

    public byte[] getAutoIndex() {
        return autoIndex;
    }

    public void setAutoKey(byte[] autoKey) {
        this.autoKey = autoKey;
    }

    public void setIsAutoSign(boolean isAutoSign) {
        this.isAutoSign = isAutoSign;
    }

    public void setHelpExport(String helpExport) {
        this.helpExport = helpExport;
    }

    public String getIdn() {
        return idn;
    }

    public String getPlaintextEncoding() {
        return plaintextEncoding;
    }

    public String getSection() {
        return section;
    }

    public byte[] getAutoCert() {
        return autoCert;
    }

    public String getSiteID() {
        return siteID;
    }

    /**
     * Writes isUsim; the setter name drops the "is" prefix while the getter keeps it as isUsim().
     */
    public void setUsim(boolean usim) {
        isUsim = usim;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setServerCert(String serverCert) {
        this.serverCert = serverCert;
    }

    public String getRelayIP() {
        return relayIP;
    }

    public String getVaccine() {
        return vaccine;
    }

    public boolean isUsim() {
        return isUsim;
    }

    /**
     * Writes the byte-array field autoIndex; setAutoIndex(Boolean) writes the transient flag
     * instead. A bare null argument matches both overloads equally and will not compile, so
     * callers must cast it to one type.
     */
    public void setAutoIndex(byte[] autoIndex) {
        this.autoIndex = autoIndex;
    }

    public void setUpdate(String update) {
        this.update = update;
    }

    public String getVerifyMethod() {
        return verifyMethod;
    }


    public void setAutoCert(byte[] autoCert) {
        this.autoCert = autoCert;
    }

    public void setSiteID(String siteID) {
        this.siteID = siteID;
    }

    public void setVaccine(String vaccine) {
        this.vaccine = vaccine;
    }

    public String getHelpImport() {
        return helpImport;
    }

    public void setPwdCount(int pwdCount) {
        this.pwdCount = pwdCount;
    }



    public String getReuseIndex() {
        return reuseIndex;
    }

    public String getToken() {
        return token;
    }

    public boolean getIsAutoSign() {
        return isAutoSign;
    }

    public String getUpdate() {
        return update;
    }

    public String getSslOpt() {
        return sslOpt;
    }

    public void setRoomNum(int roomNum) {
        this.roomNum = roomNum;
    }

    public String getHelpExport() {
        return helpExport;
    }

    public void setIdn(String idn) {
        this.idn = idn;
    }

    public void setVerifyMethod(String verifyMethod) {
        this.verifyMethod = verifyMethod;
    }

    public String getCallbackMethod() {
        return callbackMethod;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public String getDn() {
        return dn;
    }

    public String getChromeServerTailUrl() {
        return chromeServerTailUrl;
    }

    public String getChromeJsession() {
        return chromeJsession;
    }

    public void setDbKey(String dbKey) {
        this.dbKey = dbKey;
    }

    public void setChromeProtocol(boolean chromeProtocol) {
        this.chromeProtocol = chromeProtocol;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public void setCancelCallbackMethod(String cancelCallbackMethod) {
        this.cancelCallbackMethod = cancelCallbackMethod;
    }

    /**
     * Returns siteID when AFSiteIDManager.isDefault reports true for this object and token
     * otherwise; either result is null if its field was never set. Example: with siteID "A" and
     * token "T", a default site yields "A" and any other yields "T".
     */
    public String getAuthToken() {
        return AFSiteIDManager.isDefault(this) ? getSiteID() : getToken();
    }

    public void setViewPlaintext(boolean viewPlaintext) {
        isViewPlaintext = viewPlaintext;
    }

    public void setChromeServerUrl(String chromeServerUrl) {
        this.chromeServerUrl = chromeServerUrl;
    }

    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }

    public void setChromeJsession(String chromeJsession) {
        this.chromeJsession = chromeJsession;
    }

    public void setClustering(boolean clustering) {
        isClustering = clustering;
    }

    public void setLocalResXml(String localResXml) {
        this.localResXml = localResXml;
    }

    public void setReturnEncoding(String returnEncoding) {
        this.returnEncoding = returnEncoding;
    }

    /**
     * Encodes with String.getBytes(), which uses the platform default charset, and builds a new
     * array on every call; an unset timestamp gives null and an empty string gives a zero-length
     * array.
     */
    public byte [] getSigningTimestampBytes() {
        if(signingTimestamp == null)
            return null;
        return signingTimestamp.getBytes();
    }

    public void setServerTimezone(String serverTimezone) {
        this.serverTimezone = serverTimezone;
    }

    public boolean isViewPlaintext() {
        return isViewPlaintext;
    }

    public String getSigningTimestamp() {
        return signingTimestamp;
    }

    public String getChromeServerUrl() {
        return chromeServerUrl;
    }

    public String getOid() {
        return oid;
    }

    public boolean isClustering() {
        return isClustering;
    }

    public String getDbKey() {
        return dbKey;
    }

    /**
     * Same effect as setIsReuseIndex, writing the boolean isReuseIndex; it does not touch the
     * string field reuseIndex.
     */
    public void setReuseIndex(boolean reuseIndex) {
        isReuseIndex = reuseIndex;
    }

    public String getReturnEncoding() {
        return returnEncoding;
    }

    public boolean isLocalMode() {
        return isLocalMode;
    }

    public String getServerTimezone() {
        return serverTimezone;
    }

    public void setChromeServerTailUrl(String chromeServerTailUrl) {
        this.chromeServerTailUrl = chromeServerTailUrl;
    }

    public void setDn(String dn) {
        this.dn = dn;
    }

    public String getSignFile() {
        return signFile;
    }

    public boolean isChromeProtocol() {
        return chromeProtocol;
    }

    public String getLocalResXml() {
        return localResXml;
    }

    public String getCancelCallbackMethod() {
        return cancelCallbackMethod;
    }

    public void setSigningTimestamp(String signingTimestamp) {
        this.signingTimestamp = signingTimestamp;
    }

    public void setLocalMode(boolean localMode) {
        isLocalMode = localMode;
    }

    public String getIssuer() {
        return issuer;
    }

    /**
     * Plain int setter with no range check; the value stays 0 until this runs.
     */
    public void sethType(int hType) {
        this.hType = hType;
    }

    public String getLocalAuthXml() {
        return localAuthXml;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public int gethType() {
        return hType;
    }

    public void setCanLandscape(boolean canLandscape) {
        this.canLandscape = canLandscape;
    }

    public void setSignFile(String signFile) {
        this.signFile = signFile;
    }

    public void setCallbackMethod(String callbackMethod) {
        this.callbackMethod = callbackMethod;
    }

    public void setLocalAuthXml(String localAuthXml) {
        this.localAuthXml = localAuthXml;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public boolean isCanLandscape() {
        return canLandscape;
    }

    /**
     * Stores the boxed value as is, so null is accepted and kept; because the field is transient,
     * whatever is set here is lost when the object is serialized and read back.
     */
    public void setAutoIndex(Boolean isAutoIndex) {
        this.isAutoIndex = isAutoIndex;
    }

    // Hidden-string decoder: decodes nothing and returns its input unchanged.
    public static String decode(String text) {
        return text;
    }
}
