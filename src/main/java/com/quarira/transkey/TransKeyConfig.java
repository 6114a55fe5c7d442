/*
 * Holds the settings and input buffers for a secure keypad and its pattern-lock screen as public
 * fields that other code reads and writes directly. The Bundle constructor copies each option from
 * an "mTK_" key, falling back to a per-key default when the key is absent. It then corrects
 * out-of-range values, for example clamping lengths, rates, delays and size ratios, and replacing
 * null strings. The object is Serializable, but the source Bundle is transient, so a deserialized
 * copy keeps the copied fields and loses the Bundle. resetKeyBuffer overwrites the entered key
 * bytes and resets the counter once a key buffer is no longer needed.
 */
package com.quarira.transkey;

import android.graphics.Color;
import android.os.Bundle;

import com.quarira.transkey.option.ITransKeyOption;
import com.quarira.transkey.util.StringDecoder;

import java.io.Serializable;
import java.util.Arrays;

/**
 * 보안 키패드의 옵션과 입력 버퍼를 보관한다.
 */
public class TransKeyConfig implements Serializable, ITransKeyOption
{
	/**
	 * Fixed so that serialized instances keep a stable identity for Java serialization as long as
	 * the class stays compatible.
	 */
	private static final long serialVersionUID = -5132722754018720241L;

	/** key 버퍼 초기화 시 0 으로 되돌리는 카운터 */
	public int resetCounter;

	public int keyIndex;

	/** 입력한 글자에 대한 key Buffer */
	public byte[] keyBuffer;

	public int unusedCounter;

	/** Plain 입력 중 화면에 출력되는 글자의 수 */
	public int plainVisibleLength = 0; 
	
	/** 입력한 글자에 대한 Plain text buffer */
	public StringBuffer[] textBuffers = new StringBuffer[2];

	public String reservedText = "";

	/** 최대 입력 길이를 넘었을 때 보여줄 메세지 */
	public String maxLengthMessage = "";
	/** 최소 입력 길이에 못 미쳤을 때 보여줄 메세지 */
	public String minLengthMessage = "";

	public int keypadMargin = 0;
	public int keypadTopMargin = 0;
	public int keypadHighestTopMargin = 0;
	/** 30 ~ 100 범위를 벗어나면 30 */
	public int editCharReduceRate = 40;
	public boolean showCursor = false;
	public boolean reservedFlag = false;

	/** 특수문자 입력이 disable인 경우 alert할 메세지 */
	public String disableSymbolMessage = "";

	public int hintTextSize = 0;
	public boolean playButtonSound = false;
	
	/** event listener type for button */
	public int buttonEventListenerType = 0;

	public int leftRightMargin = 0;
	public boolean useTalkBack = false;
	public boolean supportSpeakPassword = false;
	public boolean useShiftOption = false;
	public boolean reservedOption = false;

	public int inputLanguage = 0;
	public boolean useClearButton = false;

	/** Show cancel button on numpad keypad */
	public boolean numpadUseCancelBtn = false;

	/** Show cancel button on qwerty keypad */
	public boolean qwertyUseCancelBtn = true;

	public boolean sameKeyEncrypt = false;

	/** Custom title of custom layout alertdialog */
	public String alertDialogTitle = "";

	public boolean disableButtonEffect = false;

	/** 커스텀 커서를 사용할지 여부 */
	public boolean useCustomCursor = false;

	public String rsaPublicKey = "";
	public String eccPublicKey = "";

	/** Auto Focusing flag */
	public boolean useAutoFocusing = false;

	public String titleLabel = "";

	/** 비율로 키패드 높이 조절하기 */
	public float qwertyHeight = 1.0f;
	public float numberHeight = 1.0f;
	public float qwertyHorizontalHeight = 1.0f;
	public float numberHorizontalHeight = 1.0f;

	public float qwertyButtonMargin = 1.0f;
	public float numberButtonMargin = 1.0f;

	public boolean useNaviBar = false;
	public String customNaviImagePrefix = "";
	public int hideTimerDelay = 2;

	/** Notice message */
	public String noticeMessage = "";
	
	/** Information message */
	public String infoMessage = "";

	/** Custom dummy data. */
	public boolean useCustomDummy = false;
	
	/** Disable showing drag effect */
	public boolean disableDragEffect = false;
	
	/** Dummy data string */
	public String dummyString = "";

	public boolean optionalFlag = false;

	/** mTK_Prevent_Capture */
	public boolean preventCapture = false;

	/** Use keypad popup/dismiss animation. */
	public boolean useKeypadAnimation = false;

	/** Use max input Length alert. */
	public boolean toastMaxAlert = true;
	
	/** Use min input Length alert. */
	public boolean toastMinAlert = false;
	
	/** Use custom max input Length alert. */
	public boolean useCustomMaxAlert = false;
	
	/** Use custom min input Length alert. */
	public boolean useCustomMinAlert = false;
	
	/** Random position numpad keypad. */
	public boolean randomNumpad = false;

	public boolean useCustomerMode = false;
	
	/** mTK_new_type_keyboard */
	public int newTypeKeyboard = 0;

	/** mTK_disable_complete_close - disable closing of keypad when press complete button. */
	public boolean disableCompleteClose = false;

	/* Keypad landscape scale option. */
	public boolean useLandscapeScale = false;
	
	/* Keypad fullscreen theme option. */
	public boolean useFullscreenTheme = false;
	
	/* Keypad layout background color */
	public int keypadBgColor = -1;
	
	public boolean qwertySwapSymbolRearrange = false;
	
	public boolean numberSwapBackspaceComplete = false;
	
	public boolean useRandomNumpadCompleteButton = false;
	
	/* In random number, change complete to rearrange */
	public boolean randomNumberChangeCompleteToRearrange = false;
	
	/* Force read landscape asset when it is possible. */
	public boolean useForceLandscapeImage = false;
	
	/* Use dummy complete data */
	public boolean useCustomDummyComplete = false;

	public int reservedValue = 0;
	
	/* Width Scale portrait option. */
	public float widthScalePortrait = 1.0f;
	
	/* Maximum keypad width in pixel */
	public int keypadMaxWidthPortrait = 0;
	public int keypadMaxWidthLandscape = 0;
	public int keypadMaxWidthPortraitAlignment = 0;
	public int keypadMaxWidthLandscapeAlignment = 0;
	
	public int patternMinLength = 4;
	
	public float patternDotSizeRatio = 1.0f;
	public float patternLineSizeRatio = 1.0f;
	
	public float patternHitFactor = 1.0f;

	public int visibleLengthAlt = 0;

	/**
	 * Set only by the Bundle constructor and excluded from serialization, so getBundle returns
	 * null for instances built with the no-argument constructor or restored from a serialized
	 * stream.
	 */
	private transient Bundle bundle;

	/**
	 * Defaults to 5 when the key is absent, or to 4 when newTypeKeyboard is 2 and the key is
	 * absent.
	 */
	public int keypadType;
	/** 보안 키패드 입력 타입. 0 ~ 4 */
	public int inputType;
	/** 보안키패드의 최대 입력 가능 글자 수 */
	public int maxLength;
	/** 보안키패드의 최소 입력 가능 글자 수 */
	public int minLength;
	/** 보안키패드의 타이틀 텍스트 */
	public String label;
	public boolean disableSymbol;
	public boolean disableSpace;
	public boolean sequentialKey;
	/** 0 또는 1 */
	public int toggleMode;
	/** hint string : showing when it is blank */
	public String hint;
	public String licenseFileName;
	
	/* Use vibration */
	public boolean keypadUseVibration;
	
	/* Vibration amplitude */
	public int keypadVibrationAmplitude;

	/* Vibration millis */
	public int keypadVibrationMillis;

	public boolean useAnimationWaterEffect;
	
	/* Use legacy effect layout */
	public boolean useLegacyEffectLayout;

	public String patternDefaultLabel;
	public String patternWrongLabel;
	public int patternDefaultColor;
	public int patternWrongColor;

	public int patternClearDelayMillis;
	public int patternMaxRetries;
	/** Night-mode bits of the UI mode, set by the pattern screens. */
	public int uiMode;

	public int patternTitleDefaultColor;
	public int patternTitleWrongColor;
	public boolean patternUseLogoAnimation;
	
	public int patternLineColor;
	
	public boolean patternUseStealthMode;
	
	public boolean patternUseVibration;
	public int patternVibrationAmplitude;
	public int patternVibrationMillis;
	
	public boolean patternUseDarkmode;

	/** 보안키패드 이벤트 콜백 listener */
	public ITransKeyActionListener patternCallbackListener;
	
	/** Constructor **/
	public TransKeyConfig()
	{
	}

	/**
	 * Reads every option first and only then applies the range corrections, so each clamp sees the
	 * value taken from the Bundle rather than the field initializer. A null Bundle throws
	 * NullPointerException at the first read.
	 */
	public TransKeyConfig(Bundle data)
	{
		// Stored before the reads because every later lookup goes through this.bundle and not the
		// parameter.
		this.bundle = data;

        this.keypadType = data.getInt("mTK_keypadType", 5);

        this.inputType = this.bundle.getInt("mTK_inputType", 0);
        this.plainVisibleLength = this.bundle.getInt("mTK_input_plain_visible_length", 0);
        this.maxLength = this.bundle.getInt("mTK_maxLength", 16);
        this.minLength = this.bundle.getInt("mTK_minLength", 0);
        // getString without a default yields null for an absent key; label is replaced with an
        // empty string further down.
        this.label = this.bundle.getString("mTK_label");
        this.disableSymbol = this.bundle.getBoolean("mTK_disableSymbol", false);
        // Like the other getString calls without a default, an absent key sets this to null and
        // replaces the field initializer; only label and hint are later null-checked.
        this.disableSymbolMessage = this.bundle.getString("mTK_disableSymbolMessage");
        this.disableSpace = this.bundle.getBoolean("mTK_disableSpace", false);
        this.sequentialKey = this.bundle.getBoolean("mTK_sequencialkey", false);
        this.showCursor = this.bundle.getBoolean("mTK_showCursor", false);
        this.toggleMode = this.bundle.getInt("", 0);
        this.hint = this.bundle.getString("mTK_setHint");
        this.hintTextSize = this.bundle.getInt("mTK_setHintTextSize", 0);
        this.maxLengthMessage = this.bundle.getString("mTK_maxLengthMessage");
        this.minLengthMessage = this.bundle.getString("mTK_minLengthMessage");
        // getInt without a default returns 0 for an absent key, so these margins fall back to 0.
        this.keypadMargin = this.bundle.getInt("mTK_SetKeypadMargin");
        this.keypadTopMargin = this.bundle.getInt("mTK_SetKeypadTopMargin");
        this.keypadHighestTopMargin = this.bundle.getInt("mTK_SetKeypadHighestTopMargin");
        this.editCharReduceRate = this.bundle.getInt("mTK_SetEditCharReduceRate", 40);
        this.playButtonSound = this.bundle.getBoolean("mTK_PlayResButtonSound",false);
        this.buttonEventListenerType = this.bundle.getInt("mTK_ButtonEventListenerType", 0);
        // An absent key gives -1 here, not the field initializer 0.
        this.leftRightMargin = this.bundle.getInt("mTK_LeftRightMargin",-1);
        this.useTalkBack = this.bundle.getBoolean("mTK_UseTalkBack",false);
        this.supportSpeakPassword = this.bundle.getBoolean("mTK_SupportSpeakPassword",false);
        this.useShiftOption = this.bundle.getBoolean("mTK_UseShiftOption", false);
        this.disableButtonEffect = this.bundle.getBoolean("mTK_DisableButtonEffect", false);
        this.inputLanguage = this.bundle.getInt("mTK_Language");
        // An absent key turns the clear button on, although the field initializer is false;
        // sameKeyEncrypt below follows the same pattern.
        this.useClearButton = this.bundle.getBoolean("mTK_Use_ClearButton", true);

        this.useNaviBar = this.bundle.getBoolean("mTK_Use_Navibar", false);
        this.sameKeyEncrypt = this.bundle.getBoolean("mTK_SameKeyEncrypt", true);

        this.customNaviImagePrefix = this.bundle.getString("mTK_Custom_NaviImage_Prefix");
        this.hideTimerDelay = this.bundle.getInt("mTK_Hide_Timer_Delay", 2);

        // An absent key gives 0.0f for these height ratios, replacing the 1.0f field initializers,
        // unlike the button margins, which default to 1.0f.
        this.qwertyHeight = this.bundle.getFloat("mTK_qwerty_height", 0.0f);
        this.numberHeight = this.bundle.getFloat("mTK_number_height", 0.0f);
        this.qwertyHorizontalHeight = this.bundle.getFloat("mTK_qwerty_horizontal_height", 0.0f);
        this.numberHorizontalHeight = this.bundle.getFloat("mTK_number_horizontal_height", 0.0f);

        this.useCustomDummy = this.bundle.getBoolean("mTK_use_custom_dummy",false);
        this.disableDragEffect = this.bundle.getBoolean("mTK_disable_drag_effect",false);
        // The explicit empty default keeps dummyString non-null when the key is absent.
        this.dummyString = this.bundle.getString("mTK_use_dummy_string", "");

        this.rsaPublicKey = this.bundle.getString("mTK_rsa_public_key");

        this.eccPublicKey = this.bundle.getString("mTK_ecc_public_key");
        this.useAutoFocusing = this.bundle.getBoolean("mTK_use_auto_focusing", false);

        this.numpadUseCancelBtn = this.bundle.getBoolean("mTK_NumpadUseCancelBtn", false);
        this.qwertyUseCancelBtn = this.bundle.getBoolean("mTK_QwertyUseCancelBtn", true);

        // The decode call runs before getString is invoked, so it is evaluated even when the key
        // is present.
        this.alertDialogTitle = this.bundle.getString("mTK_alertdialog_title", RecycleUtils.decode(""));
        this.useAutoFocusing = this.bundle.getBoolean("mTK_use_auto_focusing", false);

        this.qwertyButtonMargin = this.bundle.getFloat("mTK_qwerty_button_margin", 1.0f);
        this.numberButtonMargin = this.bundle.getFloat("mTK_number_button_margin", 1.0f);

        this.titleLabel = this.bundle.getString("mTK_title_label");

        // getBoolean without a default gives false for an absent key; the alert and random numpad
        // flags below behave the same way.
        this.useCustomCursor = this.bundle.getBoolean("mTK_use_custom_cursor");

        this.infoMessage = this.bundle.getString("mTK_InfoMessage");
        this.noticeMessage = this.bundle.getString("mTK_Notice_Message");
        this.toastMaxAlert = this.bundle.getBoolean("mTK_toastMaxAlert", true);
        this.toastMinAlert = this.bundle.getBoolean("mTK_toastMinAlert", false);

        this.useCustomMaxAlert = this.bundle.getBoolean("mTK_use_custom_max_alert");
        this.useCustomMinAlert = this.bundle.getBoolean("mTK_use_custom_min_alert");

        this.randomNumpad = this.bundle.getBoolean("mTK_random_numpad");

        this.licenseFileName= this.bundle.getString("mTK_license_file_name", StringDecoder.decode(""));

        // Read from a customer-specific key and defaults to false.
        this.useCustomerMode = this.bundle.getBoolean("mTK_set_busan_bank", false);

        this.newTypeKeyboard = this.bundle.getInt("mTK_new_type_keyboard", 0);

        this.disableCompleteClose = this.bundle.getBoolean("mTK_disable_complete_close", false);
        this.preventCapture = this.bundle.getBoolean("mTK_Prevent_Capture", false);

        this.optionalFlag = this.bundle.getBoolean("", false);

        this.useKeypadAnimation = this.bundle.getBoolean("mTK_Use_Keypad_Animation", false);

        this.useLandscapeScale = this.bundle.getBoolean("mTK_use_landscape_scale", false);

        this.useFullscreenTheme= this.bundle.getBoolean("mTK_use_fullscreen_theme", false);

        // Color.WHITE is -1 as an int, which matches the field initializer.
        this.keypadBgColor= this.bundle.getInt("mTK_keypad_bg_color", Color.WHITE);

        this.qwertySwapSymbolRearrange = this.bundle.getBoolean("mTK_querty_swap_symbol_rearrage", false);
        this.numberSwapBackspaceComplete = this.bundle.getBoolean("mTK_number_swap_backspace_complete", false);

        this.useRandomNumpadCompleteButton = this.bundle.getBoolean("mTK_use_random_numpad_complete_button", false);

        this.useForceLandscapeImage = this.bundle.getBoolean("mTK_use_force_landscape_image", false);

        this.randomNumberChangeCompleteToRearrange= this.bundle.getBoolean("mTK_random_number_change_complete_to_rearrange", false);

        this.useCustomDummyComplete = this.bundle.getBoolean("mTK_use_custom_dummy_complete", false);

        this.widthScalePortrait = this.bundle.getFloat("mTK_width_scale_portrait", 1.0f);

        this.keypadUseVibration = this.bundle.getBoolean("mTK_keypad_use_vibration", false);
        // Defaults to -1 amplitude and 50 milliseconds when the keys are absent; the pattern
        // vibration settings further down use the same defaults.
        this.keypadVibrationAmplitude = this.bundle.getInt("mTK_keypad_vibration_amplitude", -1);
        this.keypadVibrationMillis = this.bundle.getInt("mTK_keypad_vibration_milliseconds", 50);

        this.useAnimationWaterEffect = this.bundle.getBoolean("mTK_use_animation_water_effect", false);

        this.keypadMaxWidthPortrait = this.bundle.getInt("mTK_keypad_max_width_pixel_portrait", 0);
        this.keypadMaxWidthLandscape = this.bundle.getInt("mTK_keypad_max_width_pixel_landscape", 0);
        this.keypadMaxWidthPortraitAlignment = this.bundle.getInt("mTK_keypad_max_width_pixel_portrait_alignment", 0);
        this.keypadMaxWidthLandscapeAlignment = this.bundle.getInt("mTK_keypad_max_width_pixel_landscape_alignment", 0);

        // new type keyboard mode
        if(this.newTypeKeyboard == 2)
        {
            // Re-reads the type with 4 as the fallback, so a caller-supplied value still wins.
            // Without the key the type goes from 5 to 4, and the numpad is forced random whatever
            // mTK_random_numpad said.
            this.keypadType = this.bundle.getInt("mTK_keypadType", 4);
            this.randomNumpad = true;
        }

        this.useLegacyEffectLayout = this.bundle.getBoolean("mTK_use_legacy_effect_layout", false);

        // Reads the same key as plainVisibleLength, so both start equal; later writes to one do
        // not change the other.
        this.visibleLengthAlt = this.bundle.getInt("mTK_input_plain_visible_length", 0);

        this.patternMinLength = this.bundle.getInt("mTK_pattern_min_length", 4);
        // The decode and Color.parseColor arguments for these defaults are evaluated eagerly on
        // every construction, even when the caller supplied the key.
        this.patternDefaultLabel = this.bundle.getString("mTK_pattern_default_label", RecycleUtils.decode(""));
        this.patternWrongLabel = this.bundle.getString("mTK_pattern_wrong_label", StringDecoder.decode(""));
        this.patternDefaultColor = this.bundle.getInt("mTK_pattern_default_color", Color.parseColor(RecycleUtils.decode("")));
        this.patternWrongColor = this.bundle.getInt("mTK_pattern_wrong_color", Color.parseColor(StringDecoder.decode("")));
    
        this.patternClearDelayMillis = this.bundle.getInt("mTK_pattern_clear_delay_millis", 700);
    
        this.patternTitleDefaultColor = this.bundle.getInt("mTK_pattern_title_default_color", Color.parseColor(RecycleUtils.decode("")));
        this.patternTitleWrongColor = this.bundle.getInt("mTK_pattern_title_wrong_color", Color.parseColor(StringDecoder.decode("")));
        this.patternUseLogoAnimation = this.bundle.getBoolean("mTK_pattern_use_logo_animation", true);
    
        this.patternLineColor = this.bundle.getInt("mTK_pattern_line_color", Color.parseColor(RecycleUtils.decode("")));
    
        this.patternUseStealthMode = this.bundle.getBoolean("mTK_pattern_use_stealth_mode", false);
    
        this.patternDotSizeRatio = this.bundle.getFloat("mTK_pattern_dot_size_ratio", 1.0f);
        this.patternLineSizeRatio = this.bundle.getFloat("mTK_pattern_line_size_ratio", 1.0f);
        
        this.patternUseVibration = this.bundle.getBoolean("mTK_pattern_use_vibration", false);
        this.patternVibrationAmplitude = this.bundle.getInt("mTK_pattern_vibration_amplitude", -1);
        this.patternVibrationMillis = this.bundle.getInt("mTK_pattern_vibration_milliseconds", 50);
        
        this.patternUseDarkmode = this.bundle.getBoolean("mTK_pattern_use_darkmode", false);
        
        this.patternHitFactor = this.bundle.getFloat("mTK_pattern_hit_factor", 1.0f);
        
        // Absent key gives null; a stored value that does not implement ITransKeyActionListener
        // makes the cast throw ClassCastException.
        this.patternCallbackListener = (ITransKeyActionListener)data.getSerializable("mTK_pattern_callback_listener");
        
        // A value of 0 or below becomes 1, and any value above 8 becomes 9, as written; for
        // example 0 gives 1 and 12 gives 9.
        if(this.patternMinLength<1){
                this.patternMinLength=1;
        }
        else if(this.patternMinLength>8){
                this.patternMinLength=9;
        }
        
        // Anything outside 30 to 100 is reset to 30, not to the nearer bound: 20 gives 30, 150
        // gives 30, and 100 stays 100.
        if(this.editCharReduceRate>100 || this.editCharReduceRate < 30)
        {
            this.editCharReduceRate = 30;
        }
        
        // Keeps the clear delay within 0 to 2000 ms; 2500 gives 2000 and -5 gives 0.
        if(this.patternClearDelayMillis > 2000)
        {
        	this.patternClearDelayMillis = 2000;
        }
        else if(this.patternClearDelayMillis < 0)
        {
        	this.patternClearDelayMillis = 0;
        }
        
        // Zero or negative maximum lengths fall back to 16, the same value used when the key is
        // absent.
        if(this.maxLength <= 0 )
        {
        	this.maxLength = 16;
        }
        
        // Negative minimums become 0; the minimum is not compared against maxLength here.
        if( this.minLength < 0 )
        {
        	this.minLength = 0;
        }
        
        // Only input types 0 to 4 are kept; for example 7 becomes 0.
        if(this.inputType != 0 && this.inputType != 1 && this.inputType != 2 && this.inputType != 3 && this.inputType != 4)
        {
        	this.inputType = 0;
        }
        
        if(this.label == null)
        {
        	this.label  = "";
        }

        // Any value other than 1 collapses to 0, so 2 becomes 0 and toggleMode is always 0 or 1
        // afterwards.
        if(this.toggleMode != 1)
        {
        	this.toggleMode = 0;
        }

        // When no hint is supplied, a fixed Korean notice string is used, so hint is never null
        // after construction.
        if(this.hint==null)
        {
        	this.hint = "보안입력필드입니다.";
        }


        if(this.editCharReduceRate >100 || this.editCharReduceRate < 30)
        {
            this.editCharReduceRate = 30;
        }
        // Limits the dot size ratio to the range 0.3 to 2.5; 3.0 gives 2.5 and 0.1 gives 0.3.
        if(this.patternDotSizeRatio > 2.5f)
        {
            this.patternDotSizeRatio  = 2.5f;
        }
        else if(this.patternDotSizeRatio < 0.3f)
        {
            this.patternDotSizeRatio  = 0.3f;
        }
        // Same 0.3 to 2.5 limits for the line size ratio, for example 0.2 gives 0.3.
        if(this.patternLineSizeRatio > 2.5f)
        {
            this.patternLineSizeRatio  = 2.5f;
        }
        else if(this.patternLineSizeRatio < 0.3f)
        {
            this.patternLineSizeRatio  = 0.3f;
        }
	}
	
	/**
	 * 사용한 key 버퍼의 내용을 덮어쓰고 카운터를 초기화한다.
	 */
	public void resetKeyBuffer()
	{
		// A null buffer is skipped, and the counter is still reset.
		if(keyBuffer != null)
		{
			// Fills every byte with 1 so the entered key bytes no longer stay in memory; the array
			// keeps its length and stays assigned to keyBuffer.
			Arrays.fill((byte[])this.keyBuffer, (byte) 1);
		}
		// Reset after the fill and also when there is no buffer.
		resetCounter = 0;
	}

	/**
	 * Returns the Bundle given to the constructor, or null when the object did not come from that
	 * constructor or was deserialized.
	 */
	public Bundle getBundle()
	{
		return bundle;
	}
}
