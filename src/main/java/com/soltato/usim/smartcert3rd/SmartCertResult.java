/*
 * Carries the outcome of a certificate operation as a numeric result code plus an optional text
 * description, and moves it between processes through Android's Parcel mechanism. The constants
 * group codes by thousands: 0 and 1 for success and cancel, then blocks in the 1xxx, 2xxx, 3xxx,
 * 4xxx, 5xxx, 6xxx and 9xxx ranges. writeToParcel and the Parcel constructor must handle the same
 * fields in the same order, the string first and the int second.
 */
package com.soltato.usim.smartcert3rd;

import android.os.Parcel;
import android.os.Parcelable;

public class SmartCertResult implements Parcelable
{
	/**
	 * Zero and one sit outside the thousand-based blocks that every other code here uses.
	 */
	public static final int SUCCESS = 0;
	public static final int CANCEL = 1;

	public static final int UPDATE_SELECT = 2001;
	public static final int UPDATE_REQUIRED = 2002;
	
	public static final int SERVICE_NOT_SUPPORTED_PACKAGE = 1001;
	public static final int SERVICE_NOT_SUPPORTED_SIGN_CERT = 1002;
	public static final int SERVICE_NOT_SUPPORTED_KEYGEN = 1003;
	public static final int SERVICE_NOT_SUPPORTED_AFFLIIATE = 1004;
	public static final int SERVICE_NOT_SERVICE_BY_ANOTHER_USER = 1005;
	public static final int SERVICE_NOT_EXIST_VID_RANDOM = 1006;
	public static final int SERVICE_NOT_EXIST_FILTER_CERT = 1007;
	public static final int SERVICE_NOT_EXIST_KEYID_IN_USIM = 1008;
	public static final int SERVICE_NOT_GENKEYPAIR = 1009;
	public static final int SERVICE_NOT_READY = 1010;
	public static final int SERVICE_NOT_LOGIN_READY = 1011;
	public static final int SERVICE_NOT_ADD_UNSIGNEDATTRIBUTE = 1012;
	public static final int SERVICE_NOT_ENOUGH_CERT_STORAGE = 1013;
	public static final int SERVICE_NOT_INSTALL_AGENT = 1014;
	public static final int SERVICE_NOT_SUPPORTED_ROOTING = 1015;
	
	public static final int PASSWORD_INCORRECT_PIN_LEN_RANGE = 5001;
	public static final int PASSWORD_INCORRECT_PIN_NUMBER = 5002;
	public static final int PASSWORD_PINCODE_LOCK_ERROR = 5003;
	public static final int PASSWORD_NOT_INIT_PIN = 5004;
	
	public static final int NETWORK_SESSION_TIME_OUT = 4001;
	public static final int NETWORK_SERVER_CONNECT_FAIL = 4002;
	public static final int NETWORK_ERROR = 4003;
	public static final int NETWORK_SERVER_TIME_OUT = 4004;
	
	public static final int USER_NO_MEMBER_TYPE = 3001;
	public static final int USER_USIM_MEMBER_TYPE = 3002;
	public static final int USER_SIMILAR_MEMBER_TYPE = 3003;
	public static final int USER_IMPOSSIBLE_MEMBER_TYPE = 3004;
	public static final int USER_NOT_TELECOM_MEMBER_TYPE = 3005;
	public static final int USER_SERVICE_STATUS_STOP = 3006;
	public static final int USER_NOT_SUPPORTED_MEMBER_TYPE = 3007;
	/**
	 * Although named SERVICE_, these three codes sit in the 3xxx block with the user membership
	 * codes, so any range check on the number groups them there.
	 */
	public static final int SERVICE_NOT_OPEN_USIM = 3008;
	public static final int SERVICE_NOT_SUPPORTED_DEVICE = 3009;
	public static final int SERVICE_NOT_SUPPORTED_USIM = 3010;

	public static final int BIND_FAIL = 9002;
	public static final int INVALID_PARAMETER = 9001;
	public static final int GENERAL_ERROR = 9999;
	
	public static final int CORE_FAIL_INIT_PKCS11  = 6001;
	public static final int CORE_FAIL_INIT_APPLET = 6002;
	
	/**
	 * Stays null until a constructor sets it; a null written by writeToParcel comes back as null
	 * from readString.
	 */
	private String mDescription = null;
	private int mResultCode;
	
	/**
	 * Constructor.
	 * @hide
	 */
	public SmartCertResult(String description, int resultCode)
	{
		mDescription = description;
		mResultCode = resultCode;
	}
	
	/**
	 * Returns the description for results. Returns a string describing the results.
	 * @return The description for results.
	 */
	public String getResultDescription() {
		return mDescription;
	}

	/** 
	 * Sets the description for result. Sets a string describing the result. 
	 * @param desc The description for result. 
	 */
	protected void setResultDescription(String desc) {
		// Protected, so only subclasses or classes in this package can replace the values after
		// construction.
		mDescription = desc;
	}

	/**
	 * Returns the result code for results. Returns an result code describing the results.
	 * @return The result code for results.
	 */
	public int getResultCode() {
		return mResultCode;
	}

	/** 
	 * Sets the result code for result. Sets an result code describing the result. 
	 * @param code The result code for result. 
	 */
	protected void setResultCode(int code) {
		mResultCode = code;
	}

	public int describeContents() {
		// Zero declares that none of the flattened fields is a file descriptor.
		return 0;
	}
	
	/**
	 * The flags argument is ignored; only the two fields are written, and their order must match
	 * the Parcel constructor.
	 */
	public void writeToParcel(Parcel out, int arg1) {
		out.writeString(mDescription);
		out.writeInt(mResultCode);
	}
	
	/**
	 * Reads in the order writeToParcel wrote, so a change to either method must be mirrored in the
	 * other.
	 */
	public SmartCertResult(Parcel in)
	{
		mDescription = in.readString();
		mResultCode = in.readInt();
	}
	
	/**
	 * Android's unparceling code looks up this public static field by name; newArray returns a
	 * null-filled array of the requested length.
	 */
	public static final Parcelable.Creator<SmartCertResult> CREATOR = 
		new Parcelable.Creator<SmartCertResult>() {
			
			public SmartCertResult createFromParcel(Parcel ps) {
				return new SmartCertResult(ps);
			}

			public SmartCertResult[] newArray(int size) {
				return new SmartCertResult[size];
			}
	};
}
