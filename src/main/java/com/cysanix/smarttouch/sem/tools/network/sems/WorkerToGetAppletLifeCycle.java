/*
 * Queries the life-cycle status of one applet by the AID given at construction via
 * SEMSManager.getAppletLifeCycle, sending the ICCID held by AbstractWorker as well. The
 * STAppletStatus body goes to the listener. run turns the two typed exceptions into SEMS or OP
 * failure codes carrying the exception's error code, treats anything else as an OP failure, and
 * reports from finally.
 */
package com.cysanix.smarttouch.sem.tools.network.sems;

import android.content.Context;

import com.cysanix.smarttouch.sem.tools.common.APIResultCode;
import com.cysanix.smarttouch.sem.tools.common.APITypeCode;
import com.cysanix.smarttouch.sem.tools.common.STOpProcException;
import com.cysanix.smarttouch.sem.tools.common.STSEMSProcException;
import com.cysanix.smarttouch.sem.tools.dao.STAppletStatus;
import com.cysanix.smarttouch.sem.tools.network.AbstractWorker;

import kr.co.skplanet.utils.LOG;

public class WorkerToGetAppletLifeCycle extends AbstractWorker
{
	private final APITypeCode apiType = APITypeCode.APPLET_INFO_GET_APPLET_LIFE_CYCLE;
	/**
	 * Stored by the constructor and read only by run, so it must be set before the worker starts.
	 */
	private String appletAid = null;
	

	public WorkerToGetAppletLifeCycle(Context context, String procId, String nopId, String msisdn, String pkgName, String token, String appletAid, OnWorkerListener onListener) 
	{
		super(context, procId, nopId, msisdn, pkgName, token, onListener);
		this.appletAid = appletAid;
	}
	
	@Override
	public void run()
	{
		APIResultCode err = APIResultCode.SUCCESS;
		STAppletStatus result = null;
		
		try 
		{
			// The body is passed on whole, so a null body reaches the listener as a null result
			// with SUCCESS.
			result = SEMSManager.getInstance(m_oContext).getAppletLifeCycle(m_strAppKey, m_strNopKey, m_strICCID, m_strPkgName, m_strCompId, appletAid).getBody();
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
			// result is null whenever err is not SUCCESS.
			if (m_onListener != null)
			{
				m_onListener.onTerminateFromWorker(apiType, err, result);
			}
		}
	}
}
