package com.WellaVik.mVaccine.b2b2c.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;

import com.WellaVik.mVaccine.b2b2c.ScanTestPackages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ScanActivityTest {

    @Test
    public void detectionReportedToTheScreenOpensTheResultLog() {
        ScanTestPackages.install(RuntimeEnvironment.getApplication(), ScanTestPackages.LISTED, ScanTestPackages.CLEAN);
        ActivityController<ScanActivity> controller = Robolectric.buildActivity(ScanActivity.class, new Intent());
        try {
            controller.create();
            fail("onCreate sets its layout by a hidden resource name");
        } catch (Resources.NotFoundException expected) {
            // the stop before the screen's own code; the scan below runs as its thread would
        }
        ScanActivity activity = controller.get();
        ScanActivity.dbManager = com.WellaVik.mVaccine.b2b2c.util.DBManager.getInstance(activity, "", null, 2);
        ScanActivityScanListener listener = new ScanActivityScanListener(activity);
        listener.onScanInfo(ScanTestPackages.LISTED, "Trojan");
        activity.scanHandler.removeMessages(0); // progress texts: the layout's views are not there
        activity.scanHandler.sendEmptyMessage(97);
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultLogActivity.class.getName(), next.getComponent().getClassName());
    }
}
