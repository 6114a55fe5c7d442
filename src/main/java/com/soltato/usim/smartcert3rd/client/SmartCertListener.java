package com.soltato.usim.smartcert3rd.client;

import com.soltato.usim.smartcert3rd.SmartCertResult;

/**
 * Callbacks of the certificate service: the end of a bind, and the end of an install.
 */
public interface SmartCertListener {
	void onSmartCertBind(SmartCertResult result);

	void onSmartCertIntalled(SmartCertResult result);
}
