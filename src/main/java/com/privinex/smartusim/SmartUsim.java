/*
 * Wraps two USIM certificate back ends behind one singleton. Vendor 1 calls Raon_Usim_Api through
 * a bound IRemoteInterface service, and vendor 2 calls SmartCertAidl and SmartCertInstall.
 * getInstance stores the site ID, cp code and which vendor to query first. isMember resolves
 * mServiceVendor and mUsimMember, either when called directly or from install and isInstalled.
 * bindService connects, and the bind callbacks set flag_mBound or dream_bind; most certificate,
 * signing, VID and PIN calls then refuse with 1004 until isPossibleService opens the
 * mPossibleService gate. Each operation writes its outcome into the shared mResultCode, while
 * vendor-1 calls also share the cached index map roomlist and the list mgetcertlist.
 */
package com.privinex.smartusim;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.telephony.TelephonyManager;

import com.soltato.usim.smartcert3rd.SmartCertFilterType;
import com.soltato.usim.smartcert3rd.SmartCertInfoType;
import com.soltato.usim.smartcert3rd.SmartCertResult;
import com.soltato.usim.smartcert3rd.SmartCertSignOption;
import com.soltato.usim.smartcert3rd.SmartCertSignType;
import com.soltato.usim.smartcert3rd.client.SmartCertActivity;
import com.soltato.usim.smartcert3rd.client.SmartCertAidl;
import com.soltato.usim.smartcert3rd.client.SmartCertInstall;
import com.soltato.usim.smartcert3rd.client.SmartCertListener;
import com.priretec.common.KSBase64;
import com.priretec.common.KSHex;
import com.dalleria.api.RaonException;
import com.dalleria.api.RaonLogger;
import com.dalleria.api.Raon_Usim_Api;
import com.dalleria.service.AF_CheckUsim;
import com.dalleria.service.GetCertList;
import com.dalleria.service.IRemoteInterface;
import com.dalleria.service.KSCertificate;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * SmartUsim SDK에서 제공하는 기능을 사용하기 위해 사용하는 메인 클래스 (싱글톤)<br>
 * 서비스를 사용하기 위해 호출하는 요청에 대한 리턴결과는 {@link SmartUsimListener}
 * 에서 제공하는 콜백메소드를 통해 제공함 <br>
 * 본 클래스에서 언급되는 vendor는 SmartUsim 서비스를 제공하는 회사 (1: Raon Secure, 2: Dream Security)<br>
 */
public class SmartUsim implements SmartCertListener, ServiceConnection {

	/**
	 * The one shared instance; later getInstance calls reuse it and only overwrite site ID, cp
	 * code, vendor choice and listener, so membership, bind state, filters and caches survive
	 * across callers.
	 */
	private static SmartUsim mThis;
	/**
	 * Private so that getInstance is the only way to build the object; the context given here is
	 * kept for the singleton's lifetime.
	 */
	private SmartUsim(Context context) {

		this.mContext = context;
		// One result object is created once and mutated by every call, so a reference returned
		// earlier reflects whatever the most recent call recorded.
		this.mResultCode = new SmartUsimResultCode();

	}
	/**
	 * Taken from the first getInstance call only; later calls pass a context that is ignored.
	 */
	private Context mContext = null;
	/**
	 * Receives asynchronous outcomes with a request code: 1 for bind, 2 for join success, 3 for
	 * install, 4 for join refusal.
	 */
	private SmartUsimListener mSmartUsimListener = null;
	private SmartUsimResultCode mResultCode = null;

	/**
	 * Membership state as listed in isMember: 11 unknown, 12 joined, 13 joinable, 14 not joinable,
	 * 15 ask the other vendor. install and isInstalled run isMember only while it is still 11.
	 */
	private int mUsimMember = 11;
	/**
	 * Gate value: while it equals 1004 most operations stop with result 1004. Only
	 * isPossibleService changes it, setting it to 0.
	 */
	private int mPossibleService = 1004;
	/**
	 * Set when a version check reports an outdated app (vendor-1 rescheck not 0, or vendor-2 code
	 * 2002); install then skips its already-installed shortcut and reinstalls.
	 */
	private boolean mIsUpdateApp = false;
	/**
	 * Filter string per filter bit (1, 8, 32, 64), paired with mFlagFilterCert, which records
	 * which bits are active.
	 */
	private Map<Integer, String> mMapFilterCert = new HashMap<Integer, String>();
	/**
	 * Vendor actually serving this line: 0 until isMember resolves it, 1 for Raon_Usim_Api, 2 for
	 * SmartCertAidl. Every operation switches on it, so vendor 0 falls into the default branches.
	 */
	private int mServiceVendor = 0;

	// for SmartCertAndroid SDK (Dream Security)
	private int mFlagFilterCert = 0;	// 필터 종류에 대한 OR 연산
	/**
	 * Only decides which vendor's membership service isMember asks first; the answer may place the
	 * line with the other vendor through mServiceVendor.
	 */
	private int mSelectVendor = 0;	// service vendor 선택 (1: Raon, 2: Dream)
	/**
	 * Created lazily by install, isMember and isInstall_Dream with this singleton as listener, so
	 * the install result arrives in onSmartCertIntalled.
	 */
	private SmartCertInstall dream_Install = null;
	/**
	 * Built by bindService for vendor 2 and set to null by unbindService; vendor-2 operations
	 * dereference it, so they depend on a prior bindService.
	 */
	public SmartCertAidl dream_Aidl = null;
	/**
	 * Set only by onSmartCertBind; cleared when a vendor-2 call gets a RemoteException. It shares
	 * the bind gate with flag_mBound.
	 */
	private Boolean dream_bind = false;
	/**
	 * Passed to the vendor-2 membership query isServiceState in isMember.
	 */
	private String mSiteID = "";

	// for RaonSDK ( Raon Sec. )
	private IRemoteInterface mRemoteInterface=null;//서비스 바인드후 서비스에서 전송하는 값을 받기위해
	/**
	 * True only after onServiceConnected obtained a non-null interface; cleared by unbindService,
	 * onServiceDisconnected and a failed joinService.
	 */
	private Boolean flag_mBound = false;//서비스바인드 판단여부
	private String mCpCode="";
	/**
	 * Count from the last successful getCertCount (unfiltered or filtered). It is compared with
	 * roomlist's length and with a live count to decide whether cached lists must be refetched.
	 */
	private int mcert_count = 0;
	/**
	 * Maps a caller's certificate index to the integer certpath that Raon_Usim_Api calls expect;
	 * rebuilt from a GetCertList and set to null by filtered getCertCount to force a rebuild.
	 */
	private int[]  roomlist = null;
	/**
	 * Last certificate list fetched for vendor 1, full or filtered; getCertAttributes reads
	 * certificates from it directly by index.
	 */
	private GetCertList mgetcertlist;
	/**
	 * Set by isPossibleState when the message contains code 0061; setMemberUseDreamAPI then
	 * assigns a joinable line to vendor 1 instead of vendor 2.
	 */
	private boolean isNoMemberRaon = false; //raon멤버가 아닙니다.

	/**
	 * 싱글톤 인스턴스를 받아옵니다.
	 * @param context this 또는 getApplicationContext()
	 * @param listener 콜백 리스너 (null 일 경우 null 을 반환합니다.)
	 * @param siteid 사이트 아이디
	 * @param cpcode cp 코드
	 * @param selectVendor 이용할 서비스 벤더 (1: Raon Secure, 2: Dream Security)
	 * @return SmartUsim 클래스 인스턴스
	 */
	public static synchronized SmartUsim getInstance(Context context, SmartUsimListener listener, String siteid, String cpcode, int selectVendor) {
		// Arguments are validated before the singleton is touched: a null listener, a null or
		// empty site ID or cp code, or a vendor outside 1..2 returns null without creating or
		// changing the instance. For example, selectVendor 3 gives null.
		if(listener == null) {
			return null;
		}
		if(siteid == null || cpcode == null) {
			return null;
		}
		if(siteid.length() <= 0 || cpcode.length() <= 0) {
			return null;
		}
		if(selectVendor <=0 || selectVendor > 2) {
			return null;
		}
		// Created lazily under the class lock, because the method is static synchronized.
		if(mThis == null){
			mThis = new SmartUsim(context);
		}
		// These fields are overwritten on every successful call, so the most recent caller's
		// listener receives all later callbacks.
		mThis.mSiteID = siteid;
		mThis.mCpCode = cpcode;
		mThis.mSelectVendor = selectVendor;
		mThis.setListener(listener);

		return mThis;
	}

	private void setListener(SmartUsimListener listener) {
		this.mSmartUsimListener = listener;
	}

	/**
	 * 서비스 제공 솔루션 별 설치 페이지로 연결합니다. Dream Security : SmartCert APP
	 * Raon Secure : Raon App
	 */
	public void install(){

		// When no vendor is known yet and membership is still the default 11, isMember runs first
		// to pick mServiceVendor.
		if(mServiceVendor == 0 && mUsimMember == 11){
			isMember(); //내부에서 값세팅 mServiceVendor ( 1 : Raon 2 : Dream )
		}

		// A not-joinable line with no vendor is reported to the listener under code 3, carrying
		// whatever result isMember recorded (for example 2004).
		if( mServiceVendor == 0 && mUsimMember == 14 ) {
			mSmartUsimListener.onSmartUsimResult(3, mResultCode);
			return;
		}

		// Vendor 0 in any other state, such as after a failed lookup, reaches the default branch
		// and produces no callback.
		switch(mServiceVendor) {

		case 1: // Raon SDK

			try{
				// Unless an outdated app was detected, an installed package ends the call at once
				// with result (0,1) and callback 3. With mIsUpdateApp true, installation runs even
				// when the app is present.
				if(mIsUpdateApp == false) {
					if(isInstall_Raon()) {
						mResultCode.setResultCode(0, 1);
						mSmartUsimListener.onSmartUsimResult(3, mResultCode);
						return;
					}
				}
				// The vendor-1 install is synchronous and this branch sends no listener callback,
				// so the caller has to read getLastError; success is stored as
				// RaonHandleResultCode(1) with raw code 1.
				Raon_Usim_Api.Raon_Install_Package(mContext);
				mResultCode.setResultCode(Raon_Usim_Api.RaonHandleResultCode(1), 1);
			} catch(RaonException e) {
				// Errors are mapped through RaonHandleResultCode, and the raw exception code is
				// kept as the second value.
				mResultCode.setResultCode(Raon_Usim_Api.RaonHandleResultCode(e.getCode()), e.getCode());
			}
			break;

		case 2:
			// Dream SDK			
			if(mIsUpdateApp == false) {
				// Same installed shortcut for vendor 2, reporting (0,0) instead of (0,1).
				if(isInstall_Dream()) {
					mResultCode.setResultCode(0, 0);
					mSmartUsimListener.onSmartUsimResult(3, mResultCode);
					return;
				}
			}

			// installSmartCert completes asynchronously; its outcome reaches the listener through
			// onSmartCertIntalled with code 3.
			if(dream_Install == null) {
				dream_Install = new SmartCertInstall(mContext, mThis);
			}
			dream_Install.installSmartCert();	

			break;	

		default:
			break;
		}
	}

	/**
	 * 이용 단말이 서비스 가입자인지 여부를 확인합니다.
	 * @return 가입되어 있는 가입자인지 여부 (가입시 true, 아닌 경우 false)
	 */
	public boolean isMember() {

		//	usim_member 11: 기본값
		//	usim_member 12: 가입된 상태
		//	usim_member 13: 가입 가능한 상태
		//	usim_member 14: 가입 불가 상태
		//	usim_member 15: 다른 벤더로 다시 조회

		int usim_telecom = getTelecom();
		// A phone number (from getPhoneNo, with +82 turned into 0) and a known telecom (not -1)
		// are both required; if either is missing, false is returned before any state or result
		// code is changed.
		String usim_phoneno = getPhoneNo();

		if(usim_phoneno == null){
			return false;
		}

		if(usim_telecom == -1 ){
			return false;
		}

		// A joined line (12) skips the server query and goes straight to the final switch. Any
		// other state, including 13, 14 or 15 from an earlier call, triggers a fresh query.
		if(mUsimMember != 12) { 

			Map<String, Object> serviceMap = new HashMap<String, Object>();

			if(mSelectVendor == 1) {

				try {
					// The vendor-1 membership service answers with a map whose usim_member and
					// service_vender entries directly replace the cached state.
					serviceMap = Raon_Usim_Api.checkService(usim_telecom, usim_phoneno);
					mUsimMember = (Integer) serviceMap.get("usim_member");
					mServiceVendor = (Integer) serviceMap.get("service_vender");

				} catch (RaonException ex) {
					RaonLogger.trace("서버 죽거나 안붙을 경우의 테스트");
					// Only code -226 is recorded (4001) and ends the call. Other RaonExceptions
					// are swallowed, so the earlier mUsimMember flows on into the 15 check and the
					// final switch.
					if(ex.getCode() == -226){
						mResultCode.setResultCode(4001, mUsimMember);
						return false;
					}
				}

			} else {
				// The vendor-2 query goes by site ID, and setMemberUseDreamAPI translates its map
				// into both mServiceVendor and mUsimMember. Exceptions are printed and the
				// previous state is kept.
				try {
					if(dream_Install == null) {
						dream_Install = new SmartCertInstall(mContext, mThis);
					}

					serviceMap = dream_Install.isServiceState(mSiteID);

					setMemberUseDreamAPI(serviceMap);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}		
		}

		// State 15 means the first vendor redirected the line, so the other vendor is asked once.
		// For example, with mSelectVendor 2 and server code 1005, setMemberUseDreamAPI sets vendor
		// 1 and state 15, and this block then calls the vendor-1 checkService. A second 15 is not
		// retried and ends in the default case.
		if(mUsimMember == 15){
			Map<String, Object> serviceMap = new HashMap<String, Object>();

			// 처음 조회한 벤더와 다른 벤더로 다시 조회
			if(mSelectVendor == 1) {

				try {
					if(dream_Install == null) {
						dream_Install = new SmartCertInstall(mContext, mThis);
					}

					serviceMap = dream_Install.isServiceState(mSiteID);

					setMemberUseDreamAPI(serviceMap);

				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				try {
					serviceMap = Raon_Usim_Api.checkService(usim_telecom, usim_phoneno);
					mUsimMember = (Integer) serviceMap.get("usim_member");
					mServiceVendor = (Integer) serviceMap.get("service_vender");

				} catch (RaonException ex) {
					ex.printStackTrace();
				}		

			}

		}

		// Final mapping: 12 gives (0,0) and true, 13 gives 2001 and false, 14 gives 2004 with the
		// state value and false. For 14 this replaces any finer pair that isPossibleState
		// recorded, such as (2010,3010). States 11 and 15 return false and keep the query's result
		// code.
		switch( mUsimMember ) {

		case 12:
			mResultCode.setResultCode(0, 0);
			return true;
		case 13:
			mResultCode.setResultCode(2001, 2001);
			return false;
		case 14:
			mResultCode.setResultCode(2004, mUsimMember);
			return false;
		default:
			return false;
		}

	}

	/**
	 * 서비스 바인드를 시작합니다.
	 * Activity 의 onStop 함수내에서 unbindService 함수를 호출해 주시기 바랍니다.
	 */
	public void bindService(String license, int licenseLength) {

		// Requires mServiceVendor from isMember; vendor 0 reports (1001,1002) to the listener with
		// code 1. A bind that succeeds is reported later by onServiceConnected or onSmartCertBind,
		// also with code 1.
		switch(mServiceVendor) {

		case 1:
			// Raon SDK Bind Service
			if(flag_mBound) return;

			// The SIM operator code from getSimOperator selects which package the intent is
			// limited to; an operator matching none of the listed codes leaves the intent without
			// a package.
			Intent intent = new Intent("com.dalleria.Usim_Mobile.SERVICE");
			String mNetworkCode = null;

			if (mContext != null) {
				TelephonyManager manager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
				mNetworkCode = manager.getSimOperator();
			}

			if (mNetworkCode != null) {
				int length = mNetworkCode.length();
			}

			if (mNetworkCode.equals("45008")) 
			{ // KTF 일 경우
				intent.setPackage("com.dalleria.ktmobiletoken");
			}
			else if (mNetworkCode.equals("45005") ||
					mNetworkCode.equals("45002")) 
			{ // SKT 일 경우
				intent.setPackage("com.dalleria.mobiletoken");
			}
			else if (mNetworkCode.equals("45006")) 
			{ // LGT 일 경우
				intent.setPackage("com.lguplus.mobiletoken");
			}
			// Binds through the application context with this singleton as the ServiceConnection.
			// BIND_AUTO_CREATE starts the service if needed, and once flag_mBound is set, further
			// calls return early.
			mContext.getApplicationContext().bindService(intent, mThis, Context.BIND_AUTO_CREATE);

			break;

		case 2:
			// Dream SDK Bind Service

			if( dream_Aidl == null ) {
				// Built once with the license arguments; later bindService calls reuse this
				// instance and ignore new license values until unbindService sets it to null.
				dream_Aidl = new SmartCertAidl(mContext, mThis, license, licenseLength);
			}
			// The bind outcome is delivered asynchronously to onSmartCertBind.
			dream_Aidl.disableVaccine();
			dream_Aidl.bindSmartCert(true);
			break;

		default:
			// No vendor resolved yet: the failure is sent through the same listener code as bind
			// results.
			mResultCode.setResultCode(1001, 1002);
			mSmartUsimListener.onSmartUsimResult(1, mResultCode);

			break;
		}
	}

	/**
	 * 서비스 바인드를 해제합니다.
	 * Activity 의 onStop 함수내에서 해주시기 바랍니다.
	 */
	public void unbindService() {

		switch(mServiceVendor) {

		case 1:	
			// Raon SDK Unbindservice	
			flag_mBound = false;
			try {
				// The flag is cleared before unbinding so it stays false even if unbinding throws.
				// IllegalArgumentException for a connection that is not bound is swallowed, so
				// repeated calls are harmless.
				mContext.getApplicationContext().unbindService(mThis);
			} catch (IllegalArgumentException e) {
				// 이미 해제된 서비스
			}
			break;

		case 2:
			// Dream SDK Unbindservice
			if(dream_Aidl != null) {
				// Setting the reference to null forces the next bindService to build a fresh
				// SmartCertAidl with the license it is given.
				dream_Aidl.unbindSmartCert();
			}
			dream_Aidl = null;
			break;

		default:

			break;
		}		
	}

	/**
	 * Vendor-2 bind callback: result 0 sets dream_bind and records (0,0); any other code clears it
	 * and records 1002 with that raw code. Both outcomes reach the listener with code 1.
	 */
	@Override
	public void onSmartCertBind(SmartCertResult cert) {

		// Dream SmartCert bind callBack
		if( cert.getResultCode() == 0 ) {
			dream_bind = true;
			mResultCode.setResultCode(0, cert.getResultCode());
		} else {
			dream_bind = false;
			mResultCode.setResultCode(1002, cert.getResultCode());
		}
		mSmartUsimListener.onSmartUsimResult(1, mResultCode);
	}

	/**
	 * Vendor-1 bind callback, ignored unless mServiceVendor is 1. Success depends only on
	 * Stub.asInterface returning non-null, giving (0,1) or (1002,1), reported with listener code
	 * 1.
	 */
	@Override
	public void onServiceConnected(ComponentName className, IBinder service) {

		if(mServiceVendor == 1){

			// Raon SDK service bind callBack
			mRemoteInterface = null;
			mRemoteInterface = IRemoteInterface.Stub.asInterface(service);

			if(mRemoteInterface == null)
				flag_mBound = false;
			else 
				flag_mBound = true;

			if(flag_mBound) {
				mResultCode.setResultCode(0, 1);
			} else {
				mResultCode.setResultCode(1002, 1);
			}
			mSmartUsimListener.onSmartUsimResult(1, mResultCode);

		}

	}

	/**
	 * Only flag_mBound is cleared; mRemoteInterface keeps its old reference, so vendor-1 calls
	 * rely on their flag_mBound checks.
	 */
	@Override
	public void onServiceDisconnected(ComponentName className) {

		if(mServiceVendor == 1){
			// Raon SDK service unbind callBack
			flag_mBound = false;
		}

	}

	/**
	 * UI에 에러 메시지 출력하기 위해서 최종 에러 코드 확인
	 * @return 최종 에러 코드
	 */
	public SmartUsimResultCode getLastError() {
		// Returns the shared mutable object, not a snapshot; its values change with the next
		// SmartUsim call.
		return mResultCode;
	}

	/**
	 * Vendor-2 install completion: 0 records (0,0), otherwise 9002 with the raw code, both sent
	 * with listener code 3, as install's immediate outcomes are.
	 */
	@Override
	public void onSmartCertIntalled(SmartCertResult cert) {

		// Dream SmartCert install callBack
		if( cert.getResultCode() == 0 ) {
			mResultCode.setResultCode(0, cert.getResultCode());
		} else {
			mResultCode.setResultCode(9002, cert.getResultCode());
		}
		mSmartUsimListener.onSmartUsimResult(3, mResultCode);
	}



	/**
	 * 설치된 서비스 제공 솔루션을 확인합니다. ( Dream Security : SmartCertAPP, Raon Secure : RaonAPP )
	 * @return 설치시 : true
	 */
	public boolean isInstalled() {

		// Both apps are checked regardless of vendor, then membership is resolved once if it is
		// still the default 11.
		RaonLogger.trace("SmartUsim insInstalled Start!!");

		// Raon SDK -> Check Package
		boolean isRaon = false;
		isRaon = isInstall_Raon();
		RaonLogger.trace("isInstallRaon :: " + isRaon);

		// Dream SDK -> check Api
		boolean isDream = false;
		isDream = isInstall_Dream();
		RaonLogger.trace("isInstallDream :: " + isDream);

		if(mUsimMember == 11) {
			isMember(); //내부에서 값세팅 mServiceVendor ( 1 : Raon 2 : Dream )
		}

		// For joined (12) or joinable (13) lines, true when the resolved vendor's app is present
		// or when both apps are installed. For example, vendor 1 with only the vendor-2 app
		// installed gives false. States 11, 14 and 15 give false even with the apps present.
		switch (mUsimMember) {

		case 12 :
			if((mServiceVendor == 1 && isRaon)
					|| (mServiceVendor == 2 && isDream)
					|| (isRaon && isDream))
				return true;
			break;

		case 13:
			if((mServiceVendor == 1 && isRaon) || 
					(mServiceVendor == 2 && isDream) 
					|| (isRaon && isDream))
				return true;
			break;

		default: 
			break;	
		}

		return false;
	}

	/**
	 * 인증 솔루션 서비스 가용 상태를 체크합니다.
	 * @return true : 서비스 가용됨, false : 서비스 가용되지 않은 상태 
	 */
	public boolean isPossibleService() {

		boolean result = false;
		// At least one bind is required. The check passes if either vendor's flag is set, so each
		// vendor branch below checks its own flag again.
		if(dream_bind == false && flag_mBound == false){
			mResultCode.setResultCode(1002, 9002);
			return result;
		}

		switch(mServiceVendor) {

		case 1:

			if(flag_mBound){

				int rescheck=0;
				try {

					// Raon_Check_Version returns 0 for an up-to-date app. An exception records the
					// mapped error and returns false with the gate still closed.
					rescheck = Raon_Usim_Api.Raon_Check_Version(mContext, mRemoteInterface);
					mResultCode.setResultCode(Raon_Usim_Api.RaonHandleResultCode(1),1);

				} catch (RaonException e) {

					mResultCode.setResultCode(Raon_Usim_Api.RaonHandleResultCode(e.getCode()), e.getCode());

					return result;
				}

				// A joinable line (13) opens the gate so that joinService can run, but the method
				// still returns false with 2001.
				if(mUsimMember == 13){
					mResultCode.setResultCode(2001,1);
					mPossibleService = 0;
					return result;
				}

				// A version mismatch flags mIsUpdateApp, so install will reinstall, records 3002
				// and returns false with the gate closed.
				if (rescheck != 0){
					mIsUpdateApp = true;
					mResultCode.setResultCode(3002,1);
					return result;
				}

				result = (rescheck == 0) ? true : false;
				mResultCode.setResultCode(0,1);
			} else {

				mResultCode.setResultCode(1002, 9002);
				return result;

			}			
			break;

		case 2:

			if(dream_bind){

				int dream_getCount;
				try {
					// isServiceValid's code decides validity; 0 and 5004 both count as valid and
					// force the membership state to 12.
					dream_getCount = dream_Aidl.isServiceValid().getResultCode();

					if(dream_getCount == 0 || dream_getCount == 5004) {
						// 서비스 유효: 이후 결과 조회에서 예외가 나도 가용으로 처리
						result = true;
						SmartCertResult smartCert = dream_Aidl.getResultCode();
						mUsimMember = 12;
						mResultCode.setResultCode(0, smartCert.getResultCode());
					} else {				
						// Other codes go first to setMemberState (membership and server codes),
						// then to setPossibleState (app and update codes); unmatched codes record
						// 7001. For example, 3001 sets state 13 and 2001, so the check below opens
						// the gate; 2002 sets mIsUpdateApp and 3002.
						if(setMemberState(dream_getCount) == false) {
							if(setPossibleState(dream_getCount) == false) {
								mResultCode.setResultCode(7001, dream_getCount);
							}
						}
					}					
				} catch (RemoteException e) {	
					// A RemoteException means the vendor-2 service link failed: dream_bind is
					// cleared so later calls stop at the bind check.
					e.printStackTrace();
					dream_bind = false;
					mResultCode.setResultCode(9003, 9002);

				} catch (Exception e) {
					e.printStackTrace();
					mResultCode.setResultCode(7001, 9999);
				}
			} else {
				mResultCode.setResultCode(1002, 9002);
				return result; 
			}			
			break;

		default:
			mResultCode.setResultCode(1001, 1001);
			break;
		}

		// The gate opens on success, or when the recorded main code is 2001 (joinable) so that
		// joinService may proceed. It is opened here but never closed.
		if(result || mResultCode.getResultCode() == 2001) {
			mPossibleService = 0;
		}

		return result;
	}

	/**
	 * 서비스 가입을 요청합니다. 진행상황은 SmartUsimListener 에서 callback을 받을 수 있습니다. 
	 * @param serviceType 가입 서비스 유형
	 * @return 에러코드
	 */
	public SmartUsimResultCode joinService(int serviceType) {

		// With no vendor resolved, the refusal is both returned and sent to the listener with code
		// 4.
		if( mServiceVendor == 0) {
			mResultCode.setResultCode(1001, 1003);
			mSmartUsimListener.onSmartUsimResult(4, mResultCode);
			return mResultCode;
		}

		// Join Service
		if(mPossibleService == 1004) {
			// Gate still closed (isPossibleService has not succeeded or reported joinable):
			// refused with (1004,1003) and listener code 4.
			mResultCode.setResultCode(1004, 1003);
			mSmartUsimListener.onSmartUsimResult(4, mResultCode);
			return mResultCode;
		}

		switch (mServiceVendor) {

		case 1:
			if(flag_mBound == false){
				mResultCode.setResultCode(1002, 9002);
				return mResultCode;
			}

			try {
				// The join call uses a fixed identifier string. On success the service is unbound
				// and (2,1) is reported with listener code 2, replacing the (0,1) recorded just
				// before; bindService is needed again before further vendor-1 calls.
				Raon_Usim_Api.Raon_Service_Join(mContext, "nh.smart.signone");
				mResultCode.setResultCode(0, 1);
				unbindService();
				mResultCode.setResultCode(2, 1);
				mSmartUsimListener.onSmartUsimResult(2, mResultCode);
			} catch (RaonException e) {
				// Failure clears flag_mBound, so later vendor-1 calls report 1002 until a new
				// bind; no listener callback is made.
				flag_mBound = false;

				mResultCode.setResultCode(Raon_Usim_Api.RaonHandleResultCode(e.getCode()), e.getCode());
			}

			break;

		case 2:

			if(dream_bind == false){
				mResultCode.setResultCode(1002, 9002);
				return mResultCode; 
			}
			try {
				// serviceType is only used on this path. The immediate (0,0) means the request was
				// accepted, and no listener callback follows here.
				dream_Aidl.startJoinMember(serviceType);
				mResultCode.setResultCode(0, 0);
			} catch (RemoteException e) {
				e.printStackTrace();
				dream_bind = false;
				mResultCode.setResultCode(9003, 9002);

			} catch (Exception e) {
				e.printStackTrace();
				mResultCode.setResultCode(1003, 9999);
			}
			break;

		default:
			mResultCode.setResultCode(7002, 1003);
			mSmartUsimListener.onSmartUsimResult(4, mResultCode);
			break;
		}

		return mResultCode;
	}

	/**
	 * 본 API 호출 단말이 가입된 인증 서비스 정보를 받아 옵니다.
	 * @return 토큰 정보
	 */
	public String getTokenInfo() {

		// Failures here return an empty string rather than null, the same as getCertAttributes.
		if(dream_bind == false && flag_mBound == false){
			mResultCode.setResultCode(1002, 9002);
			return "";
		}

		// Get Token Info
		if(mPossibleService == 1004) {
			mResultCode.setResultCode(1004, 1004);
			return "";
		}

		String result = "";
		SmartCertResult cert = null;

		switch (mServiceVendor) {

		case 1:

			try {			
				// The vendor-1 token comes straight from Raon_GetToken, and errors are mapped
				// through RaonHandleResultCode.
				result = Raon_Usim_Api.Raon_GetToken(mContext);
				mResultCode.setResultCode(Raon_Usim_Api.RaonHandleResultCode(1),1);
			} catch (RaonException e) {
				mResultCode.setResultCode(Raon_Usim_Api.RaonHandleResultCode(e.getCode()), e.getCode());
			}

			break;

		case 2:

			try {
				// SmartCert device id
				result = dream_Aidl.getTokenInfo(SmartCertInfoType.INFO_USIM_ICCID);	
				cert = dream_Aidl.getResultCode();

				if(result == null) {
					if(setServiceState(cert.getResultCode()) == false) {
						mResultCode.setResultCode(7003, cert.getResultCode());
					}

				} else {
					mResultCode.setResultCode(0, cert.getResultCode());
				}	

			} catch (RemoteException e) {
				e.printStackTrace();
				dream_bind = false;
				mResultCode.setResultCode(9003, 9002);
				result = "";
			} catch (Exception e) {
				e.printStackTrace();
				mResultCode.setResultCode(7003, 9999);
			}
			break;

		default:
			mResultCode.setResultCode(1001, 1001);
			break;
		}

		return result;
	}

	/**
	 * 가져오려는 인증서에 대한 필터를 설정할수 있습니다.<br>
	 * 필터를 설정할 경우 getCertCount 함수에서 필터에 설정된 인증서만 Count하여  getCertificate, getCertAttributes,
	 * Before_Sign_Excute 함수도 필터에 설정된 인증서만 처리합니다.<br>
	 * 사용 예제: <br>
	 * getSmartCert().setFilterCert(32, "Example"); <br>
	 * @param filter_type 0: 모든 필터 초기화, 1: OID, 8: 시리얼 번호, 32: 옵션 이름(subject), 64: 지정 필터 문자열
	 * @param filter_str 필터링 할 값
	 */
	public void setFilterCert(Integer filter_type, String filter_str) {

		// Requires a bind, a resolved vendor and an open gate; each failure returns after
		// recording its code.
		if(dream_bind == false && flag_mBound == false){
			mResultCode.setResultCode(1002, 9002);
			return;
		}

		if(mServiceVendor == 0) {
			mResultCode.setResultCode(1001, 1001);
			return;
		}

		// Set Filter Certificates
		if(mPossibleService == 1004) {
			mResultCode.setResultCode(1004, 1004);
			return;
		}

		// Type 0 clears every filter and the flag word at once.
		if(filter_type == 0){
			mMapFilterCert.clear();
			mFlagFilterCert = 0;
			mResultCode.setResultCode(0, 0);
		}else{

			// Only the single bits 1, 8, 32 and 64 are accepted; each is ORed into the flag word,
			// and the same type again replaces its string. For example, (32,"A") then (8,"B")
			// gives flags 40 and a map {32:"A", 8:"B"}, while a type such as 2 or 40 records 9001.
			if(filter_type == 1 || filter_type == 8
					|| filter_type == 32 || filter_type == 64){
				mMapFilterCert.put(filter_type, filter_str);
				mFlagFilterCert |= filter_type;
				mResultCode.setResultCode(0, 0);
			}else{
				mResultCode.setResultCode(9001, 9001);
			}
		}
	}

	//인증서개수
	/**
	 * 전체 인증서 개수를 받아옵니다.
	 * @return 인증서 개수
	 */
	public int getCertCount() {

		// Get Certificate count
		if(mPossibleService == 1004) {
			mResultCode.setResultCode(1004, 1004);
			return -1;
		}

		// Returns -1 on gate, bind or service failure. Without filters, the vendor-1 count comes
		// from Raon_GetCertcount and is cached in mcert_count for the staleness checks in other
		// methods.
		int result = -1;
		SmartCertResult cert = null;
		switch(mServiceVendor) {

		case 1:

			if(flag_mBound == false){
				mResultCode.setResultCode(1002, 9002);
				return -1;
			}			
			if(mFlagFilterCert == 0) {

				try {
					result = Raon_Usim_Api.Raon_GetCertcount(mContext, mRemoteInterface);
					mcert_count = result;
					mResultCode.setResultCode(Raon_Usim_Api.RaonHandleResultCode(1),1);
				}  catch (RaonException e) {
					mResultCode.setResultCode(Raon_Usim_Api.RaonHandleResultCode(e.getCode()), e.getCode());
					return -1;
				}

			} 
			else {

				// Active filters run in the order serial (8), OID (1), subject option (32); each
				// one replaces mgetcertlist, the count and mcert_count. With several bits set, the
				// last filter run decides the result, and bit 64 is not used on this path. For
				// example, flags 40 fetch the serial list, then replace it with the subject list.
				if((mFlagFilterCert & 8) == 8) {
					try {
						GetCertList tmpRet = null;
						tmpRet = Raon_Usim_Api.Raon_GetCertlist_Filter_Serial(mContext, mRemoteInterface,mMapFilterCert.get(8));
						result = tmpRet.certlist.size();
						mgetcertlist = new GetCertList();
						mgetcertlist =  tmpRet;
						mcert_count = result;
						mResultCode.setResultCode(Raon_Usim_Api.RaonHandleResultCode(1),1);
					} catch (RaonException e) {
						mResultCode.setResultCode(Raon_Usim_Api.RaonHandleResultCode(e.getCode()), e.getCode());
						// On failure the count becomes 0 while mgetcertlist keeps its previous
						// contents.
						result = 0;
					}

					if(roomlist != null){
						// Setting roomlist to null makes later index-based calls rebuild it from
						// the filtered mgetcertlist.
						roomlist = null;//필터링 함으로 room리스트 무효화
					}				
				}

				if((mFlagFilterCert & 1) == 1){
					try {
						GetCertList tmpRet = null;
						tmpRet = Raon_Usim_Api.Raon_GetCertlist_Filter_OID(mContext, mRemoteInterface,mMapFilterCert.get(1));
						result = tmpRet.certlist.size();
						mgetcertlist = new GetCertList();
						mgetcertlist =  tmpRet;
						mcert_count = result;
						mResultCode.setResultCode(Raon_Usim_Api.RaonHandleResultCode(1),1);
					} catch (RaonException e) {
						mResultCode.setResultCode(Raon_Usim_Api.RaonHandleResultCode(e.getCode()), e.getCode());
						result = 0;
					}
					if(roomlist != null){
						roomlist = null;//필터링 함으로 room리스트 무효화
					}	
				}

				if((mFlagFilterCert & 32) == 32){
					try {
						GetCertList tmpRet = null;
						tmpRet = Raon_Usim_Api.Raon_GetCertlist_Opt(mContext, mRemoteInterface,mMapFilterCert.get(32));
						result = tmpRet.certlist.size();
						mgetcertlist = new GetCertList();
						mgetcertlist =  tmpRet;
						mcert_count = result;
						mResultCode.setResultCode(Raon_Usim_Api.RaonHandleResultCode(1),1);
					} catch (RaonException e) {
						mResultCode.setResultCode(Raon_Usim_Api.RaonHandleResultCode(e.getCode()), e.getCode());
						result = 0;
					}
					if(roomlist != null){
						roomlist = null;//필터링 함으로 room리스트 무효화
					}	
				}
			}			
			break;

		case 2:

			if(dream_bind == false){
				mResultCode.setResultCode(1002, 9002);
				return -1; 
			}

			try {
				// Vendor-2 filters are pushed to the service on every count call; a nonzero filter
				// result is mapped through setServiceState or recorded as 7004, and -1 is
				// returned.
				int filterResult = setDream_Filter();
				if(filterResult != 0) {

					if(setServiceState(filterResult) == false) {
						mResultCode.setResultCode(7004, filterResult);
					}
					return -1;
				}
				// getCertCount reports failure as -1, and the following getResultCode supplies the
				// reason used for the mapping.
				result = dream_Aidl.getCertCount();
				cert = dream_Aidl.getResultCode();

				if(result == -1) {
					if(setServiceState(cert.getResultCode()) == false) {
						mResultCode.setResultCode(7005, cert.getResultCode());
					}

				} else {
					mResultCode.setResultCode(0, cert.getResultCode());
				}

			} catch (RemoteException e) {
				e.printStackTrace();
				dream_bind = false;
				mResultCode.setResultCode(9003, 9002);
				result = -1;
			} catch (Exception e) {
				e.printStackTrace();
				mResultCode.setResultCode(7005, 9999);
			}	
			break;

		default:
			mResultCode.setResultCode(1001, 1001);
			break;
		}

		return result;
	}

	/**
	 * 인증서에 대한 파일 정보를 반환합니다.
	 * @param cert_idx 가져오려는 인증서 Index값 (0부터 시작)
	 * @return der 포맷 인증서 파일을 byte[] 형식으로 전달
	 */
	public byte[] getCertificate(int cert_idx) {

		// Get Certificate data
		if(mPossibleService == 1004) {
			mResultCode.setResultCode(1004, 1004);
			return null;
		}

		// For vendor 1, cert_idx is a position in the current (possibly filtered) list and is
		// translated to a certpath through roomlist.
		byte[] result = null;
		SmartCertResult cert = null;

		switch(mServiceVendor) {

		case 1:

			if(flag_mBound == false){
				mResultCode.setResultCode(1002, 9002);
				return null;
			}


			//----------------------------------------------------------------------------------
			if(mFlagFilterCert == 0) {

				//++인증서 리스트 갱신을 위한 인증서 count 
				int flag_cert = 0;
				try {
					// Without filters, a live count is taken on every call. The list is refetched
					// when there is no cache, when its length differs from mcert_count, or when
					// the live count differs from mcert_count. For example, with mcert_count 3, a
					// three-entry cache and a live count of 4, the list is refetched; mcert_count
					// is not updated here, so the refetch repeats until getCertCount runs again.
					flag_cert = Raon_Usim_Api.Raon_GetCertcount(mContext, mRemoteInterface);
				}  catch (RaonException e) {
					mResultCode.setResultCode(Raon_Usim_Api.RaonHandleResultCode(e.getCode()), e.getCode());
					return null;
				}
				//--인증서 리스트 갱신을 위한 인증서 count

				//++인증서 리스트를 가져와 갯수 담기				
				if(roomlist == null || roomlist.length != mcert_count || flag_cert != mcert_count) {
					try {

						GetCertList tmpRet = null;
						tmpRet = Raon_Usim_Api.Raon_GetCertlist(mContext, mRemoteInterface);
						mgetcertlist = new GetCertList();
						mgetcertlist =  tmpRet;
						if(tmpRet != null){
								roomlist = new int[tmpRet.certlist.size()];
						}

						for (int j = 0; j < roomlist.length; j++) {
							// certpath strings are parsed as integers, so roomlist[j] holds the
							// storage slot of list position j.
							roomlist[j]=Integer.parseInt(tmpRet.certlist.get(j).certpath);
						}

					} catch (RaonException e) {
						mResultCode.setResultCode(Raon_Usim_Api.RaonHandleResultCode(e.getCode()), e.getCode());
						return null;
					}
				}
				//--인증서 리스트를 가져와 갯수 담기	

			} else {

				// With filters active, getCertCount is relied on to refill mgetcertlist when it is
				// missing or its size disagrees with mcert_count.
				if(mgetcertlist == null || mcert_count != mgetcertlist.certlist.size()){
					//++getcertcount 에서 채움...
					getCertCount();
					//--getcertcount 에서 채움...
				}				
			}
			//----------------------------------------------------------------------------------				

			if(mFlagFilterCert != 0 && mgetcertlist != null) {
				// With filters, roomlist is rebuilt from the filtered list on every call, so
				// indexes follow the filtered order.
				roomlist = new int[mgetcertlist.certlist.size()];
				for (int j = 0; j < roomlist.length; j++) {
					roomlist[j]=Integer.parseInt(mgetcertlist.certlist.get(j).certpath);
				}
			}

			try {

				Object certdata= null;
				// The certificate comes back wrapped in a GetCertList whose first entry holds the
				// DER bytes; the array is cloned so the caller gets its own copy.
				certdata = Raon_Usim_Api.Raon_GetCert(mContext, mRemoteInterface,roomlist[cert_idx]);
				GetCertList getcert = (GetCertList)certdata;
				result = getcert.certlist.get(0).cert.clone();
				mResultCode.setResultCode(Raon_Usim_Api.RaonHandleResultCode(1),1);
			} catch (RaonException e) {
				mResultCode.setResultCode(Raon_Usim_Api.RaonHandleResultCode(e.getCode()), e.getCode());
			}

			// A null result replaces whatever was recorded with (7006,-213).
			if(result == null) {
				mResultCode.setResultCode(7006, -213);
			}

			break;

		case 2:

			if(dream_bind == false){
				mResultCode.setResultCode(1002, 9002);
				return null; 
			}

			try {
				// The vendor-2 index refers to the list as filtered by the setDream_Filter call
				// made in the last getCertCount.
				result = dream_Aidl.getCertificate(cert_idx);
				cert = dream_Aidl.getResultCode();

				if(result == null) {
					if(setServiceState(cert.getResultCode()) == false) {
						mResultCode.setResultCode(7006, cert.getResultCode());
					}

				} else {
					mResultCode.setResultCode(0, cert.getResultCode());
				}

			} catch (RemoteException e) {
				e.printStackTrace();
				dream_bind = false;
				mResultCode.setResultCode(9003, 9002);
				result = null;
			} catch (Exception e) {

				e.printStackTrace();
				mResultCode.setResultCode(7006, 9999);
			}			
			break;

		default:
			mResultCode.setResultCode(1001, 1001);
			break;
		}
		return result;
	}
	//인증서조회
	/**
	 * 해당 인증서 인덱스에 대하여 원하는 인증서 정보를 반환합니다.
	 * @param cert_idx 인덱스
	 * @param attribute 1: 시리얼 번호, 2: 발급자 DN, 3: 유효기간 시작일, 4: 유효기간 만료일, 5: 사용자 DN,
	 *                  6: 정책(OID), 7: 발급자 이름, 8: 사용자 이름, 9: 정책, 11: 만료 상태
	 * @return 인증서 정보 문자열
	 */
	public String getCertAttributes(int cert_idx, int attribute) {

		// Get Certificates Attributes 
		if(mPossibleService == 1004) {
			mResultCode.setResultCode(1004, 1004);
			return "";
		}

		// Failures return an empty string rather than null.
		String result = "";
		SmartCertResult cert = null;

		switch(mServiceVendor) {

		case 1:

			if(flag_mBound == false){
				mResultCode.setResultCode(1002, 9002);
				return "";
			}			

			//----------------------------------------------------------------------------------
			if(mFlagFilterCert == 0) {
				//++인증서 리스트 갱신을 위한 인증서 count 
				int flag_cert = 0;
				try {
					flag_cert = Raon_Usim_Api.Raon_GetCertcount(mContext, mRemoteInterface);
				}  catch (RaonException e) {
					mResultCode.setResultCode(Raon_Usim_Api.RaonHandleResultCode(e.getCode()), e.getCode());
					return "";
				}
				//--인증서 리스트 갱신을 위한 인증서 count

				//++인증서 리스트를 가져와 갯수 담기
				if(roomlist == null || roomlist.length != mcert_count || flag_cert != mcert_count) {
					try {

						GetCertList tmpRet = null;
						tmpRet = Raon_Usim_Api.Raon_GetCertlist(mContext, mRemoteInterface);
						mgetcertlist = new GetCertList();
						mgetcertlist =  tmpRet;
						if(tmpRet != null){
								roomlist = new int[tmpRet.certlist.size()];
						}
						for (int j = 0; j < roomlist.length; j++) {
							roomlist[j]=Integer.parseInt(tmpRet.certlist.get(j).certpath);
						}
					} catch (RaonException e) {
						mResultCode.setResultCode(Raon_Usim_Api.RaonHandleResultCode(e.getCode()), e.getCode());
						return "";
					}
				}
				//--인증서 리스트를 가져와 갯수 담기	
			} else {
				if(mgetcertlist == null || mcert_count != mgetcertlist.certlist.size()){
					//++getcertcount 에서 채움...
					getCertCount();
					//--getcertcount 에서 채움...
				}				
			}
			//----------------------------------------------------------------------------------				

			KSCertificate cert_data = null;

			try {

				// The vendor-1 attributes are parsed from the cached mgetcertlist entry, the DER
				// bytes plus its certpath, so the list must match the indexes the caller saw. A
				// construction failure records the 7006 mapping with -204.
				cert_data = new KSCertificate(mgetcertlist.certlist.get(cert_idx).cert,""+mgetcertlist.certlist.get(cert_idx).certpath);
			} catch (Exception e) {

				mResultCode.setResultCode(Raon_Usim_Api.RaonHandleResultCode(7006), -204);

				return "";
			}

			// The failure pair is stored before the switch; each attribute case replaces it with
			// success, and the default case with (9001,-231).
			mResultCode.setResultCode(Raon_Usim_Api.RaonHandleResultCode(7006), -204);

			try {
				switch (attribute) {
				case 1:
					// Attributes 6 and 9 both return getPolicy on this path.
					result = cert_data.getSerialNumberInt();
					mResultCode.setResultCode(Raon_Usim_Api.RaonHandleResultCode(1),1);
					break;
				case 2:
					result = cert_data.getIssuerDn();
					mResultCode.setResultCode(Raon_Usim_Api.RaonHandleResultCode(1),1);
					break;
				case 3:
					result = cert_data.getNotBefore(1);					
					mResultCode.setResultCode(Raon_Usim_Api.RaonHandleResultCode(1),1);
					break;
				case 4:
					result = cert_data.getNotAfter(1);					
					mResultCode.setResultCode(Raon_Usim_Api.RaonHandleResultCode(1),1);
					break;
				case 5:
					result = cert_data.getSubjectDn();
					mResultCode.setResultCode(Raon_Usim_Api.RaonHandleResultCode(1),1);
					break;
				case 6:
					result = cert_data.getPolicy();
					mResultCode.setResultCode(Raon_Usim_Api.RaonHandleResultCode(1),1);
					break;
				case 7:
					result = cert_data.getIssuerName();
					mResultCode.setResultCode(Raon_Usim_Api.RaonHandleResultCode(1),1);
					break;
				case 8:
					result = cert_data.getSubjectName();
					mResultCode.setResultCode(Raon_Usim_Api.RaonHandleResultCode(1),1);
					break;
				case 9:
					result = cert_data.getPolicy();
					mResultCode.setResultCode(Raon_Usim_Api.RaonHandleResultCode(1),1);
					break;
				case 11:
					// Expiry status: getNotAfter() is passed to isExpiredTime, which expects
					// YYMMDDhhmmss. "1" means more than 31 days left, "0" means within 31 days,
					// "-1" means expired.
					int ret = isExpiredTime(cert_data.getNotAfter());

					switch (ret) {

					case 0:
						result = "0";
						break;

					case 1:
						result = "1";
						break;

					case -1:
						result = "-1";
						break;

					default:
						break;
					}

					mResultCode.setResultCode(Raon_Usim_Api.RaonHandleResultCode(1),1);
					break;
				default:
					result="";
					mResultCode.setResultCode(9001, -231);
					break;
				}
			} catch (UnsupportedEncodingException e) {
				// Parse or encoding failures record the same 7006 mapping with -204 and leave
				// result as it was.
				mResultCode.setResultCode(Raon_Usim_Api.RaonHandleResultCode(7006), -204);
			}catch (ParseException e) {
				mResultCode.setResultCode(Raon_Usim_Api.RaonHandleResultCode(7006), -204);
			}

			break;

		case 2:

			if(dream_bind == false){
				mResultCode.setResultCode(1002, 9002);
				return ""; 
			}

			try {
				// Attribute define
				switch (attribute) {

				case 1:
					result = dream_Aidl.getSerialNumber(cert_idx);					
					break;

				case 2:
					result = dream_Aidl.getIssuerDN(cert_idx);					
					break;

				case 3:
					// Service dates in MM/dd/yyyy HH:mm:ss form are rewritten by
					// changeDateDREAMAPI into the Korean year-month-day text; a null date becomes
					// an empty string.
					String ftime = dream_Aidl.getValidStartDate(cert_idx);
					if(ftime != null) {
						ftime = changeDateDREAMAPI(ftime);
						result = ftime; 
					} else {
						result = ""; 
					}				
					break;

				case 4:
					String etime = dream_Aidl.getExpiredDate(cert_idx);
					if(etime != null) {
						etime = changeDateDREAMAPI(etime);
						result = etime; 
					} else {
						result = ""; 
					}
					break;

				case 5:
					result = dream_Aidl.getSubjectDN(cert_idx);					
					break;

				case 6:
					result = dream_Aidl.getCertificatePolicy(cert_idx, true);					
					break;			

				case 7: // For Printing Issuer name		
					// The issuer name is the first comma-separated part of the issuer DN with its
					// first three characters removed (the attribute prefix such as cn=), looked up
					// in ISSUERTABLE. For example, "cn=ABC,o=XYZ" gives "ABC", returned unchanged
					// if the table has no match.
					String issuer = dream_Aidl.getIssuerDN(cert_idx);

					if(issuer != null) {
						String[] cn_array;
						String cn;
						cn_array = issuer.split(",");
						cn = cn_array[0];

						String upper_issuer = cn.substring(3);					
						result = parseISSUER(upper_issuer);
					} else {
						result = "";
					}

					break;

				case 8: // User name
					// User name: the subject alternative name if the service returns one,
					// otherwise the cn value taken from the subject DN by CERT_GeCN.
					String altName = dream_Aidl.getSubjectAltName(cert_idx);
					if(altName == null) {
						altName = CERT_GeCN(dream_Aidl.getSubjectDN(cert_idx));
					}
					result = altName;
					break;

				case 9:
					result = dream_Aidl.getCertificatePolicy(cert_idx, false);					
					break;

				case 11:
					// On this path the expiry date is fetched but not used; the result is "1" and
					// the service code is then checked below like the other attributes.
					dream_Aidl.getExpiredDate(cert_idx);
					result = "1";
					mResultCode.setResultCode(Raon_Usim_Api.RaonHandleResultCode(1), 1);
					break;

				default:
					mResultCode.setResultCode(9001, 9001);
					result = "";
					break;
				}

				// 값이 있을 때만 SmartCert 결과 코드를 확인
				if(result != null && !result.equalsIgnoreCase("")) {

					cert = dream_Aidl.getResultCode();

					if(cert.getResultCode() != 0) {

						// Code 9999 on a start-date lookup is accepted as success and the value
						// kept. Any other nonzero code blanks the result and is mapped through
						// setServiceState or recorded as 7007.
						if(attribute == 3 && cert.getResultCode() == 9999) {

							mResultCode.setResultCode(0, cert.getResultCode());
						} else { 

							if(setServiceState(cert.getResultCode()) == false) {
								mResultCode.setResultCode(7007, cert.getResultCode());
							}
							result = "";
						}
					} else {
						mResultCode.setResultCode(0, cert.getResultCode());
					}
				}

			} catch (RemoteException e) {
				e.printStackTrace();
				dream_bind = false;
				mResultCode.setResultCode(9003, 9002);
				result = "";
			} catch (Exception e){

				e.printStackTrace();
				mResultCode.setResultCode(7007, 9999);
			}

			break;

		default:
			mResultCode.setResultCode(1001, 1001);
			break;
		}

		return result;
	}
	/**
	 * 설정된 인증서 필터에 해당하는 인증서 목록을 갱신합니다.<br>
	 * @return 항상 null
	 */
	public byte[] Before_Sign_Excute() {

		// SetFilterData Excute
		if(dream_bind == false && flag_mBound == false){
			mResultCode.setResultCode(1002, 9002);
			return null; 
		}

		if(mPossibleService == 1004) {
			mResultCode.setResultCode(1004, 1004);
			return null;
		}

		// Only refreshes the vendor-1 caches (roomlist and mgetcertlist) so that later index-based
		// calls see the current list; vendor 2 does nothing, and every path returns null.
		switch(mServiceVendor){

		case 1:

			if(mFlagFilterCert == 0) {
				//++인증서 리스트 갱신을 위한 인증서 count 
				int flag_cert = 0;
				try {
					flag_cert = Raon_Usim_Api.Raon_GetCertcount(mContext, mRemoteInterface);
				}  catch (RaonException e) {
					mResultCode.setResultCode(Raon_Usim_Api.RaonHandleResultCode(e.getCode()), e.getCode());
					return null;
				}
				//--인증서 리스트 갱신을 위한 인증서 count

				if(roomlist == null || roomlist.length != mcert_count || flag_cert != mcert_count) {
					try {

						GetCertList tmpRet = null;
						tmpRet = Raon_Usim_Api.Raon_GetCertlist(mContext, mRemoteInterface);
						mgetcertlist = new GetCertList();
						mgetcertlist =  tmpRet;
						if(tmpRet != null){
								roomlist = new int[tmpRet.certlist.size()];
						}

						for (int j = 0; j < roomlist.length; j++) {
							roomlist[j]=Integer.parseInt(tmpRet.certlist.get(j).certpath);
						}
					} catch (RaonException e) {
						mResultCode.setResultCode(Raon_Usim_Api.RaonHandleResultCode(e.getCode()), e.getCode());
						return null;
					}
				}

			} 

			else {
				if(mgetcertlist == null || mcert_count != mgetcertlist.certlist.size()){
					//++getcertcount 에서 채움...
					getCertCount();
					//--getcertcount 에서 채움...
				}

				// With filters active, roomlist is rebuilt from mgetcertlist after the optional
				// getCertCount refresh.
				if(mgetcertlist != null)
					roomlist = new int[mgetcertlist.certlist.size()];
				for (int j = 0; j < roomlist.length; j++) {
					roomlist[j]=Integer.parseInt(mgetcertlist.certlist.get(j).certpath);
				}
			}

			break;

		case 2:

			break;

		default:
			break;
		}

		return null;
	}

	/**
	 * 인증을 위한 서명을 수행합니다.<br>
	 * @param cert_idx 서명을 위해 사용하려는 인증서의 index ( setFilterCert 가 설정되어 있으면 인증서가 설정된 Index )
	 * @param pwd 인증서 암호
	 * @param storageType 서명 유형 (1: CMS, 2: PKCS7, 3: KOSCOM, 4: SIGNATURE, 5: KOSCOM_SIMPLE, 6: KOSCOM_FULL)
	 * @param text 서명할 데이터
	 * @param mv_key 서명 시간 (null 이면 현재 시간, "NO_TIME" 이면 현재 시간 사용)
	 * @return 서명 데이터
	 */
	public byte[] sign(int cert_idx, byte[] pwd, int storageType, byte[] text, String mv_key) {

		// Excute Sign

		RaonLogger.trace("SmartUsim sign_01");
		// Requires a bind and an open gate before any vendor branch runs.
		if(dream_bind == false && flag_mBound == false){
			mResultCode.setResultCode(1002, 9002);
			return null; 
		}
		if(mPossibleService == 1004) {
			mResultCode.setResultCode(1004, 1004);
			return null;
		}

		byte[] result = null;
		SmartCertResult cert = null;
		String sign_text=null;
		byte[] pwd_byte=null;


		switch (mServiceVendor) {

		case 1:	

			// With filters active, the cache is refreshed through getCertCount if it is stale and
			// roomlist is rebuilt from the filtered list.
			if(mFlagFilterCert != 0) {  // filter 설정이면 인증서 정보 갱신
				if(mgetcertlist == null || mcert_count != mgetcertlist.certlist.size()){
					//++getcertcount 에서 채움...
					getCertCount();
					//--getcertcount 에서 채움...
				}

				if(mgetcertlist != null)
					roomlist = new int[mgetcertlist.certlist.size()];

				for(int j=0; j<roomlist.length;j++){
					roomlist[j]=Integer.parseInt(mgetcertlist.certlist.get(j).certpath);	
				}
			} else {

				// Without filters, a live count is taken only when the cache is missing or its
				// length differs from mcert_count; a cache matching mcert_count is used without
				// asking the service.
				if(roomlist == null || roomlist.length != mcert_count) {
					//++인증서 리스트 갱신을 위한 인증서 count 
					int flag_cert = 0;
					try {
						flag_cert = Raon_Usim_Api.Raon_GetCertcount(mContext, mRemoteInterface);
					}  catch (RaonException e) {
						mResultCode.setResultCode(Raon_Usim_Api.RaonHandleResultCode(e.getCode()), e.getCode());
						return null;
					}
					//--인증서 리스트 갱신을 위한 인증서 count

					if(roomlist == null || roomlist.length != mcert_count || flag_cert != mcert_count) {
						try {

							GetCertList tmpRet = null;
							tmpRet = Raon_Usim_Api.Raon_GetCertlist(mContext, mRemoteInterface);
							mgetcertlist = new GetCertList();
							mgetcertlist =  tmpRet;
							if(tmpRet != null){
									roomlist = new int[tmpRet.certlist.size()];
							}

							for (int j = 0; j < roomlist.length; j++) {
								roomlist[j]=Integer.parseInt(tmpRet.certlist.get(j).certpath);
							}
						} catch (RaonException e) {
							mResultCode.setResultCode(Raon_Usim_Api.RaonHandleResultCode(e.getCode()), e.getCode());
							return null;
						}
					}
				}
			}

			/*
			 *  timesign option : signTime=NO_TIME 
			 *  NO_TIME 이거나 null 이면 현재시간을 base64 로 인코딩하여 사용
			 */
			String signTime=mv_key;
			// The value NO_TIME, in any letter case, is treated the same as null.
			if(signTime != null && signTime.equalsIgnoreCase("NO_TIME")){
				RaonLogger.trace("signTime.equalsIgnoreCase(SmartUsimType.SIGN_SET_NO_TIME)");
				signTime=null;
			}

			// The default time value is the current millisecond count's decimal text,
			// Base64-encoded, not a formatted date; only storage type 2 and the default branch
			// pass signTime on.
			if(signTime == null){
				//timestamp time
				String strDate = "yyMMddHHmmss";
				SimpleDateFormat sdf = new SimpleDateFormat(strDate);					
				Calendar today = Calendar.getInstance(Locale.KOREA); //대한민국 표준시
				Long time = today.getTimeInMillis();
				String nowstring = Long.toString(time);
				signTime = new String(KSBase64.encode(nowstring.getBytes()));//현재시간(ms)을 base-64로 인코딩 
			}

			RaonLogger.trace("signTime : " + signTime);

			try {
				pwd_byte=null;


				// Signing uses a clone of the password, which is zeroed after success. On failure
				// both the clone and the caller's array are zeroed, while on success the caller's
				// pwd is left intact.
				pwd_byte = pwd.clone();

				// Types 3 and 6 both use Raon_Sign_P7_Koscom. Unknown types fall back to the timed
				// PKCS7 call, as type 2 does.
				switch (storageType) {
				case 1:
					RaonLogger.trace("SmartUsim SmartUsimType.SIGN_TYPE_CMS");
					sign_text = Raon_Usim_Api.Raon_Sign_P7(mContext, mRemoteInterface, text, roomlist[cert_idx], pwd_byte);
					break;
				case 2:
					RaonLogger.trace("SmartUsim SmartUsimType.SIGN_TYPE_PKCS7");
					sign_text = Raon_Usim_Api.Raon_Sign_P7_AddTime(mContext, mRemoteInterface, text, roomlist[cert_idx], pwd_byte, signTime,0);
					break;
				case 3:
					RaonLogger.trace("SmartUsim SmartUsimType.SIGN_TYPE_KOSCOM");
					sign_text = Raon_Usim_Api.Raon_Sign_P7_Koscom(mContext, mRemoteInterface, text, roomlist[cert_idx], pwd_byte);
					break;
				case 4:
					RaonLogger.trace("SmartUsim SmartUsimType.SIGN_TYPE_SIGNATURE");
					sign_text = Raon_Usim_Api.Raon_Sign_P1(mContext, mRemoteInterface, text, roomlist[cert_idx], pwd_byte);
					break;
				case 5:
					RaonLogger.trace("SmartUsim SmartUsimType.SIGN_TYPE_KOSCOM_SIMPLE");
					sign_text = Raon_Usim_Api.Raon_Sign_P1_Koscom_Simple(mContext, mRemoteInterface, text, roomlist[cert_idx], pwd_byte);
					break;
				case 6:
					RaonLogger.trace("SmartUsim SmartUsimType.SIGN_TYPE_KOSCOM_FULL");
					sign_text = Raon_Usim_Api.Raon_Sign_P7_Koscom(mContext, mRemoteInterface, text, roomlist[cert_idx], pwd_byte);
					break;

				default:
					sign_text = Raon_Usim_Api.Raon_Sign_P7_AddTime(mContext, mRemoteInterface, text, roomlist[cert_idx], pwd_byte, signTime,0);
					break;
				}

				mResultCode.setResultCode(Raon_Usim_Api.RaonHandleResultCode(1),1);
				// 사용한 암호 사본 지우기
				if(pwd_byte != null) {
					for(int i=0;i<pwd_byte.length;i++){
						pwd_byte[i]=0;
					}
				}

			} catch (RaonException e) {
				RaonLogger.trace("SmartUsim sign Exception : " + e.getMessage());

				mResultCode.setResultCode(Raon_Usim_Api.RaonHandleResultCode(e.getCode()), e.getCode());

				if(pwd_byte != null) {
					for(int i=0;i<pwd_byte.length;i++){
						pwd_byte[i]=0;
					}
				}

				if(pwd != null) {
					for(int i=0;i<pwd.length;i++){
						pwd[i]=0;
					}
				}

				return null;
			}

			// The signature comes back as Base64 text and is decoded into the returned bytes.
			result = KSBase64.decode(sign_text);
			RaonLogger.printHex("result Signed Data : ", result);
			mResultCode.setResultCode(Raon_Usim_Api.RaonHandleResultCode(1),1);

			break;

		case 2:

			try {
				// Vendor 2 logs in with pwd first; a failed login records a 500x code through
				// getDream_LoginResult and returns null. mv_key is passed unchanged, so NO_TIME is
				// not translated here. getDream_Logout afterwards zeroes pwd.
				if(getDream_LoginResult(pwd)) {
					// Sign Type change for Dream Security
					SmartCertSignType dream_type = getDream_SignType(storageType);
					// getDream_SignType maps types 1 to 6; any other value yields a null sign
					// type.
					result = dream_Aidl.getSignedData(cert_idx, dream_type , SmartCertSignOption.OPTION_NONE, text , mv_key);

					cert = dream_Aidl.getResultCode();
					if(result == null || cert.getResultCode() != 0) {

						if(setServiceState(cert.getResultCode()) == false) {
							mResultCode.setResultCode(7008, cert.getResultCode());
						}
					} else {
						mResultCode.setResultCode(0, cert.getResultCode());
					}

					getDream_Logout(pwd);

				}
			} catch (RemoteException e) {
				e.printStackTrace();
				dream_bind = false;
				mResultCode.setResultCode(9003, 9002);
			} catch (Exception e) {
				e.printStackTrace();
				mResultCode.setResultCode(7008, 9999);
			}			
			break;

		default:
			mResultCode.setResultCode(1001, 1001);
			break;
		}

		return result;
	}

	/**
	 * 암호를 먼저 확인한 뒤 인증을 위한 서명을 수행합니다. <br>
	 * @param cert_idx 서명을 위해 사용하려는 인증서의 index
	 * @param pwd  인증서 암호
	 * @param storageType 서명 유형 (1: CMS, 2: PKCS7, 3: KOSCOM, 4: SIGNATURE, 5: KOSCOM_SIMPLE)
	 * @param text 서명할 데이터
	 * @param mv_key 서명 시간 (null 이면 현재 시간)
	 * @param modx 사용하지 않음
	 * @return 서명 데이터
	 */
	public byte[] sign(int cert_idx, byte[] pwd, int storageType, byte[] text, String mv_key, int modx) {

		// Excute Sign
		if(dream_bind == false && flag_mBound == false){
			mResultCode.setResultCode(1002, 9002);
			return null; 
		}
		if(mPossibleService == 1004) {
			mResultCode.setResultCode(1004, 1004);
			return null;
		}

		byte[] result = null;
		SmartCertResult cert = null;
		String sign_text=null;


		switch (mServiceVendor) {

		case 1:	

			// This overload fetches a local index map on every call, ignoring filters and the
			// shared cache, so cert_idx is a position in the full unfiltered list.
			int[]  roomlist = null;
			GetCertList tmpRet = null;
			try {

				tmpRet = Raon_Usim_Api.Raon_GetCertlist(mContext, mRemoteInterface);

				if(tmpRet != null){
						roomlist = new int[tmpRet.certlist.size()];
				}

				for (int j = 0; j < roomlist.length; j++) {
					roomlist[j]=Integer.parseInt(tmpRet.certlist.get(j).certpath);
				}

			} catch (RaonException e) {
				mResultCode.setResultCode(Raon_Usim_Api.RaonHandleResultCode(e.getCode()), e.getCode());
				return null;
			}

			// 서명 전에 암호 확인
			try {
				// The PIN is checked first so a wrong password fails before signing; that failure
				// zeroes the caller's pwd.
				Raon_Usim_Api.Raon_CheckPin(mContext, mRemoteInterface, pwd);
				mResultCode.setResultCode(Raon_Usim_Api.RaonHandleResultCode(1),1);

			} catch (RaonException e) {
				mResultCode.setResultCode(Raon_Usim_Api.RaonHandleResultCode(e.getCode()), e.getCode());

				for(int i=0;i<pwd.length;i++){
					pwd[i]=0;
				}

				return null;
			}

			String signTime = mv_key;
			// Only null triggers the default time here; NO_TIME is passed through unchanged.
			if(signTime == null){
				//timestamp time
				String strDate = "yyMMddHHmmss";
				SimpleDateFormat sdf = new SimpleDateFormat(strDate);					
				Calendar today = Calendar.getInstance(Locale.KOREA); //대한민국 표준시
				Long time = today.getTimeInMillis();
				String nowstring = Long.toString(time);
				signTime = new String(KSBase64.encode(nowstring.getBytes()));//현재시간(ms)을 base-64로 인코딩 
			}


			try {
				// Type 6 has no case in this overload and falls to the timed PKCS7 default.
				switch (storageType) { 
				case 1:
					sign_text = Raon_Usim_Api.Raon_Sign_P7(mContext, mRemoteInterface, text, roomlist[cert_idx], pwd);
					break;
				case 2:
					sign_text = Raon_Usim_Api.Raon_Sign_P7_AddTime(mContext, mRemoteInterface, text, roomlist[cert_idx], pwd, signTime,0);
					break;
				case 3:
					sign_text = Raon_Usim_Api.Raon_Sign_P7_Koscom(mContext, mRemoteInterface, text, roomlist[cert_idx], pwd);
					break;
				case 4:
					sign_text = Raon_Usim_Api.Raon_Sign_P1(mContext, mRemoteInterface, text, roomlist[cert_idx], pwd);
					break;
				case 5:
					sign_text = Raon_Usim_Api.Raon_Sign_P1_Koscom_Simple(mContext, mRemoteInterface, text, roomlist[cert_idx], pwd);
					break;
				default:
					sign_text = Raon_Usim_Api.Raon_Sign_P7_AddTime(mContext, mRemoteInterface, text, roomlist[cert_idx], pwd, signTime,0);
					break;
				}

				mResultCode.setResultCode(Raon_Usim_Api.RaonHandleResultCode(1),1);
			} catch (RaonException e) {
				mResultCode.setResultCode(Raon_Usim_Api.RaonHandleResultCode(e.getCode()), e.getCode());

				// pwd is zeroed on signing failure; on success the caller's array is not zeroed.
				for(int i=0;i<pwd.length;i++){
					pwd[i]=0;
				}

				return null;
			}

			result = KSBase64.decode(sign_text);
			mResultCode.setResultCode(Raon_Usim_Api.RaonHandleResultCode(1),1);

			break;

		case 2:

			try {
				if(getDream_LoginResult(pwd)) {
					// Sign Type change for Dream Security
					SmartCertSignType dream_type = getDream_SignType(storageType);
					result = dream_Aidl.getSignedData(cert_idx, dream_type , SmartCertSignOption.OPTION_NONE, text , mv_key);

					cert = dream_Aidl.getResultCode();
					if(result == null || cert.getResultCode() != 0) {

						if(setServiceState(cert.getResultCode()) == false) {
							mResultCode.setResultCode(7008, cert.getResultCode());
						}
					} else {
						mResultCode.setResultCode(0, cert.getResultCode());
					}

					getDream_Logout(pwd);

				}
			} catch (RemoteException e) {
				e.printStackTrace();
				dream_bind = false;
				mResultCode.setResultCode(9003, 9002);
			} catch (Exception e) {
				e.printStackTrace();
				mResultCode.setResultCode(7008, 9999);
			}			
			break;

		default:
			mResultCode.setResultCode(1001, 1001);
			break;
		}
		return result;
	}
	/**
	 * 서명된 데이터에 비서명 속성을 추가 할 수 있습니다. <br>
	 *
	 * @param SignedData 서명된 값
	 * @param oid 추가할 비서명 Attribute OID 값
	 * @param value 추가할 비서명 Attribute 값
	 * @return 비서명 속성이 추가된 서명 데이터
	 */
	public byte[] addUnSignedAttributeSignedData( byte[] SignedData, String oid, byte[] value) {
		
		if(dream_bind == false && flag_mBound == false){
			mResultCode.setResultCode(1002, 9002);
			return null; 
		}
		if(mPossibleService == 1004) {
			mResultCode.setResultCode(1004, 1004);
			return null;
		}

		byte[] result = null;
		SmartCertResult cert = null;


		switch (mServiceVendor) {

		case 1:	
			
			try {
				// The signed bytes are Base64-encoded for the vendor-1 call and the response is
				// decoded back to bytes.
				result  = KSBase64.decode(Raon_Usim_Api.Raon_Sign_P7_AddUnAuthAttr(mContext, mRemoteInterface, new String(KSBase64.encode(SignedData)), oid, value));
				mResultCode.setResultCode(Raon_Usim_Api.RaonHandleResultCode(1),1);
			} catch (RaonException e) {
				mResultCode.setResultCode(Raon_Usim_Api.RaonHandleResultCode(e.getCode()), e.getCode());
			}

			break;

		case 2:

			try {
				// Vendor 2 uses two steps: register the attribute, then apply it to the signed
				// data. Each step's result code is checked, and a failure at either step leaves
				// the result null with 7009.
				dream_Aidl.addUnSignedAttribute(oid, value);
				cert = dream_Aidl.getResultCode();
				if(cert.getResultCode() == 0){
					result  = dream_Aidl.addUnSignedAttributeWithSignedData(SignedData);
					cert = dream_Aidl.getResultCode();
					if(cert.getResultCode() == 0){
						mResultCode.setResultCode(0, cert.getResultCode());
					}else{
						mResultCode.setResultCode(7009, cert.getResultCode());
						result = null;
					}
				}else{
					mResultCode.setResultCode(7009, cert.getResultCode());
				}
			} catch (RemoteException e) {
				e.printStackTrace();
				dream_bind = false;
				mResultCode.setResultCode(9003, 9002);

			} catch (Exception e) {
				e.printStackTrace();
				mResultCode.setResultCode(7009, 9999);
			}			

			break;

		default:
			mResultCode.setResultCode(1001,1001);
			break;
		}


		return result;
	}

	/**
	 * VID 난수 값을 받아 옵니다.<br>
	 * @param cert_idx 서명을 위해 사용하려는 인증서의 index ( setFilterCert 가 설정되어 있으면 인증서가 설정된 Index )
	 * @param pwd 인증서 암호 
	 * @return VID 난수 값
	 */
	public byte[] getVIDRandom(int cert_idx, byte[] pwd) {

		// Get Vid
		if(dream_bind == false && flag_mBound == false){
			mResultCode.setResultCode(1002, 9002);
			return null; 
		}
		if(mPossibleService == 1004) {
			mResultCode.setResultCode(1004, 1004);
			return null;
		}

		byte[] result = null;
		SmartCertResult cert = null;

		switch (mServiceVendor) {

		case 1:	

			// The vendor-1 cache refresh is the same as in sign: filtered lists come through
			// getCertCount, and unfiltered lists are refetched only when missing or sized
			// differently from mcert_count.
			if(mFlagFilterCert != 0) {

				if(mgetcertlist == null || mcert_count != mgetcertlist.certlist.size()){
					//++getcertcount 에서 채움...
					getCertCount();
					//--getcertcount 에서 채움...
				}				

				if(mgetcertlist != null){
						roomlist = new int[mgetcertlist.certlist.size()];
				}

				for (int j = 0; j < roomlist.length; j++) {
					roomlist[j]=Integer.parseInt(mgetcertlist.certlist.get(j).certpath);
				}

			} else {

				if(roomlist == null || roomlist.length != mcert_count) {
					//++인증서 리스트 갱신을 위한 인증서 count 
					int flag_cert = 0;
					try {
						flag_cert = Raon_Usim_Api.Raon_GetCertcount(mContext, mRemoteInterface);
					}  catch (RaonException e) {
						mResultCode.setResultCode(Raon_Usim_Api.RaonHandleResultCode(e.getCode()), e.getCode());
						return null;
					}
					//--인증서 리스트 갱신을 위한 인증서 count

					if(roomlist == null || roomlist.length != mcert_count || flag_cert != mcert_count) {
						try {

							GetCertList tmpRet = null;
							tmpRet = Raon_Usim_Api.Raon_GetCertlist(mContext, mRemoteInterface);
							mgetcertlist = new GetCertList();
							mgetcertlist =  tmpRet;
							if(tmpRet != null){
									roomlist = new int[tmpRet.certlist.size()];
							}

							for (int j = 0; j < roomlist.length; j++) {
								roomlist[j]=Integer.parseInt(tmpRet.certlist.get(j).certpath); 
							}
						} catch (RaonException e) {
							mResultCode.setResultCode(Raon_Usim_Api.RaonHandleResultCode(e.getCode()), e.getCode());
							return null;
						}
					}
				}
			}

			try {
				// The VID random for the mapped slot; pwd is zeroed whether the call succeeds or
				// throws.
				result = Raon_Usim_Api.Raon_GetVidRandom(mContext, mRemoteInterface,  roomlist[cert_idx], pwd);
				mResultCode.setResultCode(Raon_Usim_Api.RaonHandleResultCode(1),1);

				for(int i=0;i<pwd.length;i++){
					pwd[i]=0;
				}

			} catch (RaonException e) {
				mResultCode.setResultCode(Raon_Usim_Api.RaonHandleResultCode(e.getCode()), e.getCode());
				for(int i=0;i<pwd.length;i++){
					pwd[i]=0;
				}	
				return result;
			}

			mResultCode.setResultCode(Raon_Usim_Api.RaonHandleResultCode(1),1);

			break;

		case 2:

			try {
				if(getDream_LoginResult(pwd)) {
					result = dream_Aidl.getVIDRandom(cert_idx);

					cert = dream_Aidl.getResultCode();

					// Only a null result together with a nonzero code counts as failure; a null
					// result with code 0 is recorded as (0,0).
					if(result == null && cert.getResultCode() != 0) {
						if(setServiceState(cert.getResultCode()) == false) {
							mResultCode.setResultCode(7010, cert.getResultCode());
						}
					} else {
						mResultCode.setResultCode(0, 0);
					}

					getDream_Logout(pwd);

				}
			} catch (RemoteException e) {
				e.printStackTrace();
				dream_bind = false;
				mResultCode.setResultCode(9003, 9002);
			} catch (Exception e) {
				e.printStackTrace();
				mResultCode.setResultCode(7010, 9999);
			}			
			break;


		default:
			mResultCode.setResultCode(1001, 1001);
			break;
		}

		return result;
	}
	/**
	 * VID 를 검증합니다.
	 * @param cert_idx 서명을 위해 사용하려는 인증서의 index ( setFilterCert 가 설정되어 있으면 인증서가 설정된 Index )
	 * @param pwd 인증서 암호
	 * @param vid 검증하려는 VID 값
	 * @return true : 정상적인 VID, false : 비정상인 VID
	 */
	public boolean verifyVID(int cert_idx, byte[] pwd, byte[] vid) {

		// Verify Vid
		if(dream_bind == false && flag_mBound == false){
			mResultCode.setResultCode(1002, 9002);
			return false; 
		}
		if(mPossibleService == 1004) {
			mResultCode.setResultCode(1004, 1004);
			return false;
		}

		boolean result = false;
		SmartCertResult cert = null;

		switch (mServiceVendor) {

		case 1:	

			// The VID bytes are turned into a String with the platform default charset for
			// Raon_VerifyVID.
			String vidstring = new String(vid,0,vid.length);


			// Without filters, the live-count refresh matches getCertificate's; with filters,
			// roomlist is rebuilt from mgetcertlist.
			if(mFlagFilterCert == 0) {

				//++인증서 리스트 갱신을 위한 인증서 count 
				int flag_cert = 0;
				try {
					flag_cert = Raon_Usim_Api.Raon_GetCertcount(mContext, mRemoteInterface);
				}  catch (RaonException e) {
					mResultCode.setResultCode(Raon_Usim_Api.RaonHandleResultCode(e.getCode()), e.getCode());
					return false;
				}
				//--인증서 리스트 갱신을 위한 인증서 count

				if(roomlist == null || roomlist.length != mcert_count || flag_cert != mcert_count) {
					try {

						GetCertList tmpRet = null;
						tmpRet = Raon_Usim_Api.Raon_GetCertlist(mContext, mRemoteInterface);
						mgetcertlist = new GetCertList();
						mgetcertlist =  tmpRet;
						if(tmpRet != null){
								roomlist = new int[tmpRet.certlist.size()];
						}

						for (int j = 0; j < roomlist.length; j++) {
							roomlist[j]=Integer.parseInt(tmpRet.certlist.get(j).certpath);
						}
					} catch (RaonException e) {
						mResultCode.setResultCode(Raon_Usim_Api.RaonHandleResultCode(e.getCode()), e.getCode());
						return false;
					}
				}

			} else {
				if(mgetcertlist == null || mcert_count != mgetcertlist.certlist.size()){
					//++getcertcount 에서 채움...
					getCertCount();
					//--getcertcount 에서 채움...
				}				

				if(mgetcertlist != null){
						roomlist = new int[mgetcertlist.certlist.size()];
				}

				for (int j = 0; j < roomlist.length; j++) {
					roomlist[j]=Integer.parseInt(mgetcertlist.certlist.get(j).certpath);
				}
			}



			try {
				// pwd is zeroed in both outcomes; after an exception the method returns false.
				result = Raon_Usim_Api.Raon_VerifyVID(mContext, mRemoteInterface,roomlist[cert_idx],pwd,vidstring);
				for(int i=0;i<pwd.length;i++){
					pwd[i]=0;
				}
				mResultCode.setResultCode(Raon_Usim_Api.RaonHandleResultCode(1),1);
			} catch (RaonException e) {
				mResultCode.setResultCode(Raon_Usim_Api.RaonHandleResultCode(e.getCode()), e.getCode());

				for(int i=0;i<pwd.length;i++){
					pwd[i]=0;
				}

			}

			break;

		case 2:

			try {
				if(getDream_LoginResult(pwd)) {
					result = dream_Aidl.verifyID(cert_idx, vid);
					cert = dream_Aidl.getResultCode();
					// As in getVIDRandom, only false together with a nonzero code is treated as
					// failure.
					if(result == false && cert.getResultCode() != 0) {

						if(setServiceState(cert.getResultCode()) == false) {
							mResultCode.setResultCode(7011, cert.getResultCode());
						}
					} else {
						mResultCode.setResultCode(0, 0);
					}

					getDream_Logout(pwd);

				}
			} catch (RemoteException e) {
				e.printStackTrace();
				dream_bind = false;
				mResultCode.setResultCode(9003, 9002);
			} catch (Exception e) {
				e.printStackTrace();
				mResultCode.setResultCode(7011, 9999);
			}			
			break;

		default:
			mResultCode.setResultCode(1001, 1001);
			break;
		}

		return result;
	}

	/**
	 * 보안토큰에 인증서를 복사합니다<br>
	 * @param cert_pwd 사용자가 입력한 인증서 암호값
	 * @param der_cert Der 포맷의 인증서 정보
	 * @param der_pri_key Der 포맷의 개인키 정보
	 * @param class2_rand_file MV 정보
	 * @return 에러코드
	 */
	public SmartUsimResultCode writeCertUsim(byte[] cert_pwd, byte[] der_cert,byte[] der_pri_key,byte[] class2_rand_file) {

		// Insert certifcates to usim
		if(dream_bind == false && flag_mBound == false){
			mResultCode.setResultCode(1002, 9002);
			return mResultCode; 
		}
		if(mPossibleService == 1004) {
			mResultCode.setResultCode(1004, 1004);
			return mResultCode;
		}

		SmartCertResult cert = null;
		String der_cert_str=null;
		String der_pri_key_str=null;

		switch (mServiceVendor) {

		case 1:	

			// The DER certificate and private key are passed to the vendor-1 call as uppercase hex
			// strings.
			der_cert_str=KSHex.encodeUpper(der_cert);
			der_pri_key_str=KSHex.encodeUpper(der_pri_key);
			try {
				// After a successful write, cert_pwd and class2_rand_file are zeroed; on failure
				// neither is changed.
				Raon_Usim_Api.Raon_PutCert(mContext, mRemoteInterface, der_cert_str, der_pri_key_str, class2_rand_file, cert_pwd);
				mResultCode.setResultCode(Raon_Usim_Api.RaonHandleResultCode(1),1);
				for(int i=0;i<cert_pwd.length;i++){
					cert_pwd[i]=0;
				}

				for(int i=0;i<class2_rand_file.length;i++){
					class2_rand_file[i]=0;
				}


			} catch (RaonException e) {
				mResultCode.setResultCode(Raon_Usim_Api.RaonHandleResultCode(e.getCode()), e.getCode());

			}

			break;

		case 2:

			try {
				if(getDream_LoginResult(cert_pwd)) {

					cert = dream_Aidl.writeCertAndPriKey(der_cert, class2_rand_file, der_pri_key);

					if(cert.getResultCode() != 0) {
						// Code 6001 from the write is mapped to 5005 before the general mapping,
						// which would otherwise turn 6001 into 9004.
						if(cert.getResultCode() == 6001) {
							mResultCode.setResultCode(5005, cert.getResultCode());
						} else {
							if(setServiceState(cert.getResultCode()) == false) {
								mResultCode.setResultCode(7012, cert.getResultCode());
							}							
						}
					} else {
						mResultCode.setResultCode(0, 0);
					}

					getDream_Logout(cert_pwd);

				}

			} catch (RemoteException e) {
				e.printStackTrace();
				dream_bind = false;
				mResultCode.setResultCode(9003, 9002);
			} catch (Exception e) {
				e.printStackTrace();
				mResultCode.setResultCode(7012, 9999);
			}			
			break;

		default:
			mResultCode.setResultCode(1001, 1001);
			break;
		}


		return mResultCode;

	}
	//인증서 삭제
	/**
	 * 사용자가 등록한 인증서에 대해서 삭제 할 수 있습니다<br>
	 * @param cert_idx 삭제하려는 인증서의 index ( setFilterCert 가 설정되어 있으면 인증서가 설정된 Index )
	 * @param pwd 인증서 암호값
	 * @return 에러코드
	 */
	public SmartUsimResultCode deleteCertUsim(int cert_idx, byte[] pwd) {

		// Delete certificate on usim	
		if(mPossibleService == 1004) {
			mResultCode.setResultCode(1004, 1004);
			return mResultCode;
		}

		SmartCertResult cert = null;
		byte[] pwd_byte=null;

		switch (mServiceVendor) {

		case 1:		

			// The vendor-1 list refresh here matches getCertificate's, so cert_idx follows the
			// same filtered or unfiltered numbering.
			if(flag_mBound == false){
				mResultCode.setResultCode(1002, 9002);
				return mResultCode;
			}

			if(mFlagFilterCert == 0) {

				//++인증서 리스트 갱신을 위한 인증서 count 
				int flag_cert = 0;
				try {
					flag_cert = Raon_Usim_Api.Raon_GetCertcount(mContext, mRemoteInterface);
				}  catch (RaonException e) {
					mResultCode.setResultCode(Raon_Usim_Api.RaonHandleResultCode(e.getCode()), e.getCode());
					return mResultCode;
				}
				//--인증서 리스트 갱신을 위한 인증서 count

				if(roomlist == null || roomlist.length != mcert_count || flag_cert != mcert_count) {
					try {

						GetCertList tmpRet = null;
						tmpRet = Raon_Usim_Api.Raon_GetCertlist(mContext, mRemoteInterface);
						mgetcertlist = new GetCertList();
						mgetcertlist =  tmpRet;
						if(tmpRet != null){
								roomlist = new int[tmpRet.certlist.size()];
						}

						for (int j = 0; j < roomlist.length; j++) {
							roomlist[j]=Integer.parseInt(tmpRet.certlist.get(j).certpath);
						}

					} catch (RaonException e) {
						mResultCode.setResultCode(Raon_Usim_Api.RaonHandleResultCode(e.getCode()), e.getCode());
						return mResultCode;
					}
				}

			} else {

				if(mgetcertlist == null || mcert_count != mgetcertlist.certlist.size()){
					//++getcertcount 에서 채움...
					getCertCount();
					//--getcertcount 에서 채움...
				}				

				if(mgetcertlist != null){
						roomlist = new int[mgetcertlist.certlist.size()];
				}

				for (int j = 0; j < roomlist.length; j++) {
					roomlist[j]=Integer.parseInt(mgetcertlist.certlist.get(j).certpath);
				}
			}


			// A vendor-1 delete requires exactly 8 password bytes and otherwise records
			// (5004,5004) before any PIN check; the vendor-2 path has no length check.
			if(pwd==null || pwd.length!=8)
			{
				mResultCode.setResultCode(5004, 5004);
				return mResultCode;
			}

			// 암호 확인
			try {
				// Raon_CheckPin validates a clone, which is then zeroed.
				pwd_byte=pwd.clone();
				Raon_Usim_Api.Raon_CheckPin(mContext, mRemoteInterface, pwd_byte);
				for(int i=0;i<pwd_byte.length;i++){
					pwd_byte[i]=0;
				}
				mResultCode.setResultCode(Raon_Usim_Api.RaonHandleResultCode(1),1);
			} catch (RaonException e) {
				mResultCode.setResultCode(Raon_Usim_Api.RaonHandleResultCode(e.getCode()), e.getCode());

				for(int i=0;i<pwd_byte.length;i++){
					pwd_byte[i]=0;
				}

				return mResultCode;	
			}


			try {
				pwd_byte=pwd.clone();
				// The caller's pwd is passed to the delete and zeroed afterwards in both outcomes,
				// along with a second clone.
				Raon_Usim_Api.Raon_Delete_Cert(mContext, mRemoteInterface, roomlist[cert_idx], pwd);

				for(int i=0;i<pwd_byte.length;i++){
					pwd_byte[i]=0;
				}

				mResultCode.setResultCode(Raon_Usim_Api.RaonHandleResultCode(1),1);

				for(int i=0;i<pwd.length;i++){
					pwd[i]=0;
				}
			} catch (RaonException e) {
				mResultCode.setResultCode(Raon_Usim_Api.RaonHandleResultCode(e.getCode()), e.getCode());

				for(int i=0;i<pwd_byte.length;i++){
					pwd_byte[i]=0;
				}

				for(int i=0;i<pwd.length;i++){
					pwd[i]=0;
				}
			}

			break;

		case 2:

			if(dream_bind == false){
				mResultCode.setResultCode(1002, 9002);
				return mResultCode; 
			}

			try {
				if(getDream_LoginResult(pwd)) {
					cert = dream_Aidl.deleteCertAndPriKey(cert_idx);
					if(cert.getResultCode() != 0) {
						if(setServiceState(cert.getResultCode()) == false) {
							mResultCode.setResultCode(7013, cert.getResultCode());
						}
					} else {
						mResultCode.setResultCode(0, 0);
					}

					getDream_Logout(pwd);

				}
			} catch (RemoteException e) {
				e.printStackTrace();
				dream_bind = false;
				mResultCode.setResultCode(9003, 9002);
			} catch (Exception e) {
				e.printStackTrace();
				mResultCode.setResultCode(7013, 9999);
			}			
			break;


		default:
			mResultCode.setResultCode(1001, 1001);
			break;
		}

		return mResultCode;
	}

	/**
	 * PIN 번호를 다른 번호로 변경합니다 
	 * @param retry 허용된 재시도 횟수
	 * @return 에러코드
	 */
	public SmartUsimResultCode changePIN(int retry) {
		// Change password of Certificates
		if(mPossibleService == 1004) {
			mResultCode.setResultCode(1004, 1004);
			return mResultCode;
		}

		switch (mServiceVendor) {
		case 1:
			// Vendor 1 ignores retry; it opens the vendor PIN editor through Raon_Edit_PinNum, the
			// same call initPIN makes.
			if(flag_mBound == false){
				mResultCode.setResultCode(1002, 9002);
				return mResultCode; 
			}

			try{
				// raon 는 retry를 지원하지 않음
				Raon_Usim_Api.Raon_Edit_PinNum(mContext);
				mResultCode.setResultCode(Raon_Usim_Api.RaonHandleResultCode(1),1);
			} catch (RaonException e) {
				e.printStackTrace();

				mResultCode.setResultCode(Raon_Usim_Api.RaonHandleResultCode(e.getCode()), e.getCode());
			}

			break;


		case 2:

			if(dream_bind == false){
				mResultCode.setResultCode(1002, 9002);
				return mResultCode; 
			}

			try {
				// Vendor 2 launches the change-PIN activity with retry; (0,0) only means the call
				// returned without an exception.
				SmartCertActivity certActivity = new SmartCertActivity(mContext);
				certActivity.startChangePIN(retry);
				mResultCode.setResultCode(0, 0);

			} catch (Exception e) {
				e.printStackTrace();
				mResultCode.setResultCode(7016, 9999);
			}			

			break;

		default:
			mResultCode.setResultCode(1001, 1001);
			break;
		}

		return mResultCode;
	}

	/**
	 * 에러 내용을 출력할 때 사용할 서비스 벤더 이름과 콜센터 번호를 받아옵니다.
	 * @return index0: sdk name, index 1: contact
	 */
	public String[] getErrorStatusContact() {	
		// Get error information contact
		if(mPossibleService == 1004) {
			mResultCode.setResultCode(1004, 1004);

			// With the gate closed, a two-element array of nulls is returned instead of vendor
			// data.
			String errorStatus[] = new String[2];
			for(int i=0;i<2;i++){
				errorStatus[i] = null;
			}
			return errorStatus;
		}

		// sdk_name + telephone
		String[] returnVal = new String[2];

		// Index 0 holds the vendor label and index 1 the contact. If the matching bind is missing,
		// or the vendor is 0, both stay null.
		switch (mServiceVendor) {
		case 1:	
			if(flag_mBound == false){
				mResultCode.setResultCode(1002, 9002);
				return returnVal;
			}

			returnVal[0] = "RAON";
			returnVal[1] = "1644-5128";

			break;

		case 2:

			if(dream_bind == false){
				mResultCode.setResultCode(1002, 9002);
				return returnVal; 
			}

			returnVal[0] = "DREAM";
			returnVal[1] = "1688-0124";

			break;


		default:
			mResultCode.setResultCode(1001, 1001);
			break;
		}

		return returnVal;	
	}

	/**
	 * 인증서 암호를 확인합니다
	 * @return 에러코드
	 */
	public SmartUsimResultCode checkPassword( byte[] pwd) {
	
		// Check password
		RaonLogger.trace("Smartusim checkPassword Start!!");
		if(dream_bind == false && flag_mBound == false){
			RaonLogger.trace("Smartusim checkPassword setResultCode 1 :: [1002 // 9002]");
			mResultCode.setResultCode(1002, 9002);
			return mResultCode; 
		}
		if(mPossibleService == 1004) {
			RaonLogger.trace("Smartusim checkPassword setResultCode 2 :: [1004 // 1004]");
			mResultCode.setResultCode(1004, 1004);
			return mResultCode;
		}

		byte[] pwd_byte= null;

		switch (mServiceVendor) {
		case 1:

			if(flag_mBound == false){
				RaonLogger.trace("Smartusim checkPassword setResultCode 3 :: [1002 // 9002]");
				mResultCode.setResultCode(1002, 9002);
				return mResultCode;
			} else {

				// Vendor 1 checks a clone and zeroes it, leaving the caller's pwd unchanged.
				try {
					pwd_byte=pwd.clone();

					Raon_Usim_Api.Raon_CheckPin(mContext, mRemoteInterface, pwd_byte);
					if(pwd_byte!=null){
						for(int i=0;i<pwd_byte.length;i++){
							pwd_byte[i]=0;
						}					
					}

					RaonLogger.trace("Smartusim checkPassword setResultCode 4 :: [" + Raon_Usim_Api.RaonHandleResultCode(1) + " // 1]");
					mResultCode.setResultCode(Raon_Usim_Api.RaonHandleResultCode(1), 1);

				} catch (RaonException e) {
					e.printStackTrace();
					RaonLogger.trace("Smartusim checkPassword RaonException :: " + e.getMessage());
					RaonLogger.trace("Smartusim checkPassword setResultCode 5 :: [" + Raon_Usim_Api.RaonHandleResultCode(e.getCode()) + " // " + e.getCode() + "]");
					mResultCode.setResultCode(Raon_Usim_Api.RaonHandleResultCode(e.getCode()), e.getCode());
				}
			}

			break;


		case 2:

			if(dream_bind == false){
				RaonLogger.trace("Smartusim checkPassword setResultCode 6 :: [1002 // 9002]");
				mResultCode.setResultCode(1002, 9002);
				return mResultCode; 
			}

			try {
				// Vendor 2 logs in and always calls logout afterwards, which zeroes the caller's
				// pwd. A failed logout records 7015 over the login's result.
				if(getDream_LoginResult(pwd)) {
					RaonLogger.trace("Smartusim checkPassword setResultCode 7 :: [0 // 0]");

					mResultCode.setResultCode(0, 0);
				}

				getDream_Logout(pwd);

			} catch (RemoteException e) {
				e.printStackTrace();
				RaonLogger.trace("Smartusim checkPassword RaonException2 :: " + e.getMessage());
				RaonLogger.trace("Smartusim checkPassword setResultCode 8 :: [1002 // 9002]");
				// Unlike most vendor-2 paths, a RemoteException here records (1002,9002) and
				// leaves dream_bind set.
				mResultCode.setResultCode(1002, 9002);

			}

			break;

		default:
			RaonLogger.trace("Smartusim checkPassword setResultCode 9 :: [1001 // 1001]");
			mResultCode.setResultCode(1001, 1001);
			break;
		}

		return mResultCode;
	}
	/**
	 * PIN 번호를 설정합니다.
	 * @return 에러코드
	 */
	
	public SmartUsimResultCode initPIN() {
		// Init PIN
		if(dream_bind == false && flag_mBound == false){
			mResultCode.setResultCode(1002, 9002);
			return mResultCode; 
		}
		if(mPossibleService == 1004) {
			mResultCode.setResultCode(1004, 1004);
			return mResultCode;
		}
		switch (mServiceVendor) {
		case 1:
			// Vendor 1 opens the same PIN editor that changePIN uses.
			if(flag_mBound == false) {
				mResultCode.setResultCode(1002, 9002);
				
				return mResultCode; 
			} else {
				try {
					Raon_Usim_Api.Raon_Edit_PinNum(mContext);
					
					mResultCode.setResultCode(Raon_Usim_Api.RaonHandleResultCode(1), 1);
				}catch (RaonException e) {
					e.printStackTrace();
					mResultCode.setResultCode(Raon_Usim_Api.RaonHandleResultCode(e.getCode()), e.getCode());
				}
				 
			}
			
		break;
			 
		case 2:

			try {
				// Vendor 2 opens the certificate management activity with a fixed argument and has
				// no dream_bind check on this path.
				SmartCertActivity certActivity = new SmartCertActivity(mContext);
				certActivity.startManageCert(72);
				mResultCode.setResultCode(0, 0);
			} catch (Exception e) {
				e.printStackTrace();
				mResultCode.setResultCode(7017, 9999);
			}			

			break;

		default:
			mResultCode.setResultCode(1001, 1001);
			break;
		}

		
		return mResultCode;

	}

	// [SDK Use function]
	// 전화번호 얻기	
	private String getPhoneNo() {

		// The line number comes from TelephonyManager.getLine1Number; null or empty gives null.
		TelephonyManager pManager = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);		
		String phoneNumber = pManager.getLine1Number();
		if(phoneNumber == null || phoneNumber.equals("")){
			return null;
		}

		// Every "+82" is replaced with "0", so "+82NNNN" becomes "0NNNN".
		if (phoneNumber != null && phoneNumber.contains("+82")) {
			phoneNumber = phoneNumber.replace("+82", "0");
		}

		return phoneNumber;
	}

	/**
	 * Splits users by the parity of the last phone digit: even gives 1, odd gives 2, and a missing
	 * number gives -1. For example, a number ending in 7 gives 2.
	 */
	private int getPhoneUser() {

		TelephonyManager pManager = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);		
		String phoneNumber = pManager.getLine1Number();
		if(phoneNumber == null || phoneNumber.equals("")){
			return -1;
		}

		if (phoneNumber != null && phoneNumber.contains("+82")) {
			phoneNumber = phoneNumber.replace("+82", "0");
		}

		if (Integer.parseInt(phoneNumber.substring(phoneNumber.length() - 1))% 2 == 0) {

			return 1;

		} else {

			return 2;

		}
	}

	// 통신사 얻기 (1: LGT, 2: SKT, 3: KT, -1: 알 수 없음)
	private int getTelecom() {
		// Delegates to AF_CheckUsim; isMember treats -1 as an unknown carrier and stops.
		return new AF_CheckUsim(mContext).checkPhoneAgency();
	}

	//Raon SDK 설치 여부 확인
	private boolean isInstall_Raon() {
		// Raon_Check_Package returns 1 when the app is present; an exception's code is used
		// instead, so only an exact 1 counts as installed.
		int rescheck;

		try {
			rescheck = Raon_Usim_Api.Raon_Check_Package(mContext);
		} catch (RaonException e) {
			rescheck = e.getCode();
			RaonLogger.trace("isInstall_Raon RaonException :: " + e.getMessage());
		}


		return (rescheck == 1) ? true : false;
	}

	//Dream SmartCert app installed check
	private boolean isInstall_Dream() {


		// Shares the lazily created SmartCertInstall with install and isMember.
		if(dream_Install == null) {
			dream_Install = new SmartCertInstall(mContext, mThis);
		}        	
		return dream_Install.isSmartCertInstalled();
	}

	/**
	 * 인증서 만료 상태를 확인합니다.
	 * 
	 * @param expToDate 만료일시 (YYMMDDhhmmss)
	 * @return 1: 만료까지 31일 초과, 0: 31일 이내, -1: 만료됨
	 */
	public int isExpiredTime(String expToDate) {
		int expireDay=0;

		String toDate = new String(expToDate);

		// The two-digit year is prefixed with 20 and the month is lowered by one for Calendar's
		// zero-based months; input shorter than 12 characters throws.
		int year = Integer.parseInt("20" + toDate.substring(0,2));
		int month = Integer.parseInt(toDate.substring(2,4)) - 1;
		int day = Integer.parseInt(toDate.substring(4,6));
		int hour = Integer.parseInt(toDate.substring(6,8));
		int min = Integer.parseInt(toDate.substring(8,10));
		int sec = Integer.parseInt(toDate.substring(10,12));

		Calendar expireCalendar = new GregorianCalendar(year, month, day);
		expireCalendar.set(Calendar.HOUR_OF_DAY, hour);
		expireCalendar.set(Calendar.MINUTE, min);
		expireCalendar.set(Calendar.SECOND, sec);

		Calendar todayCalendar = new GregorianCalendar();

		// Milliseconds from now (default time zone) until expiry; negative means already expired.
		long dday = expireCalendar.getTimeInMillis() - todayCalendar.getTimeInMillis();

		if (dday >= 0) {
			// 2678400000 is 31 × 86,400,000 ms. With 10 days left, dday is about 864,000,000, and
			// subtracting the threshold gives a negative number, so the result is 0.
			if ((dday - (2678400000L)) > 0) {
				expireDay = 1; // 31일 초과 남음
			} else {
				expireDay = 0; // 31일 이내
			}

		} else if (dday < 0) {
			expireDay = -1;
		}
		return expireDay;
	}



	// [Raon SDK Use function]
	private boolean isMemberUseRaonAPI() {
		try {
			// Returns the API's boolean and records success; an exception records the mapped error
			// and returns false.
			boolean checkuser_noneapp = Raon_Usim_Api.Raon_Check_User_NoneApp(mContext, " ");
			mResultCode.setResultCode(Raon_Usim_Api.RaonHandleResultCode(1), 1);
			return checkuser_noneapp;
		} catch (RaonException e) {
			mResultCode.setResultCode(Raon_Usim_Api.RaonHandleResultCode(e.getCode()), e.getCode());
		}

		return false;
	}

	private boolean isPossibleState(String errorCode) {

		boolean errorState = false;
		// Codes in the message may be separated by "|" or "&". Code 0061 returns false
		// immediately; codes 0041 to 0049 set state 14 and a result pair, with the last matching
		// code deciding the pair. For example, "0043&0041" leaves 14 with (2010,3010).
		String[] errorCodes = errorCode.replace("|", "&").split("&");		
		for (int i = 0; i < errorCodes.length; i++) 
		{
			if(errorCodes[i].equalsIgnoreCase("0061"))
			{
				isNoMemberRaon = true; // raon 가입아님 체크하고 값 주기
				return false;
			}
			else if(errorCodes[i].equalsIgnoreCase("0041")) 
			{
				mUsimMember = 14;
				mResultCode.setResultCode(2010, 3010);
				errorState = true; 
			}
			else if(errorCodes[i].equalsIgnoreCase("0042")) 
			{
				mUsimMember = 14;
				mResultCode.setResultCode(2009, 3009);
				errorState = true;
			}
			else if(errorCodes[i].equalsIgnoreCase("0043"))
			{
				mUsimMember = 14;
				mResultCode.setResultCode(2005, 3005);
				errorState = true;
			}
			else if(errorCodes[i].equalsIgnoreCase("0044"))
			{
				mUsimMember = 14;
				mResultCode.setResultCode(2006, 3006);
				errorState = true;
			}
			else if(errorCodes[i].equalsIgnoreCase("0045"))
			{
				mUsimMember = 14;
				mResultCode.setResultCode(2007, 3007);
				errorState = true;
			}
			else if(errorCodes[i].equalsIgnoreCase("0046"))
			{
				mUsimMember = 14;
				mResultCode.setResultCode(2004, 38);
				errorState = true;
			}
			else if(errorCodes[i].equalsIgnoreCase("0049"))
			{
				mUsimMember = 14;
				mResultCode.setResultCode(2004, 3004);
				errorState = true;
			}
		}
		return errorState;	
	}

	// Dream SDK usim member logic 
	private void setMemberUseDreamAPI(Map<String, Object> serviceMap)throws Exception {

		// The result is reset first, so only branches that record an error leave one.
		mResultCode.setResultCode(0, 0);

		String resultCode = (String) serviceMap.get("resultCode");
		String resultMessage = (String) serviceMap.get("resultMessage");

		// Code 0000 marks the line as joined with vendor 2, unless the message carries a blocking
		// code that isPossibleState has already turned into state 14.
		if(resultCode.equalsIgnoreCase("0000"))
		{
			if(!isPossibleState(resultMessage))	{	
				mServiceVendor = 2;
				mUsimMember = 12;
			} 
		} 
		else if(resultCode.equalsIgnoreCase("0001")) 
		{
			if(!isPossibleState(resultMessage))	{

				// A joinable line goes to vendor 1 when code 0061 appeared in the message,
				// otherwise to vendor 2.
				if(isNoMemberRaon) {

					mServiceVendor = 1;//라온
					mUsimMember = 13; //가능한상태

				}else {

					mServiceVendor = 2;
					mUsimMember = 13; //가능한상태

				}
			}
		} 
		else if(resultCode.equalsIgnoreCase("0002")) 
		{
			// Codes 0002 and unknown codes give not joinable (14) with vendor 0; 1001 to 1004,
			// 9000, 4002 and 4003 reset to default 11 with vendor 0 and their own result pairs.
			mServiceVendor = 0;
			mUsimMember = 14;
			mResultCode.setResultCode(2004, 2004);
		} 
		else if(resultCode.equalsIgnoreCase("0003")) 
		{
			// 사용중
			mServiceVendor = 1;//라온
			// Code 0003 places the line as already joined with vendor 1.
			mUsimMember = 12;
		} 
		else if(resultCode.equalsIgnoreCase("1001")) 
		{
			mServiceVendor = 0;
			mUsimMember = 11;
			mResultCode.setResultCode(3001, 1001);
		} 
		else if(resultCode.equalsIgnoreCase("1002") 
				|| resultCode.equalsIgnoreCase("1003")
				|| resultCode.equalsIgnoreCase("1004")) 
		{
			mServiceVendor = 0;
			mUsimMember = 11;
			mResultCode.setResultCode(9001, 9001);
		}
		else if(resultCode.equalsIgnoreCase("1005"))
		{
			// 라온으로 다시 조회
			mServiceVendor = 1;//라온
			// State 15 makes isMember ask the vendor-1 service next.
			mUsimMember = 15; 

		}
		else if(resultCode.equalsIgnoreCase("9000")) 
		{
			mServiceVendor = 0;
			mUsimMember = 11;
			mResultCode.setResultCode(2004, 9999);
		} 
		else if(resultCode.equalsIgnoreCase("4002")) 
		{
			// "Invalid value of Parameter"
			mServiceVendor = 0;
			mUsimMember = 11;
			mResultCode.setResultCode(4002, 4002);
		} 
		else if(resultCode.equalsIgnoreCase("4003")) 
		{
			// "접속할수 없는 Server 이거나 Server에서 Return value 생성 실패"
			mServiceVendor = 0;
			mUsimMember = 11;
			mResultCode.setResultCode(4001, 4003);
		} 
		else
		{
			// "문의바랍니다."
			mResultCode.setResultCode(2004, 3004);
			mServiceVendor = 0;
			mUsimMember = 14;
		}
	}

	// [Dream SDK Use function]
	private SmartCertSignType getDream_SignType(int storageType) {

		// Storage types 1 to 6 map to sign types; any other value returns null.
		SmartCertSignType sdsmSignType = null;

		switch (storageType) {
		case 1:
			sdsmSignType = SmartCertSignType.SIGNEDDATA_CMS;
			break;
		case 2:
			sdsmSignType = SmartCertSignType.SIGNEDDATA_PKCS7;
			break;
		case 3:
			sdsmSignType = SmartCertSignType.SIGNEDDATA_KOSCOM;
			break;
		case 4:
			sdsmSignType = SmartCertSignType.SIGNATURE;
			break;
		case 5:
			sdsmSignType = SmartCertSignType.SIGNEDDATA_KOSCOM_SIMPLE;
			break;
		case 6:
			sdsmSignType = SmartCertSignType.SIGNEDDATA_KOSCOM_FULL;
			break;
		default:
			break;
		}

		return sdsmSignType;
	}

	// Login smartcert and check password 
	private boolean getDream_LoginResult(byte[] pwd) throws RemoteException {

		boolean result = false;

		// Login result mapping: 0 gives true; service 5002 becomes 5001 with the remaining retry
		// count as the second value; 5003, 5004 and 5001 become 5002, 5003 and 5004 with the raw
		// code; anything else records 7014. The password is not cleared here.
		SmartCertResult cert = dream_Aidl.login(pwd);

		switch (cert.getResultCode()) {

		case 0:
			result = true;
			break;

		case 5002:
			result = false;			
			int cnt = dream_Aidl.getRetryPinCount();

			mResultCode.setResultCode(5001, cnt);
			break;

		case 5003:
			result = false;			
			mResultCode.setResultCode(5002, cert.getResultCode());
			break;

		case 5004:
			result = false;			
			mResultCode.setResultCode(5003, cert.getResultCode());
			break;

		case 5001:
			result = false;			
			mResultCode.setResultCode(5004, cert.getResultCode());
			break;

		default:
			result = false;
			mResultCode.setResultCode(7014, cert.getResultCode());
			break;
		}

		return result;
	}

	// Logout smartcert
	private void getDream_Logout(byte[] pwd)throws RemoteException {

		// A failed logout records 7015, replacing the result of the operation that came before it.
		dream_Aidl.logout();
		SmartCertResult cert = dream_Aidl.getResultCode();

		if(cert.getResultCode() != 0) {
			mResultCode.setResultCode(7015, cert.getResultCode());
		}

		// Clear sensible byte array
		byteClear(pwd);
	}

	// SmartCert filter setting 
	private int setDream_Filter()throws RemoteException {

		// No filter bits means the service filter is switched off. Otherwise setFilter is called
		// for each set bit in the order OID (1), specific (64), subject= (32), serial= (8).
		if(mFlagFilterCert == 0) {
			dream_Aidl.setFilter(SmartCertFilterType.FILTER_OFF, null);
		} else {

			if((mFlagFilterCert & 1) == 1) {
				dream_Aidl.setFilter(SmartCertFilterType.OID, mMapFilterCert.get(1));
			}

			if((mFlagFilterCert & 64) == 64) {
				dream_Aidl.setFilter(SmartCertFilterType.SPECIFIC, mMapFilterCert.get(64));
			}

			if((mFlagFilterCert & 32) == 32) {
				StringBuffer additionalFilter = new StringBuffer();
				additionalFilter.append("subject="+mMapFilterCert.get(32));                        
				if(additionalFilter.length() != 0) {
					dream_Aidl.setFilter(SmartCertFilterType.SPECIFIC, additionalFilter.toString());
				}
			}

			if((mFlagFilterCert & 8) == 8) {
				StringBuffer additionalFilter = new StringBuffer();
				additionalFilter.append("serial="+mMapFilterCert.get(8));                        
				if(additionalFilter.length() != 0) {
					dream_Aidl.setFilter(SmartCertFilterType.SPECIFIC, additionalFilter.toString());
				}
			}			
		}

		// Only the result code of the last setFilter call is returned to getCertCount.
		SmartCertResult cert = dream_Aidl.getResultCode();

		return cert.getResultCode();	
	}

	// Clear byte array
	private void byteClear(byte[] value) {

		// Null-safe, and errors while clearing are ignored so the caller's operation result is
		// kept.
		if(value == null) return;
		try
		{
			for(int i=0;i<value.length;i++) 
			{
				value[i]=0;
			}
		}
		catch (Exception e)
		{
			// 지우기 실패는 무시
		}
	}

	// Change to localdate time  
	private String changeDateDREAMAPI(String dreamDate) {

		// Parsed with the default locale and time zone; on ParseException the input text is
		// returned unchanged.
		String data = "";
		String dateFormat = "MM/dd/yyyy HH:mm:ss";
		String updateFormat = "yyyy년 MM월 dd일";
		SimpleDateFormat inForm = new SimpleDateFormat(dateFormat);
		SimpleDateFormat outForm = new SimpleDateFormat(updateFormat);
		data = dreamDate;

		try {  
			Date to = inForm.parse(data);
			data = outForm.format(to); 
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return data;
	}

	// 발급기관 식별자 -> 발급기관 이름
	private final String[][] ISSUERTABLE = {
			{"CROSSCERT", "한국전자인증"},
			{"KICA", "한국정보인증"},
			{"SIGNKOREA", "코스콤"},
			{"TRADESIGN", "KT-NET"},
			{ "YESSIGN", "금융결제원"},							
			{ "CertRSA01", "KISA"},					
			{ "KISA RootCA 1","KISA"},					
			{ "KISA RootCA 4", "KISA"},						
			{ "yessignCA Class 1", "금융결제원"},
			{ "yessignCA", "금융결제원"},							
			{ "SignKorea CA", "코스콤"},						
			{ "signGATE CA", "한국정보인증"},							
			{ "signGATE CA2","한국정보인증"},
			{ "signGATE FTCA02", "한국정보인증"},
			{ "CrossCertCA", "한국전자인증"},					
			{ "TradeSignCA", "KT-NET"}							
	};

	// issuer parsing
	private String parseISSUER(String en_data) {

		// Exact match on the identifier ignoring case; the first match wins, and unmatched names
		// are returned as given.
		String result = en_data;
		for(int i=0;i<ISSUERTABLE.length;i++) 
		{
			if(ISSUERTABLE[i][0].toLowerCase().equals(en_data.toLowerCase()))
			{
				result = ISSUERTABLE[i][1];
				break;
			}
		}
		return result;	
	}

	// subject DN 에서 cn 값 추출
	private String CERT_GeCN(String subject)
	{
		int index1;
		int index2;
		String temp;

		temp = "cn=";
		// Finds the first lowercase "cn=" (the search is case-sensitive) and returns the text up
		// to the next comma or the end, or null when absent. For example, "cn=abc,o=y" gives
		// "abc".
		index1 = subject.indexOf(temp);
		if (index1 < 0)
			return null;
		index1 += temp.length();

		index2 = subject.indexOf(",", index1);
		if (index2 < 0)
			temp = subject.substring(index1);

		temp = index2 < 0 ?
				subject.substring(index1) : subject.substring(index1, index2);
				return temp;
	}

	// Change variable about smartusim 
	private boolean setMemberState(int resultCode) {

		// Maps isServiceValid codes: 1001 and 1004 give 3001, 4002 gives 4001, 3001 sets state 13
		// with 2001, 3002 sets state 12 and vendor 1 with 2002, and 3003 to 3009 give the code
		// minus 1000. Unknown codes return false so setPossibleState is tried.
		boolean result = true;

		switch (resultCode) {
		case 1001:				
		case 1004:				
			mResultCode.setResultCode(3001, resultCode);
			break;

		case 4002:
			mResultCode.setResultCode(4001, resultCode);
			break;					

		case 3001:
			mUsimMember = 13;
			mResultCode.setResultCode(2001, resultCode);
			break;

		case 3002:	
			mUsimMember = 12;
			mServiceVendor = 1;
			mResultCode.setResultCode(2002, resultCode);
			break;	

		case 3003:

			mResultCode.setResultCode(2003, resultCode);
			break;

		case 3004:			
			mResultCode.setResultCode(2004, resultCode);
			break;

		case 3005:

			mResultCode.setResultCode(2005, resultCode);
			break;

		case 3006:
			mResultCode.setResultCode(2006, resultCode);

			break;

		case 3007:
			mResultCode.setResultCode(2007, resultCode);
			break;

		case 3008:
			mResultCode.setResultCode(2008, resultCode);
			break;

		case 3009:
			mResultCode.setResultCode(2009, resultCode);

			break;

		default:
			result = false;
		}

		return result;
	}

	// for state when dream unabled service
	private boolean setPossibleState(int resultCode) {

		// Second mapping stage: 6001 and 6002 give 9004, 4003 gives 4001, 1001 and 1004 give 3001,
		// 1015 gives 6004, and 2002 flags an update with 3002. Code 4002 is caught first by
		// setMemberState, so on the isPossibleService path it ends as 4001.
		boolean result = true;


		switch (resultCode) {

		case 6001:
		case 6002:
			mResultCode.setResultCode(9004, resultCode);
			break;

		case 4002:
			mResultCode.setResultCode(4002, resultCode);
			break;

		case 4003:
			mResultCode.setResultCode(4001, resultCode);
			break;	

		case 1001:				
		case 1004:
			mResultCode.setResultCode(3001, resultCode);
			break;

		case 1015:
			mResultCode.setResultCode(6004, resultCode);
			break;

		case 2002:	
			mIsUpdateApp = true;
			mResultCode.setResultCode(3002, resultCode);
			break;

		default:
			result = false;
		}

		return result;
	}

	// for state when dream unabled service
	private  boolean setServiceState(int resultCode) {

		// Maps failure codes shared by vendor-2 operations; false lets the caller record its own
		// operation code such as 7003 or 7005. Code 1010 becomes result 1004 without changing the
		// mPossibleService gate.
		boolean result = true;

		switch (resultCode) {
		case 1006:
			mResultCode.setResultCode(6001, resultCode);
			break;

		case 1007:				
			mResultCode.setResultCode(6002, resultCode);
			break;

		case 1010:				
			mResultCode.setResultCode(1004, resultCode);
			break;

		case 1013:				
			mResultCode.setResultCode(6003, resultCode);
			break;

		case 9001:				
			mResultCode.setResultCode(9001, resultCode);
			break;

		case 6001:
		case 6002:
			mResultCode.setResultCode(9004, resultCode);
			break;

		default:				
			result = false;
			break;
		}

		return result;
	}


}
