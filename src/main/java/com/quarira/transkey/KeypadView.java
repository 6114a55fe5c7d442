/*
 * Builds a keypad view on top of BaseKeypadView and changes three steps of it. It resolves five
 * resource IDs by name, clears the label before each key layout pass, and builds the keyboard
 * layout from the inherited layout type. Each public entry point writes a debug log line before or
 * after handing control to the base class.
 */
package com.quarira.transkey;

import android.content.Context;

import com.quarira.transkey.util.DebugLogger;
import com.quarira.transkey.util.TransKeyHttpConnection;

/**
 * @see BaseKeypadView
 */
public class KeypadView extends BaseKeypadView {
    private static final String EMPTY = "";

    /**
     * 인코딩된 리소스 이름으로 리소스 ID를 조회한다.
     */
    @Override
    protected void loadResourceIds() {
        // Each ID comes from Resources.getIdentifier, using a decoded name and type within the
        // app's own package. A name that matches no resource gives 0, so the fields can hold 0.
        firstId = resources.getIdentifier(RecycleUtils.decodeString(""),
                TransKeyHttpConnection.decodeString(""), packageName);
        secondId = resources.getIdentifier(RecycleUtils.decodeString(""),
                TransKeyHttpConnection.decodeString(""), packageName);
        thirdId = resources.getIdentifier(RecycleUtils.decodeString(""),
                TransKeyHttpConnection.decodeString(""), packageName);
        fourthId = resources.getIdentifier(RecycleUtils.decodeString(""),
                TransKeyHttpConnection.decodeString(""), packageName);
        fifthId = resources.getIdentifier(RecycleUtils.decodeString(""),
                TransKeyHttpConnection.decodeString(""), packageName);
    }

    /**
     * 라벨을 비운 뒤 상위 구현으로 키를 배치한다.
     * @see BaseKeypadView#label
     */
    @Override
    protected void layoutKeys(int keyIndex, StringBuffer stringbuffer, int from, boolean capslock, boolean shiftlock, int k) {
        // Clearing the label on every call means the base layout never sees a label left over from
        // an earlier key.
        label = EMPTY;
        super.layoutKeys(
            keyIndex,
            stringbuffer,
            from,
            capslock,
            shiftlock,
            k
        );
    }

    @Override
    public void createKeyboardLayout() {
        DebugLogger.debug(tag, TransKeyHttpConnection.decodeString(""));
        // Passes the inherited layoutType to the base overload, so callers never choose the layout
        // type themselves.
        super.createKeyboardLayout(layoutType);
    }

    /**
     * All four arguments go to the base constructor unchanged, and logging happens only after it
     * returns.
     */
    public KeypadView(Context context, TransKeyConfig config, boolean flag, StringBuffer stringbuffer) {
        super(context, config, flag, stringbuffer);
        DebugLogger.debug(tag, RecycleUtils.decodeString(""));
    }
}
