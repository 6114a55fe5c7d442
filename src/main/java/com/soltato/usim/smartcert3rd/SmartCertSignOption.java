package com.soltato.usim.smartcert3rd;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Options of a signature request. It travels across the binder as its ordinal.
 */
public enum SmartCertSignOption implements Parcelable {
	OPTION_NONE;

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(ordinal());
	}

	public static final Parcelable.Creator<SmartCertSignOption> CREATOR = new Parcelable.Creator<SmartCertSignOption>() {
		public SmartCertSignOption createFromParcel(Parcel in) {
			return values()[in.readInt()];
		}

		public SmartCertSignOption[] newArray(int size) {
			return new SmartCertSignOption[size];
		}
	};
}
