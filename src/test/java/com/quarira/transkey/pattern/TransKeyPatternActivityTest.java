package com.quarira.transkey.pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;

import com.quarira.transkey.TransKeyCipher;
import com.quarira.transkey.TransKeyConfig;
import com.selvetra.touchenappfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The pattern screen. With extras its start stops at TransKeyConfig(Bundle) (hidden default
 * colours), before its licence check, so the test starts it bare and sets what onCreate sets after
 * that line: the config, the cipher with its key.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TransKeyPatternActivityTest {

    private static void touch(TransKeyPatternView view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.onTouchEvent(event);
        event.recycle();
    }

    @Test
    public void drawnPatternComesBackEncrypted() {
        TransKeyPatternActivity activity = Robolectric.buildActivity(TransKeyPatternActivity.class).setup().get();
        TransKeyConfig config = new TransKeyConfig();
        config.maxLength = 16;
        config.sameKeyEncrypt = true;
        TransKeyCipher cipher = new TransKeyCipher("");
        cipher.generateSecureKey();
        TransKeyPatternView view = (TransKeyPatternView) activity.findViewById(R.id.transkey_pattern_view);
        view.setTransKeyViewData(config);
        view.setTransKeyCipher(cipher);
        activity.viewData = config;
        view.layout(0, 0, 300, 300);

        // cells 1, 2, 3 then 6 (cell centres at 50, 150, 250)
        touch(view, MotionEvent.ACTION_DOWN, 50, 50);
        touch(view, MotionEvent.ACTION_MOVE, 150, 50);
        touch(view, MotionEvent.ACTION_MOVE, 250, 50);
        touch(view, MotionEvent.ACTION_MOVE, 250, 150);
        touch(view, MotionEvent.ACTION_UP, 250, 150);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent data = shadowOf(activity).getResultIntent();
        int length = data.getIntExtra("mTK_dataLength", 0);
        assertEquals(4, length);
        TransKeyCipher reader = new TransKeyCipher("");
        reader.setSecureKey(data.getByteArrayExtra("mTK_secureKey"));
        byte[] cells = new byte[length];
        assertTrue(reader.getDecryptCipherDataExWithPadding(data.getStringExtra("mTK_cipherDataExPadding"), cells));
        assertEquals("1236", new String(cells));
    }
}
