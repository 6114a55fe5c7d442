/*
 * Stand-in for the smart-touch SE SDK's base of the SEMS workers (no registry serves the SDK): it
 * keeps the request's identifiers for run() and the listener that gets the result.
 */
package com.cysanix.smarttouch.sem.tools.network;

import android.content.Context;

import com.cysanix.smarttouch.sem.tools.common.APIResultCode;
import com.cysanix.smarttouch.sem.tools.common.APITypeCode;

public abstract class AbstractWorker implements Runnable {
	public interface OnWorkerListener {
		void onTerminateFromWorker(APITypeCode type, APIResultCode result, Object data);
	}

	protected Context m_oContext;
	protected String m_strCompId;
	protected String m_strNopKey;
	protected String m_strPkgName;
	protected String m_strAppKey;
	/** The card's ICCID; the SDK reads it from the card, and this stand-in has no card. */
	protected String m_strICCID;
	protected OnWorkerListener m_onListener;

	protected AbstractWorker(Context context, String procId, String nopId, String msisdn, String pkgName,
			String token, OnWorkerListener onListener) {
		m_oContext = context;
		m_strCompId = procId;
		m_strNopKey = nopId;
		m_strPkgName = pkgName;
		m_strAppKey = token;
		m_onListener = onListener;
	}
}
