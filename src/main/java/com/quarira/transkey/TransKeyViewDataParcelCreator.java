/*
 * Rebuilds a TransKeyViewDataParcel from a Parcel by reading every field in one fixed sequence.
 * The sequence must match exactly the order in which the values were written, because Parcel keeps
 * no field names. Each boolean is read as a one-element boolean array through a single reused
 * buffer. newArray lets the Parcelable machinery allocate arrays of this type.
 */
package com.quarira.transkey;

import android.os.Parcel;
import android.os.Parcelable;

class TransKeyViewDataParcelCreator implements Parcelable.Creator<TransKeyViewDataParcel> {

    @Override
    public TransKeyViewDataParcel createFromParcel(Parcel in) {
        TransKeyViewDataParcel parcel = new TransKeyViewDataParcel();
        parcel.keypadType = in.readInt();
        parcel.inputType = in.readInt();
        parcel.inputMaxLength = in.readInt();
        parcel.inputMinLength = in.readInt();
        parcel.cursorPosition = in.readInt();
        parcel.defaultText = in.readString();

        // readStringArray fills a caller-supplied array and throws when the stored length differs
        // from it, so exactly two labels must have been written.
        String[] buttonLabels = new String[2];
        in.readStringArray(buttonLabels);
        parcel.buttonLabels = buttonLabels;

        parcel.nameLabel = in.readString();
        // createByteArray returns a newly allocated array, or null when a null array was written.
        parcel.encryptedData = in.createByteArray();
        parcel.cancelBtnOption = in.readInt();
        parcel.completeBtnOption = in.readInt();
        parcel.minLengthMessage = in.readInt();
        // The same one-element buffer is used for every boolean. Each read overwrites index 0, so
        // its value is copied into the field straight away. Each boolean must have been written as
        // an array of length 1, or the read throws.
        boolean[] disableFlags = new boolean[1];
        in.readBooleanArray(disableFlags);
        parcel.disableSymbol = disableFlags[0];
        in.readBooleanArray(disableFlags);
        parcel.disableSpace = disableFlags[0];
        in.readBooleanArray(disableFlags);
        parcel.isSecureMode = disableFlags[0];
        parcel.disableSymbolMessage = in.readString();
        parcel.hint = in.readString();
        parcel.maxLengthMessage = in.readString();
        // The reads of pageIndex, inputPlainVisibleLength, keypadRows, keypadColumns and
        // layoutMode follow straight after maxLengthMessage. Moving any of them shifts every later
        // field.
        parcel.pageIndex = in.readInt();
        parcel.inputPlainVisibleLength = in.readInt();
        parcel.keypadRows = in.readInt();
        parcel.keypadColumns = in.readInt();
        parcel.layoutMode = in.readInt();
        in.readBooleanArray(disableFlags);
        parcel.isInputFocused = disableFlags[0];
        in.readBooleanArray(disableFlags);
        parcel.isCustomKeypad = disableFlags[0];
        parcel.keypadTitle = in.readString();
        parcel.keyboardSize = in.readInt();
        in.readBooleanArray(disableFlags);
        parcel.useVibration = disableFlags[0];
        parcel.sessionTimeout = in.readInt();
        parcel.secureKeyIndex = in.readInt();
        in.readBooleanArray(disableFlags);
        parcel.useHighlight = disableFlags[0];
        in.readBooleanArray(disableFlags);
        parcel.useShuffle = disableFlags[0];
        in.readBooleanArray(disableFlags);
        parcel.useNavibar = disableFlags[0];
        parcel.keypadOption = in.readInt();
        in.readBooleanArray(disableFlags);
        parcel.useSecureCopy = disableFlags[0];
        parcel.popupTitle = in.readString();
        in.readBooleanArray(disableFlags);
        parcel.useVirtualKeypad = disableFlags[0];
        parcel.soundLevel = in.readInt();
        in.readBooleanArray(disableFlags);
        parcel.useRandomNumpad = disableFlags[0];
        in.readBooleanArray(disableFlags);
        parcel.useAutoFocusing = disableFlags[0];
        in.readBooleanArray(disableFlags);
        parcel.useLandscapeScale = disableFlags[0];
        in.readBooleanArray(disableFlags);
        parcel.useAnimation = disableFlags[0];
        // keypadWidth and keypadHeight are read as two ints in a row, width first, between the
        // animation flag and the completion flag.
        parcel.keypadWidth = in.readInt();
        parcel.keypadHeight = in.readInt();
        in.readBooleanArray(disableFlags);
        parcel.isCompleted = disableFlags[0];
        in.readBooleanArray(disableFlags);
        parcel.isTablet = disableFlags[0];

        return parcel;
    }

    @Override
    public TransKeyViewDataParcel[] newArray(int size) {
        return new TransKeyViewDataParcel[size];
    }
}
