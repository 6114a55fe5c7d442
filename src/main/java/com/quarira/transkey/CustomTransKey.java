package com.quarira.transkey;

import android.content.Context;

import com.quarira.transkey.util.DebugLogger;
import com.quarira.transkey.util.Dlog;
import com.quarira.transkey.util.SecureRandomHelper;

public class CustomTransKey extends BaseKeypadView {

	private static final String EMPTY = "";

	@Override
	public void createKeyboardLayout() {
		DebugLogger
		.debug(tag, Dlog.decodeString(""));

		super.createKeyboardLayout(keyboardConfig);
	}

	@Override
	protected void appendKeyText(int value, StringBuffer text, int start, boolean isPin, boolean isPassword, int validLength) {
		pendingText = EMPTY;

		super.appendKeyText(value, text, start, isPin, isPassword, validLength);
	}
	
	@Override
	protected void loadResourceIds() {
		resIdFirst = resources.getIdentifier(
				SecureRandomHelper.decodeString("")
				, Dlog.decodeString(""), packageName);

		resIdSecond = resources.getIdentifier(
				SecureRandomHelper.decodeString("")
				, Dlog.decodeString(""), packageName);

		resIdThird = resources.getIdentifier(
				SecureRandomHelper.decodeString("")
				, Dlog.decodeString(""), packageName);

		resIdFourth = resources.getIdentifier(
				SecureRandomHelper.decodeString("")
				, Dlog.decodeString(""), packageName);

		resIdFifth = resources.getIdentifier(
				SecureRandomHelper.decodeString("")
				, Dlog.decodeString(""), packageName);
	}
	
	public CustomTransKey(Context context, TransKeyConfig keyboardConfig, boolean isPinMode, StringBuffer validChar) {

		super(context, keyboardConfig, isPinMode, validChar);

		DebugLogger.debug(tag, SecureRandomHelper.decodeString(""));
	}
	

}
