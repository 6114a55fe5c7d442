package com.dalleria.ksw;

import android.content.Context;
import android.os.Handler;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * @brief 금융인증서 관리자
 * @details 금융인증 SDK 관련하여 인증서 발급, 갱신, 전자서명 등을 핸들링하는 클래스
 */
public class RSKSWFinCertManager {

    private static String TOKEN_ID_PRE    = "RSKSW_YESKEY_SIMPLEKEY_TOKEN_";
    RSKSWException mError;
    RSKSWKeystore mKeystore = null;
    private final Handler handler;
    WebView mWebView;
    RSKSWFinCertListener mCallback = null;

    String lastCmd = null, lastUsedCert = null, caOrg = "yessign";
    Context mContext;
    Map<String, Object> mCertInfo = null;
    long mCertSeqNum = 0;
    String simpleKeyToken = null, simpleKeyType = null, rValue = null;
    String mFinCertSDKCall = "callFinCert";

    public final int USE_CERT_MODE_DEFAULT = 0;
    public final int USE_CERT_MODE_LAST_USED = 1;
    int saveCertSeqNumMode = USE_CERT_MODE_DEFAULT;

    /**
     * @brief Policy 값 (개인)
     * @details Policy 값 (개인)
     */
    public static final int POLICY_PERSON                 = 0;
    /**
     * @brief Policy 값 (기업)
     * @details Policy 값 (기업)
     */
    public static final int POLICY_CORP                   = 1;

    /**
     * @brief PKCS1 CMD
     * @details PKCS1 CMD
     */
    public static String PKCS1 = "PKCS1";

    /**
     * @brief CMS CMD
     * @details CMS CMD
     */
    public static String CMS = "CMS";

    /**
     * @brief PKCS1 noUI CMD
     * @details PKCS1 noUI CMD
     */
    public static String PKCS1_noUI = "PKCS1_noUI";

    /**
     * @brief CMS noUI CMD
     * @details CMS noUI CMD
     */
    public static String CMS_noUI = "CMS_noUI";

    /**
     * @brief REG_SIMPLE_KEY CMD
     * @details REG_SIMPLE_KEY CMD
     */
    public static String REG_SIMPLE_KEY = "REG_SIMPLE_KEY";

    /**
     * @brief GET_CERT_INFO CMD
     * @details GET_CERT_INFO CMD
     */
    public static String GET_CERT_INFO = "GET_CERT_INFO";

    /**
     * @brief INIT CMD
     * @details INIT CMD
     */
    public static String INIT = "INIT";

    /**
     * @brief ISSUE CMD
     * @details ISSUE CMD
     */
    public static String ISSUE = "ISSUE";

    /**
     * @brief RENEW CMD
     * @details RENEW CMD
     */
    public static String RENEW = "RENEW";

    /**
     * @brief GET_CERT_FROM_SIGN CMD
     * @details GET_CERT_FROM_SIGN CMD
     */
    public static String GET_CERT_FROM_SIGN = "GET_CERT_FROM_SIGN";

    /**
     * @brief MYDATA_SIGN CMD
     * @details MYDATA_SIGN CMD
     */
    public static String MYDATA_SIGN = "MYDATA_SIGN";

    /**
     * @brief MIXED_SIGN CMD
     * @details MIXED_SIGN CMD
     */
    public static String MIXED_SIGN = "MIXED_SIGN";

    /**
     * @brief MANAGE CMD
     * @details MANAGE CMD
     */
    public static String MANAGE = "MANAGE";

    public class RSKSWFinCertSign {
        ArrayList<String> signedVals;
        String rValue;
        ArrayList<String> hashedVals;
        String hashAlg;
        String simpleKeyToken;
        String cert;
        String orgCode;
        String signedPersonInfoReq;
        String signedConsent;

        public RSKSWFinCertSign(JSONObject res) {
            try {
                if(res.has("orgCode") && res.has("signedPersonInfoReq") && res.has("signedConsent")) {
                    orgCode = res.getString("orgCode");
                    signedPersonInfoReq = res.getString("signedPersonInfoReq");
                    signedConsent = res.getString("signedConsent");
                }
                else {

                    long certSeqNum = res.isNull("certSeqNum") ? 0 : res.getLong("certSeqNum");
                    if (certSeqNum > 0)
                        setCertSeqNum(certSeqNum);
                    RSKSWLog.d("raon", "sign certSeqNum : " + getCertSeqNum());
                    signedVals = new ArrayList<String>();
                    JSONArray signedJSON = res.getJSONArray("signedVals");
                    for (int i = 0; i < signedJSON.length(); i++)
                        signedVals.add(signedJSON.get(i).toString());
                    simpleKeyToken = res.isNull("simpleKeyToken") ? null : res.getString("simpleKeyToken");
                    setSimpleKeyToken(simpleKeyToken);

                    rValue = res.isNull("rValue") ? null : res.getString("rValue");

                    hashedVals = new ArrayList<String>();
                    JSONArray hashesJSON = res.isNull("hashedVals") ? null : res.getJSONArray("hashedVals");
                    if (hashesJSON != null)
                        for (int i = 0; i < hashesJSON.length(); i++)
                            hashedVals.add(hashesJSON.get(i).toString());

                    hashAlg = res.isNull("hashAlg") ? null : res.getString("hashAlg");

                    cert = res.isNull("certificate") ? null : res.getString("certificate");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public String getSign(int idx) {
            if(signedVals != null && signedVals.size() > idx && idx >= 0)
                return signedVals.get(idx);
            else
                return null;
        }
        public String getHash(int idx) {
            if(hashedVals != null && hashedVals.size() > idx && idx >= 0)
                return hashedVals.get(idx);
            else
                return null;
        }
        public String getHashAlgorithm() {
            return hashAlg;
        }
        public String getrValue() { return rValue; }
        public String getCert() { return cert; }
        public String getOrgCode() { return orgCode; }
        public String getSignedPersonInfoReq() { return signedPersonInfoReq; }
        public String getSignedConsent() { return signedConsent; }
    }

    ArrayList<String> signParams;
    ArrayList<RSKSWFinCertSign> signResults;

    /**
     * @brief RSKSWFinCertManager 생성자
     * @details RSKSWFinCertManager 생성자
     * @param context Context
     * @param callback 콜백 Listener
     */
    public RSKSWFinCertManager(Context context, WebView webView, RSKSWFinCertListener callback) {
        handler = new Handler();
        mContext = context;
        mWebView = webView;
        mKeystore = new RSKSWKeystore(mContext);
        mCallback = callback;
        signParams = new ArrayList<>();
        signResults = new ArrayList<>();

        int initReturn = getLibraryState(context);
        RSKSWLog.d("raon", "RSKSWFinCertManager state : " + initReturn);
        if(initReturn < 0) {
            RSKSWLog.d("raon", "Fail to init RSKSWFinCertManager : -8013");
        }
    }

    /**
     * @brief RSKSWFinCertManager 생성자
     * @details RSKSWFinCertManager 생성자
     * @param context Context
     */
    public RSKSWFinCertManager(Context context, WebView webView) {
        this(context, webView, null);
    }


    public String getSimpleKeyToken() {
        return simpleKeyToken;
    }
    /**
     * @brief SaveCertSeqNumMode 설정
     * @details SaveCertSeqNumMode 설정
     * @param mode 모드 (0 , 1)
     */
    public void setSaveCertSeqNumMode(int mode) { saveCertSeqNumMode = mode; }

    /**
     * @brief sdk 호출할 명령 변경 (Call ex: 'callFinCert("cmd", "param"), callFinCert_success("cmd", "param")'
     * @details sdk 호출할 명령 변경 (Call ex: 'callFinCert("cmd", "param"), callFinCert_success("cmd", "param")'
     * @param caller 호출명
     */
    public void setFinCertSDKCaller(String caller) {
        if(caller != null && caller.length() > 0)
            mFinCertSDKCall =  caller;
    }

    /**
     * @brief RSKSWFinCertManager 초기화 값 획득
     * @details RSKSWFinCertManager 초기화 값 획득
     * @param context Context
     * @return 라이브러리 초기화 값
     */
    public static int getLibraryState(Context context) {
        RSKSWLibrary.getInstance(context);
        return RSKSWLibrary.getLibraryState(RSKSWLibrary.STATE_ACTIVATE_FINCERT);
    }

    /**
     * @brief sdk initSdk init 명령 호출
     * @details sdk initSdk init 명령 호출
     * @param res 인증서 웹 파라미터
     * @returnCallback
     * - 성공시 success("INIT",'res') 리턴
     * - 실패시 fail('err') 리턴
     */
    @JavascriptInterface
    public void initSdk(final String res) {
        RSKSWLog.d("raon", "res : " + res);
        try {
            JSONObject jsonObj = new JSONObject(res);
            jsonObj.put("clientOrigin", mContext.getPackageName());
            jsonObj.put("clientType", "ANDROID");
            jsonObj.put("uniqVal", RSKSWUtils.getUniqueId(mContext));
            callFinCertSDK(INIT, jsonObj.toString());
        } catch (RSKSWException ex) {
            RSKSWLog.d("raon", "ERR!! " + ex.getMessage());
            RSKSWLog.printStackTrace(ex);
            setError(-8602, null);
            notifyError();
        } catch (JSONException e) {
            RSKSWLog.d("raon", "ERR!! " + e.getMessage());
            RSKSWLog.printStackTrace(e);
            setError(-8602, null);
            notifyError();
        }
    }

    /**
     * @brief sdk initSdk issue 명령 호출
     * @details sdk initSdk issue 명령 호출
     * @param res 인증서 발급 웹 파라미터
     * @returnCallback
     * - 성공시 success("ISSUE",'res') 리턴
     * - 실패시 fail('err') 리턴
     */
    @JavascriptInterface
    public void issue(String res) {
        try {
            JSONObject jsonObj = new JSONObject(res);
            callFinCertSDK(ISSUE, jsonObj.toString());
        } catch (JSONException e) {
            RSKSWLog.printStackTrace(e);
            setError(-8602, null);
            notifyError();
        }
    }

    /**
     * @brief sdk initSdk renew(갱신) 명령 호출
     * @details sdk initSdk renew(갱신) 명령 호출
     * @param res 인증서 갱신 웹 파라미터 (simpleKeyType:간편인증서 타입)
     * @returnCallback
     * - 성공시 success("RENEW",'res') 리턴
     * - 실패시 fail('err') 리턴
     */
    @JavascriptInterface
    public void renew(String res) {
        try {
            JSONObject jsonObj = new JSONObject(res);
            if (jsonObj.has("simpleKeyType")) {
                String token = loadSimpleKeyToken(jsonObj.getString("simpleKeyType"));
                if (token != null && token.length() > 0)
                    jsonObj.put("simpleKeyToken", token);
            }
            RSKSWLog.d("raon", "renew : " + jsonObj.optString("simpleKeyType"));
            callFinCertSDK(RENEW, jsonObj.toString());
        } catch (JSONException e) {
            RSKSWLog.printStackTrace(e);
            setError(-8602, null);
            notifyError();
        }
    }

    /**
     * @brief signParams 초기화
     * @details signParams 초기화
     */
    @JavascriptInterface
    public void initSignParams() { signParams.clear(); }

    /**
     * @brief signParams 추가
     * @details signParams 추가
     * @param cmd 명령 명
     */
    @JavascriptInterface
    public void addSignParam(String cmd, String param) {
        param = setSignParam(cmd, param);
        signParams.add(param);
    }

    /**
     * @brief signParams 전자서명 수행
     * @details signParams 전자서명 수행
     * @return int
     * - 성공시 success(시그니쳐결과) 리턴
     * - 실패시 fail('err') 리턴
     */
    @JavascriptInterface
    public int signWithSignParams() {
        if(signParams.size() <= 0) {
            setError(-8002, "서명 파라미터가 입력되지 않았습니다.");
            return -8002;
        }
        try {
            JSONArray paramList = new JSONArray();
            for(int i=0; i<signParams.size(); i++)
                paramList.put(new JSONObject(signParams.get(i)));
            RSKSWLog.d("raon", "signparam for mixedSign : " + paramList.length());
            callFinCertSDK(MIXED_SIGN, paramList.toString());
        } catch (JSONException e) {
            RSKSWLog.printStackTrace(e);
            setError(-8602, null);
            return -8602;
        }
        return 0;
    }

    /**
     * @brief sdk initSdk sign 명령 호출
     * @details sdk initSdk sign 명령 호출
     * @param cmd 명령 명
     * @param res 전자서명 웹 파라미터 (certSeqNum:인증서 일련번호, simpleKeyType:간편인증서 타입)
     * @returnCallback
     * - 성공시 success("cmd",'res') 리턴
     * - 실패시 fail('err') 리턴
     */
    @JavascriptInterface
    public void sign(String cmd, String res) {
        res = setSignParam(cmd, res);
        RSKSWLog.d("raon", "sign : " + cmd);
        callFinCertSDK(cmd, res);
    }

    /**
     * @brief 데이터저장서 서명(myDataSign) sdk initSdk sign 명령 호출
     * @details 데이터저장서 서명(myDataSign) sdk initSdk sign 명령 호출
     * @param res 전자서명 웹 파라미터
     * @returnCallback
     * - 성공시 success("MYDATA_SIGN",'res') 리턴
     * - 실패시 fail('err') 리턴
     */
    @JavascriptInterface
    public void myDataSign(String res) {
        try {
            JSONObject jsonObj = new JSONObject(res);
            callFinCertSDK(MYDATA_SIGN, jsonObj.toString());
        } catch (JSONException e) {
            RSKSWLog.printStackTrace(e);
            setError(-8602, null);
            notifyError();
        }
    }

    /**
     * @brief sign 구동 파라미터 셋팅
     * @details sign 구동 파라미터 셋팅
     * @param cmd 명령 명
     * @param res 전자서명 웹 파라미터 (certSeqNum:인증서 일련번호, simpleKeyType:간편인증서 타입)
     * @return sign 명령 웹 파라미터
     */
    @JavascriptInterface
    public String setSignParam(String cmd, String res) {
        JSONObject jsonObj = null;

        try {
            jsonObj = new JSONObject(res);
            if (jsonObj.has("simpleKeyType")) {
                if(jsonObj.has("certSeqNum"))
                    setCertSeqNum(jsonObj.getLong("certSeqNum"));
                else if (getCertSeqNum() > 0) jsonObj.put("certSeqNum", getCertSeqNum());
                String token = loadSimpleKeyToken(jsonObj.getString("simpleKeyType"));
                if (token != null && token.length() > 0)
                    jsonObj.put("simpleKeyToken", token);
            }
            RSKSWLog.d("raon", "signparam : " + cmd);
        } catch (JSONException e) {
            RSKSWLog.printStackTrace(e);
            setError(-8602, null);
            return null;
        }
        return jsonObj.toString();
    }

    /**
     * @brief simpleKeyToken을 저장하고 간편인증 등록 명령 호출
     * @details simpleKeyToken을 저장하고 간편인증 등록 명령 호출
     * @param keyType key Type
     * @returnCallback
     * - 성공시 success("REG_SIMPLE_KEY", '') 리턴
     * - 실패시 fail('err') 리턴
     */
    @JavascriptInterface
    public void regSimpleKeyToken(String keyType) {
        mError = null;
        if (simpleKeyToken == null || simpleKeyToken.length() <= 0)
            setError(-8002, "필수파라미터(simpleKeyToken)가 설정되지 않았습니다.");
        else if (keyType == null || keyType.length() != 1)
            setError(-8002, "필수파라미터(type)가 설정되지 않았습니다.");
        else if (getCertSeqNum() <= 0)
            setError(-8002, "필수파라미터(mCertSeqNum)가 설정되지 않았습니다.");

        if (mError != null) {
            RSKSWLog.d("raon", "failFromApp param : " + setErrParam(mError));
            notifyError();
            return;
        }
        try {
            saveSimpleKeyToken(simpleKeyToken, keyType);
        } catch (RSKSWException e) {
            setError(e.errorCode, e.getMessage());
            notifyError();

            RSKSWLog.printStackTrace(e);
            return;
        }
        String param = genRegSimpleKeyTokenParam(simpleKeyToken, keyType);
        RSKSWLog.d("raon", "param : " + param);
        callFinCertSDK(REG_SIMPLE_KEY, param);
    }

    /**
     * @brief regSimpleKey 구동 파라미터 셋팅
     * @details regSimpleKey 구동 파라미터 셋팅
     * @param keyType Key Type
     * @param token token값
     * @return regSimpleKey 구동 파라미터
     */
    private String genRegSimpleKeyTokenParam(String token, String keyType) {
        String param = null;
        try {
            JSONObject object = new JSONObject();
            object.put("certSeqNum", getCertSeqNum());
            object.put("simpleKeyToken", token);
            object.put("simpleKeyType", keyType);
            param = object.toString();
        } catch (JSONException e)  {
            RSKSWLog.d("error", "간편인증 등록 원문생성 실패 ");
            RSKSWLog.printStackTrace(e);
            return null;
        }
        return param;
    }

    /**
     * @brief signed Value로부터 서명자 인증서 요청
     * @details signed Value로부터 서명자 인증서 요청
     * @param sign 사인 값
     * @returnCallback
     * - 성공시 success("GET_CERT_FROM_SIGN", '')
     * - 실패시 fail('err') 리턴
     */
    @JavascriptInterface
    public void getSignerCertFromSignedVal(final String sign) {
        RSKSWLog.d("raon", "in getSignerCertFromSignedVal : " + sign);
        if (sign == null || sign.length() <= 0) {
            mError = new RSKSWFinCertError(-1100, "서명이 없습니다.");
            if (mCallback != null)
                mCallback.fail((RSKSWFinCertError)mError);
        }else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jParam = new JSONObject();
                        jParam.put("signedVal", sign);

                        RSKSWLog.d("raon", "init param" + jParam.toString());
                        callFinCertSDK(GET_CERT_FROM_SIGN, jParam.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * @brief 인증서 세부 정보 요청
     * @details 인증서 세부 정보 요청
     * @param cert 인증서
     * @returnCallback
     * - 성공시 success("GET_CERT_INFO", '')
     * - 실패시 fail('err') 리턴
     */
    @JavascriptInterface
    public void getCertInfo(String cert) {
        try {
            JSONObject jParam = new JSONObject();
            jParam.put("certificate", cert);
            callFinCertSDK(GET_CERT_INFO, jParam.toString());
        } catch (JSONException e) {
            RSKSWLog.d("error", "인증서 정보 요청 원문생성 실패 ");
            RSKSWLog.printStackTrace(e);
            return;
        }
    }


    /**
     * @brief sdk org manage
     * @details org manage
     * @returnCallback
     * - 성공시 success('res')
     * - 실패시 fail('err') 리턴
     */
    @JavascriptInterface
    public void manage() {
        callFinCertSDK(MANAGE, null);
    }

    /**
     * org manage
     */
    public void manage(String param) {
        callFinCertSDK(MANAGE, param);
    }

    /**
     * @brief signedVal들을 set
     * @details signedVal들을 set
     * @param vals JSONObject
     */
    public void setSignResults(ArrayList<JSONObject> vals) {
        for(int i=0; i<vals.size(); i++) {
            RSKSWFinCertSign sign = new RSKSWFinCertSign(vals.get(i));
            signResults.add(sign);
        }
    }

    /**
     * @brief sdk처리에 대한 Listener 호출
     * @details sdk처리에 대한 Listener 호출
     */
    @JavascriptInterface
    public void success(String res) {
        RSKSWLog.d("raon", "success res");
        try {
            Object json = new JSONTokener(res).nextValue();
            if (json instanceof JSONArray) {
                JSONArray resultList = new JSONArray(res);
                lastCmd = MIXED_SIGN;
                signResults.clear();
                for(int i=0; i<resultList.length(); i++) {
                    RSKSWFinCertSign sign = new RSKSWFinCertSign(resultList.getJSONObject(i));
                    signResults.add(sign);
                }
                if(mCallback != null)
                    mCallback.successSign();
            }
            else if (json instanceof JSONObject) {
                String cmd;
                JSONObject resJson = new JSONObject(res);
                cmd = resJson.getString("cmd");
                if (cmd.equals(INIT)) {
                    if (mCallback != null)
                        mCallback.successInit();
                } else if (cmd.startsWith(CMS) || cmd.startsWith(PKCS1)) {
                    signResults.clear();
                    RSKSWFinCertSign sign = new RSKSWFinCertSign(resJson);
                    signResults.add(sign);
                    if (cmd.startsWith(CMS)) {
                        getSignerCertFromSignedVal(sign.signedVals.get(0));
                    }
                    else if(cmd.startsWith(PKCS1))
                        lastUsedCert = sign.getCert();
                    if(mCallback != null)
                        mCallback.successSign();
                } else if (cmd.equals(MYDATA_SIGN)) {
                    signResults.clear();

                    caOrg = resJson.getString("caOrg");
                    JSONArray signedJSON = resJson.getJSONArray("signedDataList");
                    for (int i = 0; i < signedJSON.length(); i++) {
                        RSKSWFinCertSign sign = new RSKSWFinCertSign(signedJSON.getJSONObject(i));
                        signResults.add(sign);
                    }
                    if(signResults.size() > 0)
                        getSignerCertFromSignedVal(signResults.get(0).getSignedConsent());
                    if (mCallback != null)
                        mCallback.successMyDataSign();
                } else if (cmd.equals(ISSUE) || cmd.equals(RENEW)) {
                    lastUsedCert = resJson.isNull("certificate") ? null : resJson.getString("certificate");
                    long certSeqNum = resJson.isNull("certSeqNum") ? 0 : resJson.getLong("certSeqNum");
                    if (certSeqNum > 0)
                        setCertSeqNum(certSeqNum);
                    RSKSWLog.d("raon", "sign certSeqNum : " + getCertSeqNum());
                    if (resJson.has("simpleKeyToken") && !resJson.isNull("simpleKeyToken")) {
                        simpleKeyToken = resJson.getString("simpleKeyToken");
                        RSKSWLog.d("raon", "cmp simpleKeyToken received");
                    }
                } else if (cmd.equals(GET_CERT_FROM_SIGN)) {
                    lastUsedCert = resJson.isNull("certificate") ? null : resJson.getString("certificate");
                    if (mCallback != null)
                        mCallback.successGetCertFromSign();
                } else if (cmd.equals(GET_CERT_INFO)) {
                    setCertInfo(resJson);
                } else {
                    if (mCallback != null)
                        mCallback.successRegSimpleKeyToken();
                }
            }
        } catch (JSONException e) {
            RSKSWLog.printStackTrace(e);
        }
    }

    /**
     * sign에 대한 명령어인지 체크
     */
    boolean cmdIsKindOfSign() {
        return (lastCmd != null) && (lastCmd.startsWith(CMS) || lastCmd.startsWith(PKCS1) || lastCmd.equals(MIXED_SIGN));
    }

    @JavascriptInterface
    public void fail(String err) {
        RSKSWLog.d("raon", "fail res : " + err);
        mError = new RSKSWFinCertError(err);
        if(mCallback != null)
            mCallback.fail((RSKSWFinCertError)mError);
    }

    void callFinCertSDK(String cmd, String param){ sendCallback(mFinCertSDKCall, cmd, param);}

    void sendWebCallback(final String param, boolean success) {
        sendCallback(mFinCertSDKCall + (success ? "_success" : "_fail"), null, param);
    }

    void sendCallback(final String callback, final String cmd, final String result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(cmd == null)	{
                    RSKSWLog.d("FINCERT", callback + "('" + result + "')");
                    mWebView.evaluateJavascript(callback + "(" + JSONObject.quote(result) + ")", null);
                }
                else if(result != null){
                    RSKSWLog.d("FINCERT", callback + "& cmd : " + cmd);
                    // 인자값은 이스케이프된 JS 문자열 리터럴로 전달한다.
                    RSKSWLog.d("FINCERT", callback + "& cmd : " + cmd);
                    mWebView.evaluateJavascript(callback + "(" + JSONObject.quote(cmd) + ", " + JSONObject.quote(result) + ")", null);
                }
                else {
                    mWebView.evaluateJavascript(callback + "(" + JSONObject.quote(cmd) + ")", null);
                }
            }
        });
    }

    /**
     * @brief 인증서 정보 셋팅
     * @details 인증서 정보 셋팅
     * @param jsonObject 인증서 정보 JSONObject
     */
    private void setCertInfo(JSONObject jsonObject) {
        mCertInfo = new HashMap<String, Object>();
        mCertInfo.put("allCertInfo", jsonObject);
        try {
            mCertInfo.put("certSeqNum", jsonObject.isNull("certSeqNum") ? 0L : jsonObject.getLong("certSeqNum"));
            mCertInfo.put("certSubjectDn", jsonObject.isNull("certSubjectDn") ? null : jsonObject.getString("certSubjectDn"));
            mCertInfo.put("notBeforeDtm", jsonObject.isNull("notBeforeDtm") ? null : jsonObject.getString("notBeforeDtm"));
            mCertInfo.put("notAfterDtm", jsonObject.isNull("notAfterDtm") ? null : jsonObject.getString("notAfterDtm"));
            mCertInfo.put("policyOid", jsonObject.isNull("policyOid") ? null : jsonObject.getString("policyOid"));
            if (mCallback != null)
                mCallback.successGetCertInfo();
        } catch (JSONException e) {
            RSKSWLog.printStackTrace(e);
        }
    }

    /**
     * @brief 에러를 JSON 문자열로 변환
     * @details 에러를 JSON 문자열로 변환
     * @param error RSKSWException Exception
     * @return JSON 데이터
     */
    private String setErrParam(RSKSWException error) {
        if(error instanceof RSKSWFinCertError)
            return ((RSKSWFinCertError)error).error2json();
        else
            return error.error2json();
    }

    /**
     * @brief signedVal 제공
     * @details signedVal 제공
     * @param idx 리스트 순서 idx 값
     * @return idx 값을 가진 signedVal 값
     */
    public RSKSWFinCertSign getSign(int idx) {
        if(signResults != null && signResults.size() > idx && idx >= 0)
            return signResults.get(idx);
        else
            return null;
    }

    /**
     * @brief 에러 제공
     * @details 에러 제공
     * @return 에러 값
     */
    public RSKSWException getError() { return mError; }

    /**
     * @brief 인증서 제공
     * @details 인증서 제공
     * @return GetCert 값
     */
    public String getLastUsedCert() { return lastUsedCert; }

    /**
     * @brief 기관명 제공
     * @details 기관명 제공
     * @return 기관명
     */
    public String getCaOrg() { return caOrg; }

    /**
     * @brief 인증서 일련번호 제공 (발급시 또는 인증서 셋팅시)
     * @details 인증서 일련번호 제공 (발급시 또는 인증서 셋팅시)
     * @return 인증서 일련번호
     */
    @JavascriptInterface
    public long getCertSeqNum() {
        if(saveCertSeqNumMode == USE_CERT_MODE_LAST_USED)
            return RSKSWUtils.loadLongFromSharedPreferences("LAST_USED_CERT_SERIAL", mContext);

        RSKSWLog.d("raon", "getCertSeqNum:"+ mCertSeqNum);
        return mCertSeqNum;
    }

    /**
     * @brief 인증서 일련번호 설정
     * @details 인증서 일련번호 설정
     * @param certSeq 인증서 일련번호
     */
    @JavascriptInterface
    public void setCertSeqNum(long certSeq) {
        RSKSWLog.d("raon", "setCertSeqNum:" + certSeq);
        if(saveCertSeqNumMode == USE_CERT_MODE_LAST_USED)
            RSKSWUtils.saveLongToSharedPreferences("LAST_USED_CERT_SERIAL", certSeq, mContext);
        mCertSeqNum = certSeq;
    }

    /**
     * @brief 간편인증 토큰 설정
     * @details 간편인증 토큰 설정
     * @param token 간편인증 토큰
     */
    public void setSimpleKeyToken(String token) {
        simpleKeyToken = token;
    }

    /**
     * @brief 인증서 정보 제공
     * @details 인증서 정보 제공
     * @return 인증서 정보 HashMap
     */
    public Map<String, Object> getCertInfo() {
        return mCertInfo;
    }

    /**
     * @brief 간편인증서 Save 간편인증 토큰
     * @details 간편인증서 Save 간편인증 토큰
     * @param token 간편인증서
     * @param type 타입별 Key Save
     */
    private void saveSimpleKeyToken(String token, String type) throws RSKSWException {
        RSKSWLog.d("raon", "save token");
        byte[] sCrypt;
        sCrypt = mKeystore.encryptRSA(TOKEN_ID_PRE+getCertSeqNum()+"_"+type, token.getBytes());
        if (sCrypt == null)
            throw new RSKSWFinCertError(-2100, "지문 등록 실패 - 암호화 실패");
        if (getCertSeqNum() <= 0)
            throw new RSKSWFinCertError(-2100, "지문 등록 실패 - 시리얼이 잘못됨");
        String sCryptB64 = RSKSWUtils.encode(sCrypt, Base64.NO_WRAP);
        RSKSWUtils.saveToSharedPreferences(TOKEN_ID_PRE+getCertSeqNum()+"_"+type, sCryptB64, mContext);
    }

    /**
     * @brief 간편인증서 Load 간편인증 토큰
     * @details 간편인증서 Load 간편인증 토큰
     * @param type 타입별 Key Load
     */
    private String loadSimpleKeyToken(String type) {
        String sCryptB64 = RSKSWUtils.loadFromSharedPreferences(TOKEN_ID_PRE+getCertSeqNum()+"_"+type, mContext);
        if (sCryptB64 == null || sCryptB64.length() == 0)
            sCryptB64 = RSKSWUtils.loadFromSharedPreferences(TOKEN_ID_PRE+getCertSeqNum(), mContext);
        RSKSWLog.d("raon", "load sCrypt : " + sCryptB64);
        byte[] token = null;
        try {
            byte[] sCrypt = RSKSWUtils.decode(sCryptB64, Base64.NO_WRAP);
            token = mKeystore.decryptRSA(TOKEN_ID_PRE+getCertSeqNum()+"_"+type, sCrypt);
        } catch(RSKSWException ex) {
            RSKSWLog.printStackTrace(ex);
        }
        if(token == null)
            return null;
        String rvToken = new String(token);
        RSKSWLog.d("raon", "load token");
        return rvToken;
    }

    void setError(int code, String msg) {
        mError = new RSKSWException(code, msg);
    }

    private void notifyError() {
        if (mCallback != null)
            mCallback.fail(mError);
        else
            sendWebCallback(setErrParam(mError), false);
    }
}
