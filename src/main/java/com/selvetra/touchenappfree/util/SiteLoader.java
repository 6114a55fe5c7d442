/*
 * Turns the launch URI and two server responses into the shared AFSite settings held by
 * BaseApplication, and adds device and app checks. parseSiteUri must run first. It validates query
 * parameters and fills in the site ID, section, local-mode flag and XML locations. loadSiteConfig
 * and checkSiteStatus then use those values to fetch XML through SslHttpClient. loadSiteConfig
 * stores tag values from its response, including the update flag that checkSiteStatus reads later.
 * Most failures come back as negative codes at the first failing step, so earlier setters may
 * already have changed the shared AFSite.
 */
package com.selvetra.touchenappfree.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.selvetra.touchenappfree.BaseApplication;
import com.selvetra.touchenappfree.StringTable;
import com.selvetra.touchenappfree.model.AFConf;
import com.selvetra.touchenappfree.model.AFSite;
import com.selvetra.touchenappfree.ui.PublicTopBar;
import com.dalleria.crypto.KSHex;
import com.dalleria.ksw.RSKSWException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class SiteLoader {

    /**
     * Reads the shared AFSite's URI and checks the required parameters in a fixed order. It
     * returns the first failing code, 0 when all pass, and -4102 if anything throws. Each value is
     * stored as soon as it passes, so a failing call can leave the site partly updated. Optional
     * parameters fall back to getQueryParam's third argument, which is null for most of them.
     */
    public int parseSiteUri() {
        try {
            AFSite siteConfig = BaseApplication.getInstance().getSite();
            Uri regUri = siteConfig.getUri();
            // The redirect parameter is required; without it the method returns -4001 before
            // anything on the site is changed.
            String redir = AppUtils.getQueryParam(regUri, StringTable.getString(""), null);
            if (redir == null) {
                return -4001;
            }

            // The redirect value has two parts: the first is the token that also yields the site
            // ID, the second is the section list. An empty first part returns -4002; a missing or
            // empty second part returns -4000.
            String[] redirs = redir.split(DebugLog.reverseString(""));

            if (redirs.length > 0 && !TextUtils.isEmpty(redirs[0])) {
            } else {
                return -4002;
            }

            // The whole first part is kept as the token. It is split again so its first piece can
            // become the site ID, but that piece is only checked after the section checks below.
            siteConfig.setToken(redirs[0]);

            String[] tokens = AppUtils.splitTokens(redirs[0], StringTable.getString(""));

            if (redirs.length > 1 && !TextUtils.isEmpty(redirs[1])) {
            } else {
                return -4000;
            }

            // Every section must be in ResultCodes.primaryKeys. When the extra parameter read next
            // is present, every section must also be in secondaryKeys. A single unknown entry
            // fails with -4101.
            List<String> sectionList = Arrays.asList(redirs[1].split(DebugLog.reverseString("")));

            if (!ResultCodes.primaryKeys.containsAll(sectionList)) {
                return -4101;
            }

            String encSectionRegex = AppUtils.getQueryParam(siteConfig.getUri(), StringTable.getString(""), null);
            if (encSectionRegex != null) {
                if (!ResultCodes.secondaryKeys.containsAll(sectionList)) {
                    return -4101;
                }
            }

            siteConfig.setSection(redirs[1]);

            // A missing or empty first token piece gives -4003, by which point the token and
            // section have already been stored.
            if (tokens.length > 0 && !TextUtils.isEmpty(tokens[0])) {
            } else {
                return -4003;
            }
            siteConfig.setSiteID(tokens[0]);

            // A missing message returns -4005, the same code used later for a missing sign file,
            // so the code alone does not tell the two apart.
            String msg = AppUtils.getQueryParam(regUri, DebugLog.reverseString(""), null);
            if (msg == null) {
                return -4005;
            }
            siteConfig.setMessage(msg);

            // The callback is required (-4004), while the cancel callback below falls back to a
            // supplied default instead.
            String cbUrl = AppUtils.getQueryParam(regUri, StringTable.getString(""), null);
            if (cbUrl == null) {
                return -4004;
            }
            siteConfig.setCallbackMethod(cbUrl);

            String exCbUrl = AppUtils.getQueryParam(regUri, DebugLog.reverseString(""), StringTable.getString(""));
            siteConfig.setCancelCallbackMethod(exCbUrl);

            String encoding = AppUtils.getQueryParam(regUri, DebugLog.reverseString(""), null);
            siteConfig.setReturnEncoding(encoding);

            // Reuse index, DN and device ID are stored trimmed, and only when present; DN is
            // URL-decoded first. An absent value leaves whatever the site already held.
            String reuse = AppUtils.getQueryParam(regUri, StringTable.getString(""), null);
            if (reuse != null) {
                siteConfig.setReuseIndex(reuse.trim());
            }

            String dn = AppUtils.getQueryParam(regUri, DebugLog.reverseString(""), null);
            if (dn != null) {
                siteConfig.setDn(URLDecoder.decode(dn).trim());
            }

            String deviceID = AppUtils.getQueryParam(regUri, StringTable.getString(""), null);
            if (deviceID != null) {
                siteConfig.setDeviceID(deviceID.trim());
            }

            // Presence alone turns the Chrome protocol flag on; its value is ignored, and nothing
            // in this method sets the flag back to false.
            String chromeProto = AppUtils.getQueryParam(regUri, DebugLog.reverseString(""), null);
            if (chromeProto != null) {
                siteConfig.setChromeProtocol(true);
            }

            String chromeServerUrl = AppUtils.getQueryParam(regUri, StringTable.getString(""), null);
            if (chromeServerUrl != null) {
                siteConfig.setChromeServerUrl(URLDecoder.decode(chromeServerUrl));
            }

            // A default is supplied, so URLDecoder.decode does not receive null here.
            String chromeTailUrl = AppUtils.getQueryParam(regUri, DebugLog.reverseString(""), StringTable.getString(""));
            siteConfig.setChromeServerTailUrl(URLDecoder.decode(chromeTailUrl));

            // Session, issuer and OID are stored even when null, which clears any earlier value.
            String chromeSession = AppUtils.getQueryParam(regUri, DebugLog.reverseString(""), null);
            siteConfig.setChromeJsession(chromeSession);

            String issuer = AppUtils.getQueryParam(regUri, StringTable.getString(""), null);
            siteConfig.setIssuer(issuer);

            String oid = AppUtils.getQueryParam(regUri, DebugLog.reverseString(""), null);
            siteConfig.setOid(oid);

            String clustering = AppUtils.getQueryParam(regUri, StringTable.getString(""), null);
            if (clustering != null) {
                siteConfig.setClustering(true);
            }

            // The default keeps viewPlaintext non-null, so equals can be called on it; the flag is
            // only ever set to true here.
            String viewPlaintext = AppUtils.getQueryParam(regUri, DebugLog.reverseString(""), StringTable.getString(""));
            if (viewPlaintext.equals(DebugLog.reverseString(""))) {
                siteConfig.setViewPlaintext(true);
            }

            String signFile = AppUtils.getQueryParam(regUri, StringTable.getString(""), "");
            siteConfig.setSignFile(signFile);

            String signTstamp = AppUtils.getQueryParam(regUri, DebugLog.reverseString(""), null);
            siteConfig.setSigningTimestamp(signTstamp);

            String serverCert = AppUtils.getQueryParam(regUri, StringTable.getString(""), "");
            siteConfig.setServerCert(serverCert);

            String idn = AppUtils.getQueryParam(regUri, DebugLog.reverseString(""), "");
            siteConfig.setIdn(idn);

            // These sections require a sign file
            if ((siteConfig.getSection().startsWith(StringTable.getString("")) || siteConfig.getSection().equals(DebugLog.reverseString("")))) {
                // This runs after setSignFile above, so it checks this URI's value; an empty or
                // absent sign file fails with -4005.
                if (!AppUtils.isNullOrEmpty(siteConfig.getSignFile())) {
                } else {
                    return -4005;
                }
            }

            // Local mode is chosen by a case-insensitive match. Both local XML locations must then
            // be present, or the call returns -4103, because loadSiteConfig and checkSiteStatus
            // read them instead of building server URLs.
            if (AppUtils.getQueryParam(regUri, StringTable.getString(""), "").equalsIgnoreCase(DebugLog.reverseString(""))) {
                siteConfig.setLocalMode(true);

                String localResXml = AppUtils.getQueryParam(regUri, StringTable.getString(""), null);
                siteConfig.setLocalResXml(localResXml);

                String localAuthXml = AppUtils.getQueryParam(regUri, DebugLog.reverseString(""), null);
                siteConfig.setLocalAuthXml(localAuthXml);

                if (siteConfig.getLocalResXml() != null && siteConfig.getLocalAuthXml() != null) {
                } else {
                    return -4103;
                }
            }

            // The non-null default keeps equals from meeting null; landscape is allowed only for
            // one exact value.
            String landscape = AppUtils.getQueryParam(regUri, StringTable.getString(""), DebugLog.reverseString(""));
            siteConfig.setCanLandscape(landscape.equals(StringTable.getString("")));

            String dbKey = AppUtils.getQueryParam(regUri, DebugLog.reverseString(""), "");
            siteConfig.setDbKey(dbKey);

        } catch (Exception e) {
            // Any exception during parsing, including runtime ones from the helpers, becomes
            // -4102, with earlier setters already applied.
            return -4102;
        }
        return 0;
    }

    /**
     * Writes the parameter into the bundle under metaName, using defVal when the parameter is
     * absent or empty. The key is always written, with a null value if defVal is null.
     */
    private void copyQueryParam(final Uri uri, final Bundle bundle, final String param, final String metaName, final String defVal) {
        String val = AppUtils.defaultIfEmpty(uri.getQueryParameter(param), null);
        bundle.putString(metaName, AppUtils.isNullOrEmpty(val) ? defVal : val);
    }

    /**
     * Fetches the site resource XML and copies tag values into the shared AFSite, returning 0 or
     * the first failure code. It needs parseSiteUri to have run, since it reads the local-mode
     * flag, the local location and the site ID set there. Site ID, relay IP and both help texts
     * are required. Other tags are stored as returned, possibly null, and two numeric ones fall
     * back to defaults.
     */
    public int loadSiteConfig() {
        AFSite siteConfig = BaseApplication.getInstance().getSite();
        byte[] result;

        try {

            SslHttpClient sslHttpClient = new SslHttpClient();

            if (siteConfig.isLocalMode()) {
                // Local mode passes its location as the first argument with an empty second. The
                // remote branch reverses this, leaving the first argument empty.
                result = sslHttpClient.sendRequest(siteConfig.getLocalResXml(), "");
            } else {
                String resXmlURL = StringTable.getString("") + siteConfig.getSiteID() + DebugLog.reverseString("");
                // The URL's bytes in the platform default charset are re-read under a named
                // charset. An unknown name throws UnsupportedEncodingException, which maps to
                // -4019.
                String resXmlEUCK = new String(resXmlURL.getBytes(), StringTable.getString(""));
                result = sslHttpClient.sendRequest("", resXmlEUCK);
            }
        } catch (CodedException e) {
            // Transport failures carry a numeric code in the exception message. It is combined
            // with -4062, which is passed first here, unlike the -4020 cases below where the
            // carried code comes first. A non-numeric message makes parseInt throw
            // NumberFormatException out of this method.
            return AppUtils.concatAsInt(-4062, Integer.parseInt(e.getMessage()));
        } catch (UnsupportedEncodingException e) {
            return -4019;
        }

        // A null result without an exception also fails, with plain -4062.
        if (result == null) {
            return -4062;
        }

        try {
            String tag = DebugLog.reverseString("");
            String value = AppUtils.parseXmlTag(result, tag);
            if (value != null) {
                // The site ID from the response replaces the one parsed from the URI, so
                // checkSiteStatus later uses the server's value.
                siteConfig.setSiteID(value);
            } else {
                return -4008;
            }
        } catch (SignException e) {
            // A SignException from parseXmlTag ends the load, merging its message code with -4020;
            // the same pattern repeats for each tag below.
            return AppUtils.concatAsInt(Integer.parseInt(e.getMessage()), -4020);
        }

        int pwdCount;
        try {
            String tag = StringTable.getString("");
            String value = AppUtils.parseXmlTag(result, tag);
            pwdCount = Integer.parseInt(value);
        } catch (Exception e) {
            // Integer.parseInt throws on null or non-numeric text, so a missing or malformed count
            // becomes -1 instead of failing the load.
            pwdCount = -1;
        }
        siteConfig.setPwdCount(pwdCount);

        int hType;
        try {
            String tag = DebugLog.reverseString("");
            String value = AppUtils.parseXmlTag(result, tag);
            hType = Integer.parseInt(value);
        } catch (Exception e) {
            // Same fallback as the count, but to 0.
            hType = 0;
        }
        siteConfig.sethType(hType);

        try {
            String tag = StringTable.getString("");
            String value = AppUtils.parseXmlTag(result, tag);
            if (value != null) {
                siteConfig.setRelayIP(value);
            } else {
                // A missing relay IP fails the load with -4009.
                return -4009;
            }
        } catch (SignException e) {
            return AppUtils.concatAsInt(Integer.parseInt(e.getMessage()), -4020);
        }

        try {
            // The four image URLs are optional; they are stored and handed to Glide to preload
            // into its cache ahead of display.
            String valIntro = AppUtils.parseXmlTag(result, DebugLog.reverseString(""));
            String valTop = AppUtils.parseXmlTag(result, StringTable.getString(""));
            String valBackOn = AppUtils.parseXmlTag(result, DebugLog.reverseString(""));
            String valBackOff = AppUtils.parseXmlTag(result, StringTable.getString(""));
            siteConfig.setUrlImgIntro(valIntro);
            siteConfig.setUrlImgTop(valTop);
            siteConfig.setUrlImgBackOn(valBackOn);
            siteConfig.setUrlImgBackOff(valBackOff);
            Glide.with(BaseApplication.getInstance()).load(valIntro).preload();
            Glide.with(BaseApplication.getInstance()).load(valTop).preload();
            Glide.with(BaseApplication.getInstance()).load(valBackOn).preload();
            Glide.with(BaseApplication.getInstance()).load(valBackOff).preload();
        } catch (SignException e) {
            return AppUtils.concatAsInt(Integer.parseInt(e.getMessage()), -4020);
        }

        try {
            String tag = DebugLog.reverseString("");
            String value = AppUtils.parseXmlTag(result, tag);
            siteConfig.setVaccine(value);
        } catch (SignException e) {
            return AppUtils.concatAsInt(Integer.parseInt(e.getMessage()), -4020);
        }

        try {
            String tag = StringTable.getString("");
            String value = AppUtils.parseXmlTag(result, tag);
            siteConfig.setVerifyMethod(value);
        } catch (SignException e) {
            return AppUtils.concatAsInt(Integer.parseInt(e.getMessage()), -4020);
        }

        try {
            String tag = StringTable.getString("");
            // The help text is parsed from a copy of the response changed by five regex
            // substitutions, not from the raw bytes; new String decodes with the platform default
            // charset. A missing value fails with -4015.
            String fixedResult = new String(result)
                    .replaceAll(DebugLog.reverseString(""), StringTable.getString(""))
                    .replaceAll(DebugLog.reverseString(""), StringTable.getString(""))
                    .replaceAll(DebugLog.reverseString(""), StringTable.getString(""))
                    .replaceAll(DebugLog.reverseString(""), StringTable.getString(""))
                    .replaceAll(DebugLog.reverseString(""), "");
            String value = AppUtils.parseXmlTag(fixedResult.getBytes(), tag);
            if (value != null) {
                siteConfig.setHelpImport(value);
            } else {
                return -4015;
            }
        } catch (SignException e) {
            return AppUtils.concatAsInt(Integer.parseInt(e.getMessage()), -4020);
        }

        try {
            String tag = StringTable.getString("");
            // Same rewrite as the import help; a missing value fails with -4016.
            String fixedResult = new String(result)
                    .replaceAll(DebugLog.reverseString(""), StringTable.getString(""))
                    .replaceAll(DebugLog.reverseString(""), StringTable.getString(""))
                    .replaceAll(DebugLog.reverseString(""), StringTable.getString(""))
                    .replaceAll(DebugLog.reverseString(""), StringTable.getString(""))
                    .replaceAll(DebugLog.reverseString(""), "");
            String value = AppUtils.parseXmlTag(fixedResult.getBytes(), tag);
            if (value != null) {
                siteConfig.setHelpExport(value);
            } else {
                return -4016;
            }
        } catch (SignException e) {
            return AppUtils.concatAsInt(Integer.parseInt(e.getMessage()), -4020);
        }

        try {
            String tag = DebugLog.reverseString("");
            String value = AppUtils.parseXmlTag(result, tag);
            // checkSiteStatus later compares this stored flag to decide whether to read the update
            // notice and version.
            siteConfig.setUpdate(value);
        } catch (SignException e) {
            return AppUtils.concatAsInt(Integer.parseInt(e.getMessage()), -4020);
        }

        try {
            String tag = StringTable.getString("");
            String value = AppUtils.parseXmlTag(result, tag);
            // The banner stays visible unless the tag holds one exact value; a missing tag (null)
            // keeps it visible. These flags are static on BaseApplication, so they apply app-wide.
            BaseApplication.siteUsimBannerVisible = value == null || !value.equals(DebugLog.reverseString(""));
        } catch (SignException e) {
            return AppUtils.concatAsInt(Integer.parseInt(e.getMessage()), -4020);
        }

        try {
            String tag = StringTable.getString("");
            String value = AppUtils.parseXmlTag(result, tag);
            BaseApplication.siteRMSBannerVisible = value == null || !value.equals(DebugLog.reverseString(""));
        } catch (SignException e) {
            return AppUtils.concatAsInt(Integer.parseInt(e.getMessage()), -4020);
        }

        try {
            String tag = StringTable.getString("");
            String value = AppUtils.parseXmlTag(result, tag);
            // Same rule as the banners, applied to the static expire-popup flag on PublicTopBar.
            PublicTopBar.viewExpirePopup = value == null || !value.equals(DebugLog.reverseString(""));
        } catch (SignException e) {
            return AppUtils.concatAsInt(Integer.parseInt(e.getMessage()), -4020);
        }

        try {
            String tag = StringTable.getString("");
            String value = AppUtils.parseXmlTag(result, tag);
            // Any other value, including null, falls back to UTF-8.
            if (value != null && value.equals(DebugLog.reverseString(""))) {
                siteConfig.setPlaintextEncoding(StringTable.getString(""));
            } else {
                siteConfig.setPlaintextEncoding("UTF-8");
            }
        } catch (SignException e) {
            return AppUtils.concatAsInt(Integer.parseInt(e.getMessage()), -4020);
        }

        try {
            String tag = DebugLog.reverseString("");
            String value = AppUtils.parseXmlTag(result, tag);
            // MIME type, SSL option and server timezone are stored exactly as returned, null
            // included.
            siteConfig.setMimeType(value);
        } catch (SignException e) {
            return AppUtils.concatAsInt(Integer.parseInt(e.getMessage()), -4020);
        }

        try {
            String tag = StringTable.getString("");
            String value = AppUtils.parseXmlTag(result, tag);
            siteConfig.setSslOpt(value);
        } catch (SignException e) {
            return AppUtils.concatAsInt(Integer.parseInt(e.getMessage()), -4020);
        }

        try {
            String tag = DebugLog.reverseString("");
            String value = AppUtils.parseXmlTag(result, tag);
            siteConfig.setServerTimezone(value);
        } catch (SignException e) {
            return AppUtils.concatAsInt(Integer.parseInt(e.getMessage()), -4020);
        }

        try {
            String tag = StringTable.getString("");
            // A null value or one of at most one character means no update is required; otherwise
            // isVersionOutdated decides. Any exception, such as non-numeric version text, is
            // swallowed and leaves isUpdateRequired at its earlier value, and the load still
            // returns 0.
            String latestVer = AppUtils.parseXmlTag(result, tag);
            if (latestVer != null && latestVer.length() > 1) {
                siteConfig.isUpdateRequired = isVersionOutdated(latestVer);
            } else {
                siteConfig.isUpdateRequired = false;
            }
        } catch (Exception e) {
        }

        return 0;
    }

    /**
     * Fetches the site's auth XML and turns it into a status. It gives -1 for no response or a
     * non-matching signature hash, and -4008 when a non-default site fails its tag check. It gives
     * -2 for an outdated version, -3 or -4 for the check and USIM event states, and 3 otherwise.
     * Transport and tag failures are thrown as SignException with a combined code. It depends on
     * loadSiteConfig for the site ID and update flag.
     */
    public int checkSiteStatus(Context context) throws SignException {
        int mCheck;
        AFSite siteConfig = BaseApplication.getInstance().getSite();

        byte[] result;
        try {
            SslHttpClient sslHttpClient = new SslHttpClient();

            if (siteConfig.isLocalMode()) {
                result = sslHttpClient.sendRequest(siteConfig.getLocalAuthXml(), "");
            } else {
                // The remote URL joins fixed pieces with the site ID, AppUtils.getDefaultValue()
                // and the auth token, without encoding any of them here.
                String authURL = DebugLog.reverseString("") + siteConfig.getSiteID() + StringTable.getString("") + AppUtils.getDefaultValue() + DebugLog.reverseString("") + siteConfig.getAuthToken() + StringTable.getString("");
                result = sslHttpClient.sendRequest("", authURL);
            }
        } catch (CodedException e) {
            // Here the carried code goes first and -4062 second, and the result is thrown rather
            // than returned, so callers must catch SignException.
            String errorCode = AppUtils.concatInts(Integer.parseInt(e.getMessage()), -4062);
            throw new SignException(errorCode);
        }

        if (result == null) {
            return -1;
        }

        try {
            // Only proceed when the app is signed with an accepted certificate
            String signHash = getSignatureHash(context);
            // A null hash, which getSignatureHash returns on any lookup failure, lands in the else
            // branch as -1.
            if (signHash != null && (signHash.equals(DebugLog.reverseString("")) || signHash.equals(StringTable.getString("")))) {
                // A site that is not the default must have a tag holding one exact value, or the
                // status is -4008.
                if (!AFSiteIDManager.isDefault(siteConfig) && !AppUtils.parseXmlTag(result, DebugLog.reverseString("")).equals(StringTable.getString(""))) {
                    return -4008;
                }
                siteConfig.setCheck(AppUtils.parseXmlTag(result, DebugLog.reverseString("")));
                siteConfig.setCheck1Notice(AppUtils.parseXmlTag(result, StringTable.getString("")));
                siteConfig.setCheck2Notice(AppUtils.parseXmlTag(result, DebugLog.reverseString("")));
                siteConfig.setUsimEvent(AppUtils.parseXmlTag(result, StringTable.getString("")));
                siteConfig.setUsimEventNotice(AppUtils.parseXmlTag(result, DebugLog.reverseString("")));
                // The update notice and latest version are read only when loadSiteConfig stored
                // the matching update flag. An outdated version returns -2 before the status is
                // worked out.
                if (siteConfig.getUpdate() != null && siteConfig.getUpdate().equals(StringTable.getString(""))) {
                    try {
                        siteConfig.setUpdateNotice(AppUtils.parseXmlTag(result, DebugLog.reverseString("")));
                    } catch (SignException e) {
                        // Unlike the rest of this method, a tag failure here is returned as a
                        // code, not thrown.
                        return AppUtils.concatAsInt(Integer.parseInt(e.getMessage()), -4020);
                    }

                    String latestVerNo = AppUtils.parseXmlTag(result, StringTable.getString(""));
                    if (latestVerNo != null && isVersionOutdated(latestVerNo)) {
                        return -2;
                    }
                }

                // Either of two check values gives -3, returned at once when the USIM event holds
                // a particular value; any other check value, or none, gives 3.
                if (siteConfig.getCheck() != null && (siteConfig.getCheck().equals(DebugLog.reverseString("")) || siteConfig.getCheck().equals(StringTable.getString("")))) {
                    mCheck = -3;
                    if (siteConfig.getUsimEvent() != null && siteConfig.getUsimEvent().equals(DebugLog.reverseString(""))) {
                        return -3;
                    }
                } else {
                    mCheck = 3;
                }

                // A matching USIM event overrides the status to -4, whether it was -3 or 3.
                if (siteConfig.getUsimEvent() != null && siteConfig.getUsimEvent().equals(StringTable.getString(""))) {
                    mCheck = -4;
                }
            } else {
                mCheck = -1;
            }
        } catch (SignException e) {
            // Tag failures from the outer block are thrown with the carried code first and -4020
            // second.
            String errorCode = AppUtils.concatInts(Integer.parseInt(e.getMessage()), -4020);
            throw new SignException(errorCode);
        }
        return mCheck;
    }

    /**
     * Maps each path to a File in the same order without touching the file system.
     */
    private File[] toFiles(String[] paths) {
        File[] files = new File[paths.length];
        for (int i = 0; i < paths.length; i++) {
            files[i] = new File(paths[i]);
        }
        return files;
    }

    /**
     * Returns true at the first entry that exists as a regular file; null entries and directories
     * do not count as found.
     */
    private boolean anyFileExists(File... files) {
        boolean found = true;
        for (File file : files) {
            if (file != null && file.exists() && file.isFile()) {
                return true;
            }
            found = false;
        }
        return found;
    }

    /**
     * Looks up the app's own UID and takes the first package sharing it. It parses that package's
     * first signature as an X.509 certificate and returns the lowercase hex of a digest of it. Any
     * failure along the way returns null rather than throwing, which checkSiteStatus treats as a
     * non-matching signature.
     */
    public static String getSignatureHash(Context context) {
        int uid;
        try {
            uid = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).uid;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }

        // getPackagesForUid can return null. With a shared UID several packages may be listed, and
        // only the first is used.
        String[] packages = context.getPackageManager().getPackagesForUid(uid);
        if (packages == null) {
            return null;
        }

        try {
            byte[] cert = context.getPackageManager().getPackageInfo(packages[0], PackageManager.GET_SIGNATURES).signatures[0].toByteArray();
            ByteArrayInputStream input = new ByteArrayInputStream(cert);

            CertificateFactory cf = CertificateFactory.getInstance(StringTable.getString(""));
            X509Certificate c = (X509Certificate) cf.generateCertificate(input);
            MessageDigest md = MessageDigest.getInstance(DebugLog.reverseString(""));
            // The digest covers the whole encoded certificate.
            byte[] publicKey = md.digest(c.getEncoded());
            return KSHex.encodeLower(publicKey);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Downloads JSON with a blocking OkHttp call, parses it with Gson into BaseApplication.conf
     * and preloads the two banner images. Every exception is swallowed and the method returns true
     * either way, so the caller cannot tell whether conf changed. On Android the blocking execute
     * call must run off the main thread.
     */
    public boolean fetchConfig() {
        try {
            String rootUrl = "";

            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(rootUrl)
                    .build();
            Response response = client.newCall(request).execute();

            ResponseBody body = response.body();
            // A null body leaves BaseApplication.conf as it was.
            if (body != null) {
                Gson gson = new GsonBuilder()
                        .create();
                BaseApplication.conf = gson.fromJson(body.string(), AFConf.class);
                Glide.with(BaseApplication.getInstance()).load(BaseApplication.conf.getRmsBanner()).preload();
                Glide.with(BaseApplication.getInstance()).load(BaseApplication.conf.getUsimBanner()).preload();
            }
        } catch (Exception ignored) {

        }
        return true;
    }

    // Rooted if the command can be run or any of the listed files exists
    public boolean detectRoot() {
        boolean found = false;

        String[] files = new String[]{
                DebugLog.reverseString(""),
                StringTable.getString(""),
                DebugLog.reverseString(""),
                StringTable.getString(""),
                DebugLog.reverseString(""),
                StringTable.getString("")
        };

        // A successful exec (no IOException) counts as rooted on its own; the file check runs only
        // when the command could not be started.
        try {
            Runtime.getRuntime().exec(DebugLog.reverseString(""));
            found = true;
        } catch (IOException e) {
            found = false;
        }

        if (!found) {
            found = anyFileExists(toFiles(files));
        }

        return found;
    }

    /**
     * Splits the version text and takes the second piece if there is one, otherwise the first, as
     * an integer; it is outdated when greater than 82. Example: pieces 1 and 90 give 90, and 82 <
     * 90 is true, while a single piece 80 gives false. Non-numeric text throws
     * NumberFormatException to the caller.
     */
    public boolean isVersionOutdated(final String latestVer) {
        String tmp[];

        tmp = latestVer.split(DebugLog.reverseString(""));
        int latestVerNo = Integer.parseInt(tmp[tmp.length > 1 ? 1 : 0]);
        return 82 < latestVerNo;
    }

    /**
     * Null input gives an empty string. Anything else goes through a new SeedTokenCodec's
     * validateToken with 5, and its RSKSWException reaches the caller.
     */
    public String processString(final String origString) throws RSKSWException {
        if (origString == null) {
            return "";
        }
        SeedTokenCodec converter = new SeedTokenCodec();
        return converter.validateToken(origString, 5);
    }

    // XORs characters from the end, alternating keys 0x77 and 0x57
    public static String decodeString(final String encString) {
        // For three characters, index 2 uses 0x77, index 1 uses 0x57 and index 0 uses 0x77 again.
        // So the key depends on distance from the end, not on index parity, and the output has the
        // input's length.
        char[] encChars = encString.toCharArray();
        char[] decChars = new char[encChars.length];

        int encCharsIdx = encChars.length - 1;
        int decCharsIdx = encChars.length - 1;

        while (encCharsIdx >= 0) {
            decChars[decCharsIdx--] = (char) (encChars[encCharsIdx--] ^ 0x77);

            // This stops an odd-length string after its leftmost character, which used 0x77.
            if (encCharsIdx < 0) break;

            decChars[decCharsIdx--] = (char) (encChars[encCharsIdx--] ^ 0x57);
        }
        return new String(decChars);
    }
}
