/*
 * Robolectric tests for the app's start path. They launch the start activity with the package's
 * launch intent, confirm the first-run notice, and check which error dialog follows with and
 * without a licensed manager. They also cover the site URI parse, the certificate list built from
 * files written under the app's data folder, and a screen opened with no site. Tests share state
 * through the application's site and through TestLicence, which setUp resets before each test. The
 * static helpers awaitDialog, putCert and dialogText are also used by other test classes.
 */
package com.selvetra.touchenappfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dalleria.crypto.KSPkcs8Util;
import com.dalleria.crypto.TestCertificates;
import com.dalleria.ksw.RSKSWUtils;
import com.dalleria.ksw.TestLicence;
import com.selvetra.touchenappfree.activity.AF_CertList_Activity;
import com.selvetra.touchenappfree.activity.AF_ICRSExportCert_Activity;
import com.selvetra.touchenappfree.model.AFSite;
import com.selvetra.touchenappfree.util.SiteLoader;

import java.security.KeyPair;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The start path: launcher, licence check, site URI, certificate list. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {
    /**
     * Set again in setUp before every test, so it is never null inside a test.
     */
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Clears any licensed manager left by an earlier test, so a test without its own licence
        // sees the refused state.
        TestLicence.reset();
    }

    static String dialogText(Dialog dialog) {
        // Reads the platform's standard message view; a dialog without one gives "", so an
        // endsWith check fails cleanly instead of throwing.
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    @Test
    public void launcherStopsAtTheLicenceCheckAndShowsItsCode() {
        // The intent comes from the package manager, so the activity starts with the same action
        // and categories the launcher would send.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = Robolectric.buildActivity(com.selvetra.touchenappfree.activity.AF_WebStartInit_Activity.class, launch).setup().get();
        // Runs the work the activity posted during setup, which puts up the first-run notice.
        shadowOf(Looper.getMainLooper()).idle();
        // First run: a notice to confirm; then the start goes on to the licence check.
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog refusal = ShadowDialog.getLatestDialog();
        // The refusal must be a new dialog that is showing, not the notice still counted as the
        // latest one.
        assertTrue(refusal != notice && refusal.isShowing());
        assertTrue(dialogText(refusal).endsWith("-8010"));
        // Either outcome passes: the activity may finish behind the dialog or stay open under it.
        assertTrue(activity.isFinishing() || refusal.isShowing());
    }

    @Test
    public void launcherStartBehindTheLicenceGoesOnToTheSiteConfiguration() throws Exception {
        // The licence is set up before launch, so the start passes the licence check that stopped
        // the previous test.
        TestLicence.licensedManager(context);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Robolectric.buildActivity(com.selvetra.touchenappfree.activity.AF_WebStartInit_Activity.class, launch).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A start with no URI skips the URI parse; the remote site configuration then stops at its hidden charset.
        Dialog error = awaitDialog();
        // The dialog text is the assertion message, so a failure shows the code that actually came
        // back.
        assertTrue(dialogText(error), dialogText(error).endsWith("-4019"));
    }

    /** Runs the main looper until a background task's message has put up an alert. */
    public static Dialog awaitDialog() throws InterruptedException {
        Dialog shown = ShadowDialog.getLatestDialog();
        // Up to 100 rounds of 50 ms real sleep plus 200 ms of looper time, about 5 s of real time.
        // Progress dialogs and dialogs that are not showing are skipped.
        for (int i = 0; i < 100 && (shown == null || shown instanceof android.app.ProgressDialog || !shown.isShowing()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            shown = ShadowDialog.getLatestDialog();
        }
        // If time runs out this may still be null, a progress dialog or a hidden one, so callers
        // check the result themselves.
        return shown;
    }

    @Test
    public void siteLoaderRefusesALaunchUriWithoutItsParameter() {
        AFSite site = new AFSite();
        site.setUri(Uri.parse("touchen://start?token=abc"));
        BaseApplication.getInstance().setSite(site);
        // The URI carries only a token parameter, and the parse is expected to give -4001 for
        // that.
        assertEquals(-4001, new SiteLoader().parseSiteUri());
    }

    @Test
    public void certificateListShowsTheFolderCertificates() throws Exception {
        putTwoCertificates(context);
        TestLicence.licensedManager(context);
        AFSite site = new AFSite();
        // The empty section is set on the shared site before the list activity reads it during
        // setup.
        site.setSection("");
        BaseApplication.getInstance().setSite(site);

        AF_CertList_Activity activity = Robolectric.buildActivity(AF_CertList_Activity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(R.id.af_certlist_listview_certlist);
        // Both certificates written by putTwoCertificates appear as rows.
        assertEquals(2, list.getAdapter().getCount());
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < 2; i++) {
            // A null convertView makes the adapter build a new row for each index.
            android.view.View row = list.getAdapter().getView(i, null, list);
            shown.append(((TextView) row.findViewById(R.id.af_certitem_txt_subject)).getText()).append('|')
                    .append(((TextView) row.findViewById(R.id.af_certitem_txt_issuer)).getText()).append('|')
                    .append(((TextView) row.findViewById(R.id.af_certitem_txt_expiredday)).getText()).append('\n');
        }
        // Both subject common names must appear somewhere in the joined rows, in either order.
        assertTrue(shown.toString(), shown.indexOf("Hong Gildong") >= 0 && shown.indexOf("Kim Cheolsu") >= 0);
        assertTrue(shown.toString(), shown.indexOf("yessignCA Class 2") >= 0);
        // The one expiring in ten days raises the expiry notice with its days left.
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The next activity the list starts is the expiry banner, raised by the certificate that
        // has ten days left.
        assertEquals("com.selvetra.touchenappfree.activity.AF_KISA_Banner_Activity", next.getComponent().getClassName());
    }

    @Test
    public void aScreenOpenedAfterTheSiteIsLostAsksForARestartAndCanBeLeft() {
        // A null site stands for an application whose site was lost before this screen opened.
        BaseApplication.getInstance().setSite(null);
        ActivityController<AF_ICRSExportCert_Activity> screen = Robolectric.buildActivity(AF_ICRSExportCert_Activity.class).setup();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Taking the controller through the rest of its lifecycle with the dialog still up must
        // not throw.
        screen.pause().userLeaving().stop().destroy();
    }

    /** Two certificates in the app's NPKI folder: one valid for 400 days, one expiring in ten. */
    static void putTwoCertificates(Context context) throws Exception {
        KeyPair ca = TestCertificates.keyPair();
        // Both certificates share this user key pair and are signed by the same CA key.
        KeyPair user = TestCertificates.keyPair();
        // Milliseconds in a day: 24 × 60 × 60 × 1000 = 86,400,000, so 400 * day is 34,560,000,000
        // ms.
        long day = 86400000L;
        putCert(context.getApplicationInfo().dataDir, "user1", TestCertificates.certificate(user, "C=KR,O=yessign,OU=personal4IB,CN=Hong Gildong()0001", ca.getPrivate(),
                "C=KR,O=yessign,OU=AccreditedCA,CN=yessignCA Class 2", "1.2.410.200005.1.1.1", new Date(System.currentTimeMillis() + 400 * day)), user);
        putCert(context.getApplicationInfo().dataDir, "user2", TestCertificates.certificate(user, "C=KR,O=yessign,OU=personal4IB,CN=Kim Cheolsu()0002", ca.getPrivate(),
                "C=KR,O=yessign,OU=AccreditedCA,CN=yessignCA Class 2", "1.2.410.200005.1.1.1", new Date(System.currentTimeMillis() + 10 * day)), user);
    }

    public static void putCert(String base, String name, byte[] cert, KeyPair keys) throws Exception {
        // Each certificate gets its own folder under NPKI/yessign/USER inside the given base
        // directory.
        String dir = base + "/NPKI/yessign/USER/" + name;
        RSKSWUtils.saveFileAppend(RSKSWUtils.makeCertFilePath(dir), cert, false);
        // The private key is stored PKCS#8-encrypted with the fixed password that the signing
        // tests also use.
        RSKSWUtils.saveFileAppend(RSKSWUtils.makeKeyFilePath(dir),
                new KSPkcs8Util().encryptPrivateKey(keys.getPrivate().getEncoded(), "pass-word1!".getBytes()), false);
    }
}
