/*
 * Robolectric tests for AF_SignCertPwd_Activity behind the licence check. Setup stores one
 * certificate and its key through StartFlowTest.putCert and selects the certificate the licensed
 * manager lists. It installs an AFSite with an empty section, the callback method "signed", a
 * message and five allowed attempts, and it zeroes the static failure count. confirm() puts the
 * password straight into the screen's field, then calls the private setData by reflection, which
 * is how the screen continues after the keypad. The tests check the next started activity, the
 * password handed to the site, the failure count and the dialog text.
 */
package com.selvetra.touchenappfree.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.dalleria.crypto.TestCertificates;
import com.dalleria.ksw.TestLicence;
import com.selvetra.touchenappfree.BaseApplication;
import com.selvetra.touchenappfree.StartFlowTest;
import com.selvetra.touchenappfree.localserver.LocalServer;
import com.selvetra.touchenappfree.localserver.LocalServerTest;
import com.selvetra.touchenappfree.model.AFSite;
import com.selvetra.touchenappfree.util.CertificateRepository;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.Socket;
import java.security.KeyPair;
import java.time.Duration;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The password screen behind the licence check, from where onActivityResult leaves the keypad's
 * password (the keypad's result can't reach the screen while its extra keys are hidden).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class SignCertPwdTest {
    /**
     * The site is kept so tests can read back the password the screen hands on.
     */
    private AFSite site;

    @Before
    public void setUp() throws Exception {
        BaseApplication app = BaseApplication.getInstance();
        TestLicence.reset();
        KeyPair ca = TestCertificates.keyPair();
        KeyPair user = TestCertificates.keyPair();
        StartFlowTest.putCert(app.getApplicationInfo().dataDir, "user", TestCertificates.certificate(user,
                "C=KR,O=yessign,OU=personal4IB,CN=Hong Gildong()0001", ca.getPrivate(), "C=KR,O=yessign,CN=yessignCA Class 2",
                "1.2.410.200005.1.1.1", new Date(System.currentTimeMillis() + 86400000L * 365)), user);
        CertificateRepository.setSelectedCert(TestLicence.licensedManager(app).getArrCert().get(0));
        site = new AFSite();
        site.setSection("");
        site.setCallbackMethod("signed");
        site.setMessage("login=1");
        // With five attempts allowed, one failure leaves four, which is the 1 and 4 the
        // wrong-password dialog shows.
        site.setPwdCount(5);
        app.setSite(site);
        // failCount is static and outlives each activity, so it must be zeroed or failures would
        // carry over between tests.
        AF_SignCertPwd_Activity.failCount = 0;
    }

    /** Starts the screen and confirms with the password as the keypad's result leaves it. */
    private AF_SignCertPwd_Activity confirm(String pwd) throws Exception {
        AF_SignCertPwd_Activity activity = Robolectric.buildActivity(AF_SignCertPwd_Activity.class).setup().get();
        activity.password = pwd.getBytes("US-ASCII");
        // setData is private, so reflection is the only way to call it.
        Method setData = AF_SignCertPwd_Activity.class.getDeclaredMethod("setData", String.class);
        setData.setAccessible(true);
        // This string is only the masked text the keypad would pass; the password itself is read
        // from the field set above.
        setData.invoke(activity, "***********");
        // Idling runs the work setData posted, such as starting the next screen or showing the
        // dialog.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void rightPasswordSignsAndAnswersThroughTheLocalServer() throws Exception {
        AF_SignCertPwd_Activity activity = confirm("pass-word1!");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AF_SignCert_Activity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The typed bytes are stored on the site unchanged, and the signing screen reads them from
        // there.
        assertArrayEquals("pass-word1!".getBytes("US-ASCII"), site.getPassword());

        // The signing screen is started with the exact intent the password screen produced.
        AF_SignCert_Activity sign = Robolectric.buildActivity(AF_SignCert_Activity.class, next).setup().get();
        // The section's tokens are hidden strings (""), so the callback is the method alone; the server holds it.
        Field content = LocalServer.class.getDeclaredField("content");
        content.setAccessible(true);
        assertEquals("signed", content.get(LocalServer.getInstance()));
        // Advancing the clock by one second lets the signing screen's delayed work run, so it can
        // finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(sign.isFinishing());
        // The server's reply is made of hidden strings too: the page gets nothing, then the close.
        Socket client = LocalServerTest.connect(3000);
        client.getOutputStream().write("GET /signed HTTP/1.1\r\n\r\n".getBytes("UTF-8"));
        // -1 means the stream ended with no bytes, so the server closed the connection after an
        // empty reply.
        assertEquals(-1, client.getInputStream().read());
        client.close();
    }

    @Test
    public void wrongPasswordShowsTheErrorAndCountsAnAttempt() throws Exception {
        AF_SignCertPwd_Activity activity = confirm("wrong-pass");
        // One wrong try increments the static count by exactly one.
        assertEquals(1, AF_SignCertPwd_Activity.failCount);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Attempts made, then left: the words around them are hidden strings.
        assertEquals("14", ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // No screen is started after a wrong password.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void storedAutoCertificateThatIsNoLongerHereShowsTheError() throws Exception {
        KeyPair other = TestCertificates.keyPair();
        // The auto certificate is still valid, but it belongs to a key pair that was never stored,
        // so the screen cannot find it.
        site.setReuseIndex("0011aabb");
        site.setAutoCert(TestCertificates.certificate(other, "C=KR,O=yessign,OU=personal4IB,CN=Kim Cheolsu()0002",
                other.getPrivate(), "C=KR,O=yessign,CN=yessignCA Class 2", "1.2.410.200005.1.1.1",
                new Date(System.currentTimeMillis() + 86400000L * 365)));
        // Starting the screen alone produces the error dialog.
        Robolectric.buildActivity(AF_SignCertPwd_Activity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("-4076-4057", ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
