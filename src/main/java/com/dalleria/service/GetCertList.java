/*
 * Carries a certificate list across a Parcel: writeToParcel writes certlist as a typed list, and
 * CREATOR rebuilds the object through the private constructor.
 */
package com.dalleria.service;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class GetCertList implements Parcelable {

	public ArrayList<GetCertList_Parcel> certlist = new ArrayList<GetCertList_Parcel>();

	public GetCertList() {
	}

	private GetCertList(Parcel in) {
		// Reads into the list that the field initializer created, so it must match writeTypedList
		// on the writing side.
		in.readTypedList(certlist, GetCertList_Parcel.CREATOR);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(certlist);
	}

	public static final Parcelable.Creator<GetCertList> CREATOR = new Parcelable.Creator<GetCertList>() {
		@Override
		public GetCertList createFromParcel(Parcel in) {
			return new GetCertList(in);
		}

		@Override
		public GetCertList[] newArray(int size) {
			return new GetCertList[size];
		}
	};
}
