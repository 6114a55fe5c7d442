/*
 * Checks that the copy thread started by the export screen's large button is alive after the click
 * and has ended once the screen is destroyed.
 */
package com.selvetra.touchenappfree.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selvetra.touchenappfree.BaseApplication;
import com.selvetra.touchenappfree.model.AFSite;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The export screen's request poller, started by its button, through AF_ICRSExportCert_Activity and ExportCertWorker. */
@RunWith(RobolectricTestRunner.class)
public class ExportCertTest {

    @Test
    public void theExportPollerEndsWithItsScreen() throws Exception {
        BaseApplication.getInstance().setSite(new AFSite());
        ActivityController<AF_ICRSExportCert_Activity> screen = Robolectric.buildActivity(AF_ICRSExportCert_Activity.class).setup();
        // One second of looper time lets the work posted during setup run before the button is
        // pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.get().largeBtn.getLargeButton().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The thread must be alive right after the click.
        assertTrue(screen.get().t_CopyCert.isAlive());

        screen.pause().stop().destroy();
        // The join is capped at two seconds, so a thread that never stops fails the assertion
        // instead of hanging the test.
        screen.get().t_CopyCert.join(2000);
        assertFalse(screen.get().t_CopyCert.isAlive());
    }
}
