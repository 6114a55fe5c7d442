/*
 * Writes the two arrays in a fixed order, certificate then key, and CREATOR reads them back in the
 * same order.
 */
package com.soltato.usim.smartcert3rd;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A certificate and its encrypted private key, as readCertFromSD returns them.
 */
public class SmartCertBag implements Parcelable {
	public byte[] certificate;
	public byte[] privateKey;

	public SmartCertBag(byte[] certificate, byte[] privateKey) {
		this.certificate = certificate;
		this.privateKey = privateKey;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		// This order must match createFromParcel; swapping either side would exchange the
		// certificate and the key.
		out.writeByteArray(certificate);
		out.writeByteArray(privateKey);
	}

	public static final Parcelable.Creator<SmartCertBag> CREATOR = new Parcelable.Creator<SmartCertBag>() {
		public SmartCertBag createFromParcel(Parcel in) {
			// Arguments are evaluated left to right, so the first array read becomes the
			// certificate.
			return new SmartCertBag(in.createByteArray(), in.createByteArray());
		}

		public SmartCertBag[] newArray(int size) {
			return new SmartCertBag[size];
		}
	};
}
