package com.soltato.usim.smartcert3rd;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The form of a signature: a SignedData message, or SIGNATURE for the bare PKCS#1 value. It travels across the binder as its ordinal.
 */
public enum SmartCertSignType implements Parcelable {
	SIGNEDDATA_CMS, SIGNEDDATA_PKCS7, SIGNEDDATA_KOSCOM, SIGNATURE, SIGNEDDATA_KOSCOM_SIMPLE, SIGNEDDATA_KOSCOM_FULL;

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(ordinal());
	}

	public static final Parcelable.Creator<SmartCertSignType> CREATOR = new Parcelable.Creator<SmartCertSignType>() {
		public SmartCertSignType createFromParcel(Parcel in) {
			return values()[in.readInt()];
		}

		public SmartCertSignType[] newArray(int size) {
			return new SmartCertSignType[size];
		}
	};
}
