package com.selvetra.touchenappfree.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dalleria.crypto.TestCertificates;
import com.dalleria.ksw.TestLicence;
import com.selvetra.touchenappfree.BaseApplication;
import com.selvetra.touchenappfree.R;
import com.selvetra.touchenappfree.StartFlowTest;
import com.selvetra.touchenappfree.model.AFSite;

import java.security.KeyPair;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The expiry notice that the certificate list starts, and its "not today" button. */
@RunWith(RobolectricTestRunner.class)
public class ExpiryBannerTest {
    private static final String BANNER = AF_KISA_Banner_Activity.class.getName();
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        TestLicence.reset();
        // A fresh start clears the flag, as AF_WebStart_Activity does.
        AF_CertList_Activity.isShowBannerActivity = false;
    }

    @After
    public void tearDown() {
        AF_CertList_Activity.isShowBannerActivity = false;
    }

    /** One certificate in the app folder expiring in the given days; the list's site; behind the licence check. */
    private void certificateExpiringIn(int days) throws Exception {
        KeyPair ca = TestCertificates.keyPair();
        KeyPair user = TestCertificates.keyPair();
        StartFlowTest.putCert(context.getApplicationInfo().dataDir, "user", TestCertificates.certificate(user,
                "C=KR,O=yessign,OU=personal4IB,CN=Park Minsu()0004", ca.getPrivate(), "C=KR,O=yessign,OU=AccreditedCA,CN=yessignCA Class 2",
                "1.2.410.200005.1.1.1", new Date(System.currentTimeMillis() + days * 86400000L)), user);
        TestLicence.licensedManager(context);
        AFSite site = new AFSite();
        site.setSection("");
        BaseApplication.getInstance().setSite(site);
    }

    private Intent startList() {
        AF_CertList_Activity list = Robolectric.buildActivity(AF_CertList_Activity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(list).getNextStartedActivity();
    }

    @Test
    public void certificateNinetyDaysFromExpiry() throws Exception {
        certificateExpiringIn(90);
        Intent next = startList();
        // Meant: no notice past 30 days. The date pattern is hidden (""), so no expiry date parses,
        // the days left come out as 1 and the notice starts for any usable certificate: what the code gives.
        assertEquals(BANNER, next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra(""));
    }

    @Test
    public void notTodayKeepsTheNoticeClosed() throws Exception {
        certificateExpiringIn(10);
        ActivityController<AF_CertList_Activity> list = Robolectric.buildActivity(AF_CertList_Activity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Intent shown = shadowOf(list.get()).getNextStartedActivity();
        assertEquals(BANNER, shown.getComponent().getClassName());

        AF_KISA_Banner_Activity banner = Robolectric.buildActivity(AF_KISA_Banner_Activity.class, shown).setup().get();
        banner.findViewById(R.id.btnNowShowToday).performClick();
        assertTrue(banner.isFinishing());

        // Back on the list once the notice closes: it stays closed.
        list.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(list.get()).getNextStartedActivity());

        // The day kept is formatted with the hidden pattern under a hidden key: "" under "" in the "" file,
        // which the list reads as "never said", so a new start of the list opens the notice again:
        // what the code gives.
        assertEquals("", context.getSharedPreferences("", Context.MODE_PRIVATE).getString("", null));
        AF_CertList_Activity.isShowBannerActivity = false;
        assertEquals(BANNER, startList().getComponent().getClassName());
    }
}
