package com.selvetra.touchenappfree.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.selvetra.touchenappfree.BaseApplication;
import com.selvetra.touchenappfree.StartFlowTest;
import com.selvetra.touchenappfree.model.AFSite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AF_WebStart_ActivityTest {

    @Test
    public void siteCheckErrorEndsInAMessageNotACrash() throws Exception {
        BaseApplication.getInstance().setSite(new AFSite());
        AF_WebStart_Activity activity = Robolectric.buildActivity(AF_WebStart_Activity.class).create().get();
        // Message 1's root check stops at its hidden command; the site check it leads to is message 2.
        // With no site address the request fails, and the check throws its joined code ("-4xxx-4062").
        activity.handler.sendEmptyMessage(2);
        Dialog shown = StartFlowTest.awaitDialog();
        assertTrue(shown != null && shown.isShowing());
        assertEquals(-1, activity.lastResult);
    }
}
