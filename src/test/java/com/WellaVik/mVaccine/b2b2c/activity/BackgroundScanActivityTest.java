/*
 * Robolectric tests of the quiet background scan. Each one builds BackgroundScanActivity and lets
 * onCreate run until its first resource lookup by hidden name throws Resources.NotFoundException.
 * It then drives the scan worker, the result listener or the static message handler directly on
 * that half-created activity. The tests rely on onCreate having loaded the engine and opened the
 * VList store before that throw.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Message;

import com.WellaVik.mVaccine.b2b2c.ScanTestPackages;
import com.WellaVik.mVaccine.b2b2c.util.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BackgroundScanActivityTest {

    @Test
    public void quietScanStoresTheListedPackageOnly() throws Exception {
        // Both packages are installed so the scan has to tell them apart; only LISTED appears in
        // the signature list.
        ScanTestPackages.install(RuntimeEnvironment.getApplication(), ScanTestPackages.LISTED, ScanTestPackages.CLEAN);
        ScanTestPackages.writeSignatureList(RuntimeEnvironment.getApplication());

        ActivityController<BackgroundScanActivity> controller =
                Robolectric.buildActivity(BackgroundScanActivity.class, new Intent());
        try {
            controller.create();
            // Reaching fail would mean onCreate ran to the end, so the test notices if the lookup
            // stops throwing.
            fail("onCreate reads its texts by hidden resource names");
        } catch (Resources.NotFoundException expected) {
            // onCreate loaded the engine and opened VList before its first hidden lookup.
        }
        BackgroundScanActivity activity = controller.get();
        // These values are set directly because onCreate did not finish. Global.bBackgroundScan is
        // static state read by the code under test.
        activity.scanEnabled = true;
        Global.bBackgroundScan = 0;

        // run() is called on the test thread, so the scan has finished before the assertions.
        new BackgroundScanWorker(activity).run();

        // dbManager is static and holds the store that onCreate opened.
        assertTrue(BackgroundScanActivity.dbManager.checkVList(ScanTestPackages.LISTED));
        assertFalse(BackgroundScanActivity.dbManager.checkVList(ScanTestPackages.CLEAN));
    }

    @Test
    public void scanInfoWithoutDetectionTextIsSkipped() {
        ScanTestPackages.install(RuntimeEnvironment.getApplication(), ScanTestPackages.CLEAN);
        // A clean package with null detection text must return without throwing; the test asserts
        // nothing beyond that.
        new ScanResultListener(stoppedAtTheFirstHiddenLookup()).onScanInfo(ScanTestPackages.CLEAN, null);
    }

    @Test
    public void progressAndScanButtonMessagesOnTheQuietScreenAreSkipped() {
        BackgroundScanActivity activity = stoppedAtTheFirstHiddenLookup();
        // Messages 0, 1 and 3 go straight to the static handler; the test passes if none of them
        // throws on the half-built screen.
        BackgroundScanActivity.handleMessage(activity, Message.obtain(null, 0));
        BackgroundScanActivity.handleMessage(activity, Message.obtain(null, 1));
        BackgroundScanActivity.handleMessage(activity, Message.obtain(null, 3));
    }

    /**
     * Shared setup for tests that only need the activity object; unlike the first test, it does
     * not fail if onCreate completes.
     */
    private static BackgroundScanActivity stoppedAtTheFirstHiddenLookup() {
        ActivityController<BackgroundScanActivity> controller =
                Robolectric.buildActivity(BackgroundScanActivity.class, new Intent());
        try {
            controller.create();
        } catch (Resources.NotFoundException expected) {
            // the stop at the first hidden lookup
        }
        return controller.get();
    }
}
