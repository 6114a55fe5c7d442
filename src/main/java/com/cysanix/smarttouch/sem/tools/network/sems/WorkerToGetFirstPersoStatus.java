/*
 * Calls SEMSManager.getAppletLifeCycle for one applet and passes on only the life-cycle string
 * from the reply, reported under the APPLET_PERSO_GET_FIRST_PERSO_STATUS type rather than the
 * life-cycle type. The AID comes from the constructor, and the keys and ICCID from AbstractWorker.
 * Exceptions become SEMS or OP error codes, and the listener is called from finally.
 */
package com.cysanix.smarttouch.sem.tools.network.sems;

import android.content.Context;

import com.cysanix.smarttouch.sem.tools.common.APIResultCode;
import com.cysanix.smarttouch.sem.tools.common.APITypeCode;
import com.cysanix.smarttouch.sem.tools.common.STOpProcException;
import com.cysanix.smarttouch.sem.tools.common.STSEMSProcException;
import com.cysanix.smarttouch.sem.tools.network.AbstractWorker;

import kr.co.skplanet.utils.LOG;

public class WorkerToGetFirstPersoStatus extends AbstractWorker
{
	private final APITypeCode apiType = APITypeCode.APPLET_PERSO_GET_FIRST_PERSO_STATUS;
	private String appletAid = null;

	public WorkerToGetFirstPersoStatus(Context context, String procId, String nopId, String msisdn, String pkgName, String token, String appletAid, OnWorkerListener onListener) 
	{
		super(context, procId, nopId, msisdn, pkgName, token, onListener);
		this.appletAid = appletAid;
	}

	@Override
	public void run()
	{
		APIResultCode err = APIResultCode.SUCCESS;
		String result = null;
		
		try 
		{
			// Same request as WorkerToGetAppletLifeCycle, but this unwraps the getAppletLifeCycle
			// string from the body; a null body throws and ends in the generic catch.
			result = SEMSManager.getInstance(m_oContext).getAppletLifeCycle(m_strAppKey, m_strNopKey, m_strICCID, m_strPkgName, m_strCompId, appletAid).getBody().getAppletLifeCycle();
		} 
		catch (STSEMSProcException e) 
		{
			LOG.error(e);
			err = APIResultCode.ERROR_SEMS_INTERACTION_FAIL;
			err.setMessage(e.getErrorCode());
		}
		catch (STOpProcException e) 
		{
			LOG.error(e);
			err = APIResultCode.ERROR_OP_INTERACTION_FAIL;
			err.setMessage(e.getErrorCode());
		}
		catch (Exception e) 
		{
			LOG.error(e);
			err = APIResultCode.ERROR_OP_INTERACTION_FAIL;
		}
		finally 
		{
			// The listener receives a String here, not an STAppletStatus, and null on any failure.
			if (m_onListener != null)
			{
				m_onListener.onTerminateFromWorker(apiType, err, result);
			}
		}
	}
}
