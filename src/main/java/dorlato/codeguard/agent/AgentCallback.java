/*
 * Binder interface through which the engine service reports back to the agent with a description
 * and a challenge id. The stub's onTransact turns incoming report transactions into calls on the
 * local report method. asInterface returns the local object when the binder lives in this process
 * and otherwise wraps it in a proxy, which serializes the same two arguments in the same order.
 */
package dorlato.codeguard.agent;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AgentCallback extends IInterface {

	public abstract void report(String description, int challengeId) throws RemoteException;
	
	public static abstract class AgentCallbackStub extends Binder implements AgentCallback {
		
		private static final String DESCRIPTOR = "dorlato.codeguard.agent.D";
		/**
		 * The only app-defined transaction code; onTransact and the proxy must agree on it.
		 */
		static final int TRANSACTION_report = IBinder.FIRST_CALL_TRANSACTION;
		
		public AgentCallbackStub() {
			attachInterface(this, DESCRIPTOR);
		}
		
		/**
		 * Cast an IBinder object into a AgentCallback interface, generating
		 * a proxy if needed.
		 */
		public static AgentCallback asInterface(IBinder obj) {
			if (obj==null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			// A binder from this process is returned as is, so report runs directly without
			// parceling.
			if (((iin!=null)&&(iin instanceof AgentCallback))) {
				return ((AgentCallback)iin);
			}
			return new AgentCallbackProxy(obj);
		}
		
		@Override
		public IBinder asBinder() {
			return this;
		}
		
		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
				
			case TRANSACTION_report:
				// Rejects parcels not written with this DESCRIPTOR token, then reads the string
				// before the int, matching the order the proxy writes them.
				data.enforceInterface(DESCRIPTOR);
				String _arg0 = data.readString();
				int _arg1 = data.readInt();
				report(_arg0, _arg1);
				return true;
			}
			return super.onTransact(code, data, reply, flags);
		}
		
		private static class AgentCallbackProxy implements AgentCallback {
			private IBinder mRemote;
			
			AgentCallbackProxy(IBinder remote) {
				mRemote = remote;
			}
			
			@Override
			public IBinder asBinder() {
				return mRemote;
			}
			
			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}
			
			@Override
			public void report(String description, int challengeId) throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(description);
					_data.writeInt(challengeId);
					// One-way call with no reply parcel: it returns without waiting for report to
					// run remotely, so remote failures are not seen here.
					mRemote.transact(TRANSACTION_report, _data, null, FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}
		}
	}
}
