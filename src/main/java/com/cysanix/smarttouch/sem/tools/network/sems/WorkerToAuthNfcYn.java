/*
 * Asks SEMS whether NFC authorization holds for this device's phone number and reports the answer
 * as a boolean. run reads the number with Telephone.getMdn, sends it with the keys held by
 * AbstractWorker, and turns the reply's resultYn flag into true or false. That value goes to the
 * listener from the finally block.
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

public class WorkerToAuthNfcYn extends AbstractWorker
{
	private APITypeCode apiType = APITypeCode.NFC_AUTH_AUTH_NFC_YN;

	public WorkerToAuthNfcYn(Context context, String procId, String nopId, String msisdn, String pkgName, String token, OnWorkerListener onListener) 
	{
		super(context, procId, nopId, msisdn, pkgName, token, onListener);
	}

	@Override
	public void run()
	{
		APIResultCode err = APIResultCode.SUCCESS;
		boolean resultYn = false;
		
		try 
		{
			// Read when run executes rather than in the constructor; an exception from this lookup
			// lands in the generic catch.
			String mdn = Telephone.getMdn(m_oContext);
			
			// Only "Y" in any case yields true: "y" gives true, "N" gives false, and a null flag
			// gives false because equalsIgnoreCase(null) returns false.
			if ("Y".equalsIgnoreCase(SEMSManager.getInstance(m_oContext).authNfcYn(m_strAppKey, m_strNopKey, m_strPkgName, m_strCompId, mdn).getBody().getResultYn()))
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
			// On any failure resultYn stays false, so the listener must check err to tell a "no"
			// reply from an error.
			if (m_onListener != null)
			{
				m_onListener.onTerminateFromWorker(apiType, err, resultYn);
			}
		}
	}
}
