/*
 * Wraps a bound remote service and a few HTTP checks behind calls that list, store, delete and
 * sign with certificates held on a USIM. Most public calls first run CheckPackage. CheckPackage
 * reads the carrier from the SIM operator code, reads the line number, asks the server (request
 * "9002") for the client package name, and looks that package up with the PackageManager. Only a
 * RESULT_OK lets the call go on. The call then invokes IRemoteInterface methods and reads the
 * returned Map's code, ret_msg and result keys, turning any code other than 1 into a
 * RaonException. getPackageVersion chooses between String-based remote calls and byte-array calls,
 * several of which zero the caller's arrays afterwards.
 */
package com.dalleria.api;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.telephony.TelephonyManager;

import com.priretec.common.KSBase64;
import com.priretec.common.KSHex;
import com.priretec.ks.KSSha1;
import com.dalleria.service.GetCertList;
import com.dalleria.service.IRemoteInterface;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the Context given at construction only for binding and for Raon_Install_Package_Return.
 * Every static method takes its own Context, so an instance is needed only to bind the service or
 * to wait for an install.
 */
public class Raon_Usim_Api {
	private Context mContext = null;
	/**
	 * Filled in by mConnection once the service connects. The static API methods never read this
	 * field; a caller has to pass this value (or another proxy) as their mRemoteInterface
	 * argument.
	 */
	IRemoteInterface mRemoteInterface = null;
    /**
     * True only after onServiceConnected produced a non-null interface, and false again after
     * onServiceDisconnected.
     */
    Boolean flag_mBound = false;
    
	// 유심 결과값
    public static final int RESULT_FAIL = 0;
    /**
     * Value 1 is also the success code the service Maps carry under code, and the success value
     * CheckPackage returns. RaonHandleResultCode turns it into SU_RESULT_OK (0).
     */
    public static final int RESULT_OK = 1;
    
    /**
     * RESULT_IS_MEMBER, RESULT_BIND_FAIL, RESULT_JOIN_FAIL and RESULT_IMPOSSIBLE_SERVICE use 1001
     * to 1004, the same values as RESULT_ERROR_WRONG_PASSWORD_REQ_COUNT_1 to _4.
     * RaonHandleResultCode reads those values as password counts.
     */
    public static final int RESULT_IS_MEMBER = 1001;
    public static final int RESULT_IMPOSSIBLE_SERVICE = 1004;
    public static final int RESULT_JOIN_FAIL = 1003;
    public static final int RESULT_BIND_FAIL = 1002; 
    
    public static final int RESULT_USER_NO_MEMBER = 2001;
    public static final int RESULT_USER_USIM_MEMBER = 2002;
    public static final int RESULT_USER_SIMILAR_MEMBER = 2003;
    public static final int RESULT_USER_IMPOSSIBLE_MEMBER = 2004;
    public static final int RESULT_USER_NOT_TELECOM_MEMBER = 2005;
    public static final int RESULT_USER_SERVICE_STATUS_STOP = 2006;
    public static final int RESULT_USER_NOT_SUPPORTED_MEMBER = 2007;
    public static final int RESULT_USER_NOT_OPEN_USIM = 2008;
    public static final int RESULT_USER_NOT_SUPPORTED_DEVICE = 2009; // 디바이스를 지원하지 않음
    public static final int RESULT_USER_NOT_SUPPORTED_USIM=2010; //유심을 지원하지 않음
    
    /**
     * These are the two generic outputs of RaonHandleResultCode: 0 for a RESULT_OK input, and 1
     * for any input it has no mapping for.
     */
    public static final int SU_RESULT_OK = 0;
    public static final int SU_RESULT_FAIL = 1;
    
    public static final int RESULT_APP_NOT_SUPPORT = 3001;
    public static final int RESULT_APP_REQUIED_UPDATE = 3002;
    
    
    public static final int RESULT_NETWORK_CONNECT = 4001;
    public static final int RESULT_NETWORK_ERROR = 4002;
    
    public static final int RESULT_NOT_EXIST_VID_RANDOM = 6001;
    public static final int RESULT_NOT_EXIST_FILTER_CERT = 6002;
    public static final int RESULT_NOT_ENOUGH_CERT_STORAGE = 6003;
    public static final int RESULT_NOT_SUPPORTED_ROOTING = 6004;
    
    public static final int RESULT_CODE_INSTALL_APP_FAIL = 9002;
    public static final int RESULT_INVALID_PARAM = 9001;
    public static final int RESULT_REMOTE_EXCEPTION = 9003;
    public static final int RESULT_CORE_INIT_FAIL = 9004;
    public static final int RESULT_ISPOSSIBLESERVICE_FAIL = 7001;
    public static final int RESULT_JOINSERVICE_FAIL = 7002;
    public static final int RESULT_SETFILTER_FAIL = 7004;
    public static final int RESULT_GETTOKENINFO_FAIL = 7003;
    public static final int RESULT_GET_CERT_COUNT_FAIL = 7005;
    public static final int RESULT_GETCERTIFICATE_FAIL = 7006;
    public static final int RESULT_SIGN_FAIL = 7008;
    public static final int RESULT_GET_ATTRIBUTES_FAIL = 7007;
    public static final int RESULT_ADD_UNSIGNED_ATTRIBUTE_SIGNEDDDATA_FAIL = 7009;
    public static final int RESULT_GET_VID_RANDOM_FAIL = 7010;
    
    public static final int RESULT_VERIFY_VID_FAIL = 7011;
    public static final int RESULT_WRITE_CERT_USIM_FAIL = 7012;
    public static final int RESULT_DELETE_CERT_USIM_FAIL = 7013;
    public static final int RESULT_LOGIN_FAIL = 7014;
    public static final int RESULT_LOGOUT_FAIL = 7015;
    public static final int RESULT_CHANGEPIN_FAIL = 7016;
    public static final int RESULT_INITPIN_FAIL = 7017;
    

    /**
     * Thrown when the IRemoteInterface passed to a call is null. The PIN-checking
     * Raon_GetVidRandom also throws it when check_pin_map raises RemoteException.
     */
    public static final int RESULT_ERROR_SERVICE_BIND_FAILED = -999; //service bind fail
    /**
     * Thrown by nearly every service call when no result Map is available. That includes the case
     * where the remote call threw RemoteException and the empty catch left retmap null, so a dead
     * service surfaces under this code.
     */
    public static final int RESULT_ERROR_NOT_MATCH_AIDL = -998;//aidl이 match 되지 않음. 
    
    /**
     * The -2xx values name USIM operations. RESULT_ERROR_USIM_VERIFY_PIN (-206) is the only one
     * handled specially: the thrown code is replaced by the Map's pwd_cnt value.
     */
    public static final int RESULT_ERROR_INVALID_PARAM = -231;
    public static final int RESULT_ERROR_INITIALZED_NEED_RESET_PASSWORD = -230;//초기화된 토큰이라 비밀번호 를 재설정 해야합니다.
    public static final int RESULT_ERROR_RECEIVED_DEVICE_SERIAL_ERROR = -229;//디바이스 시리얼 수신시 에러발생.
    public static final int RESULT_ERROR_NOT_INSTALLED_SEIO_AGENT = -228;//seio 미설치 에러 발생.
    public static final int RESULT_ERROR_SERVER_RESPONSE_ERROR_WHILE_CHECK_MEMBER = -227;//check_member 수행시 
    public static final int RESULT_ERROR_SERVER_CONNECTION_ERROR_WHILE_CHECK_MEMBER = -226;//check_member 수행시 
    public static final int RESULT_ERROR_CHECK_VERSION_ERROR = -225;
    public static final int RESULT_ERROR_USIM_SIGN_P1_MAP = -224;//usim sign p1 map
    public static final int RESULT_ERROR_RAON_SIGN_P7_KOSCOM_SIMPLE = -223;
    public static final int RESULT_ERROR_RAON_SIGN_P7_KOSCOM = -222;
    public static final int RESULT_ERROR_USIM_VERIFY_VID = -221;
    public static final int RESULT_ERROR_USIM_GET_KS_CERTIFICATE =  -220;
    public static final int RESULT_ERROR_USIM_ADD_UNAUTH_ATTRIBUTES_WITH_SIGNED_DATABASE64 = -219;
    public static final int RESULT_ERROR_USIM_ADD_UNAUTH_ATTRIBUTE = -218;
    public static final int RESULT_ERROR_USIM_PKCS7_SIGN_TIME = -217;
    public static final int RESULT_ERROR_USIM_PKCS7_SIGN = -216;
    public static final int RESULT_ERROR_USIM_DELETE_CERT = -215;
    public static final int RESULT_ERROR_USIM_GET_CERTLIST_IN_USIM = -214;
    public static final int RESULT_ERROR_USIM_GET_CERTLIST = -213;
    public static final int RESULT_ERROR_USIM_PUT_CERT = -212;
    public static final int RESULT_ERROR_USIM_GET_VID_RANDOM = -211;
    public static final int RESULT_ERROR_USIM_DELETE_CERT_AND_KEY = -210;
    public static final int RESULT_ERROR_USIM_LOGOUT = -209;
    public static final int RESULT_ERROR_USIM_PKCS1_SIGNEX = -208;
    public static final int RESULT_ERROR_USIM_ISSUE_CERT = -207;
    public static final int RESULT_ERROR_USIM_VERIFY_PIN = -206;
    public static final int RESULT_ERROR_USIM_GET_EMPTYROOM_COUNT = -205;
    public static final int RESULT_ERROR_USIM_GET_CERT = -204;
    public static final int RESULT_ERROR_USIM_GET_CERTLIST_COUNT = -203;
    public static final int RESULT_ERROR_USIM_DISCONNECT = -202;
    public static final int RESULT_ERROR_USIM_CONNECT = -201;
    /**
     * CheckPackage, CheckMarketURL, Raon_Check_User_NoneApp and Raon_GetToken throw -301, -302 and
     * -303. ChecPhoneState reports these cases as 100 (no SIM), 101 (empty operator code) and 102
     * (an operator code outside the three mapped ones).
     */
    public static final int RESULT_ERROR_GET_USIMINFO_FAILED = -302;
    public static final int RESULT_ERROR_USIM_NOT_EXIST=-301;
    /**
     * CheckPackage returns -100 when neither the server-named package nor the per-carrier fallback
     * package is installed. Callers that require RESULT_OK rethrow it as the RaonException code.
     */
    public static final int RESULT_ERROR_NOT_INSTALLED_PACKAGE = -100; //package not installed
    public static final int RESULT_ERROR_NOT_ALLOWED_APP_ACCESS = -101; //access not allowed
    public static final int RESULT_ERROR_NOT_MEMBER_ACCESS = -102;//member not allowed
    public static final int RESULT_ERROR_MEMBER_CHECK = -103;//membership error 
    public static final int RESULT_ERROR_NOT_SUPPORT_AGENCY=-303; //알수 없는 이통사 입니다.
    /**
     * Thrown before any service call when a PIN is not exactly 8 characters (String form) or 8
     * bytes (byte form). RaonHandleResultCode maps it to RESULT_PW_PIN_INCORRECT, the same as a
     * wrong PIN.
     */
    public static final int RESULT_ERROR_USIM_VERIFY_PIN_DIGIT = -2060;//핀 번호 자릿수 오류
    /**
     * RaonHandleResultCode passes 1001 to 1009 through unchanged and turns 1010 into
     * RESULT_PW_PIN_LOCK.
     */
    public static final int RESULT_ERROR_WRONG_PASSWORD_REQ_COUNT_1 = 1001;//잘못된 비밀번호 1회 
    public static final int RESULT_ERROR_WRONG_PASSWORD_REQ_COUNT_5 = 1005;//잘못된 비밀번호 5회 
    public static final int RESULT_ERROR_WRONG_PASSWORD_REQ_COUNT_2 = 1002;//잘못된 비밀번호 2회 
    public static final int RESULT_ERROR_WRONG_PASSWORD_REQ_COUNT_3 = 1003;//잘못된 비밀번호 3회
    public static final int RESULT_ERROR_WRONG_PASSWORD_REQ_COUNT_4 = 1004;//잘못된 비밀번호 4회
    public static final int RESULT_ERROR_WRONG_PASSWORD_REQ_COUNT_6 = 1006;//잘못된 비밀번호 6회
    public static final int RESULT_ERROR_WRONG_PASSWORD_REQ_COUNT_7 = 1007;//잘못된 비밀번호 7회 
    public static final int RESULT_ERROR_WRONG_PASSWORD_REQ_COUNT_8 = 1008;//잘못된 비밀번호 8회
    public static final int RESULT_ERROR_WRONG_PASSWORD_REQ_COUNT_9 = 1009;//잘못된 비밀번호 9회 
    public static final int RESULT_ERROR_WRONG_PASSWORD_REQ_COUNT_10_ANN_INIT_PASSWORD = 1010;//잘못된 비밀번호 10회 (초기화 필요)
    public static final int RESULT_ERROR_USIM_CHECK_CERT_PASSWORD = -2124; //인증서 비밀번호 오류
    public static final int RESULT_ERROR_USIM_PUTCERT_CERT_DATA_ERROR=-2121; //잘못된 인증서 ( 포멧 ) 
    public static final int RESULT_ERROR_USIM_PUTCERT_PRVKEY_DATA_ERROR=-2122; //잘못된 개인키 ( 포멧 ) 
    public static final int RESULT_ERROR_USIM_PUTCERT_PASSWORD_IS_NULL=-2123; //인증서 비밀번호 입력 필요 
    public static final int RESULT_ERROR_USIM_PUTCERT_VERIFY_PASSWORD_FAILED=-2125; //인증서 비밀번호가 일치 하지 않음 
    
	// 비밀번호 관련 결과값
	public static final int RESULT_PW_PIN_INCORRECT = 5001; //PIN 번호 불일치
	/**
	 * RESULT_PW_PIN_LOCK is what RaonHandleResultCode returns for the value 1010.
	 */
	public static final int RESULT_PW_PIN_LOCK = 5002; //PIN 번호 오류횟수 초과
	public static final int RESULT_PW_PIN_INIT_STATE = 5003; //PIN 초기화 상태
	public static final int RESULT_PW_PIN_INVALID_LENGTH = 5004; //PIN 번호 길이 틀림
    
	public static final int RESULT_PW_CERT_INCORRECT=5005; //VID 불일치
	
    /**
     * Holds one static boolean shared by the broadcast receiver and Thread_Check_Agent in
     * Raon_Install_Package_Return. The method sets it false, the receiver sets it true when the
     * expected package is added, and the thread waits until it reads true. Because it is static,
     * one flag is shared by every instance and every call.
     */
    static class ParamPassClass
    {
        static boolean parameter;

        static boolean getParameter() {return parameter;}
        static void setParameter( boolean s) {parameter = s;}
    }
	
	/**
	 * Stores the Context that doBindService and doUnBindService use.
	 */
	public Raon_Usim_Api(Context context){
		mContext = context;
	}
	
	//AIDL서비스 연결 콜백
	ServiceConnection mConnection = new ServiceConnection(){
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
        	RaonLogger.trace("Raon_Usim_Api onServiceConnected Start");
        	// asInterface returns null only for a null binder. flag_mBound records whether a
        	// usable interface came back.
        	mRemoteInterface = IRemoteInterface.Stub.asInterface(service);
        	 if(null==mRemoteInterface){
                 RaonLogger.trace("Raon_Usim_Api onServiceConnected mRemoteInterface null");
        		flag_mBound  = false; 
        	 }else{
                 RaonLogger.trace("Raon_Usim_Api onServiceConnected mRemoteInterface not null");
        		flag_mBound  = true;
        	 }
        }
        @Override
        public void onServiceDisconnected(ComponentName className) {
        	RaonLogger.trace("Raon_Usim_Api onServiceDisconnected");
        	// Only the flag is cleared; mRemoteInterface keeps the proxy from the last connection.
        	// A later call through that proxy can raise RemoteException, which the API methods
        	// report as RESULT_ERROR_NOT_MATCH_AIDL.
        	flag_mBound  = false;
        }
	};
	
	//AIDL서비스 바인드 API
	public void doBindService(){
		RaonLogger.trace("Raon_Usim_Api doBindService Start");
		// The service is located by this action string alone. The connection result arrives later
		// through mConnection, so this method returns before mRemoteInterface is set.
		Intent bindIntent = new Intent("com.dalleria.Usim_Mobile.SERVICE");
        // BIND_AUTO_CREATE starts the service if it is not running. The boolean bindService
        // returns is not checked, so a failed lookup shows up only as mRemoteInterface staying
        // unset.
        mContext.bindService(bindIntent, mConnection, Context.BIND_AUTO_CREATE);
	}
	//AIDL서비스 unBind API
	public void doUnBindService(){
		RaonLogger.trace("Raon_Usim_Api doUnBindService Start");
		// Must follow a doBindService on this instance. Context.unbindService throws
		// IllegalArgumentException for a connection that was never bound.
		mContext.unbindService(mConnection);
	}
	
	/**
	 * Serialises any Parcelable to bytes. The object writes itself into a pooled Parcel with flags
	 * 0, the Parcel's contents are copied out by marshall, and the Parcel is recycled before
	 * returning. Recycling must come after marshall, because a recycled Parcel returns to the pool
	 * and must not be read again.
	 */
	public static byte[] marshall(Parcelable parceable) { 
	    Parcel parcel = Parcel.obtain(); 
	    parceable.writeToParcel(parcel, 0); 
	    byte[] bytes = parcel.marshall(); 
	    parcel.recycle(); 
	    return bytes; 
	}

	/**
	 * Reduces a code from this class to the set callers show. PIN-length and wrong-PIN errors
	 * become RESULT_PW_PIN_INCORRECT and RESULT_OK becomes 0. Some USIM and access errors become
	 * 2xxx, 3xxx or 70xx codes, counts 1001 to 1009 pass through, and 1010 becomes 5002. Examples:
	 * -206 gives 5001, 1003 gives 1003, and -100 gives 1.
	 */
	public static int RaonHandleResultCode(int param)
	{
    	 int result_code =0;
         // -2060 and -206 both give 5001, so a caller cannot tell a bad PIN length from a wrong
         // PIN after this mapping.
         if(param==RESULT_ERROR_USIM_VERIFY_PIN_DIGIT) // 핀 번호 자릿수 오류
         {
         	result_code=RESULT_PW_PIN_INCORRECT;
         }else if(param==RESULT_OK) // 1
         {
         	result_code=SU_RESULT_OK;
         }else if(param==RESULT_ERROR_USIM_VERIFY_PIN) // 핀 번호 맞지 않음
         {
         	result_code=RESULT_PW_PIN_INCORRECT;
         }else if(param==RESULT_ERROR_USIM_GET_CERT) // 인증서 조회 실패
         {
         	result_code=RESULT_GETCERTIFICATE_FAIL;
         }else if(param==RESULT_ERROR_USIM_GET_VID_RANDOM) // VID 랜덤 조회 실패
         {
         	result_code=RESULT_GET_VID_RANDOM_FAIL;
         }else if(param==RESULT_ERROR_USIM_DELETE_CERT) // 인증서 삭제 실패
         {
         	result_code=RESULT_DELETE_CERT_USIM_FAIL;
         }else if(param==RESULT_ERROR_NOT_MEMBER_ACCESS) //멤버 아님
         {
         	result_code=RESULT_USER_NO_MEMBER;
         }else if(param==RESULT_ERROR_NOT_ALLOWED_APP_ACCESS) //APP접속 불가 
         {
         	result_code=RESULT_APP_NOT_SUPPORT;
         }else if(param==RESULT_ERROR_WRONG_PASSWORD_REQ_COUNT_1) //비밀번호 오류 1회
         {
         	result_code=RESULT_ERROR_WRONG_PASSWORD_REQ_COUNT_1;
         }else if(param==RESULT_ERROR_WRONG_PASSWORD_REQ_COUNT_5) //비밀번호 오류 5회
         {
         	result_code=RESULT_ERROR_WRONG_PASSWORD_REQ_COUNT_5;
         }else if(param==RESULT_ERROR_WRONG_PASSWORD_REQ_COUNT_2) //비밀번호 오류 2회
         {
         	result_code=RESULT_ERROR_WRONG_PASSWORD_REQ_COUNT_2;
         }else if(param==RESULT_ERROR_WRONG_PASSWORD_REQ_COUNT_3) //비밀번호 오류 3회
         {
         	result_code=RESULT_ERROR_WRONG_PASSWORD_REQ_COUNT_3;
         }else if(param==RESULT_ERROR_WRONG_PASSWORD_REQ_COUNT_4) //비밀번호 오류 4회
         {
         	result_code=RESULT_ERROR_WRONG_PASSWORD_REQ_COUNT_4;
         }else if(param==RESULT_ERROR_WRONG_PASSWORD_REQ_COUNT_6) //비밀번호 오류 6회
         {
         	result_code=RESULT_ERROR_WRONG_PASSWORD_REQ_COUNT_6;
         }else if(param==RESULT_ERROR_WRONG_PASSWORD_REQ_COUNT_7) //비밀번호 오류 7회
         {
         	result_code=RESULT_ERROR_WRONG_PASSWORD_REQ_COUNT_7;
         }else if(param==RESULT_ERROR_WRONG_PASSWORD_REQ_COUNT_8) //비밀번호 오류 8회
         {
         	result_code=RESULT_ERROR_WRONG_PASSWORD_REQ_COUNT_8;
         }else if(param==RESULT_ERROR_WRONG_PASSWORD_REQ_COUNT_9) //비밀번호 오류 9회
         {
         	result_code=RESULT_ERROR_WRONG_PASSWORD_REQ_COUNT_9;
         }else if(param==RESULT_ERROR_WRONG_PASSWORD_REQ_COUNT_10_ANN_INIT_PASSWORD) //비밀번호 오류 10회 → PIN 잠김
         {
         	// The tenth count is the only one whose value changes: 1010 maps to 5002, the lock
         	// state.
         	result_code=RESULT_PW_PIN_LOCK;
         }
         else	
         {
         	// Every value not listed above lands here, including 0, -100 (package missing), -997
         	// and the server error codes, so all of them collapse to 1.
         	result_code=SU_RESULT_FAIL;
         }

         return result_code;
	 }

    
   /**
    * Confirms the client app is installed and returns RESULT_OK (1),
    * RESULT_ERROR_NOT_INSTALLED_PACKAGE (-100) or -997; SIM and server problems are thrown
    * instead. The steps run in a fixed order: carrier type, line number, server request for the
    * package name, PackageManager lookup, then a per-carrier fallback lookup if the first one
    * misses. Most API methods call this first, so each of them pays one HTTP round trip and up to
    * two package lookups.
    */
   public static int CheckPackage(Context context) throws RaonException{
	   RaonLogger.trace("Raon_Usim_Api CheckPackage");
	   Map resHttp = new HashMap();
	   Map sdkMap = new HashMap();
	   String com = null;
       int result = 0;
       final int SKT = 1;
       final int LGU = 2;
       final int KT = 3;
       // ChecPhoneState returns only 1, 2, 3, 100, 101 or 102, and the last three throw below, so
       // com is always set once this chain is passed. Carrier type 1 is sent as com "2" and type 2
       // as "1".
       int CompanyType = ChecPhoneState(context);
       if (CompanyType == SKT) com = "2"; 					// 통신사 코드
       else if (CompanyType == LGU) com = "1";
       else if (CompanyType == KT) com = "3";
       else if (CompanyType == 100){
    	   throw new RaonException(RESULT_ERROR_USIM_NOT_EXIST,"Not Exist USIM");
      }
       else if (CompanyType == 101){
    	   throw new RaonException(RESULT_ERROR_GET_USIMINFO_FAILED,"Not Exist Com");
      }
       else if (CompanyType == 102){
    	   throw new RaonException(RESULT_ERROR_NOT_SUPPORT_AGENCY,"Unknown Com");
       	}
       // May be null when the SIM reports no line number; the null then goes into the request map
       // as the ctn value.
       String ctn = ReadPhoneNumber(context);				// 전화번호
       String MARKET_URL = null;
       String CHECK_PACKAGE_NAME = null;
       
       try {
           sdkMap.clear();
           sdkMap.put("ctn",ctn);
           sdkMap.put("com",com);
           
           // Any exception from the HTTP call, not only an I/O error, is rethrown as -226, and the
           // original cause is dropped.
           resHttp = Raon_Http.Send_Data("9002",sdkMap);
	   } catch (Exception e) {
            RaonLogger.trace("CheckPackage RaonException Error Server Connect");
	    	throw new RaonException(RESULT_ERROR_SERVER_CONNECTION_ERROR_WHILE_CHECK_MEMBER,"Error Server Connect");
	   }

		 // A null map is treated as a failed connection (-226). A map without a usable retcode is
		 // a bad response (-227).
		 if(null==resHttp){
            RaonLogger.trace("CheckPackage resHttp null");
	    	throw new RaonException(RESULT_ERROR_SERVER_CONNECTION_ERROR_WHILE_CHECK_MEMBER,"Error Server Connect");
		 }else{
	       if(null==resHttp.get("retcode"))
	       {
               RaonLogger.trace("CheckPackage resHttp retcode null");
	       }
           // Only the presence and non-emptiness of retcode are checked. A retcode that signals
           // failure still lets the method go on to the package lookup.
           if((null==resHttp.get("retcode"))||(resHttp.get("retcode").toString().length()<1)){ //서버응답 확인.
        	   throw new RaonException(RESULT_ERROR_SERVER_RESPONSE_ERROR_WHILE_CHECK_MEMBER,"Error Server Response");
           }
           if(null!=resHttp.get("app_market_url")){
        	   // length() is never negative, so any non-null app_market_url is taken, even an
        	   // empty one. In this method MARKET_URL is only logged.
        	   if(resHttp.get("app_market_url").toString().length()>=0)
        	   {
        		   MARKET_URL = resHttp.get("app_market_url").toString();
                   RaonLogger.trace("Raon_Usim_Api CheckPackage MARKET_URL : "+MARKET_URL);
        	   }
           }
           if(null!=resHttp.get("app_pkg_nm")){
        	   // The same rule applies here: any non-null app_pkg_nm is kept, and it is trimmed
        	   // below before the lookup.
        	   if(resHttp.get("app_pkg_nm").toString().length()>=0)
        	   {
        		   CHECK_PACKAGE_NAME = resHttp.get("app_pkg_nm").toString();
                   RaonLogger.trace("Raon_Usim_Api CheckPackage CHECK_PACKAGE_NAME : "+CHECK_PACKAGE_NAME);

        	   }
           }
        }
		 
		 String strRet;
		 
         PackageInfo packageInfo = null; 
         
         // With no name from the server, the default client package is checked. A supplied name is
         // trimmed, so leading or trailing spaces do not cause a NameNotFoundException.
         if(CHECK_PACKAGE_NAME==null)
         {
        	 CHECK_PACKAGE_NAME = "com.dalleria.mobiletoken";
         }else{
        	 CHECK_PACKAGE_NAME = CHECK_PACKAGE_NAME.trim();
         } 	
         
         try {
        	 // Only applicationInfo.enabled is read from the result, and only for the log. An
        	 // installed but disabled package still counts as RESULT_OK.
        	 packageInfo = context.getPackageManager().getPackageInfo(CHECK_PACKAGE_NAME, PackageManager.GET_META_DATA); 
        	 strRet = "패키지가 설치 되어 있습니다.";
        	 RaonLogger.trace(strRet);
        	 RaonLogger.trace("Enabled value = "+packageInfo.applicationInfo.enabled);
        	 result = RESULT_OK;
         } catch (PackageManager.NameNotFoundException e) {
        	 strRet = "패키지가 설치 되어 있지 않습니다.";
             RaonLogger.trace(strRet);
             RaonLogger.trace("NameNotFoundException :: "+e.getMessage());
             // Only this case triggers the fallback lookup below; a -997 is returned without a
             // second try.
             result = RESULT_ERROR_NOT_INSTALLED_PACKAGE;
             
         } catch (Exception e) {
        	 strRet = "알 수 없는 오류";
             RaonLogger.trace(strRet);
             RaonLogger.trace("Exception :: "+e.getMessage());
             // -997 has no named constant in this class. Callers that require RESULT_OK throw it
             // as the exception code.
             result = -997;
         }
         
        // The server-named package was missing, so the method checks whether the older client
        // package for this carrier is present instead.
        if( result == RESULT_ERROR_NOT_INSTALLED_PACKAGE )
        {
            RaonLogger.trace("서버에서 받은 패키지가 없어서 기존 패키지 있는지 체크");
        	
        	String CHECK_OLD_PACKAGE = null;
        	// CompanyType is 1, 2 or 3 here, because every other value ChecPhoneState can return
        	// already threw above. One of the three fixed per-carrier names is therefore tried.
        	if(CompanyType == 1)
        	{
        		CHECK_OLD_PACKAGE = "com.dalleria.mobiletoken";
        	}else if(CompanyType == 2)
        	{
        		CHECK_OLD_PACKAGE = "com.lguplus.mobiletoken";
        	}
        	else if(CompanyType == 3)
        	{
        		CHECK_OLD_PACKAGE = "com.dalleria.ktmobiletoken";
        	}
        	else
        	{
        		CHECK_OLD_PACKAGE = CHECK_PACKAGE_NAME;
        	}
        	
	         try {
	        	 packageInfo = context.getPackageManager().getPackageInfo(CHECK_OLD_PACKAGE.trim(), PackageManager.GET_META_DATA); 
	        	 strRet = "패키지가 설치 되어 있습니다.";
	        	 RaonLogger.trace(strRet);
	        	 RaonLogger.trace("Enabled value = "+packageInfo.applicationInfo.enabled);
	        	 result = RESULT_OK;
	         } catch (PackageManager.NameNotFoundException e) {
	        	 strRet = "패키지가 설치 되어 있지 않습니다.";
	        	 RaonLogger.trace(strRet);
	             result = RESULT_ERROR_NOT_INSTALLED_PACKAGE;
	             
	         } catch (Exception e) {
	        	 strRet = "알 수 없는 오류";
	             RaonLogger.trace(strRet);
	             result = -997;
	         }
        }

		// Returns RESULT_OK if either lookup found a package; otherwise it returns the code from
		// the last lookup tried.
		return result;
	}
   
   /**
    * Runs the same carrier, line number and "9002" steps as CheckPackage but checks no package. It
    * returns the server's app_market_url: null when the server sent none, and an empty string as
    * is.
    */
   public static String CheckMarketURL(Context context) throws RaonException{
	   RaonLogger.trace("Raon_Usim_Api CheckPackage");
	   
	   Map resHttp = new HashMap();
	   Map sdkMap = new HashMap();
	   String com = null;
       final int SKT = 1;
       final int LGU = 2;
       final int KT = 3;
       int CompanyType = ChecPhoneState(context);
       if (CompanyType == SKT) com = "2"; 					// 통신사 코드
       else if (CompanyType == LGU) com = "1";
       else if (CompanyType == KT) com = "3";
       else if (CompanyType == 100){
    	   throw new RaonException(RESULT_ERROR_USIM_NOT_EXIST,"Not Exist USIM");
      }
       else if (CompanyType == 101){
    	   throw new RaonException(RESULT_ERROR_GET_USIMINFO_FAILED,"Not Exist Com");
      }
       else if (CompanyType == 102){
    	   throw new RaonException(RESULT_ERROR_NOT_SUPPORT_AGENCY,"Unknown Com");
       	}
       String ctn = ReadPhoneNumber(context);				// 전화번호
       String MARKET_URL = null;
              
       try {
           sdkMap.clear();
           sdkMap.put("ctn",ctn);
           sdkMap.put("com",com);
          	           
           // Sends the same request as CheckPackage, so each call reaches the server again rather
           // than reusing an earlier answer.
           resHttp = Raon_Http.Send_Data("9002",sdkMap);
	   } catch (Exception e) {
	    	throw new RaonException(RESULT_ERROR_SERVER_CONNECTION_ERROR_WHILE_CHECK_MEMBER,"Error Server Connect");
	   }

       // Unlike CheckPackage, a null map here is reported as a bad response (-227) rather than a
       // connection error.
       if(null==resHttp||(null==resHttp.get("retcode"))||(resHttp.get("retcode").toString().length()<1)){ //서버응답 확인.
    	   throw new RaonException(RESULT_ERROR_SERVER_RESPONSE_ERROR_WHILE_CHECK_MEMBER,"Error Server Response");
       }
       if(null!=resHttp.get("app_market_url")){
    	   if(resHttp.get("app_market_url").toString().length()>=0)
    	   {
    		   MARKET_URL = resHttp.get("app_market_url").toString();
               RaonLogger.trace("Raon_Usim_Api CheckPackage MARKET_URL : "+MARKET_URL);
    	   }
       }
       // app_pkg_nm is only logged in this method.
       if(null!=resHttp.get("app_pkg_nm")){
    	   if(resHttp.get("app_pkg_nm").toString().length()>=0)
    	   {
               RaonLogger.trace("Raon_Usim_Api CheckPackage CHECK_PACKAGE_NAME : "+resHttp.get("app_pkg_nm").toString());
    	   }
       }
        return MARKET_URL;
	}
   
   /**
    * Maps the SIM operator code to carrier type 1, 2 or 3. It returns 100 when the SIM is absent,
    * 101 when the operator code is null or empty, and 102 for any other code. Examples: "45002"
    * and "45005" both give 1, "45006" gives 2, "45008" gives 3, and "45001" gives 102.
    */
   private static int ChecPhoneState(Context context){
	    final int SKT = 1;
	    final int LGU = 2;
	    final int KT = 3;
	    final int NoCom = 100;
	   	int i = 0;
        // 통신사 코드 확인
        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        tm.getLine1Number();
        String networkoperator = tm.getSimOperator();
        RaonLogger.trace("통신사 확인 = " + networkoperator);
        
        // The absent-SIM test runs before the operator test, so a missing SIM is reported as 100
        // and never as 101.
        if( tm.getSimState() == TelephonyManager.SIM_STATE_ABSENT)
        {
            RaonLogger.trace("ChecPhoneState ChecPhoneState SIM_STATE_ABSENT");
            return NoCom;
        }
        if(networkoperator == null || networkoperator.length() <= 0)
        {
            RaonLogger.trace("ChecPhoneState ChecPhoneState 통신사 조회중 오류");
            return 101;
        }

        // Codes are matched as whole strings with equals, so a code with extra characters falls
        // through to 102.
        if(networkoperator.equals("45006")) {
            i = LGU;
            RaonLogger.trace("ChecPhoneState ChecPhoneState LGU+");
        }
        else if(networkoperator.equals("45005") || networkoperator.equals("45002")) {
            i = SKT;
            RaonLogger.trace("ChecPhoneState ChecPhoneState SKT");
        }
        else if(networkoperator.equals("45008")) {
            i = KT;
            RaonLogger.trace("ChecPhoneState ChecPhoneState KT");
        }
        else
            return 102;
        
        return i;

   }
   
   
   
	/**
	 * Turns any CheckPackage result other than RESULT_OK into a RaonException carrying that
	 * result, so this method returns 1 or throws. Exceptions thrown by CheckPackage itself pass
	 * straight through.
	 */
	public static int Raon_Check_Package(Context context) throws RaonException{  //클라이언트 설치 여부를 확인하는 함수
        RaonLogger.trace("Start Raon_Check_Package");
        int result = 0;
	      
        result = CheckPackage(context);
       
        if(result!=RESULT_OK){
            RaonLogger.trace("Raon_Usim_Api Raon_Check_Package CheckPackage Fail");
	    	throw new RaonException(result,"Check Packag Fail");
		}else{
            RaonLogger.trace("Raon_Usim_Api Raon_Check_Package CheckPackage Success");
		}
       
		return result;
	}

	/**
	 * Asks the server (request "1003") whether the calling package app_pkg_nm is authorised for
	 * this line. It does not check the client app or use the remote service, and CheckPackage is
	 * not run. Connection and response failures throw -226 and -227.
	 */
	public static boolean Raon_Check_User_NoneApp(Context context, String app_pkg_nm) throws RaonException{
	      
        boolean result = false;
        Map resHttp = new HashMap();
 	   int CompanyType = ChecPhoneState(context);
       String com = null;
       final int SKT = 1;
       final int LGU = 2;
       final int KT = 3;
       if (CompanyType == SKT) com = "2"; 					// 통신사 코드
       else if (CompanyType == LGU) com = "1";
       else if (CompanyType == KT) com = "3";
       else if (CompanyType == 100){
    	   throw new RaonException(RESULT_ERROR_USIM_NOT_EXIST,"Not Exist USIM");
      }
       else if (CompanyType == 101){
    	   throw new RaonException(RESULT_ERROR_GET_USIMINFO_FAILED,"Not Exist Com");
      }
       else if (CompanyType == 102){
    	   throw new RaonException(RESULT_ERROR_NOT_SUPPORT_AGENCY,"Unknown Com");
       	}
       String ctn = ReadPhoneNumber(context);				// 전화번호
       
      Map sdkMap = new HashMap();
	   try {
           sdkMap.clear();
           sdkMap.put("ctn",ctn);
           sdkMap.put("com",com);
           sdkMap.put("call_app_pkg",app_pkg_nm);
           // app_pkg_nm is sent under call_app_pkg; Raon_GetToken sends the same request with that
           // value empty.
           resHttp = Raon_Http.Send_Data("1003",sdkMap);
	   } catch (Exception e) {
	    	throw new RaonException(RESULT_ERROR_SERVER_CONNECTION_ERROR_WHILE_CHECK_MEMBER,"Error Server Connect");
	   }

       if(null==resHttp||(null==resHttp.get("retcode"))||(resHttp.get("retcode").toString().length()<1)){ //서버응답 확인.
    	   throw new RaonException(RESULT_ERROR_SERVER_RESPONSE_ERROR_WHILE_CHECK_MEMBER,"Error Server Response");
       }else if(null!=resHttp.get("svc_auth")){
    	   // svc_auth is compared through toString, so an Integer 1 and a String "1" both give
    	   // true. A missing svc_auth, or any other value, leaves the result false.
    	   if(resHttp.get("svc_auth").toString().equals("1"))
    	   {
    		   result = true;
    	   }
    	   else
    	   {
    		   result = false;
    	   }
       }
        return result;
    }
	
	
	//raon_install_SeioAgent
	public static int Raon_Install_SeioAgent(Context context) throws RaonException{
	        // Only carrier type 1 has an install path: it starts a fixed activity by explicit
	        // component name and returns 1. Every other value, including 100, 101 and 102, throws
	        // a RaonException whose code is the raw carrier type rather than one of the RESULT_
	        // constants.
	        RaonLogger.trace("Start Raon_Install_Package");
			int CompanyType = ChecPhoneState(context);
		   	
			if(CompanyType==1)
			{
                Intent intent = new Intent();
    			 // NEW_TASK is needed to start an activity from a non-Activity Context. SINGLE_TOP
    			 // reuses the target activity if it is already on top.
    			 intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);   
    		     intent.setClassName("com.skt.skaf.A000Z00040","com.skt.skaf.A000Z00040.A000Z00040");   
    		     intent.setAction("COLLAB_ACTION"); 
    		     // The URI extra is passed as the default-charset bytes of the string, while the
    		     // requester extra is a plain String.
    		     intent.putExtra("com.skt.skaf.COL.URI","PRODUCT_VIEW/0000397902/0/PAYMENT".getBytes());
    		     intent.putExtra("com.skt.skaf.COL.REQUESTER","A000Z00040"); 
    		     context.startActivity(intent); 
    		     return 1;
			}
			else if(CompanyType==2)
			{
				// Types 2 and 3 are recognised carriers but still have no install path here, so
				// they throw in the same way as an unknown carrier.
				throw new RaonException(CompanyType,"지원하지 않는 통신사");
			}
			else if(CompanyType==3)
			{
				throw new RaonException(CompanyType,"지원하지 않는 통신사");
			}
			else
			{
		 		throw new RaonException(CompanyType,"지원하지 않는 통신사");
			}
	 }
	
	/**
	 * Opens the server-supplied store link in a new task and returns 1 without waiting for any
	 * install. CheckMarketURL throws for SIM and server errors. When the server sends no URL,
	 * CheckMarketURL returns null and that null is what Uri.parse receives.
	 */
	public static int Raon_Install_Package(Context context) throws RaonException{  //클라이언트를 설치하는 함수
        RaonLogger.trace("Start Raon_Install_Package");
        
	    Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT); 	//카테고리 선언
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The store link is fetched after the Intent is built, so a server failure throws before
        // startActivity runs.
        String MARKET_URL = CheckMarketURL(context);

        intent.setData(Uri.parse(MARKET_URL));
        context.startActivity(intent);
        return 1;
	}

	/**
	 * Opens a fixed store page chosen by carrier type, then blocks until a package-added broadcast
	 * for one specific package name arrives, and returns 1. The wait is carried by ParamPassClass:
	 * set false here, set true by the receiver, and polled by Thread_Check_Agent, which this
	 * method joins. Unlike the other install calls, this one does not run CheckPackage.
	 */
	public int Raon_Install_Package_Return(Context context) throws RaonException{  //클라이언트를 설치하는 함수
        RaonLogger.trace("Raon_Usim_Api Raon_Install_Package_Return");
        String MARKET_URL = null;
        int CompanyType = ChecPhoneState(context);
        
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT); 	//카테고리 선언
        // Types 100, 101 and 102 reach the final else and throw with that value as the code,
        // before any activity starts.
        if (CompanyType == 1) MARKET_URL = "https://play.google.com/store/apps/details?id=com.dalleria.mobiletoken&hl=ko";
        else if (CompanyType == 2) MARKET_URL = "https://play.google.com/store/apps/details?id=com.lguplus.mobiletoken";
        else if (CompanyType == 3) MARKET_URL = "https://play.google.com/store/apps/details?id=com.dalleria.ktmobiletoken&hl=ko";
        else throw new RaonException(CompanyType,"Check com fail");
        intent.setData(Uri.parse(MARKET_URL));
        context.startActivity(intent);

		// Reset before the receiver is registered, so a true left over from an earlier run cannot
		// end this wait at once.
		ParamPassClass.setParameter(false);
		
	   	// Package broadcasts carry the package as a package: URI, so the filter needs the package
	   	// data scheme; without it neither action would match.
	   	IntentFilter iff= new IntentFilter();
        iff.addAction(Intent.ACTION_PACKAGE_ADDED);
        iff.addAction(Intent.ACTION_PACKAGE_REMOVED);
        iff.addDataScheme("package");

        BroadcastReceiver broadcastReceiver =  new BroadcastReceiver(){
	        	@Override 
	            public void onReceive(Context context, Intent intent) {
	        		// The scheme-specific part of a package: URI is the bare package name.
	        		String packageName = intent.getData().getSchemeSpecificPart();
	        		String action 		 =  intent.getAction();
	        		if(action.equals(Intent.ACTION_PACKAGE_ADDED))
	        		{
	                    RaonLogger.trace("Package ADDED : "+packageName);
	        			// Only an add of this exact name ends the wait; any other added package is
	        			// only logged.
	        			if(packageName.equals("com.lguplus.mobiletoken"))
	        			{
	                        RaonLogger.trace("설치가 되었습니다.");
	        				ParamPassClass.setParameter(true); //설치 완료
	        			}
	        		}
	        		else if(action.equals(Intent.ACTION_PACKAGE_REMOVED))
	        		{
	                    RaonLogger.trace("Package REMOVED : "+packageName);
	        		}
	        	}
	   	};
	   	
	   	// 별도 스레드의 Looper에서 브로드캐스트를 수신
		HandlerThread handlerthread = new HandlerThread("ht");
		// The receiver runs on this thread's Looper rather than the caller's. The calling thread
		// is about to block in join, so a receiver tied to the caller's own Looper could never run
		// and the wait would never end.
		handlerthread.start();    	

        Looper looper = handlerthread.getLooper();    	
        Handler handler = new Handler(looper);
        
        // Registered with no broadcast permission and with a Handler on the background Looper, so
        // onReceive runs on that thread.
        context.registerReceiver(broadcastReceiver,iff,null,handler);
	   	
	   	// 설치 완료까지 대기
	   	Thread_Check_Agent thread_checkAgent = new Thread_Check_Agent();
	   	// Thread_Check_Agent is an inner class, so it can only be created from an instance context
	   	// such as this non-static method.
	   	thread_checkAgent.start();

		   try
		   {
			   // join has no timeout. The call returns only after the expected package is added,
			   // or when the calling thread is interrupted; in that case the catch below logs the
			   // interruption and the method still returns 1.
			   thread_checkAgent.join();
		   }
		   catch(Exception e)
		   {
			   e.printStackTrace();
               RaonLogger.trace("Thread_Send_Check_Agent strRet "+e.toString());
		   }
		   

           RaonLogger.trace("thread_checkAgent.getRetCode() strRet "+thread_checkAgent.getRetCode());
           RaonLogger.trace("ret_check_package");

		// Always 1 once the wait ends; the thread's result text is only logged.
		return 1;
	}
	
	//apk 안의 라온 라이브러리 호출하기 위해 사용되는 api입니다. 
	//예) AIDL을 이용하여 소켓쪽 호출부분 아래 함수처럼 작성하시기 바랍니다.  
	@SuppressWarnings("unchecked")
	public static boolean Raon_Check_User(Context context, IRemoteInterface mRemoteInterface) throws RaonException{
		// Checks through the remote service whether the current user is registered. After
		// CheckPackage passes, Check_User must return a Map with an Integer code. Code 1 yields
		// the Boolean user_yn, any other code is thrown with ret_msg, and a missing Map is thrown
		// as RESULT_ERROR_NOT_MATCH_AIDL.
		Map retmap = null;
		 boolean ret=false;
		 
		  int result = CheckPackage(context);
	        if(result != RESULT_OK){
	            RaonLogger.trace("Raon_Usim_Api Raon_Check_User CheckPackage Fail");
	        	throw new RaonException(result,"CheckPackage Fail");
	        }else{
	            RaonLogger.trace("Raon_Usim_Api Raon_Check_User CheckPackage Success");
	        }
	        
		    /**
		     * AIDL의 함수를 호출
		     * API의 결과값은 hashmap으로 결과값과 에러 메세지를 전달 받는다. 
		     */
		   try 
		   {
			   if(null==mRemoteInterface)
			   {
				   throw new RaonException(RESULT_ERROR_SERVICE_BIND_FAILED,"mRemoteInterface is null");
			   }
			   else
			   {
				   // A RemoteException here is absorbed by the empty catch and leaves retmap null,
				   // so a failing service is reported as RESULT_ERROR_NOT_MATCH_AIDL below.
				   retmap = mRemoteInterface.Check_User();
			   }
		   } 
		   catch (RemoteException ex)
		   { 
		   }
		   
		   if(null==retmap)
		   {
			   throw new RaonException(RESULT_ERROR_NOT_MATCH_AIDL,"Not Match aidl");
		   }
		   else
		   {
			   /**
			    * 결과 값
			    * 사용자 등록 여부
			    */
			   int ret_code=(Integer) retmap.get("code");
			   // This method sets no default for a missing ret_msg, so the exception can carry a
			   // null message.
			   String ret_msg=(String) retmap.get("ret_msg");
			   if(ret_code != 1)
			   {
				   throw new RaonException(ret_code,ret_msg);
			   }
			   else
			   {
				   // user_yn is unboxed to a boolean, so it must be present as a Boolean; a
				   // missing key throws NullPointerException.
				   ret=(Boolean) retmap.get("user_yn");
			   }
		   }

		   return ret;
	}
	
	//apk 안의 라온 라이브러리 호출하기 위해 사용되는 api입니다. 
	//예) AIDL을 이용하여 소켓쪽 호출부분 아래 함수처럼 작성하시기 바랍니다.  
	@SuppressWarnings("unchecked")
	public static int Raon_Check_Version(Context context, IRemoteInterface mRemoteInterface) throws RaonException{
		// Follows the same flow as Raon_Check_User but calls Check_App_Version, and on code 1
		// returns the Integer check_version.
		Map retmap = null;
		 int ret=0;
		 
		  int result = CheckPackage(context);
	        if(result != RESULT_OK){
	            RaonLogger.trace("Raon_Usim_Api Raon_Check_User CheckPackage Fail");
	        	throw new RaonException(result,"CheckPackage Fail");
	        }else{
	            RaonLogger.trace("Raon_Usim_Api Raon_Check_User CheckPackage Success");
	        }
	        
		    /**
		     * AIDL의 함수를 호출
		     * API의 결과값은 hashmap으로 결과값과 에러 메세지를 전달 받는다. 
		     */
		   try 
		   {
			   if(null==mRemoteInterface)
			   {
				   throw new RaonException(RESULT_ERROR_SERVICE_BIND_FAILED,"mRemoteInterface is null");
			   }
			   else
			   {
		            RaonLogger.trace("Raon_Usim_Api Raon_Check_Version Start Check_App_Version");
				   retmap = mRemoteInterface.Check_App_Version();
		            RaonLogger.trace("Raon_Usim_Api Raon_Check_Version End Check_App_Version");
			   }
		   } 
		   catch (RemoteException ex)
		   { 
		   }
		   
		   if(null==retmap)
		   {
			   throw new RaonException(RESULT_ERROR_NOT_MATCH_AIDL,"Not Match aidl");
		   }
		   else
		   {
			   /**
			    * 결과 값
			    * 앱 버전 확인 결과
			    */
			   int ret_code=(Integer) retmap.get("code");
			   String ret_msg=(String) retmap.get("ret_msg");
			   if(ret_code != 1)
			   {
				 throw new RaonException(ret_code,ret_msg);
			   }
			   else
			   {
				   // check_version is unboxed, so when code is 1 the Map must carry it as an
				   // Integer.
				   ret=(Integer) retmap.get("check_version");
			        RaonLogger.trace("check_version "+ret);
			   }
		   }

		   return ret;
	}
	
	 /*
	  *서비스 등록
	  */
    public static void Raon_Service_Join(Context context, String join_code) throws RaonException{
	      
  		  // After CheckPackage, hands the join request to another activity through an implicit
  		  // Intent with type "1001" and the caller's join_code. The method returns once the
  		  // activity has been started, and no result comes back to it.
  		  int result = CheckPackage(context);
    		  
    	        if(result != RESULT_OK){
    	            RaonLogger.trace("Raon_Usim_Api Raon_Check_User CheckPackage Fail");
    	        	throw new RaonException(result,"CheckPackage Fail");
    	    	}
  	    	   Intent intent = new Intent();
    		   intent.setAction("com.android.intentsender.sendintent");
    		   intent.putExtra("type", "1001"); 
    		   intent.putExtra("join_code", join_code);
    		   context.startActivity(intent);
       }
    
    //pin변경
    public static void Raon_Edit_PinNum(Context context) throws RaonException{
        
		  // Makes the same kind of hand-off as Raon_Service_Join, with type "1002" and no other
		  // extras; nothing is returned to this method.
		  int result = CheckPackage(context);
		  
	        if(result != RESULT_OK){
	            RaonLogger.trace("Raon_Usim_Api Raon_Edit_PinNum CheckPackage Fail");
	        	throw new RaonException(result,"CheckPackage Fail");
	    	}
  	   
      Intent intent = new Intent();
      intent.setAction("com.android.intentsender.sendintent");
      intent.putExtra("type", "1002");
      context.startActivity(intent);

    }
    
   
    
    /**
     * Builds a 16-character token from an identifier of the USIM. Carrier type 1 takes the
     * identifier from the server's usim_serial (request "1003"). Types 2 and 3 read the SIM serial
     * number from TelephonyManager and fall back to the subscriber ID. The identifier's
     * default-charset bytes are digested with KSSha1 and encoded with KSBase64, and the first 16
     * characters of the encoding are returned.
     */
    public static String Raon_GetToken(Context context) throws RaonException{
    	 String strRet = null;
	   	 int CompanyType = -1;
	   	 String ctn = null;
	   	Map sdkMap = new HashMap();
      	Map resHttp = new HashMap();
	   	  int result = CheckPackage(context);

	        if(result != RESULT_OK){
	            RaonLogger.trace("Raon_Usim_Api Raon_GetToken CheckPackage Fail");
	        	throw new RaonException(result,"CheckPackage Fail");
	    	}else{
	            RaonLogger.trace("Raon_Usim_Api Raon_GetToken CheckPackage Success");
	        }
	   	 
	   	// Carrier type and line number are read again after CheckPackage. Unless the SIM state
	   	// changed in between, CheckPackage has already thrown for 100, 101 and 102.
	   	CompanyType = ChecPhoneState(context);
	   	ctn = ReadPhoneNumber(context);
	   	
	   	if( CompanyType == 1 )
	   	{
	   		String USIM_SERIAL = "";

	   		try {

	   			sdkMap.clear();
	   			sdkMap.put("ctn",ctn);
	   			// For type 1 the carrier code is fixed to "2", the same mapping CheckPackage uses,
	   			// and call_app_pkg is sent empty.
	   			sdkMap.put("com","2");
	   			sdkMap.put("call_app_pkg","");

	   			resHttp = Raon_Http.Send_Data("1003",sdkMap);
	   		} catch (Exception e) {
	   			throw new RaonException(RESULT_ERROR_SERVER_CONNECTION_ERROR_WHILE_CHECK_MEMBER,"Error Server Connect");
	   		}


	            if(null==resHttp||(null==resHttp.get("retcode"))||(resHttp.get("retcode").toString().length()<1)){ //서버응답 확인.
	         	   throw new RaonException(RESULT_ERROR_SERVER_RESPONSE_ERROR_WHILE_CHECK_MEMBER,"Error Server Response");
	            }
	            if(null!=resHttp.get("svc_auth")){
	         	   resHttp.get("svc_auth").toString().equals("1");
	            }
	            // A missing or empty usim_serial is treated as a response error (-227).
	            if((null==resHttp.get("usim_serial"))||(resHttp.get("usim_serial").toString().length()<=0)){
	            	throw new RaonException(RESULT_ERROR_SERVER_RESPONSE_ERROR_WHILE_CHECK_MEMBER,"Error Server Response");
	         	}
	        	USIM_SERIAL = resHttp.get("usim_serial").toString();
                RaonLogger.trace("Raon_Usim_Api simSerialNumber SKT : "+ USIM_SERIAL);

	        strRet = USIM_SERIAL;
	        // 디바이스 시리얼 수신시 에러발생
            if((strRet==null)||(strRet.length()<1))
            {
                throw new RaonException(RESULT_ERROR_RECEIVED_DEVICE_SERIAL_ERROR,"Error Server Response");
            }
	   	}
	   	else if(CompanyType==2)
	   	{   			
	   		TelephonyManager telephonyManager = null;
			telephonyManager = (TelephonyManager)context.getSystemService(
	                Context.TELEPHONY_SERVICE); 
	        // getSimSerialNumber may return null; the subscriber ID is then used instead. If both
	        // are null, this branch throws -229 below.
	        String simSerialNumber = telephonyManager.getSimSerialNumber();
	        if(simSerialNumber==null)
	        {
	        	simSerialNumber = telephonyManager.getSubscriberId();
	        	if(simSerialNumber==null)
		        {
	        		simSerialNumber = null;
		        }
	        }
	        else
	        {
                RaonLogger.trace("Raon_Usim_Api simSerialNumber"+simSerialNumber);
                RaonLogger.trace("Raon_Usim_Api imsi"+telephonyManager.getSubscriberId());
	        }
	 		strRet = simSerialNumber;
	 		// 디바이스 시리얼 수신시 에러발생
	        if((strRet==null)||(strRet.length()<1))
	        {
	        	throw new RaonException(RESULT_ERROR_RECEIVED_DEVICE_SERIAL_ERROR,"Error Server Response");
	        }
	   	}
	   	else if(CompanyType==3)
	   	{
			TelephonyManager telephonyManager = null;
			telephonyManager = (TelephonyManager)context.getSystemService(
	                Context.TELEPHONY_SERVICE); 

	        String simSerialNumber = telephonyManager.getSimSerialNumber();
	        if(simSerialNumber==null)
	        {
	        	simSerialNumber = telephonyManager.getSubscriberId();
	        	if(simSerialNumber==null)
		        {
	        		simSerialNumber = null;
		        }
	        }
	        else
	        {
                RaonLogger.trace("Raon_Usim_Api simSerialNumber"+simSerialNumber);
                RaonLogger.trace("Raon_Usim_Api imsi"+telephonyManager.getSubscriberId());
	        }
	 		strRet = simSerialNumber;
		        
	        // 디바이스 시리얼 수신시 에러발생
         if((strRet==null)||(strRet.length()<1))
        {
            throw new RaonException(RESULT_ERROR_RECEIVED_DEVICE_SERIAL_ERROR,"Error Server Response");
        }
	   	}
	   	else
	   	{
	   		if (CompanyType == 100){
	   			throw new RaonException(RESULT_ERROR_USIM_NOT_EXIST,"Not Exist USIM");
	   		}
	   		if (CompanyType == 101){
	   			throw new RaonException(RESULT_ERROR_GET_USIMINFO_FAILED,"Not Exist Com");
	   		}
	   		if (CompanyType == 102){
	   			throw new RaonException(RESULT_ERROR_NOT_SUPPORT_AGENCY,"Unknown Com");
	   		}
	   		// 디바이스 시리얼 수신시 에러발생
            throw new RaonException(RESULT_ERROR_RECEIVED_DEVICE_SERIAL_ERROR,"Error Server Response");
	   	}
	
	   	// If KSSha1 gives a 20-byte digest, Base64 turns it into 28 characters (the last group
	   	// holds two bytes, so one '=' is added), and the substring below keeps the first 16.
	   	KSSha1 sha = new KSSha1();
        byte[] digest = sha.digest(strRet.getBytes());
        byte[] base64_enData = KSBase64.encode(digest);
        
        String s_return = new String(base64_enData);
        
        // An encoding shorter than 16 characters would make substring throw
        // StringIndexOutOfBoundsException.
        s_return = s_return.substring(0,16);
        
        return s_return;
	}
    

	 
	/**
	 * Gives CheckPackage's result as a boolean: true for RESULT_OK, false for -100 or -997. It
	 * still throws for a missing SIM, an unknown carrier and server failures, because CheckPackage
	 * throws those cases instead of returning them.
	 */
	public static boolean Raon_CheckPackage(Context context) throws RaonException{
		 boolean bReturn = true;
		 int result = CheckPackage(context);
    	if(result == RESULT_OK)
	  	{
            RaonLogger.trace("Raon_Usim_Api Raon_GetCertlist CheckPackage Success");
    	  	bReturn = true;
		}
    	else{
            RaonLogger.trace("Raon_Usim_Api Raon_GetCertlist CheckPackage Fail");
    	  	bReturn = false;
        }
    	
    	return bReturn;
		}
    	
	@SuppressWarnings("unchecked")
	public static boolean Raon_CheckPin(Context context, IRemoteInterface mRemoteInterface,String pin) throws RaonException{
	      // Verifies a String PIN through check_pin_map and returns true, or throws.
	      Map retmap = null;
		  int result = CheckPackage(context);
	    	if(result != RESULT_OK){
                RaonLogger.trace("Raon_Usim_Api Raon_GetCertlist CheckPackage Fail");
	    	throw new RaonException(result,"CheckPackage Fail");
	    	}else{
                RaonLogger.trace("Raon_Usim_Api Raon_GetCertlist CheckPackage Success");
	    	}
		   
		   boolean ret=false;
	    // The length test runs after CheckPackage but before the service is contacted. A PIN that
	    // is not exactly 8 characters never reaches the USIM and throws -2060, and a null pin
	    // throws NullPointerException here.
	    if(pin.length()!=8)
	    {
	    	throw new RaonException(RESULT_ERROR_USIM_VERIFY_PIN_DIGIT,"Pin length is wrong.");
	    }

		   try{
			   if(null==mRemoteInterface)
			   {
				   throw new RaonException(RESULT_ERROR_SERVICE_BIND_FAILED,"mRemoteInterface is null");
			   }
			   else
			   {
				   retmap = mRemoteInterface.check_pin_map(pin);
			   }
			   
			   }catch (RemoteException e) {
				   e.printStackTrace();
			   }
		   
		   if(null==retmap)
		   {
			   throw new RaonException(RESULT_ERROR_NOT_MATCH_AIDL,"Not Match aidl");
		   }
		   else
		   {
			   int ret_code=(Integer) retmap.get("code");
			   String ret_msg=(String) retmap.get("ret_msg");
			   if (ret_msg == null)
			   {
				   ret_msg = "Error";
			   }
                RaonLogger.trace("Raon_CheckPin ret_code = "+ret_code);
                
			   if(ret_code != 1)
			   {
	                  RaonLogger.trace("Raon_Usim_Api Raon_CheckPin ret_code != 1 : " + retmap.get("err_msg"));
				   // For -206 the exception carries pwd_cnt instead. If pwd_cnt is, say, 1003,
				   // RaonHandleResultCode passes it through, and 1010 becomes RESULT_PW_PIN_LOCK.
				   // pwd_cnt must be present as an Integer or the unboxing throws
				   // NullPointerException.
				   if(ret_code == RESULT_ERROR_USIM_VERIFY_PIN)
				   {
					   int ret_code2=(Integer) retmap.get("pwd_cnt");
	                   RaonLogger.trace("Raon_CheckPin ret_code2 = "+ret_code2);
					   throw new RaonException(ret_code2,ret_msg);
				   }
				   else{
					throw new RaonException(ret_code,ret_msg);
				   }
			   }
		   }

		   // Reached only when code is 1, since every other code has thrown above.
		   ret = true;
		   return ret;
	} 
	
	@SuppressWarnings("unchecked")
	public static int Raon_GetCertcount(Context context, IRemoteInterface mRemoteInterface) throws RaonException{
	      // Returns the Integer cert_count from getCertCount_map once code is 1.
	      Map retmap = null;
		   int ret=0;
		  int result = CheckPackage(context);
	    	if(result == RESULT_OK)
	    	{
                RaonLogger.trace("Raon_Usim_Api Raon_GetCertcount CheckPackage Success");
	    	}
	    	else{
                RaonLogger.trace("Raon_Usim_Api Raon_GetCertcount CheckPackage Fail");
		    	throw new RaonException(result,"CheckPackage Fail");
			}
		   
		   try{
			   if(null==mRemoteInterface)
			   {
				   throw new RaonException(RESULT_ERROR_SERVICE_BIND_FAILED,"mRemoteInterface is null");
			   }
			   else
			   {
				   retmap = mRemoteInterface.getCertCount_map();
			   }
			   
			   }catch (NullPointerException ex)
			   {
				   // A NullPointerException raised inside the call is reported as
				   // RESULT_ERROR_NOT_MATCH_AIDL, the same code as a missing Map.
				   ex.printStackTrace();
	                RaonLogger.trace("Raon_Usim_Api Raon_GetCertcount mRemoteInterface.getCertCount_map NullPointerException");
	                throw new RaonException(RESULT_ERROR_NOT_MATCH_AIDL,"Not Match aidl");
			   
			   } catch (RemoteException e) {
				   e.printStackTrace();
                   // A RemoteException is only logged; retmap stays null, so the check below
                   // throws RESULT_ERROR_NOT_MATCH_AIDL.
                   RaonLogger.trace("Raon_Usim_Api Raon_GetCertcount mRemoteInterface.getCertCount_map RemoteException");
			   }
		   
		   if(null==retmap)
		   {
			   throw new RaonException(RESULT_ERROR_NOT_MATCH_AIDL,"Not Match aidl");
		   }
		   else
		   {
			   int ret_code=(Integer) retmap.get("code");
			   String ret_msg=(String) retmap.get("ret_msg");
			   if (ret_msg == null)
			   {
				   ret_msg = "Error";
			   }
			   if(ret_code != 1)
			   {
				 throw new RaonException(ret_code,ret_msg);
			   }
			   else
			   {
				   ret=(Integer) retmap.get("cert_count");
			   }
		   }
		   return ret;
	}
	
	@SuppressWarnings("unchecked")
	public static GetCertList Raon_GetCertlist(Context context, IRemoteInterface mRemoteInterface) throws RaonException{
        RaonLogger.trace("Raon_Usim_Api Raon_GetCertlist Start");
      // Lists the certificates through getCertList_map. The empty GetCertList created below is
      // never what this method returns: on code 1 it is replaced by the Map's ret value, and every
      // other outcome throws.
      Map retmap = null;
	  GetCertList ret=new GetCertList();
	  int result = CheckPackage(context);
    	if(result != RESULT_OK){
            RaonLogger.trace("Raon_Usim_Api Raon_GetCertlist CheckPackage Fail");
    		throw new RaonException(result,"CheckPackage Fail");
    	}else{
            RaonLogger.trace("Raon_Usim_Api Raon_GetCertlist CheckPackage Success");
    	}
	   
	   try{
		   if(null==mRemoteInterface)
		   {
			   throw new RaonException(RESULT_ERROR_SERVICE_BIND_FAILED,"mRemoteInterface is null");
		   }
		   else
		   {
                RaonLogger.trace("Raon_Usim_Api Raon_GetCertlist mRemoteInterface.getCertList_map Start");
			   retmap = mRemoteInterface.getCertList_map();
                RaonLogger.trace("Raon_Usim_Api Raon_GetCertlist mRemoteInterface.getCertList_map End");
		   }
		   
		   }catch (RemoteException e) {
			   e.printStackTrace();
		   }
	   if(null==retmap)
	   {
            RaonLogger.trace("GetCertList Raon_GetCertlist retmap == null");
	   }
	   	   if(null==retmap)
	   {
		   throw new RaonException(RESULT_ERROR_NOT_MATCH_AIDL,"Not Match aidl");
	   }
	   else
	   {
		   int ret_code=(Integer) retmap.get("code");
		   String ret_msg=(String) retmap.get("ret_msg");
		   if (ret_msg == null)
		   {
			   ret_msg = "Error";
		   }
		   if(ret_code != 1)
		   {
			 throw new RaonException(ret_code,ret_msg);
		   }
		   else
		   {
			   // The cast requires ret to hold a GetCertList; any other type throws
			   // ClassCastException, and a missing key makes the method return null.
			   ret=(GetCertList) retmap.get("ret");
	                RaonLogger.trace("Raon_Usim_Api Raon_GetCertlist End");
		   }
	   }
	   return ret;
}
    
//Raon_GetCertlist의 옵션함수: 일련번호(16진수), subject, issuer로 필터링
	@SuppressWarnings("unchecked")
	public static GetCertList Raon_GetCertlist_Opt(Context context, IRemoteInterface mRemoteInterface, String serialhex, String subject, String issuer) throws RaonException{
	      // Filters the list by serial, subject and issuer. The serial arrives as hex text and is
	      // sent as decimal text: " 1A " is trimmed, parsed in base 16 to 26, and sent as "26".
	      Map retmap = null;
  	    RaonLogger.trace("Raon_Usim_Api Raon_GetCertlist_Opt");
	      GetCertList ret=new GetCertList();
		  int result = CheckPackage(context);
	    	if(result != RESULT_OK){
                RaonLogger.trace("Raon_Usim_Api Raon_GetCertlist_Opt CheckPackage Fail");
	    		throw new RaonException(result,"CheckPackage Fail");
	    	}else{
                RaonLogger.trace("Raon_Usim_Api Raon_GetCertlist_Opt CheckPackage Success");
	    	}
	        String serial_16int = serialhex.trim();
	        int radix16 = 0x10; // 16진수
	        // Integer.parseInt limits the serial to a signed int. "7FFFFFFF" is the largest value
	        // accepted, while "80000000" or any non-hex text throws NumberFormatException, and a
	        // null serialhex throws NullPointerException at trim. All of this happens before
	        // mRemoteInterface is checked.
	        String serialNumber = String.valueOf(Integer.parseInt(serial_16int, radix16));
	        
		   try{
			   if(null==mRemoteInterface)
			   {
				   throw new RaonException(RESULT_ERROR_SERVICE_BIND_FAILED,"mRemoteInterface is null");
			   }
			   else{
				   	retmap = mRemoteInterface.getCertList_Filter_map(serialNumber, subject,issuer);
			   }
			   }catch (RemoteException e) {
				   e.printStackTrace();
			   }
		   
		   if(null==retmap)
		   {
			   throw new RaonException(RESULT_ERROR_NOT_MATCH_AIDL,"Not Match aidl");
		   }
		   else
		   {
			   int ret_code=(Integer) retmap.get("code");
			   String ret_msg=(String) retmap.get("ret_msg");
			   if (ret_msg == null)
			   {
				   ret_msg = "Error";
			   }
			   if(ret_code != 1)
			   {
				 throw new RaonException(ret_code,ret_msg);
			   }
			   else
			   {
				   ret=(GetCertList) retmap.get("ret");
			   }
		   }

		   return ret;
	}
     	    
//Raon_GetCertlist의 옵션함수: subject DN으로 필터링
    @SuppressWarnings("unchecked")
    public static GetCertList Raon_GetCertlist_Opt(Context context, IRemoteInterface mRemoteInterface, String subjects) throws RaonException{
        // Follows the same steps as the other overload, but passes the subject DN string to
        // getCertList_Filter_SubjectDn with no conversion, exactly as
        // Raon_GetCertlist_Filter_SubjectDN does.
        RaonLogger.trace("Raon_Usim_Api Raon_GetCertlist_Opt");
        Map retmap = null;
        GetCertList ret = new GetCertList();
        int result = CheckPackage(context);
        if (result != RESULT_OK) {
            RaonLogger.trace("Raon_Usim_Api Raon_GetCertlist_Opt CheckPackage Fail");
            throw new RaonException(result, "CheckPackage Fail");
        } else {
            RaonLogger.trace("Raon_Usim_Api Raon_GetCertlist_Opt CheckPackage Success");
        }

        try {
            if (null == mRemoteInterface) {
                throw new RaonException(RESULT_ERROR_SERVICE_BIND_FAILED, "mRemoteInterface is null");
            } else {
                retmap = mRemoteInterface.getCertList_Filter_SubjectDn(subjects);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        if (null == retmap) {
            throw new RaonException(RESULT_ERROR_NOT_MATCH_AIDL, "Not Match aidl");
        } else {
            int ret_code = (Integer) retmap.get("code");
            String ret_msg = (String) retmap.get("ret_msg");
            if (ret_msg == null) {
                ret_msg = "Error";
            }
            if (ret_code != 1) {
                throw new RaonException(ret_code, ret_msg);
            } else {
                ret = (GetCertList) retmap.get("ret");
            }
        }

        return ret;
    }

	
//subject DN으로 필터링한 인증서 목록
    @SuppressWarnings("unchecked")
    public static GetCertList Raon_GetCertlist_Filter_SubjectDN(Context context, IRemoteInterface mRemoteInterface, String subjects) throws RaonException{
        // Calls the same remote filter, with the subjects string unchanged, as the three-argument
        // Raon_GetCertlist_Opt.
        RaonLogger.trace("Raon_Usim_Api Raon_GetCertlist_Opt");
        Map retmap = null;
        GetCertList ret = new GetCertList();
        int result = CheckPackage(context);
        if (result != RESULT_OK) {
            RaonLogger.trace("Raon_Usim_Api Raon_GetCertlist_Opt CheckPackage Fail");
            throw new RaonException(result, "CheckPackage Fail");
        } else {
            RaonLogger.trace("Raon_Usim_Api Raon_GetCertlist_Opt CheckPackage Success");
        }

        try {
            if (null == mRemoteInterface) {
                throw new RaonException(RESULT_ERROR_SERVICE_BIND_FAILED, "mRemoteInterface is null");
            } else {
                retmap = mRemoteInterface.getCertList_Filter_SubjectDn(subjects);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        if (null == retmap) {
            throw new RaonException(RESULT_ERROR_NOT_MATCH_AIDL, "Not Match aidl");
        } else {
            int ret_code = (Integer) retmap.get("code");
            String ret_msg = (String) retmap.get("ret_msg");
            if (ret_msg == null) {
                ret_msg = "Error";
            }
            if (ret_code != 1) {
                throw new RaonException(ret_code, ret_msg);
            } else {
                ret = (GetCertList) retmap.get("ret");
            }
        }

        return ret;
    }
    
    //일련번호로 필터링한 인증서 목록
	@SuppressWarnings("unchecked")
	public static GetCertList Raon_GetCertlist_Filter_Serial(Context context, IRemoteInterface mRemoteInterface, String serial) throws RaonException{
	      // Unlike Raon_GetCertlist_Opt, the serial is passed to getCertList_Filter_Serial exactly
	      // as given, with no hex-to-decimal conversion and no trim.
	      Map retmap = null;
	      RaonLogger.trace("Raon_Usim_Api Raon_GetCertlist_Filter_Serial");
	      GetCertList ret=new GetCertList();
		  int result = CheckPackage(context);
	    	if(result != RESULT_OK){
                RaonLogger.trace("Raon_Usim_Api Raon_GetCertlist_Opt CheckPackage Fail");
	    		throw new RaonException(result,"CheckPackage Fail");
	    	}else{
                RaonLogger.trace("Raon_Usim_Api Raon_GetCertlist_Opt CheckPackage Success");
	    	}
	        
		   try{
			   if(null==mRemoteInterface)
			   {
				   throw new RaonException(RESULT_ERROR_SERVICE_BIND_FAILED,"mRemoteInterface is null");
			   }
			   else{
				   	retmap = mRemoteInterface.getCertList_Filter_Serial(serial);
			   }
			   }catch (RemoteException e) {
				   e.printStackTrace();
			   }
		   
		   if(null==retmap)
		   {
			   throw new RaonException(RESULT_ERROR_NOT_MATCH_AIDL,"Not Match aidl");
		   }
		   else
		   {
			   int ret_code=(Integer) retmap.get("code");
			   String ret_msg=(String) retmap.get("ret_msg");
			   if (ret_msg == null)
			   {
				   ret_msg = "Error";
			   }
			   if(ret_code != 1)
			   {
				 throw new RaonException(ret_code,ret_msg);
			   }
			   else
			   {
				   ret=(GetCertList) retmap.get("ret");
			   }
		   }

		   return ret;
	}

    //OID로 필터링한 인증서 목록
	@SuppressWarnings("unchecked")
	public static GetCertList Raon_GetCertlist_Filter_OID(Context context, IRemoteInterface mRemoteInterface, String oid) throws RaonException{
	      // Passes the OID string unchanged to getCertList_Filter_Oid and returns the GetCertList
	      // found under ret.
	      Map retmap = null;
	      RaonLogger.trace("Raon_Usim_Api Raon_GetCertlist_Opt");
	      GetCertList ret=new GetCertList();
		  int result = CheckPackage(context);
	    	if(result != RESULT_OK){
                RaonLogger.trace("Raon_Usim_Api Raon_GetCertlist_Opt CheckPackage Fail");
	    		throw new RaonException(result,"CheckPackage Fail");
	    	}else{
                RaonLogger.trace("Raon_Usim_Api Raon_GetCertlist_Opt CheckPackage Success");
	    	}
	        
		   try{
			   if(null==mRemoteInterface)
			   {
				   throw new RaonException(RESULT_ERROR_SERVICE_BIND_FAILED,"mRemoteInterface is null");
			   }
			   else{
				   	retmap = mRemoteInterface.getCertList_Filter_Oid(oid);
			   }
			   }catch (RemoteException e) {
				   e.printStackTrace();
			   }
		   
		   if(null==retmap)
		   {
			   throw new RaonException(RESULT_ERROR_NOT_MATCH_AIDL,"Not Match aidl");
		   }
		   else
		   {
			   int ret_code=(Integer) retmap.get("code");
			   String ret_msg=(String) retmap.get("ret_msg");
			   if (ret_msg == null)
			   {
				   ret_msg = "Error";
			   }
			   if(ret_code != 1)
			   {
				 throw new RaonException(ret_code,ret_msg);
			   }
			   else
			   {
				   ret=(GetCertList) retmap.get("ret");
			   }
		   }

		   return ret;
	}

    //SD 저장소의 인증서 목록
	@SuppressWarnings("unchecked")
	public static GetCertList Raon_GetCertlist_SD(Context context, IRemoteInterface mRemoteInterface) throws RaonException{
	      // Reads the list from getCertList_SD_map instead of getCertList_map. Result handling is
	      // the same as in Raon_GetCertlist.
	      Map retmap = null;
	      RaonLogger.trace("Raon_Usim_Api Raon_GetCertlist_Opt");
	      GetCertList ret=new GetCertList();
		  int result = CheckPackage(context);
	    	if (result != RESULT_OK){
                RaonLogger.trace("Raon_Usim_Api Raon_GetCertlist_SD CheckPackage Fail");
	    		throw new RaonException(result,"CheckPackage Fail");
	    	}else{
                RaonLogger.trace("Raon_Usim_Api Raon_GetCertlist_SD CheckPackage Success");
	    	}
	        
		   try{
			   if(null==mRemoteInterface)
			   {
				   throw new RaonException(RESULT_ERROR_SERVICE_BIND_FAILED,"mRemoteInterface is null");
			   }
			   else{
				   	retmap = mRemoteInterface.getCertList_SD_map();
			   }
			   }catch (RemoteException e) {
				   e.printStackTrace();
			   }
		   if(null==retmap)
		   {
                RaonLogger.trace("GetCertList Raon_GetCertlist retmap == null");
		   }
		   	   if(null==retmap)
		   {
			   throw new RaonException(RESULT_ERROR_NOT_MATCH_AIDL,"Not Match aidl");
		   }
		   else
		   {
			   int ret_code=(Integer) retmap.get("code");
			   String ret_msg=(String) retmap.get("ret_msg");
			   if (ret_msg == null)
			   {
				   ret_msg = "Error";
			   }
			   if(ret_code != 1)
			   {
				 throw new RaonException(ret_code,ret_msg);
			   }
			   else
			   {
				   ret=(GetCertList) retmap.get("ret");
			   }
		   }

		   return ret;
	}
	
	@SuppressWarnings("unchecked")
	public static int Raon_GetEmptyRoom(Context context, IRemoteInterface mRemoteInterface) throws RaonException{
        RaonLogger.trace("Raon_Usim_Api Raon_GetCertlist");
	      // Returns the Integer empty_room_count from getEmptyRoom_map. Any code other than 1 is
	      // thrown unchanged, with no pwd_cnt handling.
	      Map retmap = null;
		   int ret=0;
		  int result = CheckPackage(context);
	    	if(result != RESULT_OK){
                RaonLogger.trace("Raon_Usim_Api Raon_GetCertlist CheckPackage Fail");
	    		throw new RaonException(result,"CheckPackage Fail");
	    	}else{
                RaonLogger.trace("Raon_Usim_Api Raon_GetCertlist CheckPackage Success");
	    	}
		   
		   try{
			   if(null==mRemoteInterface)
			   {
				   throw new RaonException(RESULT_ERROR_SERVICE_BIND_FAILED,"mRemoteInterface is null");
			   }
			   else
			   {
				   retmap = mRemoteInterface.getEmptyRoom_map();
			   }
			   
			   }catch (RemoteException e) {
				   e.printStackTrace();
			   }
		   
		   if(null==retmap)
		   {
			   throw new RaonException(RESULT_ERROR_NOT_MATCH_AIDL,"Not Match aidl");
		   }
		   else
		   {
			   int ret_code=(Integer) retmap.get("code");
			   String ret_msg=(String) retmap.get("ret_msg");
			   if (ret_msg == null)
			   {
				   ret_msg = "Error";
			   }
			   if(ret_code != 1)
			   {
				 throw new RaonException(ret_code,ret_msg);
			   }
			   else
			   {
				   ret=(Integer) retmap.get("empty_room_count");
			   }
		   }

		   return ret;
	}
	
    @SuppressWarnings("unchecked")
    public static int Raon_IssueCert(Context context, IRemoteInterface mRemoteInterface,int slot,String subject,int keyType,String keysize,String caBase64,String sessionKey) throws RaonException{
        RaonLogger.trace("Raon_Usim_Api Raon_GetCertlist");
        // Passes slot, subject, key type, key size, CA data and session key unchanged to
        // Usim_Issue_Cert_map, and returns the Integer roomnum from the reply. No argument is
        // checked in this method.
        Map retmap = null;
        int ret = 0;
        int result = CheckPackage(context);
        if(result != RESULT_OK){
            RaonLogger.trace("Raon_Usim_Api Raon_GetCertlist CheckPackage Fail");
            throw new RaonException(result,"CheckPackage Fail");
        }else{
            RaonLogger.trace("Raon_Usim_Api Raon_GetCertlist CheckPackage Success");
        }

        try{
            if(null==mRemoteInterface)
            {
                throw new RaonException(RESULT_ERROR_SERVICE_BIND_FAILED,"mRemoteInterface is null");
            }
            else
            {
                retmap = mRemoteInterface.Usim_Issue_Cert_map(slot, subject, keyType, keysize, caBase64, sessionKey);
            }

        }catch (RemoteException e) {
            e.printStackTrace();
        }

		   if (retmap == null)
		   {
			   throw new RaonException(RESULT_ERROR_NOT_MATCH_AIDL, "Not Match aidl");
		   }
		   else
		   {
			   int ret_code = (Integer) retmap.get("code");
			   String ret_msg = (String) retmap.get("ret_msg");
			   if (ret_msg == null)
			   {
				   ret_msg = "Error";
			   }
			   if (ret_code != 1)
			   {
				   throw new RaonException(ret_code, ret_msg);
			   }
			   else
			   {
				   // roomnum must be present as an Integer; a missing key throws
				   // NullPointerException on unboxing.
				   ret = (Integer) retmap.get("roomnum");
			   }
		   }

		   return ret;
	}

    @SuppressWarnings("unchecked")
    public static boolean Raon_PutCert_Filepath (Context context, IRemoteInterface mRemoteInterface,String alias,String path,String password) throws RaonException{
        RaonLogger.trace("Raon_Usim_Api Raon_PutCert_Filepath");
        // Stores a certificate from a file path through the String-based putcert_filepath_map,
        // whatever getPackageVersion reports. The byte-array overload further down chooses its
        // call by version.
        Map retmap = null;
        boolean ret = false;

        int result = CheckPackage(context);
        if(result != RESULT_OK){
            RaonLogger.trace("Raon_Usim_Api Raon_PutCert_Filepath CheckPackage Fail");
            throw new RaonException(result,"CheckPackage Fail");
        }else{
            RaonLogger.trace("Raon_Usim_Api Raon_PutCert_Filepath CheckPackage Success");
        }

        try{
            if(null==mRemoteInterface)
            {
                throw new RaonException(RESULT_ERROR_SERVICE_BIND_FAILED,"mRemoteInterface is null");
            }
            else
            {
                retmap = mRemoteInterface.putcert_filepath_map(alias, path, password);
            }

        }catch (RemoteException e) {
            e.printStackTrace();
        }

        if(null==retmap)
        {
            throw new RaonException(RESULT_ERROR_NOT_MATCH_AIDL,"Not Match aidl");
        }
        else
        {
            int ret_code=(Integer) retmap.get("code");
            String ret_msg=(String) retmap.get("ret_msg");
            if (ret_msg == null)
            {
                ret_msg = "Error";
            }
            if(ret_code != 1)
            {
                RaonLogger.trace("Raon_Usim_Api Raon_Delete_Cert ret_code != 1 : " + retmap.get("err_msg"));
                // For -206 (RESULT_ERROR_USIM_VERIFY_PIN) the thrown code is the Map's pwd_cnt;
                // any other failure keeps its own code.
                if(ret_code == RESULT_ERROR_USIM_VERIFY_PIN)
                {
                    int ret_code2=(Integer) retmap.get("pwd_cnt");
                    throw new RaonException(ret_code2,ret_msg);
                }
                else{
                    throw new RaonException(ret_code,ret_msg);
                }
            }
        }

        ret = true;
        return ret;
    }

	
	@SuppressWarnings("unchecked")
	public static GetCertList Raon_GetCert(Context context, IRemoteInterface mRemoteInterface, int roomnum) throws RaonException{
      // Fetches one certificate by room number.
      Map retmap = null;
	  RaonLogger.trace("Raon_Usim_Api Raon_GetCert Start");
	  GetCertList ret=new GetCertList();
      int result = CheckPackage(context);
    	if(result != RESULT_OK){
	        RaonLogger.trace("Raon_Usim_Api Raon_GetCertlist CheckPackage Fail");
    		throw new RaonException(result,"CheckPackage Fail");
    	}else{
	        RaonLogger.trace("Raon_Usim_Api Raon_GetCertlist CheckPackage Success");
        }
	   
	   try{
		   if(null==mRemoteInterface)
		   {
			   throw new RaonException(RESULT_ERROR_SERVICE_BIND_FAILED,"mRemoteInterface is null");
		   }
		   else
		   {
		        RaonLogger.trace("Raon_Usim_Api Raon_GetCertlist mRemoteInterface.getCert_map Start");
			   retmap = mRemoteInterface.getCert_map(roomnum);
	           RaonLogger.trace("Raon_Usim_Api Raon_GetCertlist mRemoteInterface.getCert_map End");
		   }
	   } catch (RemoteException e) {
		   e.printStackTrace();
	   }
	   
	   if(null==retmap)
	   {
		   throw new RaonException(RESULT_ERROR_NOT_MATCH_AIDL,"Not Match aidl");
	   }
	   else
	   {
		   int ret_code=(Integer) retmap.get("code");
		   String ret_msg=(String) retmap.get("ret_msg");
		   if (ret_msg == null)
		   {
			   ret_msg = "Error";
		   }
		   if(ret_code != 1)
		   {
			 throw new RaonException(ret_code,ret_msg);
		   }
		   else
		   {
			   // The certificate is read from the cert key, not from ret as the list calls use; a
			   // missing cert key makes the method return null.
			   ret=(GetCertList) retmap.get("cert");
		        RaonLogger.trace("Raon_Usim_Api Raon_GetCertlist End");
		   }
	   }
	   return ret;
	}
    
    @SuppressWarnings("unchecked")
	public static byte[] Raon_GetVidRandom(Context context, IRemoteInterface mRemoteInterface,int roomnum) throws RaonException{
    	   // Reads the VID random for a room through getVidRandom_map without any PIN, and returns
    	   // it decoded from the Base64 text under vidrandom.
    	   RaonLogger.trace("Raon_Usim_Api Raon_GetVidRandom");
	      Map retmap = null;
	      byte[] ret = null;
		  int result = CheckPackage(context);
	    	if(result != RESULT_OK){
                RaonLogger.trace("Raon_Usim_Api Raon_GetCertlist CheckPackage Fail");
	    		throw new RaonException(result,"CheckPackage Fail");
	    	}else{
                RaonLogger.trace("Raon_Usim_Api Raon_GetCertlist CheckPackage Success");
	    	}
		   
		   try{
			   if(null==mRemoteInterface)
			   {
				   throw new RaonException(RESULT_ERROR_SERVICE_BIND_FAILED,"mRemoteInterface is null");
			   }
			   else
			   {
				   retmap = mRemoteInterface.getVidRandom_map(roomnum);
			   }
		   } catch (RemoteException e) {
			   e.printStackTrace();
		   }
		   
		   if(null==retmap)
		   {
			   throw new RaonException(RESULT_ERROR_NOT_MATCH_AIDL,"Not Match aidl");
		   }
		   else
		   {
			   int ret_code=(Integer) retmap.get("code");
			   String ret_msg=(String) retmap.get("ret_msg");
			   if (ret_msg == null)
			   {
				   ret_msg = "Error";
			   }
			   if(ret_code != 1)
			   {
				 throw new RaonException(ret_code,ret_msg);
			   }
			   else
			   {
				   // vidrandom must be a String; KSBase64.decode turns that text into the bytes
				   // returned to the caller.
				   byte[] vid = KSBase64.decode((String)retmap.get("vidrandom"));
				   ret=vid;
			   }
		   }

		   return ret;
	}
	
	   @SuppressWarnings("unchecked")
     public static String Raon_Sign(Context context, IRemoteInterface mRemoteInterface,String dn,  int sign_t,  String vid) throws RaonException{
	       // Signs dn through Usim_Sign_map, passing sign_t and the vid String unchanged, and
	       // returns the String under signed. This overload has no version switch and no
	       // hex-to-Base64 step, unlike the byte[] overload further down.
	       RaonLogger.trace("Raon_Usim_Api Raon_GetCertlist");
	      Map retmap = null;
	      String ret = null;
		  int result = CheckPackage(context);
	    	if(result != RESULT_OK){
                RaonLogger.trace("Raon_Usim_Api Raon_GetCertlist CheckPackage Fail");
	    		throw new RaonException(result,"CheckPackage Fail");
	    	}else{
                RaonLogger.trace("Raon_Usim_Api Raon_GetCertlist CheckPackage Success");
	    	}
		   
		   try{
			   if(null==mRemoteInterface)
			   {
				   throw new RaonException(RESULT_ERROR_SERVICE_BIND_FAILED,"mRemoteInterface is null");
			   }
			   else
			   {
				   retmap = mRemoteInterface.Usim_Sign_map(dn, sign_t, vid);
			   }
		   } catch (RemoteException e) {
			   e.printStackTrace();
		   }
		   
		   if(null==retmap)
		   {
			   throw new RaonException(RESULT_ERROR_NOT_MATCH_AIDL,"Not Match aidl");
		   }
		   else
		   {
			   int ret_code=(Integer) retmap.get("code");
			   String ret_msg=(String) retmap.get("ret_msg");
			   if (ret_msg == null)
			   {
				   ret_msg = "Error";
			   }
			   if(ret_code != 1)
			   {
				 throw new RaonException(ret_code,ret_msg);
			   }
			   else
			   {
				   ret=(String) retmap.get("signed");
			   }
		   }

		   return ret;
	}
	   
	@SuppressWarnings("unchecked")
    public static String Raon_Sign_P1(Context context, IRemoteInterface mRemoteInterface,byte[] dn,  int sign_t,  String vid) throws RaonException{
	  // Signs with the P1 remote call, passing the vid String unchanged and returning the signed
	  // String as is.
	  RaonLogger.trace("Raon_Usim_Api Raon_GetCertlist");
      Map retmap = null;
      String ret = null;
      int result = CheckPackage(context);
      if(result != RESULT_OK){
          RaonLogger.trace("Raon_Usim_Api Raon_GetCertlist CheckPackage Fail");
    		throw new RaonException(result,"CheckPackage Fail");
      }else{
          RaonLogger.trace("Raon_Usim_Api Raon_GetCertlist CheckPackage Success");
      }
      
      // With upper-case hex from KSHex.encodeUpper, the bytes {0x0A, 0xFF} go out as "0AFF"; the
      // service receives text, not bytes.
      String hex_dn = KSHex.encodeUpper(dn);
	   
	   try{
		   if(null==mRemoteInterface)
		   {
			   throw new RaonException(RESULT_ERROR_SERVICE_BIND_FAILED,"mRemoteInterface is null");
		   }
		   else
		   {
			   retmap = mRemoteInterface.Usim_Sign_P1_map(hex_dn, sign_t, vid);
		   }
	   } catch (RemoteException e) {
		   e.printStackTrace();
	   }
	   
	   if(null==retmap)
	   {
		   throw new RaonException(RESULT_ERROR_NOT_MATCH_AIDL,"Not Match aidl");
	   }
	   else
	   {
		   int ret_code=(Integer) retmap.get("code");
		   String ret_msg=(String) retmap.get("ret_msg");
		   if (ret_msg == null)
		   {
			   ret_msg = "Error";
		   }
		   if(ret_code != 1)
		   {
			 throw new RaonException(ret_code,ret_msg);
		   }
		   else
		   {
			   ret=(String) retmap.get("signed");
		   }
	   }
	
	   return ret;
	}
	
    @SuppressWarnings("unchecked")
    public static String Raon_Sign_P7(Context context, IRemoteInterface mRemoteInterface,byte[] dn,  int sign_t,  String vid) throws RaonException{
    	// Hex-encodes dn the same way as Raon_Sign_P1, but calls Usim_Sign_P7_map.
    	RaonLogger.trace("Raon_Usim_Api Raon_Sign_P7");
        Map retmap = null;
        String ret = null;
        int result = CheckPackage(context);
        if(result != RESULT_OK){
            RaonLogger.trace("Raon_Usim_Api Raon_Sign_P7 CheckPackage Fail");
    		throw new RaonException(result,"CheckPackage Fail");
        }else{
            RaonLogger.trace("Raon_Usim_Api Raon_Sign_P7 CheckPackage Success");
        }

        String hex_dn = KSHex.encodeUpper(dn);

        try{
            if(null==mRemoteInterface)
            {
                throw new RaonException(RESULT_ERROR_SERVICE_BIND_FAILED,"mRemoteInterface is null");
            }
            else
            {
		        retmap = mRemoteInterface.Usim_Sign_P7_map(hex_dn, sign_t, vid);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        if(null==retmap)
        {
            throw new RaonException(RESULT_ERROR_NOT_MATCH_AIDL,"Not Match aidl");
        }
        else
        {
            int ret_code=(Integer) retmap.get("code");
            String ret_msg=(String) retmap.get("ret_msg");
            if (ret_msg == null)
            {
                ret_msg = "Error";
            }
            if(ret_code != 1)
            {
                RaonLogger.trace("Raon_Usim_Api Raon_Sign_P7 ret_code != 1 : " + retmap.get("err_msg"));
                // For -206 the exception code is pwd_cnt; err_msg is only logged, and ret_msg is
                // used as the exception message.
                if(ret_code == RESULT_ERROR_USIM_VERIFY_PIN)
                {
                    int ret_code2=(Integer) retmap.get("pwd_cnt");
                    throw new RaonException(ret_code2,ret_msg);
                }
                else{
                    throw new RaonException(ret_code,ret_msg);
                }
            }
            else
            {
                ret=(String) retmap.get("signed");
            }
        }

        return ret;
		}
	
	@SuppressWarnings("unchecked")
    public static String Raon_Sign_P7_Koscom(Context context, IRemoteInterface mRemoteInterface,byte[] dn,  int sign_t,  String vid) throws RaonException{
    	// Follows the same flow as Raon_Sign_P7, using the remote call Usim_Sign_P7_Koscom.
    	RaonLogger.trace("Raon_Usim_Api Raon_Sign_P7_Koscom");
        Map retmap = null;
        String ret = null;
        int result = CheckPackage(context);
        if(result != RESULT_OK){
            RaonLogger.trace("Raon_Usim_Api Raon_Sign_P7_Koscom CheckPackage Fail");
    		throw new RaonException(result,"CheckPackage Fail");
        }else{
            RaonLogger.trace("Raon_Usim_Api Raon_Sign_P7_Koscom CheckPackage Success");
        }

        String hex_dn = KSHex.encodeUpper(dn);

        try{
            if(null==mRemoteInterface)
            {
                throw new RaonException(RESULT_ERROR_SERVICE_BIND_FAILED,"mRemoteInterface is null");
            }
            else
            {
		        retmap = mRemoteInterface.Usim_Sign_P7_Koscom(hex_dn, sign_t, vid);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        if(null==retmap)
        {
            throw new RaonException(RESULT_ERROR_NOT_MATCH_AIDL,"Not Match aidl");
        }
        else
        {
            int ret_code=(Integer) retmap.get("code");
            String ret_msg=(String) retmap.get("ret_msg");
            if (ret_msg == null)
            {
                ret_msg = "Error";
            }
            if(ret_code != 1)
            {
                RaonLogger.trace("Raon_Usim_Api Raon_Sign_P7 ret_code != 1 : " + retmap.get("err_msg"));
                if(ret_code == RESULT_ERROR_USIM_VERIFY_PIN)
                {
                    int ret_code2=(Integer) retmap.get("pwd_cnt");
                    throw new RaonException(ret_code2,ret_msg);
                }
                else{
                    throw new RaonException(ret_code,ret_msg);
                }
            }
            else
            {
                ret=(String) retmap.get("signed");
            }
        }

        return ret;
		}

    @SuppressWarnings("unchecked")
    public static String Raon_Sign_P1_Koscom_Simple(Context context, IRemoteInterface mRemoteInterface,byte[] dn,  int sign_t,  String vid) throws RaonException{
        // Follows the same flow again, using Usim_Sign_P1_Koscom_Simple.
        RaonLogger.trace("Raon_Usim_Api Raon_Sign_P7_Koscom");
        Map retmap = null;
        String ret = null;
        int result = CheckPackage(context);
        if(result != RESULT_OK){
            RaonLogger.trace("Raon_Usim_Api Raon_Sign_P1_Koscom_Simple CheckPackage Fail");
            throw new RaonException(result,"CheckPackage Fail");
        }else{
            RaonLogger.trace("Raon_Usim_Api Raon_Sign_P1_Koscom_Simple CheckPackage Success");
        }

        String hex_dn = KSHex.encodeUpper(dn);

        try{
            if(null==mRemoteInterface)
            {
                throw new RaonException(RESULT_ERROR_SERVICE_BIND_FAILED,"mRemoteInterface is null");
            }
            else
            {
		        retmap = mRemoteInterface.Usim_Sign_P1_Koscom_Simple(hex_dn, sign_t, vid);
            }

        } catch (RemoteException e) {
            e.printStackTrace();
        }

        if(null==retmap)
        {
            throw new RaonException(RESULT_ERROR_NOT_MATCH_AIDL,"Not Match aidl");
        }
        else
        {
            int ret_code=(Integer) retmap.get("code");
            String ret_msg=(String) retmap.get("ret_msg");
            if (ret_msg == null)
            {
                ret_msg = "Error";
            }
            if(ret_code != 1)
            {
                RaonLogger.trace("Raon_Usim_Api Raon_Sign_P7 ret_code != 1 : " + retmap.get("err_msg"));
                if(ret_code == RESULT_ERROR_USIM_VERIFY_PIN)
                {
                    int ret_code2=(Integer) retmap.get("pwd_cnt");
                    throw new RaonException(ret_code2,ret_msg);
                }
                else{
                    throw new RaonException(ret_code,ret_msg);
                }
            }
            else
            {
                ret=(String) retmap.get("signed");
            }
        }

        return ret;
    }

    @SuppressWarnings("unchecked")
    public static String Raon_Sign_P7_AddTime(Context context, IRemoteInterface mRemoteInterface,byte[] dn,  int sign_t,  String vid, String addTimeBase64) throws RaonException{
        // Passes the caller's Base64 time value to Usim_Sign_P7_addTime_map unchanged. The
        // seven-argument overload below builds that value itself from a millisecond time and an
        // hour offset.
        RaonLogger.trace("Raon_Usim_Api Raon_Sign_P7_AddTime");
        Map retmap = null;
        String ret = null;
        int result = CheckPackage(context);
        if(result != RESULT_OK){
            RaonLogger.trace("Raon_Usim_Api Raon_Sign_P7_AddTime CheckPackage Fail");
            throw new RaonException(result,"CheckPackage Fail");
        }else{
            RaonLogger.trace("Raon_Usim_Api Raon_Sign_P7_AddTime CheckPackage Success");
        }

        String hex_dn = KSHex.encodeUpper(dn);

        try{
            if(null==mRemoteInterface)
            {
                throw new RaonException(RESULT_ERROR_SERVICE_BIND_FAILED,"mRemoteInterface is null");
            }
            else
            {
			    retmap = mRemoteInterface.Usim_Sign_P7_addTime_map(hex_dn, sign_t, vid, addTimeBase64);
            }

        } catch (RemoteException e) {
            e.printStackTrace();
        }

        if(null==retmap)
        {
            throw new RaonException(RESULT_ERROR_NOT_MATCH_AIDL,"Not Match aidl");
        }
        else
        {
            int ret_code=(Integer) retmap.get("code");
            String ret_msg=(String) retmap.get("ret_msg");
            if (ret_msg == null)
            {
                ret_msg = "Error";
            }
            if(ret_code != 1)
            {
                RaonLogger.trace("Raon_Usim_Api Raon_Sign_P7_AddTime ret_code != 1 : " + retmap.get("err_msg"));
                if(ret_code == RESULT_ERROR_USIM_VERIFY_PIN)
                {
                    int ret_code2=(Integer) retmap.get("pwd_cnt");
                    throw new RaonException(ret_code2,ret_msg);
                }
                else{
                    throw new RaonException(ret_code,ret_msg);
                }
            }
            else
            {
                ret=(String) retmap.get("signed");
            }
        }

        return ret;
    }

    @SuppressWarnings("unchecked")
    public static String Raon_Sign_P7_AddTime(Context context, IRemoteInterface mRemoteInterface,byte[] dn,  int sign_t,  String vid, String addTime, int setTimeType) throws RaonException{
        // Decodes addTime from Base64 into a decimal millisecond string, shifts it by 0, 9 or 18
        // hours according to setTimeType, and re-encodes the shifted decimal string as Base64
        // before signing.
        RaonLogger.trace("Raon_Usim_Api Raon_Sign_P7_AddTime");
        Map retmap = null;
        String ret = null;
        int result = CheckPackage(context);
        if(result != RESULT_OK){
            RaonLogger.trace("Raon_Usim_Api Raon_Sign_P7_AddTime CheckPackage Fail");
            throw new RaonException(result,"CheckPackage Fail");
        }else{
            RaonLogger.trace("Raon_Usim_Api Raon_Sign_P7_AddTime CheckPackage Success");
        }

        String hex_dn = KSHex.encodeUpper(dn);
        byte[] temp_Origin_Time = KSBase64.decode(addTime);
        String str_Origin_Time = new String(temp_Origin_Time);
        // The decoded text must be a plain decimal long; anything else throws
        // NumberFormatException before the service is contacted.
        long origin_Time = Long.parseLong(str_Origin_Time);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis((long)origin_Time);
        // 시간 보정 옵션: 0=그대로, 1=+9시간, 2=+18시간
        if (setTimeType == 0) {
            calendar.add(Calendar.HOUR, 0);
        }
        else if (setTimeType == 1) {
            calendar.add(Calendar.HOUR, 9);
        }
        else if (setTimeType == 2) {
            calendar.add(Calendar.HOUR, 18);
        }
        else {
            calendar.add(Calendar.HOUR, 0);
        }
        // Example: an origin of 1000 with setTimeType 1 gains 9 × 3,600,000 ms and becomes
        // 32401000, and the text "32401000" is then Base64-encoded. Any setTimeType other than 1
        // or 2 leaves the time unchanged.
        String str_after_Time = String.valueOf(calendar.getTimeInMillis());
        RaonLogger.trace("str_after_Time "+str_after_Time);
        byte[] byte_after_Time = KSBase64.encode(str_after_Time.getBytes());
        String addTimeBase64 = new String(byte_after_Time);
        RaonLogger.trace("byte_after_Time "+ new String(byte_after_Time));

        try{
            if(null==mRemoteInterface)
            {
                throw new RaonException(RESULT_ERROR_SERVICE_BIND_FAILED,"mRemoteInterface is null");
            }
            else
            {
		        retmap = mRemoteInterface.Usim_Sign_P7_addTime_map(hex_dn, sign_t, vid, addTimeBase64);
            }

        } catch (RemoteException e) {
            e.printStackTrace();
        }

        if(null==retmap)
        {
            throw new RaonException(RESULT_ERROR_NOT_MATCH_AIDL,"Not Match aidl");
        }
        else
        {
            int ret_code=(Integer) retmap.get("code");
            String ret_msg=(String) retmap.get("ret_msg");
            if (ret_msg == null)
            {
                ret_msg = "Error";
            }
            if(ret_code != 1)
            {
                RaonLogger.trace("Raon_Usim_Api Raon_Sign_P7_AddTime ret_code != 1 : " + retmap.get("err_msg"));
                if(ret_code == RESULT_ERROR_USIM_VERIFY_PIN)
                {
                    int ret_code2=(Integer) retmap.get("pwd_cnt");
                    throw new RaonException(ret_code2,ret_msg);
                }
                else{
                    throw new RaonException(ret_code,ret_msg);
                }
            }
            else
            {
                ret=(String) retmap.get("signed");
            }
        }

        return ret;
    }

    /*
        * signedData에 비인증 속성(attrType, attrValue)을 추가한다.
        *
        * @param signedData, attrType, attrValue
        * @return	속성이 추가된 signedData
        *
 */
   
@SuppressWarnings("unchecked")
public static String Raon_Sign_P7_AddUnAuthAttr(Context context, IRemoteInterface mRemoteInterface,String signedData, String attrType, byte[] attrValue) throws RaonException{
    // Adds an unauthenticated attribute to existing signed data and returns the updated data; no
    // PIN is involved.
    RaonLogger.trace("Raon_Usim_Api Raon_Sign_P7_AddUnAuthAttr");
    Map retmap = null;
    String ret = null;
    int result = CheckPackage(context);
    if(result != RESULT_OK){
        RaonLogger.trace("Raon_Usim_Api Raon_Sign_P7_AddUnAuthAttr CheckPackage Fail");
           throw new RaonException(result,"CheckPackage Fail");
    }else{
        RaonLogger.trace("Raon_Usim_Api Raon_Sign_P7_AddUnAuthAttr CheckPackage Success");
    }
   	// The remote method takes the attribute value as text, so attrValue is Base64-encoded first;
   	// signedData and attrType pass through unchanged.
   	String str_attrValue = new String(KSBase64.encode(attrValue));
   	
   	try{
   		if(null==mRemoteInterface)
   		{
   			throw new RaonException(RESULT_ERROR_SERVICE_BIND_FAILED,"mRemoteInterface is null");
   		}
   		else
   		{
               retmap = mRemoteInterface.addUnAuthAttributesWithSignedDataBase64(signedData, attrType, str_attrValue);
   		}
   	} catch (RemoteException e) {
   		e.printStackTrace();
   	}
   	
   	if(null==retmap)
   	{
   		throw new RaonException(RESULT_ERROR_NOT_MATCH_AIDL,"Not Match aidl");
   	}
   	else
   	{
   		int ret_code=(Integer) retmap.get("code");
   		String ret_msg=(String) retmap.get("ret_msg");
   		if (ret_msg == null)
   		{
   			ret_msg = "Error";
   		}
   		if(ret_code != 1)
   		{
                RaonLogger.trace("Raon_Usim_Api Raon_Sign_P7_AddUnAuthAttr ret_code != 1 : " + retmap.get("err_msg"));
   			if(ret_code == RESULT_ERROR_USIM_VERIFY_PIN)
   			{
   				int ret_code2=(Integer) retmap.get("pwd_cnt"); 
   				throw new RaonException(ret_code2,ret_msg);
   			}
   			else{
   			  throw new RaonException(ret_code,ret_msg);
   			}
   		}
   		else
   		{
   			// The updated data comes back under the same signed key the signing methods use.
   			ret=(String) retmap.get("signed");
   		}
   	}

   	return ret;
}

/*
	        * 유심카드 PIN을 검증한다.
	        *
	        * @param PIN(USIM Card Password)
	        * @return	성공 시 true, 실패 시 RaonException 발생
	        *
	 */
   
   @SuppressWarnings("unchecked")
   public static boolean Raon_CheckPin(Context context, IRemoteInterface mRemoteInterface, byte[] pin) throws RaonException{
	      // A null pin skips the length test but then throws NullPointerException when new String
	      // reads it. A non-null pin must be exactly 8 bytes.
	      Map retmap = null;
		   	  boolean ret = false;
    	      int result = CheckPackage(context);
	    	if(result != RESULT_OK){
                RaonLogger.trace("Raon_Usim_Api Raon_CheckPin CheckPackage Fail");
        		throw new RaonException(result,"CheckPackage Fail");
	    	}else{
                RaonLogger.trace("Raon_Usim_Api Raon_CheckPin CheckPackage Success");
	    	}
		   
		   if (pin != null)
		   {
		       if(pin.length!=8)
			       {
			    	throw new RaonException(RESULT_ERROR_USIM_VERIFY_PIN_DIGIT,"Pin length is wrong.");
			        }
		   }

		   try{
			   if(null==mRemoteInterface)
			   {
				   throw new RaonException(RESULT_ERROR_SERVICE_BIND_FAILED,"mRemoteInterface is null");
			   }
			   else
			   {
                   // The bytes become a String in the default charset, so this overload sends the
                   // PIN as text whatever getPackageVersion reports. The array is not zeroed.
                   retmap = mRemoteInterface.check_pin_map(new String(pin, 0, pin.length));
			   }
			   
			   }catch (RemoteException e) {
				   e.printStackTrace();
			   }
		   	   
		   if(null==retmap)
		   {
			   throw new RaonException(RESULT_ERROR_NOT_MATCH_AIDL,"Not Match aidl");
		   }
		   else
		   {
			   int ret_code=(Integer) retmap.get("code");
			   String ret_msg=(String) retmap.get("ret_msg");
			   if (ret_msg == null)
			   {
				   ret_msg = "Error";
			   }
                RaonLogger.trace("Raon_CheckPin ret_code = "+ret_code);
                
			   if(ret_code != 1)
			   {
	                RaonLogger.trace("Raon_Usim_Api Raon_CheckPin ret_code != 1 : " + retmap.get("err_msg"));
				   if(ret_code == RESULT_ERROR_USIM_VERIFY_PIN)
				   {
					   int ret_code2=(Integer) retmap.get("pwd_cnt");
	                   RaonLogger.trace("Raon_CheckPin ret_code2 = "+ret_code2);
					   throw new RaonException(ret_code2,ret_msg);
				   }
				   else{
					throw new RaonException(ret_code,ret_msg);
				   }
			   }
			   else
			   {
				  ret = true;
			   }
		   }
		   
		   return ret;	
		}
   public static boolean Raon_PutCert(Context context, IRemoteInterface mRemoteInterface, String alias, String In_password, byte[] cert, byte[] prvKey) throws RaonException{
        // Stores a certificate and private key on the USIM. The result must be code 1 and is
        // returned as true. A -206 reply is thrown with its own code here, not with pwd_cnt.
        RaonLogger.trace("Raon_Usim_Api Raon_PutCert");
	      	      Map retmap = null;
					   boolean ret = false;
					    int result = CheckPackage(context);
				    	if(result != RESULT_OK){
                            RaonLogger.trace("Raon_Usim_Api Raon_PutCert CheckPackage Fail");
				    		throw new RaonException(result,"CheckPackage Fail");
				    	}else{
                            RaonLogger.trace("Raon_Usim_Api Raon_PutCert CheckPackage Success");
				    	}
					   
					   try{
						   if(null==mRemoteInterface)
						   {
							   throw new RaonException(RESULT_ERROR_SERVICE_BIND_FAILED,"mRemoteInterface is null");
						   }
						   else
						   {
							    // For version 0, the raw arrays go to Usim_CopyCert and cert and
							    // prvKey are overwritten with zeros afterwards, so the caller's
							    // arrays are blank once this returns. For version 1, both become
							    // default-charset Strings for putcert_map and the arrays keep
							    // their contents.
							    if (getPackageVersion(context) != 1) {
									   retmap = mRemoteInterface.Usim_CopyCert(alias,In_password, cert, prvKey);

									// 전달 후 민감 데이터 초기화
									   for(int i=0;i<cert.length;i++)
									   {
										   // Zeroing runs only after the remote call returns. If
										   // Usim_CopyCert throws RemoteException, control jumps
										   // to the catch and the arrays keep their contents.
										   cert[i]=0;
									   }
									   for(int i=0;i<prvKey.length;i++)
									   {
										   prvKey[i]=0;
									   }
								   } else {
								     // The older remote call takes Strings, so the key bytes are
								     // decoded with the default charset.
								     String strKey = new String(prvKey, 0, prvKey.length);
								    retmap = mRemoteInterface.putcert_map(alias, In_password, new String(cert, 0, cert.length), strKey);
								   }

						   }
					   	   }catch (RemoteException e) {
					   	    e.printStackTrace();
					   	   }
					   
					   if(null==retmap)
					   {
						   throw new RaonException(RESULT_ERROR_NOT_MATCH_AIDL,"Not Match aidl");
					   }
					   else
					   {
						   int ret_code=(Integer) retmap.get("code");
						   String ret_msg=(String) retmap.get("ret_msg");
						   if (ret_msg == null)
						   {
							   ret_msg = "Error";
						   }
						   if(ret_code != 1)
						   {
							 throw new RaonException(ret_code,ret_msg);
						   }
					   }
					   ret = true;
					   return ret; 
					}

   public static boolean Raon_PutCert_Filepath(Context context, IRemoteInterface mRemoteInterface, String alias, byte[] path, byte[] In_password) throws RaonException{
       // Overload taking byte arrays. Unlike the String overload above, a -206 reply is thrown
       // with its own code rather than pwd_cnt.
       RaonLogger.trace("Raon_Usim_Api Raon_PutCert_Filepath");
       Map retmap = null;
       boolean ret = false;
       int result = CheckPackage(context);
       if (result != RESULT_OK) {
           RaonLogger.trace("Raon_Usim_Api Raon_PutCert_Filepath CheckPackage Fail");
           throw new RaonException(result, "CheckPackage Fail");
       } else {
           RaonLogger.trace("Raon_Usim_Api Raon_PutCert_Filepath CheckPackage Success");
       }

       try {
           if (null == mRemoteInterface) {
               throw new RaonException(RESULT_ERROR_SERVICE_BIND_FAILED, "mRemoteInterface is null");
           } else {
        // Version 0 sends the path and password bytes to Usim_CopyCert_FilePath and then zeroes
        // both arrays. Version 1 turns them into default-charset Strings for putcert_filepath_map
        // and leaves them as they were.
        if (getPackageVersion(context) != 1) {
           retmap = mRemoteInterface.Usim_CopyCert_FilePath(alias, path, In_password);

           // 전달 후 민감 데이터 초기화
           for (int i = 0; i < path.length; i++) {
               path[i] = 0;
           }
           for (int i = 0; i < In_password.length; i++) {
               In_password[i] = 0;
           }
                } else {
                     String strKey = new String(In_password, 0, In_password.length);
                     retmap = mRemoteInterface.putcert_filepath_map(alias, new String(path, 0, path.length), strKey);
                }
           }
       } catch (RemoteException e) {
           e.printStackTrace();
       }

       if (null == retmap) {
           throw new RaonException(RESULT_ERROR_NOT_MATCH_AIDL, "Not Match aidl");
       } else {
           int ret_code = (Integer) retmap.get("code");
           String ret_msg = (String) retmap.get("ret_msg");
           if (ret_msg == null) {
               ret_msg = "Error";
           }
           if (ret_code != 1) {
               throw new RaonException(ret_code, ret_msg);
           }
       }
       ret = true;
       return ret;
   }
    

   
	   /**
	    * Verifies the PIN with check_pin_map before asking for the VID random, so a wrong PIN
	    * throws (with pwd_cnt for -206) before the second call is made. The PIN is always sent as
	    * a String for the check.
	    */
	   public static byte[] Raon_GetVidRandom(Context context, IRemoteInterface mRemoteInterface, int roomnum, byte[] pin) throws RaonException{
	    RaonLogger.trace("Raon_Usim_Api Raon_GetVidRandom");    
	      Map retmap = null;
	      byte[] ret = null;
	       int result = CheckPackage(context);
	    	if(result != RESULT_OK){
                RaonLogger.trace("Raon_Usim_Api Raon_GetCertlist CheckPackage Fail");
	    		throw new RaonException(result,"CheckPackage Fail");
	    	}else{
                RaonLogger.trace("Raon_Usim_Api Raon_GetCertlist CheckPackage Success");
	    	}
	    	// VID 랜덤 조회 전에 PIN을 먼저 검증
	        String pin_temp = new String(pin, 0, pin.length); 
            RaonLogger.trace("Raon_Usim_Api byteToString_pin");
            try
            {
				// With a null mRemoteInterface this line throws NullPointerException, before the
				// null test further down is reached. A RemoteException from the check is thrown as
				// RESULT_ERROR_SERVICE_BIND_FAILED.
				retmap = mRemoteInterface.check_pin_map(pin_temp);
            }
            catch(RemoteException ex) { 
			   throw new RaonException(RESULT_ERROR_SERVICE_BIND_FAILED,"mRemoteInterface is null");
		   }
            
           
            RaonLogger.trace("Raon_Usim_Api GetVidRandom------------------------------------------1");
            
 		   if(null==retmap)
 		   {
 			   throw new RaonException(RESULT_ERROR_NOT_MATCH_AIDL,"Not Match aidl");
 		   }
 		   else
 		   {
 			   int ret_code=(Integer) retmap.get("code");
 			   String ret_msg=(String) retmap.get("ret_msg");
 			   if (ret_msg == null)
 			   {
 				   ret_msg = "Error";
 			   }
 			   if(ret_code != 1)
 			   {
 				   if(ret_code == RESULT_ERROR_USIM_VERIFY_PIN)
 					  {
 						   int ret_code2=(Integer) retmap.get("pwd_cnt");
 						   throw new RaonException(ret_code2,ret_msg);
 					  }
 					  else{
 					 throw new RaonException(ret_code,ret_msg);
 					  }
 			   }
 		   }
 		   
			   try
			   {
				   if(null==mRemoteInterface)
				   {
					   throw new RaonException(RESULT_ERROR_SERVICE_BIND_FAILED,"mRemoteInterface is null");
				   }
				   else
				   {
					   // Version 0 sends the PIN bytes again with Usim_GetVidRandom and zeroes
					   // them afterwards. Version 1 calls getVidRandom_map with no PIN, relying on
					   // the check already made.
					   if (getPackageVersion(context) != 1)
					   {
		        		   retmap = mRemoteInterface.Usim_GetVidRandom(roomnum,pin);

						   for(int i=0;i<pin.length;i++)
						   {
							   pin[i]=0;
						   }
		        		       	 
		           }else 
                      retmap = mRemoteInterface.getVidRandom_map(roomnum);
				   }
                   
		   } catch (RemoteException e) {
				   e.printStackTrace();
		   }
			   
			   if(null==retmap)
			   {
				   throw new RaonException(RESULT_ERROR_NOT_MATCH_AIDL,"Not Match aidl");
			   }
			   else
			   {
				   int ret_code=(Integer) retmap.get("code");
				   String ret_msg=(String) retmap.get("ret_msg");
				   if (ret_msg == null){ ret_msg = "Error";}
				   if(ret_code != 1)
				   {
					   throw new RaonException(ret_code,ret_msg);
				   }
				   else
				   {
					   byte[] vid = KSBase64.decode((String)retmap.get("vidrandom"));
					   ret=vid;
				   }
			   }
			   return ret;
		   
	   }
	   
    @SuppressWarnings("unchecked")
    public static String Raon_Sign(Context context, IRemoteInterface mRemoteInterface, String dn,  int sign_t,  byte[] pin) throws RaonException{
         // Signs dn with a PIN. Version 1 sends the PIN as a String through Usim_Sign_map, and its
         // hex reply is decoded and re-encoded as Base64. Version 0 sends the PIN bytes through
         // Usim_Sign, and its signed value is returned unchanged. The pin array is not zeroed in
         // this method.
         RaonLogger.trace("Raon_Usim_Api Raon_GetCertlist");
         Map retmap = null;
         String ret = null;
         int result = CheckPackage(context);
         if(result != RESULT_OK){
             RaonLogger.trace("Raon_Usim_Api Raon_GetCertlist CheckPackage Fail");
             throw new RaonException(result,"CheckPackage Fail");
         }else{
             RaonLogger.trace("Raon_Usim_Api Raon_GetCertlist CheckPackage Success");
         }

         try{
           if(null==mRemoteInterface)
           {
               throw new RaonException(RESULT_ERROR_SERVICE_BIND_FAILED,"mRemoteInterface is null");
           }
           else
           {
               if (getPackageVersion(context) == 1) {
                   retmap = mRemoteInterface.Usim_Sign_map(dn,sign_t, new String(pin , 0, pin.length));
               }
               else {
                   retmap = mRemoteInterface.Usim_Sign(dn,sign_t, pin);
               }
           }
          } catch (RemoteException e) {
              e.printStackTrace();
          }

           if(null==retmap)
           {
               throw new RaonException(RESULT_ERROR_NOT_MATCH_AIDL,"Not Match aidl");
           }
           else
           {
               int ret_code=(Integer) retmap.get("code");
               String ret_msg=(String) retmap.get("ret_msg");
               if (ret_msg == null){ ret_msg = "Error";}
               if(ret_code != 1)
               {
                if(ret_code == RESULT_ERROR_USIM_VERIFY_PIN)
                 {
                     int ret_code2=(Integer) retmap.get("pwd_cnt");
                     throw new RaonException(ret_code2,ret_msg);
                 }
                 else{
                    throw new RaonException(ret_code,ret_msg);
                 }
               }
               else
               {
                   // 구버전 앱은 서명값을 HEX로 반환하므로 Base64로 변환
                   if (getPackageVersion(context) == 1) {
                       // Example, assuming the usual hex and Base64 alphabets: a signed value
                       // "0A1B" decodes to the bytes 0x0A 0x1B and is returned as "Chs=".
                       // getPackageVersion is queried a second time here, so each call does up to
                       // six package lookups.
                       byte[] signed = KSHex.decode((String) retmap.get("signed"));
                       ret =  new String(KSBase64.encode(signed));
                   } else
                ret = (String)retmap.get("signed");
               }
           }
           
           return ret;
    }
	   
    @SuppressWarnings("unchecked")
    public static String Raon_Sign_P1(Context context, IRemoteInterface mRemoteInterface,byte[] dn,  int sign_t,  byte[] pin) throws RaonException{
      // Uses the same version switch and hex-to-Base64 step as the byte[] Raon_Sign, but
      // hex-encodes dn first and calls the P1 remote methods.
      RaonLogger.trace("Raon_Usim_Api Raon_GetCertlist");
      Map retmap = null;
      String ret = null;
        int result = CheckPackage(context);
     if(result != RESULT_OK){
            RaonLogger.trace("Raon_Usim_Api Raon_GetCertlist CheckPackage Fail");
             throw new RaonException(result,"CheckPackage Fail");
     }else{
          RaonLogger.trace("Raon_Usim_Api Raon_GetCertlist CheckPackage Success");
        }
      String hex_dn = KSHex.encodeUpper(dn);

       try{
          if(null==mRemoteInterface)
          {
                throw new RaonException(RESULT_ERROR_SERVICE_BIND_FAILED,"mRemoteInterface is null");
              }
           else
           {
               if (getPackageVersion(context) == 1) {
                     retmap = mRemoteInterface.Usim_Sign_P1_map(hex_dn, sign_t, new String(pin, 0, pin.length));
             } else
		                 retmap = mRemoteInterface.Usim_Sign_P1(hex_dn,sign_t, pin);
            }
        } catch (RemoteException e) {
           e.printStackTrace();
        }

        if(null==retmap)
        {
              throw new RaonException(RESULT_ERROR_NOT_MATCH_AIDL,"Not Match aidl");
        }
        else
        {
            int ret_code=(Integer) retmap.get("code");
             String ret_msg=(String) retmap.get("ret_msg");
             if (ret_msg == null){ ret_msg = "Error";}
             if(ret_code != 1)
             {
               if(ret_code == RESULT_ERROR_USIM_VERIFY_PIN)
               {
                    int ret_code2=(Integer) retmap.get("pwd_cnt");
                    throw new RaonException(ret_code2,ret_msg);
               }
               else{
                    throw new RaonException(ret_code,ret_msg);
                }
           }
           else
           {
               // 구버전 앱은 서명값을 HEX로 반환하므로 Base64로 변환
               if (getPackageVersion(context) == 1) {
                   byte[] signed = KSHex.decode((String) retmap.get("signed"));
                   ret =  new String(KSBase64.encode(signed));
               } else
		              ret =  (String)retmap.get("signed");
           }
        }
       return ret;
    }

    @SuppressWarnings("unchecked")
    public static String Raon_Sign_P7(Context context, IRemoteInterface mRemoteInterface,byte[] dn,  int sign_t,  byte[] pin) throws RaonException{
       // Switches by version between Usim_Sign_P7_map (String PIN) and Usim_Sign_P7 (PIN bytes).
       // The signed value is returned unchanged on both paths with no hex conversion, and pin is
       // not zeroed.
       RaonLogger.trace("Raon_Usim_Api Raon_Sign_P7");
        Map retmap = null;
        String ret = null;
        int result = CheckPackage(context);
       if(result != RESULT_OK){
             RaonLogger.trace("Raon_Usim_Api Raon_Sign_P7 CheckPackage Fail");
           throw new RaonException(result,"CheckPackage Fail");
       }else{
            RaonLogger.trace("Raon_Usim_Api Raon_Sign_P7 CheckPackage Success");
        }

       String hex_dn = KSHex.encodeUpper(dn);

        try{
          if(null==mRemoteInterface)
           {
              throw new RaonException(RESULT_ERROR_SERVICE_BIND_FAILED,"mRemoteInterface is null");
           }
            else
           {
               if (getPackageVersion(context) == 1) {
                   retmap = mRemoteInterface.Usim_Sign_P7_map(hex_dn,sign_t, new String(pin, 0, pin.length));
               }
               else {
                   retmap = mRemoteInterface.Usim_Sign_P7(hex_dn,sign_t, pin);
               }
            }
        } catch (RemoteException e) {
          e.printStackTrace();
        }

       if(null==retmap)
        {
           throw new RaonException(RESULT_ERROR_NOT_MATCH_AIDL,"Not Match aidl");
        }
        else
        {
             int ret_code=(Integer) retmap.get("code");
            String ret_msg=(String) retmap.get("ret_msg");
             if (ret_msg == null){ ret_msg = "Error";}
            if(ret_code != 1)
            {
                RaonLogger.trace("Raon_Usim_Api Raon_Sign_P7 ret_code != 1 : " + retmap.get("err_msg"));
               if(ret_code == RESULT_ERROR_USIM_VERIFY_PIN)
               {
                  int ret_code2=(Integer) retmap.get("pwd_cnt");
                  throw new RaonException(ret_code2,ret_msg);
              }
              else{
                  throw new RaonException(ret_code,ret_msg);
             }
           }
            else
            {
                 ret =  (String)retmap.get("signed");
            }
        }

       return ret;
    }

    @SuppressWarnings("unchecked")
    public static String Raon_Sign_P7_Koscom(Context context, IRemoteInterface mRemoteInterface,byte[] dn,  int sign_t,  byte[] pin) throws RaonException{
       // Version 0 calls Usim_Sign_Koscom_P7 with the PIN bytes and zeroes pin afterwards. Version
       // 1 sends a default-charset String PIN to Usim_Sign_P7_Koscom.
       RaonLogger.trace("Raon_Usim_Api Raon_Sign_P7_Koscom");
        Map retmap = null;
        String ret = null;
        int result = CheckPackage(context);
       if(result != RESULT_OK){
            RaonLogger.trace("Raon_Usim_Api Raon_Sign_P7_Koscom CheckPackage Fail");
           throw new RaonException(result,"CheckPackage Fail");
        }else{
           RaonLogger.trace("Raon_Usim_Api Raon_Sign_P7_Koscom CheckPackage Success");

        }

        String hex_dn = KSHex.encodeUpper(dn);

        try{
            if(null==mRemoteInterface)
            {
                throw new RaonException(RESULT_ERROR_SERVICE_BIND_FAILED,"mRemoteInterface is null");
            }
            else
            {
                if (getPackageVersion(context) != 1) {
                    retmap = mRemoteInterface.Usim_Sign_Koscom_P7(hex_dn, sign_t, pin);
                    for (int i = 0; i < pin.length; i++) {
                        pin[i] = 0;
                    }
                } else
		                retmap = mRemoteInterface.Usim_Sign_P7_Koscom(hex_dn, sign_t, new String(pin, 0, pin.length));
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        if(null==retmap)
        {
          throw new RaonException(RESULT_ERROR_NOT_MATCH_AIDL,"Not Match aidl");
        }
        else
        {
            int ret_code=(Integer) retmap.get("code");
            String ret_msg=(String) retmap.get("ret_msg");
            if (ret_msg == null){ ret_msg = "Error";}
            if(ret_code != 1)
            {
               RaonLogger.trace("Raon_Usim_Api Raon_Sign_P7 ret_code != 1 : " + retmap.get("err_msg"));
               if(ret_code == RESULT_ERROR_USIM_VERIFY_PIN)
               {
                    int ret_code2=(Integer) retmap.get("pwd_cnt");
                   throw new RaonException(ret_code2,ret_msg);
                }
            	else{
                    throw new RaonException(ret_code,ret_msg);
               }
            }
            else
            {
                ret =  (String)retmap.get("signed");
            }
        }

       return ret;
    }

    @SuppressWarnings("unchecked")
    public static String Raon_Sign_P1_Koscom_Simple(Context context, IRemoteInterface mRemoteInterface,byte[] dn,  int sign_t,  byte[] pin) throws RaonException{
        // Uses the same pattern as the byte[] Raon_Sign_P7_Koscom. Version 0 calls
        // Usim_Sign_Koscom_P1_Simple with the PIN bytes and then zeroes them. Version 1 calls
        // Usim_Sign_P1_Koscom_Simple with a String PIN.
        RaonLogger.trace("Raon_Usim_Api Raon_Sign_P7_Koscom");
        Map retmap = null;
        String ret = null;
        int result = CheckPackage(context);
        if(result != RESULT_OK){
            RaonLogger.trace("Raon_Usim_Api Raon_Sign_P1_Koscom_Simple CheckPackage Fail");
            throw new RaonException(result,"CheckPackage Fail");
        }else{
            RaonLogger.trace("Raon_Usim_Api Raon_Sign_P1_Koscom_Simple CheckPackage Success");
        }

        String hex_dn = KSHex.encodeUpper(dn);

        try{
            if(null==mRemoteInterface)
            {
                throw new RaonException(RESULT_ERROR_SERVICE_BIND_FAILED,"mRemoteInterface is null");
            }
            else
            {
                if (getPackageVersion(context) != 1) {
                    retmap = mRemoteInterface.Usim_Sign_Koscom_P1_Simple(hex_dn, sign_t, pin);
					for(int i=0;i<pin.length;i++)
					{
						pin[i]=0;
					}
                } else {
	                	retmap = mRemoteInterface.Usim_Sign_P1_Koscom_Simple(hex_dn, sign_t, new String(pin, 0, pin.length));
                }
            }

        } catch (RemoteException e) {
            e.printStackTrace();
        }

        if(null==retmap)
        {
            throw new RaonException(RESULT_ERROR_NOT_MATCH_AIDL,"Not Match aidl");
        }
        else
        {
            int ret_code=(Integer) retmap.get("code");
            String ret_msg=(String) retmap.get("ret_msg");
            if (ret_msg == null){ ret_msg = "Error";}
            if(ret_code != 1)
            {
                RaonLogger.trace("Raon_Usim_Api Raon_Sign_P7 ret_code != 1 : " + retmap.get("err_msg"));
                if(ret_code == RESULT_ERROR_USIM_VERIFY_PIN)
                {
                    int ret_code2=(Integer) retmap.get("pwd_cnt");
                    throw new RaonException(ret_code2,ret_msg);
                }
                else{
                    throw new RaonException(ret_code,ret_msg);
                }
            }
            else
            {
                ret =  (String)retmap.get("signed");
            }
        }

       return ret;
    }
    
    @SuppressWarnings("unchecked")
    public static String Raon_Sign_P7_AddTime(Context context, IRemoteInterface mRemoteInterface,byte[] dn,  int sign_t,  byte[] pin, String addTimeBase64) throws RaonException{
       // Switches by version between Usim_Sign_P7_addTime_map (String PIN) and
       // Usim_Sign_P7_addTime (PIN bytes, not zeroed), passing addTimeBase64 through unchanged.
       RaonLogger.trace("Raon_Usim_Api Raon_Sign_P7_AddTime");
        Map retmap = null;
        String ret = null;
        int result = CheckPackage(context);
       if(result != RESULT_OK){
           RaonLogger.trace("Raon_Usim_Api Raon_Sign_P7_AddTime CheckPackage Fail");
           throw new RaonException(result,"CheckPackage Fail");
        }else{
           RaonLogger.trace("Raon_Usim_Api Raon_Sign_P7_AddTime CheckPackage Success");

        }

        String hex_dn = KSHex.encodeUpper(dn);

        try{
            if(null==mRemoteInterface)
            {
                throw new RaonException(RESULT_ERROR_SERVICE_BIND_FAILED,"mRemoteInterface is null");
            }
            else
            {
                if (getPackageVersion(context) == 1) {
                    retmap = mRemoteInterface.Usim_Sign_P7_addTime_map(hex_dn, sign_t, new String(pin, 0, pin.length), addTimeBase64);
		            } else {
		                retmap = mRemoteInterface.Usim_Sign_P7_addTime(hex_dn, sign_t, pin, addTimeBase64);
		                }
            }

        } catch (RemoteException e) {
            e.printStackTrace();
        }

        if(null==retmap)
        {
            throw new RaonException(RESULT_ERROR_NOT_MATCH_AIDL,"Not Match aidl");
        }
        else
        {
            int ret_code=(Integer) retmap.get("code");
            String ret_msg=(String) retmap.get("ret_msg");
            if (ret_msg == null){ ret_msg = "Error";}
            if(ret_code != 1)
            {
                RaonLogger.trace("Raon_Usim_Api Raon_Sign_P7_AddTime ret_code != 1 : " + retmap.get("err_msg"));
                if(ret_code == RESULT_ERROR_USIM_VERIFY_PIN)
                {
                    int ret_code2=(Integer) retmap.get("pwd_cnt");
                    throw new RaonException(ret_code2,ret_msg);
                }
                else{
                    throw new RaonException(ret_code,ret_msg);
                }
            }
            else
            {
                ret =  (String)retmap.get("signed");
            }
        }

        return ret;
    }
    
    @SuppressWarnings("unchecked")
    public static String Raon_Sign_P7_AddTime(Context context, IRemoteInterface mRemoteInterface,byte[] dn,  int sign_t,  byte[] pin, String originTimeBase64, int timeOption) throws RaonException{
        // Combines the hour shift of the String-vid overload with the PIN version switch. The
        // decoded time must be decimal text, or NumberFormatException is thrown before any remote
        // call.
        RaonLogger.trace("Raon_Usim_Api Raon_Sign_P7_AddTime");
        Map retmap = null;
        String ret = null;
        int result = CheckPackage(context);
        if(result != RESULT_OK){
            RaonLogger.trace("Raon_Usim_Api Raon_Sign_P7_AddTime CheckPackage Fail");
            throw new RaonException(result,"CheckPackage Fail");
        }else{
            RaonLogger.trace("Raon_Usim_Api Raon_Sign_P7_AddTime CheckPackage Success");

        }
        // dn is logged in hex before it is encoded for sending.
        RaonLogger.printHex("Raon_Usim_ApiRaon_Sign_P7_AddTime Plain", dn);
        String hex_dn = KSHex.encodeUpper(dn);


        byte[] temp_Origin_Time = KSBase64.decode(originTimeBase64);
        String str_Origin_Time = new String(temp_Origin_Time);

        RaonLogger.trace("Raon_Usim_Api Raon_Sign_P7_AddTime str_Origin_Time : "  + str_Origin_Time);

        long origin_Time = Long.parseLong(str_Origin_Time);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis((long)origin_Time);
        // 시간 보정 옵션: 0=그대로, 1=+9시간, 2=+18시간
        if (timeOption == 0) {
            calendar.add(Calendar.HOUR, 0);
        }
        else if (timeOption == 1) {
            calendar.add(Calendar.HOUR, 9);
        }
        else if (timeOption == 2) {
            calendar.add(Calendar.HOUR, 18);
        }
        else {
            calendar.add(Calendar.HOUR, 0);
        }
        // Example: timeOption 2 adds 18 hours, or 64,800,000 ms, so an origin text of "0" becomes
        // "64800000" before Base64 encoding.
        String str_after_Time = String.valueOf(calendar.getTimeInMillis());
        RaonLogger.trace("Raon_Usim_Api Raon_Sign_P7_AddTime str_after_Time : "  + str_after_Time);

        RaonLogger.trace("str_after_Time "+str_after_Time);
        byte[] byte_after_Time = KSBase64.encode(str_after_Time.getBytes());
        String addTimeBase64 = new String(byte_after_Time);
        RaonLogger.trace("byte_after_Time "+ new String(byte_after_Time));

        try{
            if(null==mRemoteInterface)
            {
                throw new RaonException(RESULT_ERROR_SERVICE_BIND_FAILED,"mRemoteInterface is null");
            }
            else
            {
		        if (getPackageVersion(context) == 1) {
		            retmap = mRemoteInterface.Usim_Sign_P7_addTime_map(hex_dn, sign_t, new String(pin, 0, pin.length), addTimeBase64);
		            } else {
	                retmap = mRemoteInterface.Usim_Sign_P7_addTime(hex_dn, sign_t, pin, addTimeBase64);
		                }
		        	
            }

        } catch (RemoteException e) {
            e.printStackTrace();
        }

        if(null==retmap)
        {
            throw new RaonException(RESULT_ERROR_NOT_MATCH_AIDL,"Not Match aidl");
        }
        else
        {
            int ret_code=(Integer) retmap.get("code");
            String ret_msg=(String) retmap.get("ret_msg");
            if (ret_msg == null){ ret_msg = "Error";}
            if(ret_code != 1)
            {
                RaonLogger.trace("Raon_Usim_Api Raon_Sign_P7_AddTime ret_code != 1 : " + retmap.get("err_msg"));
                if(ret_code == RESULT_ERROR_USIM_VERIFY_PIN)
                {
                    int ret_code2=(Integer) retmap.get("pwd_cnt");
                    throw new RaonException(ret_code2,ret_msg);
                }
                else{
                    throw new RaonException(ret_code,ret_msg);
                }
            }
            else
            {
                ret =  (String)retmap.get("signed");
            }
        }

       return ret;
    }

	@SuppressWarnings("unchecked")
    public static boolean Raon_Delete_Cert(Context context, IRemoteInterface mRemoteInterface,  int roomnum,  byte[] pin) throws RaonException{
		// Deletes the certificate in roomnum. It returns true, or throws with pwd_cnt as the code
		// on -206.
		RaonLogger.trace("Raon_Usim_Api Raon_Delete_Cert");		      	      	 
		Map retmap = null;
					   boolean ret = false;
					    int result = CheckPackage(context);
				    	if(result != RESULT_OK){
                            RaonLogger.trace("Raon_Usim_Api Raon_Delete_Cert CheckPackage Fail");
				    		throw new RaonException(result,"CheckPackage Fail");
				    	}else{
                            RaonLogger.trace("Raon_Usim_Api Raon_Delete_Cert CheckPackage Success");
				    	}
					   
					   try{
						   if(null==mRemoteInterface)
						   {
							   throw new RaonException(RESULT_ERROR_SERVICE_BIND_FAILED,"mRemoteInterface is null");
						   }
						   else
						   {
							   if (getPackageVersion(context) != 1) {
						      				// For version 0 the PIN bytes go to Usim_DeleteCert
						      				// and are zeroed afterwards. For version 1
						      				// Delete_Cert_map receives a default-charset String
						      				// and pin is left as it was.
						      				retmap = mRemoteInterface.Usim_DeleteCert(roomnum,pin);
					          				for(int i=0;i<pin.length;i++)
										   {
						   					   pin[i]=0;
										   }		
						      }else 
							   			retmap = mRemoteInterface.Delete_Cert_map(roomnum, new String(pin, 0, pin.length));
							   

						   }
					   	   }catch (RemoteException e) {
					   	    e.printStackTrace();
					   	   }
					   
					   if(null==retmap)
					   {
						   throw new RaonException(RESULT_ERROR_NOT_MATCH_AIDL,"Not Match aidl");
					   }
					   else
					   {
						   int ret_code=(Integer) retmap.get("code");
						   String ret_msg=(String) retmap.get("ret_msg");
						   if (ret_msg == null){ret_msg = "Error";}
						   if(ret_code != 1)
						   {
                               RaonLogger.trace("Raon_Usim_Api Raon_Delete_Cert ret_code != 1 : " + retmap.get("err_msg"));
							   if(ret_code == RESULT_ERROR_USIM_VERIFY_PIN)
							   {
								   int ret_code2=(Integer) retmap.get("pwd_cnt"); 
								   throw new RaonException(ret_code2,ret_msg);
							   }
							   else{
								   throw new RaonException(ret_code,ret_msg);
							   }
						   }
					   }
					   ret = true;
					   
					   return ret;	
					}
	
    @SuppressWarnings("unchecked")
    public static boolean Raon_VerifyVID(Context context, IRemoteInterface mRemoteInterface,  int roomnum, byte[] vid, String dn) throws RaonException{
       // Asks the service to verify vid for roomnum and dn, and returns its Boolean ret_verifyvid.
       // Version 0 sends the vid bytes through Usim_Verify_VID and zeroes vid afterwards. Version
       // 1 sends them to Verify_VID as a default-charset String.
       RaonLogger.trace("Raon_Usim_Api Raon_Check_Vid");
        Map retmap = null;
        boolean ret = true;
        int result = CheckPackage(context);
         if(result != RESULT_OK){
             RaonLogger.trace("Raon_Usim_Api Raon_Check_Vid CheckPackage Fail");
            throw new RaonException(result,"CheckPackage Fail");
         }else{
             RaonLogger.trace("Raon_Usim_Api Raon_Check_Vid CheckPackage Success");
         }

       try{
            if(null==mRemoteInterface)
            {
               throw new RaonException(RESULT_ERROR_SERVICE_BIND_FAILED,"mRemoteInterface is null");
            }
        	   else
           {
                if (getPackageVersion(context) != 1) {
                   retmap = mRemoteInterface.Usim_Verify_VID(roomnum,vid,dn);
                   for(int i=0;i<vid.length;i++)
                   {
					   vid[i]=0;
                   }
                } else
			             retmap = mRemoteInterface.Verify_VID(roomnum, new String(vid, 0, vid.length), dn);
			     
        		  }
        } catch (RemoteException e) {
           e.printStackTrace();
        }

        if(null==retmap)
        {
           throw new RaonException(RESULT_ERROR_NOT_MATCH_AIDL,"Not Match aidl");
        }
       else
        {
             int ret_code=(Integer) retmap.get("code");
           String ret_msg=(String) retmap.get("ret_msg");
           if (ret_msg == null){ ret_msg = "Error";}
           if(ret_code != 1)
            {
               RaonLogger.trace("Raon_Usim_Api Raon_Check_Vid ret_code != 1 : " + retmap.get("err_msg"));
              if(ret_code == RESULT_ERROR_USIM_VERIFY_PIN)
               {
                  int ret_code2=(Integer) retmap.get("pwd_cnt");
                  throw new RaonException(ret_code2,ret_msg);
               }
              else{
                 throw new RaonException(ret_code,ret_msg);
               }
           }
           else
        {
           // The initial true is always replaced on success, so a missing ret_verifyvid throws
           // NullPointerException on unboxing rather than returning true.
           ret = (Boolean) retmap.get("ret_verifyvid");
       }
       }

      return ret;
	}

    /*
     * USIM 전화번호 조회
     */
    private static String ReadPhoneNumber(Context context) {
    	// Returns the SIM's line number in local form, or null when none, or an empty one, is
    	// reported. The null reaches the request maps of the callers unchanged.
    	final String KR_COUNTRY_CODE = "+82";
    	
    	TelephonyManager cTelManager = (TelephonyManager) context
    			.getSystemService(Context.TELEPHONY_SERVICE);
        String myPhone = cTelManager.getLine1Number();
    	RaonLogger.trace("Raon_Http ReadPhoneNumber Start");
        if (myPhone == null || myPhone.length() == 0) {
        	return null;
        }
        /*
         * 국가 번호는 + 로 시작하므로 한국 국가번호(+82)를 0으로 바꿔 로컬 번호로 만든다.
         */
        if (myPhone.charAt(0) == '+')
        {
        	// Only a number that starts with '+' is rewritten, and String.replace swaps every
        	// "+82": "+8210" followed by the remaining digits becomes "010" followed by the same
        	// digits. A '+' number with another country code comes back unchanged.
        	myPhone = myPhone.replace(KR_COUNTRY_CODE, "0");
        }
        
        RaonLogger.trace("Raon_Http ReadPhoneNumber Phone Number " + myPhone);
        return myPhone;
    }	
    
	// 구버전 토큰 앱이 설치되어 있으면 1, 아니면 0
	public static int getPackageVersion(Context context)
	{
		// Returns 1 if any of three client packages is installed at or below a cut-off versionCode
		// (22, 47 and 9 in turn), and 0 otherwise, including when none is installed. The first
		// match wins: if the first package has versionCode 30 it is passed over, and if the second
		// has 40 the method returns 1 without checking the third. Callers treat 1 as the cue to
		// use the older String-based remote calls.
		RaonLogger.trace("getPackageVersion Start");
		PackageManager packageManager = context.getPackageManager();
		PackageInfo pInfo = null;
		try
		{
			String str_TMP = "com.dalleria.mobiletoken";
			RaonLogger.trace("packageName " + str_TMP);
		 	pInfo = packageManager.getPackageInfo(str_TMP, 0);
		 	if (pInfo.versionCode<=22)
		 	{
		 		return 1;
		 	}
		}
		catch (PackageManager.NameNotFoundException e) { RaonLogger.trace("NameNotFoundException " + e.getMessage());}

		try
		{
			String str_TMP = "com.lguplus.mobiletoken";
			RaonLogger.trace("packageName " + str_TMP);
		 	pInfo = packageManager.getPackageInfo(str_TMP, 0);
		 	if (pInfo.versionCode<=47)
		 	{
		 		return 1;
		 	}
		}
		catch (PackageManager.NameNotFoundException e) { RaonLogger.trace("NameNotFoundException " + e.getMessage());}

		try
		{
			String str_TMP = "com.lguplus.ktmobiletoken";
			RaonLogger.trace("packageName " + str_TMP);
		 	pInfo = packageManager.getPackageInfo("com.dalleria.ktmobiletoken", 0);
		 	if (pInfo.versionCode<=9) 
		 	{
		 		return 1;
		 	}
		}
		
		catch (PackageManager.NameNotFoundException e) { RaonLogger.trace("NameNotFoundException " + e.getMessage());}
		
		return 0;
	}

	/**
	 * Asks the server (request "201") about service membership for a line and returns two values.
	 * service_vender is join_cp_cd as an int, or 0 when absent or empty. usim_member is a state
	 * code: with retcode "000", join_yn "Y" gives 12, "N" 13, "U" 15 and anything else 14; any
	 * other retcode gives 11.
	 */
	public static Map<String, Object> checkService(int teletype, String ctn) throws RaonException{
        Map resHttp;
        Map<String,Object> sdkMap = new HashMap<String, Object>();
        Map <String,Object> returnMap = new HashMap<String, Object>();
        // 서비스 타입별 request
        String service_tp = "201";		// 서비스타입
        int join_cp_cd = 0;			// 가입된 서비스업체 코드
        int usim_member;			// 등록 상태

        sdkMap.clear();
        try {
            // service_tp travels in the map as the Integer 201 but is passed to Send_Data as the
            // String "201".
            sdkMap.put("service_tp",Integer.parseInt(service_tp));
            sdkMap.put("teletype",teletype);
            sdkMap.put("ctn",ctn);
            sdkMap.put("sitecode","YOUR_SITE_CODE");
            sdkMap.put("sms_yn","N");
            
            resHttp = Raon_Http.Send_Data(service_tp,sdkMap);
	   	} catch (Exception e) {
	    	throw new RaonException(RESULT_ERROR_SERVER_CONNECTION_ERROR_WHILE_CHECK_MEMBER,"Error Server Connect");
	    }

	    // 서버로 부터 응답받음
		if(null==resHttp){
	    	throw new RaonException(RESULT_ERROR_SERVER_CONNECTION_ERROR_WHILE_CHECK_MEMBER,"Error Server Connect");
		}
	    if((null==resHttp.get("retcode"))||(resHttp.get("retcode").toString().length()<1)){ //서버응답 확인.
	        throw new RaonException(RESULT_ERROR_SERVER_RESPONSE_ERROR_WHILE_CHECK_MEMBER,"Error Server Response");
	    }
	    // retcode is compared with equals, so only the String "000" matches; a value of another
	    // type yields 11. After a match, join_yn must be present, since a missing join_yn throws
	    // NullPointerException at its first equals.
	    if( resHttp.get("retcode").equals("000") ){
	    	if((null!=resHttp.get("join_cp_cd"))&&(resHttp.get("join_cp_cd").toString().length()>0)){
	    		// join_cp_cd is cast to String before parsing. A non-String value throws
	    		// ClassCastException and non-numeric text throws NumberFormatException; neither is
	    		// converted to a RaonException.
	    		join_cp_cd=Integer.parseInt((String) resHttp.get("join_cp_cd"));
	    	}
	    	
	        /**
	         * resHttp.get("join_yn") 결과 값에 따른 분기.
	         */
	        if(resHttp.get("join_yn").equals("Y")){
	        	usim_member = 12;
	        }else if(resHttp.get("join_yn").equals("N")){
	        	usim_member = 13;
	        }else if(resHttp.get("join_yn").equals("U")){
	        	usim_member = 15;
	        }else{
	        	// This comparison does not affect the result; every join_yn other than Y, N or U
	        	// lands here with 14.
	        	resHttp.get("join_yn").equals("P");
	        	usim_member = 14;
	        }
	    }else{
	    	usim_member = 11;
	    }
        // The key is spelled service_vender, and callers must read it under that exact name.
        returnMap.put("service_vender",join_cp_cd);
        returnMap.put("usim_member",usim_member);
		return returnMap;
	}
	
	/**
	 * Started and joined by Raon_Install_Package_Return. run loops on ParamPassClass until the
	 * flag is true, then stores a fixed result text. getRetCode returns null until run has
	 * finished.
	 */
	public class Thread_Check_Agent extends Thread
	{
		/**
		 * volatile makes the value written in run visible to any thread that later calls
		 * getRetCode.
		 */
		private volatile String strRetCode;
		@Override
		public void run()
		{
	        RaonLogger.trace("Raon_Usim_Api Thread_Check_Agent");
				while(ParamPassClass.getParameter() == false);
		        RaonLogger.trace("DO WHILE flag_installed  "+ParamPassClass.getParameter());
	        // The stored text is fixed and is only logged by the caller.
	        strRetCode = "이원";
		}
		
		public String getRetCode()
		{
			return strRetCode;
		}
	}
}
