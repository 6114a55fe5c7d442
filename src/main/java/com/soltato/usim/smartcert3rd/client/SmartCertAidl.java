/*
 * Wraps a bound Android service that offers certificate, PIN, signing and key-generation
 * operations, and forwards each call to the remote interface held by RemoteServiceConnection. A
 * caller constructs the object and then calls bindSmartCert. That method picks a service component
 * from the network operator name and the device model, then binds; a bind that fails at once is
 * reported through the listener's onSmartCertBind. Each remote method first checks that the
 * connection has received its service stub and throws RemoteException if it has not, so calls must
 * wait until the connection is established. bindSmartCert sets callerPackage, which most
 * per-certificate calls pass on, and isServiceValid stores the lastResult that startJoinMember
 * reads.
 */
package com.soltato.usim.smartcert3rd.client;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.soltato.usim.smartcert3rd.SmartCertBag;
import com.soltato.usim.smartcert3rd.SmartCertFilterType;
import com.soltato.usim.smartcert3rd.SmartCertInfoType;
import com.soltato.usim.smartcert3rd.SmartCertKeyPairAlg;
import com.soltato.usim.smartcert3rd.SmartCertResult;
import com.soltato.usim.smartcert3rd.SmartCertSignAlg;
import com.soltato.usim.smartcert3rd.SmartCertSignOption;
import com.soltato.usim.smartcert3rd.SmartCertSignType;

public class SmartCertAidl {
	/**
	 * Decoded once per instance from the same arguments as the package half of defaultComponent
	 * and alternateComponent.
	 */
	private final String servicePackage = decodeString(decodeBase | 0x19, -encodedStrings[7], decodeBase | 0x38);
	/**
	 * Decoded from the same arguments as the package half of legacyComponent.
	 */
	private final String legacyPackage = decodeString(decodeBase | 0x18, decodeBase | 0x126, decodeBase | 0x38);
	public Context mContext;
	public RemoteServiceConnection mServiceConnection;
	/**
	 * Static, so every instance shares it, and each isServiceValid call on any instance overwrites
	 * it with the service's update state.
	 */
	public static int isUpdateState;
	public SmartCertListener mUsimAIDLCallback;
	/**
	 * defaultComponent and alternateComponent are built from identical decode arguments in both
	 * constructors, so they name the same package and class; legacyComponent differs only in its
	 * package argument.
	 */
	private final ComponentName	defaultComponent;
	private final ComponentName	legacyComponent;
	private final ComponentName	alternateComponent;
	/**
	 * Starts true and only disableVaccine changes it; no method here sets it back to true. Its
	 * value is sent to isServiceValid and put into the startJoinMember intent.
	 */
	private boolean vaccineEnabled;
	/**
	 * Stays 0 unless the four-argument constructor supplies a mode; it is passed to
	 * isServiceValid.
	 */
	private int serviceMode;
	/**
	 * Null until bindSmartCert records the app's package name, so any per-certificate call made
	 * before binding passes null to the service.
	 */
	private String callerPackage;
	private String clientInfo;
	/**
	 * Written only by isServiceValid and read by startJoinMember, which dereferences it without a
	 * null check.
	 */
	private SmartCertResult lastResult;
	private Handler mainHandler;

    /**
     * new Handler() attaches to the calling thread's Looper and throws if that thread has none, so
     * this object must be built on a Looper thread such as the UI thread. isServiceValid's toast
     * later runs on that thread. This form leaves clientInfo empty and serviceMode at 0.
     */
    public SmartCertAidl(Context context, SmartCertListener onCallback) {
    	defaultComponent = new ComponentName(this.decodeString(decodeBase | 0x19, -encodedStrings[7], decodeBase | 0x38),this.decodeString(decodeBase | 0x36, -encodedStrings[13], decodeBase | 0x38));
		legacyComponent = new ComponentName(this.decodeString(decodeBase | 0x18, decodeBase | 0x126, decodeBase | 0x38),this.decodeString(decodeBase | 0x36, -encodedStrings[13], decodeBase | 0x38));
		alternateComponent = new ComponentName(this.decodeString(decodeBase | 0x19, -encodedStrings[7], decodeBase | 0x38),this.decodeString(decodeBase | 0x36, -encodedStrings[13], decodeBase | 0x38));
		vaccineEnabled = true;
		callerPackage = null;
		clientInfo = "";
		lastResult = null;
        mainHandler = new Handler();
        mContext = context;
        mUsimAIDLCallback = onCallback;
        // The connection receives the listener so it can report binding results itself.
        mServiceConnection = new RemoteServiceConnection(this.mUsimAIDLCallback);
    }

    /**
     * Same setup as the two-argument constructor. In addition, it stores the client info string
     * and mode that isServiceValid forwards to the service.
     */
    public SmartCertAidl(Context context, SmartCertListener onCallback, String info, int mode) {
    	defaultComponent = new ComponentName(this.decodeString(decodeBase | 0x19, -encodedStrings[7], decodeBase | 0x38),this.decodeString(decodeBase | 0x36, -encodedStrings[13], decodeBase | 0x38));
		legacyComponent = new ComponentName(this.decodeString(decodeBase | 0x18, decodeBase | 0x126, decodeBase | 0x38),this.decodeString(decodeBase | 0x36, -encodedStrings[13], decodeBase | 0x38));
		alternateComponent = new ComponentName(this.decodeString(decodeBase | 0x19, -encodedStrings[7], decodeBase | 0x38),this.decodeString(decodeBase | 0x36, -encodedStrings[13], decodeBase | 0x38));
		vaccineEnabled = true;
		callerPackage = null;
		clientInfo = "";
		lastResult = null;
        mainHandler = new Handler();
        mContext = context;
        mUsimAIDLCallback = onCallback;
        mServiceConnection = new RemoteServiceConnection(this.mUsimAIDLCallback);
        clientInfo = info;
        serviceMode = mode;
    }

	/**
	 * Chooses a provider code and uses it to pick the component to bind. The operator-name checks
	 * run first, in order, and the first match decides the code. Only when no operator text
	 * matches does the last character of Build.MODEL decide. For example, if the operator name
	 * contains the second checked text in any case, provider becomes 1 and the model is never
	 * examined.
	 */
	public void bindSmartCert(boolean isProduction) {
		int provider = 0;
		String carrierName = ((TelephonyManager) mContext.getApplicationContext().getSystemService(
				decodeString(decodeBase + 4, (decodeBase + 4) | 0x90, decodeBase | 0x45))).getNetworkOperatorName();
		// A match on this first text leaves provider at 0, which skips every later test.
		if (!carrierName.toLowerCase().contains(
				decodeString(decodeBase + 1, encodedStrings[3], encodedStrings[3] & 0xbc).toLowerCase())) {
			if (!carrierName.toLowerCase().contains(
					decodeString(decodeBase + 1, decodeBase | 0x12, encodedStrings[0]).toLowerCase())) {
				if (!carrierName.toLowerCase().contains(
						decodeString(decodeBase + 4, decodeBase | 0x5a, decodeBase | 0x44).toLowerCase())) {
					if (!carrierName.toLowerCase().contains(
							decodeString(decodeBase + 1, decodeBase, decodeBase | 0x21).toLowerCase())) {
						// Reached only when none of the four operator texts match. A model ending
						// in the first checked character keeps 0, the second gives 1, the third
						// gives 2, and any other character also keeps 0.
						String modelName = Build.MODEL;
						// Takes the final character of the model string; an empty model name would
						// make substring throw StringIndexOutOfBoundsException.
						String lastName = modelName.substring(
								modelName.length() - 1, modelName.length());
						if (!lastName.equalsIgnoreCase(decodeString(decodeBase, encodedStrings[3], encodedStrings[3] & 0xbc))) {
							if (lastName.equalsIgnoreCase(decodeString(decodeBase, encodedStrings[3], encodedStrings[0]))) {
								provider = 1;
							} else {
								if (lastName
										.equalsIgnoreCase(decodeString(decodeBase, encodedStrings[3], encodedStrings[3] & 0xb5))) {
									provider = 2;
								}
							}
						}
					} else {
						provider = 2;
					}
				} else {
					provider = 1;
				}
			} else {
				provider = 1;
			}
		}
		
		Intent intent = new Intent();
		// Recorded here so that later calls can identify the app to the service.
		callerPackage = mContext.getApplicationContext().getPackageName();
		// Provider codes 0 and 1 both target defaultComponent, and code 2 targets
		// alternateComponent.
		if (provider == 0) {
			intent.setComponent(this.defaultComponent);
		} else if (provider == 1) {
			intent.setComponent(this.defaultComponent);
		} else if (provider == 2) {
			intent.setComponent(this.alternateComponent);
		} else {
			intent.setAction(decodeString(decodeBase | 0x3b, decodeBase | 0x56, decodeBase | 0x38));
		}

		// Passes the isProduction flag to the service as a boolean extra.
		intent.putExtra(decodeString(decodeBase | 0xf, decodeBase | 0x10e, decodeBase | 0x48),
                isProduction);

		// Casts mContext to Activity, so the context given to the constructor must be an Activity
		// or a ClassCastException follows. When bindService returns true, the outcome arrives
		// later through the connection callbacks.
		if (!((Activity) mContext).getApplication()
				.getApplicationContext()
				.bindService(intent, mServiceConnection,
						Context.BIND_AUTO_CREATE)) {
			// bindService returned false, so code 9002 is delivered to the listener synchronously
			// on the calling thread.
			SmartCertResult result = new SmartCertResult(decodeString(decodeBase | 0xb, -encodedStrings[205], decodeBase | 0xc589), 9002);
            mUsimAIDLCallback.onSmartCertBind(result);
		}
	}

	/**
	 * mServiceConnection is set in both constructors. Android throws IllegalArgumentException if
	 * this connection is not currently bound, so call this only after a successful bind.
	 */
	public void unbindSmartCert() {
		if (mServiceConnection != null) {
            ((Activity) mContext).getApplication()
                    .getApplicationContext().unbindService(mServiceConnection);
		}
	}

	/**
	 * Asks the service for its result code. The null check and local RemoteException here are the
	 * guard that every method below repeats.
	 */
	public SmartCertResult getResultCode() throws RemoteException {
		if (mServiceConnection.mUSimCertAidlService == null) {
			throw new RemoteException();
		}
		else {
			return mServiceConnection.mUSimCertAidlService.getResultCode();
		}
	}
	
	/**
	 * Only affects calls made afterwards: isServiceValid and startJoinMember read the flag each
	 * time they run.
	 */
	public void disableVaccine() {
		vaccineEnabled = false;
	}
	
	/**
	 * Synchronized so that concurrent callers cannot interleave the three remote calls and the
	 * writes to lastResult and isUpdateState. It must run before startJoinMember, which reads the
	 * stored result.
	 */
	public synchronized SmartCertResult isServiceValid() throws RemoteException {
		if (mServiceConnection.mUSimCertAidlService == null) {
			throw new RemoteException();
		} else {
            lastResult = mServiceConnection.mUSimCertAidlService.isServiceValid(this.vaccineEnabled, callerPackage, clientInfo, serviceMode);
            // Read after the validity check; a true value means the PIN is in its initialised
            // state and triggers the user notice below.
            final boolean isreset = mServiceConnection.mUSimCertAidlService.isInitPin() ;
            isUpdateState = mServiceConnection.mUSimCertAidlService.getUpdateState();

            if (isreset) {
                // The remote call may return on a binder or worker thread, so the toast is posted
                // to the constructor thread's Handler. Exceptions inside the Runnable are printed
                // and are not passed back to the caller.
                mainHandler.post( new Runnable() {
                    public void run() {
                        try{
                            Toast.makeText(mContext,"스마트인증 비밀번호가 초기화 되어 있습니다.\n스마트공인인증을 실행하여 비밀번호를 설정하여 주세요.", Toast.LENGTH_LONG).show();
                            Toast.makeText(mContext,"스마트인증 비밀번호가 초기화 되어 있습니다.\n스마트공인인증을 실행하여 비밀번호를 설정하여 주세요.", Toast.LENGTH_LONG).show();
                        } catch(Exception e ) {
                            e.printStackTrace();
                        }
                    }
                });
            }
			return lastResult;
		}
	}

	/**
	 * Launches an activity by action with the phone number, service code, registration URL,
	 * timeout, vaccine flag and package name as extras. The result comes back through the host
	 * Activity's onActivityResult under requestCode.
	 */
	public void startJoinMember(int requestCode) throws RemoteException {
		if (mServiceConnection.mUSimCertAidlService == null) {
			throw new RemoteException();
		} else {
			// Throws NullPointerException if isServiceValid has not run yet, because lastResult is
			// still null.
			int serviceCode = lastResult.getResultCode();
			String packageName = mContext.getApplicationContext()
					.getPackageName();
			Intent intent = new Intent();
			intent.setAction(decodeString(encodedStrings[0], encodedStrings[0] | 0xdf, (encodedStrings[0] | 0xdf) & 0x38));
			// The line number comes from TelephonyManager, and the chained replace assumes
			// getLine1Number returns a non-null string.
			intent.putExtra(decodeString(decodeBase | 0xa, (decodeBase | 0xa) | 0x94, decodeBase | 0x45), ((TelephonyManager) mContext
					.getSystemService(decodeString(decodeBase + 4, (decodeBase + 4) | 0x90, decodeBase | 0x45))).getLine1Number()
					.replace(decodeString(decodeBase + 2, (decodeBase + 2) | 0x19, decodeBase), decodeString(decodeBase, decodeBase | 0x9e, decodeBase + 5)));
			intent.putExtra(decodeString(decodeBase | 7, decodeBase | 0x19, decodeBase | 0x48), true);
			intent.putExtra(decodeString(decodeBase | 0xc, decodeBase | 0x77, decodeBase | 0x3e), serviceCode);
			intent.putExtra(decodeString(decodeBase | 6, decodeBase | 0x60, decodeBase | 0x3f), mServiceConnection.mUSimCertAidlService.getRegisterURL());
            // The service reports the session timeout in seconds and the extra carries
            // milliseconds; for example, 30 becomes 30000.
            intent.putExtra(decodeString(decodeBase | 6, decodeBase | 0x11, decodeBase | 0x49), mServiceConnection.mUSimCertAidlService.getRegisterSessionTimout() * 1000);
			intent.putExtra(decodeString(decodeBase | 0xb, decodeBase | 0xb, decodeBase | 0x3e), vaccineEnabled);
			intent.putExtra(decodeString(decodeBase | 0xa, (decodeBase | 0xa) | 0x60, decodeBase | 0x45), packageName);
			((Activity) mContext).startActivityForResult(intent, requestCode);
		}
	}
	
	/**
	 * Counts certificates as seen by callerPackage, which the service receives with the call.
	 */
	public int getCertCount() throws RemoteException {
		if (mServiceConnection.mUSimCertAidlService == null) {
			throw new RemoteException();
		}
		else {
			return mServiceConnection.mUSimCertAidlService.getCertCount(callerPackage);
		}
	}

	/**
	 * Looks a certificate up by issuer DN, serial number and policy, and returns the service's
	 * index for it. That index is what the certIndex methods below take.
	 */
	public int findCertIndex(String issuerDN, String serialNumber, String policy) throws RemoteException {
		if (mServiceConnection.mUSimCertAidlService == null) {
			throw new RemoteException();
		}
		else {
			return mServiceConnection.mUSimCertAidlService.findCertIndex(issuerDN, serialNumber, policy, callerPackage);
		}
	}
	
	/**
	 * Unlike getCertCount, this call sends no caller package.
	 */
	public int getMaxCertCount() throws RemoteException {
		if (mServiceConnection.mUSimCertAidlService == null) {
			throw new RemoteException();
		}
		return mServiceConnection.mUSimCertAidlService.getMaxCertCount();
	}
	
	public byte[] getCertificate(int certIndex) throws RemoteException {
		if (mServiceConnection.mUSimCertAidlService == null) {
			throw new RemoteException();
		}
		else {
			return mServiceConnection.mUSimCertAidlService.getCertificate(certIndex, callerPackage);
		}
	}
	
	public String getIssuerDN(int certIndex) throws RemoteException {
		if (mServiceConnection.mUSimCertAidlService == null) {
			throw new RemoteException();
		}
		else {
			return mServiceConnection.mUSimCertAidlService.getIssuerDN(certIndex, callerPackage);
		}
	}

	/**
	 * Parses the DN string the caller supplies rather than a stored certificate, so no index or
	 * package is sent.
	 */
	public String getDNAttributeValue(String subjectOrIssuerDN, String attributeType) throws RemoteException {
		if (mServiceConnection.mUSimCertAidlService == null) {
			throw new RemoteException();
		}
		else {
			return mServiceConnection.mUSimCertAidlService.getDNAttributeValue(subjectOrIssuerDN, attributeType);
		}
	}

	/**
	 * Plural form of getDNAttributeValue; it returns every value of the attribute type as an
	 * array.
	 */
	public String[] getDNAttributeValues(String subjectOrIssuerDN, String attributeType) throws RemoteException {
		if (mServiceConnection.mUSimCertAidlService == null) {
			throw new RemoteException();
		}
		else {
			return mServiceConnection.mUSimCertAidlService.getDNAttributeValues(subjectOrIssuerDN, attributeType);
		}
	}
	
	public String getSerialNumber(int certIndex) throws RemoteException {
		if (mServiceConnection.mUSimCertAidlService == null) {
			throw new RemoteException();
		}
		else {
			return mServiceConnection.mUSimCertAidlService.getSerialNumber(certIndex, callerPackage);
		}
	}
	
	public String getSubjectDN(int certIndex) throws RemoteException {
		if (mServiceConnection.mUSimCertAidlService == null) {
			throw new RemoteException();
		}
		else {
			return mServiceConnection.mUSimCertAidlService.getSubjectDN(certIndex, callerPackage);
		}
	}

	public String getSubjectAltName(int certIndex) throws RemoteException {
		if (mServiceConnection.mUSimCertAidlService == null) {
			throw new RemoteException();
		}
		else {
			return mServiceConnection.mUSimCertAidlService.getSubjectAltName(certIndex, callerPackage);
		}
	}

    public String getValidStartDate(int certIndex) throws RemoteException {
        if (mServiceConnection.mUSimCertAidlService == null) {
            throw new RemoteException();
        }
        else {
            return mServiceConnection.mUSimCertAidlService.getValidStartDate(certIndex, callerPackage);
        }
    }

    public String getExpiredDate(int certIndex) throws RemoteException {
        if (mServiceConnection.mUSimCertAidlService == null) {
            throw new RemoteException();
        }
        else {
            return mServiceConnection.mUSimCertAidlService.getExpiredDate(certIndex, callerPackage);
        }
    }

	/**
	 * hasExtension is forwarded unchanged together with the index and callerPackage.
	 */
	public String getCertificatePolicy(int certIndex, boolean hasExtension) throws RemoteException {
		if (mServiceConnection.mUSimCertAidlService == null) {
			throw new RemoteException();
		}
		else {
			return mServiceConnection.mUSimCertAidlService.getCertificatePolicy(certIndex, hasExtension, callerPackage);
		}
	}

	public int getMaxPinLen() throws RemoteException {
		if (mServiceConnection.mUSimCertAidlService == null) {
			throw new RemoteException();
		}
		else {
			return mServiceConnection.mUSimCertAidlService.getMaxPinLen();
		}
	}

	/**
	 * The type enum selects which token field the service returns.
	 */
	public String getTokenInfo(SmartCertInfoType type) throws RemoteException {
		if (mServiceConnection.mUSimCertAidlService == null) {
			throw new RemoteException();
		}
		else {
			return mServiceConnection.mUSimCertAidlService.getTokenInfo(type);
		}
	}

	public int getMinPinLen() throws RemoteException {
		if (mServiceConnection.mUSimCertAidlService == null) {
			throw new RemoteException();
		}
		// the service is queried, but the minimum length is fixed at 8
		mServiceConnection.mUSimCertAidlService.getMinPinLen();
		return 8;
	}

	/**
	 * Neither the lock state nor the retry count is cached; each call asks the service again.
	 */
	public boolean isPinLocked() throws RemoteException {
		if (mServiceConnection.mUSimCertAidlService == null) {
			throw new RemoteException();
		}
		return mServiceConnection.mUSimCertAidlService.isPinLocked();
	}

	public int getRetryPinCount() throws RemoteException {
		if (mServiceConnection.mUSimCertAidlService == null) {
			throw new RemoteException();
		}
		return mServiceConnection.mUSimCertAidlService.getRetryPinCount();
	}

	/**
	 * The PIN bytes go to the service as given, and the service's SmartCertResult is returned
	 * directly.
	 */
	public SmartCertResult login(byte[] pin) throws RemoteException {
		if (mServiceConnection.mUSimCertAidlService == null) {
			throw new RemoteException();
		}
		return mServiceConnection.mUSimCertAidlService.login(pin);
	}

	public void logout() throws RemoteException {
		if (mServiceConnection.mUSimCertAidlService == null) {
			throw new RemoteException();
		}
		mServiceConnection.mUSimCertAidlService.logout();
	}

	/**
	 * Sends the OID and attribute bytes to the service with no caller package.
	 */
	public void addUnSignedAttribute(String oid, byte[] unSignedAttr) throws RemoteException {

		if (mServiceConnection.mUSimCertAidlService == null) {
			throw new RemoteException();
		}
		mServiceConnection.mUSimCertAidlService.addUnSignedAttribute(oid, unSignedAttr);
	}

	/**
	 * Forwards the index, sign type, option, data and time string, plus callerPackage;
	 * getSignedDataBase64 below takes the same arguments and returns a string.
	 */
	public byte[] getSignedData(int certIndex, SmartCertSignType signType, SmartCertSignOption signOption,
			byte[] data, String signTimeDate) throws RemoteException {

		if (mServiceConnection.mUSimCertAidlService == null) {
			throw new RemoteException();
		} else {
			return mServiceConnection.mUSimCertAidlService.getSignedData(certIndex, signType, signOption, data,
					signTimeDate, callerPackage);
		}
	}

	public String getSignedDataBase64(int certIndex, SmartCertSignType signType, SmartCertSignOption signOption,
			byte[] data, String signTimeDate) throws RemoteException {
		
		if (mServiceConnection.mUSimCertAidlService == null) {
			throw new RemoteException();
		} else {
			return mServiceConnection.mUSimCertAidlService.getSignedDataBase64(certIndex, signType, signOption, data,
					signTimeDate, callerPackage);
		}
	}

	/**
	 * Byte-array form; addUnSignedAttributeWithSignedDataBase64 further down takes and returns
	 * strings.
	 */
	public byte[] addUnSignedAttributeWithSignedData(byte[] signedData) throws RemoteException {

		if (mServiceConnection.mUSimCertAidlService == null) {
			throw new RemoteException();
		}
		return mServiceConnection.mUSimCertAidlService.addUnSignedAttributeWithSignedData(signedData);
	}

	/**
	 * Scoped by callerPackage like the other per-index calls; the Base64 variant below returns a
	 * string instead of bytes.
	 */
	public byte[] getVIDRandom(int certIndex) throws RemoteException {

		if (mServiceConnection.mUSimCertAidlService == null) {
			throw new RemoteException();
		}
		else {
			return mServiceConnection.mUSimCertAidlService.getVIDRandom(certIndex, callerPackage);
		}
	}

	public String getVIDRandomBase64(int certIndex) throws RemoteException {

		if (mServiceConnection.mUSimCertAidlService == null) {
			throw new RemoteException();
		}
		else {
			return mServiceConnection.mUSimCertAidlService.getVIDRandomBase64(certIndex, callerPackage);
		}
	}

	/**
	 * Sends the index, the random bytes and callerPackage, and returns the service's boolean
	 * verdict.
	 */
	public boolean verifyID(int certIndex, byte[] VIDRandom) throws RemoteException {

		if (mServiceConnection.mUSimCertAidlService == null) {
			throw new RemoteException();
		}
		else {
			return mServiceConnection.mUSimCertAidlService.verifyID(certIndex, VIDRandom, callerPackage);
		}
	}

	/**
	 * Sends the certificate, private key and PIN in one call, with callerPackage identifying the
	 * app.
	 */
	public SmartCertResult writeCertAndPriKey(byte[] certificate, byte[] priKey, byte[] pin) throws RemoteException {
		
		if (mServiceConnection.mUSimCertAidlService == null) {
			throw new RemoteException();
		}
		else {
			return mServiceConnection.mUSimCertAidlService.writeCertAndPriKey(certificate, priKey, pin, callerPackage);
		}
	}

	public SmartCertResult deleteCertAndPriKey(int certIndex) throws RemoteException {
		
		if (mServiceConnection.mUSimCertAidlService == null) {
			throw new RemoteException();
		}
		else {
			return mServiceConnection.mUSimCertAidlService.deleteCertAndPriKey(certIndex, callerPackage);
		}
	}

	/**
	 * Returns the service's answer as is; no local state records it.
	 */
	public boolean possibleKeyGen() throws RemoteException {
		
		if (mServiceConnection.mUSimCertAidlService == null) {
			throw new RemoteException();
		}
		else {
			return mServiceConnection.mUSimCertAidlService.possibleKeyGen();
		}
	}

	/**
	 * The algorithm enum is passed straight through, and the service's byte output is returned
	 * unchanged.
	 */
	public byte[] genKeyPair(SmartCertKeyPairAlg enKeyPairAlg) throws RemoteException {
		
		if (mServiceConnection.mUSimCertAidlService == null) {
			throw new RemoteException();
		} else {
			return mServiceConnection.mUSimCertAidlService.genKeyPair(enKeyPairAlg);
		}
	}

	public byte[] getPublicKey(byte[] certificate) throws RemoteException {
		
		if (mServiceConnection.mUSimCertAidlService == null) {
			throw new RemoteException();
		} else {
			return mServiceConnection.mUSimCertAidlService.getPublicKey(certificate);
		}
	}

	/**
	 * Signs with an explicit PIN and algorithm, and unlike getSignedData passes no certificate
	 * index or caller package.
	 */
	public byte[] getSignature(byte[] plainText, SmartCertSignAlg signAlg, byte[] pin) throws RemoteException {
		
		if (mServiceConnection.mUSimCertAidlService == null) {
			throw new RemoteException();
		} else {
			return mServiceConnection.mUSimCertAidlService.getSignature(plainText, signAlg, pin);
		}
	}

	public SmartCertResult writeCertificate(byte[] certificate, byte[] pin) throws RemoteException {
		
		if (mServiceConnection.mUSimCertAidlService == null) {
			throw new RemoteException();
		} else {
			return mServiceConnection.mUSimCertAidlService.writeCertificate(certificate, pin, callerPackage);
		}
	}

	public String addUnSignedAttributeWithSignedDataBase64(String signedData) throws RemoteException {
		
		if (mServiceConnection.mUSimCertAidlService == null) {
			throw new RemoteException();
		} else {
			return mServiceConnection.mUSimCertAidlService.addUnSignedAttributeWithSignedDataBase64(signedData);
		}
	}
	
	/**
	 * The password is forwarded as is, and the service's SmartCertBag is returned.
	 */
	public SmartCertBag readCertFromSD(String password) throws RemoteException {
		
		if (mServiceConnection.mUSimCertAidlService == null) {
			throw new RemoteException();
		} else {
			return mServiceConnection.mUSimCertAidlService.readCertFromSD(password);
		}
	}

	public SmartCertResult deleteSDMemoryCert(String path) throws RemoteException{
		if (mServiceConnection.mUSimCertAidlService == null) {
			throw new RemoteException();
		} else {
			return mServiceConnection.mUSimCertAidlService.deleteSDMemoryCert(path);
		}	
	}
	
	/**
	 * Marked deprecated, but it still forwards the policy string with callerPackage to the
	 * service.
	 */
	@Deprecated
	public void setOIDPolicy(String oidPolicy) throws RemoteException {
		
		if (mServiceConnection.mUSimCertAidlService == null) {
			throw new RemoteException();
		} else {
			mServiceConnection.mUSimCertAidlService.setOIDPolicy(oidPolicy, callerPackage);
		}
	}
	
	/**
	 * The filter type enum and text go to the service with callerPackage.
	 */
	public void setFilter(SmartCertFilterType type, String filter) throws RemoteException {
		
		if (mServiceConnection.mUSimCertAidlService == null) {
			throw new RemoteException();
		} else {
			mServiceConnection.mUSimCertAidlService.setFilter(type, filter, callerPackage);
		}
	}

    /**
     * Signed 16-bit deltas read by decodeString; a few entries are also used directly as call-site
     * arguments.
     */
    private static final short[] encodedStrings = {
            32, 112, 38, 107, -186, -200, -261, -144, -184, -211, -202, -186,
            -192, -212, -200, -180, -201, -207, -187, -193, -273, -137, -189,
            -268, -127, -200, -208, -194, -209, -191, -190, -239, -165, -193,
            -209, -201, -195, -204, -200, -179, -209, -192, -199, -186, -200,
            -261, -144, -184, -211, -202, -186, -192, -212, -200, -180, -201,
            -207, -187, -193, -273, -127, -200, -208, -194, -261, -170, -193,
            -204, -193, -199, -206, -190, -209, -195, -185, 3730, -7206, 5262,
            -2130, -1762, 15874, -14549, -1866, 15821, -15874, 3966, -186,
            -200, -261, -144, -184, -211, -202, -186, -192, -212, -200, -180,
            -201, -207, -187, -193, -273, -127, -200, -208, -194, -261, -129,
            -204, -210, -181, -196, -215, -196, -185, -196, -263, -135, -212,
            -252, -179, -151, -198, -194, -203, -244, -151, -198, -245, -190,
            -203, -190, -191, -180, -185, -194, -211, -204, -196, -206, -191,
            -199, -207, -221, -159, -206, -209, -195, -185, -206, -191, -199,
            -207, -186, -200, -261, -144, -184, -211, -202, -186, -192, -212,
            -200, -180, -201, -207, -187, -193, -273, -127, -200, -208, -194,
            -188, -230, -180, -185, -194, -211, -204, -196, -232, -154, -209,
            -197, -206, -213, -196, -190, -208, -192, -200, -221, -179, -186,
            -206, -193, -204, -193, -223, -201, -204, -201, -198, -205, -195,
            -186, -200, -261, -144, -184, -211, -202, -186, -192, -212, -200,
            -180, -201, -207, -187, -193, -273, -127, -200, -208, -194, -261,
            -129, -204, -210, -181, -196, -215, -196, -185, -196, -263, -135,
            -212, -252, -179, -151, -198, -194, -203, -244, -151, -198, -245,
            -190, -203, -190, -191, -180, -185, -194, -211, -204, -196, -253,
            -178, -191, -193, -208, -185, -204, -212, -189, -208, -233, -190,
            -203, -190, -189, -209, -194, -206, -220, -160, -199, -188, -228,
            -168, -212, -213, -187, -196, -198, -192, -193, -207, -203
    };

    /**
     * Zero and never reassigned here, so decodeBase | n and decodeBase + n both equal n at every
     * call site.
     */
    private static int decodeBase = 0;

    // Builds a string of stringLen + 1 chars; each char is the previous one plus a table delta plus 198
    private static String decodeString(int stringLen, int offset, int hashCode) {
        // Reads stringLen consecutive deltas starting at 298 - offset, so that whole range must
        // lie inside the table or an ArrayIndexOutOfBoundsException is thrown.
        short[] table = encodedStrings;
        int idx = 298 - offset;
        // The first character's code is hashCode + 43.
        int value = hashCode + 43;
        int length = stringLen + 1;
        char[] ch = new char[length];
        int last = length - 1;
        int i = 0;
        if (table == null) {
            value = idx + value + 198;
            idx++;
        }
        while (true) {
            // The int is truncated to a 16-bit char. Each step adds its delta plus 198, so a delta
            // of -198 repeats the previous character and -197 advances it by one.
            ch[i] = (char) value;
            if (i == last) {
                // intern returns one shared instance for equal results, so repeated decodes of the
                // same arguments give the same String object.
                return new String(ch).intern();
            }
            i++;
            value = value + table[idx] + 198;
            idx++;
        }
    }
}
