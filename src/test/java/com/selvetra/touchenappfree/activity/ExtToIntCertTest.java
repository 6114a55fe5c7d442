/*
 * Tests the screen that copies certificates from external storage into the app folder. Each test
 * writes one certificate under the external NPKI folder and sets up a licensed manager. It then
 * checks that no usable certificate exists yet and presses OK by calling the activity's click
 * handler directly. The toast shows the copied count, and the screen goes on to the certificate
 * list.
 */
package com.selvetra.touchenappfree.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;

import com.dalleria.crypto.TestCertificates;
import com.dalleria.ksw.TestLicence;
import com.selvetra.touchenappfree.BaseApplication;
import com.selvetra.touchenappfree.R;
import com.selvetra.touchenappfree.model.AFSite;
import com.selvetra.touchenappfree.util.CertificateRepository;

import java.security.KeyPair;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** OK on the copy screen copies the external NPKI certificates into the app folder and tells how many. */
@RunWith(RobolectricTestRunner.class)
public class ExtToIntCertTest {

    @Test
    public void okCopiesExternalCertificatesInward() throws Exception {
        putExternalCertificate(new AFSite());
        // The certificate exists only on external storage so far, so the usable list starts empty.
        assertEquals(0, CertificateRepository.loadUsableCertificates().size());

        AF_ExtToIntCertActivity activity = Robolectric.buildActivity(AF_ExtToIntCertActivity.class).setup().get();
        // Calls the click handler itself rather than performClick, with the OK view as its
        // argument.
        activity.mClick(activity.findViewById(R.id.btnOK));

        // The toast text is the number of certificates copied, here one.
        assertEquals("1", ShadowToast.getTextOfLatestToast());
        // After the copy the screen opens the certificate list, and the new certificate now counts
        // as usable.
        assertEquals(AF_CertList_Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, CertificateRepository.loadUsableCertificates().size());
    }

    /** The site's issuer filter, set on the shared manager by a list load, does not narrow the copy. */
    @Test
    public void aSiteFilterFromAnEarlierListLoadDoesNotNarrowTheCopy() throws Exception {
        AFSite site = new AFSite();
        // An issuer of "x" would match none of the written certificates if it were applied to the
        // copy.
        site.setIssuer("x");
        putExternalCertificate(site);
        assertEquals(0, CertificateRepository.loadUsableCertificates().size());

        AF_ExtToIntCertActivity activity = Robolectric.buildActivity(AF_ExtToIntCertActivity.class).setup().get();
        activity.mClick(activity.findViewById(R.id.btnOK));

        // The count is still one, so the site's issuer filter was not applied.
        assertEquals("1", ShadowToast.getTextOfLatestToast());
    }

    private static void putExternalCertificate(AFSite site) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Resets the licence before the site is set and the files are written, so nothing from an
        // earlier test carries over.
        TestLicence.reset();
        BaseApplication.getInstance().setSite(site);
        // The shadow environment reports external storage as mounted, so the external directory
        // counts as available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        KeyPair ca = TestCertificates.keyPair();
        KeyPair user = TestCertificates.keyPair();
        // Writes the certificate into a folder named sd under the external storage root, using the
        // same layout as the app-folder helper.
        com.selvetra.touchenappfree.StartFlowTest.putCert(Environment.getExternalStorageDirectory().getAbsolutePath(), "sd",
                TestCertificates.certificate(user, "C=KR,O=yessign,OU=personal4IB,CN=Lee Younghee()0003", ca.getPrivate(),
                        "C=KR,O=yessign,OU=AccreditedCA,CN=yessignCA Class 2", "1.2.410.200005.1.1.1",
                        new Date(System.currentTimeMillis() + 100 * 86400000L)), user);
        // The licensed manager is created only after the certificate file exists.
        TestLicence.licensedManager(context);
    }
}
