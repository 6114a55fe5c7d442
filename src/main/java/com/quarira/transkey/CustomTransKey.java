/*
 * Keypad view built on BaseKeypadView that sets label to EMPTY before every key layout pass and
 * then runs the base layout. It also looks up its five resource ids by name and type within the
 * package. Construction and layout creation log a message and otherwise defer to the base class.
 */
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

		// Hands the inherited layoutType to the one-argument overload.
		super.createKeyboardLayout(layoutType);
	}

	@Override
	protected void layoutKeys(int value, StringBuffer text, int start, boolean isPin, boolean isPassword, int validLength) {
		// Runs before the base layout, so the base sees this label on every pass.
		label = EMPTY;

		super.layoutKeys(value, text, start, isPin, isPassword, validLength);
	}
	
	@Override
	protected void loadResourceIds() {
		// getIdentifier returns 0 when no matching resource exists in packageName, so any of these
		// five ids may be 0.
		firstId = resources.getIdentifier(
				SecureRandomHelper.decodeString("")
				, Dlog.decodeString(""), packageName);

		secondId = resources.getIdentifier(
				SecureRandomHelper.decodeString("")
				, Dlog.decodeString(""), packageName);

		thirdId = resources.getIdentifier(
				SecureRandomHelper.decodeString("")
				, Dlog.decodeString(""), packageName);

		fourthId = resources.getIdentifier(
				SecureRandomHelper.decodeString("")
				, Dlog.decodeString(""), packageName);

		fifthId = resources.getIdentifier(
				SecureRandomHelper.decodeString("")
				, Dlog.decodeString(""), packageName);
	}
	
	public CustomTransKey(Context context, TransKeyConfig keyboardConfig, boolean isPinMode, StringBuffer validChar) {

		super(context, keyboardConfig, isPinMode, validChar);

		DebugLogger.debug(tag, SecureRandomHelper.decodeString(""));
	}
	

}
