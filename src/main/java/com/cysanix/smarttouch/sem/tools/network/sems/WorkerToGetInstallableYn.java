/*
 * Asks SEMS whether one applet, named by the AID given at construction, can be installed, and
 * passes the raw installableYn string from the reply to the listener. Unlike the NFC and telco
 * workers, it does not turn the flag into a boolean, so the listener receives the string as the
 * service sent it, or null on failure. Exceptions map to SEMS or OP error codes.
 */
package com.cysanix.smarttouch.sem.tools.network.sems;

import android.content.Context;

import com.cysanix.smarttouch.sem.tools.common.APIResultCode;
import com.cysanix.smarttouch.sem.tools.common.APITypeCode;
import com.cysanix.smarttouch.sem.tools.common.STOpProcException;
import com.cysanix.smarttouch.sem.tools.common.STSEMSProcException;
import com.cysanix.smarttouch.sem.tools.network.AbstractWorker;

import kr.co.skplanet.utils.LOG;

public class WorkerToGetInstallableYn extends AbstractWorker
{
	private final APITypeCode apiType = APITypeCode.APPLET_PERSO_GET_INSTALLABLE_YN;
	private String appletAid = null;

	public WorkerToGetInstallableYn(Context context, String procId, String nopId, String msisdn, String pkgName, String token, String appletAid, OnWorkerListener onListener) 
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
			// A null body throws here and ends in the generic catch.
			result = SEMSManager.getInstance(m_oContext).getInstallableYn(m_strAppKey, m_strNopKey, m_strICCID, m_strPkgName, m_strCompId, appletAid).getBody().getInstallableYn();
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
			// The listener must interpret the flag itself, for example comparing it to "Y"; a null
			// result comes with an error code whenever err is not SUCCESS.
			if (m_onListener != null)
			{
				m_onListener.onTerminateFromWorker(apiType, err, result);
			}
		}
	}
}
