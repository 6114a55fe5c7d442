/*
 * Binder glue for the isolated scan service. Stub is the service-side binder and is its own
 * interface. Callers pass any binder through asInterface to get the interface back.
 */
package com.WellaVik.mVaccine.b2b2c;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/** Binder interface of the isolated scan service, in the usual AIDL layout. */
public interface IMvcIsolService extends IInterface {

	public static abstract class Stub extends Binder implements IMvcIsolService {
		private static final String DESCRIPTOR = "com.WellaVik.mVaccine.b2b2c.IMvcIsolService";

		public static IMvcIsolService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			// This is non-null only when the binder lives in this process and was registered under
			// DESCRIPTOR, so the local object is used directly with no IPC.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof IMvcIsolService) {
				return (IMvcIsolService) iin;
			}
			// A binder from another process is wrapped in a Proxy that keeps the remote binder.
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		private static class Proxy implements IMvcIsolService {
			private final IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}
		}
	}
}
