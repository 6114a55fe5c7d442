package com.soltato.usim.smartcert3rd;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The key pair genKeyPair makes on the USIM. It travels across the binder as its ordinal.
 */
public enum SmartCertKeyPairAlg implements Parcelable {
	RSA_2048;

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(ordinal());
	}

	public static final Parcelable.Creator<SmartCertKeyPairAlg> CREATOR = new Parcelable.Creator<SmartCertKeyPairAlg>() {
		public SmartCertKeyPairAlg createFromParcel(Parcel in) {
			return values()[in.readInt()];
		}

		public SmartCertKeyPairAlg[] newArray(int size) {
			return new SmartCertKeyPairAlg[size];
		}
	};
}
