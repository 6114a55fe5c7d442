/*
 * A Parcelable creator that returns the single shared KSHsmNet.instance for every parcel, reading
 * nothing from it.
 */
package com.dalleria.mvaccine.crypto;

import android.os.Parcel;
import android.os.Parcelable;

final class KSHsmNetCreator implements Parcelable.Creator {
   @Override
   public KSHsmNet[] newArray(int i) {
      return new KSHsmNet[i];
   }

   @Override
   public KSHsmNet createFromParcel(Parcel parcel) {
      return KSHsmNet.instance;
   }
}
