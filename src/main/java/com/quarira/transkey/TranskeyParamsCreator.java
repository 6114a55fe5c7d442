/*
 * Rebuilds keypad parameters from a Parcel by reading each field in a fixed sequence, so the
 * writer must use the same sequence and types. A field read out of place shifts every field after
 * it.
 */
package com.quarira.transkey;

import android.os.Parcel;
import android.os.Parcelable;

/** Reads {@link TranskeyParams} in the order its writeToParcel writes. */
class TranskeyParamsCreator implements Parcelable.Creator<TranskeyParams> {
    /**
     * Each boolean travels as a one-element boolean array; Parcel.readBooleanArray fails if the
     * written array has a different length.
     */
    private static boolean readBoolean(Parcel in) {
        boolean[] value = new boolean[1];
        in.readBooleanArray(value);
        return value[0];
    }

    @Override
    public TranskeyParams createFromParcel(Parcel in) {
        TranskeyParams params = new TranskeyParams();
        // Ints, strings and booleans are interleaved; swapping any two reads here mismatches the
        // whole tail, e.g. reading disableSpace before disableSymbol swaps their values.
        params.keypadType = in.readInt();
        params.inputType = in.readInt();
        params.nameLabel = in.readString();
        params.inputMaxLength = in.readInt();
        params.inputMinLength = in.readInt();
        params.disableSymbol = readBoolean(in);
        params.disableSpace = readBoolean(in);
        params.disableSymbolMessage = in.readString();
        params.hint = in.readString();
        params.maxLengthMessage = in.readString();
        params.minLengthMessage = in.readString();
        params.cancelBtnOption = in.readInt();
        params.completeBtnOption = in.readInt();
        params.popupTitle = in.readString();
        params.useRandomNumpad = readBoolean(in);
        params.useAutoFocusing = readBoolean(in);
        params.useLandscapeScale = readBoolean(in);
        params.useNavibar = readBoolean(in);
        params.inputPlainVisibleLength = in.readInt();
        return params;
    }

    @Override
    public TranskeyParams[] newArray(int size) {
        // Slots start null; the framework fills them with createFromParcel.
        return new TranskeyParams[size];
    }
}
