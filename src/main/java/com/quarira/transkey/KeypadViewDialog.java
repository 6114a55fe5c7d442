/*
 * Builds an on-screen keypad as a RelativeLayout. setupKeypad copies the per-type code table into
 * keySequence and inserts blank slots, either at SecureRandom positions or at the positions of a
 * previous sequence. It then inflates a layout resource and sizes keys from the screen width in
 * calculateKeyLayout. Only after that does buildKeypad fill the rows with KeyButtonView images
 * resolved by name, because it relies on keyScale, keyGap and columnBounds. Character keys store
 * their touch bounds in keyButtons via layoutKey; onInterceptTouchEvent uses them to highlight the
 * key under the finger, and onClick or a release reports keys to the IKeypadActionListener.
 */
package com.quarira.transkey;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quarira.transkey.util.DebugLogger;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Secure keypad layout: places the shuffled key images and blank slots in rows
 * and tracks the touch bounds of each key.
 */
public class KeypadViewDialog extends RelativeLayout implements View.OnClickListener, View.OnTouchListener {

	/**
	 * Resource names of the row containers: indexes 0 to 3 are the character rows filled by
	 * buildKeypad's main loop, index 4 is the function key row also searched by findKeyByCode.
	 */
	static final String[] rowIds = {
				RecycleUtils.decodeString(""), RecycleUtils.decodeString(""), RecycleUtils.decodeString(""), 
				RecycleUtils.decodeString(""), RecycleUtils.decodeString("")};

	/**
	 * Per keyboard type tables of encoded key characters; setupKeypad appends each entry as a char
	 * to keySequence, and buildKeypad uses the table length as the number of character keys to
	 * place.
	 */
	private static int keyCodesType4[] = 
		{};
	private static int keyCodesType5[] = 
	{};
	private static int keyCodesType6[] = 
	{};
	private static int keyCodesType7[] = 
	{};
	private static int keyCodesType8[] = 
	{};

	private static int keyCodesType9[] = 
		{};
 
	/**
	 * Image names of a blank slot, the first for type 4 and the second for the other types;
	 * loadKeyImage treats a name equal to spaceKey as a blank and uses the same image for the
	 * pressed state.
	 */
	static String spaceKeyType4 = "";
	static String spaceKey = "";

	private final int maxKeysPerRow = 11;

	/*
	 * Indexes into labelPrefixes for building key image names
	 */
	static int idxLower = 0, idxUpper = 1, 	idxDigit = 2,
			idxSymbol = 3, idxDigit4 = 4, idxRow = 5, idxRow4 = 6;
	/**
	 * Name prefixes of key images, indexed by the idx constants above; buildKeypad appends a
	 * number to them, such as a letter offset, a key index or a function key label number.
	 */
	static String[] labelPrefixes = {
			RecycleUtils.decodeString(""),     /* lower */
			RecycleUtils.decodeString(""),     /* upper */			
			RecycleUtils.decodeString(""),             /* number */
			RecycleUtils.decodeString(""),           /* symbol */
			RecycleUtils.decodeString(""),       /* number4 */
			RecycleUtils.decodeString(""),           /* row */
			RecycleUtils.decodeString("") /* row4 key */			
	};

	/**
	 * defaultGap is the gap between keys in unscaled image pixels; calculateKeyLayout multiplies
	 * it by keyScale to get keyGap and the top and left margins.
	 */
	private final int defaultGap = 4, defaultGapAlt = 4;
	private final int defaultRowGap = 4;
	
	private final int defaultRowCount = 10;
	
	/**
	 * Background drawable ids filled by resolveResourceIds before any key is built; type 4 uses
	 * the Type4 pair, other types use pressedResDefault with either normalResDefault or
	 * normalResSmall.
	 */
	private int pressedResType4;
	private int normalResType4;
	private int pressedResDefault;
	private int normalResDefault;
	private int normalResSmall;
	
	/**
	 * Reference screen size for layoutScaleX: portrait divides the layout width by refWidth,
	 * landscape by refHeight, so a 720 pixel wide portrait layout gives 1.5.
	 */
	private final float refWidth = 480.0f;
	private final float refHeight = 800.0f;

	public int keyboardType;
	
	/**
	 * Lengths of the type 5 to type 9 code tables, with index 0 standing for type 5.
	 */
	static int[] keySetSizes = {KeypadViewDialog.keyCodesType5.length, KeypadViewDialog.keyCodesType6.length,
			KeypadViewDialog.keyCodesType7.length, KeypadViewDialog.keyCodesType8.length, KeypadViewDialog.keyCodesType9.length};

	/**
	 * Function key entries as pairs: [j][0] is the number appended to the row image prefix, [j][1]
	 * is the key type given to the KeyButtonView; buildKeypad also takes the two function keys of
	 * row 3 from defaultKeys[0] and defaultKeys[1].
	 */
	static final int[][] defaultKeys = {};
	
	static final int[][] keysType9 = {};

	static final int[][] keysType4 = {};

	/**
	 * Passed in as keyRows; shuffleKeys uses it as the number of blanks to insert for types other
	 * than 5 and 6.
	 */
	int keyRowCount = 4;

	IKeypadActionListener keyListener;
	LayoutInflater inflater;
	Context context;
	Resources resources;
	String packageName;
	/**
	 * Encoded key characters with ' ' marking blank slots; buildKeypad consumes it in order, row
	 * by row, so the position of each blank decides where a slot is left empty.
	 */
	StringBuffer keySequence;
	/**
	 * Character keys keyed by their display character code, as passed to layoutKey; a later key
	 * with the same character replaces the earlier entry, and blank slots from ' ' are never
	 * added.
	 */
	Map<Integer, Object> keyButtons = new HashMap<Integer, Object>();
	View keypadView;

	// counts of keys turned into blanks, grouped by key index range
	private int specialGroupCounts[] = new int[4];
	/**
	 * Copied from TransKeyCtrl.specialChars at the start of buildKeypad; isSpecialChar consults it
	 * only for type 9.
	 */
	private String specialChars = "";

	/**
	 * Scaled size of one character key, taken once from the first key image in layoutKey and then
	 * used for the touch bounds of every key.
	 */
	int keyWidthPx = 0;
	int keyHeightPx = 0;
	
	// right edge of each key column, used to snap key widths to the grid
	Map<Integer, Integer> columnBounds;

	/**
	 * Scaled width of the function key at the start of row 3; layoutKey shifts that row one more
	 * column when it is wider than 1.5 keys.
	 */
	int lastKeyWidth = 0;

	/**
	 * pressedKey is the key under ACTION_DOWN; dragging turns true once the finger is seen over
	 * any other key, so the release is reported here instead of through onClick.
	 */
	protected KeyButtonView pressedKey;
	protected boolean dragging;

	/**
	 * Last touch position in this view's coordinates, compared with the bounds stored by
	 * layoutKey.
	 */
	int touchX = 0, touchY = 0;

	/**
	 * lastKeyCode holds the code of the highlighted key so that moving within one key does not
	 * repaint it; both values go back to 0 on release or click.
	 */
	int lastKeyCode = 0;
	int keyCodeDown = 0;
	/**
	 * Set to false when buildKeypad stops before placing keys; isInputEnabled reports it.
	 */
	private boolean touchEnabled = true;
	
	private boolean useLabelDescriptions;
	/**
	 * Key currently painted as pressed by onInterceptTouchEvent, restored to the normal background
	 * when the finger leaves it or is lifted.
	 */
	private KeyButtonView highlightedKey = null;
	
	/**
	 * Screen measurements from KeypadLayoutInfo, read once in calculateKeyLayout.
	 */
	KeypadLayoutInfo layoutInfo;
	int layoutWidth = 0,  layoutHeight = 0;
	/**
	 * scaleX and densityScale come from layoutInfo; keyScale is the factor from key image pixels
	 * to on-screen pixels computed from maxWidth.
	 */
	float scaleX = 0.0f, densityScale = 1.0f, keyScale = 0.0f;
	private float layoutScaleX = 0.0f;
	private float keypadWidth = 0.0f;
	/**
	 * Added to the top of every key's touch bounds in layoutKey.
	 */
	int extraLeft = 0;
	/**
	 * Bottom margin of row 3, applied by layoutKeyParams and capped at 50 there; layoutKey adds it
	 * to the top only for rows after index 3.
	 */
	int extraBottom;
	int keyMarginTop = 0;
	/**
	 * Horizontal gap between character keys after scaling; also the left margin of each key after
	 * the first in a row.
	 */
	int keyGap = 0;
	/**
	 * leftEdgeMargin pads both ends of a row; leftMarginOther and leftMarginType4 are the left
	 * margins of later function keys and of type 4 keys.
	 */
	int leftMarginOther = 0, leftEdgeMargin = 0, leftMarginType4 = 0;
	int keyCount = 0;
	boolean isNumeric = false;
	/**
	 * When true, the cancel key gets no pressed image in its state list.
	 */
	boolean cancelNoPressed;
	/**
	 * keySpacing is added to the top margin of every row and to each row's touch top;
	 * firstRowTopOffset is added to row 0's top margin and to the touch top of all rows.
	 */
	private int keySpacing;
	private int firstRowTopOffset;

	private boolean altLayoutFlag;
	/**
	 * Negative key types mark function keys; setKeyBackground and applyKeyStateDrawable skip them,
	 * and loadKeyImage gives them a normal and pressed state list instead. Non-negative types are
	 * key indexes.
	 */
	public static final int KEY_SHIFT = -8;
	boolean isShifted;
	int labelStyle;
	int maxWidth;
	/**
	 * When true, the function row is built from a fixed label map rather than defaultKeys.
	 */
	private boolean isFixedLayout;

	private static final String emptyLabelA = "";
	
	private static final String emptyLabelB = "";
	
	/**
	 * Function key types; KEY_BLANK is also given to blank slots and to type 9 characters found in
	 * specialChars, which makes them inert in onInterceptTouchEvent.
	 */
	public static final int KEY_SPECIAL_START = -7;
	public static final int KEY_SPECIAL_MID = -4;
	public static final int KEY_SPECIAL_END = -10;
	public static final int KEY_CANCEL = -2;
	public static final int KEY_BACKSPACE = -6;
	public static final int KEY_BLANK = -9;
	public static final int KEY_CLEAR = -3;
	public static final int KEY_DONE = -1;

	public static final int KEY_NEXT = -5;

	/**
	 * isSilent turns off click sounds on every key; touchMode 1 leaves pressed-state painting to
	 * state-list drawables and the framework, any other value makes onInterceptTouchEvent track
	 * and paint the key under the finger.
	 */
	boolean isSilent;
	int touchMode;

	/**
	 * Stores the layout options and builds the keypad at once; a null buffer makes setupKeypad
	 * place the blanks at random.
	 */
	public KeypadViewDialog(Context context, int keyboardType, int keyRows, int keysPerRow, boolean numeric, int extraBottom,
			int keySpacing, int firstRowTopOffset, boolean cancelNoPressed, int maxWidth, boolean isSilent, int touchMode,
			boolean useLabelDescriptions, boolean altLayoutFlag, boolean isShifted, int labelStyle, boolean isFixedLayout) {
		super(context);
		this.extraBottom = extraBottom;
		this.cancelNoPressed = cancelNoPressed;
		this.keySpacing = keySpacing;
		this.firstRowTopOffset = firstRowTopOffset;
		this.useLabelDescriptions = useLabelDescriptions;
		this.altLayoutFlag = altLayoutFlag;
		this.labelStyle = labelStyle;
		this.isShifted = isShifted;
		this.maxWidth = maxWidth;
		this.isFixedLayout = isFixedLayout;
		setupKeypad(keyboardType, keyRows, null, keysPerRow, numeric, isSilent, touchMode);
	}

	/**
	 * Leaves extraBottom, cancelNoPressed, isShifted and isFixedLayout at their defaults of 0 and
	 * false.
	 */
	public KeypadViewDialog(Context context, int keyboardType, int keyRows, int keysPerRow, boolean numeric, int maxWidth,
			boolean isSilent, int touchMode, int keySpacing, int firstRowTopOffset,
			boolean useLabelDescriptions, boolean altLayoutFlag, int labelStyle) {
		super(context);
		this.maxWidth = maxWidth;
		this.keySpacing = keySpacing;
		this.firstRowTopOffset = firstRowTopOffset;
		this.useLabelDescriptions = useLabelDescriptions;
		this.altLayoutFlag = altLayoutFlag;
		this.labelStyle = labelStyle;
		setupKeypad(keyboardType, keyRows, null, keysPerRow, numeric, isSilent, touchMode);
	}

	/**
	 * @param buffer a previous key sequence whose blank positions are reproduced
	 */
	public KeypadViewDialog(Context context, int keyboardType, int keyRows, StringBuffer buffer, int keysPerRow, 
			boolean numeric, int extraBottom, int keySpacing, boolean cancelNoPressed, int maxWidth, boolean isSilent,
			int touchMode, boolean isFixedLayout) {
		super(context);
		this.extraBottom = extraBottom;
		this.cancelNoPressed = cancelNoPressed;
		this.keySpacing = keySpacing;
		this.maxWidth = maxWidth;
		this.isFixedLayout = isFixedLayout;
		// The given buffer supplies the blank positions through copySpaces instead of a new random
		// layout.
		setupKeypad(keyboardType, keyRows, buffer, keysPerRow, numeric, isSilent, touchMode);
	}

	/**
	 * Like the constructor above but without extraBottom, keySpacing or cancelNoPressed, which
	 * stay 0 and false.
	 */
	public KeypadViewDialog(Context context, int keyboardType, int keyRows, StringBuffer buffer, int keysPerRow, boolean numeric, int maxWidth, 
			boolean isSilent, int touchMode, boolean isFixedLayout) {
		super(context);

		this.maxWidth = maxWidth;
		this.isFixedLayout = isFixedLayout;
		setupKeypad(keyboardType, keyRows, buffer, keysPerRow, numeric, isSilent, touchMode);
	}

	/**
	 * Runs in a fixed order: build the sequence, place blanks, inflate the layout, compute sizes,
	 * then create keys. buildKeypad reads keySequence and the sizes, so neither step can move
	 * after it.
	 */
	private void setupKeypad(int keyboardType, int keyRows, StringBuffer buffer, int keysPerRow, boolean numeric, boolean isSilent, int touchMode) {

		this.keyboardType = keyboardType;
		this.keyRowCount = keyRows;
		// 50 is only the starting capacity; the sequence grows as entries and blanks are added.
		keySequence = new StringBuffer(50);

		this.keyCount = keysPerRow;
		this.isNumeric = numeric;
		this.isSilent = isSilent;
		this.touchMode = touchMode;
		// Types 4 to 9 copy their table as chars; any other type adds nothing, leaving no
		// character keys to place.
		switch (keyboardType) {

		case 4: {
			for (int i = 0; i < keyCodesType4.length; i++) {
				keySequence.append((char)keyCodesType4[i]);
			}
			break;
		}

		case 5: {
			for (int i = 0; i < keyCodesType5.length; i++) {
				keySequence.append((char)keyCodesType5[i]);
			}
			break;
		}
		case 6: {
			for (int i = 0; i < keyCodesType6.length; i++) {
				keySequence.append((char)keyCodesType6[i]);
			}
			break;
		}
		case 7: {
			for (int i = 0; i < keyCodesType7.length; i++) {
				keySequence.append((char)keyCodesType7[i]);
			}
			break;
		}
		case 8: {
			for (int i = 0; i < keyCodesType8.length; i++) {
				keySequence.append((char)keyCodesType8[i]);
			}
			break;
		}
		case 9: {
			for (int i = 0; i < keyCodesType9.length; i++) {
				keySequence.append((char)keyCodesType9[i]);
			}
			break;
		}
		default:
			break;
		}

		// Context and resources are taken from the view itself after super(context), and the
		// package name is used for every resource lookup by name.
		this.context = this.getContext();
		resources = this.getResources();
		packageName = context.getPackageName();

		/* Shuffle the blank slots, or reuse the positions of the given buffer */
		if (buffer == null)
		{
			shuffleKeys();
		}
		else
		{
			// Reproduces the blank positions of the earlier sequence, so a rebuilt keypad keeps
			// the same gaps.
			copySpaces(buffer, keySequence);
		}

		this.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		// Resolves the keypad layout by name, inflates it and adds it as the only child; the row
		// containers are later found inside it with findViewById.
		int keypadResId = resources.getIdentifier(RecycleUtils.decodeString(""), RecycleUtils.decodeString(""), packageName);
		inflater = (LayoutInflater)context.getSystemService(RecycleUtils.decodeString(""));
		keypadView = inflater.inflate(keypadResId, null);

		this.addView(keypadView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		// Must precede buildKeypad: key widths there use keyScale and snapToStep uses
		// columnBounds, both set here.
		calculateKeyLayout();
		
		buildKeypad();

		// onTouch returns false, so registering it does not consume any touch.
		this.setOnTouchListener(this);

	}

	/**
	 * Builds the input keys and the function keys of the keypad.
	 */
	protected void buildKeypad() {
		
		// Unless KeypadView.initState is 2, a message is shown and no keys are created;
		// touchEnabled becomes false so isInputEnabled reports it.
		if (KeypadView.initState != 2) {
			Toast.makeText(context, RecycleUtils.decodeString(""), Toast.LENGTH_LONG).show();
			touchEnabled = false;
			return;
		}
		
		specialChars = TransKeyCtrl.specialChars;
		
		int[][] keyXLabels;
		// LinkedHashMap keeps the put order, so the function row follows it: each entry pairs an
		// image label number with a key type, read later as [j][0] and [j][1].
		if (this.isFixedLayout) {
			LinkedHashMap<Integer, Integer> labels = new LinkedHashMap<Integer, Integer>();
			labels.put(1, KEY_BACKSPACE);
			labels.put(0, KEY_SHIFT);
			labels.put(2, KEY_CANCEL);
			labels.put(3, KEY_DONE);
			labels.put(4, KEY_SPECIAL_MID);
			labels.put(9, KEY_SPECIAL_END);
			labels.put(5, KEY_NEXT);
			keyXLabels = Utils.convertMapToArray(labels);
		} else {
			keyXLabels = defaultKeys;
		}

		int rowLength;
		
		// Type 4 always uses keysType4 and rows of four slots; every other type uses rows of
		// eleven.
		if (keyboardType == 4) {
			keyXLabels = keysType4;
			resources.getIdentifier(spaceKeyType4, RecycleUtils.decodeString(""), packageName);
			rowLength = 4;
		} else {
			// The type 9 fixed map differs from the other fixed map only in placing KEY_CLEAR
			// where the other has KEY_CANCEL.
			if (keyboardType == 9) {
				if (this.isFixedLayout) {
					LinkedHashMap<Integer, Integer> labels = new LinkedHashMap<Integer, Integer>();
					labels.put(1, KEY_BACKSPACE);
					labels.put(0, KEY_SHIFT);
					labels.put(2, KEY_CLEAR);
					labels.put(3, KEY_DONE);
					labels.put(4, KEY_SPECIAL_MID);
					labels.put(9, KEY_SPECIAL_END);
					labels.put(5, KEY_NEXT);
					keyXLabels = Utils.convertMapToArray(labels);
				} else {
					keyXLabels = keysType9;
				}
			}

			resources.getIdentifier(spaceKey, RecycleUtils.decodeString(""), packageName);
			rowLength = 11;
		}

		// len2 is the number of character keys; keyCounter2 stops at it even if keySequence holds
		// more entries.
		int len2;
		switch (keyboardType) {

		case 4: {
			len2 = keyCodesType4.length;
			break;
		}
		case 5: {
			len2 = keyCodesType5.length;
			break;
		}
		case 6: {
			len2 = keyCodesType6.length;
			break;
		}
		case 7: {
			len2 = keyCodesType7.length;
			break;
		}
		case 8: {
			len2 = keyCodesType8.length;
			break;
		}
		case 9: {
			len2 = keyCodesType9.length;
			break;
		}
		default:
			len2 = 0;
			break;
		}

		// Background ids must be known before loadKeyImage calls setKeyBackground or
		// applyKeyStateDrawable.
		resolveResourceIds();

		// keyCounter walks keySequence including blanks; keyCounter2 counts only character keys
		// and becomes each key's type; functionKeyCount counts function keys put in row 3, so the
		// function row loop starts that far into keyXLabels.
		String keyImageName = null;
		int functionKeyCount = 0;
		int keyCounter = 0;
		int keyCounter2 = 0;

		// Four character rows, of which type 4 uses only the first three.
		for (int i = 0; i < 4; i++) {

			if (keyboardType == 4) {
				if (i == 3) {
					break;
				}
			}

			LinearLayout linearLayout = (LinearLayout) findViewById(
					resources.getIdentifier(rowIds[i], RecycleUtils.decodeString(""), packageName));

			// A row ends early once the sequence or the character count runs out.
			for (int len = 0; len < rowLength; len++) 
			{
				// first parameter: function key layout, second: character key layout
				LinearLayout.LayoutParams keyImageLayoutparam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				LinearLayout.LayoutParams textViewLayoutparam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

				// Sets the margins of both parameter objects; keyImageLayoutparam is used for
				// function keys, textViewLayoutparam for characters and blanks.
				layoutKeyParams(keyImageLayoutparam, textViewLayoutparam, len, i);

				// In row 3, slot 0 adds a function key before the character of the same slot, and
				// slot 8 adds a second function key and ends the row, so row 3 holds eight
				// sequence entries between two function keys.
				if (i == 3) {
					if (len == 0) {
						// Types 6 and 8 pick the image of this key by the shift state; other types
						// use one fixed image.
						if (keyboardType != 6 && keyboardType != 8) {
							keyImageName 
							= (new StringBuilder()).insert(0, labelPrefixes[idxRow]).append(RecycleUtils.decodeString("")).toString();
						} else if (this.isShifted) {
							keyImageName 
							= (new StringBuilder()).insert(0, labelPrefixes[idxRow]).append(RecycleUtils.decodeString("")).toString();
						} else {
							keyImageName 
							= (new StringBuilder()).insert(0, labelPrefixes[idxRow]).append(RecycleUtils.decodeString("")).toString();
						}

						KeyButtonView aTextView = new KeyButtonView(context, defaultKeys[0][1]);

						Rect imageSize = loadKeyImage(aTextView, keyImageName,
								(new StringBuilder()).insert(0, keyImageName).append(RecycleUtils.decodeString("")).toString());
						aTextView.setOnClickListener(this);
						// The function key width is snapped to a column edge so that the following
						// keys line up with the columns of the rows above.
						keyImageLayoutparam.width = snapToStep(Math.round(imageSize.right * keyScale));
						keyImageLayoutparam.height = Math.round(imageSize.bottom * keyScale);
						
						aTextView.setLayoutParams(keyImageLayoutparam);
						aTextView.setFocusable(false);

						if (keyboardType != 6 && keyboardType != 8) {
							aTextView.setContentDescription(RecycleUtils.decodeString(""));
						} else {
							aTextView.setContentDescription(RecycleUtils.decodeString(""));
						}

						linearLayout.addView(aTextView);
						if ( isSilent ) {
							aTextView.setSoundEffectsEnabled(false);
						}
						functionKeyCount += 1;

						// Saved for layoutKey, which moves row 3 touch bounds one more column when
						// this key is wide.
						lastKeyWidth = Math.round((imageSize.right - imageSize.left) * keyScale);
					}

					if (len == 8) {
						keyImageName 
						= (new StringBuilder()).insert(0, labelPrefixes[idxRow]).append(defaultKeys[1][0]).toString();
						KeyButtonView aTextView = new KeyButtonView(context, defaultKeys[1][1]);

						Rect imageSize = loadKeyImage(aTextView, keyImageName,
								(new StringBuilder()).insert(0, keyImageName).append(RecycleUtils.decodeString("")).toString());
						aTextView.setOnClickListener(this);

						keyImageLayoutparam.width = snapToStep(Math.round(imageSize.right * keyScale));
						keyImageLayoutparam.height = Math.round(imageSize.bottom * keyScale);
						aTextView.setLayoutParams(keyImageLayoutparam);
						aTextView.setFocusable(false);
						if ( useLabelDescriptions ) { 
							aTextView.setContentDescription(RecycleUtils.decodeString(""));
						}
						else
							aTextView.setContentDescription(RecycleUtils.decodeString(""));

						linearLayout.addView(aTextView);
						if ( isSilent ) {
							aTextView.setSoundEffectsEnabled(false);
						}
						functionKeyCount += 1;

						break;
					}
				}

				// if all character is used, then stop.
				if (keyCounter >= keySequence.length())
					break;

				// keyCounter advances for blanks too, so a blank takes a sequence slot but not a
				// key index.
				char encodedKey = keySequence.charAt(keyCounter++);

				// a space is a blank slot
				if ( encodedKey == ' ') {
					// Blank slots get KEY_BLANK, a touch listener but no click listener, and are
					// not passed to layoutKey, so findKeyAt never returns them.
					KeyButtonView aTextView = new KeyButtonView(context, KEY_BLANK);
					if (keyboardType == 4) {
						keyImageName = spaceKeyType4;
					} else {
						keyImageName = spaceKey;
					}

					Rect imageSize = loadKeyImage(aTextView, keyImageName, keyImageName);

					aTextView.setOnTouchListener(this);

					textViewLayoutparam.width = snapToStep(Math.round(imageSize.right * keyScale));
					textViewLayoutparam.height = Math.round(imageSize.bottom * keyScale);

					aTextView.setLayoutParams(textViewLayoutparam);

					if (useLabelDescriptions) {
						aTextView.setContentDescription("");
					}
					else
						aTextView.setContentDescription("");

					linearLayout.addView(aTextView);

				} else {
					// Once len2 character keys are placed, any remaining sequence entries in this
					// row are dropped.
					if (len2 <= keyCounter2)
						break;
					
					// The encoded entry is turned into the displayed character by
					// TransKeyCipher.DEC_WORD; the image name depends on that character's class.
					char c = (char) TransKeyCipher.DEC_WORD(encodedKey);
					if (Character.isLowerCase(c)) { // a ~ z
						// Letters use their offset in the alphabet, so 'c' gives 2 and 'C' gives 2
						// under the upper prefix.
						keyImageName = (new StringBuilder()).insert(0, labelPrefixes[idxLower]).append(c - 97).toString();
					} else if (Character.isUpperCase(c)) { // A ~ Z
						keyImageName = (new StringBuilder()).insert(0, labelPrefixes[idxUpper]).append(c - 65).toString();
					} // 0 ~ 9 
					else if (Character.isDigit(c)) {		
						// Digit images are named by the key index, not the digit value: the third
						// key placed uses number 2 whatever digit it shows.
						if (keyboardType == 4)
							keyImageName = (new StringBuilder()).insert(0, labelPrefixes[idxDigit4]).append(keyCounter2).toString();
						else
							keyImageName = (new StringBuilder()).insert(0, labelPrefixes[idxDigit]).append(keyCounter2).toString();
					}
					else if (!Character.isSpace(c)) {
						// Other characters: indexes 10 to 20 use the digit prefix with the index,
						// indexes from 21 use the symbol prefix with the index minus 11, so 25
						// gives 14, and indexes below 10 use the symbol prefix with the index
						// itself.
						if (keyCounter2 >= 10 && keyCounter2 < 21){							
							keyImageName = (new StringBuilder()).insert(0, labelPrefixes[idxDigit]).append(keyCounter2).toString();
						} else {
							int rowNumber;
							if (keyCounter2 >= 21) rowNumber = keyCounter2 - 11;
							else rowNumber  = keyCounter2;

							keyImageName = (new StringBuilder()).insert(0, labelPrefixes[idxSymbol]).append(rowNumber).toString();
						}
					}

					// The key type starts as the key index; setKeyBackground and
					// applyKeyStateDrawable later choose the small background for indexes below 10
					// outside type 9.
					KeyButtonView aTextView = new KeyButtonView(context, keyCounter2);

					if (useLabelDescriptions) {
						aTextView.setContentDescription(getKeyDescription(String.valueOf(c)));
					}
					else
						aTextView.setContentDescription(RecycleUtils.decodeString(""));

					// Ordinary keys get touch and click listeners; a character found in
					// specialChars for type 9 instead shows the blank image, gets no listeners and
					// is counted.
					if ( !isSpecialChar(c) ) {
						aTextView.setClickable(true);
						aTextView.setOnTouchListener(this);
						aTextView.setOnClickListener(this);
					} else {
						// characters of the special set are shown as blanks
						keyImageName = spaceKey;

						// The groups cover key indexes 0 to 8, 9 to 18, 19 to 27 and 28 to 31; the
						// type is set to KEY_BLANK afterwards, so the count uses the original
						// index.
						if (aTextView.type <= 8) {
							specialGroupCounts[0]++;
						} else if (aTextView.type <= 18) {
							specialGroupCounts[1]++;
						} else if (aTextView.type <= 27) {
							specialGroupCounts[2]++;
						} else if (aTextView.type <= 31) {
							specialGroupCounts[3]++;
						}
						aTextView.type = KEY_BLANK;
					}					

					Rect imageSize 
					= loadKeyImage(aTextView, keyImageName,
							(new StringBuilder()).insert(0, keyImageName).append(RecycleUtils.decodeString("")).toString());

					// Character key widths are not snapped, unlike function keys and blanks.
					textViewLayoutparam.width = Math.round(imageSize.right * keyScale);
					textViewLayoutparam.height = Math.round(imageSize.bottom * keyScale);

					aTextView.setLayoutParams(textViewLayoutparam);
					aTextView.setFocusable(false);

					linearLayout.addView(aTextView);
					keyCounter2 += 1;

					// Records the touch bounds under the displayed character; blanked special
					// characters are recorded too, with type KEY_BLANK.
					layoutKey(aTextView, c, keyImageName, i, len);

					if (isSilent) {
						aTextView.setSoundEffectsEnabled(false);
					}
				}
			}
		}

		// The function row container is the fifth row name.
		int baseLinearLayoutIdx = resources.getIdentifier(rowIds[4], RecycleUtils.decodeString(""), packageName);
		LinearLayout aLinearLayout = (LinearLayout) findViewById(baseLinearLayoutIdx);

		// function key row, continuing after the function keys already placed in row 3
		for (int j = functionKeyCount, i = 0; j < keyXLabels.length; j++ ) {

				// An entry whose type is KEY_SPECIAL_END is not placed; the next entry is placed
				// in its stead.
				if (keyXLabels[j][1] == KEY_SPECIAL_END) {
					j++;
				}

				LinearLayout.LayoutParams textViewLayoutparam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

				// Function keys get the same top and bottom margin; i counts keys placed in this
				// row so only the first gets leftEdgeMargin.
				textViewLayoutparam.topMargin = keyMarginTop;
				textViewLayoutparam.bottomMargin = keyMarginTop;

				if (i==0) {				
					i++;
					textViewLayoutparam.leftMargin = leftEdgeMargin;
					textViewLayoutparam.rightMargin = 0;

				}else{

					if (keyboardType == 4) {
						textViewLayoutparam.leftMargin = leftMarginType4;
						textViewLayoutparam.rightMargin = 0;
					} else {
						textViewLayoutparam.leftMargin = leftMarginOther;
						textViewLayoutparam.rightMargin = 0;						
					}
					i++;
				}	

				// The image name is the row prefix plus the label number from keyXLabels, with a
				// separate prefix for type 4.
				if (keyboardType == 4) {
					keyImageName = (new StringBuilder()).insert(0, labelPrefixes[idxRow4]).append(keyXLabels[j][0]).toString();
				}
				else
					keyImageName = (new StringBuilder()).insert(0, labelPrefixes[idxRow]).append(keyXLabels[j][0]).toString();	                

				KeyButtonView aTextView = new KeyButtonView(context, keyXLabels[j][1]);

				// use the label style variant of the image if it exists
				String styledImageName;
				// Only the listed image names have label-style variants; labelStyle 1 to 14 append
				// a suffix, any other value keeps the plain name.
				if (keyImageName.equals(RecycleUtils.decodeString("")) ||	
					keyImageName.equals(RecycleUtils.decodeString("")) || 
					keyImageName.equals(RecycleUtils.decodeString("")) ||	
					keyImageName.equals(RecycleUtils.decodeString("")) || 
					keyImageName.equals(RecycleUtils.decodeString("")) || 
					keyImageName.equals(RecycleUtils.decodeString("")) || 
					keyImageName.equals(RecycleUtils.decodeString("")) || 
					keyImageName.equals(RecycleUtils.decodeString("")) || 
					keyImageName.equals(RecycleUtils.decodeString("")) || 
					keyImageName.equals(RecycleUtils.decodeString("")) 
					) {
					switch (labelStyle) {
					case 1:
						styledImageName = (new StringBuilder()).insert(0, keyImageName).append(RecycleUtils.decodeString("")).toString();
						break;
					case 2: 
						styledImageName = (new StringBuilder()).insert(0, keyImageName).append(RecycleUtils.decodeString("")).toString();
						break;
					case 3:
						styledImageName = (new StringBuilder()).insert(0, keyImageName).append(RecycleUtils.decodeString("")).toString();
						break;
					case 4:
						styledImageName = (new StringBuilder()).insert(0, keyImageName).append(RecycleUtils.decodeString("")).toString();
						break;
					case 5:
						styledImageName = (new StringBuilder()).insert(0, keyImageName).append(RecycleUtils.decodeString("")).toString();
						break;					
					case 6:
						styledImageName = (new StringBuilder()).insert(0, keyImageName).append(RecycleUtils.decodeString("")).toString();
						break;
					case 7:
						styledImageName = (new StringBuilder()).insert(0, keyImageName).append(RecycleUtils.decodeString("")).toString();
						break;
					case 8:
						styledImageName = (new StringBuilder()).insert(0, keyImageName).append(RecycleUtils.decodeString("")).toString();
						break;
					case 9:
						styledImageName = (new StringBuilder()).insert(0, keyImageName).append(RecycleUtils.decodeString("")).toString();
						break;
					case 10:
						styledImageName = (new StringBuilder()).insert(0, keyImageName).append(RecycleUtils.decodeString("")).toString();
						break;
					case 11:
						styledImageName = (new StringBuilder()).insert(0, keyImageName).append(RecycleUtils.decodeString("")).toString();
						break;
					case 12:
						styledImageName = (new StringBuilder()).insert(0, keyImageName).append(RecycleUtils.decodeString("")).toString();
						break;
					case 13:
						styledImageName = (new StringBuilder()).insert(0, keyImageName).append(RecycleUtils.decodeString("")).toString();
						break;
					case 14:
						styledImageName = (new StringBuilder()).insert(0, keyImageName).append(RecycleUtils.decodeString("")).toString();
						break;
					default:
						styledImageName = keyImageName;
						break;
					}
				} else {
					styledImageName = keyImageName;
				}
				
				// The styled name is used only if such a drawable exists, since getIdentifier
				// returns 0 for an unknown name; otherwise the plain image stays.
				if (resources.getIdentifier(styledImageName, RecycleUtils.decodeString(""), packageName) != 0)
					keyImageName = styledImageName;

				Rect imageSize = loadKeyImage(aTextView, keyImageName,
						(new StringBuilder()).insert(0, keyImageName).append(RecycleUtils.decodeString("")).toString());
				aTextView.setOnClickListener(this);

				// The last key of the row gets leftEdgeMargin on its right so both ends are padded
				// alike.
				if ( j == keyXLabels.length - 1 ) {
					//last right edge
					textViewLayoutparam.rightMargin = leftEdgeMargin;
				}

				textViewLayoutparam.width = snapToStep(Math.round(imageSize.right * keyScale));
				textViewLayoutparam.height = Math.round(imageSize.bottom * keyScale);
				aTextView.setLayoutParams(textViewLayoutparam);
				aTextView.setFocusable(false);

				// Accessibility text is chosen by key type for done, cancel, clear, next,
				// special-end and shift keys.
				if (aTextView.type == KEY_DONE ) {					
					aTextView.setContentDescription(RecycleUtils.decodeString(""));
				}else if (aTextView.type == KEY_CANCEL ) {					
					aTextView.setContentDescription(RecycleUtils.decodeString(""));
				}
				else if (aTextView.type == KEY_CLEAR ) {
					aTextView.setContentDescription(RecycleUtils.decodeString(""));
				}
				else if (aTextView.type == KEY_NEXT ) {
					aTextView.setContentDescription(RecycleUtils.decodeString(""));
				}
				else if (aTextView.type == KEY_SPECIAL_END ) {
					aTextView.setContentDescription(RecycleUtils.decodeString(""));
				}
				else if (aTextView.type == KEY_SHIFT ) {
					aTextView.setContentDescription(RecycleUtils.decodeString(""));
				}						


				// With useLabelDescriptions only KEY_SPECIAL_MID gets a further description here;
				// without it, every key type other than the six above gets one shared description.
				if ( useLabelDescriptions ) {
					
					if ( aTextView.type == KEY_SPECIAL_MID ) {
						aTextView.setContentDescription(RecycleUtils.decodeString(""));
					}
					
				}
				else {
					if (aTextView.type != KEY_DONE && aTextView.type != KEY_CANCEL 
							&& aTextView.type != KEY_CLEAR 
							&& aTextView.type != KEY_NEXT && aTextView.type != KEY_SPECIAL_END
							&& aTextView.type != KEY_SHIFT ){
						aTextView.setContentDescription(RecycleUtils.decodeString(""));
					}
				}				

				aLinearLayout.addView(aTextView);

				// Only the shift key can be long-clicked.
				if ( keyXLabels[j][1] == KEY_SHIFT ) {				
					aTextView.setLongClickable(true);				
				}

				if ( isSilent ) {
					aTextView.setSoundEffectsEnabled(false);
				}
			}
	}
	
	/**
	 * Sets margins for slot aLen of row i. Every row gets keyMarginTop plus keySpacing on top, row
	 * 0 also firstRowTopOffset, and only row 3 may get a bottom margin.
	 */
	private void layoutKeyParams(LinearLayout.LayoutParams keyImageLayoutparam, LinearLayout.LayoutParams textViewLayoutparam, int aLen, int i) {

		textViewLayoutparam.topMargin = keyMarginTop + keySpacing;
		textViewLayoutparam.bottomMargin = 0;

		keyImageLayoutparam.topMargin = keyMarginTop + keySpacing;
		keyImageLayoutparam.bottomMargin = 0;
		
		if (i == 0) { // row 1
			textViewLayoutparam.topMargin = textViewLayoutparam.topMargin + firstRowTopOffset;
		}
		
		// At slot 0 a row starts with leftEdgeMargin, except a character in row 3 outside type 4,
		// which follows the row's function key and so gets keyGap.
		if (aLen == 0) {

			keyImageLayoutparam.leftMargin = leftEdgeMargin;
			keyImageLayoutparam.rightMargin = 0;

			if (i == 3 && keyboardType != 4) {
				textViewLayoutparam.leftMargin = keyGap;
				textViewLayoutparam.rightMargin = 0;
			} else {
			textViewLayoutparam.leftMargin = leftEdgeMargin;
			textViewLayoutparam.rightMargin = 0;
			}
		} else {

			if (keyboardType == 4) {
				textViewLayoutparam.leftMargin = leftMarginType4;
				textViewLayoutparam.rightMargin = 0;
				keyImageLayoutparam.leftMargin = leftMarginOther;
				keyImageLayoutparam.rightMargin = 0;
				
			} else {
				textViewLayoutparam.leftMargin = keyGap;
				textViewLayoutparam.rightMargin = 0;
				keyImageLayoutparam.leftMargin = leftMarginOther;
				keyImageLayoutparam.rightMargin = 0;
			}
		}

		// The row 3 bottom margin is applied only when the layout size is known and extraBottom is
		// at least 1; values of 50 or more are cut to 50 and stored back, so 70 becomes 50.
		if (i == 3) {
			DebugLogger.debug("", new StringBuilder().insert(0, RecycleUtils.decodeString("")).append(layoutWidth)
					.append(RecycleUtils.decodeString("")).append(layoutHeight).append(RecycleUtils.decodeString("")).append(extraBottom).toString());
			if (layoutHeight != 0 && layoutWidth != 0) {

				if (this.extraBottom >= 1) {
					if (this.extraBottom >= 50) {
						this.extraBottom = 50;
						DebugLogger.debug("",
								new StringBuilder().insert(0, RecycleUtils.decodeString("")).append(this.extraBottom).toString());
						
						textViewLayoutparam.bottomMargin = this.extraBottom;
						keyImageLayoutparam.bottomMargin = this.extraBottom;
						return;
					}
					DebugLogger.debug("", new StringBuilder().insert(0, RecycleUtils.decodeString("")).append(this.extraBottom).toString());
					
					textViewLayoutparam.bottomMargin = this.extraBottom;
					keyImageLayoutparam.bottomMargin = this.extraBottom;
				}
			}
		}
	}

	/**
	 * Inserts blank slots at random positions of the key sequence
	 */
	private void shuffleKeys() {
		// len is the table length before blanks; spaceCount is the target length, so the loops
		// insert keyRowCount blanks.
		int len = keySequence.length();
		int spaceCount = keyRowCount + len;
		try {

			SecureRandom sr = SecureRandom.getInstance(RecycleUtils.decodeString(""));
			// If SecureRandom has no such algorithm, the exception is thrown before any insert and
			// the sequence keeps no blanks.
			switch (this.keyboardType) {

			// Types 5 and 6 always get five blanks in fixed ranges: 0–10, 11–21, 22–31, 22–32 and
			// 33–40. Each insert shifts the entries after it.
			case 5:
			case 6:
				keySequence.insert(sr.nextInt(11) + 0, ' ');
				keySequence.insert(sr.nextInt(11) + 11, ' ');
				keySequence.insert(sr.nextInt(10) + 22, ' ');
				keySequence.insert(sr.nextInt(11) + 22, ' ');
				keySequence.insert(sr.nextInt(8) + 33, ' ');
				break;
			case 7:
			// len is not updated after the first insert, so with keyRowCount 4 the loop adds three
			// more. With a 40-entry table, bounds is 29, so those three land in positions 11 to
			// 39.
			case 8: {
				// one blank in the first row, the rest after it
				keySequence.insert(sr.nextInt(11) + 0, ' ');

				int bounds = len - 11;
				while (len < spaceCount) {
					keySequence.insert(sr.nextInt(bounds) + 11, ' ');
					int stringLength = keySequence.length();
					if (len < stringLength) {
						len = stringLength;
					}
				}
				break;
			}
			// Each blank goes at a position from 0 up to the current length minus one, so a blank
			// is never appended at the very end.
			default:
				while (len < spaceCount) {
					int position = sr.nextInt(len);
					keySequence.insert(position, ' ');
					int stringLength = keySequence.length();
					if (len < stringLength) {
						len = stringLength;
					}
				}
				break;
			}

		} catch (NoSuchAlgorithmException e) {
			DebugLogger.debug(RecycleUtils.decodeString(""), e.getStackTrace().toString());
		}

		// Type 9 gets a further fixed string after the blanks, past the positions the shuffle
		// could reach.
		if (this.keyboardType == 9) {
			keySequence.append(RecycleUtils.decodeString(""));
		}
	}

	/**
	 * Inserts a blank into aSource at each index where aCopied has one
	 * @param aCopied
	 * @param aSource
	 */
	private void copySpaces(StringBuffer aCopied, StringBuffer aSource) {
		// Blanks are copied in index order, so each lands where it was. For example, aCopied "ab
		// c" and aSource "xyz" give "xy z". An index beyond aSource's length makes
		// StringBuffer.insert throw.
		int length = aCopied.length();
		char ch;
		for( int i=0 ; i<length ; i++ ) {
			ch = aCopied.charAt(i);
			if (ch == ' ') {
				aSource.insert(i, ' ');
			}
		}
	}

	/**
	 * Computes the key scale, gaps and column bounds from the screen size.
	 * @return the layout width
	 */
	protected int calculateKeyLayout() {
		
		// Layout width, height, scale and density come from a fresh KeypadLayoutInfo each call.
		layoutInfo = new KeypadLayoutInfo();
		layoutInfo.init(context);
		layoutInfo.measure();
		
		this.layoutHeight = layoutInfo.getLayoutHeight();
		this.layoutWidth = layoutInfo.getLayoutWidth();
		this.scaleX = layoutInfo.getScale();
		this.densityScale = layoutInfo.getDensity();
		
		int screenwidth = this.layoutWidth;
		
		if (layoutInfo.isPortrait())
			this.layoutScaleX = screenwidth / refWidth;
		else
			this.layoutScaleX = screenwidth / refHeight;

		int springwidth = layoutInfo.springWidth;
		int rowLength = this.keyboardType == 4 ? 4 : 11;
		
		this.keyGap = (int) (this.densityScale * defaultGap / 1.5F);
		// leftEdgeMargin stays 4 pixels and is not scaled.
		this.leftEdgeMargin = 4;		

		// A maxWidth of 0 or wider than the layout falls back to the full layout width.
		if (this.maxWidth == 0 || this.maxWidth > screenwidth) {
			this.maxWidth = screenwidth;		
		}

		this.keyGap = 4;

		// A reference digit image gives the unscaled key width used for the whole keypad.
		String resourceId = keyboardType == 4 ? (new StringBuilder()).insert(0, labelPrefixes[idxDigit4]).append(RecycleUtils.decodeString("")).toString() 
				: (new StringBuilder()).insert(0, labelPrefixes[idxDigit]).append(RecycleUtils.decodeString("")).toString();
		int keyId = resources.getIdentifier(resourceId, RecycleUtils.decodeString(""), packageName);
		Drawable imageSize = resources.getDrawable(keyId);
		int keyWidth = imageSize.getIntrinsicWidth(); //original width
		// Ten density-scaled pixels of margin are kept on each side, plus leftEdgeMargin on each
		// side.
		float margins = densityScale * 10.0F;
		float maxWidthPixels = maxWidth - margins * 2.0F - leftEdgeMargin * 2;
		int gaps = (rowLength - 1) * keyGap;
		// With maxWidth 1080, density 3, an image 40 wide and 11 columns: width 1080−60−8 = 1012,
		// gaps 10×4 = 40, so keyScale = 1012/480 ≈ 2.108.
		keyScale = maxWidthPixels / (keyWidth * rowLength + gaps);

		// Continuing the example, all four margins become round(4×2.108) = 8 and the scaled key
		// width is 84.
		keyGap = keyMarginTop = leftMarginOther = leftMarginType4 = Math.round(defaultGap * keyScale);

		int keyWidthScaled = Math.round(keyWidth * keyScale);

		// Maps column number 1 to rowLength to the right edge of that column; with 84 wide keys
		// and gap 8 the edges are 84, 176, 268 and so on.
		columnBounds = new HashMap<Integer, Integer>();
		for (int i = 0; i < rowLength; i++) {
			columnBounds.put(i + 1, Math.round(keyWidthScaled * (i + 1) + keyGap * i));
		}
			
		// The example gives 84×11 + 8×10 + 8 = 1012, matching the width budget.
		this.keypadWidth = keyWidthScaled * rowLength + keyGap * (rowLength - 1) + leftEdgeMargin * 2;

		// Returns the layout width, not the capped maxWidth.
		return screenwidth;
	}
	
	
	/**
	  * Method, which creates the rounded Drawable
	  */
	 public static Drawable roundedDrawable(Resources pResources, int pId) {
		 
	  // Rounds the corners of a drawable resource with a 12 pixel radius.
	  Bitmap bitmap = BitmapFactory.decodeResource(pResources, pId);
	   
	  Bitmap roundedBitmap = KeypadViewDialog.roundCorners(bitmap, 12f);
	  
	  BitmapDrawable drawable = new BitmapDrawable(pResources, roundedBitmap);
	   
	  // roundCorners draws into a new bitmap, so the decoded source can be recycled once it is
	  // copied.
	  bitmap.recycle();
	  
	  return drawable;
	}

	 
	 /**
	  * Draws an opaque rounded rectangle the size of the bitmap, then draws the bitmap over it
	  * with SRC_IN, which keeps its pixels only inside the rectangle and leaves the corners
	  * transparent.
	  */
	 public static Bitmap roundCorners(Bitmap aBitmap, float pixels){
		 int w = aBitmap.getWidth();
		 int h = aBitmap.getHeight();
		 
		    Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		    Canvas canvas = new Canvas(output);

		    final int color = 0xff424242;
		    final Paint paint =new Paint();
		    final Rect rect = new Rect(0, 0, w, h);
		    final RectF rectF = new RectF(rect);

		    paint.setAntiAlias(true);
		    canvas.drawARGB(0, 0, 0, 0);
		    paint.setColor(color);
		    canvas.drawRoundRect(rectF, pixels, pixels, paint);

		    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		    canvas.drawBitmap(aBitmap, rect, rect, paint);
		    return output;
		  }

	/**
	 * Function keys, with negative types, are skipped, so their state-list backgrounds stay.
	 * Character keys get the pressed or normal id for the keyboard type.
	 */
	private void setKeyBackground(KeyButtonView key, boolean pressed) { 

		if ( key == null ) return;

		if ( key.type < 0 ) {
			return;		
		}

		if ( pressed ) {
			if ( keyboardType == 4 )
				key.setBackgroundResource( pressedResType4);
			else
				key.setBackgroundResource( pressedResDefault);
		}
		else {
			
			if ( keyboardType == 4 ) {
				key.setBackgroundResource( normalResType4);				
			}
			else {
				// Outside type 4, type 9 keys and key indexes of 10 or more get normalResDefault;
				// indexes 0 to 9 on other types get normalResSmall.
				if (keyboardType == 9 || key.type >= 10) {
					key.setBackgroundResource( normalResDefault);
				}
				else {
					key.setBackgroundResource( normalResSmall);
				}
			}
		}
	}

	/**
	 * Snaps a width to the nearer of the two column edges around it, with ties going to the lower
	 * one. With edges 84, 176 and 268, width 200 gives 176, width 250 gives 268 and width 60 gives
	 * 84.
	 */
	private int snapToStep(int width) {
		if (columnBounds == null) return width;
	
        // A width past every edge the loop reaches is returned unchanged, as is any width while
        // columnBounds is null.
        for(int i=1; i<columnBounds.size() ; i++) {
        	if (columnBounds.get(i) == null) continue;
                if(columnBounds.get(i) >= width) {
                	if (i==1) return columnBounds.get(i);
                	else if (columnBounds.get(i)-width < width - columnBounds.get(i-1)) {
                		return columnBounds.get(i);
                	}
                	else return columnBounds.get(i-1);
                }
        }

        return width;
	}
	
	
	/**
	 * Used when touchMode is 1. Gives a character key a state list of its normal and pressed
	 * backgrounds, so the framework's pressed state drives its look, chosen as in
	 * setKeyBackground.
	 */
	private void applyKeyStateDrawable(KeyButtonView key) {
		
		if ( key == null ) return;
		
		if ( key.type < 0 ) {
			return;		
		}
		
		Drawable normal;
		Drawable pressed;
		StateListDrawable states = null;
		int normalRes;
		
		if ( keyboardType == 4 ) {
			
			normal = resources.getDrawable(normalResType4);
			pressed = resources.getDrawable(pressedResType4);
			
			states = new StateListDrawable();
			states.addState(new int[] { -android.R.attr.state_pressed}, normal);
			states.addState(new int[] { android.R.attr.state_pressed}, pressed);
			
			key.setBackgroundDrawable(states);
		}
		else {
			
			if ( keyboardType == 9 || key.type >= 10) {
				normalRes = normalResDefault;
			}
			else {
				normalRes = normalResSmall;
			}
			
			normal = resources.getDrawable(normalRes);
			pressed = resources.getDrawable(pressedResDefault);

			states = new StateListDrawable();
			states.addState(new int[] { -android.R.attr.state_pressed}, normal);
			states.addState(new int[] { android.R.attr.state_pressed}, pressed);
			key.setBackgroundDrawable(states);
		}
	}
	/**
	 * Sets the key image and returns its size, used to place the key
	 * @param resourceName image name of the key
	 * @param keyDescription image name of the pressed state
	 * @return rect with the image size
	 */
	private Rect loadKeyImage(KeyButtonView key, String resourceName, String keyDescription) {
		
		// A blank image uses itself as the pressed image, whatever name the caller passed.
		if ( resourceName.equals(KeypadViewDialog.spaceKey)) {
			keyDescription = resourceName;
		}
		
		try {
			int resId = resources.getIdentifier(resourceName, RecycleUtils.decodeString(""), packageName);
			Drawable imageResource = resources.getDrawable(resId);

			if (imageResource == null) {
				return null;
			}

			// Function keys and blanks show their image as a background state list; character keys
			// get a plain background and show their image as the foreground drawable.
			if ( key.type < 0 || resourceName.equals(KeypadViewDialog.spaceKey) ) {
				StateListDrawable states = new StateListDrawable();
				int keyimageid = resources.getIdentifier(keyDescription, RecycleUtils.decodeString(""), packageName);
				Drawable keyPressedDrawable =  resources.getDrawable(keyimageid);
				
				if (imageResource != null) {
					states.addState(new int[] { -android.R.attr.state_pressed}, imageResource);
				}
				// With cancelNoPressed set, the cancel key keeps its normal image while pressed.
				if ( (!cancelNoPressed || key.type != KEY_CANCEL ) && keyPressedDrawable != null)
					states.addState(new int[] { android.R.attr.state_pressed}, keyPressedDrawable);
				key.setBackgroundDrawable(states);
			} else {
				
				if (touchMode == 1 ) {
					applyKeyStateDrawable(key);
				}
				else {
					setKeyBackground(key, false);
				}
				
				key.setImageDrawable(imageResource);
			}

			return new Rect(0, 0, imageResource.getIntrinsicWidth(), imageResource.getIntrinsicHeight());
		} catch (Exception e) {
			DebugLogger.error("", new StringBuilder().insert(0, RecycleUtils.decodeString("")).append(e.toString()).toString());
			// A missing resource or any other failure is logged and yields an empty rect, so the
			// caller sizes the key to 0 by 0.
			return new Rect(0, 0, 0, 0);
		}
	}

	/**
	 * Looks up the five background ids by name; an unknown name yields id 0.
	 */
	private void resolveResourceIds() {
		normalResSmall = resources.getIdentifier(RecycleUtils.decodeString(""), RecycleUtils.decodeString(""), packageName);
		normalResDefault = resources.getIdentifier(RecycleUtils.decodeString(""), RecycleUtils.decodeString(""), packageName);
		pressedResDefault = resources.getIdentifier(RecycleUtils.decodeString(""), RecycleUtils.decodeString(""), packageName);
		normalResType4 = resources.getIdentifier(RecycleUtils.decodeString(""), RecycleUtils.decodeString(""), packageName);
		pressedResType4 = resources.getIdentifier(RecycleUtils.decodeString(""), RecycleUtils.decodeString(""), packageName);
	}
	
	public int getKeyboardType() {
		return keyboardType;
	}
	
	/**
	 * Tracks the key under the finger, highlights it and reports it on release
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent me) {
		DebugLogger.info("", new StringBuilder().insert(0, RecycleUtils.decodeString("")).append(me).toString());
		
		// In touchMode 1 touches go straight to the children and their click listeners.
		if ( touchMode == 1 ) {
			return super.onInterceptTouchEvent(me);
		}
		
		// Positions are in this view's coordinates and are matched against the bounds layoutKey
		// computed from margins and scaled sizes.
		touchX = (int) me.getX();
		touchY = (int) me.getY();

		KeyButtonView key = findKeyAt(touchX, touchY);
		int action = me.getAction();

		// ACTION_UP reports the key here only after a drag; a plain tap on one key returns false
		// so the child's click reaches onClick and the key is not reported twice.
		if (action != MotionEvent.ACTION_DOWN) {
			if (action == MotionEvent.ACTION_UP) {
				// a plain tap is handled by onClick
				if (key == pressedKey && !dragging) {
					return false;
				}

				touchX = (int) me.getX();
				touchY = (int) me.getY();
				
				// The key under the lift point is reported to the listener, including a blanked
				// special key in keyButtons; lifting outside any key only clears the highlight.
				KeyButtonView releasedKey = findKeyAt(touchX, touchY);
				if (releasedKey != null) {
					keyListener.onKey(releasedKey);
					setKeyBackground(releasedKey, false);
					highlightedKey = null;
				}
				else {
					setKeyBackground(highlightedKey, false);
					highlightedKey = null;
				}

				lastKeyCode = 0;
				keyCodeDown = 0;
				// Returning true intercepts the gesture, so the child under the finger does not
				// also deliver a click.
				return releasedKey != null || super.onInterceptTouchEvent(me); 
			}
			// Actions other than down, move and up go to the default handling without changing the
			// highlight.
			if (action != MotionEvent.ACTION_MOVE) {
				return super.onInterceptTouchEvent(me);
			}
		} else {
			// Each new gesture records its starting key and resets dragging.
			pressedKey = key;
			dragging = false;
		}

		// Moving off the start key, or onto no key, counts as a drag for the rest of the gesture.
		if (pressedKey != key) {
			dragging = true;
		}

		// Blanked keys are not highlighted; the previous highlight is repainted as normal and the
		// event is not intercepted.
		if (key != null && key.type == KEY_BLANK) {
			setKeyBackground(highlightedKey, false);
			return false;
		}

		if (key != null) {
			int keyCode = key.keyCode;
			keyCodeDown = keyCode;
			// A key is repainted only when the finger reaches a key with a different code, which
			// avoids a repaint on every move event.
			if (lastKeyCode != keyCode) {
				lastKeyCode = keyCode;
				setKeyBackground(highlightedKey, false);
				setKeyBackground(key, true);
				highlightedKey = key;
			}
		} else {
			lastKeyCode = 0;
			keyCodeDown = 0;
			setKeyBackground(highlightedKey, false);
			highlightedKey = null;
		}

		return super.onInterceptTouchEvent(me);
	}
	
	/**
	 * Size of a key image
	 * 
	 * @param imageName drawable name of the image
	 * @return rect with the image width and height
	 */
	public Rect getImageSize(String imageName) {

		Rect rect = null;
		Drawable imageResource = null;
		int intrinsicWidth, intrinsicHeigth;
		// The resource id is looked up before the try, but a missing drawable still ends in the
		// catch and yields an empty rect.
		int resId = resources.getIdentifier(imageName, RecycleUtils.decodeString(""), this.getContext().getPackageName());

		try {
			imageResource = resources.getDrawable(resId);

			if (imageResource == null) {
				return null;
			}
			rect = new Rect();

			intrinsicWidth = imageResource.getIntrinsicWidth();
			intrinsicHeigth = imageResource.getIntrinsicHeight();

			rect.left = 0;
			rect.right = intrinsicWidth;
			rect.top = 0;
			rect.bottom = intrinsicHeigth;

			return rect;
		} catch (Exception e) {
			return new Rect(0, 0, 0, 0);
		}
	}
	
	/**
	 * Click Listener
	 */
	@Override
	public void onClick(View view) {
		// Clicks are ignored while no listener is set.
		if ( keyListener == null ) {
			return;
		}
		if ( view instanceof KeyButtonView ) {
			KeyButtonView key = (KeyButtonView) view;
			// Clears any highlight left by onInterceptTouchEvent so the next touch starts from a
			// clean state, then reports the key.
			setKeyBackground(key, false);
			highlightedKey = null;
			lastKeyCode = 0;
			keyCodeDown=0;
			keyListener.onKey( key );
		}		
	}	
	
	/**
	 * Linear scan over keyButtons with inclusive edges; HashMap order is unspecified, so on a
	 * shared edge pixel either key may be returned.
	 */
	public KeyButtonView findKeyAt(int x, int y) {
		for(Map.Entry<Integer, Object> entry : keyButtons.entrySet()) {
			
			KeyButtonView value = (KeyButtonView) entry.getValue();
			if(x < value.left || x > value.right || y < value.top || y > value.bottom) {
				continue;
			}
			else {
				return value;
			}
		}	
		return null;
	}
	
	/**
	 * Returns the first function row key of type KEY_SPECIAL_MID, or null; every child of that row
	 * is cast to KeyButtonView.
	 */
	protected KeyButtonView findKeyByCode() {
		
		int baseLinearLayoutIdx = resources.getIdentifier(rowIds[4], RecycleUtils.decodeString(""), packageName);
		LinearLayout aLinearLayout = (LinearLayout) findViewById(baseLinearLayoutIdx);
		int childs = aLinearLayout.getChildCount();
		KeyButtonView key = null;
		
		for (int i=0; i<childs ; i++) {
			key = (KeyButtonView) aLinearLayout.getChildAt(i);
			if (key.type == KEY_SPECIAL_MID) {
				return key;
			}
		}
		
		return null;		
	}
	
	public void setKeypadActionListener(IKeypadActionListener listener) {
		this.keyListener = listener;		
	}	
	
	/**
	 * Maps a key's displayed character to its accessibility text; a label matching no case is
	 * returned as it is.
	 */
	private String getKeyDescription(String label) {
		if ( label.equals(RecycleUtils.decodeString(""))) {
			return RecycleUtils.decodeString("");	
		}
		else if ( label.equals(RecycleUtils.decodeString(""))) {
			return RecycleUtils.decodeString("");	
		}
		else if ( label.equals(RecycleUtils.decodeString(""))) {
			return RecycleUtils.decodeString("");			
		}
		else if ( label.equals(RecycleUtils.decodeString(""))) {
			return RecycleUtils.decodeString("");	
		}
		else if ( label.equals(RecycleUtils.decodeString(""))) {
			return RecycleUtils.decodeString("");
		}
		else if ( label.equals(RecycleUtils.decodeString(""))) {
			return RecycleUtils.decodeString("");	
		}
		else if ( label.equals(RecycleUtils.decodeString(""))) {
			return RecycleUtils.decodeString("");	
		}
		else if ( label.equals(RecycleUtils.decodeString(""))) {
			return RecycleUtils.decodeString("");			
		}
		else if ( label.equals(RecycleUtils.decodeString(""))) {
			return RecycleUtils.decodeString("");	
		}
		else if ( label.equals(RecycleUtils.decodeString(""))) {
			return RecycleUtils.decodeString("");
		}
		else if ( label.equals(RecycleUtils.decodeString(""))) {
			return RecycleUtils.decodeString("");	
		}
		else if ( label.equals(RecycleUtils.decodeString(""))) {
			return RecycleUtils.decodeString("");	
		}
		else if ( label.equals(RecycleUtils.decodeString(""))) {
			return RecycleUtils.decodeString("");			
		}
		else if ( label.equals(RecycleUtils.decodeString(""))) {
			return RecycleUtils.decodeString("");	
		}
		else if ( label.equals(RecycleUtils.decodeString(""))) {
			return RecycleUtils.decodeString("");
		}
		else if ( label.equals(RecycleUtils.decodeString(""))) {
			return RecycleUtils.decodeString("");	
		}
		else if ( label.equals(RecycleUtils.decodeString(""))) {
			return RecycleUtils.decodeString("");			
		}
		else if ( label.equals(RecycleUtils.decodeString(""))) {
			return RecycleUtils.decodeString("");			
		}
		else if ( label.equals(RecycleUtils.decodeString(""))) {
			return RecycleUtils.decodeString("");	
		}
		else if ( label.equals(RecycleUtils.decodeString(""))) {
			return RecycleUtils.decodeString("");	
		}
		else if ( label.equals(RecycleUtils.decodeString(""))) {
			return RecycleUtils.decodeString("");	
		}
		else if ( label.equals(RecycleUtils.decodeString(""))) {
			return RecycleUtils.decodeString("");	
		}
		else if ( label.equals(RecycleUtils.decodeString(""))) {
			return RecycleUtils.decodeString("");	
		}
		else if ( label.equals(RecycleUtils.decodeString(""))) {
			return RecycleUtils.decodeString("");	
		}
		else if ( label.equals(RecycleUtils.decodeString(""))) {
			return RecycleUtils.decodeString("");	
		}
		else if ( label.equals(RecycleUtils.decodeString(""))) {
			return RecycleUtils.decodeString("");	
		}
		else if ( label.equals(RecycleUtils.decodeString(""))) {
			return RecycleUtils.decodeString("");	
		}
		else if ( label.equals(RecycleUtils.decodeString(""))) {
			return RecycleUtils.decodeString("");	
		}
		else if ( label.equals(RecycleUtils.decodeString(""))) {
			return RecycleUtils.decodeString("");	
		}
		else if ( label.equals(RecycleUtils.decodeString(""))) {
			return RecycleUtils.decodeString("");	
		}
		else if ( label.equals(RecycleUtils.decodeString(""))) {
			return RecycleUtils.decodeString("");	
		}
		else if ( label.equals(RecycleUtils.decodeString(""))) {
			return RecycleUtils.decodeString("");	
		}
		return label.equals(RecycleUtils.decodeString("")) ? RecycleUtils.decodeString("") : label;
	}
	
	/**
	 * Only type 9 keypads have special characters; a null specialChars means none.
	 */
	private Boolean isSpecialChar(char a) {
		if (specialChars == null )
			return false;
		
		if ( keyboardType != 9 )
			return false;
	
		if ( specialChars.contains(Character.toString(a)) ) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Calculate and save the touch bounds of this key.
	 * @param a - character of the key
	 * @param keyImageName - name of the key image
	 * @param keyRowIndex - the row index
	 * @param keyColIndex - the column index in the row
	 */
	public void layoutKey(KeyButtonView keyButton, int a, String keyImageName, int keyRowIndex, int keyColIndex) {
		
		// The size is read from the first key's image only, so every later key's bounds assume
		// that size.
		if ( keyWidthPx == 0 || keyHeightPx == 0) {
			Rect imageSize = getImageSize(keyImageName);
			
			keyWidthPx = imageSize.right - imageSize.left;
			keyHeightPx = imageSize.bottom - imageSize.top;
			
			keyWidthPx = Math.round(keyWidthPx*keyScale);
			keyHeightPx = Math.round(keyHeightPx*keyScale);
		}
		
		// the last row starts after the shift key, which may be wider than one key
		if (keyRowIndex == 3) {
			// In row 3 the first character follows the function key, so columns start at 1, or at
			// 2 when that key is wider than 1.5 keys.
			keyColIndex++;
			if (lastKeyWidth > keyWidthPx*1.5f) {
				keyColIndex++;
			}
		}
		
		// Left edge is leftEdgeMargin plus one key width and one gap per column: with width 84 and
		// gap 8, column 2 starts at 4 + 168 + 16 = 188.
		int l = leftEdgeMargin + keyWidthPx*keyColIndex
				+ (keyboardType == 4 ? leftMarginType4 : keyGap)*keyColIndex;
		// Top edge adds, per row, one key height, one keyMarginTop and one keySpacing, plus an
		// extra keyMarginTop and keySpacing for the first row.
		int t = extraLeft + keyMarginTop + keyHeightPx*keyRowIndex
				+ keyMarginTop*keyRowIndex + keySpacing*(keyRowIndex+1);
		
		// firstRowTopOffset is added to the top of every row, matching the extra margin
		// layoutKeyParams gives row 0, which pushes all later rows down.
		keyButton.setBounds(a, l, (keyRowIndex > 3 ? t + extraBottom : t) + firstRowTopOffset, keyWidthPx, keyHeightPx, keyRowIndex, keyColIndex, keyImageName);
		
		// Entries are keyed by the character code, so a duplicate character overwrites the earlier
		// key's entry.
		Integer key = new Integer(a);
		keyButtons.put(key, keyButton);
	}
	
	public float getLayoutScaleX() {
		return layoutScaleX;
	}
	
	/**
	 * Scaled keypad width
	 * @return
	 */
	public float getKeypadWidth() {
		 return keypadWidth;
	}
	
	/**
	 * Scale applied to the key images
	 * @return
	 */
	public float getDensityScale() {
		// Returns keyScale, the factor applied to key images, not densityScale.
		return keyScale;
	}
	
	public boolean isInputEnabled() {
		return touchEnabled;
	}
	
	/**
	 * Returns false so touches on the keypad and its keys stay unconsumed for the click and
	 * intercept handling.
	 */
	@Override
	public boolean onTouch(View touchView, MotionEvent motionEvent) {
		return  false;
	}
}
