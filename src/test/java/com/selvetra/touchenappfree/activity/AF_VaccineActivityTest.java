package com.selvetra.touchenappfree.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.WellaVik.mVaccine.b2b2c.activity.BackgroundScanActivity;
import com.WellaVik.mVaccine.b2b2c.activity.ScanActivity;
import com.selvetra.touchenappfree.util.ScanResultManager;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// Kept out of the test build (pom.xml testExcludes) until AF_VaccineActivity compiles: it waits on the app's site classes.
@RunWith(RobolectricTestRunner.class)
public class AF_VaccineActivityTest {

    /** Stores a scan as the module would leave it: status "" (hidden) and the given result code. */
    private static void storeScan(int result) throws Exception {
        ScanResultManager manager = ScanResultManager.getInstance();
        Field code = ScanResultManager.class.getDeclaredField("scanResult");
        code.setAccessible(true);
        code.setInt(manager, result);
        Field status = ScanResultManager.class.getDeclaredField("scanStatus");
        status.setAccessible(true);
        status.set(manager, "");
    }

    private static Intent routeFor(int result) throws Exception {
        AF_VaccineActivity activity = Robolectric.buildActivity(AF_VaccineActivity.class).get();
        activity.mode = "";
        storeScan(result);
        activity.checkStatus();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void checkStatusRoutesByStoredScanStatus() throws Exception {
        for (int code = 1; code <= 3; code++) {
            assertEquals(BackgroundScanActivity.class.getName(), routeFor(code).getComponent().getClassName());
        }
        assertEquals(ScanActivity.class.getName(), routeFor(4).getComponent().getClassName());
        assertNull(routeFor(7));
    }
}
