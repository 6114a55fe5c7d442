package com.soltato.usim.smartcert3rd;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Which token information getTokenInfo returns. It travels across the binder as its ordinal.
 */
public enum SmartCertInfoType implements Parcelable {
	INFO_USIM_ICCID;

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(ordinal());
	}

	public static final Parcelable.Creator<SmartCertInfoType> CREATOR = new Parcelable.Creator<SmartCertInfoType>() {
		public SmartCertInfoType createFromParcel(Parcel in) {
			return values()[in.readInt()];
		}

		public SmartCertInfoType[] newArray(int size) {
			return new SmartCertInfoType[size];
		}
	};
}
