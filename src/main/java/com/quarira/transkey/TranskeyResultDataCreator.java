/*
 * Parcelable creator that rebuilds TranskeyResultData by reading thirteen fields in a fixed order.
 * The order is five strings, a byte array, an int, four strings, then two ints.
 */
package com.quarira.transkey;

import android.os.Parcel;
import android.os.Parcelable;

class TranskeyResultDataCreator implements Parcelable.Creator<TranskeyResultData>  {
	   
	   @Override
	    public TranskeyResultData createFromParcel(Parcel in) {
	        // Parcel reads are positional, so this order must match how the parcel was written.
	        // One mismatch shifts every later field.
	        TranskeyResultData data = new TranskeyResultData();
	        data.cipherData = in.readString();
	        data.cipherDataEx = in.readString();
	        data.cipherDataExWithPadding = in.readString();
	        data.cipherDataPBKDF = in.readString();
	        data.dummyData = in.readString();
	        data.secureKey = in.createByteArray();
	        data.dataLength = in.readInt();
	        data.secureData = in.readString();
	        data.secureDataEx = in.readString();
	               data.secureDataWithTimestamp= in.readString();
	        data.errorMessage = in.readString();
	        data.error = in.readInt();
	        data.resultCode = in.readInt();

	        return data;
	    }

	    @Override
	    public TranskeyResultData[] newArray(int size) {
	        // Returns an array of the given size with every slot null.
	        return new TranskeyResultData[size];
	    }
	   
	   
	   
	}
