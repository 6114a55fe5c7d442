package com.soltato.usim.smartcert3rd;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Which certificates the service counts and lists; FILTER_OFF lists all. It travels across the binder as its ordinal.
 */
public enum SmartCertFilterType implements Parcelable {
	FILTER_OFF, OID, CA, SPECIFIC, EXPIRE;

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(ordinal());
	}

	public static final Parcelable.Creator<SmartCertFilterType> CREATOR = new Parcelable.Creator<SmartCertFilterType>() {
		public SmartCertFilterType createFromParcel(Parcel in) {
			return values()[in.readInt()];
		}

		public SmartCertFilterType[] newArray(int size) {
			return new SmartCertFilterType[size];
		}
	};
}
