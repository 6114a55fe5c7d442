/*
 * Asks SEMS which version of one applet, named by the AID given at construction, can be installed,
 * and reports that version string to the listener. run calls SEMSManager.getAppletVersion with the
 * keys and ICCID from AbstractWorker and reads getInstallableAppletVersion from the body. On any
 * exception it leaves the result null and picks an error code before notifying the listener in
 * finally.
 */
package com.cysanix.smarttouch.sem.tools.network.sems;

import android.content.Context;

import com.cysanix.smarttouch.sem.tools.common.APIResultCode;
import com.cysanix.smarttouch.sem.tools.common.APITypeCode;
import com.cysanix.smarttouch.sem.tools.common.STOpProcException;
import com.cysanix.smarttouch.sem.tools.common.STSEMSProcException;
import com.cysanix.smarttouch.sem.tools.network.AbstractWorker;

import kr.co.skplanet.utils.LOG;

public class WorkerToGetAppletVersion extends AbstractWorker
{
	private final APITypeCode apiType = APITypeCode.APPLET_INFO_GET_APPLET_VERSION;
	private String appletAid = null;
	

	public WorkerToGetAppletVersion(Context context, String procId, String nopId, String msisdn, String pkgName, String token, String appletAid, OnWorkerListener onListener) 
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
			// Only the installable version field is kept; a null body throws here and is reported
			// as ERROR_OP_INTERACTION_FAIL.
			result = SEMSManager.getInstance(m_oContext).getAppletVersion(m_strAppKey, m_strNopKey, m_strICCID, m_strPkgName, m_strCompId, appletAid).getBody().getInstallableAppletVersion();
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
			// The version string may be null even on SUCCESS if the reply leaves that field empty.
			if (m_onListener != null)
			{
				m_onListener.onTerminateFromWorker(apiType, err, result);
			}
		}
	}
}
