package com.selvetra.touchenappfree.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;

import com.dalleria.crypto.KSPkcs8Util;
import com.dalleria.crypto.TestCertificates;
import com.dalleria.ksw.RSKSWCertManager;
import com.dalleria.ksw.RSKSWCertificate;
import com.dalleria.ksw.RSKSWUtils;
import com.dalleria.ksw.TestLicence;
import com.selvetra.touchenappfree.BaseApplication;
import com.selvetra.touchenappfree.localserver.LocalServerTest;
import com.selvetra.touchenappfree.model.AFSite;
import com.selvetra.touchenappfree.util.AFCallbackMaker;
import com.selvetra.touchenappfree.util.AutoSignStore;
import com.selvetra.touchenappfree.util.CertificateRepository;
import com.selvetra.touchenappfree.util.EncodingUtil;
import com.selvetra.touchenappfree.util.VaccineException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Auto sign from an entry stored on an earlier signing, behind the licence check. */
@RunWith(RobolectricTestRunner.class)
public class AF_AutoSign_ActivityTest {

	@Test
	public void storedAutoSignEntrySignsWithItsCertificateWhenNoneIsPicked() throws Exception {
		byte[] pwd = "pass-word1!".getBytes(StandardCharsets.US_ASCII);
		BaseApplication app = BaseApplication.getInstance();
		TestLicence.reset();
		RSKSWCertManager manager = TestLicence.licensedManager(app);
		KeyPair user = TestCertificates.keyPair();
		byte[] certBytes = TestCertificates.certificate(user, "C=KR,O=yessign,OU=personal4IB,CN=Hong Gildong()0001",
				TestCertificates.keyPair().getPrivate(), "C=KR,O=yessign,CN=yessignCA Class 2", "1.2.410.200005.1.1.1",
				new Date(System.currentTimeMillis() + 86400000L * 365));
		String dir = app.getApplicationInfo().dataDir + "/NPKI/yessign/USER/user";
		RSKSWUtils.saveFileAppend(RSKSWUtils.makeCertFilePath(dir), certBytes, false);
		RSKSWUtils.saveFileAppend(RSKSWUtils.makeKeyFilePath(dir), new KSPkcs8Util().encryptPrivateKey(
				TestCertificates.keyWithRandom(user.getPrivate(), "vid-random".getBytes()), pwd), false);
		RSKSWCertificate picked = manager.getArrCert().get(0);
		CertificateRepository.setSelectedCert(picked);
		AFSite site = new AFSite();
		site.setSection("");
		site.setPlaintextEncoding("UTF-8");
		// The section's tokens and the page's parameter names are hidden (""): every token matches, and the
		// signature and IDN parameters are both read from the unnamed one.
		site.setUri(Uri.parse("touchen://sign?=AAAA"));
		app.setSite(site);
		// The entry's file name and the key file's name are hidden (""): the store's file is this one, and the
		// certificate's folder path names its key file.
		File entry = new File(app.getFilesDir(), "entry");
		Activity files = new Activity() {
			@Override
			public FileOutputStream openFileOutput(String name, int mode) throws FileNotFoundException {
				return new FileOutputStream(entry);
			}

			@Override
			public FileInputStream openFileInput(String name) throws FileNotFoundException {
				return new FileInputStream(entry);
			}
		};
		byte[] index = EncodingUtil.decodeWithDefault("0011aabb".getBytes());
		new AutoSignStore().saveAutoSign(index, new RSKSWCertificate(certBytes, picked.getKeyPath()), pwd, files);

		// A later start from the page: nothing picked in the list, the entry loaded by its index.
		CertificateRepository.setSelectedCert(null);
		site = new AFSite();
		site.setSection("");
		site.setCallbackMethod("signed");
		site.setIsAutoSign(true);
		app.setSite(site);
		assertTrue(new AutoSignStore().loadAutoSign("0011aabb", files));
		AF_AutoSign_Activity activity = Robolectric.buildActivity(AF_AutoSign_Activity.class).setup().get();
		// The callback's parts are named by hidden section tokens, so none is signed here; the maker holds the
		// certificate its signatures are made with.
		Field cert = AFCallbackMaker.class.getDeclaredField("cert");
		cert.setAccessible(true);
		assertArrayEquals(certBytes, ((RSKSWCertificate) cert.get(activity.callbackMaker)).getCertData());
		// The callback waits on the local server for the page; take it, so the port is free for the next test.
		Socket page = LocalServerTest.connect(3000);
		page.getOutputStream().write("GET / HTTP/1.1\r\n\r\n".getBytes("UTF-8"));
		page.getInputStream().read();
		page.close();
	}

	@Test
	public void wrongPasswordKeepsItsOwnMessage() {
		BaseApplication.getInstance().setSite(new AFSite());
		AF_AutoSign_Activity activity = Robolectric.buildActivity(AF_AutoSign_Activity.class).get();
		activity.callbackMaker = new AFCallbackMaker((RSKSWCertificate) null, null) {
			@Override
			public String make() throws VaccineException {
				throw new VaccineException(-4052);
			}
		};
		activity.requestSignature();
		assertEquals("인증서 비밀번호가 일치하지 않습니다.", activity.message);
	}
}
