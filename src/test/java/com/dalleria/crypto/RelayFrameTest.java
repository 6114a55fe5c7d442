package com.dalleria.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.dalleria.ksw.RSKSWException;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.Test;

/** The relay frames: what one side seals under the 12-digit code, the other side opens. */
public class RelayFrameTest {
	@Test
	public void exportUnderTheCodeOpensWithTheImportersKeys() throws Exception {
		KSICRProtocolTools importer = new KSICRProtocolTools();
		Hashtable<String, Object> keys = importer.makeIndex();
		String code = (String) keys.get("USERRANDOMVALUE");
		byte[] cert = "certificate".getBytes(StandardCharsets.US_ASCII);
		byte[] key = "key".getBytes(StandardCharsets.US_ASCII);

		KSICRProtocolTools exporter = new KSICRProtocolTools();
		byte[] s1 = exporter.makeRequestData_S1("S1", code, exporter.makeCertPlusKey(cert, key));
		assertEquals("S1", exporter.pickTypeToString(s1));
		assertArrayEquals(importer.pickIndex(keys), Arrays.copyOfRange(s1, 12, 44));
		byte[] sealed = Arrays.copyOfRange(s1, 44, s1.length);
		assertEquals(sealed.length, exporter.pickLengthWithoutIndexLength(s1));

		// The relay hands the sealed payload back after its code and message.
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		reply.write(5);
		reply.write("SC201".getBytes(StandardCharsets.US_ASCII));
		reply.write(new byte[] {0, 2, 'o', 'k'});
		reply.write(sealed);
		byte[] body = reply.toByteArray();
		assertEquals("SC201", importer.pickCodeToString(body));
		assertEquals("ok", importer.pickMessageToString(body));
		byte[] opened = importer.pickCertPlusKey(body, (byte[]) keys.get("SEED_IV"), (byte[]) keys.get("SEED_SECRETKEY"));
		assertArrayEquals(cert, importer.pickCert(opened));
		assertArrayEquals(key, importer.pickKey(opened));

		try {
			exporter.makeRequestData_S1("S1", "12345", exporter.makeCertPlusKey(cert, key));
			fail();
		} catch (RSKSWException e) {
			assertEquals(-8002, e.errorCode);
		}
	}
}
