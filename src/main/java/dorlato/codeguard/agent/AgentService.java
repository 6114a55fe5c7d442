/*
 * Binder contract for the engine service. A client passes the service's IBinder to
 * Stub.asInterface and gets one of two things: the local Stub implementation when the binder lives
 * in the same process, or a Proxy that marshals each call into a Parcel under its transaction
 * code. Stub.onTransact reads the arguments in the order the Proxy writes them and calls the
 * implementation. It then writes an exception header followed by an int or string result. Both
 * sides must agree on the descriptor, the numbering of the fifteen codes and the argument order,
 * so changing one method means changing the interface, the constants, onTransact and the Proxy
 * together.
 */
package dorlato.codeguard.agent;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the engine service (MainService), with the usual AIDL stub and proxy.
 */
public interface AgentService extends IInterface {

	int getVersion() throws RemoteException;

	String getConfig(String server) throws RemoteException;

	void updateStatus(int mode, String server) throws RemoteException;

	void logEvent(int mode, String name, String version) throws RemoteException;

	void unregisterCallback(AgentCallback callback) throws RemoteException;

	void setProperty(String name, String value) throws RemoteException;

	int getErrorCode() throws RemoteException;

	void registerCallback(AgentCallback callback) throws RemoteException;

	void setPolicy(String policy) throws RemoteException;

	String getReport() throws RemoteException;

	boolean isUpdating() throws RemoteException;

	int getPhase() throws RemoteException;

	void cancel() throws RemoteException;

	String getInfo() throws RemoteException;

	int getStatus() throws RemoteException;

	public static abstract class Stub extends Binder implements AgentService {
		/**
		 * Every Proxy request carries this as its interface token, and enforceInterface checks it
		 * on arrival; a different token makes the incoming transaction fail before any argument is
		 * read.
		 */
		private static final String DESCRIPTOR = "dorlato.codeguard.agent.AgentService";

		/**
		 * Codes run without gaps from FIRST_CALL_TRANSACTION in this order. onTransact's range
		 * check relies on getVersion being the lowest and getStatus the highest, so a code added
		 * past getStatus also needs that check widened.
		 */
		static final int TRANSACTION_getVersion = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_getConfig = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_updateStatus = IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_logEvent = IBinder.FIRST_CALL_TRANSACTION + 3;
		static final int TRANSACTION_unregisterCallback = IBinder.FIRST_CALL_TRANSACTION + 4;
		static final int TRANSACTION_setProperty = IBinder.FIRST_CALL_TRANSACTION + 5;
		static final int TRANSACTION_getErrorCode = IBinder.FIRST_CALL_TRANSACTION + 6;
		static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 7;
		static final int TRANSACTION_setPolicy = IBinder.FIRST_CALL_TRANSACTION + 8;
		static final int TRANSACTION_getReport = IBinder.FIRST_CALL_TRANSACTION + 9;
		static final int TRANSACTION_isUpdating = IBinder.FIRST_CALL_TRANSACTION + 10;
		static final int TRANSACTION_getPhase = IBinder.FIRST_CALL_TRANSACTION + 11;
		static final int TRANSACTION_cancel = IBinder.FIRST_CALL_TRANSACTION + 12;
		static final int TRANSACTION_getInfo = IBinder.FIRST_CALL_TRANSACTION + 13;
		static final int TRANSACTION_getStatus = IBinder.FIRST_CALL_TRANSACTION + 14;

		/**
		 * attachInterface lets queryLocalInterface on this Binder return the object itself, which
		 * is what lets asInterface skip the Proxy inside one process.
		 */
		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Null in gives null out. A same-process binder yields the local object, so calls become
		 * direct Java calls with no Parcel copying. Any other binder is wrapped in a new Proxy on
		 * every call.
		 */
		public static AgentService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof AgentService) {
				return (AgentService) iin;
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			// INTERFACE_TRANSACTION is the platform's descriptor query; answering it with
			// DESCRIPTOR tells a caller which interface this binder implements.
			if (code == INTERFACE_TRANSACTION) {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			// Codes outside this service's range go to Binder's default handling instead of the
			// switch below.
			if (code < TRANSACTION_getVersion || code > TRANSACTION_getStatus) {
				return super.onTransact(code, data, reply, flags);
			}
			// A SecurityException is thrown here if the caller's token differs from DESCRIPTOR.
			data.enforceInterface(DESCRIPTOR);
			// Calls that return write an int (boolean as 0/1) or, for the three text calls, a string.
			Object result = null;
			// Each case reads its arguments in exactly the order the matching Proxy method writes
			// them. Calls with no return value leave result null.
			switch (code) {
			case TRANSACTION_getVersion: result = getVersion(); break;
			case TRANSACTION_getConfig: result = getConfig(data.readString()); break;
			case TRANSACTION_updateStatus: updateStatus(data.readInt(), data.readString()); break;
			case TRANSACTION_logEvent: logEvent(data.readInt(), data.readString(), data.readString()); break;
			case TRANSACTION_unregisterCallback:
				// The callback arrives as a raw binder and is wrapped by the callback stub's
				// asInterface, so a null binder reaches the implementation as a null callback.
				unregisterCallback(AgentCallback.AgentCallbackStub.asInterface(data.readStrongBinder()));
				break;
			case TRANSACTION_setProperty: setProperty(data.readString(), data.readString()); break;
			case TRANSACTION_getErrorCode: result = getErrorCode(); break;
			case TRANSACTION_registerCallback:
				registerCallback(AgentCallback.AgentCallbackStub.asInterface(data.readStrongBinder()));
				break;
			case TRANSACTION_setPolicy: setPolicy(data.readString()); break;
			case TRANSACTION_getReport: result = getReport(); break;
			// The boolean travels as an int, and the Proxy turns it back with != 0.
			case TRANSACTION_isUpdating: result = isUpdating() ? 1 : 0; break;
			case TRANSACTION_getPhase: result = getPhase(); break;
			case TRANSACTION_cancel: cancel(); break;
			case TRANSACTION_getInfo: result = getInfo(); break;
			case TRANSACTION_getStatus: result = getStatus(); break;
			}
			// This header is written even for void calls, because Proxy.call always reads it with
			// readException before any result.
			reply.writeNoException();
			// The three text calls write their result even when it is null, so Proxy.callString
			// always finds a string slot. For every other call, a non-null result is an unboxed
			// int, and void calls add nothing after the header.
			if (code == TRANSACTION_getConfig || code == TRANSACTION_getReport || code == TRANSACTION_getInfo) {
				reply.writeString((String) result);
			} else if (result != null) {
				reply.writeInt((Integer) result);
			}
			return true;
		}

		/**
		 * Client side for a binder in another process. It holds only the remote binder and builds
		 * a fresh data Parcel for each call.
		 */
		private static class Proxy implements AgentService {
			private final IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			/** Sends data under code; returns the reply once its exception field is read. */
			private Parcel call(int code, Parcel data) throws RemoteException {
				// On success the caller owns the returned reply and must recycle it, as callInt,
				// callString and callVoid do. On failure the reply is recycled here before
				// rethrowing. The data Parcel is recycled in finally either way, so callers must
				// not touch it after passing it in.
				Parcel reply = Parcel.obtain();
				try {
					// Flags 0 make this a blocking two-way call. readException then rethrows, on
					// this side, any exception the service reported in the reply header.
					remote.transact(code, data, reply, 0);
					reply.readException();
				} catch (RemoteException | RuntimeException e) {
					reply.recycle();
					throw e;
				} finally {
					data.recycle();
				}
				return reply;
			}

			private Parcel start() {
				Parcel data = Parcel.obtain();
				// Every request starts with the interface token so that the Stub's
				// enforceInterface accepts it.
				data.writeInterfaceToken(DESCRIPTOR);
				return data;
			}

			private int callInt(int code, Parcel data) throws RemoteException {
				Parcel reply = call(code, data);
				try {
					// The read sits inside try so the reply is recycled even if reading throws.
					return reply.readInt();
				} finally {
					reply.recycle();
				}
			}

			private String callString(int code, Parcel data) throws RemoteException {
				Parcel reply = call(code, data);
				try {
					return reply.readString();
				} finally {
					reply.recycle();
				}
			}

			private void callVoid(int code, Parcel data) throws RemoteException {
				// The reply of a void call carries only the exception header, which call has
				// already read, so it is recycled at once.
				call(code, data).recycle();
			}

			@Override
			public int getVersion() throws RemoteException {
				return callInt(TRANSACTION_getVersion, start());
			}

			@Override
			public String getConfig(String server) throws RemoteException {
				Parcel data = start();
				data.writeString(server);
				return callString(TRANSACTION_getConfig, data);
			}

			@Override
			public void updateStatus(int mode, String server) throws RemoteException {
				Parcel data = start();
				data.writeInt(mode);
				data.writeString(server);
				callVoid(TRANSACTION_updateStatus, data);
			}

			@Override
			public void logEvent(int mode, String name, String version) throws RemoteException {
				Parcel data = start();
				data.writeInt(mode);
				data.writeString(name);
				data.writeString(version);
				callVoid(TRANSACTION_logEvent, data);
			}

			@Override
			public void unregisterCallback(AgentCallback callback) throws RemoteException {
				Parcel data = start();
				// A null callback is sent as a null binder rather than being dereferenced.
				data.writeStrongBinder(callback != null ? callback.asBinder() : null);
				callVoid(TRANSACTION_unregisterCallback, data);
			}

			@Override
			public void setProperty(String name, String value) throws RemoteException {
				Parcel data = start();
				data.writeString(name);
				data.writeString(value);
				callVoid(TRANSACTION_setProperty, data);
			}

			@Override
			public int getErrorCode() throws RemoteException {
				return callInt(TRANSACTION_getErrorCode, start());
			}

			@Override
			public void registerCallback(AgentCallback callback) throws RemoteException {
				Parcel data = start();
				data.writeStrongBinder(callback != null ? callback.asBinder() : null);
				callVoid(TRANSACTION_registerCallback, data);
			}

			@Override
			public void setPolicy(String policy) throws RemoteException {
				Parcel data = start();
				data.writeString(policy);
				callVoid(TRANSACTION_setPolicy, data);
			}

			@Override
			public String getReport() throws RemoteException {
				return callString(TRANSACTION_getReport, start());
			}

			@Override
			public boolean isUpdating() throws RemoteException {
				// Decodes the 0 or 1 that onTransact writes for the boolean.
				return callInt(TRANSACTION_isUpdating, start()) != 0;
			}

			@Override
			public int getPhase() throws RemoteException {
				return callInt(TRANSACTION_getPhase, start());
			}

			@Override
			public void cancel() throws RemoteException {
				callVoid(TRANSACTION_cancel, start());
			}

			@Override
			public String getInfo() throws RemoteException {
				return callString(TRANSACTION_getInfo, start());
			}

			@Override
			public int getStatus() throws RemoteException {
				return callInt(TRANSACTION_getStatus, start());
			}
		}
	}
}
