/*
 * Singleton that binds the app to its engine service, tracks the connection through shared flags,
 * and passes challenges, parameters and responses to and from it. init kills any old engine
 * process and binds with callback registration; when the callback reports "OK", the flags are set
 * and message 3 is sent to the registered handler. connect rebinds without registration, and
 * checkConnection or checkStatus poll the flags that AgentConnection and the callback set.
 * traceLog collects step codes from every path and is spliced into error strings from
 * getErrorStatus, generateResponse and generateToken.
 */
package dorlato.codeguard.agent;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.List;

import dorlato.codeguard.util.Base64Util;
import dorlato.codeguard.util.Logger;

public class AgentManager {

	/**
	 * Field delimiter in status strings; '#' is replaced in embedded text so it cannot fake a
	 * delimiter.
	 */
	private static final String SEPARATOR = "##";
	
	
	private static final String TAG = "AgentManager";
	final static String ENGINE_VERSION_KEY = "ENGINE_VERSION";
	final static String PREF_NAME = "CodeGuardPref";
	final static int FLAG_NONE = 0;
	final static int FLAG_SET = 1;
	/**
	 * With POLLING_DELAY, polling loops wait at most 20 × 500 ms = 10 seconds.
	 */
	private static final int MAX_TRIES = 20;
	private static final int POLLING_DELAY = 500;
	private static final String PATH_SEPARATOR = "/";
	
	
	private static String category = null;
	/**
	 * The callback writes its flags through this field, which getInstance assigns.
	 */
	private static AgentManager instance = null;
	/**
	 * Static and cleared by the callback after it sends message 3, so a new handler must be set
	 * for each load.
	 */
	private static Handler handler = null;
	private static String engineVersion = "0.0";
	
    boolean updated = false;
    boolean connected = false;
    boolean connecting = false;
    boolean canceled = false;
    boolean stopWaiting = false;
    boolean loadingStarted = false;
    
    /**
     * Challenge waiting to be sent to the service; set when no service is bound or setPolicy
     * failed.
     */
    String challenge = null;
	AgentService service = null;
	AgentConnection connection;
	private Activity activity;
	
	
	static String serverAddress = null;
	static int loadingTheme;
	static boolean loadingCancelable;
	static String appName;
	static String appKey;
	static boolean usingLocation = false; 
	// step codes appended as the agent progresses, reported with load errors
	static String traceLog = "0";
	
	/**
	 * "OK" marks the engine connected and updated and notifies the handler once with message 3;
	 * any other description only clears updated.
	 */
	AgentCallback callback = new AgentCallback.AgentCallbackStub() {

		public void report(String description, int challengeId) throws RemoteException {
			
			traceLog += ",14";
			if ("OK".equals(description)) {
				traceLog += ",15";
				Logger.debug(TAG, "sCallback, report: " + description);
				
				instance.connected = true;
				instance.connecting = false;
				instance.updated = true;
				instance.canceled = false;
				if (handler != null) {
					traceLog += ",16";
					handler.sendEmptyMessage(3);
					handler = null;
				}
			} else {
				instance.updated = false;
			}
		}
	};

	private AgentManager() {
	}
	
	/**
	 * Returns true when no loading screen is needed, meaning already connected, canceled, or a
	 * loading activity is already running. Returns false only when it has just started
	 * AgentActivity for a result.
	 */
	private boolean checkAndStartLoading(Activity activity, int requestCode, int theme, boolean cancelable) {
		loadingTheme = theme;
		loadingCancelable = cancelable;

		if (connected || canceled) {
			Logger.debug(TAG, "checkLoading end, isConnected[" + connected + "] isCanceled[" + canceled + "]");
			loadingStarted = false;
			return true;
		}
		
		if (loadingStarted) {
			return true;
		}

		new Intent(activity, AgentActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		activity.startActivityForResult(new Intent(activity, AgentActivity.class),
				requestCode);
		Logger.debug(TAG, "checkLoading, start AgentActivity");
		loadingStarted = true;
		return false;
	}
	
	/**
	 * Gives "model/id/release" with '#' replaced, or an empty string if reading build fields
	 * fails.
	 */
	private static String getDeviceInfo() {
		String devInfo = "";
		try {
			StringBuffer sb = new StringBuffer();
			sb.append(android.os.Build.MODEL);
			sb.append(PATH_SEPARATOR);
			sb.append(android.os.Build.ID);
			sb.append(PATH_SEPARATOR);
			sb.append(android.os.Build.VERSION.RELEASE);

			devInfo = sb.toString();
			devInfo = devInfo.replace('#', '_');
		} catch(Exception e) {
		}
		return devInfo;
	}
	
	/**
	 * A trace log longer than 1000 characters is cut to its first 500 and last 500 joined by "--"
	 * (1002 characters). The result has the form
	 * name::key##version/device##E101_ENGINE_LOAD_ERROR<step>(<trace>)## with a trailing
	 * separator.
	 */
	public static String getErrorStatus(String step) {
		int length = traceLog.length();
		if (length > 1000) {
			traceLog = traceLog.substring(0, 500) + "--" + traceLog.substring(length - 500);
		}
		traceLog = traceLog.replace('#', '_');
		return appName + "::" + appKey + SEPARATOR + 
				engineVersion + PATH_SEPARATOR + getDeviceInfo() + SEPARATOR + 
				"E101_ENGINE_LOAD_ERROR" + step + "(" + traceLog + ")" +
				SEPARATOR;
	}

	/**
	 * Lazy creation is not synchronized; concurrent first calls could create two instances.
	 */
	public static AgentManager getInstance() {
		if (instance == null) {
			instance = new AgentManager();
		}
		return instance;
	}

	public void cancelUpdate() {
		canceled = true;
	}

	/**
	 * 엔진과의 연결을 체크한다. 연결 시도 중이 아니거나 엔진 로딩이 완료되었으면 true를,
	 * 대기가 중단되었거나 시도 횟수를 넘기면 false 값을 반환한다.
	 */
	public synchronized boolean checkConnection() {
		return checkConnection(MAX_TRIES);
	}

	/**
	 * Returns true at once when no connection attempt is in progress. Otherwise it polls up to
	 * MAX_TRIES times and returns true only if the service reports it is updating and in phase 3.
	 */
	public synchronized boolean checkConnection(int maxTries) {
		Logger.debug(TAG, "checkConnection, isConnected: " + connected + ", tryConnection: " + connecting);
		
		if (!connecting) {
			return true;
		}
		
		traceLog += ",39";
		// connect and init set this to false; a wait already in progress then stops at its next
		// check with false.
		stopWaiting = true;
		boolean ret = false;

		for (int i = 0; i < MAX_TRIES; i++) {
			try {
				if(connected) {
					traceLog += ",40";
					if(service != null && service.isUpdating() && (service.getPhase() == 3)) {
						traceLog += ",41";
						ret = true;
						Logger.debug(TAG, "chehckConnection, cgService engineLoad ok");
						break;
					} else {
					    traceLog += ",42";
					}
				}	
				
				if(stopWaiting) {
					Thread.sleep(POLLING_DELAY);
					Logger.debug(TAG, "checkConnection, wait for con: " + i);
				} else {
				    traceLog += ",43";
				    Logger.debug(TAG, "checkConnection, check stop");
					break;
				}
			} catch (Exception e) {
			    // Only the first exception text is kept, so a repeating error cannot grow the
			    // trace log on every try.
			    if (traceLog.lastIndexOf(",44:") == -1) {
			        traceLog += ",44:" + e.toString();
			    }
				Logger.warn(TAG, "checkConnection, error: " + e);
				e.printStackTrace();
			}
		}
		
		traceLog += ",45";
		return ret;
	}
	
	public boolean checkLoading(Activity activity, int requestCode) {
		return checkAndStartLoading(activity, requestCode, 0, true);
	}
	
	public boolean checkLoading(Activity activity, int requestCode, int theme, boolean cancelable) {
		return checkAndStartLoading(activity, requestCode, theme, cancelable);
	}

	/**
	 * Polls on a new thread up to MAX_TRIES times, half a second apart. It sends message 3 once
	 * connected, message 2 once with the service error code, and message 0 with getVersion on each
	 * round while unconnected. If sending message 3 throws, for example because the callback
	 * already cleared handler, the activity is finished with result -1.
	 */
	public void checkStatus(final Activity a) {
		new Thread() {
			boolean progressSent;
			
			@Override
			public void run() {
				for (int i = 0; i < MAX_TRIES; i++) {
					if (connected) {
						try {
							Message msg = new Message();
							msg.what = 3;
							handler.sendMessage(msg);
						} catch (Exception e) {
							a.setResult(-1);
							a.finish();
						}
						break;
					} else if (canceled) {
						Logger.debug(TAG, "checkStatus, isCancled true, set false");
						// Resets the flag so a later checkLoading can start loading again.
						canceled = false;
						break;
					}
					else if (service != null) {
						try {
							if (!progressSent) {
								int errorCode = service.getErrorCode();
								Message msg = new Message();
								msg.what = 2;
								msg.arg1 = errorCode;
								handler.sendMessage(msg);
								progressSent = true;
							}

							int progress = service.getVersion();
							Message msg = new Message();
							msg.what = 0;
							msg.arg1 = progress;
							handler.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					try {
						Thread.sleep(POLLING_DELAY);
					} catch (InterruptedException e) {
						break;
					}
				}
				Logger.debug(TAG, "checkStatus, ok");
			}
		}.start();
	}

	/**
	 * CodeGuardCon을 해제한다.
	 */
	public void close() {
		// Unbinds whenever a connection is held and activity is set. activity, connection and
		// connected are always cleared; connecting and updated are left as they are.
		traceLog += ",29";
		
		Logger.debug(TAG, "close");
		
		if (connection != null) {
			try {
				if (activity != null) {
					traceLog += ",30";
					Logger.debug(TAG, "close, unbind con");
					activity.unbindService(connection);
				} else {
					traceLog += ",31";
				}
			} catch (Exception e) {
				traceLog += ",32" + e.getMessage();
			}
			// service is cleared only when a connection was held; otherwise it keeps its value.
			service = null;
		} else {
			traceLog += ",33";
		}
		
		activity = null;
		connection = null;
		connected = false;
	}

	public void connect(Activity a, String category) {
		connect(a, category, false);
	}

	/**
	 * Any existing binding is closed first. If the engine was never updated and reinitialize is
	 * set, the full init path runs instead, which restarts the engine. Otherwise it binds with a
	 * connection that does not register the callback.
	 */
	public void connect(Activity a, String category, boolean reinitialize) {
		traceLog += ",34";
		
		Logger.debug(TAG, "connect, context: " + a);
		if (service != null || connected || connection != null) {
			close();
		}
		if (!updated && reinitialize) {
			traceLog += ",35";
			Logger.debug(TAG, "connect, isUpdated false, try init");
			connecting = true;
			stopWaiting = false;
			init(a, category, serverAddress);
			return;
		} else {
			traceLog += ",36";
		}

		activity = a;
		AgentManager.category = category;
		Logger.debug(TAG, "connect, try to connect engine using codeGuardCon");
		connection = new AgentConnection(this, false);
		try {
			Intent intent = new Intent("dorlato.codeguard.action.Service.Start")
					.putExtra("SERVER", serverAddress).putExtra("LOCATION", usingLocation);
			// Only this path adds CONNECT, so the service can tell a rebind from the initial bind
			// made by init.
			intent.putExtra("CONNECT", true);
			intent.addCategory(AgentManager.category);
			intent.setPackage(activity.getPackageName());
			activity.bindService(intent, connection, Activity.BIND_AUTO_CREATE);
			// connecting is set only after bindService returns; on a throw the flags stay as they
			// were.
			connecting = true;
			stopWaiting = false;
			traceLog += ",37";
		} catch (Throwable e) {
			traceLog += ",38:" + e.toString();
			Logger.error(TAG, "connect, ext: " + e.toString());
		}
	}
	
	/**
	 * Sends any pending challenge first, then returns the service's info string. If the service is
	 * missing or throws, the result is an error status with step 001 or 002.
	 */
	public String generateResponse() {			
		traceLog +=  ",50";
			
		String result = null;
		
		if (service == null) {
	        result = getErrorStatus("001");
		} else {
		    try {
		    	if (challenge != null) {
		    		service.logEvent(android.os.Process.myPid(), appName, appKey);
		    		service.setPolicy(challenge);
		    	}
		    	result = service.getInfo();
		    	if (result != null && result.indexOf("E101_ENGINE_LOAD_ERROR") != -1) {
		    		// Example: "a##b##E101_ENGINE_LOAD_ERRORx##" splits into [a, b,
		    		// E101_ENGINE_LOAD_ERRORx] because split drops trailing empties. The trace in
		    		// parentheses is appended to the third field, and every field is rejoined with
		    		// "##" after it.
		    		String[] tmp = result.split("##");
		    		if (tmp != null && tmp.length > 2) {
						int length = traceLog.length();
						if (length > 1000) {
							traceLog = traceLog.substring(0, 500) + "--" + traceLog.substring(length - 500);
						}

						traceLog = traceLog.replace('#', '_');
		    			tmp[2] += "(" + traceLog + ")";
		    			result = "";
		    			for (int i = 0; i < tmp.length; i++) {
		    				result += tmp[i] + "##";
		    			}
		    		}
		    	}
		    	// Reached only if every service call succeeded; on an exception the challenge
		    	// stays pending.
		    	challenge = null;
		    } catch (Exception e) {
		        result = getErrorStatus("002");
		        e.printStackTrace();
		    }
		}
		
		Logger.debug(TAG, "generateResponse: " + (result != null));
		return result;
	}
	
	/**
	 * Same error splicing as generateResponse, using getConfig for the given id. With no service
	 * bound it returns null rather than an error status.
	 */
	public String generateToken(String challengeId) {
		traceLog +=  ",50";
		
		String result = null;
		if (service != null) {
			try {
		    	service.logEvent(android.os.Process.myPid(), appName, appKey);
		    	result = service.getConfig(challengeId);
		    	if (result != null && result.indexOf("E101_ENGINE_LOAD_ERROR") != -1) {
		    		String[] tmp = result.split("##");
		    		if (tmp != null && tmp.length > 2) {
						int length = traceLog.length();
						if (length > 1000) {
							traceLog = traceLog.substring(0, 500) + "--" + traceLog.substring(length - 500);
						}
						
		    			traceLog = traceLog.replace('#', '_');
		    			tmp[2] += "(" + traceLog + ")";
		    			result = "";
		    			for (int i = 0; i < tmp.length; i++) {
		    				result += tmp[i] + "##";
		    			}
		    		}
		    	}
		    	challenge = null;
			} catch (Exception e) {
		        result = getErrorStatus("002");
		        e.printStackTrace();
		    }
		}
		
		Logger.debug(TAG, "generateResponse: " + (result != null));
		return result;
	}
	
	/**
	 * 서버 인증서를 전달함
	 */	
	public X509Certificate getServerCert() {
		X509Certificate ret = null;
		if (service != null) {
			try {
				String report = service.getReport();
				byte [] cert = Base64Util.decode(report); 
				CertificateFactory cf = CertificateFactory.getInstance("X.509");
				ret = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(cert));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	public boolean getUpdateStatus() {
		return updated;
	}

	/**
	 * codeGuardCon 을 초기화해 엔진 서비스에 연결한다.
	 */
	public void init(Activity a, String category, String server) {
		Logger.debug(TAG, "init by context: " + a.toString());
		traceLog += ",1";
		
		close();
		stopEngine(a);
		updated = false;
		activity = a;
		AgentManager.category = category;
		AgentManager.serverAddress = server;
		
		SharedPreferences pref = a.getSharedPreferences(AgentManager.PREF_NAME,
				Context.MODE_PRIVATE);
		engineVersion = pref.getString(ENGINE_VERSION_KEY, "0.0");
		
		Logger.debug(TAG, "try to connect engine using codeGuardCon");
		connection = new AgentConnection(this, true);
		try {
			Intent intent = new Intent("dorlato.codeguard.action.Service.Start")
			.putExtra("SERVER", serverAddress).putExtra("LOCATION", usingLocation);
			intent.addCategory(category);
			intent.setPackage(activity.getPackageName());
			activity.bindService(intent, connection, Activity.BIND_AUTO_CREATE);
			traceLog += ",2";
		} catch (Throwable e) {
			Logger.error(TAG, "init, ext: " + e.toString());
			traceLog += ",3:" + e.toString();
		}
	}

	/**
	 * Rebinds with callback registration using the stored category and server, but only when no
	 * service is held.
	 */
	public void reInit(Context context) {
		traceLog += ",24";
		Logger.debug(TAG, "reInit");
		
		if (service == null) {
			traceLog += ",25";
			Logger.debug(TAG, "try to connect engine using codeGuardCon");
			connection = new AgentConnection(this, true);
			try {
				Intent intent = new Intent("dorlato.codeguard.action.Service.Start")
						.putExtra("SERVER", serverAddress).putExtra("LOCATION", usingLocation); 
				intent.addCategory(category);
				intent.setPackage(context.getPackageName());
				context.bindService(intent, connection, Activity.BIND_AUTO_CREATE);
				traceLog += ",26";
			} catch (Throwable e) {
				traceLog += ",27:" + e.toString();
				Logger.error(TAG, "reInit, ext: " + e.toString());
			}
		} else {
			traceLog += ",28";
		}
	}
	

	public void setAppInfo(String name, String key) {
		AgentManager.appName = name;
		AgentManager.appKey = key;
	}

	public void setHandler(Handler handler) {
		AgentManager.handler = handler;
	}
	
	public void setUsingLocationInfo(boolean uslo) {
		AgentManager.usingLocation = uslo;
	}

	/**
	 * Finds this process's name by pid, then kills the first running process named that name plus
	 * ":engine". For example, for a process named pkg it targets pkg:engine. If its own pid is not
	 * listed, the name becomes "null:engine" and nothing should match.
	 */
	public void stopEngine(Context context) {
		traceLog += ",4";
		
		int myPid = android.os.Process.myPid();
		ActivityManager manager = (ActivityManager) context.getApplicationContext().getSystemService(
				Context.ACTIVITY_SERVICE);

		List<ActivityManager.RunningAppProcessInfo> procInfos = manager
				.getRunningAppProcesses();
		String myPname = null;
		if (procInfos.size() == 0) {
			traceLog += ",5";
		}

		for (int i = 0; i < procInfos.size(); i++) {
			ActivityManager.RunningAppProcessInfo procInfo =
					procInfos.get(i);
			if (myPid == procInfo.pid) {
				myPname = procInfo.processName;
				traceLog += ",6";
				break;
			}
		}

		Logger.debug(TAG, "my pname: " + myPname);

		String pName = myPname + ":engine";
		for (int i = 0; i < procInfos.size(); i++) {
			ActivityManager.RunningAppProcessInfo procInfo =
					procInfos.get(i);

			if (pName.equals(procInfo.processName)) {
				Logger.debug(TAG, "kill old engine: " + procInfo.pid);
				int pid = procInfo.pid;
				android.os.Process.killProcess(pid);
				traceLog += ",7";
				break;
			}
		}
		
		traceLog += ",8";
	}
	
	/**
	 * With no service, or when setPolicy throws, the challenge is kept for generateResponse to
	 * send later; it is cleared only after a successful send.
	 */
	public void updateChanllenge(String challenge) {
		if (service == null) {
			traceLog += ",46";
			this.challenge = challenge;	
		} else {
			traceLog += ",47";
			try {
				service.setPolicy(challenge);
				this.challenge = null;
				traceLog += ",48";
			} catch (Exception e) {
				traceLog += ",49:" + e.toString();
				this.challenge = challenge;
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Both a missing service and any failure from setProperty are surfaced as
	 * CodeGuardAgentException.
	 */
	public void updateParameter(String key, String value) throws CodeGuardAgentException {
		if (service == null) {
			throw new CodeGuardAgentException("Engine is not connected");
		} else {
			try {
				service.setProperty(key, value);
			} catch (Exception e) {
				e.printStackTrace();
				throw new CodeGuardAgentException("Engine connection error: " + e.getMessage());
			}
		}
	}
}
