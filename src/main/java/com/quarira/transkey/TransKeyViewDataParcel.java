/*
 * Holds the keypad view's settings and state as package-private fields and flattens them into an
 * Android Parcel; writeToParcel writes a fixed sequence of ints, strings, arrays and one-element
 * boolean arrays, and the CREATOR must read them back in exactly that sequence, since Parcel data
 * carries no field names. Fields declared after describeContents take part in the same sequence,
 * so the write order, not the declaration order, defines the format.
 */
package com.quarira.transkey;

import android.os.Parcel;
import android.os.Parcelable;

public class TransKeyViewDataParcel implements Parcelable
{
	int keypadType;
	int inputType;
	int inputMaxLength;
	int inputMinLength;
	int cursorPosition;
	String defaultText;
	String nameLabel="";
	/**
	 * Starts as a two-slot array with null entries; writeStringArray writes its length first, so a
	 * reader rebuilds an array of the same size.
	 */
	String[] buttonLabels=new String[2];
	byte[] encryptedData;
	int cancelBtnOption;

	int completeBtnOption; 

	int minLengthMessage;
	String disableSymbolMessage;
	String maxLengthMessage="";
	String hint="";
	String popupTitle;

	boolean disableSymbol;
	boolean disableSpace;
	boolean isSecureMode;

	int pageIndex;
	int inputPlainVisibleLength;
	boolean useVirtualKeypad;
	boolean isCompleted;
	int keypadRows;
	int keypadColumns;
	int layoutMode;
	int keypadOption;
	int keypadWidth;
	int keypadHeight;
	
	/**
	 * Parcelable requires a public static field named CREATOR; Android finds it by reflection when
	 * rebuilding this type from a Parcel.
	 */
	public static final Parcelable.Creator<TransKeyViewDataParcel> CREATOR= new TransKeyViewDataParcelCreator();

	/**
	 * Each field is written once and the flags argument is ignored. Adding, removing or reordering
	 * a write shifts every later value, so the reader must change in the same way.
	 */
	public void writeToParcel(Parcel paramParcel, int paramInt)
	{
	    paramParcel.writeInt(keypadType);
	    paramParcel.writeInt(inputType);
	    paramParcel.writeInt(inputMaxLength);
	    paramParcel.writeInt(inputMinLength);
	    paramParcel.writeInt(cursorPosition);
	    paramParcel.writeString(defaultText);
	    paramParcel.writeStringArray(buttonLabels);
	    paramParcel.writeString(nameLabel);
	    paramParcel.writeByteArray(encryptedData);
	    paramParcel.writeInt(cancelBtnOption);
	    paramParcel.writeInt(completeBtnOption);
	    paramParcel.writeInt(minLengthMessage);
	    // Booleans go out as one-element arrays, each preceded by its length, so the reader must
	    // use a matching array read rather than a plain int read.
	    paramParcel.writeBooleanArray(new boolean[]{disableSymbol});
	    paramParcel.writeBooleanArray(new boolean[]{disableSpace});
	    paramParcel.writeBooleanArray(new boolean[]{isSecureMode});
	    paramParcel.writeString(disableSymbolMessage);
	    paramParcel.writeString(hint);
	    paramParcel.writeString(maxLengthMessage);
	    paramParcel.writeInt(pageIndex);
	    paramParcel.writeInt(inputPlainVisibleLength);
	    paramParcel.writeInt(keypadRows);
	    paramParcel.writeInt(keypadColumns);
	    paramParcel.writeInt(layoutMode);
	    paramParcel.writeBooleanArray(new boolean[]{isInputFocused});
	    paramParcel.writeBooleanArray(new boolean[]{isCustomKeypad});
	    paramParcel.writeString(keypadTitle);
	    paramParcel.writeInt(keyboardSize);
	    paramParcel.writeBooleanArray(new boolean[]{useVibration});
	    paramParcel.writeInt(sessionTimeout);
	    paramParcel.writeInt(secureKeyIndex);
	    paramParcel.writeBooleanArray(new boolean[]{useHighlight});
	    paramParcel.writeBooleanArray(new boolean[]{useShuffle});
	    paramParcel.writeBooleanArray(new boolean[]{useNavibar});
		paramParcel.writeInt(keypadOption);
	    paramParcel.writeBooleanArray(new boolean[]{useSecureCopy});
	    paramParcel.writeString(popupTitle);
	    paramParcel.writeBooleanArray(new boolean[]{useVirtualKeypad});
	    paramParcel.writeInt(soundLevel);
	    paramParcel.writeBooleanArray(new boolean[]{useRandomNumpad});
	    paramParcel.writeBooleanArray(new boolean[]{useAutoFocusing});
	    paramParcel.writeBooleanArray(new boolean[]{useLandscapeScale});
	    paramParcel.writeBooleanArray(new boolean[]{useAnimation});
	    paramParcel.writeInt(keypadWidth);
	    paramParcel.writeInt(keypadHeight);
	    paramParcel.writeBooleanArray(new boolean[]{isCompleted});
	    paramParcel.writeBooleanArray(new boolean[]{isTablet});
	}



	/**
	 * Returns 0 because no file descriptors are written into the Parcel.
	 */
	public int describeContents()
	{
		return 0;
	}

	boolean isInputFocused;

	boolean useAutoFocusing;

	boolean isCustomKeypad;

	String keypadTitle="";

	int keyboardSize;

	boolean useVibration;

	boolean useHighlight;

	boolean isTablet;

	boolean useRandomNumpad;

	boolean useShuffle;

	boolean useSecureCopy;

	boolean useNavibar;

	boolean useLandscapeScale;

	boolean useAnimation;

	int soundLevel;

	int sessionTimeout;

	int secureKeyIndex;

	boolean hasError;

	boolean isLandscape;

	boolean isCancelled;
}
