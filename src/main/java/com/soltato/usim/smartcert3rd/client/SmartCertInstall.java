/*
 * Subclass that adds nothing: it passes the context and listener straight to SmartUsimInstallFunc.
 */
package com.soltato.usim.smartcert3rd.client;

import android.content.Context;

import com.soltato.usim.smartcert3rd.SmartUsimInstallFunc;

/**
 * The name SmartUsim uses for SmartUsimInstallFunc.
 */
public class SmartCertInstall extends SmartUsimInstallFunc {
	public SmartCertInstall(Context context, SmartCertListener listener) {
		super(context, listener);
	}
}
