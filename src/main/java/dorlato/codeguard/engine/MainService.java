/*
 * Runs a bound Android service that loads a native library from the app's files directory and
 * exposes an AgentService binder through which clients drive a challenge/response exchange. onBind
 * reads the intent extras and either prepares the engine through an EngineUpdater on a background
 * thread or loads the library directly; either way, the registered callbacks are then told "OK" or
 * "ERROR". Clients create a Challenge through logEvent or updateStatus, fill it through
 * setProperty, setPolicy or getConfig, and getInfo passes its fields to the native start call and
 * assembles a "##"-delimited report. The updater, challenge, mode and the static EngineUpdater
 * flags are shared by all binder calls, and a static trace string collects step markers that end
 * up in error reports.
 */
package dorlato.codeguard.engine;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.IBinder;
import android.os.Process;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import dorlato.codeguard.util.Logger;
import dorlato.codeguard.agent.AgentCallback;
import dorlato.codeguard.agent.AgentService;
import dorlato.codeguard.challenge.Challenge;

public class MainService extends Service {

	private static final String TAG = "MainService";

	/**
	 * File name appended to filesDir and passed to System.load in loadEngine.
	 */
	public static final String ENGINE_NAME = "libCodeGuard.so";
	/**
	 * Separates the sections of the reports built by getInfo and buildErrorReport; '#' in the
	 * trace and device info is replaced by '_' so those sections cannot form it.
	 */
	public static final String DELIMETER = "##";

	private static final String PATH_SEPARATOR = "/";
	private static final String AT_SEPARATOR = "@";

	/**
	 * Default path, overwritten with appInfo.dataDir + "/files/" in onBind and prepareEngine
	 * before any load.
	 */
	static String filesDir = "/data/data/dorlato.codeguard/files/";

	boolean useLocation = false;
    String serverUrl;
    LocationManager locationManager;
    String deviceInfo;
    EngineUpdater updater;
    int mode;

	/**
	 * Each step appends a ",Exx" marker and nothing resets it, so it grows across binds within a
	 * process; buildErrorReport caps its length.
	 */
	static String trace = "E0";

    /**
     * Resolvable only after loadEngine's System.load succeeds; an earlier call raises
     * UnsatisfiedLinkError, which getInfo catches.
     */
    public native String start(String response, String nonce, String challenge,
			String seed, String eMode);

	/**
	 * Filled by registerCallback and broadcast to by reportLoadOk and reportUpdateError.
	 */
	final RemoteCallbackList<AgentCallback> callbacks = new RemoteCallbackList<AgentCallback>();

	private final AgentService.Stub binder = new AgentService.Stub() {

		// Null until logEvent runs; getConfig, setProperty, setPolicy, getReport and
		// buildErrorReport treat null as nothing to do.
		Challenge challenge;

		@Override
		public int getVersion() throws RemoteException {
			// Returns updater.bytesDownloaded, or -1 while no updater exists.
			int res = -1;
			if (updater != null) {
				res = updater.bytesDownloaded;
			}
			Logger.log(TAG, "mBinder, getUpdate: " + res);
			return res;
		}

		@Override
		public String getConfig(String server) throws RemoteException {

			Logger.log(TAG, "mBinder, generateToken, serverUrl: " + server);

            // Each call replaces the shared updater, which changes what getVersion, getErrorCode,
            // getPhase and registerCallback see.
            updater = new EngineUpdater(MainService.this, server);

            String token = "";
            if (challenge == null) {
                return token;
            }
            // Request is challenge + seed + "1" concatenated; a null reply leaves the token as "".
            String raw = updater.getChallenge(challenge.challenge
                    + challenge.seed + "1");
            if (raw != null) {
                challenge.parseResponse(raw);
                // get local location and content
                String deviceInfo = getInfo();
                token = updater.getToken(deviceInfo);
            }
            return token;
		}

		@Override
		public void updateStatus(int mode, String server)
				throws RemoteException {

			Logger.log(TAG, "mBinder, init: " + mode + ", " + server);

            // A null server keeps the URL taken from the bind intent.
            if (server != null) {
                serverUrl = server;
            }
			try {
                ApplicationInfo appInfo = getApplicationInfo();
                PackageManager pkgManager = getPackageManager();
                // Forwards this app's own label and versionName to logEvent, so no Challenge or
                // mode is set if the lookup fails.
                PackageInfo pkgInfo = pkgManager.getPackageInfo(
					appInfo.packageName, 0);
                logEvent(mode,
                        appInfo.loadLabel(pkgManager).toString(),
                        pkgInfo.versionName);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void logEvent(int mode, String name, String version)
				throws RemoteException {

			trace += ",E30";

            // Stored on the service and later passed to the native start call as a decimal string.
            MainService.this.mode = mode;

            Logger.log(TAG, "mBinder, setAppInfo: " + name + ", " + version);

            // Replaces any earlier challenge, dropping parameters set through setProperty and data
            // from parseResponse.
            challenge = new Challenge(name, version);
		}

		@Override
		public void unregisterCallback(AgentCallback callback)
				throws RemoteException {
			Logger.log(TAG, "mBinder, unregisterCallback: "
					+ (callback != null ? callback.hashCode() : "null"));
			if (callback != null) {
				callbacks.unregister(callback);
			}
		}

        @Override
        public void setProperty(String name, String value)
                throws RemoteException {

            Logger.log(TAG, "mBinder, updateParameter: [" + name + "]["
                    + value + "]");

            if (challenge != null) {
                challenge.putParameter(name, value);
            }
        }

		@Override
		public int getErrorCode() throws RemoteException {
			int res = -1;
			if (updater != null) {
				res = updater.downloadSize;
			}
			Logger.log(TAG, "mBinder, getUpdateMax: " + res);
			return res;
		}

		@Override
        public void registerCallback(AgentCallback callback) {
            trace += ",E26";
            Logger.log(TAG, "mBinder, registerCallback: " + callback);
            if (callback != null) {
                // If the engine is already loaded, the broadcast below reaches every registered
                // callback, not only the new one; otherwise callbacks hear later from loadEngine
                // or prepareEngine.
                callbacks.register(callback);
                if (EngineUpdater.engineLoaded) {
                    trace += ",E27";
                    // Updater state 4 is reported as "ERROR"; any other state, or no updater, as
                    // "OK".
                    if (updater != null && updater.getState() == 4) {
                        Logger.log(TAG, "mBinder, registerCallback, reportUpdateError");
                        trace += ",E28";
                        reportUpdateError();
                    } else {
                        trace += ",E29";
                        Logger.log(TAG, "mBinder, registerCallback, reportLoadOk");
                        reportLoadOk();
                    }
                }
            }
        }

		@Override
		public void setPolicy(String updateJson) throws RemoteException {

			trace += ",E31";

			Logger.log(TAG, "mBinder, updateChallenge: " + updateJson);

			if (challenge != null) {
				// Same parsing that getConfig applies to the server reply, letting a client supply
				// the response itself.
				challenge.parseResponse(updateJson);
			}
		}

		@Override
		public String getReport() {
			if (challenge != null) {
				return challenge.serverCertificateText;
			} else {
				return null;
			}
		}


        public String buildErrorReport(String prefix) {
            // Caps the trace: past 1000 chars it keeps the first and last 500 joined by "--", so
            // 1200 chars become 1002.
            int len = trace.length();
            if (len > 1000) {
                trace = trace.substring(0, 500) + "--"
                        + trace.substring(len - 500);
            }
            trace = trace.replace('#', '_');

            // Layout: token##version/deviceInfo##E101_ENGINE_LOAD_ERROR<prefix>(trace)##location;
            // prefix "1" means engine not loaded, "2" an Exception, "3" a link error.
            return (challenge != null ? challenge.getToken() : "") + DELIMETER
                    + EngineUpdater.currentEngineVersion + PATH_SEPARATOR
                    + deviceInfo + DELIMETER + "E101_ENGINE_LOAD_ERROR"
                    + prefix + "(" + trace + ")" + DELIMETER
                    + (challenge != null ? challenge.getLocationString() : "");
        }

		@Override
		public boolean isUpdating() {
			return EngineUpdater.engineLoaded;
		}

		@Override
		public int getPhase() throws RemoteException {
			// Defaults to 3 when no updater exists.
			int res = 3;
			if (updater != null) {
				res = updater.getState();
			}
			Logger.log(TAG, "mBinder, getStatus: " + res);
			return res;
		}

		@Override
		public void cancel() throws RemoteException {
			Logger.log(TAG, "mBinder, stop: " + Process.myPid());

			// Runs onDestroy directly to drop all callbacks, then kills the process, so bound
			// clients see the binder die.
			onDestroy();
			Process.killProcess(Process.myPid());
		}

		@Override
		public String getInfo() throws RemoteException {

			trace += ",E32";

			Logger.log(TAG, "mBinder, generateResponse...");

			try {
				// Set only when onBind received LOCATION=true; location errors are logged and do
				// not stop the report.
				if (locationManager != null) {

					String bestProvider = locationManager
							.getBestProvider(new Criteria(), true);
					Location location = locationManager
							.getLastKnownLocation(bestProvider);
					if (location != null) {
						challenge.setLocation(location);
					}
				}
			} catch (Exception ep) {

				Logger.error(TAG, "mBinder, generateResponse location Exception: " + ep.getMessage());

				ep.printStackTrace();
			}

			String res = "";

			try {

				if (EngineUpdater.engineLoaded) {
					// Times the native call in milliseconds; the result follows the '@' in the
					// report.
					long starttime = System.currentTimeMillis();

                    String report = start(challenge.response,
                            challenge.nonce, challenge.challenge,
                            challenge.seed, mode + "");

                    long time = System.currentTimeMillis() - starttime;
                    // Layout: token##version/deviceInfo@millis##report##location; a 42 ms call
                    // gives "...deviceInfo@42##report##...".
                    res = challenge.getToken() + DELIMETER
                            + EngineUpdater.currentEngineVersion + PATH_SEPARATOR
                            + deviceInfo + AT_SEPARATOR + time + DELIMETER + report
                            + DELIMETER + challenge.getLocationString();
                    } else {
                    res = buildErrorReport("1");
                }

				Logger.log(TAG, "mBinder, generateResponse res: " + res);

			} catch (Exception ep) {

				Logger.error(TAG, "mBinder, generateResponse Exception: " + ep.getMessage());

				res = buildErrorReport("2");

				ep.printStackTrace();

            } catch (UnsatisfiedLinkError e) {

                Logger.error(TAG, "mBinder, generateResponse Error: " + e.getMessage());

                res = buildErrorReport("3");

                e.printStackTrace();

            }

            return res;
        }

        @Override
        public int getStatus() throws RemoteException {
            Logger.log(TAG, "mBinder, getPid: " + Process.myPid());
            // Returns the process id despite the method name.
            return Process.myPid();
        }

    };

	@Override
	public IBinder onBind(Intent intent) {

		trace += ",E1";

		Logger.log(TAG, "onBind intent: " + intent);

		String action = intent.getAction();

		// Any other action gets null, so the bind yields no interface.
		if (!("dorlato.codeguard.action.Service.Bind".equals(action)
				|| "dorlato.codeguard.action.Service.Start".equals(action))) {
			return null;
		}

		// init application folder
		ApplicationInfo appInfo = getApplicationInfo();

		filesDir = appInfo.dataDir + "/files/";

		// May be null or empty, which, like CONNECT=true, sends onBind down the direct-load path.
		serverUrl = intent.getStringExtra("SERVER");

		useLocation = intent.getBooleanExtra("LOCATION", false);

		if (useLocation) {
			locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		}

		Logger.log(TAG, "onBind, updateServer: " + serverUrl);

		boolean justConnect = intent.getBooleanExtra("CONNECT", false);

		Logger.log(TAG, "onBind, justConnect: " + justConnect);

		if (!justConnect && serverUrl != null && serverUrl.length() != 0) {

			trace += ",E2";

			// Runs prepareEngine off the calling thread so onBind returns the binder at once;
			// clients learn the outcome through callbacks.
			new Thread() {
				@Override
				public void run() {
					prepareEngine();
				}
			}.start();

        } else {

            trace += ",E3";

            // Loads synchronously, using whatever library file already sits in filesDir.
            loadEngine();

        }
        return binder;
    }

	@Override
	public void onCreate() {
		Logger.log(TAG, "onCreate");
		super.onCreate();
		// Computed once per service instance and reused in every report.
		deviceInfo = getDeviceInfo();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.log(TAG, "onDestroy");
		if (binder != null && callbacks != null) {
			try {
				// unregister all callbacks
				final int N = callbacks.beginBroadcast();
				for (int i = 0; i < N; i++) {
					Logger.log(TAG, "mCallbacks, unregister, " + i);
					callbacks.unregister(callbacks.getBroadcastItem(i));
				}
				callbacks.finishBroadcast();
				Logger.log(TAG, "onDestroy, unregister callbacks");
			} catch (Exception e) {
				e.printStackTrace();

			}
		}
	}

	@Override
	public void onRebind(Intent intent) {
		Logger.log(TAG, "onReBind intent: " + intent);
		super.onRebind(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		Logger.log(TAG, "onStartCommand, intent[" + intent + "] flags["
				+ flags + "] startId[" + startId + "]");

		super.onStartCommand(intent, flags, startId);

		// Not restarted by the system after its process is killed.
		return START_NOT_STICKY;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Logger.log(TAG, "onUnBind intent: " + intent);
		// Returning true requests onRebind on the next bind.
		return true;
	}

	/**
	 * Synchronized because it is reached from prepareEngine's thread and from binder threads, and
	 * RemoteCallbackList permits only one broadcast at a time.
	 */
	public synchronized void reportLoadOk() {

		trace += ",E22";

		try {

			final int N = callbacks.beginBroadcast();

			for (int i = 0; i < N; i++) {

				try {

					Logger.log(TAG, "mCallbacks, report, " + i);

					callbacks.getBroadcastItem(i).report("OK", 0);

					trace += ",E23";

				} catch (RemoteException e) {

					// A callback whose process died is skipped; the marker records it and the loop
					// continues.
					trace += ",E24";
				}
			}

			callbacks.finishBroadcast();

        } catch (Exception e) {

            trace += ",E25";

            e.printStackTrace();

        }
        }

    /**
     * Same broadcast as reportLoadOk but reports "ERROR" and leaves the trace untouched.
     */
    public synchronized void reportUpdateError() {
        final int N = callbacks.beginBroadcast();
        for (int i = 0; i < N; i++) {
            try {
                Logger.log(TAG, "mCallbacks, report, " + i);
                callbacks.getBroadcastItem(i).report("ERROR", 0);
            } catch (RemoteException e) {

            }
        }
        callbacks.finishBroadcast();
    }

    private void prepareEngine() {

        // A new updater is built when none exists or the current one reports state 3; otherwise
        // the existing one is reused.
        if (updater == null || updater.getState() == 3) {

            trace += ",E4";

            Logger.log(TAG, "prepareEngine, create new Updater");

            updater = new EngineUpdater(this, serverUrl);

        } else {

            trace += ",E5";

        }
        if (updater.getState() != 3) {

            trace += ",E6";

            ApplicationInfo appInfo = getApplicationInfo();

            filesDir = appInfo.dataDir + "/files/";

            // updateEngine runs only when the state is none of 1, 2 or 3.
            if (updater.getState() != 1
                    && updater.getState() != 2) {

                trace += ",E7";
                updater.updateEngine();
            }

            trace += ",E8";
        }
        // Re-reads the state after the update: 3 loads the library, any other value reports
        // "ERROR" to callbacks.
        if (updater.getState() == 3) {

            trace += ",E9";

            loadEngine();

        } else {

            trace += ",E10";

            reportUpdateError();
        }
    }


    private void loadEngine() {
        try {
            // Reads the version from the "CodeGuardPref" preferences, key ENGINE_VERSION, default
            // "0.0", only when none is set yet.
            if (EngineUpdater.currentEngineVersion == null) {

                trace += ",E18";

                SharedPreferences gcmPrefs = getSharedPreferences(
                        "CodeGuardPref", Context.MODE_PRIVATE);
                EngineUpdater.currentEngineVersion = gcmPrefs.getString(
                        "ENGINE_VERSION", "0.0");
            }

            if (!EngineUpdater.engineLoaded) {
                trace += ",E19";

                System.load(filesDir + ENGINE_NAME);
                // Static and set only after a successful load, so later calls in the same process
                // skip System.load.
                EngineUpdater.engineLoaded = true;

                trace += ",E20";
            }

            Logger.log(TAG, "loadEngine, load lib ok");

            reportLoadOk();

        } catch (UnsatisfiedLinkError e) {

            // On failure the error text goes into the trace and no callback is notified; getInfo
            // then returns an error report with prefix "1".
            trace += ",E21:" + e.toString();

            Logger.error(TAG, "Engine libary load fail: " + e);
        }
    }

    private String getDeviceInfo() {
        String deviceInfo = "";
        try {
            StringBuffer sb = new StringBuffer();
            // Builds MODEL/ID/RELEASE with '#' replaced by '_'; any exception leaves it as "".
            sb.append(Build.MODEL).append(PATH_SEPARATOR);
            sb.append(Build.ID).append(PATH_SEPARATOR);
            sb.append(Build.VERSION.RELEASE);
            deviceInfo = sb.toString().replace('#', '_');

        } catch (Exception e) {
        }
        return deviceInfo;
    }

}
