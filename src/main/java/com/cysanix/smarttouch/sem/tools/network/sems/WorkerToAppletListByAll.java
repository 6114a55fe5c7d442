/*
 * Fetches the full applet list from SEMS through the SEMSManager singleton and hands it, with a
 * result code, to the listener given at construction. The constructor only forwards its arguments
 * to AbstractWorker. run makes the call, maps each exception type to an error code and reports
 * from its finally block, so a listener, if one was given, hears back once per run on success or
 * failure.
 */
package com.cysanix.smarttouch.sem.tools.network.sems;

import android.content.Context;

import com.cysanix.smarttouch.sem.tools.common.APIResultCode;
import com.cysanix.smarttouch.sem.tools.common.APITypeCode;
import com.cysanix.smarttouch.sem.tools.common.STOpProcException;
import com.cysanix.smarttouch.sem.tools.common.STSEMSProcException;
import com.cysanix.smarttouch.sem.tools.dao.STAppletInfo;
import com.cysanix.smarttouch.sem.tools.network.AbstractWorker;

import java.util.List;

import kr.co.skplanet.utils.LOG;

public class WorkerToAppletListByAll extends AbstractWorker
{
	private final APITypeCode apiType = APITypeCode.MGR_USIM_GET_APPLET_LIST_BY_ALL;
	

	public WorkerToAppletListByAll(Context context, String procId, String nopId, String msisdn, String pkgName, String token, OnWorkerListener onListener) 
	{
		super(context, procId, nopId, msisdn, pkgName, token, onListener);
	}

	@Override
	public void run()
	{
		APIResultCode err = APIResultCode.SUCCESS;
		List<STAppletInfo> list = null;
		
		try 
		{
			// A null body or list container from getBody throws NullPointerException here, which
			// falls to the generic catch below; on any failure list stays null.
			list = SEMSManager.getInstance(m_oContext).getAppletListByAll(m_strAppKey, m_strNopKey, m_strICCID, m_strPkgName, m_strCompId).getBody().getList();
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
			// Unlike the two typed branches, this one sets no message, so the code carries no
			// error detail.
			err = APIResultCode.ERROR_OP_INTERACTION_FAIL;
		}
		finally 
		{
			// Runs after success and after every caught failure, so the listener gets SUCCESS with
			// the list or an error code with null.
			if (m_onListener != null)
			{
				m_onListener.onTerminateFromWorker(apiType, err, list);
			}
		}
	}
}
