/*
 * Stand-in for the smart-touch SE SDK's client of the SE management server (SEMS), a remote server
 * that manages the applets on SIM cards; no registry serves it and the server is not rebuilt. Each
 * call that the workers make refuses with STSEMSProcException, as the SDK does when the server
 * cannot be reached.
 */
package com.cysanix.smarttouch.sem.tools.network.sems;

import android.content.Context;

import com.cysanix.smarttouch.sem.tools.common.STOpProcException;
import com.cysanix.smarttouch.sem.tools.common.STSEMSProcException;
import com.cysanix.smarttouch.sem.tools.dao.STAppletDetailInfo;
import com.cysanix.smarttouch.sem.tools.dao.STAppletInfo;
import com.cysanix.smarttouch.sem.tools.dao.STAppletStatus;

import java.util.List;

public class SEMSManager {
	public static final String NO_SERVER = "NO_SEMS_SERVER";

	/** A SEMS reply: its body holds the fields that the request asks for. */
	public static class Response<T> {
		private T body;

		public T getBody() {
			return body;
		}
	}

	/** The reply fields that the workers read. */
	public static class Body {
		private String resultYn;
		private List<STAppletInfo> list;
		private String installableAppletVersion;
		private String installableYn;

		public String getResultYn() {
			return resultYn;
		}

		public List<STAppletInfo> getList() {
			return list;
		}

		public String getInstallableAppletVersion() {
			return installableAppletVersion;
		}

		public String getInstallableYn() {
			return installableYn;
		}
	}

	private static SEMSManager instance;

	public static synchronized SEMSManager getInstance(Context context) {
		if (instance == null)
			instance = new SEMSManager();
		return instance;
	}

	private <T> Response<T> request(String api) throws STSEMSProcException, STOpProcException {
		throw new STSEMSProcException(NO_SERVER, api + ": no SEMS server");
	}

	public Response<Body> authNfcYn(String appKey, String nopKey, String pkgName, String compId, String mdn)
			throws STSEMSProcException, STOpProcException {
		return request("authNfcYn");
	}

	public Response<Body> getSktUserYn(String appKey, String nopKey, String pkgName, String compId, String mdn,
			String userKey) throws STSEMSProcException, STOpProcException {
		return request("getSktUserYn");
	}

	public Response<Body> getAppletListByAll(String appKey, String nopKey, String iccid, String pkgName,
			String compId) throws STSEMSProcException, STOpProcException {
		return request("getAppletListByAll");
	}

	public Response<STAppletDetailInfo> getAppletInfo(String appKey, String nopKey, String pkgName, String compId,
			String appletAid) throws STSEMSProcException, STOpProcException {
		return request("getAppletInfo");
	}

	public Response<STAppletStatus> getAppletLifeCycle(String appKey, String nopKey, String iccid, String pkgName,
			String compId, String appletAid) throws STSEMSProcException, STOpProcException {
		return request("getAppletLifeCycle");
	}

	public Response<Body> getAppletVersion(String appKey, String nopKey, String iccid, String pkgName,
			String compId, String appletAid) throws STSEMSProcException, STOpProcException {
		return request("getAppletVersion");
	}

	public Response<Body> getInstallableYn(String appKey, String nopKey, String iccid, String pkgName,
			String compId, String appletAid) throws STSEMSProcException, STOpProcException {
		return request("getInstallableYn");
	}
}
