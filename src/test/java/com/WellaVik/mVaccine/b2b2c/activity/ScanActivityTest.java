/*
 * Robolectric tests of the scan screen and its result log, each run on an activity whose onCreate
 * stops at a resource lookup by hidden name, with the missing fields filled in by hand. The first
 * test feeds a detection through the scan listener and checks that message 97 on the screen's
 * handler starts ResultLogActivity. The second answers two uninstall prompts and checks that the
 * log ends empty.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.widget.ListView;

import com.WellaVik.mVaccine.b2b2c.ScanTestPackages;
import com.WellaVik.mVaccine.b2b2c.util.DBManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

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
        // onCreate stopped before setting the static store, so one is opened here with an empty
        // name and version 2.
        ScanActivity.dbManager = com.WellaVik.mVaccine.b2b2c.util.DBManager.getInstance(activity, "", null, 2);
        ScanActivityScanListener listener = new ScanActivityScanListener(activity);
        // Reports LISTED with the detection text "Trojan".
        listener.onScanInfo(ScanTestPackages.LISTED, "Trojan");
        activity.scanHandler.removeMessages(0); // progress texts: the layout's views are not there
        // Message 97 is queued after the progress messages were removed, so it is the only one the
        // looper delivers.
        activity.scanHandler.sendEmptyMessage(97);
        // Idling the main looper runs the queued message on this thread before the started intent
        // is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(activity).getNextStartedActivity();
        // getNextStartedActivity gives null when nothing was started, so a missing start fails
        // here with a NullPointerException rather than an assertion message.
        assertEquals(ResultLogActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void uninstallAnsweredLastStillClearsTheResultLog() throws Exception {
        ActivityController<ResultLogActivity> controller = Robolectric.buildActivity(ResultLogActivity.class, new Intent());
        try {
            controller.create();
        } catch (Resources.NotFoundException expected) {
            // the stop at setContentView; the two fields it would set come next
        }
        ResultLogActivity activity = controller.get();
        // Reflection sets the two private fields left unset when setContentView threw: dbManager
        // gets a store and appListView an empty ListView.
        for (String name : new String[] {"dbManager", "appListView"}) {
            java.lang.reflect.Field field = ResultLogActivity.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(activity, name.equals("dbManager") ? DBManager.getInstance(activity, "", null, 2) : new ListView(activity));
        }
        activity.finishWhenDone = true;
        // Two entries, each with an empty key and value, wrapped in mutable lists because the test
        // expects the list to shrink to empty.
        activity.appList = new ArrayList<>(Arrays.asList(new HashMap<>(Map.of("", "")), new HashMap<>(Map.of("", ""))));
        ScanTestPackages.install(activity, ""); // the entries' package, under its hidden key
        // The results below come back with request codes 0 and 1, one for each entry.
        activity.cureApp();
        // Request 0 is cancelled while the package is still installed.
        activity.onActivityResult(0, Activity.RESULT_CANCELED, null); // the top dialog, answered first
        // The package is removed before request 1 answers OK, so the last answer finds it gone;
        // the test then expects both entries cleared.
        shadowOf(activity.getPackageManager()).deletePackage("");
        activity.onActivityResult(1, Activity.RESULT_OK, null);
        assertEquals(0, activity.appList.size());
    }
}
