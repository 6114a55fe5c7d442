package com.quarira.transkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quarira.transkey.keypad.KeypadActivity;
import com.quarira.transkey.logging.DebugLog;
import com.quarira.transkey.util.DebugLogger;
import com.selvetra.touchenappfree.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The keypad of TransKeyActivity. Its start stops at TransKeyConfig(Bundle), whose default colours
 * are hidden strings (Color.parseColor("") throws), so the tests begin after that line: the config
 * is what TransKeyConfig(Bundle) would leave for the app's intent, whose keys are all hidden.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TransKeyCtrlTest {
    private Activity activity;
    private TransKeyCtrl ctrl;

    private void startKeypad(int minLength, int maxLength) {
        TransKeyConfig config = new TransKeyConfig();
        config.keypadType = 5;
        config.minLength = minLength;
        config.maxLength = maxLength;
        config.label = "";
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.transkey_keypad);
        // TransKeyIntentBuilder passes an empty byte[] as the key.
        ctrl = new TransKeyCtrl(activity, config, new byte[0]);
    }

    private static Button key(View root, String label) {
        if (root instanceof Button && label.equals(((Button) root).getText().toString())) {
            return (Button) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                Button found = key(((ViewGroup) root).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void press(String... labels) {
        for (String label : labels) {
            key(activity.findViewById(R.id.transkey_keys), label).performClick();
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void typedPasswordComesBackEncryptedAndDecryptsAsTheScreensDo() {
        // A full-length password (32, the file certificate's maximum): a shorter one is padded with random
        // blocks whose hex form needs a hidden padding string, and that step stops there.
        startKeypad(0, 32);
        activity.findViewById(R.id.transkey_symbol).performClick();
        for (int i = 0; i < 8; i++) press("!", "@", "#", "$");
        String typed = "!@#$!@#$!@#$!@#$!@#$!@#$!@#$!@#$";
        ctrl.finishTransKey(true);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent data = shadowOf(activity).getResultIntent();
        int length = data.getIntExtra(KeypadActivity.DATA_LENGTH, 0);
        assertEquals(32, length);
        byte[] key = data.getByteArrayExtra(KeypadActivity.SECURE_KEY);

        // AF_SignCertPwd: the cipher's name is a hidden string, so "" here.
        TransKeyCipher cipher = new TransKeyCipher("");
        cipher.setSecureKey(key);
        byte[] password = new byte[length];
        String padded = data.getStringExtra(KeypadActivity.CIPHER_DATA_EX_PADDING);
        assertTrue(cipher.getDecryptCipherDataExWithPadding(padded, password));
        assertEquals(typed, new String(password));
        // AF_ICRSExportPwd and AF_DeleteUsimCertPwd decrypt the plain form.
        byte[] plain = new byte[length];
        assertTrue(cipher.getDecryptCipherData(data.getStringExtra(KeypadActivity.CIPHER_DATA), plain));
        assertEquals(typed, new String(plain));
        // A changed block fails the HMAC check.
        String changed = padded.substring(0, 40) + (padded.charAt(40) == '0' ? '1' : '0') + padded.substring(41);
        assertFalse(cipher.getDecryptCipherDataExWithPadding(changed, new byte[length]));
    }

    @Test
    public void emptyInputReturnsLengthZeroAndNoCipher() {
        startKeypad(0, 16);
        ctrl.finishTransKey(true);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent data = shadowOf(activity).getResultIntent();
        assertEquals(0, data.getIntExtra(KeypadActivity.DATA_LENGTH, -1));
        assertNull(data.getStringExtra(KeypadActivity.CIPHER_DATA_EX_PADDING));
    }

    @Test
    public void lengthLimitsHoldAndCancelReturnsCanceled() {
        startKeypad(3, 2);
        press("q", "w", "e");
        assertEquals("**", ((TextView) activity.findViewById(R.id.transkey_input)).getText().toString());
        ctrl.finishTransKey(true);
        assertFalse(activity.isFinishing());

        ctrl.finishTransKey(false);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void viewDataReadsBackFromItsParcelAsWritten() {
        TransKeyViewDataParcel data = new TransKeyViewDataParcel();
        data.inputMinLength = 4;
        data.cursorPosition = 2;
        data.useAutoFocusing = true;
        Parcel parcel = Parcel.obtain();
        data.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        TransKeyViewDataParcel read = TransKeyViewDataParcel.CREATOR.createFromParcel(parcel);
        assertEquals(4, read.inputMinLength);
        assertEquals(2, read.cursorPosition);
        assertEquals(0, read.inputPlainVisibleLength);
        assertTrue(read.useAutoFocusing);
    }

    @Test
    public void aCancelledTouchOnARepeatKeyStopsItsRepeat() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        KeyButtonView key = new KeyButtonView(activity, -8);
        int[] clicks = new int[1];
        key.setOnClickListener(v -> clicks[0]++);
        activity.setContentView(key);
        key.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        key.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 1, 1, 0));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        key.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(0, clicks[0]);
    }

    @Test
    public void debugLoggingPrintsAPercentSignAsText() {
        Global.debug = true;
        try {
            DebugLog.info("TransKey", "100%");
            DebugLogger.debug("TransKey", "100%");
        } finally {
            Global.debug = false;
        }
        assertEquals("100%", ShadowLog.getLogsForTag("TransKey").get(1).msg);
    }
}
