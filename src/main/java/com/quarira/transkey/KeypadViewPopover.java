/*
 * Builds an on-screen keypad as a RelativeLayout: it inflates a row layout, sizes every key from
 * the screen metrics and a reference key image, fills up to four character rows from a key text
 * with blank keys mixed in, then appends a function-key row from a layout table. The constructors
 * only store options and then call initialize, which runs blank insertion or copying, inflation,
 * computeKeyMetrics and setupKeys in that order; setupKeys depends on the scale, margins and
 * column edges that computeKeyMetrics leaves in fields. Each character key is given pixel bounds
 * through layoutKey and stored in keyViews, so that onInterceptTouchEvent can hit-test finger
 * coordinates with findKeyAt, swap key highlights and report a release to the
 * IKeypadActionListener. Function keys and untouched taps report through onClick instead.
 * setupKeys builds nothing and clears the ready flag unless KeypadView.initState equals 2.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quarira.transkey.option.ITransKeyOption;
import com.quarira.transkey.util.DebugLogger;
import com.quarira.transkey.util.Dlog;
import com.quarira.transkey.util.StringDecoder;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Serves as both the click listener and the touch listener of its own keys; onTouch never
 * consumes, so clicks still fire and most touch handling happens in onInterceptTouchEvent.
 */
public class KeypadViewPopover extends RelativeLayout
        implements View.OnClickListener, View.OnTouchListener, ITransKeyOption {
    private static final String EMPTY_A = "";
    private static final String EMPTY_B = "";
    /**
     * Key type codes for non-character keys; character keys use their non-negative placement index
     * as type, so setKeyBackground and setPressedBackground skip every key whose type is below
     * zero. Type -9 marks blank and disabled keys, -10 entries are skipped when the function row
     * is built, and a -8 key is made long-clickable.
     */
    public final static int KEY_NEG_1 = -1;
    public final static int KEY_NEG_2 = -2;
    public final static int KEY_NEG_3 = -3;
    public final static int KEY_NEG_4 = -4;
    public final static int KEY_NEG_5 = -5;
    public final static int KEY_NEG_6 = -6;
    public final static int KEY_NEG_7 = -7;
    public final static int KEY_NEG_8 = -8;
    public final static int KEY_NEG_9 = -9;
    public final static int KEY_NEG_10 = -10;
    /**
     * Selects the character table, the layout table and the column count; type 4 gets its own
     * layout table, 4 columns and three character rows, type 9 gets layoutAlt and is the only type
     * that can disable characters.
     */
    public int keypadType;
    /**
     * Character key code to key view, filled by layoutKey and searched by findKeyAt; a repeated
     * key code replaces the earlier view, and HashMap iteration order decides which of two
     * overlapping keys is found.
     */
    Map<Integer, Object> keyViews = new HashMap<Integer, Object>();
    KeypadLayoutInfo layoutInfo;

    IKeypadActionListener keyListener;

    /**
     * Column count (1-based) to the pixel x of that column's right edge, built by
     * computeKeyMetrics; snapToColumn rounds key widths to these edges so wide keys line up with
     * the columns.
     */
    Map<Integer, Integer> columnOffsets;
    boolean clearAsAlt;
    int labelStyle;
    boolean useAltMapping;
    boolean clearAsSpecial;
    boolean isAltKeyboard;
    private int topOffsetExtra;
    LayoutInflater inflater;
    View layoutView;
    Context context;
    Resources resources;
    String packageName;
    /**
     * Size of one character key, taken from the first key passed to layoutKey and reused for every
     * later key.
     */
    int keyWidth = 0;
    int keyHeight = 0;
    /**
     * Scaled width of the fixed key at the start of row 3; layoutKey uses it to decide how far
     * that row's characters are shifted.
     */
    int lastKeyWidth = 0;

    /**
     * Last touch position seen by onInterceptTouchEvent.
     */
    int touchX = 0;
    int touchY = 0;

    /**
     * Key code of the highlighted key; the highlight is only swapped when the code under the
     * finger differs from this.
     */
    int lastKeyCode = 0;
    int currentKeyCode = 0;

    /**
     * Cleared by setupKeys when the keypad could not be built; exposed through isReady.
     */
    private boolean ready = true;
    private String specialChars = EMPTY_A;

    /**
     * Tallies of characters turned into blank keys, bucketed by their placement index: 0–8, 9–18,
     * 19–27 and 28–31.
     */
    private int[] categoryCounts = new int[4];
    /**
     * Key text for the character rows: table values that setupKeys passes through
     * TransKeyCipher.DEC_WORD, with literal ' ' characters marking blank keys.
     */
    StringBuffer keyText;
    /**
     * Holds the constructor's def argument; insertRandomSpaces uses it as the number of blanks to
     * insert for keypad types other than 5 and 6.
     */
    int rowWidth = 4;
    /**
     * Set from layoutInfo.getLayoutWidth(); used as the reference width for scaling and as the
     * upper bound of rowMaxWidth.
     */
    int verticalOffset = 0;
    /**
     * Set from layoutInfo.getLayoutHeight(); setKeyMargins adds no bottom padding while this is 0.
     */
    int spacingFlag = 0;
    float layoutScale = 0;
    float layoutDensity = 1;
    float keyScale = 0;
    /**
     * Screen width divided by 480 (portrait) or 800 (landscape), forced to 1 when the layout
     * reports more than 6 rows.
     */
    private float densityScale = 0;
    int layoutPaddingX = 0;
    int keyGap = 0;
    int firstColumnMargin = 0;
    int restColumnMargin = 0;
    /**
     * Gaps between keys; computeKeyMetrics sets both to the same scaled margin.
     */
    int keyLeftMargin4 = 0;
    int keyLeftMarginOther = 0;
    int charSet = 0;
    boolean shuffled = false;
    boolean soundDisabled;
    int touchMode;
    private int defaultBackgroundId;
    private int specialBackgroundId;
    private int keyBackgroundId;
    private int pressedBackgroundId;
    private int keyBackgroundIdAlt;
    protected boolean keyPressed;
    int bottomPadding;
    boolean useAltPressed;
    private int topMargin;
    private KeyButtonView pressedKey;
    protected KeyButtonView pressedKeyTemp;
    /**
     * Fixed sizes; defaultCount is the column count for every type but 4, and baseWidth/baseHeight
     * are the reference screen sizes for densityScale.
     */
    private final int defaultCount;
    private final int smallRowCount;
    private final int middleRowCount;
    private final int largeRowCount;
    private final int maxKeyCount;
    private final float baseWidth;
    private final float baseHeight;
    /**
     * Requested keypad width; computeKeyMetrics replaces 0, or a value larger than the layout
     * width, with the layout width.
     */
    int rowMaxWidth;

    /**
     * Character code tables, one per keypad type; initialize copies the chosen table into keyText
     * and setupKeys stops placing character keys after as many as the table holds.
     */
    private static int[] rowKeys4 = {};
    private static int[] rowKeys5 = {};
    private static int[] rowKeys6 = {};
    private static int[] rowKeys7 = {};
    private static int[] rowKeys8 = {};
    private static int[] rowKeys9 = {};

    /**
     * Resource names of the row containers: indexes 0–3 are the character rows, index 4 is the
     * function row.
     */
    static final String[] keyRowIds = {
            Dlog.decode(""),
            StringDecoder.decode(""),
            Dlog.decode(""),
            StringDecoder.decode(""),
            Dlog.decode("")
    };


    /**
     * Image names for blank keys; loadKeyImage uses keyDescriptorDefault for both pressed and
     * normal states.
     */
    static String keyDescriptor4 = EMPTY_B;
    static String keyDescriptorDefault = EMPTY_B;

    /**
     * Indexes into keyPrefixes, the image name prefixes for each kind of key.
     */
    static int IDX_LOWER = 0;
    static int IDX_UPPER = 1;
    static int IDX_DIGIT = 2;
    static int IDX_SYMBOL = 3;
    static int IDX_DIGIT4 = 4;
    static int IDX_SPACE = 5;
    static int IDX_BLANK = 6;

    static String[] keyPrefixes = {
            StringDecoder.decode(""),
            Dlog.decode(""),
            StringDecoder.decode(""),
            Dlog.decode(""),
            StringDecoder.decode(""),
            Dlog.decode(""),
            StringDecoder.decode("")
    };


    /**
     * Evaluated once at class initialisation from the lengths of the tables above.
     */
    static int[] categorySizes = {
            rowKeys5.length,
            rowKeys6.length,
            rowKeys7.length,
            rowKeys8.length,
            rowKeys9.length
    };

    /**
     * Function key tables: for each entry, [0] is appended to the image prefix to form the image
     * name and [1] is the key type.
     */
    static final int layoutDefault[][] = {
    };

    static final int layoutAlt[][] = {
    };

    static final int layoutType4[][] = {
    };

    /**
     * Full constructor; soundDisabled and touchMode are zeroed here and then set from the
     * arguments in initialize.
     */
    public KeypadViewPopover(Context context, int keypadType, int def, int inputCount, boolean shuffled, int bottomPadding,
                             int topMargin, int topOffsetExtra, boolean useAltPressed, int maxWidth, boolean soundDisabled,
                             int touchMode, boolean clearAsSpecial, boolean clearAsAlt, boolean altLayout, int labelStyle,
                             boolean useAltMappings) {
        super(context);

        this.soundDisabled = false;
        this.touchMode = 0;
        this.defaultCount = 11;
        this.smallRowCount = 4;
        this.middleRowCount = 4;
        this.largeRowCount = 4;
        this.maxKeyCount = 10;
        this.baseWidth = 480.0F;
        this.baseHeight = 800.0F;
        this.pressedKey = null;

        this.bottomPadding = bottomPadding;
        this.useAltPressed = useAltPressed;
        this.topMargin = topMargin;
        this.topOffsetExtra = topOffsetExtra;
        this.clearAsSpecial = clearAsSpecial;
        this.clearAsAlt = clearAsAlt;
        this.isAltKeyboard = altLayout;
        this.labelStyle = labelStyle;
        this.rowMaxWidth = maxWidth;
        this.useAltMapping = useAltMappings;

        // Must run last, because initialize reads the fields set above while building keys.
        this.initialize(keypadType, def, null, inputCount, shuffled, soundDisabled, touchMode);
    }

    /**
     * Constructor without bottom padding or alternate pressed image; useAltMapping keeps its
     * default false.
     */
    public KeypadViewPopover(Context context, int keypadType, int def, int inputCount, boolean shuffled, int maxWidth,
                             boolean soundDisabled, int touchMode, int topMargin, int topOffsetExtra,
                             boolean clearAsSpecial, boolean clearAsAlt, int labelStyle) {
        super(context);

        this.bottomPadding = 0;
        this.useAltPressed = false;
        this.soundDisabled = false;
        this.touchMode = 0;
        this.isAltKeyboard = false;
        this.defaultCount = 11;
        this.smallRowCount = 4;
        this.middleRowCount = 4;
        this.largeRowCount = 4;
        this.maxKeyCount = 10;
        this.baseWidth = 480.0F;
        this.baseHeight = 800.0F;
        this.pressedKey = null;

        this.rowMaxWidth = maxWidth;
        this.topMargin = topMargin;
        this.topOffsetExtra = topOffsetExtra;
        this.clearAsSpecial = clearAsSpecial;
        this.clearAsAlt = clearAsAlt;
        this.labelStyle = labelStyle;

        this.initialize(keypadType, def, null, inputCount, shuffled, soundDisabled, touchMode);
    }

    /**
     * Constructor taking a keyString whose blank positions are copied instead of randomised.
     */
    public KeypadViewPopover(Context context, int keypadType, int def, StringBuffer keyString, int inputCount,
                             boolean shuffled, int bottomPadding, int topMargin, boolean useAltPressed, int maxWidth,
                             boolean soundDisabled, int touchMode) {
        super(context);

        this.topOffsetExtra = 0;
        this.soundDisabled = false;
        this.touchMode = 0;
        this.clearAsSpecial = false;
        this.clearAsAlt = false;
        this.isAltKeyboard = false;
        this.labelStyle = 0;
        this.defaultCount = 11;
        this.smallRowCount = 4;
        this.middleRowCount = 4;
        this.largeRowCount = 4;
        this.maxKeyCount = 10;
        this.baseWidth = 480.0F;
        this.baseHeight = 800.0F;
        this.pressedKey = null;

        this.bottomPadding = bottomPadding;
        this.useAltPressed = useAltPressed;
        this.topMargin = topMargin;
        this.rowMaxWidth = maxWidth;
        this.useAltMapping = useAltMapping;
        this.initialize(keypadType, def, keyString, inputCount, shuffled, soundDisabled, touchMode);
    }

    /**
     * Minimal constructor with no margins or offsets and an optional key-string pattern.
     */
    public KeypadViewPopover(Context context, int keypadType, int def, StringBuffer keyString, int inputCount,
                             boolean shuffled, int maxWidth, boolean soundDisabled, int touchMode, boolean useAltMapping) {
        super(context);

        this.bottomPadding = 0;
        this.topMargin = 0;
        this.topOffsetExtra = 0;
        this.useAltPressed = false;
        this.soundDisabled = false;
        this.touchMode = 0;
        this.clearAsSpecial = false;
        this.clearAsAlt = false;
        this.isAltKeyboard = false;
        this.labelStyle = 0;
        this.defaultCount = 11;
        this.smallRowCount = 4;
        this.middleRowCount = 4;
        this.largeRowCount = 4;
        this.maxKeyCount = 10;
        this.baseWidth = 480.0F;
        this.baseHeight = 800.0F;
        this.pressedKey = null;

        this.rowMaxWidth = maxWidth;
        this.useAltMapping = useAltMapping;
        this.initialize(keypadType, def, keyString, inputCount, shuffled, soundDisabled, touchMode);
    }

    /**
     * Fills keyText, places blanks, inflates the layout, computes metrics and builds keys; the
     * steps cannot be reordered because each uses state set by the one before it.
     */
    private void initialize(int keypadType, int def, StringBuffer keyString, int inputCount, boolean shuffled,
                            boolean soundDisabled, int touchMode) {
        this.keypadType = keypadType;
        this.rowWidth = def;
        this.keyText = new StringBuffer(50);
        this.charSet = inputCount;
        this.shuffled = shuffled;
        this.soundDisabled = soundDisabled;
        this.touchMode = touchMode;
        int i;
        // An unknown keypad type leaves keyText empty, so no character keys are built.
        switch(keypadType) {
            case 4:
                for(i = 0; i < rowKeys4.length; ++i) {
                    this.keyText.append((char)rowKeys4[i]);
                }
                break;
            case 5:
                for(i = 0; i < rowKeys5.length; ++i) {
                    this.keyText.append((char)rowKeys5[i]);
                }
                break;
            case 6:
                for(i = 0; i < rowKeys6.length; ++i) {
                    this.keyText.append((char)rowKeys6[i]);
                }
                break;
            case 7:
                for(i = 0; i < rowKeys7.length; ++i) {
                    this.keyText.append((char)rowKeys7[i]);
                }
                break;
            case 8:
                for(i = 0; i < rowKeys8.length; ++i) {
                    this.keyText.append((char)rowKeys8[i]);
                }
                break;
            case 9:
                for(i = 0; i < rowKeys9.length; ++i) {
                    this.keyText.append((char)rowKeys9[i]);
                }
                break;
            default:
                break;
        }

        this.context = this.getContext();
        this.resources = this.getResources();
        this.packageName = this.context.getPackageName();
        // A null keyString means a new random arrangement; otherwise the blanks sit exactly where
        // the given text has them, which keeps a previous arrangement.
        if (keyString == null) {
            this.insertRandomSpaces();
        } else {
            this.copySpaces(keyString, this.keyText);
        }

        // The layout is looked up by name at run time; getIdentifier returns 0 if no such resource
        // exists in the package.
        String layoutName = StringDecoder.decode("");
        int layoutId = this.resources.getIdentifier(layoutName, Dlog.decode(""), this.packageName);
        this.inflater = ((LayoutInflater)this.context.getSystemService(StringDecoder.decode("")));
        this.layoutView = this.inflater.inflate(layoutId, null);
        this.addView(this.layoutView);
        // Sets keyScale, margins and columnOffsets, all read by setupKeys.
        this.computeKeyMetrics();
        this.setupKeys();
        // Registers onTouch, which returns false, so touches on the container are not consumed.
        this.setOnTouchListener(this);
    }

    /**
     * Builds the character rows and then the function row from the state prepared by initialize.
     */
    protected void setupKeys() {
        // Shows a message and marks the keypad not ready instead of building keys when
        // KeypadView.initState is anything but 2.
        if (KeypadView.initState != 2) {
            Toast.makeText(this.context, Dlog.decode(""), Toast.LENGTH_LONG).show();
            this.ready = false;
        } else {
            this.specialChars = TransKeyCtrl.specialChars;
            int[][] layout;
            LinkedHashMap<Integer, Integer> layoutMap;
            // With useAltMapping the function layout comes from an ordered map converted by
            // Utils.convertMapToArray; LinkedHashMap keeps the insertion order shown here.
            if (this.useAltMapping) {
                layoutMap = new LinkedHashMap<>();
                layoutMap.put(1, -6);
                layoutMap.put(0, KEY_NEG_8);
                layoutMap.put(2, -2);
                layoutMap.put(3, KEY_NEG_1);
                layoutMap.put(4, KEY_NEG_4);
                layoutMap.put(9, KEY_NEG_10);
                layoutMap.put(5, KEY_NEG_5);
                layout = Utils.convertMapToArray(layoutMap);
            } else {
                layout = layoutDefault;
            }

            String specialDescriptor;
            int layoutRows;
            int entriesPerRow;
            // Type 4 overrides any table chosen above, has 4 columns per row and builds no row 3;
            // the getIdentifier results here are discarded.
            if (this.keypadType == 4) {
                layout = layoutType4;
                specialDescriptor = keyDescriptor4;
                this.resources.getIdentifier(specialDescriptor, StringDecoder.decode(""), this.packageName);
                layoutRows = 4;
            } else {
                // Type 9 uses its own function layout; its map differs from the one above only in
                // the type stored for key 2.
                if (this.keypadType == 9) {
                    if (this.useAltMapping) {
                        layoutMap = new LinkedHashMap<>();
                        layoutMap.put(1, -6);
                        layoutMap.put(0, KEY_NEG_8);
                        layoutMap.put(2, KEY_NEG_3);
                        layoutMap.put(3, KEY_NEG_1);
                        layoutMap.put(4, KEY_NEG_4);
                        layoutMap.put(9, KEY_NEG_10);
                        layoutMap.put(5, KEY_NEG_5);
                        layout = Utils.convertMapToArray(layoutMap);
                    } else {
                        layout = layoutAlt;
                    }
                }

                specialDescriptor = keyDescriptorDefault;
                this.resources.getIdentifier(specialDescriptor, Dlog.decode(""), this.packageName);
                layoutRows = 11;
            }
            // The table length caps character keys across all rows, because the counter c is never
            // reset per row.
            switch(this.keypadType) {
                case 4:
                    entriesPerRow = rowKeys4.length;
                    break;
                case 5:
                    entriesPerRow = rowKeys5.length;
                    break;
                case 6:
                    entriesPerRow = rowKeys6.length;
                    break;
                case 7:
                    entriesPerRow = rowKeys7.length;
                    break;
                case 8:
                    entriesPerRow = rowKeys8.length;
                    break;
                case 9:
                    entriesPerRow = rowKeys9.length;
                    break;
                default:
                    entriesPerRow = 0;
            }

            // Background ids must be loaded before the first loadKeyImage call, which applies them
            // to character keys.
            this.loadResourceIds();
            String keyDescriptor = null;
            // number of fixed keys placed in the fourth row; the function row starts after them
            int keyIndex = 0;
            // read position in keyText
            int textIndex = 0;
            // number of character keys placed
            int c = 0;
            KeyButtonView keyView;
            // Rows 0–3 for every type except 4, which stops after row 2.
            int row = 0;

            while (row<4&&!(keypadType==4&&row==3) ){
                int rowId = this.resources.getIdentifier(keyRowIds[row],StringDecoder.decode(""),packageName);
                LinearLayout aRow = (LinearLayout)findViewById(rowId);

                int col;
                // Columns per row: 4 for type 4 and 11 otherwise, unless the row ends early.
                for(col=0;col<layoutRows;col++){
                    LinearLayout.LayoutParams perKey = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    LinearLayout.LayoutParams perKeyBlankWidth = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // perKey is for the fixed keys in row 3, perKeyBlankWidth for character and
                    // blank keys; both are fresh per column so margins never leak between keys.
                    setKeyMargins(perKey,perKeyBlankWidth,col,row);

                    // Row 3 wraps its characters in two fixed keys: one before the character of
                    // column 0 and one at column 8, after which the row ends, so at most eight
                    // characters fit between them.
                    if(row==3){
                        if(col==0){
                            if(keypadType != 6 && keypadType != 8){
                                keyDescriptor = keyPrefixes[IDX_SPACE] + Dlog.decode("");
                            } else if(isAltKeyboard){
                                keyDescriptor = keyPrefixes[IDX_SPACE] + Dlog.decode("");
                            }else {
                                keyDescriptor = keyPrefixes[IDX_SPACE] + StringDecoder.decode("");
                            }
                            // The first fixed key's type comes from layoutDefault even when
                            // another function layout is in use.
                            keyView = new KeyButtonView(context, layoutDefault[0][1]);

                            Rect localRect = loadKeyImage(keyView,keyDescriptor,String.valueOf(keyDescriptor+StringDecoder.decode("")));
                            keyView.setOnClickListener(this);
                            // Snapped so the wide key ends exactly on a column edge.
                            perKey.width = snapToColumn(Math.round(localRect.right*keyScale));
                            perKey.height = Math.round(localRect.bottom*keyScale);
                            keyView.setLayoutParams(perKey);
                            keyView.setFocusable(false);
                            if(this.keypadType!=6&&this.keypadType!=8){
                                keyView.setContentDescription(StringDecoder.decode(""));
                            }else {
                                keyView.setContentDescription(Dlog.decode(""));
                            }
                            aRow.addView(keyView);

                            if(this.soundDisabled){
                                keyView.setSoundEffectsEnabled(false);
                            }

                            // Counting this key makes the function row skip its layout entry.
                            keyIndex++;
                            this.lastKeyWidth = Math.round((localRect.right - localRect.left) * this.keyScale);
                        }
                        // Second fixed key: its image suffix and type come from the second entry
                        // of layoutDefault, and the break ends row 3 without reading another
                        // character.
                        if(col==8){
                            keyDescriptor = keyPrefixes[IDX_SPACE] + layoutDefault[1][0];
                            keyView = new KeyButtonView(context, layoutDefault[1][1]);
                            Rect localRect = loadKeyImage(keyView, keyDescriptor, String.valueOf(keyDescriptor + Dlog.decode("")));
                            keyView.setOnClickListener(this);
                            perKey.width = snapToColumn(Math.round(localRect.right * this.keyScale));
                            perKey.height = Math.round(localRect.bottom * this.keyScale);
                            keyView.setLayoutParams(perKey);
                            keyView.setFocusable(false);

                            if (this.clearAsSpecial) {
                                keyView.setContentDescription(StringDecoder.decode(""));
                            }else{
                                keyView.setContentDescription(Dlog.decode(""));
                            }
                            aRow.addView(keyView);
                            if(this.soundDisabled) {
                                keyView.setSoundEffectsEnabled(false);
                            }

                            ++keyIndex;
                            break;
                        }
                    }

                    char kDesc;

                    // When the text runs out the row ends; later rows then end at once, except
                    // that row 3 still places its first fixed key.
                    if (textIndex >= this.keyText.length()) {
                        break;
                    }

                    kDesc = this.keyText.charAt(textIndex);
                    ++textIndex;

                    // A blank key gets type -9 and no click listener, and layoutKey is not called
                    // for it, so it is absent from keyViews and findKeyAt never returns it.
                    if(kDesc==' '){
                        keyView = new KeyButtonView(this.context,-9);
                        if(this.keypadType==4){
                            keyDescriptor =  keyDescriptor4;
                        }else {
                            keyDescriptor = keyDescriptorDefault;
                        }

                        Rect localRect = this.loadKeyImage(keyView,keyDescriptor,keyDescriptor);
                        keyView.setOnTouchListener(this);
                        perKeyBlankWidth.width = snapToColumn(Math.round(localRect.right * this.keyScale));
                        perKeyBlankWidth.height = Math.round(localRect.bottom * this.keyScale);
                        keyView.setLayoutParams(perKeyBlankWidth);

                        if (this.clearAsSpecial) {
                            keyView.setContentDescription(EMPTY_A);
                        } else {
                            keyView.setContentDescription(EMPTY_B);
                        }

                        aRow.addView(keyView);
                    } else {
                        // Stops the row once as many character keys have been placed as the type's
                        // table holds.
                        if(entriesPerRow<=c) break;

                        // Image names are chosen from the decoded character, not from the stored
                        // value.
                        kDesc = (char)TransKeyCipher.DEC_WORD(kDesc);
                        if(Character.isLowerCase(kDesc)){
                            // Letters map to their alphabet index, for example 'c' gives prefix
                            // plus 2 and 'C' gives uppercase prefix plus 2.
                            keyDescriptor = keyPrefixes[IDX_LOWER] + (kDesc - 97);

                        }else if(Character.isUpperCase(kDesc)){
                            keyDescriptor = keyPrefixes[IDX_UPPER] + (kDesc - 65);

                        }else if(Character.isDigit(kDesc)){
                            // Digits are named by placement index c, not by their value.
                            if(this.keypadType==4){
                                keyDescriptor = keyPrefixes[IDX_DIGIT4]+c;
                            }else {
                                keyDescriptor = keyPrefixes[IDX_DIGIT]+c;
                            }
                        }else if(!Character.isSpace(kDesc)){
                            // Other symbols: indexes 10–20 reuse the digit prefix, indexes 21 and
                            // above drop 11, for example c = 25 gives symbol image 14, and indexes
                            // below 10 keep c.
                            if(c>=10&&c<21){
                                keyDescriptor = keyPrefixes[IDX_DIGIT]+c;
                            }else {
                                int symbolIndex = c >= 21 ? c - 11 : c;
                                keyDescriptor = keyPrefixes[IDX_SYMBOL]+symbolIndex;
                            }
                        }

                        // The key's type is its placement index, which setKeyBackground uses to
                        // choose backgrounds.
                        keyView = new KeyButtonView(this.context,c);
                        // Spoken description is the mapped character only when clearAsSpecial is
                        // set.
                        if(this.clearAsSpecial){
                            keyView.setContentDescription(mapToDescription(String.valueOf(kDesc)));
                        }else{
                            keyView.setContentDescription(StringDecoder.decode(""));
                        }

                        // Only enabled characters get click and touch listeners; a disabled one is
                        // drawn as a blank key.
                        if (!isSpecialChar(kDesc)) {
                            keyView.setClickable(true);
                            keyView.setOnTouchListener(this);
                            keyView.setOnClickListener(this);
                        } else {
                            // disabled characters are shown as blank keys
                            keyDescriptor = keyDescriptorDefault;
                            // Buckets by the original placement index before the type is changed
                            // to -9; indexes above 31 are not counted.
                            if (keyView.type <= 8) {
                                this.categoryCounts[0]++;
                            } else if (keyView.type <= 18) {
                                this.categoryCounts[1]++;
                            } else if (keyView.type <= 27) {
                                this.categoryCounts[2]++;
                            } else if (keyView.type <= 31) {
                                this.categoryCounts[3]++;
                            }
                            // Type -9 makes onInterceptTouchEvent ignore this key even though it
                            // is still registered in keyViews below.
                            keyView.type = -9;
                        }

                        // Character key widths are not snapped to the column edges, unlike the
                        // fixed keys.
                        Rect localRect = loadKeyImage(keyView, keyDescriptor, String.valueOf(keyDescriptor + Dlog.decode("")));
                        perKeyBlankWidth.width = Math.round(localRect.right * this.keyScale);
                        perKeyBlankWidth.height = Math.round(localRect.bottom * this.keyScale);
                        keyView.setLayoutParams(perKeyBlankWidth);
                        keyView.setFocusable(false);

                        aRow.addView(keyView);
                        // c advances before layoutKey, which is given the decoded character as key
                        // code and the column, not c.
                        c++;
                        // Registers pixel bounds in keyViews; only keys passed here can be hit by
                        // findKeyAt.
                        layoutKey(keyView, kDesc, keyDescriptor, row, col);

                        if (this.soundDisabled) {
                            keyView.setSoundEffectsEnabled(false);
                        }
                    }
                }
                row++;
            }

            // Function key row
            LinearLayout rowView = (LinearLayout)findViewById(this.resources.getIdentifier(keyRowIds[4], StringDecoder.decode(""), this.packageName));
            // Counts keys already placed in this row so that only the first one gets the outer
            // left margin.
            int firstKeyButton = 0;
            // Starts after the layout entries used by the row-3 fixed keys; for type 4 no row 3
            // exists, so it starts at 0.
            for(; keyIndex < layout.length; keyIndex++){
                // An entry of type KEY_NEG_10 is skipped and the following entry is built in its
                // place.
                if(layout[keyIndex][1]==KEY_NEG_10){
                    ++keyIndex;
                }
                LinearLayout.LayoutParams perKey = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                perKey.topMargin = keyGap;
                perKey.bottomMargin = keyGap;

                if(firstKeyButton==0){
                    firstKeyButton++;
                    perKey.leftMargin = firstColumnMargin;
                    perKey.rightMargin = 0;
                }else{
                    if(keypadType==4){
                        perKey.leftMargin = this.keyLeftMargin4;
                        perKey.rightMargin = 0;
                    } else {
                        perKey.leftMargin = this.keyLeftMarginOther;
                        perKey.rightMargin = 0;
                    }
                    firstKeyButton++;
                }
                // Type 4 uses a different image prefix for its function keys.
                if (this.keypadType == 4) {
                    keyDescriptor = keyPrefixes[IDX_BLANK] + layout[keyIndex][0];
                } else {
                    keyDescriptor = keyPrefixes[IDX_SPACE] + layout[keyIndex][0];
                }
                keyView = new KeyButtonView(this.context, layout[keyIndex][1]);

                // Kept so the name can be restored if no labelled variant exists.
                String keyDescriptorTemp = keyDescriptor;
                String labelSuffix;

                    // Only the listed function key names can get a label suffix; labelStyle 1–14
                    // picks it, and any other style leaves the name unchanged.
                    if (keyDescriptor.equals(Dlog.decode("")) || keyDescriptor.equals(StringDecoder.decode("")) || keyDescriptor.equals(Dlog.decode(""))
                            || keyDescriptor.equals(StringDecoder.decode("")) || keyDescriptor.equals(Dlog.decode("")) || keyDescriptor.equals(StringDecoder.decode(""))
                            || keyDescriptor.equals(Dlog.decode("")) || keyDescriptor.equals(StringDecoder.decode("")) || keyDescriptor.equals(Dlog.decode(""))
                            || keyDescriptor.equals(StringDecoder.decode(""))) {
                        switch(this.labelStyle){
                            case 1:
                                labelSuffix = Dlog.decode("");
                                keyDescriptor = keyDescriptor + labelSuffix;
                                break;
                            case 2:
                                labelSuffix = StringDecoder.decode("");
                                keyDescriptor = keyDescriptor + labelSuffix;
                                break;
                            case 3:
                                labelSuffix = Dlog.decode("");
                                keyDescriptor = keyDescriptor + labelSuffix;
                                break;
                            case 4:
                                labelSuffix = Dlog.decode("");
                                keyDescriptor = keyDescriptor + labelSuffix;
                                break;
                            case 5:
                                labelSuffix = Dlog.decode("");
                                keyDescriptor = keyDescriptor + labelSuffix;
                                break;
                            case 6:
                                labelSuffix = StringDecoder.decode("");
                                keyDescriptor = keyDescriptor + labelSuffix;
                                break;
                            case 7:
                                labelSuffix = StringDecoder.decode("");
                                keyDescriptor = keyDescriptor + labelSuffix;
                                break;
                            case 8:
                                labelSuffix = StringDecoder.decode("");
                                keyDescriptor = keyDescriptor + labelSuffix;
                                break;
                            case 9:
                                labelSuffix = Dlog.decode("");
                                keyDescriptor = keyDescriptor + labelSuffix;
                                break;
                            case 10:
                                labelSuffix = StringDecoder.decode("");
                                keyDescriptor = keyDescriptor + labelSuffix;
                                break;
                            case 11:
                                labelSuffix = Dlog.decode("");
                                keyDescriptor = keyDescriptor + labelSuffix;
                                break;
                            case 12:
                                labelSuffix = StringDecoder.decode("");
                                keyDescriptor = keyDescriptor + labelSuffix;
                                break;
                            case 13:
                                labelSuffix = Dlog.decode("");
                                keyDescriptor = keyDescriptor + labelSuffix;
                                break;
                            case 14:
                                labelSuffix = StringDecoder.decode("");
                                keyDescriptor = keyDescriptor + labelSuffix;
                                break;
                            default:
                                break;
                        }
                    }

                // fall back to the plain image when no labelled variant exists
                int idx = this.resources.getIdentifier(keyDescriptor, Dlog.decode(""), this.packageName);
                // getIdentifier returns 0 for a missing resource, so an unmatched suffix falls
                // back to the unlabelled image.
                if (idx == 0) {
                    keyDescriptor = keyDescriptorTemp;
                }

                Rect localRect = loadKeyImage(keyView, keyDescriptor, String.valueOf(keyDescriptor + StringDecoder.decode("")));

                keyView.setOnClickListener(this);
                // The last key gets a right margin equal to the first key's left margin, keeping
                // the row symmetric.
                if (keyIndex == layout.length - 1) {
                    perKey.rightMargin = this.firstColumnMargin;
                }

                // Snapped to the column edges like the row-3 fixed keys.
                perKey.width = snapToColumn(Math.round(localRect.right * keyScale));
                perKey.height = Math.round(localRect.bottom * keyScale);
                keyView.setLayoutParams(perKey);
                keyView.setFocusable(false);

                // Function key descriptions by type; other types get none here.
                if (keyView.type == KEY_NEG_1) {
                    keyView.setContentDescription(Dlog.decode(""));
                } else if (keyView.type == KEY_NEG_2) {
                    keyView.setContentDescription(StringDecoder.decode(""));
                } else if (keyView.type == KEY_NEG_3) {
                    keyView.setContentDescription(Dlog.decode(""));
                } else if (keyView.type == KEY_NEG_5) {
                    keyView.setContentDescription(StringDecoder.decode(""));
                } else if (keyView.type == KEY_NEG_10) {
                    keyView.setContentDescription(Dlog.decode(""));
                } else if (keyView.type == KEY_NEG_8) {
                    keyView.setContentDescription(StringDecoder.decode(""));
                }

                // With clearAsSpecial only KEY_NEG_4 is relabelled; otherwise every type outside
                // the six handled above gets one generic description.
                if (this.clearAsSpecial) {
                    if (keyView.type == KEY_NEG_4) {
                        keyView.setContentDescription(Dlog.decode(""));
                    }
                } else if ((keyView.type != KEY_NEG_1) && (keyView.type != KEY_NEG_2)
                        && (keyView.type != KEY_NEG_3)
                        && (keyView.type != -5)  && (keyView.type != -10)
                        && (keyView.type != -8 )) {
                    keyView.setContentDescription(Dlog.decode(""));
                }

                rowView.addView(keyView);
                // The KEY_NEG_8 key also accepts long clicks.
                if (layout[keyIndex][1] == KEY_NEG_8) {
                    keyView.setLongClickable(true);
                }
                if (this.soundDisabled) {
                    keyView.setSoundEffectsEnabled(false);
                }
            }
        }
    }

    // Inserts blank keys at random positions of the key text
    private void insertRandomSpaces() {
        // Blanks are inserted in place, so keyCount follows the growing length.
        int keyCount = this.keyText.length();
        // Target length; for example 30 characters and rowWidth 4 give 34, so the general branch
        // inserts 4 blanks.
        int maxIndex = this.rowWidth + keyCount;

        try {
            SecureRandom random = SecureRandom.getInstance(Dlog.decode(""));
            int position;
            // Types 5 and 6 use fixed bands, types 7 and 8 a split, all others uniform random
            // positions.
            if (this.keypadType != 5 && this.keypadType != 6) {
                if (this.keypadType != 7 && this.keypadType != 8) {
                    // nextInt(keyCount) picks 0 to length-1, so a blank is never appended at the
                    // very end; with an empty text and rowWidth above 0, nextInt(0) throws
                    // IllegalArgumentException, which this catch does not handle.
                    while(keyCount < maxIndex) {
                        position = random.nextInt(keyCount);
                        this.keyText.insert(position, ' ');
                        int updatedLength = this.keyText.length();
                        if (keyCount < updatedLength) {
                            keyCount = updatedLength;
                        }
                    }
                } else {
                    // One blank in the first 11 positions, the rest at 11 or later.
                    position = random.nextInt(11) + 0;
                    this.keyText.insert(position, ' ');
                    int adjustedCount = keyCount - 11;

                    // adjustedCount stays based on the original length, so positions range from 11
                    // to the original length minus 1. With 40 characters and rowWidth 4 the first
                    // blank gives 41, then the loop goes to 42, 43 and 44, so 4 blanks in total.
                    while(keyCount < maxIndex) {
                        position = random.nextInt(adjustedCount) + 11;
                        this.keyText.insert(position, ' ');
                        int updatedLength = this.keyText.length();
                        if (keyCount < updatedLength) {
                            keyCount = updatedLength;
                        }
                    }
                }
            } else {
                // Exactly five blanks whatever rowWidth is, each placed in a band of the text as
                // grown so far: 0–10, 11–21, 22–31, 22–32 and 33–40.
                position = random.nextInt(11) + 0;
                this.keyText.insert(position, ' ');
                position = random.nextInt(11) + 11;
                this.keyText.insert(position, ' ');
                position = random.nextInt(10) + 22;
                this.keyText.insert(position, ' ');
                position = random.nextInt(11) + 22;
                this.keyText.insert(position, ' ');
                position = random.nextInt(8) + 33;
                this.keyText.insert(position, ' ');
            }
        } catch (NoSuchAlgorithmException e) {
            // If the algorithm is unavailable no blanks are inserted and the error is only logged.
            DebugLogger.debug(StringDecoder.decode(""), e.getStackTrace().toString());
        }


        // Appended after blank insertion, so these characters sit at the end of the key text with
        // no blanks among them.
        if (this.keypadType == 9) {
            this.keyText.append(Dlog.decode(""));
        }
    }

    /**
     * slParams is used for fixed keys and rowSlParams for character and blank keys; both get
     * rightMargin 0 and spacing from left margins only.
     */
    private void setKeyMargins(LinearLayout.LayoutParams slParams, LinearLayout.LayoutParams rowSlParams, int col, int row) {
        // Every row gets the same top gap plus topMargin.
        rowSlParams.topMargin = this.keyGap + this.topMargin;
        rowSlParams.bottomMargin = 0;
        slParams.topMargin = this.keyGap + this.topMargin;
        slParams.bottomMargin = 0;
        // The extra top offset only applies to character keys in the first row.
        if (row == 0) {
            rowSlParams.topMargin += this.topOffsetExtra;
        }


        // Column 0 takes the outer margin, except for row-3 characters on non-4 types, which
        // follow the fixed wide key and take the inner gap.
        if (col == 0) {
            slParams.leftMargin = this.firstColumnMargin;
            slParams.rightMargin = 0;
            if (row != 3 || this.keypadType == 4) {
                rowSlParams.leftMargin = this.firstColumnMargin;
                rowSlParams.rightMargin = 0;
            } else {
                rowSlParams.leftMargin = this.restColumnMargin;
                rowSlParams.rightMargin = 0;
            }
        } else {
            if (this.keypadType == 4) {
                rowSlParams.leftMargin = this.keyLeftMargin4;
                rowSlParams.rightMargin = 0;
                slParams.leftMargin = this.keyLeftMarginOther;
                slParams.rightMargin = 0;
            } else {
                rowSlParams.leftMargin = this.restColumnMargin;
                rowSlParams.rightMargin = 0;
                slParams.leftMargin = this.keyLeftMarginOther;
                slParams.rightMargin = 0;
            }
        }

        // Bottom padding applies only under row 3, the last character row.
        if (row == 3) {
            DebugLogger.debug(EMPTY_A, new StringBuilder().insert(0, StringDecoder.decode("")).append(this.verticalOffset).append(Dlog.decode("")).append(this.spacingFlag).append(StringDecoder.decode("")).append(this.bottomPadding).toString());
            // Skipped when either layout dimension is 0 or no padding was requested.
            if (this.spacingFlag == 0 || this.verticalOffset == 0 || this.bottomPadding < 1) {
                return;
            }

            // The cap is written back to the field, so for example 80 becomes 50 for this and
            // every later call.
            if (this.bottomPadding >= 50) {
                this.bottomPadding = 50;
                DebugLogger.debug(EMPTY_A, new StringBuilder().insert(0, Dlog.decode("")).append(this.bottomPadding).toString());
                rowSlParams.bottomMargin = this.bottomPadding;
                slParams.bottomMargin = this.bottomPadding;
            } else {
                DebugLogger.debug(EMPTY_A, new StringBuilder().insert(0, StringDecoder.decode("")).append(this.bottomPadding).toString());
                rowSlParams.bottomMargin = this.bottomPadding;
                slParams.bottomMargin = this.bottomPadding;
            }
        }

    }

    // Copies the blank positions of src into target
    private void copySpaces(StringBuffer src, StringBuffer target) {
        // Inserting at the same index in ascending order works because earlier inserts have
        // already shifted target: src "ab c" and target "abc" give an insert at 2 and "ab c". An
        // index past the target's length makes StringBuffer.insert throw
        // StringIndexOutOfBoundsException.
        int spaceLength = src.length();

        for(int i = 0; i < spaceLength; ++i) {
            if (src.charAt(i) == ' ') {
                target.insert(i, ' ');
            }
        }

    }

    /**
     * Derives the key scale from the available width and one reference key image, then the gaps
     * and column edges; returns the layout width.
     */
    protected int computeKeyMetrics() {
        this.layoutInfo = new KeypadLayoutInfo();
        this.layoutInfo.init(this.context);
        this.layoutInfo.measure();
        // The height is stored in spacingFlag and the width in verticalOffset.
        this.spacingFlag = this.layoutInfo.getLayoutHeight();
        this.verticalOffset = this.layoutInfo.getLayoutWidth();
        this.layoutScale = this.layoutInfo.getScale();
        this.layoutDensity = this.layoutInfo.getDensity();
        int refWidth = this.verticalOffset;
        // densityScale is only computed here and read through getDensityScale.
        if (this.layoutInfo.isPortrait()) {
            this.densityScale = (float)refWidth/this.baseWidth;
        } else {
            this.densityScale = (float)refWidth/this.baseHeight;
        }
        // Layouts reporting more than 6 rows use no density scaling.
        if (this.layoutInfo.layoutRows > 6){
            this.densityScale = 1.0F;
        }

        int rowWidth;
        if (this.keypadType == 4) {
            rowWidth = 4;
        } else {
            rowWidth = this.defaultCount;
        }
        // Unscaled gap in image pixels, scaled below to the same ratio as the keys.
        float gap = 4;
        this.restColumnMargin = (int)(layoutDensity * gap / 1.5F);
        this.firstColumnMargin = 4;
        // Falls back to the layout width when no width was requested or the request would overflow
        // the screen.
        this.rowMaxWidth = this.rowMaxWidth == 0 || this.rowMaxWidth > this.verticalOffset ? this.verticalOffset : this.rowMaxWidth;
        this.restColumnMargin = 4;

        int drawableId;
        if (this.keypadType == 4) {
            drawableId = this.resources.getIdentifier(new StringBuilder().insert(0, keyPrefixes[IDX_DIGIT4]).append(StringDecoder.decode("")).toString(), Dlog.decode(""), this.packageName);
        } else {
            drawableId = this.resources.getIdentifier(new StringBuilder().insert(0, keyPrefixes[IDX_DIGIT]).append(StringDecoder.decode("")).toString(), Dlog.decode(""), this.packageName);
        }

        // The key image sets the unscaled key width; Resources.getDrawable throws
        // NotFoundException if the id is 0.
        Drawable keyDrawable = this.resources.getDrawable(drawableId);
        int drawableWidth = keyDrawable.getIntrinsicWidth();
        float padding = layoutDensity * 10.0F;
        // Scale makes one row of keys plus gaps fill the width minus 10dp padding and the outer
        // margins on both sides. Example: width 1080, density 3 (padding 30), image 90 px, 11
        // columns, gap 4 gives (1080 - 60 - 8) / (990 + 40) = 1012 / 1030 ≈ 0.98.
        this.keyScale = (this.rowMaxWidth - padding * 2.0F - this.firstColumnMargin * 2)
                / (drawableWidth * rowWidth + this.restColumnMargin * (rowWidth - 1));

        // All inner gaps use one scaled margin, 4 × 0.98 rounded to 4 in the example above.
        int scaledMargin = Math.round(gap * this.keyScale);
        this.restColumnMargin = scaledMargin;
        this.keyGap = scaledMargin;
        this.keyLeftMarginOther = scaledMargin;
        this.keyLeftMargin4 = scaledMargin;
        // 90 × 0.98 rounded gives 88 in the example above.
        int scaledKeyWidth = Math.round(drawableWidth * this.keyScale);
        this.columnOffsets = new HashMap<>();

        // right edge of each column, used to snap key widths
        for(int i = 0; i < rowWidth; ++i) {
            // With 88 px keys and 4 px gaps: column 1 ends at 88, column 2 at 180, column 3 at
            // 272.
            this.columnOffsets.put(i + 1, Math.round(scaledKeyWidth * (i + 1) + this.restColumnMargin * i));
        }

        // Returns the layout width, not the key scale.
        return this.verticalOffset;
    }

    /**
     * Sets a character key's highlight while touches are handled in onInterceptTouchEvent; null
     * keys and keys with a negative type are left unchanged.
     */
    private void setKeyBackground(KeyButtonView key, boolean pressed) {
        if (key != null) {
            if (key.type >= 0) {
                // Highlighted: type 4 uses the alternate id, all others the common one.
                if (pressed) {
                    if (this.keypadType == 4) {
                        key.setBackgroundResource(this.keyBackgroundIdAlt);
                    } else {
                        key.setBackgroundResource(this.keyBackgroundId);
                    }
                } else if (this.keypadType == 4) {
                    key.setBackgroundResource(this.pressedBackgroundId);
                } else if (this.keypadType != 9 && key.type < 10) {
                    key.setBackgroundResource(this.defaultBackgroundId);
                } else {
                    key.setBackgroundResource(this.specialBackgroundId);
                }
            }
        }
    }

    /**
     * Applies a key's image and returns its unscaled size, which callers multiply by keyScale for
     * layout params.
     */
    private Rect loadKeyImage(KeyButtonView key, String imageName, String pressedImageName) {
        // Blank keys use the same image for both states.
        if (imageName.equals(keyDescriptorDefault)) {
            pressedImageName = imageName;
        }
        try {
            // getDrawable throws for id 0, so a missing image lands in the catch and returns an
            // empty rect, giving a zero-size key.
            int id = this.resources.getIdentifier(imageName, StringDecoder.decode(""), this.packageName);
            Drawable imageDrawable = this.resources.getDrawable(id);
            if (imageDrawable == null) {
                return null;
            } else {
                // Function keys and blank keys get their image as a state-list background;
                // character keys keep it as the foreground over a separate background.
                if (key.type < 0 || imageName.equals(keyDescriptorDefault)) {
                    StateListDrawable stateList = new StateListDrawable();
                    id = this.resources.getIdentifier(pressedImageName, Dlog.decode(""), this.packageName);
                    Drawable pressedDrawable = this.resources.getDrawable(id);
                    if (imageDrawable != null) {
                        stateList.addState(new int[]{-android.R.attr.state_pressed}, imageDrawable);
                    }

                    // With useAltPressed the KEY_NEG_2 key gets no pressed image and looks the
                    // same when pressed.
                    if ((!this.useAltPressed || key.type != -2) && pressedDrawable != null) {
                        stateList.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
                    }

                    key.setBackgroundDrawable(stateList);
                } else {
                    // Touch mode 1 lets the framework switch highlights through a state list;
                    // otherwise onInterceptTouchEvent switches them through setKeyBackground.
                    if (touchMode == 1) {
                        setPressedBackground(key);
                    } else {
                        setKeyBackground(key, false);
                    }

                    key.setImageDrawable(imageDrawable);
                }

                // Intrinsic size, not the scaled size.
                return new Rect(0, 0, imageDrawable.getIntrinsicWidth(), imageDrawable.getIntrinsicHeight());
            }
        } catch (Exception e) {
            // Any failure gives a zero-size rect instead of an exception, so the key is laid out
            // with width and height 0.
            DebugLogger.error(EMPTY_A, new StringBuilder().insert(0, StringDecoder.decode("")).append(e.toString()).toString());
            return new Rect(0, 0, 0, 0);
        }
    }

    /**
     * Returns a new bitmap of the same size with its corners cut to the given radius; the input
     * bitmap is left unchanged.
     */
    public static Bitmap roundCorners(Bitmap bitmap, float pixels) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();

        Rect rect = new Rect(0, 0, width, height);
        RectF rectf = new RectF(rect);

        paint.setAntiAlias(true);
        // Starts fully transparent so the corners outside the rounded rectangle stay transparent.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xFF424242);
        // Only the alpha of this fill matters: it forms the mask for the next draw.
        canvas.drawRoundRect(rectf, pixels, pixels, paint);
        // draw bitmap
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // SRC_IN keeps the source bitmap only where the mask is opaque, clipping it to the rounded
        // shape.
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    /**
     * Gives a character key a background state list with the same images that setKeyBackground
     * would switch by hand; keys with a negative type are skipped.
     */
    private void setPressedBackground(KeyButtonView dServerMode) {
        Drawable keyPressedDrawable;
        Drawable keyDrawable;
        StateListDrawable stateList;
        if (dServerMode != null) {
            if (dServerMode.type >= 0) {
                if (this.keypadType == 4) {
                    keyPressedDrawable = this.resources.getDrawable(this.pressedBackgroundId);
                    keyDrawable = this.resources.getDrawable(this.keyBackgroundIdAlt);
                    stateList = new StateListDrawable();
                    stateList.addState(new int[]{-android.R.attr.state_pressed}, keyPressedDrawable);
                    stateList.addState(new int[]{android.R.attr.state_pressed}, keyDrawable);
                    dServerMode.setBackgroundDrawable(stateList);
                } else {
                    int backgroundId;
                    // The same default/special choice as the released branch of setKeyBackground,
                    // so both touch modes look alike.
                    if (this.keypadType != 9 && dServerMode.type < 10) {
                        backgroundId = this.defaultBackgroundId;
                    } else {
                        backgroundId = this.specialBackgroundId;
                    }

                    keyPressedDrawable = this.resources.getDrawable(backgroundId);
                    keyDrawable = this.resources.getDrawable(this.keyBackgroundId);
                    stateList = new StateListDrawable();
                    stateList.addState(new int[]{-android.R.attr.state_pressed}, keyPressedDrawable);
                    stateList.addState(new int[]{android.R.attr.state_pressed}, keyDrawable);
                    dServerMode.setBackgroundDrawable(stateList);
                }

            }
        }
    }

    // Snaps a width to the nearest column edge
    private int snapToColumn(int key) {
        // Before computeKeyMetrics has run, widths pass through unchanged.
        if (this.columnOffsets == null) {
            return key;
        }

        // Checks edges 1 to column count minus 1 only, so a width past the second-to-last edge
        // comes back unchanged.
        for(int i = 1; i < this.columnOffsets.size(); ++i) {
            if (this.columnOffsets.get(i) != null) {
                if (this.columnOffsets.get(i) >= key) {
                    if (i == 1) {
                        return this.columnOffsets.get(i);
                    } else {
                        // Nearest of the two surrounding edges, ties going to the lower one. With
                        // edges 88 and 180, a width of 170 becomes 180 (10 away vs. 82), and a
                        // width of 50 becomes 88 because the first edge is returned for anything
                        // up to it.
                        return (this.columnOffsets.get(i) - key) < (key - this.columnOffsets.get(i - 1)) ? this.columnOffsets.get(i) : this.columnOffsets.get(i - 1);
                    }
                }
            }
        }

        // Reached for widths beyond the checked edges or when the map is empty.
        return key;
    }

    public int getKeypadType() {
        return this.keypadType;
    }

    public float getKeyScale() {
        return this.keyScale;
    }

    public boolean isReady() {
        return this.ready;
    }

    /**
     * Background image ids used by setKeyBackground and setPressedBackground; a name not found
     * gives id 0.
     */
    private void loadResourceIds() {
        this.defaultBackgroundId = this.resources.getIdentifier(StringDecoder.decode(""), Dlog.decode(""), this.packageName);
        this.specialBackgroundId = this.resources.getIdentifier(StringDecoder.decode(""), Dlog.decode(""), this.packageName);
        this.keyBackgroundId = this.resources.getIdentifier(StringDecoder.decode(""), Dlog.decode(""), this.packageName);
        this.pressedBackgroundId = this.resources.getIdentifier(StringDecoder.decode(""), Dlog.decode(""), this.packageName);
        this.keyBackgroundIdAlt = this.resources.getIdentifier(StringDecoder.decode(""), Dlog.decode(""), this.packageName);
    }

    public float getDensityScale() {
        return this.densityScale;
    }

    /**
     * Loads a resource as a bitmap with 12-pixel rounded corners.
     */
    public static Drawable loadRoundedDrawable(Resources resources, int keyId) {
        Bitmap bitmap = BitmapFactory.decodeResource(resources, keyId);

        int width;
        width = 12;

        Bitmap roundedBitmap = roundCorners(bitmap, (float)width);
        Drawable drawable = new BitmapDrawable(resources, roundedBitmap);

        // The source can be recycled because roundCorners drew into a separate bitmap; if
        // decodeResource returned null, roundCorners would already have thrown.
        bitmap.recycle();
        return drawable;
    }

    /**
     * In touch modes other than 1, tracks the finger across character keys itself: it highlights
     * the key under the finger and, when the finger lifted over a different key than it went down
     * on, sends that key to the listener instead of letting the child's click fire.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Mode 1 relies on the state-list backgrounds and ordinary clicks.
        if (this.touchMode == 1) {
            return super.onInterceptTouchEvent(ev);
        } else {
            // Hit-testing goes through keyViews bounds, not child views, so only keys passed to
            // layoutKey are found.
            this.touchX = (int)ev.getX();
            this.touchY = (int)ev.getY();
            KeyButtonView touchedKey = this.findKeyAt(this.touchX, this.touchY);
            switch(ev.getAction()) {
                // ACTION_DOWN falls through into the move handling on purpose, so the key under
                // the first touch is highlighted at once.
                case 0:
                    this.pressedKeyTemp = touchedKey;
                    this.keyPressed = false;
                // ACTION_MOVE; keyPressed becomes true once the finger is over any key other than
                // the one it went down on, or over no key.
                case 2:
                    if (this.pressedKeyTemp != touchedKey) {
                        this.keyPressed = true;
                    }

                    // A disabled key clears the highlight and is not intercepted; lastKeyCode is
                    // left as it was.
                    if (touchedKey != null && touchedKey.type == KEY_NEG_9) {
                        this.setKeyBackground(this.pressedKey, false);
                        return false;
                    } else {
                        if (touchedKey != null) {
                            this.currentKeyCode = touchedKey.keyCode;
                            // Highlights are only swapped when the finger crosses onto a key with
                            // a different code, so moving within one key changes nothing.
                            if (this.lastKeyCode != this.currentKeyCode) {
                                this.lastKeyCode = this.currentKeyCode;
                                this.setKeyBackground(this.pressedKey, false);
                                this.setKeyBackground(touchedKey, true);
                                this.pressedKey = touchedKey;
                            }
                        } else {
                            this.lastKeyCode = 0;
                            this.currentKeyCode = 0;
                            this.setKeyBackground(this.pressedKey, false);
                            this.pressedKey = null;
                        }

                        // Not intercepting here leaves the child able to receive its own events.
                        return super.onInterceptTouchEvent(ev);
                    }
                // ACTION_UP.
                case 1:
                    // A tap that never left its key is not intercepted, so the child's click
                    // listener reports it through onClick.
                    if (touchedKey == this.pressedKeyTemp && !this.keyPressed) {
                        return false;
                    } else {
                        // Otherwise the key under the lift point is reported directly; keyListener
                        // must be set, as it is not null-checked here.
                        this.touchX = (int)ev.getX();
                        this.touchY = (int)ev.getY();
                        touchedKey = this.findKeyAt(this.touchX, this.touchY);
                        if (touchedKey != null) {
                            this.keyListener.onKey(touchedKey);
                            this.setKeyBackground(touchedKey, false);
                            this.pressedKey = null;
                        } else {
                            this.setKeyBackground(this.pressedKey, false);
                            this.pressedKey = null;
                        }

                        this.lastKeyCode = 0;
                        this.currentKeyCode = 0;
                        // Returns true when a key was reported, so the child gets no click for the
                        // same lift.
                        return touchedKey != null || super.onInterceptTouchEvent(ev);
                    }
                default:
                    return super.onInterceptTouchEvent(ev);
            }
        }
    }

    /**
     * Never consumes, so click listeners on the same keys still fire.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return false;
    }

    /**
     * Same size lookup as loadKeyImage, without changing any view; an image that is not found
     * gives a zero-size rect.
     */
    public Rect getImageBounds(String imageName) {
        String PACKAGE_NAME = getContext().getPackageName();
        int id = resources.getIdentifier(imageName, StringDecoder.decode(""), PACKAGE_NAME);
        try {
            Drawable imageDrawable = resources.getDrawable(id);
            if (imageDrawable == null) return null;
            Rect bounds = new Rect();
            bounds.left = 0;
            bounds.right = imageDrawable.getIntrinsicWidth();
            bounds.top = 0;
            bounds.bottom = imageDrawable.getIntrinsicHeight();
            return bounds;
        } catch (Exception e) {
            return new Rect(0, 0, 0, 0);
        }
    }

    /**
     * Computes the key's pixel rectangle from its row and column and stores it in keyViews for
     * findKeyAt.
     */
    public void layoutKey(KeyButtonView keyView, int keyCode, String imageName, int rowNum, int columnNum) {
        Rect bounds;

        // Every key reuses the first key's size, so all character images are expected to be the
        // same size.
        if ((this.keyWidth == 0) || (this.keyHeight == 0)) {
            bounds = getImageBounds(imageName);
            this.keyWidth = (bounds.right - bounds.left);
            this.keyHeight = (bounds.bottom - bounds.top);
            this.keyWidth = Math.round(this.keyWidth * this.keyScale);
            this.keyHeight = Math.round(this.keyHeight * this.keyScale);
        }

        // the fourth row is shifted by the wide key at its start
        if (rowNum == 3) {
            // Example: keyWidth 88 and lastKeyWidth 180 give 180 > 132, so column 0 becomes column
            // 2.
            ++columnNum;
            if ((float)this.lastKeyWidth > 1.5F * (float)this.keyWidth) {
                ++columnNum;
            }
        }

        // Column 2 with 88 px keys, 4 px gaps and margin 4 gives 4 + 176 + 8 = 188.
        int leftMargin;
        if (this.keypadType == 4) {
            leftMargin = this.firstColumnMargin + this.keyWidth * columnNum + this.keyLeftMargin4 * columnNum;
        } else {
            leftMargin = this.firstColumnMargin + this.keyWidth * columnNum + this.restColumnMargin * columnNum;
        }

        // Example: no padding, gap 4, key height 100, topMargin 0 and row 1 give 0 + 4 + 100 + 4 +
        // 0 = 108.
        int topMargin = this.layoutPaddingX + this.keyGap
                + this.keyHeight * rowNum + this.keyGap
                * rowNum + this.topMargin
                * (rowNum + 1);
        // Rows above 3 would also add bottomPadding, but setupKeys only passes rows 0–3; the
        // first-row offset is added to every row here.
        keyView.setBounds(keyCode, leftMargin, (rowNum > 3 ? topMargin + this.bottomPadding : topMargin) + this.topOffsetExtra,
                this.keyWidth, this.keyHeight, rowNum, columnNum, imageName);
        // Keyed by character, so two keys with the same code keep only the later one.
        this.keyViews.put(new Integer(keyCode), keyView);
    }

    /**
     * Finds the first function-row key of type -4, or null if the row has none.
     */
    protected KeyButtonView findClearKey() {
        LinearLayout aRow = (LinearLayout)this.findViewById(this.resources.getIdentifier(keyRowIds[4], Dlog.decode(""), this.packageName));
        int childCount = aRow.getChildCount();

        for(int i = 0; i < childCount; ++i) {
            KeyButtonView keyView = (KeyButtonView)aRow.getChildAt(i);
            // Every child of the function row is cast to KeyButtonView, which holds because
            // setupKeys adds nothing else to it.
            if (keyView.type == -4) {
                return keyView;
            }
        }

        return null;
    }

    /**
     * Returns the first registered key whose bounds contain the point, edges included, or null.
     */
    public KeyButtonView findKeyAt(int x,int y){

        for (Map.Entry<Integer, Object> key : keyViews.entrySet()) {
            KeyButtonView kbv = (KeyButtonView) key.getValue();
            // Bounds are inclusive, so a point on a shared edge matches whichever key the map
            // yields first.
            if(x<kbv.left||x>kbv.right||y<kbv.top||y>kbv.bottom)
                continue;
            return kbv;
        }
        return null;
    }

    /**
     * Handles clicks from function keys and untouched taps on character keys; without a listener a
     * click does nothing.
     */
    @Override
    public void onClick(View view) {
        if (this.keyListener != null && view instanceof KeyButtonView) {
            KeyButtonView key = (KeyButtonView)view;
            // Clears highlight state before reporting so the next touch starts fresh.
            this.setKeyBackground(key, false);
            this.pressedKey = null;
            this.lastKeyCode = 0;
            this.currentKeyCode = 0;
            this.keyListener.onKey(key);
        }

    }

    /**
     * Must be set before the first key release in touch modes other than 1, since
     * onInterceptTouchEvent calls it without a null check.
     */
    public void setKeypadActionListener(IKeypadActionListener listener) {
        this.keyListener = listener;
    }

    /**
     * Maps a one-character string to its spoken description through a fixed chain of comparisons;
     * the first match wins.
     */
    private String mapToDescription(String text) {
        if(text.equals(Dlog.decode("")))
        {
            text =  StringDecoder.decode("");
        }
        else if(text.equals(Dlog.decode("")))
        {
            text =  StringDecoder.decode("");
        }
        else if(text.equals(Dlog.decode("")))
        {
            text =  StringDecoder.decode("");
        }
        else if(text.equals(Dlog.decode("")))
        {
            text =  StringDecoder.decode("");
        }
        else if(text.equals(Dlog.decode("")))
        {
            text =  StringDecoder.decode("");
        }
        else if(text.equals(Dlog.decode("")))
        {
            text =  StringDecoder.decode("");
        }
        else if(text.equals(Dlog.decode("")))
        {
            text =  StringDecoder.decode("");
        }
        else if(text.equals(Dlog.decode("")))
        {
            text =  StringDecoder.decode("");
        }
        else if(text.equals(Dlog.decode("")))
        {
            text =  StringDecoder.decode("");
        }
        else if(text.equals(Dlog.decode("")))
        {
            text =  StringDecoder.decode("");
        }
        else if(text.equals(Dlog.decode("")))
        {
            text =  StringDecoder.decode("");
        }
        else if(text.equals(Dlog.decode("")))
        {
            text =  StringDecoder.decode("");
        }
        else if(text.equals(Dlog.decode("")))
        {
            text =  StringDecoder.decode("");
        }
        else if(text.equals(Dlog.decode("")))
        {
            text =  StringDecoder.decode("");
        }
        else if(text.equals(Dlog.decode("")))
        {
            text =  StringDecoder.decode("");
        }
        else if(text.equals(Dlog.decode("")))
        {
            text =  StringDecoder.decode("");
        }
        else if(text.equals(Dlog.decode("")))
        {
            text =  StringDecoder.decode("");
        }
        else if(text.equals(Dlog.decode("")))
        {
            text =  StringDecoder.decode("");
        }
        else if(text.equals(Dlog.decode("")))
        {
            text =  StringDecoder.decode("");
        }
        else if(text.equals(Dlog.decode("")))
        {
            text =  StringDecoder.decode("");
        }
        else if(text.equals(Dlog.decode("")))
        {
            text =  StringDecoder.decode("");
        }
        else if(text.equals(Dlog.decode("")))
        {
            text =  StringDecoder.decode("");
        }
        else if(text.equals(Dlog.decode("")))
        {
            text =  StringDecoder.decode("");
        }
        else if(text.equals(Dlog.decode("")))
        {
            text =  StringDecoder.decode("");
        }
        else if(text.equals(Dlog.decode("")))
        {
            text =  StringDecoder.decode("");
        }
        else if(text.equals(Dlog.decode("")))
        {
            text =  StringDecoder.decode("");
        }
        else if(text.equals(Dlog.decode("")))
        {
            text =  StringDecoder.decode("");
        }
        else if(text.equals(Dlog.decode("")))
        {
            text =  StringDecoder.decode("");
        }
        else if(text.equals(Dlog.decode("")))
        {
            text =  StringDecoder.decode("");
        }
        else if(text.equals(Dlog.decode("")))
        {
            text =  StringDecoder.decode("");
        }
        else if(text.equals(Dlog.decode("")))
        {
            text =  StringDecoder.decode("");
        }
        else if(text.equals(Dlog.decode("")))
        {
            text =  StringDecoder.decode("");
        }
        else if(text.equals(Dlog.decode("")))
        {
            text =  StringDecoder.decode("");
        }

        // A character with no match is returned as given.
        return text;
    }

    /**
     * Reports whether a character is disabled; only keypad type 9 with a non-null specialChars
     * containing the character gives true.
     */
    private Boolean isSpecialChar(char c) {
        String s = this.specialChars;
        Boolean result = false;
        // A null list disables nothing.
        if (s==null){
            return result;
        }else if (this.keypadType != 9) {
            return result;
        } else if (!s.contains(Character.toString(c))) {
            return  result;
        }  else {
            return  true;
        }
    }
}
