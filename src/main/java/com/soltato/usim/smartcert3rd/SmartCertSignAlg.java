/*
 * Sends the signature algorithm as its ordinal and restores it by indexing values().
 */
package com.soltato.usim.smartcert3rd;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The algorithm of getSignature. It travels across the binder as its ordinal.
 */
public enum SmartCertSignAlg implements Parcelable {
	SHA256_WITH_RSA;

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		// The ordinal is the wire value, so the constants must keep the same order on both sides
		// of the binder; SHA256_WITH_RSA is 0.
		out.writeInt(ordinal());
	}

	public static final Parcelable.Creator<SmartCertSignAlg> CREATOR = new Parcelable.Creator<SmartCertSignAlg>() {
		public SmartCertSignAlg createFromParcel(Parcel in) {
			return values()[in.readInt()];
		}

		public SmartCertSignAlg[] newArray(int size) {
			return new SmartCertSignAlg[size];
		}
	};
}
