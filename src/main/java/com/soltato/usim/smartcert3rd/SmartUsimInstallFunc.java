/*
 * Checks whether a certificate app and a carrier-specific agent app are installed, starts their
 * installation, and asks a remote service about a service id. A carrier code of 0, 1, 2 or -1 from
 * getTelecom decides which agent to check or install and which entry of a downloaded app list to
 * use. The install paths first reset a shared static Handler through setServiceTimeOut. They then
 * set the static isAPKInstall flag, launch an activity and post message 0, which clears the flag
 * after InstallTimeOut. The service checks build a JSON body from the operator name, phone number
 * and id, send it over HTTPS with getResFromRestFull, and turn the reply's status into a
 * SmartCertResult code or a map. All literal text is built at run time by decode from the
 * encodedStrings table.
 */
package com.soltato.usim.smartcert3rd;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.soltato.usim.smartcert3rd.client.SmartCertAidl;
import com.soltato.usim.smartcert3rd.client.SmartCertInstalledListener;
import com.soltato.usim.smartcert3rd.client.SmartCertListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Hashtable;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance holds its own Context and listener. The timeout handler, the install flag and the
 * installed-listener are static, so every instance in the process shares them.
 */
public class SmartUsimInstallFunc {

    /**
     * decode rebuilds each of these string fields whenever an instance is constructed. They are
     * instance fields, so every new instance decodes them again.
     */
    private final String TAG = decode(-encodedStrings[384], -encodedStrings[384] | 0xd565, encodedStrings[471]);

    /** 설치 여부를 확인하는 앱 패키지명 */
    private final String UNION_Package =
                             decode(stringKey | 0x10f, 54629, encodedStrings[55] - 1);

    /** SKT SEIO 패키지명, 설치 요청용 패키지명, Class명 */
    private final String SKT_SEIO_AGENT = decode(1078, 54629, encodedStrings[471] + 1);
    private final String USIM_MOBILE_TOKEN_PACKAGENAME = decode(1041, 54629, encodedStrings[554]);
    private final String USIM_MOBILE_TOKEN_SETCLASS = decode(846, 54629, encodedStrings[228]);

    /** KT UFIN 패키지명 */
    private final String KT_UFIN_AGENT = decode(822, 54629, encodedStrings[554]);
    /**LGU USIM-Agent */
    private final String LGU_USIM_AGENT =
                           decode(699, 54629, encodedStrings[229]);
    /**USIM DOWN APP LIST params */
    private final String USIM_DOWN_APP_LIST =
                           decode(87, 54624, encodedStrings[388]);

    /**
     * These are the endpoint URLs for getResFromRestFull. isServiceVaild posts to Check_user and
     * isServiceState posts to Check_policy.
     */
    private final String Check_user = decode(594, 54624, encodedStrings[86]);

    private final String Check_policy =  decode(334, 54624, encodedStrings[5]);

    // default 240000 = 4 minute
    private int InstallTimeOut = 240000;

    private Context mContext;
    public SmartCertListener mUsimMobileListener;
    /**
     * It is set true whenever an install activity is launched. It is cleared either by the timeout
     * message or by the next setServiceTimeOut call. Because it is static, it reflects the latest
     * install started from any instance.
     */
    public static boolean isAPKInstall = false;
    /**
     * setServiceTimeOut creates it lazily, and every instance then reuses it. The install methods
     * post to it directly, so they rely on it already existing.
     */
    public static Handler mTimeOutHandler = null;
    /**
     * Every constructor reassigns it, so installSmartCert configures the listener object made by
     * the most recently built instance.
     */
    public static SmartCertInstalledListener scInstall = null;

    public SmartUsimInstallFunc(Context context,
            SmartCertListener usimMobileListener) {
        mContext = context;
        mUsimMobileListener = usimMobileListener;
        scInstall = new SmartCertInstalledListener();
    }

    /**
     * Returns versionName of the package named by UNION_Package. When that package is absent,
     * getPackageInfo throws and the method returns null. A null PackageInfo yields a decoded
     * default string instead.
     */
    public String getAppVersion() {
        String version = null;
        try {
            Log.d(TAG, decode(894, 54643, encodedStrings[55]));
            PackageInfo pInfo = mContext.getPackageManager()
                    .getPackageInfo(UNION_Package, 0);
            if(pInfo != null) {
                version = pInfo.versionName;
            } else {
                version = decode(stringKey | 0x1c, 54644, encodedStrings[0]);
            }
        } catch(Exception e) {
            version = null;
        }

        return version;
    }

    private SmartCertResult getSmartCertResult(String message, int code) {
        return new SmartCertResult(message, code);
    }

    /**
     * The returned map holds two entries, a status and a message, under the same two decoded keys
     * on every path. On a missing id, an empty or failed reply, or a JSON error, both entries get
     * the same decoded marker, and the marker differs for each case. Only JSONException is caught,
     * so anything thrown while reading the phone number or operator name reaches the caller.
     */
    public Map<String, Object> isServiceState(String service_id) {
        Map<String, Object> result = new Hashtable<String, Object>();
        try {
            // equalsIgnoreCase("") matches only the empty string, so an id made of spaces is still
            // sent to the server.
            if(service_id == null || service_id.equalsIgnoreCase("")) {
                result.put(decode(543, 54614, -encodedStrings[343]), decode(stringKey | 0x128, 54671, encodedStrings[31]));
                result.put(decode(stringKey | 0x30b, 54614, encodedStrings[471]), decode(stringKey | 0x128, 54671, encodedStrings[31]));
                return result;
            }

            String _phone = getPhoneNumber(mContext);
            String operator_name =
                    ((TelephonyManager) mContext.getApplicationContext()
                    .getSystemService(decode(303, 54616, encodedStrings[111])))
                    .getNetworkOperatorName();
            String requestResult = makeReqJsonMsg(operator_name, _phone, service_id);

            // The reply is null when the request failed and empty when the server sent no lines.
            // Both cases are handled alike below.
            String resultRes = getResFromRestFull(Check_policy, decode(stringKey | 0x31, 54643, encodedStrings[111]), requestResult);

            if(resultRes == null || resultRes.equalsIgnoreCase("")) {
                result.put(decode(543, 54614, -encodedStrings[343]), decode(879, 54676, encodedStrings[31]));
                result.put(decode(stringKey | 0x30b, 54614, encodedStrings[471]), decode(879, 54676, encodedStrings[31]));
            } else {
                // Replaces the error-free map with one holding the raw status and message fields
                // of the reply.
                result = parseResMsgAtSertvicePolicy(resultRes);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            result.put(decode(543, 54614, -encodedStrings[343]), decode(stringKey | 0x20f, 54671, encodedStrings[31]));
            result.put(decode(stringKey | 0x30b, 54614, encodedStrings[471]), decode(stringKey | 0x20f, 54671, encodedStrings[31]));
        }
        return result;
    }

    /**
     * The result starts as code 0, which is also returned when the reply's status equals the
     * decoded success value. Code 9001 means no id, 4002 an empty or failed reply, and 9999
     * malformed JSON. Every other code comes from user_sate.
     */
    public SmartCertResult isServiceVaild(String service_id) {
        SmartCertResult smartCertResult = getSmartCertResult(decode(1118, 5271, encodedStrings[431]),
                        0);

        try {
            if(service_id == null || service_id.equalsIgnoreCase("")) {
                return getSmartCertResult(decode(stringKey | 0x317, stringKey | 0xd04, -encodedStrings[25]),
                        9001);
            }

            String _phone = getPhoneNumber(mContext);
            String operator_name =
                    ((TelephonyManager) mContext.getApplicationContext()
                    .getSystemService(decode(303, 54616, encodedStrings[111])))
                    .getNetworkOperatorName();
            String requestResult = makeReqJsonMsg(operator_name,
                                          _phone, service_id);

            String resultRes = getResFromRestFull(Check_user,
                        decode(stringKey | 0x31, 54643, encodedStrings[111]), requestResult);

            if(resultRes == null || resultRes.equalsIgnoreCase("")) {
                smartCertResult = getSmartCertResult(
                        decode(stringKey | 0x35, 5292, -encodedStrings[25]), 4002);
            } else {
                smartCertResult = parseResMsg(resultRes);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            smartCertResult = getSmartCertResult(decode(654, 4220, encodedStrings[471] + 1),
                            9999);
        }
        return smartCertResult;
    }

    @Deprecated
    public SmartCertResult isServiceVaild() {
        return isServiceVaild(null);
    }

    /**
     * The status field may be a JSON string or a number. A number is turned into its decimal text,
     * for example 200 becomes "200", so one string comparison covers both forms. A missing status
     * or message field throws JSONException, which isServiceVaild turns into code 9999.
     */
    private SmartCertResult parseResMsg(String strRes) throws JSONException {
        SmartCertResult result = getSmartCertResult(decode(1118, 5271, encodedStrings[431]),
                     0);

        JSONObject jsonObject = new JSONObject(strRes);

        String _status = null;
        String _statusMessage = null;

        if (jsonObject.get(decode(543, 54614, -encodedStrings[343])) instanceof String) {
            _status = jsonObject.getString(decode(543, 54614, -encodedStrings[343]));
        } else {
            _status = Integer.toString(jsonObject.getInt(decode(543, 54614, -encodedStrings[343])));
        }

        _statusMessage = jsonObject.getString(decode(encodedStrings[162] - 1, 54614, -encodedStrings[18]));

        // Any status other than the decoded success value goes to user_sate. A match keeps the
        // code 0 result built above.
        if (!_status.equalsIgnoreCase(decode(144, 54680, encodedStrings[31]))) {
            result = user_sate(_status, _statusMessage);
        }
        return result;
    }

    // service policy parse json
    private Map<String, Object> parseResMsgAtSertvicePolicy(String strRes) throws JSONException {
        Map<String, Object> result = new Hashtable<String, Object>();
        JSONObject jsonObject = new JSONObject(strRes);

        String _status = null;
        String _statusMessage = null;

        if (jsonObject.get(decode(543, 54614, -encodedStrings[343])) instanceof String) {
            _status = jsonObject.getString(decode(543, 54614, -encodedStrings[343]));
        } else {
            _status = Integer.toString(jsonObject.getInt(decode(543, 54614, -encodedStrings[343])));
        }

        _statusMessage = jsonObject.getString(decode(encodedStrings[162] - 1, 54614, -encodedStrings[18]));
        result.put(decode(543, 54614, -encodedStrings[343]), _status);
        result.put(decode(stringKey | 0x30b, 54614, encodedStrings[471]), _statusMessage);

        return result;
    }

    /**
     * Maps a status text, compared case-insensitively, to a result code. The default is 3004 when
     * no status matches.
     */
    private SmartCertResult user_sate(String stateType, String message) {
        SmartCertResult smartCertResult = getSmartCertResult(
                decode(stringKey | 0x12b, 6216, encodedStrings[0]),
                3004);

        if (stateType.equalsIgnoreCase(decode(150, 54680, encodedStrings[31]))) {
            smartCertResult = getSmartCertResult(
                    decode(stringKey | 0x104, 5292, encodedStrings[471] + 1),
                    3001);
        } else if (stateType.equalsIgnoreCase(decode(135, 54680, encodedStrings[31]))) {
            smartCertResult = getSmartCertResult(decode(stringKey | 0x328, 3752, encodedStrings[904]),
                        3003);
        } else if (stateType.equalsIgnoreCase(decode(141, 54680, encodedStrings[31]))) {
            smartCertResult = getSmartCertResult(
                    message, 3002);
        } else if (stateType.equalsIgnoreCase(decode(encodedStrings[2] - 1, 54680, encodedStrings[31]))) {
            // Under this status the message field acts as a sub-code rather than display text. It
            // selects 1003, 3010, 3009, 3005, 3006, 3007, 3011, 49 or 3004, and an unmatched
            // sub-code keeps the default 3004.
            if (message.equalsIgnoreCase(decode(922, 54680, encodedStrings[31]))) {
                smartCertResult = getSmartCertResult(
                        decode(307, 3664, encodedStrings[49]),
                        1003);
            } else if (message.equalsIgnoreCase(decode(955, 54680, encodedStrings[31]))) {
                smartCertResult = getSmartCertResult(
                        decode(512, 3080, encodedStrings[229]),
                        3010);
            } else if (message.equalsIgnoreCase(decode(882, 54680, encodedStrings[31]))) {
                smartCertResult = getSmartCertResult(
                        decode(172, 3080, encodedStrings[1111]),
                        3009);
            } else if (message.equalsIgnoreCase(decode(918, 54680, encodedStrings[31]))) {
                smartCertResult = getSmartCertResult(
                        decode(958, 1043, encodedStrings[330]),
                        3005);
            } else if (message.equalsIgnoreCase(decode(147, 54680, encodedStrings[31]))) {
                smartCertResult = getSmartCertResult(
                        decode(552, 3660, encodedStrings[471]),
                        3006);
            } else if (message.equalsIgnoreCase(decode(153, 54680, encodedStrings[31]))) {
                smartCertResult = getSmartCertResult(
                        decode(565, 5288, encodedStrings[471] + 1),
                        3007);
            } else if (message.equalsIgnoreCase(decode(138, 54680, encodedStrings[31]))) {
                smartCertResult = getSmartCertResult(
                        decode(stringKey | 0x21c, stringKey | 0x1910, -encodedStrings[18]),
                        3011);
            } else if (message.equalsIgnoreCase(decode(272, 54680, encodedStrings[31]))) {
                smartCertResult = getSmartCertResult(
                        decode(156, 7756, encodedStrings[1111]),
                        49);
            } else if (message.equalsIgnoreCase(decode(-encodedStrings[238], 54680, encodedStrings[31]))) {
                smartCertResult = getSmartCertResult(
                        decode(stringKey | 0x12b, 6216, encodedStrings[0]),
                        3004);
            }
        } else if (stateType.equalsIgnoreCase(decode(1089, 54679, encodedStrings[31]))) {
            smartCertResult = getSmartCertResult(
                    decode(stringKey | 0x33f, encodedStrings[5], encodedStrings[5] | 0x30),
                    1001);
        } else if (stateType.equalsIgnoreCase(decode(1089, 54679, encodedStrings[31]))) {
            smartCertResult = getSmartCertResult(
                    decode(stringKey | 0x33f, encodedStrings[5], encodedStrings[5] | 0x30),
                    1001);
        } else if (stateType.equalsIgnoreCase(decode(576, 54671, encodedStrings[31]))) {
            // This status maps to the generic code 9999, which is also used for parse and launch
            // failures.
            smartCertResult = getSmartCertResult(
                        decode(1063, 1043, encodedStrings[1111]), 9999);
        }

        return smartCertResult;
    }

    /**
     * Builds the request body by concatenating decoded fragments around three values: the id, the
     * operator name and the phone number. The id is first extended with a decoded separator and
     * this app's package name, so the server receives the id together with the calling package.
     */
    private String makeReqJsonMsg(String operator_name, String phoneNumber, String service_id) {
        StringBuffer result = new StringBuffer();
        String pkg = mContext.getApplicationContext().getPackageName();
        service_id = service_id + decode(encodedStrings[251] - 1, 54604, encodedStrings[590]) + pkg;
        result.append(decode(stringKey - 5, 54605, -encodedStrings[44]) + service_id
                + decode(-encodedStrings[964], 54694, encodedStrings[431]));
        result.append(decode(stringKey + 5, 54694, -encodedStrings[18]) + operator_name
                + decode(-encodedStrings[964], 54694, encodedStrings[431]));
        result.append(decode(665, 54694, encodedStrings[904]) + phoneNumber
                + decode(171, 54694, encodedStrings[431]));

        return result.toString();
    }

    /**
     * Returns true only when the UNION_Package app and the agent for the current carrier code are
     * both present. Code -1 or any other value gives false. Because || short-circuits, the agent
     * is not looked up when the first app is missing.
     */
    public boolean isSmartCertInstalled() {
        int telecom = getTelecom(mContext);
        boolean isUnionPKI = false;
        isUnionPKI = isPackageInstalled(UNION_Package);

        switch(telecom) {
        case 0:
            if(isUnionPKI == false || isSEIOInstalled() == false) {
                isUnionPKI = false;
            }
            break;
        case 1:
            if(isUnionPKI == false || isMOCAInstalled() == false) {
                isUnionPKI = false;
            }
            break;
        case 2:
            if(isUnionPKI == false || isUSIMAGENTInstalled() == false) {
                isUnionPKI = false;
            }
            break;
        default:
            isUnionPKI = false;
            break;
        }
        return isUnionPKI;
    }

    /**
     * Branches on SmartCertAidl.isUpdateState. State 0 installs whatever is missing, 1 always
     * opens the main app's download, and 2 goes straight to the carrier agent; any other value
     * does nothing. Failures, including a missing download URL, reach the listener as code 9999. A
     * launch that succeeds reports nothing from this method.
     */
    public void installSmartCert() {
        try {
            String downloadUrl = null;
            // This must run first. It creates the shared handler that the install methods post to,
            // removes any pending timeout from an earlier install, and resets isAPKInstall.
            setServiceTimeOut();
            // Hands the listener and context to the shared installed-listener before any install
            // activity starts.
            scInstall.setUSimInstallCallback(mUsimMobileListener, mContext);
            int telecom = getTelecom(mContext);

            // State 2 never uses the download list, so the network fetch is skipped for it.
            if(SmartCertAidl.isUpdateState != 2) {
                downloadUrl = getApplicationURL(telecom);
            }

            // States 0 and 1 both need a URL. Without one, the listener gets code 9999 and nothing
            // is launched.
            if(SmartCertAidl.isUpdateState == 0) { // normal install
                if(downloadUrl == null) {
                    mUsimMobileListener.onSmartCertIntalled(
                            getSmartCertResult(decode(stringKey | 0x336, 54643, -encodedStrings[343]),
                                    9999));
                    return;
                }
                install_normal(mUsimMobileListener, telecom, downloadUrl);
                return;
            } else if(SmartCertAidl.isUpdateState == 1) { // force update
                if(downloadUrl == null) {
                    mUsimMobileListener.onSmartCertIntalled(
                            getSmartCertResult(decode(stringKey | 0x336, 54643, -encodedStrings[343]),
                                    9999));
                    return;
                }
                // Force update opens the main app's download even when that app and the agent are
                // already present.
                Install_SmartCert(downloadUrl);
                return;
            } else if(SmartCertAidl.isUpdateState == 2) { // agent install
                switch(telecom) {
                case 0:
                    install_SKT_SEIOAgent();
                    break;
                case 1:
                    install_KT_UFINAgent();
                    break;
                case 2:
                    install_LGU_USIMAgent();
                    break;
                }
                return;
            }
        } catch(Exception e) {
            e.printStackTrace();
            mUsimMobileListener.onSmartCertIntalled(getSmartCertResult(decode(654, 4220, encodedStrings[471] + 1), 9999));
        }
    }

    /**
     * Installs at most one app per call: the main app if it is missing, otherwise the carrier
     * agent if that is missing. When both are present, or the carrier code is -1, it returns
     * without notifying the listener.
     */
    private void install_normal(SmartCertListener usimMobileListener, int telecom, String downloadUrl) {
        try {
            boolean isUnionPKI = false;
            isUnionPKI = isPackageInstalled(UNION_Package);

            switch(telecom) {
            case 0:
                if(isUnionPKI == false) {
                    Install_SmartCert(downloadUrl);
                } else if(isSEIOInstalled() == false) {
                    install_SKT_SEIOAgent();
                } else {
                    return;
                }
                break;
            case 1:
                if(isUnionPKI == false) {
                    Install_SmartCert(downloadUrl);
                } else if(isMOCAInstalled() == false) {
                    install_KT_UFINAgent();
                } else {
                    return;
                }
                break;
            case 2:
                if(isUnionPKI == false) {
                    Install_SmartCert(downloadUrl);
                } else if(isUSIMAGENTInstalled() == false) {
                    install_LGU_USIMAgent();
                } else {
                    return;
                }
                break;
            }

        } catch(Exception e) {
            e.printStackTrace();
            usimMobileListener.onSmartCertIntalled(
                            getSmartCertResult(decode(654, 4220, encodedStrings[471] + 1), 9999));
        }
    }

    /**
     * Downloads the app list with 30-second timeouts and picks the carrier's entry. getList
     * returns null on failure, which makes APK_DownURL throw, so that and any other failure fall
     * back to a fixed decoded URL per carrier. Code -1 gives null on both paths.
     */
    private String getApplicationURL(int telecom) {
        String downLoadUrl = null;

        try {
            String apkList = getList(USIM_DOWN_APP_LIST, decode(stringKey | 0x31, 54643, encodedStrings[111]), 30000);
            downLoadUrl = APK_DownURL(telecom, apkList);
        } catch(Exception e) {
            if(telecom == 0) {
                downLoadUrl = decode(283, 54624, -encodedStrings[903]);
            }
            else if(telecom == 1) {
                downLoadUrl = decode(-encodedStrings[44], 54624, -encodedStrings[903]);
            }
            else if(telecom == 2) {
                downLoadUrl = decode(679, 54624, -encodedStrings[903]);
            } else {
                downLoadUrl = null;
            }
        }
        return downLoadUrl;
    }

    /**
     * The intent's data is set only when the URL contains one of two decoded markers, and the
     * second marker also adds a category. A URL matching neither launches the bare action with no
     * data.
     */
    private void Install_SmartCert(String downLoadUrl) throws Exception {
        // Message 0, posted below, clears the flag after InstallTimeOut milliseconds unless a
        // later setServiceTimeOut clears it first.
        isAPKInstall = true;
        Intent intent = new Intent(decode(1092, 54631, encodedStrings[55] - 1));

        Uri url = Uri.parse(downLoadUrl);

        if(downLoadUrl.toLowerCase().contains(decode(encodedStrings[10], 0xd560 & encodedStrings[10],
                    encodedStrings[67]).toLowerCase()) && downLoadUrl != null){
            intent.setData(url);
        } else if(downLoadUrl.toLowerCase().contains(decode(encodedStrings[130], 0xd553 | encodedStrings[130],
                    -encodedStrings[18]).toLowerCase()) && downLoadUrl != null) {
            intent.addCategory(decode(925, 54631, encodedStrings[118]));
            intent.setData(url);
        }

        mContext.startActivity(intent);
        // This posts to the shared static handler. If setServiceTimeOut left it null, this line
        // throws, and the calling install path reports code 9999.
        mTimeOutHandler.sendEmptyMessageDelayed(0, InstallTimeOut);
    }

    private boolean isSEIOInstalled() {
        return isPackageInstalled(SKT_SEIO_AGENT);
    }

    private boolean isMOCAInstalled() {
        return isPackageInstalled(KT_UFIN_AGENT);
    }

    private boolean isUSIMAGENTInstalled() {
        return isPackageInstalled(LGU_USIM_AGENT);
    }

    /**
     * Flag 128 is PackageManager.GET_META_DATA. The returned info is unused; only whether the
     * lookup succeeds matters. Any exception, such as an unknown package or a null argument
     * failing at trim, counts as not installed. The name is trimmed first, so surrounding spaces
     * do not affect the lookup.
     */
    public boolean isPackageInstalled(String pkg) {
        boolean result = false;
        try {
            ApplicationInfo app = mContext.getPackageManager().getPackageInfo(pkg.trim(),
                        128).applicationInfo;
            result = true;
        } catch(Exception e) {
            result = false;
        }
        return result;
    }

    /**
     * Launches the code-0 agent through an explicit component intent with a decoded action and two
     * extras. One extra is the byte array of a decoded string and the other is a string. Like the
     * other two agent installers, it resets the timeout before setting isAPKInstall, and this
     * order matters because setServiceTimeOut clears the flag.
     */
    public void install_SKT_SEIOAgent() {
        setServiceTimeOut();
        isAPKInstall = true;
        Intent intent = new Intent();
        intent.setClassName(USIM_MOBILE_TOKEN_PACKAGENAME
                , USIM_MOBILE_TOKEN_SETCLASS);

        intent.setAction(decode(531, 54661, encodedStrings[471]));
        // NEW_TASK lets the launch work from a Context that is not an Activity, such as the
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(decode(encodedStrings[190], 54629, encodedStrings[229]),
                decode(stringKey | 0x224, 54648, encodedStrings[26]).getBytes());
        intent.putExtra(decode(encodedStrings[251] - 1, 54629, encodedStrings[55] - 1),
                decode(encodedStrings[229], 54663, -encodedStrings[343]));
        mContext.startActivity(intent);
        mTimeOutHandler.sendEmptyMessageDelayed(0, InstallTimeOut);
    }

    /**
     * Opens a decoded URI in a new task, using the same decoded action as Install_SmartCert, and
     * then posts the timeout. The code-2 installer below follows the same steps with its own URI.
     */
    public void install_KT_UFINAgent() {
        setServiceTimeOut();
        isAPKInstall = true;
        Intent intent = new Intent(decode(1092, 54631, encodedStrings[55] - 1));
        Uri url = Uri.parse(decode(400, 54619, encodedStrings[200]));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(url);

        mContext.startActivity(intent);
        mTimeOutHandler.sendEmptyMessageDelayed(0, InstallTimeOut);
    }

    public void install_LGU_USIMAgent() {
        setServiceTimeOut();
        isAPKInstall = true;
        Intent intent = new Intent(decode(1092, 54631, encodedStrings[55] - 1));
        Uri url = Uri.parse(decode(783, 54619, encodedStrings[273]));

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(url);

        mContext.startActivity(intent);
        mTimeOutHandler.sendEmptyMessageDelayed(0, InstallTimeOut);
    }

    /**
     * Maps the network operator name to carrier code 0, 1 or 2 by case-insensitive substring
     * tests, checked in that order. A name matching several markers therefore gets the first code,
     * and code 1 accepts either of two markers. The device model is consulted only when no marker
     * matches.
     */
    public int getTelecom(Context ctx) {
        int result = -1;
        Context _ctx = ctx.getApplicationContext();

        TelephonyManager telephonyManager =
                (TelephonyManager) _ctx.getSystemService(decode(303, 54616, encodedStrings[111]));
        String provider = telephonyManager.getNetworkOperatorName();

        if (provider.toLowerCase().contains(decode(stringKey | 0x20e, 54645,
                            encodedStrings[431]).toLowerCase())){
            result = 0;
        } else if (provider.toLowerCase().contains(decode(921, 54653,
                            encodedStrings[431]).toLowerCase())
                || provider.toLowerCase().contains(decode(stringKey | 0x214, 54617,
                            encodedStrings[111]).toLowerCase())) {
            result = 1;
        } else if (provider.toLowerCase().contains(decode(1117, 54652,
                            encodedStrings[431]).toLowerCase())) {
            result = 2;
        } else {
            // fall back to the last character of the model name
            String USIM_Number = Build.MODEL;
            // Keeps only the last character. For a model name of length 8 this is substring(7, 8).
            USIM_Number = USIM_Number.substring(USIM_Number.length() - 1,
                                        USIM_Number.length());

            // Compares that character case-insensitively with three decoded values, one per
            // carrier code, in the same 0, 1, 2 order.
            if(USIM_Number.equalsIgnoreCase(decode(654, 54645, encodedStrings[590])))
                result = 0;
            else if(USIM_Number.equalsIgnoreCase(decode(565, 54653, encodedStrings[590])))
                result = 1;
            else if(USIM_Number.equalsIgnoreCase(decode(576, 54652, encodedStrings[590]))){
                result = 2;
            } else {
                // With -1, getApplicationURL returns null, so install states 0 and 1 report code
                // 9999, state 2 launches nothing, and isSmartCertInstalled returns false.
                result = -1;
            }
        }
        return result;
    }

    /**
     * Splits the list on a decoded separator and takes a fixed entry per carrier: entry 0 for code
     * 0, entry 3 for code 1 and entry 2 for code 2. Entries 0 and 2 lose their first four
     * characters, so a 10-character entry keeps its last 6. Entry 3 instead has a decoded
     * substring removed. Too few entries, or an entry shorter than four characters, throws, and
     * getApplicationURL then uses its fallback URL.
     */
    private String APK_DownURL(int telecom, String apkList) throws Exception {
        String result = null;
        String[] apkList_split = apkList.split(decode(-encodedStrings[384], 0xd5ae | -encodedStrings[384],
                encodedStrings[590]));

        switch(telecom) {
        case 0:
            result = apkList_split[0];
            result = result.substring(4, result.length());
            break;
        case 1:
            result = apkList_split[1 + 2];
            result = result.replace(decode(encodedStrings[1] + 1, 54643, encodedStrings[79]), "");
            break;
        case 2:
            result = apkList_split[2];
            result = result.substring(4, result.length());
            break;
        }
        return result;
    }

    /**
     * Reads the whole response body line by line into one string, ending every line with '\n'. It
     * returns null on any failure. The relaxed StrictMode policy stops a call on the main thread
     * from being rejected for network access, and it stays in force on that thread after the
     * method returns.
     */
    public String getList(String Url, String charSet, int TIMEOUT) {
        String temp = "";
        InputStream inputStream = null;
        try {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                      .permitAll().build();
            StrictMode.setThreadPolicy(policy);
            URL url = new URL(Url);
            URLConnection urlConnection = url.openConnection();

            // The same TIMEOUT, in milliseconds, bounds both connecting and each read.
            // getApplicationURL passes 30000.
            urlConnection.setConnectTimeout(TIMEOUT);
            urlConnection.setReadTimeout(TIMEOUT);

            inputStream = urlConnection.getInputStream();
            InputStreamReader reader = new InputStreamReader(inputStream, charSet);
            BufferedReader bReader = new BufferedReader(reader);

            String tempLine = null;
            while ((tempLine = bReader.readLine()) != null) {
                temp += tempLine + '\n';
            }

            bReader.close();
            return temp;
        } catch(Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends requestVal as the body over the connection from ssl_connect. It returns the reply text
     * with each line followed by the decoded separator that APK_DownURL also splits on. Any
     * exception gives null, including an HTTP error status, which makes getInputStream throw. A
     * body with no lines gives an empty string.
     */
    public static String getResFromRestFull(String requestUrl, String charSet,
                                                 String requestVal) {
        String result = "";

        BufferedReader reader = null;
        HttpsURLConnection conn = null;

        try {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
            StrictMode.setThreadPolicy(policy);

            conn = ssl_connect(requestUrl);
            conn.setInstanceFollowRedirects(true);
            conn.setRequestMethod(decode(encodedStrings[43], 54648, encodedStrings[31]));

            // The writer uses the platform default charset, UTF-8 on Android, while the reply is
            // read with charSet. Reading the input stream afterwards completes the request.
            OutputStreamWriter postOutput = new OutputStreamWriter(conn.getOutputStream());
            postOutput.write(requestVal);
            postOutput.flush();

            InputStream inputStream = conn.getInputStream();
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream,
                                                 charSet);
            reader = new BufferedReader(inputStreamReader);
            String tempLine = null;

            while ((tempLine = reader.readLine()) != null) {
                String tempStr = tempLine;
                result += tempStr + decode(-encodedStrings[384], 0xd5ae | -encodedStrings[384], encodedStrings[590]);
            }

        } catch(Exception e) {
            e.printStackTrace();
            return null;
        }finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // disconnect runs on every path, after the reader has been closed.
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }

    /**
     * Opens the connection without connecting yet. It sets a 15-second connect timeout and a
     * 30-second read timeout, enables both input and output for a request body, and adds three
     * decoded request headers. The cast requires an https URL; any other scheme fails with
     * ClassCastException.
     */
    public static HttpsURLConnection ssl_connect(String serverUrl) throws IOException {
        URL url = new URL(serverUrl);
        HttpsURLConnection conn = null;

        conn = (HttpsURLConnection) url.openConnection();

        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        conn.setDoOutput(true);
        conn.setDoInput(true);
        conn.setRequestProperty(decode(772, 54661, encodedStrings[471] + 1),
                                      decode(stringKey | 0xd, 54631, encodedStrings[1111]));
        conn.setRequestProperty(decode(442, 54619, -encodedStrings[44]),
                                decode(262, 54651, -encodedStrings[44]));
        conn.setRequestProperty(decode(885, 54661, -encodedStrings[343]),
                decode(-encodedStrings[250], 54629, encodedStrings[111]));

        try {
            // default trust managers validate the server certificate
            SSLContext sc = SSLContext.getInstance(decode(stringKey | 0x212, 54644, -encodedStrings[1117]));
            // Null key managers and a null SecureRandom also select the platform defaults. If the
            // protocol is unavailable or init fails, the error is printed and the connection keeps
            // its default socket factory.
            sc.init(null, null, null);

            conn.setSSLSocketFactory(sc.getSocketFactory());

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }

        return conn;
    }

    /**
     * getLine1Number may return null, which is passed on unchanged. Otherwise every occurrence of
     * one decoded prefix is replaced with another decoded string.
     */
    private String getPhoneNumber(Context context) {
        TelephonyManager tMgr = (TelephonyManager)context.getSystemService(
                decode(303, 54616, encodedStrings[111]));
        String _phone = tMgr.getLine1Number();

        if(_phone != null) {
            if(_phone.contains(decode(844, 54685, -encodedStrings[1117]))){
                _phone = _phone.replace(decode(844, 54685, -encodedStrings[1117]),
                        decode(303, 54680, encodedStrings[590]));
            }
        }
        return _phone;
    }

    /**
     * Creates the shared handler on first use, then removes any pending message 0 and resets
     * isAPKInstall. This keeps an earlier install's timeout from firing during the next one.
     */
    private void setServiceTimeOut() {
        if(mTimeOutHandler == null) {
            try {
                setHandler();
            } catch(Exception e)  {
                // setHandler falls back to the main looper, so a thread without a looper no
                // longer fails here. If a failure's message matches, a looper is prepared for this
                // thread and creation is retried. Any other failure returns early, leaving
                // mTimeOutHandler null and isAPKInstall unchanged.
                if(e.getMessage().contains(decode(579, 54652, encodedStrings[1111]))) {
                    Looper.prepare();
                    setHandler();
                } else {
                    return;
                }
            }
        }

        mTimeOutHandler.removeMessages(0);
        isAPKInstall = false;
    }

    private void setHandler() {
        // The handler binds to the looper of the thread running this code, so the timeout is
        // delivered on that thread; a thread without a looper uses the main looper instead.
        mTimeOutHandler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // message 0: install timeout
                if(msg.what == 0) {
                    isAPKInstall = false;
                }
            }
        };
    }

    /**
     * The field is non-final and shared. Many decode arguments are computed from it: stringKey |
     * 0x10f, for example, is 463 for the value 192. Changing it therefore changes every string
     * built that way.
     */
    private static int stringKey = 192;

    // Builds a string from encodedStrings: start char is 54728 - n, each next char adds the following delta.
    private static String decode(int offset, int n, int len) {
        int index = offset + 4;
        char[] chars = new char[67 - len];
        int value = 54728 - n;
        short[] string = encodedStrings;
        int i = 0;
        if (string == null) {
            value += chars.length - 1;
        }
        do {
            chars[i] = (char)value;
            // The loop breaks before reading the next delta, so exactly 66 - len deltas are
            // consumed.
            if (i++ == chars.length - 1) { break; }
            value += string[++index];
        } while (true);
        // Interning makes equal results share one String instance.
        return new String(chars).intern();
    }

    /**
     * Delta table read by decode. Each call walks one contiguous slice, so editing, inserting or
     * removing any entry changes every string whose slice covers that position.
     */
    private static final short[] encodedStrings = {
        45, 78, 77, 116, 12, 0, -4, -54, -11, 0, -1, 4, 1, -12, 17,
        -7, -6, 15, -58, -11, 0, 26, -12, 17, 2, -49, 34, 13, 2, -21,
        -44, 63, -14, 12, -2, -63, 69, -8, 9, -70, 69, -8, -10, 5,
        -56, 21, 12, -3, -30, 39, -3, -9, -17, 0, 0, 42, -42, 0, 0,
        4, -4, 12, 0, -4, -54, -11, 0, 60, -61, 69, -6, -12, 17, 2,
        -17, 2, 13, 2, -70, 61, 7, 0, 0, 4, -7, -5, 6, -1, -20, 0, 4
        , 5, 12, 0, -4, -54, -11, 0, 68, -6, -12, 17, 2, -17, 2, 13,
        2, -70, 61, 7, -67, 62, 2, -13, 7, 3, -7, -54, 36, 26, -12,
        17, 2, -49, 34, 13, 2, -21, -27, 43, 8, -9, -2, 3, -14, 3,
        -54, 70, 4, -4, 0, 0, 2, 0, 4, 2, 0, 0, 3, 0, 0, 0, 0, 4, 0, 0,
        0, 1, 0, 4, 1, 3756, 276, -3808, 18372, -21536, 7045, 3567,
        -4088, 15012, -10952, -8900, 19852, -16244, 1533, 231, 91,
        -752, 3720, -2968, 13920, -15062, -4790, 19852, -19768, 1768,
        -2976, 20976, -14491, -5309, 28, 19786, -89, 81, -10, 11,
        -15, 4, -5, -66, 24, -24, 82, -15, 7, -9, 12, -77, 24, -24,
        15, 0, -4, -3, -6, -2, 19, -11, 6, -1, -63, 59, 9, -4, -1,
        20, -3, -69, 33, 47, 0, -80, 73, 10, -83, 78, 1, 5, -84, 69,
        19, -5, -10, 11, -15, -1, -1, -14, -25, 11, -728, 1120, -392,
        -1176, 17308, -14896, -6464, 6432, 14928, -15676, 4164, 560,
        -3928, -843, -4077, 28, 19786, 34, -13, 7, 3, -7, -17, 27,
        -4, -6, 9, 0, 6, -5, -13, 14, 2, -9, 8, -39, 38, -12, 12, 0,
        -4, -54, -11, 0, 68, -69, 69, -6, -12, 17, 2, -17, 2, 13, 2,
        -70, 61, 7, -8, 7, -1, -9, 549, -2177, 16132, -17412, -3603,
        21015, -20976, 1141, 5279, 14556, -13920, -752, 3720, -2968,
        13920, -15062, -4790, 19852, 53, -2, -10, 4, -45, -14491,
        -5309, 28, 19786, 12, 0, -4, 3, -57, -11, 0, 72, 0, 0, -73,
        69, -6, -12, 17, 2, -17, 2, 13, 2, -70, 53, 12, -65, 61, 7,
        -56, -9, -1, 4, 0, -1, -4, 67, -13, 14, 1, -14, 15, -9, -61,
        67, -13, 12, 4, -16, 14, 1, -33, 18, 13, 4, -13, -6, 2, -18,
        33, -19, 19, -15, -21, 31, -3, -3, -6, 22, -12, 17, -7, -6,
        15, -58, -11, 0, 53, 1, 15, -19, 8, 3, 7, -52, 42, -5, -39,
        38, 12, -2, -63, 61, 9, -70, 65, -3, 0, -7, 3, 13, -2, -10,
        4, 0, -12, 13, -13, 6, -2, 13, 2, -13, 7, 3, -7, 15, -5, -4,
        -6, 9, -728, 1120, 15740, -17448, -4088, 7045, 11, -11, -5309,
        28, 19786, 12, -2, -63, 54, 14, -13, -4, 12, 6, -14, -2, 18,
        -3, -9, 11, 5, -75, 69, -8, 9, -70, 71, -2, -10, 4, -9, 0, 1,
        -4480, 21536, -16132, -728, 1120, 15740, -21536, 7045, 14491,
        -10944, 10944, -15880, 15880, -14938, -4914, 19852, -11312,
        -3179, -5309, 28, 19786, -752, 3720, -2968, 13920, -15062,
        -4790, 19852, 53, -2, -10, 4, -45, -17784, -1840, 19624,
        -14491, -5309, 28, 19786, 12, -3, 0, -11, 1, 29, -30, 2, 17,
        -11, 6, -1, -13, 14, 2, -9, 8, -49, 44, -11, 1, -1184, 1337,
        427, 13920, -19768, 1768, -2976, 20976, -14491, -5309, 28,
        19786, 10, -920, 5736, 11312, -21536, 7045, 11, 14480, -14491,
        -5309, 28, 19786, -9, 0, 0, 35, 0, 1, -11, 13, -68, 66, 2,
        -13, 11, -15, 17, -13, -61, 1, 12, 0, -4, 3, -57, -11, 0, 72,
        0, 0, -73, 69, -6, -12, 17, 2, -17, 2, 13, 2, -70, 53, 12,
        -65, 61, 7, -56, -9, -1, 4, 0, -1, -4, 67, -13, 14, 1, -14,
        15, -9, -61, 67, -13, 12, 4, -16, 14, 1, -33, 18, 13, 4, -13,
        -6, 2, -18, 33, -19, 19, -15, -820, 15880, -14938, -4914,
        19852, -14844, -3276, 3629, -5309, 28, 19786, 78, -8, 7, -1,
        -9, 9, 7, -8, -11, 3, 13, -80, 24, -24, 12, 0, -4, -54, -11,
        0, 61, -62, 69, -6, -12, 17, 2, -17, 2, 13, 2, -70, 61, 7,
        12, -2, -63, 62, -5, 14, -5, -4, 9, -2, -69, 70, -1, -6, 3,
        2, -3, 9, 1, -8, 0, 0, 0, -8, 7, -3, 0, -7, 3, 9, 3, 4, -14,
        1337, -4077, 5708, 14480, -14491, -5309, 28, 19786, 2, -3,
        -11, 17, -18, 17, 11, -9, -13, -4, 18, -40, 1, 0, 0, 0, 3, 6,
        -2, 2, -9, 2, -3, 1, -1, 33, -15, 24, -12, -8, 9, 6, 44, -1,
        6, -15, 9, 6, -71, 39, 37, -9, -11, -12, 17, -7, -6, 15, -58,
        -11, 0, 53, 1, 15, -19, 8, 3, 7, -52, 42, -5, -39, 38, 12,
        -2, -63, 62, -5, 14, -5, -4, 9, -2, -69, 70, -1, -6, 3, 2,
        -3, 9, 1, 12, -2, -63, 61, 9, -70, 65, -3, 0, -7, 3, 13, -2,
        -10, 4, 0, -12, 13, -13, 6, -2, 13, 13, -6, 12, -2, -63, 69,
        -8, 9, -70, 69, -8, -10, 5, -56, 19, -17, 0, 0, 42, -42, 0,
        0, 4, -4, -2, 19, -17, 0, 0, 42, -42, 0, 0, 4, -4, -4, 0, 2,
        0, 4, -2, 44, -1, 0, -9, -2, 17, -11, 6, -1, -7, -5, 6, -1,
        -46, 52, 17, 7, -7, -2, 12, -2, -77, 33, 47, 0, -4, -3, -6,
        -2, 19, -11, 6, -1, 0, 4, -1, 9, 0, 4, -4, 13, -10, 14, -3,
        -6, -5, -54, 59, 5, 6, -15, 9, 6, -70, 53, -2, 19, -15, 2, 8,
        3, 7, -75, 22, 1, 1, -5, 20, -9, 8, 0, 4, -3, -3797, -564,
        16244, -21536, 7045, 11, -7056, 21536, -15068, -4715, -17,
        28, 19786, -13, 14, 2, -9, 8, -39, 24, 14, 0, -18, 6, -2,
        -5400, 19764, -14504, 24, -7038, 7010, 14508, -14836, -2584,
        -672, 4172, 13920, -15062, -661, -4077, 28, 19786, -1652,
        16244, -16132, -728, 1120, 15740, -21536, 7045, 11, 14480,
        -14491, -5309, 28, 19786, -3, -6, -14552, 14508, -14938, -785,
        -4077, 28, 19786, -10696, 2072, 5544, 13920, -15062, 502,
        14560, -14956, 3928, -7008, 5460, -1932, -1564, 16072, -14491,
        -5309, 28, 19786, 12, -2, -63, 69, -8, 9, -70, 69, -8, -10,
        5, -56, 19, -17, 0, 0, 42, -42, 0, 0, 4, -4, -3797, -564,
        16244, -14256, 3612, 10644, -15676, 4164, 11512, -10952, -3928,
        -843, -4077, 28, 19786, 12, -2, -63, 69, -8, 5, -66, 69, -14,
        4, 6, -1, 0, 1, 13, -10, 14, -3, -6, -5, -54, 59, 5, 6, -15,
        9, 6, -70, 51, 2, 17, -11, 6, -1, -64, 40, -13, -4, 18, -5,
        -5180, 12, -2, -63, 69, -8, 9, -70, 69, -8, -10, 5, -56, 21,
        12, -3, -30, 36, -13, 12, 4, -16, 14, 1, -15, 13
    };

}
