/*
 * Carries a certificate's bytes and a path string across a Parcel. writeToParcel writes an int
 * length, the byte array, then the path. readFromParcel, reached through CREATOR, reads them back
 * in that same order, so both methods must change together. Trace calls log the byte count and
 * path on each side.
 */
package com.dalleria.service;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

import com.selvetra.touchenappfree.model.TaggedBytes;
import com.selvetra.touchenappfree.util.SiteInitializer;
import com.dalleria.api.RaonLogger;

public final class GetCertList_Parcel implements Parcelable {
	
	public GetCertList_Parcel()
	{
	
	}
	private GetCertList_Parcel(Parcel in) {
		readFromParcel(in);
		
	}
	public byte[] cert;
	public String certpath;
	
	public void readFromParcel(Parcel in) {
		RaonLogger.trace(TaggedBytes.decodeString(""));
		
		// length-prefixed certificate bytes
		int leng = in.readInt();
		// Rejects a negative count, or one larger than the unread bytes, before allocating: a
		// length of 5000 with 100 bytes left throws instead of allocating.
		if (leng < 0 || leng > in.dataAvail()) {
			throw new BadParcelableException("invalid certificate length: " + leng);
		}
		cert = new byte[leng];
		in.readByteArray(cert);
		RaonLogger.trace(SiteInitializer.decodeString("")+cert.length);
		
		certpath = in.readString();
		RaonLogger.trace(TaggedBytes.decodeString("")+certpath);
		RaonLogger.trace(SiteInitializer.decodeString(""));
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		RaonLogger.trace(TaggedBytes.decodeString(""));
		// cert must be set before writing, since a null cert fails here on cert.length.
		RaonLogger.trace(SiteInitializer.decodeString("")+cert.length);
		dest.writeInt(cert.length);
		dest.writeByteArray(cert);
		
		RaonLogger.trace(TaggedBytes.decodeString("")+certpath);
		dest.writeString(certpath);
		RaonLogger.trace(SiteInitializer.decodeString(""));
		
		
	}
	
	public static final Parcelable.Creator<GetCertList_Parcel> CREATOR = new Parcelable.Creator<GetCertList_Parcel>() {
		@Override
		public GetCertList_Parcel createFromParcel(Parcel in) {
			return new GetCertList_Parcel(in);
		}
		
		@Override
		public GetCertList_Parcel[] newArray(int size) {
			return new GetCertList_Parcel[size];
		}
	};

}
