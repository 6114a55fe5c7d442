/*
 * Receives the result of binding to the engine service and hands the resulting interface to
 * AgentManager. On connect it first identifies this process to the service, then either registers
 * the manager's callback, leaving the connected flags to be set when the callback reports "OK", or
 * marks the manager connected at once. All state it touches lives on the AgentManager it was built
 * with.
 */
package dorlato.codeguard.agent;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import dorlato.codeguard.util.Logger;

public class AgentConnection implements ServiceConnection {

	AgentManager cm = null;
	private final static String TAG = "CodeGuardConnection";
	boolean registerOnConnect = false;

	public AgentConnection(AgentManager manager, boolean register) {
		cm = manager;
		registerOnConnect = register;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		// Step codes appended here let the error status show how far the connection got.
		AgentManager.traceLog += ",9";
		Logger.debug(TAG, "onServiceConnected, component[" + name +
				"] service[" + binder + "] is connected");
		cm.service = AgentService.Stub.asInterface(binder);
		try {
			// With both app name and key set, the process is logged under them; otherwise only the
			// server address is sent.
			if (AgentManager.appName != null && AgentManager.appKey != null) {
				cm.service.logEvent(android.os.Process.myPid(), AgentManager.appName, AgentManager.appKey);
			} else {
				cm.service.updateStatus(android.os.Process.myPid(), AgentManager.serverAddress);
			}
			
			AgentManager.traceLog += ",10";
			// When registering, connected stays false until the callback reports "OK"; without a
			// callback the else branch marks the connection ready immediately.
			if (registerOnConnect && cm.callback != null) {
				Logger.debug(TAG, "onServiceConnected, registerCallback");
				cm.service.registerCallback(cm.callback);
				AgentManager.traceLog += ",11";
			} else {
				Logger.debug(TAG, "onServiceConnected, connection ok");
				cm.connected = true;
				cm.connecting = false;
				cm.canceled = false;
				AgentManager.traceLog += ",12";
			}
		} catch (Exception e) {
			// A failure leaves connected and connecting unchanged, so checkConnection keeps
			// waiting until it runs out of tries.
			AgentManager.traceLog += ",13:" + e.toString();
			e.printStackTrace();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		Logger.debug(TAG, "onServiceDisConnected [" + name + "] is disconnected");
		// Only connected is cleared; service still holds the old interface until close runs.
		cm.connected = false;
	}
}
