/*
 * Looks up detail information for one applet, identified by the AID given to the constructor,
 * through SEMSManager.getAppletInfo, and passes the whole response body to the listener. Unlike
 * the list and version workers, this one forwards the body object itself rather than a field of
 * it, and its request carries no m_strICCID. Errors map to SEMS or OP failure codes, and the
 * listener is notified from finally.
 */
package com.cysanix.smarttouch.sem.tools.network.sems;

import android.content.Context;

import com.cysanix.smarttouch.sem.tools.common.APIResultCode;
import com.cysanix.smarttouch.sem.tools.common.APITypeCode;
import com.cysanix.smarttouch.sem.tools.common.STOpProcException;
import com.cysanix.smarttouch.sem.tools.common.STSEMSProcException;
import com.cysanix.smarttouch.sem.tools.dao.STAppletDetailInfo;
import com.cysanix.smarttouch.sem.tools.network.AbstractWorker;

import kr.co.skplanet.utils.LOG;

public class WorkerToGetAppletInfo extends AbstractWorker
{
	private final APITypeCode apiType = APITypeCode.APPLET_INFO_GET_APPLET_INFO;
	/**
	 * Set once in the constructor and sent as is; no format check is done.
	 */
	private String appletAid = null;

	public WorkerToGetAppletInfo(Context context, String procId, String nopId, String msisdn, String pkgName, String token, String appletAid, OnWorkerListener onListener) 
	{
		super(context, procId, nopId, msisdn, pkgName, token, onListener);
		this.appletAid = appletAid;
	}
	
	@Override
	public void run()
	{
		APIResultCode err = APIResultCode.SUCCESS;
		STAppletDetailInfo result = null;
		
		try 
		{
			// Nothing is dereferenced after getBody, so an empty body reaches the listener as a
			// null result with SUCCESS.
			result = SEMSManager.getInstance(m_oContext).getAppletInfo(m_strAppKey, m_strNopKey, m_strPkgName, m_strCompId, appletAid).getBody();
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
