/*
 * Sends the device's phone number and a caller-supplied user key to SEMSManager.getSktUserYn and
 * reports the yes/no reply as a boolean under the TELCO_AUTH_AUTH_TELCO_USER type. The key is
 * stored by the constructor; the other request values come from AbstractWorker. run maps failures
 * to error codes and notifies the listener, if one was given, from its finally block.
 */
package com.cysanix.smarttouch.sem.tools.network.sems;

import android.content.Context;

import com.cysanix.smarttouch.sem.tools.common.APIResultCode;
import com.cysanix.smarttouch.sem.tools.common.APITypeCode;
import com.cysanix.smarttouch.sem.tools.common.STOpProcException;
import com.cysanix.smarttouch.sem.tools.common.STSEMSProcException;
import com.cysanix.smarttouch.sem.tools.network.AbstractWorker;

import kr.co.skplanet.utils.LOG;
import kr.co.skplanet.utils.Telephone;

public class WorkerToAuthTelcoUser extends AbstractWorker
{
	private final APITypeCode apiType = APITypeCode.TELCO_AUTH_AUTH_TELCO_USER;
	/**
	 * Passed unchanged into the request; a null key is not checked here.
	 */
	private String userKey = null;

	public WorkerToAuthTelcoUser(Context context, String procId, String nopId, String msisdn, String pkgName, String token, String userKey, OnWorkerListener onListener) 
	{
		super(context, procId, nopId, msisdn, pkgName, token, onListener);
		this.userKey = userKey;
	}

	@Override
	public void run() 
	{
		APIResultCode err = APIResultCode.SUCCESS;
		boolean resultYn = false;
		
		try 
		{
			String mdn = Telephone.getMdn(m_oContext);
			
			// A reply of "Y" or "y" gives true; "N", null or any other value leaves false.
			if ("Y".equalsIgnoreCase(SEMSManager.getInstance(m_oContext).getSktUserYn(m_strAppKey, m_strNopKey, m_strPkgName, m_strCompId, mdn, userKey).getBody().getResultYn()))
				resultYn = true;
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
			if (m_onListener != null)
			{
				m_onListener.onTerminateFromWorker(apiType, err, resultYn);
			}
		}
	}
}
