package com.quarira.transkey.p;

import java.security.PrivilegedAction;

/**
 * This class encapsulates a callback to
 *  <code>TransKeyProvider.registerServices()</code>
 * as a <code>PrivilegedAction</code>.
 */
class PrivilegedRunner implements PrivilegedAction<Void> {
	/**
	 * The callback object to call with elevated privileges.
	 */
	final TransKeyProvider callback;

	/**
	 * Create an object encapsulating the callback.
	 * @param provider The provider whose registerServices() will
	 *  be called.
	 */
	PrivilegedRunner(TransKeyProvider provider) {
		callback = provider;
	}
	
	/**
	 * Called after the privileges are elevated.
	 */
	@Override
	public Void run() {
		callback.registerServices();
		return null;
	}
	
}
