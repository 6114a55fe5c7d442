/*
 * Each test starts the loopback MembershipServer, points the static Raon_Http.serverAddress at it,
 * and sends code 201 with the four-field map built by request. stop clears the address and stops
 * the server so nothing leaks into the next test. The first test checks a known and an unknown
 * number; the second checks the null answer when nothing is listening.
 */
package com.dalleria.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import usimtoken.MembershipServer;

/** The membership request (201) that Raon_Usim_Api.checkService makes, sent to the loopback server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RaonHttpTest {
	/**
	 * JUnit creates one instance per test method, so each test gets its own server.
	 */
	private final MembershipServer server = new MembershipServer("com.dalleria.mobiletoken");

	@After
	public void stop() {
		// serverAddress is static and would otherwise carry into later tests.
		Raon_Http.serverAddress = null;
		server.stop();
	}

	private static Map<String, Object> request(String ctn) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("teletype", 2);
		param.put("ctn", ctn);
		param.put("sitecode", "site");
		param.put("sms_yn", "N");
		return param;
	}

	@Test
	public void answersMembershipByPhoneNumber() throws Exception {
		// The member is added before start, so it is in place for the first request.
		server.add("01012345678", new MembershipServer.Member(true, 1, "8982300000000000001"));
		Raon_Http.serverAddress = server.start();
		Map<String, Object> reply = Raon_Http.Send_Data("201", request("01012345678"));
		assertEquals("000", reply.get("retcode"));
		assertEquals("Y", reply.get("join_yn"));
		assertEquals("1", reply.get("join_cp_cd"));
		// An unregistered number gets retcode 404 from the same server, not a null reply.
		assertEquals("404", Raon_Http.Send_Data("201", request("01099999999")).get("retcode"));
	}

	@Test
	public void givesNullWhenTheServerIsDown() throws Exception {
		Raon_Http.serverAddress = server.start();
		// The address still names the stopped server, so the send cannot connect and Send_Data
		// returns null instead of throwing.
		server.stop();
		assertNull(Raon_Http.Send_Data("201", request("01012345678")));
		server.start();
	}
}
