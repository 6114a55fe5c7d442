/*
 * Gathers, as public static members, the string keys under which keypad parameters and results are
 * named, plus empty int arrays, empty strings and numbered int option values. No method reads or
 * writes them here, and the class extends Activity but overrides nothing, so every member is
 * reached statically by name. The key strings, not the constant names, are what any lookup
 * compares. The static final ones are compile-time constants copied into the code that uses them,
 * so changing a value means rebuilding every user.
 */
package com.quarira.transkey.ui;

import android.app.Activity;

/**
 * <p>
 * 키패드 파라미터 키 문자열과 옵션 값 상수를 모아둔다.
 * </p>
 */
public class TransKeyParams extends Activity{

    /**
     * secureDataParamKey differs from secureDataKey further down only in the case of one letter,
     * so under case-sensitive String.equals the two name different entries.
     */
    public static final String secureKeyParamKey = "mTK_secureKey";
    public static final String secureDataParamKey = "mTK_secureData";

    /**
     * Unlike the strings, the int arrays are not final, so any code can replace one; as declared
     * each has length zero, so any index into it throws ArrayIndexOutOfBoundsException.
     */
    public static int emptyIntArrayB[] = {};

    public static final String useClearButtonKey = "mTK_Use_ClearButton";

    public static final String useCustomCursorKey = "mTK_use_custom_cursor";

    public static final String useNavibarKey = "mTK_Use_Navibar";
    public static final String noticeMessageKey = "mTK_Notice_Message";

    public static final String cryptTypeKey = "mTK_cryptType";

    public static final String hideTimerDelayKey = "mTK_Hide_Timer_Delay";

    public static final String customNaviImagePrefixKey = "mTK_Custom_NaviImage_Prefix";

    public static final String inputTypeKey = "mTK_inputType";

    /**
     * The stored string, not the constant name, is what a lookup matches, so its spelling must be
     * kept exactly as written even where it differs from the name.
     */
    public static final String pbkdfInitialVectorKey = "mTK_Pbkdf_initalVector";

     public static final String useTalkBackKey = "mTK_UseTalkBack";

    public static final String titleLabelKey = "mTK_title_label";

    public static final String labelKey = "mTK_label";

    public static final String errorMessageKey = "mTK_errorMessage";

    public static final String minLengthKey = "mTK_minLength";

    public static final String supportSpeakPasswordKey = "mTK_SupportSpeakPassword";

    public static final String secureDataKey = "mTK_securedata";

    public static final String setKeypadMarginKey = "mTK_SetKeypadMargin";

    public static final String setKeypadHighestTopMarginKey = "mTK_SetKeypadHighestTopMargin";

    public static final String playResButtonSoundKey = "mTK_PlayResButtonSound";

    public static final String cryptAlgorithmKey = "mTK_cryptAlgorithm";

    public static final String setEditCharReduceRateKey = "mTK_SetEditCharReduceRate";

    public static final String maxLengthMessageKey = "mTK_maxLengthMessage";

    public static final String useAutoFocusingKey = "mTK_use_auto_focusing";

    public static final String supportOrientationKey = "mTK_support_orientation";

    public static final String useCustomDummyKey = "mTK_use_custom_dummy";

    public static final String numberSwapBackspaceCompleteKey = "mTK_number_swap_backspace_complete";

    public static final String dummyDataKey = "mTK_dummyData";

    public static final String dataLengthKey = "mTK_dataLength";

    public static final String rsaPublicKeyKey = "mTK_rsa_public_key";

    public static final String buttonEventListenerTypeKey = "mTK_ButtonEventListenerType";

    public static final String useKeypadAnimationKey = "mTK_Use_Keypad_Animation";

    public static final String useCustomMaxAlertKey = "mTK_use_custom_max_alert";

    public static final String keypadTypeKey = "mTK_keypadType";

    public static final String rsaDataFormatKey = "mTK_rsa_data_format";

    public static final String leftRightMarginKey = "mTK_LeftRightMargin";

    /**
     * Reference the constant rather than retyping the key, since the string's spelling does not
     * follow the constant name.
     */
    public static final String sequentialKeyKey = "mTK_sequencialkey";

    public static final String cipherDataKey = "mTK_cipherData";

    public static final String toastMinAlertKey = "mTK_toastMinAlert";

    public static final String useShiftOptionKey = "mTK_UseShiftOption";

    public static final String toastMaxAlertKey = "mTK_toastMaxAlert";

    public static final String useRandomNumpadCompleteButtonKey = "mTK_use_random_numpad_complete_button";

    public static final String maxLengthKey = "mTK_maxLength";

    public static final String qwertyHeightKey = "mTK_qwerty_height";

    public static final String paramsArrayKey = "mTK_ParamsArray";

    public static final String numberButtonMarginKey = "mTK_number_button_margin";

    public static final String setHintTextSizeKey = "mTK_setHintTextSize";

    public static final String showCursorKey = "mTK_showCursor";

    public static final String resultsArrayKey = "mTK_ResultsArray";

    public static final String languageKey = "mTK_Language";

    public static final String disableSpaceKey = "mTK_disableSpace";

    public static final String setHintKey = "mTK_setHint";

    public static final String alertDialogTitleKey = "mTK_alertdialog_title";

    public static final String disableDragEffectKey =  "mTK_disable_drag_effect";

    public static final String minLengthMessageKey = "mTK_minLengthMessage";

    public static final String preventCaptureKey = "mTK_Prevent_Capture";

    public static final String cipherDataExKey = "mTK_cipherDataEx";

    public static final String cipherDataExPaddingKey = "mTK_cipherDataExPadding";

    public static final String useCustomMinAlertKey = "mTK_use_custom_min_alert";

    public static final String dialogKeypadWidthKey = "mTK_Dialog_Keypad_Width";

    /**
     * Holds the same string as rsaDataFormatKey, so both constants address one and the same entry;
     * a value put under one is read back under the other.
     */
    public static final String rsaDataFormatAltKey = "mTK_rsa_data_format";

    public static final String sameKeyEncryptKey = "mTK_SameKeyEncrypt";

    /**
     * emptyStringA through emptyStringE are all the empty string; as equal string literals they
     * are interned, so they are even the same object.
     */
    public static final String emptyStringC = "";

    public static final String showCompleteKey = "mTK_showComplete";

    public static final String setKeypadTopMarginKey = "mTK_SetKeypadTopMargin";

    public static final String disableSymbolKey = "mTK_disableSymbol";
    public static final String disableSymbolMessageKey = "mTK_disableSymbolMessage";

    public static final String errorKey = "mTK_error";

    public static final String emptyStringD = "";
    public static final String infoMessageKey = "mTK_InfoMessage";

    public static final String emptyStringE = "";
    public static final String useDummyStringKey = "mTK_use_dummy_string";
    public static final String popoverInputLabelHideKey = "mTK_popover_inputLabel_hide";

    /**
     * Another key whose stored spelling differs from its constant name.
     */
    public static final String qwertySwapSymbolRearrangeKey = "mTK_querty_swap_symbol_rearrage";

    public static final String emptyStringA = "";

    public static final String numberHeightKey = "mTK_number_height";

    public static final String numpadUseCancelButtonKey = "mTK_NumpadUseCancelBtn";

    public static int emptyIntArrayC[] = {};

    public static int emptyIntArrayE[] ={};

    /**
     * emptyIntArrayF has the same non-final, zero-length shape as the other five arrays lettered A
     * to E.
     */
    public static int emptyIntArrayF[] ={};;

    public static final String disableButtonEffectKey = "mTK_DisableButtonEffect";

    public static int[] emptyIntArrayD = {};

    public static final String qwertyButtonMarginKey = "mTK_qwerty_button_margin";

    public static int emptyIntArrayA[] = {};

    public static final String emptyStringB = "";

    /**
     * <p>
     * 옵션 값 상수.
     * </p>
     */
    public static final int optionZeroA = 0;
    /**
     * Each name only spells its value plus a letter, so optionZeroA through optionZeroJ are all 0
     * and optionOneA through optionOneJ are all 1. A variable holding 1 cannot reveal which of
     * these it came from, and switch cases on two equal constants would not compile.
     */
    public static final int optionOneA = 1;
    public static final int optionZeroB = 0;
    public static final int optionSevenA = 7;
    public static final int optionOneB = 1;
    public static final int optionZeroC = 0;
    public static final int optionFourA = 4;
    public static final int optionZeroD = 0;
    public static final int optionTwoA = 2;
    public static final int optionOneC = 1;
    public static final int optionFourB = 4;
    public static final int optionOneD = 1;
    public static final int optionOneE = 1;
    public static final int optionZeroE = 0;
    /**
     * The values range from 0 to 9, and every name with a given number word has that value, e.g.
     * optionSixA and optionSixB are both 6.
     */
    public static final int optionSixA = 6;
    public static final int optionZeroF = 0;
    public static final int optionFourC = 4;
    public static final int optionTwoB = 2;
    public static final int optionTwoC = 2;
    public static final int optionSevenB = 7;
    public static final int optionZeroG = 0;
    /**
     * optionEight and optionNine (below) are the only values without a lettered twin.
     */
    public static final int optionEight = 8;
    public static final int optionThreeA = 3;
    public static final int optionOneF = 1;
    public static final int optionZeroH = 0;
    public static final int optionThreeB = 3;
    public static final int optionOneG = 1;
    public static final int optionOneH = 1;
    public static final int optionZeroI = 0;
    public static final int optionFiveA = 5;
    public static final int optionThreeC = 3;
    public static final int optionZeroJ = 0;
    public static final int optionSixB = 6;
    public static final int optionOneI = 1;
    public static final int optionOneJ = 1;
    public static final int optionTwoD = 2;
    public static final int optionNine = 9;
    public static final int optionFiveB = 5;

}
