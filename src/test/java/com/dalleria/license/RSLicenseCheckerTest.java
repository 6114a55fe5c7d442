package com.dalleria.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.quarira.transkey.util.LicenseFlag;
import com.quarira.transkey.util.TransKeyLicenseGuard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RSLicenseCheckerTest {

    @Test
    public void refusesWithoutLicenceFile() {
        RSLicenseChecker checker = RSLicenseChecker.getInstance(RuntimeEnvironment.getApplication());
        assertEquals(RSLicenseChecker.ERR_LICENSE_FILE, checker.checkLicenseFile("RSKSW2_license.rsl"));
        assertFalse(checker.doubleCheckLicense());
        assertEquals("", checker.getLicenseType());
        assertEquals(-1000, new TransKeyLicenseGuard(RuntimeEnvironment.getApplication(), "").checkOption(LicenseFlag.PATTERN));
    }
}
