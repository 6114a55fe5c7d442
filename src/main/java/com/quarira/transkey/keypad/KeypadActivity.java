/*
 * Holds option-name strings, most prefixed "mTK_", a block of small integer option constants, and
 * six code tables built during class initialization by passing each character of a key-order
 * string through HexUtil.ENC_WORD. The class adds only static fields and one helper to Activity.
 */
package com.quarira.transkey.keypad;

import android.app.Activity;

import com.quarira.transkey.HexUtil;

public class KeypadActivity extends Activity {
	
	/**
	 * These are compile-time constants, so Java copies their values into every class that uses
	 * them; changing one means recompiling those users too.
	 */
	public static final String NUMPAD_USE_CANCEL_BTN = "mTK_NumpadUseCancelBtn";
	public static final String USE_AUTO_FOCUSING = "mTK_use_auto_focusing";
	public static final String PREVENT_CAPTURE = "mTK_Prevent_Capture";
	public static final String USE_CLEAR_BUTTON = "mTK_Use_ClearButton";
	public static final String USE_SHIFT_OPTION = "mTK_UseShiftOption";
	public static final String SET_HINT = "mTK_setHint";
	public static final String SET_HINT_TEXT_SIZE = "mTK_setHintTextSize";
	public static final String CIPHER_DATA = "mTK_cipherData";
	public static final String SECURE_DATA = "mTK_secureData";
	/**
	 * Differs from SECURE_DATA only by case; string comparison is case-sensitive, so the two name
	 * different options.
	 */
	public static final String SECURE_DATA_LOWER = "mTK_securedata";
	public static final String CRYPT_TYPE = "mTK_cryptType";
	public static final String MAX_LENGTH = "mTK_maxLength";
	public static final String DISABLE_DRAG_EFFECT = "mTK_disable_drag_effect";
	public static final String USE_DUMMY_STRING = "mTK_use_dummy_string";
	public static final String SHOW_CURSOR = "mTK_showCursor";
	public static final String KEYPAD_TYPE = "mTK_keypadType";
	public static final String LEFT_RIGHT_MARGIN = "mTK_LeftRightMargin";
	public static final String SET_KEYPAD_TOP_MARGIN = "mTK_SetKeypadTopMargin";
	public static final String SET_EDIT_CHAR_REDUCE_RATE = "mTK_SetEditCharReduceRate";
	public static final String SET_KEYPAD_HIGHEST_TOP_MARGIN = "mTK_SetKeypadHighestTopMargin";
	public static final String SET_KEYPAD_MARGIN = "mTK_SetKeypadMargin";
	public static final String ERROR_MESSAGE = "mTK_errorMessage";
	public static final String MIN_LENGTH = "mTK_minLength";
	public static final String MAX_LENGTH_MESSAGE = "mTK_maxLengthMessage";
	public static final String MIN_LENGTH_MESSAGE = "mTK_minLengthMessage";
	public static final String DISABLE_SYMBOL_MESSAGE = "mTK_disableSymbolMessage";
	public static final String NUMBER_BUTTON_MARGIN = "mTK_number_button_margin";
	public static final String QWERTY_BUTTON_MARGIN = "mTK_qwerty_button_margin";
	public static final String NUMBER_HEIGHT = "mTK_number_height";
	public static final String QWERTY_HEIGHT = "mTK_qwerty_height";
	public static final String SEQUENTIAL_KEY = "mTK_sequencialkey";
	public static final String EMPTY_STRING ="";
	public static final String SUPPORT_SPEAK_PASSWORD = "mTK_SupportSpeakPassword";
	public static final String CRYPT_ALGORITHM = "mTK_cryptAlgorithm";
	public static final String PBKDF_INITIAL_VECTOR = "mTK_Pbkdf_initalVector";
	public static final String SAME_KEY_ENCRYPT = "mTK_SameKeyEncrypt";
	public static final String DUMMY_DATA = "mTK_dummyData";
	public static final String TITLE_LABEL = "mTK_title_label";
	public static final String LABEL = "mTK_label";
	public static final String CIPHER_DATA_EX = "mTK_cipherDataEx";
	public static final String CIPHER_DATA_EX_PADDING = "mTK_cipherDataExPadding";
	public static final String POPOVER_INPUT_LABEL_HIDE = "mTK_popover_inputLabel_hide";
	public static final String ALERT_DIALOG_TITLE = "mTK_alertdialog_title";
	public static final String RSA_PUBLIC_KEY = "mTK_rsa_public_key";
	public static final String PLAY_RES_BUTTON_SOUND = "mTK_PlayResButtonSound";
	public static final String RSA_DATA_FORMAT = "mTK_rsa_data_format";
	/**
	 * Holds exactly the same text as RSA_DATA_FORMAT, so the two constants name one option and are
	 * interchangeable.
	 */
	public static final String RSA_DATA_FORMAT_ALT = "mTK_rsa_data_format";
	public static final String BUTTON_EVENT_LISTENER_TYPE = "mTK_ButtonEventListenerType";
	public static final String INPUT_TYPE = "mTK_inputType";
	public static final String USE_TALK_BACK = "mTK_UseTalkBack";
	public static final String USE_KEYPAD_ANIMATION = "mTK_Use_Keypad_Animation";
	public static final String BLANK_STRING ="";
	public static final String DIALOG_KEYPAD_WIDTH = "mTK_Dialog_Keypad_Width";
	public static final String DISABLE_BUTTON_EFFECT = "mTK_DisableButtonEffect";
	public static final String DISABLE_SPACE = "mTK_disableSpace";
	public static final String USE_CUSTOM_CURSOR = "mTK_use_custom_cursor";
	public static final String EMPTY_TEXT ="";
	public static final String SUPPORT_ORIENTATION = "mTK_support_orientation";
	public static final String USE_CUSTOM_MAX_ALERT = "mTK_use_custom_max_alert";
	public static final String USE_CUSTOM_MIN_ALERT = "mTK_use_custom_min_alert";
	public static final String USE_CUSTOM_DUMMY = "mTK_use_custom_dummy";
	public static final String TOAST_MAX_ALERT = "mTK_toastMaxAlert";
	public static final String TOAST_MIN_ALERT = "mTK_toastMinAlert";
	public static final String DISABLE_SYMBOL = "mTK_disableSymbol";
	public static final String DATA_LENGTH = "mTK_dataLength";
	public static final String SHOW_COMPLETE = "mTK_showComplete";
	public static final String HIDE_TIMER_DELAY = "mTK_Hide_Timer_Delay";
	public static final String USE_NAVIBAR = "mTK_Use_Navibar";
	public static final String CUSTOM_NAVI_IMAGE_PREFIX = "mTK_Custom_NaviImage_Prefix";
	public static final String BLANK_TEXT ="";
	public static final String LANGUAGE = "mTK_Language";
	public static final String EMPTY_VALUE ="";
	public static final String RESULTS_ARRAY = "mTK_ResultsArray";
	public static final String PARAMS_ARRAY = "mTK_ParamsArray";
	public static final String ERROR = "mTK_error";
	public static final String SECURE_KEY = "mTK_secureKey";
	public static final String INFO_MESSAGE = "mTK_InfoMessage";
	public static final String NOTICE_MESSAGE = "mTK_Notice_Message";

    /**
     * Values repeat under ordinal-suffixed names, e.g. OPTION_ZERO through OPTION_ZERO_TENTH are
     * ten constants all equal to 0; comparisons see only the value, so which name is used never
     * changes behaviour, and like the strings they are inlined into callers.
     */
    public static final int OPTION_THREE = 3;
    public static final int OPTION_FIVE = 5;
    public static final int OPTION_ZERO = 0;
    public static final int OPTION_SEVEN = 7;
    public static final int OPTION_TWO = 2;
    public static final int OPTION_THREE_SECOND = 3;
    public static final int OPTION_FIVE_SECOND = 5;
    public static final int OPTION_SEVEN_SECOND = 7;
    public static final int OPTION_ZERO_SECOND = 0;
    public static final int OPTION_ONE = 1;
    public static final int OPTION_ZERO_THIRD = 0;
    public static final int OPTION_EIGHT = 8;
    public static final int OPTION_NINE = 9;
    public static final int OPTION_TWO_SECOND = 2;
    public static final int OPTION_ZERO_FOURTH = 0;
    public static final int OPTION_ONE_SECOND = 1;
    public static final int OPTION_ONE_THIRD = 1;
    public static final int OPTION_FOUR = 4;
    public static final int OPTION_ONE_FOURTH = 1;
    public static final int OPTION_ZERO_FIFTH = 0;
    public static final int OPTION_ZERO_SIXTH = 0;
    public static final int OPTION_TWO_THIRD = 2;
    public static final int OPTION_FOUR_SECOND = 4;
    public static final int OPTION_TWO_FOURTH = 2;
    public static final int OPTION_ONE_FIFTH = 1;
    public static final int OPTION_THREE_THIRD = 3;
    public static final int OPTION_ZERO_SEVENTH = 0;
    public static final int OPTION_ZERO_EIGHTH = 0;
    public static final int OPTION_SIX = 6;
    public static final int OPTION_FOUR_THIRD = 4;
    public static final int OPTION_ZERO_NINTH = 0;
    public static final int OPTION_ONE_SIXTH = 1;
    public static final int OPTION_ONE_SEVENTH = 1;
    public static final int OPTION_ONE_EIGHTH = 1;
    public static final int OPTION_ONE_NINTH = 1;
    public static final int OPTION_ONE_TENTH = 1;
    public static final int OPTION_SIX_SECOND = 6;
    public static final int OPTION_ZERO_TENTH = 0;
    	
	/** Code tables of the keypad types 4 to 9 (number pad, lower and upper qwerty, their letter-only
	 *  variants, symbols): the ENC_WORD value of each key, in key order; space is key 37 of the qwerty pads. */
	public static int INT_LIST_FIRST[] = codes("1234567890");

	/**
	 * 37 entries: 10 digits, 26 lowercase letters in qwerty row order, then space at index 36.
	 */
	public static int INT_LIST_SECOND[] = codes("1234567890qwertyuiopasdfghjklzxcvbnm ");

	/**
	 * Same layout as INT_LIST_SECOND with uppercase letters, so the two tables line up key for
	 * key.
	 */
	public static int INT_LIST_THIRD[] = codes("1234567890QWERTYUIOPASDFGHJKLZXCVBNM ");

	/**
	 * 27 entries: the letters and space of INT_LIST_SECOND without the digits, so index n here
	 * matches index n + 10 there.
	 */
	public static int INT_LIST_FOURTH[] = codes("qwertyuiopasdfghjklzxcvbnm ");

	/**
	 * Uppercase counterpart of INT_LIST_FOURTH, 27 entries with space last at index 26.
	 */
	public static int INT_LIST_FIFTH[] = codes("QWERTYUIOPASDFGHJKLZXCVBNM ");

	/**
	 * 32 entries; in the Java literal \\ is one backslash and \" one double quote.
	 */
	public static int INT_LIST_SIXTH[] = codes("`~!@#$%^&*()-_=+[]{}\\|;:'\",.<>/?");

	/**
	 * Runs from the static initializers above, in declaration order; an exception from ENC_WORD
	 * would make class initialization fail with ExceptionInInitializerError.
	 */
	private static int[] codes(String keys) {
		int[] codes = new int[keys.length()];
		// One code per character, so codes("1234567890") yields 10 ints with entry i from the i-th
		// digit; an empty string gives an empty array.
		for (int i = 0; i < codes.length; i++) {
			codes[i] = HexUtil.ENC_WORD(keys.charAt(i));
		}
		return codes;
	}

}
