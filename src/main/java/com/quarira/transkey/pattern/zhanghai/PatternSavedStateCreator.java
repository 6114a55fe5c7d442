/*
 * Rebuilds PatternSavedState objects from a Parcel through its Parcel constructor and creates
 * typed arrays, as Parcelable.Creator requires.
 */
package com.quarira.transkey.pattern.zhanghai;

import android.os.Parcel;
import android.os.Parcelable;

class PatternSavedStateCreator implements Parcelable.Creator<PatternSavedState> {
    @Override
    public PatternSavedState createFromParcel(Parcel source) {
        return new PatternSavedState(source);
    }

    @Override
    public PatternSavedState[] newArray(int size) {
        return new PatternSavedState[size];
    }
}
