package com.selvetra.touchenappfree.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.res.Resources;

import com.selvetra.touchenappfree.util.VaccineAuthenticator;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AF_VaccineActivityTest {

    /** The answer as VaccineAuthenticator.requestAuth leaves it: message "" (hidden) and the given code. */
    private static void answer(int code) throws Exception {
        Field result = VaccineAuthenticator.class.getDeclaredField("resultCode");
        result.setAccessible(true);
        result.setInt(null, code);
    }

    @Test
    public void checkStatusRoutesByTheAuthenticatorsAnswer() throws Exception {
        AF_VaccineActivity activity = Robolectric.buildActivity(AF_VaccineActivity.class).get();
        activity.mode = "";
        answer(7);
        assertEquals(activity.resultInvalid, activity.checkStatus());
        // The hidden "on" mode launches the scanner, which first starts the real-time rooting check;
        // that check's message resources are looked up by hidden names, so it stops there.
        answer(4);
        assertThrows(Resources.NotFoundException.class, activity::checkStatus);
    }
}
