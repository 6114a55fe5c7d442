/*
 * Runs the install-time scan thread synchronously on a freshly created OnInstallService for a
 * package the signature list names. It then checks both effects: the package is recorded in the
 * VList store, and BackgroundScan is started.
 */
package com.WellaVik.mVaccine.b2b2c.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.WellaVik.mVaccine.b2b2c.ScanTestPackages;
import com.WellaVik.mVaccine.b2b2c.activity.BackgroundScan;
import com.WellaVik.mVaccine.b2b2c.util.DBManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InstallScanThreadTest {

    @Test
    public void newlyInstalledListedPackageIsStoredAndShown() throws Exception {
        ScanTestPackages.install(RuntimeEnvironment.getApplication(), ScanTestPackages.LISTED);
        ScanTestPackages.writeSignatureList(RuntimeEnvironment.getApplication());
        OnInstallService service = Robolectric.buildService(OnInstallService.class).create().get();

        // run() rather than start() keeps the scan on the test thread, so its results exist before
        // the assertions.
        new InstallScanThread(service, ScanTestPackages.LISTED, true, null).run();

        // Opens the store with the same empty name and version 2 that the activity tests use, and
        // reads what the thread wrote.
        assertTrue(DBManager.open(service, "", null, 2).checkVList(ScanTestPackages.LISTED));
        // The next started activity is read from the application's shadow; if no start was
        // recorded there, it is null and the line fails.
        assertEquals(BackgroundScan.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
