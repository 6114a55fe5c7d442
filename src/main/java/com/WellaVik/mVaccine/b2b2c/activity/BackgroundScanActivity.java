/*
 * Runs a device scan and root check that is driven entirely by intent extras. onCreate reads the
 * options and sets the process-wide Global flags if they are still -1. It then does one of three
 * things: replays stored detections through message 97, starts a BackgroundScanWorker thread, or
 * builds an about screen with downloaded banners. The scan-side code (prepareScan, initScanner,
 * checkRootingState and the helper listener and worker classes) reports back by sending numbered
 * messages through handler, and handleMessage turns these into toasts, progress text or dialogs,
 * or, when the activity is already finishing, into hand-off intents to BackgroundScan. Results
 * leave through setResult, an optional broadcast and two status-bar notifications with fixed ids,
 * while the static dbManager, the static currentToast and the Global flags are shared by every
 * instance.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.WellaVik.mVaccine.b2b2c.util.BannerCallback;
import com.WellaVik.mVaccine.b2b2c.util.BannerDownloadAsyncTask;
import com.WellaVik.mVaccine.b2b2c.util.CommonUtil;
import com.WellaVik.mVaccine.b2b2c.util.DBManager;
import com.WellaVik.mVaccine.b2b2c.util.DeviceIdentity;
import com.WellaVik.mVaccine.b2b2c.util.Global;
import com.WellaVik.mVaccine.b2b2c.util.Keys;
import com.WellaVik.mVaccine.b2b2c.util.MainBannerAsyncTask;
import com.WellaVik.mVaccine.b2b2c.util.NotificationHelper;
import com.WellaVik.mVaccine.b2b2c.util.ScanNotifier;
import com.WellaVik.mVaccine.b2b2c.util.ScanListThread;
import com.WellaVik.mVaccine.b2b2c.util.ServiceNameDecoderB;
import com.solrelia.smartmedic.ManagerController;
import com.solrelia.smartmedic.NetworkNotAvailableException;
import com.solrelia.smartmedic.SmartMedic;
import com.solrelia.smartmedic.SmartMedicUpdater;
import com.solrelia.smartmedic.VLog;
import com.solrelia.smartmedic.core.Constants;
import com.solrelia.smartmedic.core.SmartMedicJni;
import com.solrelia.smartmedic.core.SmartMedicScannerImpl;
import com.solrelia.smartmedic.core.SmartMedicUpdaterImpl;
import com.solrelia.smartmedic.core.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Implements BannerCallback so that the banner tasks started on the about screen can call back
 * into onSetBannerImage and into the two onExeBannerDownloadAsyncTask overloads.
 */
public final class BackgroundScanActivity extends Activity implements BannerCallback{

	/**
	 * Request code for ResultLogActivity; onActivityResult acts only on this code, copying the log
	 * screen's result code to this activity and then finishing.
	 */
	public static final int REQUEST_CODE_RESULT_LOG = 777;
	static String TAG = "";
	/**
	 * Static, so the DBManager obtained through getInstance outlives a single instance; onCreate
	 * creates it only while the field is null and then calls deleteVList on every launch.
	 */
	static DBManager dbManager;
	private String packageKey;
	private String intentData;
	private boolean startedFromHome;

	/**
	 * These two only set the custom toast durations in onCreate: delayUnit * 2 = 2000 ms in
	 * background mode and retryCount * delayUnit = 10 * 1000 = 10000 ms otherwise. showToast
	 * writes that number to the debug log and gives the toast Toast.LENGTH_LONG.
	 */
	public static long retryCount = 10;
	public static long delayUnit = 1000;

	private boolean autoRun = false;
	private boolean scanInBackground = false;

	private String extraPath = "";

	String currentAppName;

	ProgressDialog progressDialog;
	static ReentrantLock scanLock = new ReentrantLock();
	
	/**
	 * Numbered messages sent through this handler, by this class and by helpers that obtain it
	 * through getHandler, use the codes that handleMessage switches on.
	 */
	final BackgroundScanHandler handler = new BackgroundScanHandler(this);

	AlertDialog stopDialog;
	private AlertDialog startDialog;
	private AlertDialog resultDialog;

	private int rootingDelay;

	String scanTarget;

	String callerSource;

	private boolean rootCheckFlag;

	private TextView progressView;
	private TextView appNameView;
	private TextView countView;

	private ImageButton scanButton;

	private boolean runFgOrBg;
	
	private String rescanPath = "";
	private int suFileCheck;
	
	/**
	 * Read from the intent. When autoClose is set, onCreate turns it into rootingExit = true, so
	 * any positive root result ends in the exit dialog (message 98).
	 */
	public boolean forceResult = false;

	private boolean dualEngine = false;
	public String warningText = "";
	public String errorText = "";
	public String cancelText = "";
	public String dialogTitle = "";
	boolean scanEnabled;
	boolean startScanOnly;
	private boolean autoClose;
	private boolean cureOnly;
	boolean needsUpdate = false;

	boolean needsDownload = false;

	boolean scanFlag = false;
	int scanType = 1;
	private boolean smartMedicFlag = true;

	SmartMedicScannerImpl scanner;
	
	int progress;
	int maxCount;
	private boolean useManager;
	boolean cancelRequested = false;

	// 루팅 탐지 시 처리 방식: 종료 / 확인 / 알림
	private boolean rootingExit = false;
	/**
	 * prepareScan tests these in the order exit, confirm, notice, so exit wins when several are
	 * set; with autoClose and none of them set, onCreate picks confirm.
	 */
	private boolean rootingConfirm = false;
	private boolean rootingNotice = false;

	/**
	 * Because the ids are fixed, each new scan or result notification replaces the previous one of
	 * its kind. Each of showScanNotifications and showCureNotification cancels the other id, and
	 * message 20 cancels both.
	 */
	private static final int SCAN_NOTIFICATION_ID = 12345;
	private static final int RESULT_NOTIFICATION_ID = 123456;
	NotificationManager notificationManager;

	/**
	 * Written through setScanning. checkRootingState shows its busy spinner only while this is
	 * true and its engine-status toasts only while it is false.
	 */
	boolean scanRunning = false;

	private boolean showToastOption = true;
	private boolean showWarning = true;

	Map infoMap;
	private boolean hasRootingApp;
	String rootingAppName = "";

	private boolean notifyEnabled = true;
	private boolean quietMode = true;

	boolean autoScanFlag;

	/**
	 * Becomes true only after the about layout has been built; until then onBackPressed ignores
	 * the back key.
	 */
	private boolean aboutReady = false;

	/**
	 * Set by sendResultBroadcast and onActivityResult; initScanner checks it so that its own
	 * setResult(1000) does not replace a result that is already recorded.
	 */
	public boolean resultSent = false;

	private boolean isRescan = false;

	private ImageView progressImage;

	int foundCount;

	private BannerCallback bannerCallback;

	private boolean showNotifyFlag;

	private TextView subtitleView;

	private TextView titleView;

	private TextView versionView;

	private boolean needCheckFlag;
	private boolean checkBackground = false;
	private boolean showAboutFlag = false;

	private boolean aboutMode = false;
	boolean needScan;
	private boolean needCure;

	String logSource = "";
	SmartMedicUpdater updater;
	ArrayList appList;
	/**
	 * Polled by the wait loop in prepareScan every 300 ms. prepareScan sets it itself on the paths
	 * that need no answer from the user; on the confirm and notice paths this class does not set
	 * it, so the loop waits until other code does.
	 */
	boolean scanDone = false;

	String targetPackage = "";

	boolean allowCure;
	private int scanLevel = 1;

	// set by the dialogs' listeners
	boolean resultSet;
	boolean keepRunning;
	boolean exitRequested;
	boolean ignoreWarning;
	AlertDialog warningDialog;

	// the scan's state, kept by ScanResultListener and BackgroundScanWorker
	boolean stopped;
	int scannedCount;
	ArrayList<Map<String, String>> resultList;
	HashMap<String, String> detectedMap;
	String resultFile;
	boolean changed;
	boolean rootFound;
	boolean virusFound;
	boolean checkRootingEnabled;
	boolean checkVirusEnabled;
	String defaultTarget = "";
	boolean sendInfo;
	String deviceInfoData;
	boolean showProgress;
	boolean finishOnResult;
	// set by the stop and finish dialogs' listeners
	static int scanState;
	static int finishState;

	/**
	 * Static bridges for the separate listener, worker and handler classes. Each one reads or
	 * writes a single field of the given activity, or calls one of its methods.
	 */
	static void handleMessage(BackgroundScanActivity a, Message msg) { a.handleMessage(msg); }
	/**
	 * Returns a new, unstarted worker on each call; onCreate builds and starts its own worker
	 * instead of using this.
	 */
	static BackgroundScanWorker getWorker(BackgroundScanActivity a) { return new BackgroundScanWorker(a); }
	static void setConfirmed(BackgroundScanActivity a, boolean on) { a.ignoreWarning = on; }
	/**
	 * Opens ResultLogActivity through openResultLog; the answer comes back in onActivityResult.
	 */
	static void retryScan(BackgroundScanActivity a) { a.openResultLog(); }
	static String getTag() { return TAG; }
	static DBManager getVList() { return dbManager; }
	static BackgroundScanHandler getHandler(BackgroundScanActivity a) { return a.handler; }
	static SmartMedicScannerImpl getScanner(BackgroundScanActivity a) { return a.scanner; }
	static void setScanning(BackgroundScanActivity a, boolean on) { a.scanRunning = on; }
	/**
	 * Returns the stopped field of the scan state.
	 */
	static boolean isRetryPending(BackgroundScanActivity a) { return a.stopped; }
	/**
	 * Stores the code in scanType, the same field that onCreate fills from the intent with a
	 * default of 1.
	 */
	static void setLastStatus(BackgroundScanActivity a, int code) { a.scanType = code; }
	/**
	 * Writes scannedCount, not the progress field that messages 0 and 1 display.
	 */
	static void setProgress(BackgroundScanActivity a, int n) { a.scannedCount = n; }
	/**
	 * Adds one to scannedCount and does not touch any view.
	 */
	static void refreshView(BackgroundScanActivity a) { a.scannedCount++; }
	static void setFoundCount(BackgroundScanActivity a, int n) { a.foundCount = n; }
	/**
	 * Adds one to foundCount, which message 0 shows in countView.
	 */
	static void markFound(BackgroundScanActivity a) { a.foundCount++; }
	static void setCurrentPackage(BackgroundScanActivity a, String pkg) { a.currentAppName = pkg; }
	static ArrayList getFoundList(BackgroundScanActivity a) { return a.resultList; }
	static void setFoundList(BackgroundScanActivity a, ArrayList list) { a.resultList = list; }
	static HashMap getFoundMap(BackgroundScanActivity a) { return a.detectedMap; }
	static void setFoundMap(BackgroundScanActivity a, HashMap map) { a.detectedMap = map; }
	static String getLogPath(BackgroundScanActivity a) { return a.resultFile; }
	
	/**
	 * Handles each numbered message. Codes 0 and 1 refresh the progress text, 3 re-enables the
	 * scan button, 4 to 15 show dialogs or toasts, and 20 clears the notifications. Codes 92 to
	 * 96, 98 and 200 show a non-cancelable dialog with one outcome listener, or pass the same text
	 * to BackgroundScan when the activity is finishing. Code 97 shows stored detections, 99
	 * finishes with result 1100, and any other code does nothing.
	 */
	void handleMessage(Message msg) {

		String filter;
		AlertDialog dialog = null;

		switch (msg.what) {

		case 0: {

			if (progressImage == null) // the background scan has no progress views
				break;
			// Resizes the bar image from progress and maxCount before the text changes;
			// progressMaxTerm needs progressImage, which the check above guarantees is non-null.
			progressMaxTerm();
			String appName = "";
			if (currentAppName != null) {
				// A name longer than 28 characters is cut to its first 10 characters, a separator
				// and its last 15. For a 40-character name this keeps characters 0 to 9 and 25 to
				// 39.
				if (currentAppName.length() <= 28)
					appName = currentAppName;
				else
					appName = currentAppName.substring(0, 10) + DeviceIdentity.decode("")
							+ currentAppName.substring(currentAppName.length() - 15);

			}

			appNameView.setText(ServiceNameDecoderB.decode("") + appName);
			progressView.setText(DeviceIdentity.decode("") + progress);
			countView.setText(ServiceNameDecoderB.decode("") + foundCount);

		}
			break;
		// Same as message 0, but countView is left unchanged.
		case 1: {

			if (progressImage == null) // the background scan has no progress views
				break;
			progressMaxTerm();
			String appName = "";
			if (currentAppName != null) {
				if (currentAppName.length() <= 28)
					appName = currentAppName;
				else
					appName = currentAppName.substring(0, 10) + DeviceIdentity.decode("")
							+ currentAppName.substring(currentAppName.length() - 15);

			}

			appNameView.setText(ServiceNameDecoderB.decode("") + appName);
			progressView.setText(DeviceIdentity.decode("") + progress);
		}
			break;
		case 3: {
			// 스캔 버튼을 다시 활성화 한다
			if (scanButton != null) // the background scan has no scan button
				scanButton.setEnabled(true);
		}
			break;
		// Non-cancelable dialog whose only button is handled by BackgroundScanFlagListener.
		case 4: {

			dialog = new AlertDialog.Builder(this).setTitle(ServiceNameDecoderB.decode(""))
					.setMessage(DeviceIdentity.decode(""))
					.setCancelable(false)
					.setPositiveButton(ServiceNameDecoderB.decode(""), new BackgroundScanFlagListener(this)).create();
			if (!this.isFinishing() && dialog != null)
				dialog.show();

		}
			break;
		// Records result 1000 and finishes. cancelToast runs first so the static custom toast does
		// not stay on screen and does not block the next showToast, which builds a toast only
		// while currentToast is null.
		case 5: {
			Global.ToastMessage(getApplicationContext(), 5);
			
			setResult(1000);
			cancelToast();
			finish();
			return;
		}
		case 6: {
			showScanStartDialog();
		}
			break;
		case 9: {
			Global.ToastMessage(getApplicationContext(), 9);
		}
			break;
		// The spinner is stored in progressDialog so that message 11 and onDestroy can dismiss it;
		// it is shown only while the activity is not finishing.
		case 10: {

			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(DeviceIdentity.decode(""));

			if (!this.isFinishing())
				if (progressDialog != null) {
					progressDialog.show();
				}
		}
			break;
		case 11: {
			// 진행 중 표시한 대화상자를 닫는다
			if (progressDialog != null && !this.isFinishing()) {
				progressDialog.dismiss();
			}

			if (startDialog != null && !this.isFinishing()) {

				startDialog.dismiss();
			}
		}
			break;
		// In quietMode a toast is shown instead of the spinner; otherwise a new spinner is stored
		// in progressDialog and shown.
		case 12: {
			if (quietMode) {
				Global.ToastMessage(getApplicationContext(), 12);
			} else {
				progressDialog = new ProgressDialog(this);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage(ServiceNameDecoderB.decode(""));

				if (!this.isFinishing())
					if (progressDialog != null) {
						progressDialog.show();
					}
			}
		}
			break;
		case 13: {
			Global.ToastMessage(getApplicationContext(), 13);
		}
			break;
		case 14: {
			Global.ToastMessage(getApplicationContext(), 14);
		}
			break;
		case 15: {
			Global.ToastMessage(getApplicationContext(), 15);
			
		}
			break;
		// showScanNotifications posts this code with a 2000 ms delay when scanInBackground is set,
		// so both notifications disappear shortly after they are posted.
		case 20: {
			NotificationManager manager = (NotificationManager) getSystemService(DeviceIdentity.decode(""));
			notificationManager = manager;
			if (manager != null) {
				manager.cancel(SCAN_NOTIFICATION_ID);
				notificationManager.cancel(RESULT_NOTIFICATION_ID);
			}

		}
			break;
		// prepareScan sends this code when Util.checkEngine fails. The exit listener handles the
		// button, and a finishing activity forwards result code 1240 with the same text instead.
		case 92: {
			filter = getString(getResourceId(ServiceNameDecoderB.decode(""), DeviceIdentity.decode("")));
			dialog = new AlertDialog.Builder(this).setTitle(dialogTitle)
					.setMessage(filter)
					.setCancelable(false)
					.setPositiveButton(getString(getResourceId(ServiceNameDecoderB.decode(""), DeviceIdentity.decode(""))),
							new BackgroundScanExitListener(this)).create();
			// create() always returns a dialog, so the outcome depends on isFinishing(): the
			// dialog is shown while the activity is alive, and otherwise the text goes to
			// BackgroundScan.
			if (!this.isFinishing() && dialog != null) {

				cancelToast();
				dialog.show();
				return;

			} else if (this.isFinishing())
				startScanActivity(1240, filter);
			return;
			
		}

		// prepareScan sends this code for scan result 4. When hasRootingApp is set, the message
		// starts with the rootingAppName that prepareScan looked up from the reported package; the
		// hand-off code is 1200.
		case 93: {
			String string;
			if (hasRootingApp) {
				string = rootingAppName
						+ ServiceNameDecoderB.decode("")
						+ getString(getResourceId(DeviceIdentity.decode(""), ServiceNameDecoderB.decode("")));
			} else {
				string = getString(getResourceId(DeviceIdentity.decode(""), ServiceNameDecoderB.decode("")));
			}
			dialog = new AlertDialog.Builder(this)
					.setTitle(dialogTitle)
					.setMessage(string)
					.setCancelable(false)
					.setPositiveButton(getString(getResourceId(DeviceIdentity.decode(""), ServiceNameDecoderB.decode(""))),
							new BackgroundScanCloseListener(this)).create();
			if (!this.isFinishing() && dialog != null)
			{
				cancelToast();
				dialog.show();
				return;
			} else if (this.isFinishing())
				startScanActivity(1200, string);
			return;
			
		}
		// prepareScan sends this code for scan result 3; it uses the same close listener and
		// hand-off code 1200 as messages 93 and 98.
		case 94: {
			String string = getString(getResourceId(DeviceIdentity.decode(""),
					ServiceNameDecoderB.decode("")));
			dialog = new AlertDialog.Builder(this).setTitle(dialogTitle)
					.setMessage(string)
					.setCancelable(false)
					.setPositiveButton(getString(getResourceId(DeviceIdentity.decode(""), ServiceNameDecoderB.decode(""))),
							new BackgroundScanCloseListener(this)).create();
			if (!this.isFinishing() && dialog != null) {

				cancelToast();
				dialog.show();
				return;

			} else if (this.isFinishing())
				startScanActivity(1200, string);
			return;
			
		}
		// Notice mode: shows cancelText (a resource default that an extra can replace) with
		// BackgroundScanSkipListener; the hand-off code is 1220.
		case 95: {
			dialog = new AlertDialog.Builder(this).setTitle(dialogTitle)
					.setMessage(cancelText)
					.setCancelable(false)
					.setPositiveButton(getString(getResourceId(DeviceIdentity.decode(""), ServiceNameDecoderB.decode(""))),
							new BackgroundScanSkipListener(this)).create();
			if (!this.isFinishing() && dialog != null) {

				cancelToast();
				dialog.show();
				return;

			} else if (this.isFinishing())
				startScanActivity(1220, cancelText);
			return;

		}
		// Confirm mode: shows errorText with two buttons, handled by the done and ignore
		// listeners; the hand-off code is 1210.
		case 96: {
			dialog = new AlertDialog.Builder(this)
					.setTitle(dialogTitle)
					.setMessage(errorText)
					.setCancelable(false)
					.setPositiveButton(getString(getResourceId(DeviceIdentity.decode(""), ServiceNameDecoderB.decode(""))),
							new BackgroundScanDoneListener(this))
					.setNegativeButton(getString(getResourceId(DeviceIdentity.decode(""), ServiceNameDecoderB.decode(""))),
							new BackgroundScanIgnoreListener(this)).create();
			if (!this.isFinishing() && dialog != null) {

				cancelToast();
				dialog.show();
				return;

			} else if (this.isFinishing())
				startScanActivity(1210, errorText);
			return;

		}

		// Replays detections stored in dbManager. After an optional rescan thread, the refreshed
		// list decides between showing the result dialog and finishing with result 1000.
		case 97: {

			// The rescan of rescanPath runs on its own ScanListThread, only when isRescan is set
			// and the path is non-empty; this code starts the thread and does not wait for it.
			if (isRescan && rescanPath != null && !rescanPath.equalsIgnoreCase("")) {
				ScanListThread scanListThread = new ScanListThread(getApplicationContext(), rescanPath,
						dbManager.renewalVList(getPackageManager(), dbManager.getVList()));
				scanListThread.start();
			}
			cancelToast();
			PackageManager packageManager = getApplicationContext().getPackageManager();
			// appList is kept on the activity because showCureNotification, called from
			// showScanResultDialog, fills each of its entries through loadBaseInfo.
			appList = dbManager.renewalVList(packageManager, dbManager.getVList());

			if (appList != null && appList.size() >= 1) {
				showScanResultDialog();
			} else {
				// With an empty list, result 1000 is recorded through setResult and, in background
				// mode with broadcasts enabled, also through sendResultBroadcast.
				setResult(1000);
				sendResultBroadcast(1000);
				BackgroundScanActivity.this.finish();
			}
			return;
		}

		case 98: {

			dialog = new AlertDialog.Builder(this).setTitle(dialogTitle)
					.setMessage(warningText)
					.setCancelable(false)
					.setPositiveButton(getString(getResourceId(DeviceIdentity.decode(""), ServiceNameDecoderB.decode(""))),
							new BackgroundScanCloseListener(this)).create();
			if (!this.isFinishing() && dialog != null) {

				cancelToast();
				dialog.show();
				return;

			} else if (this.isFinishing())
				startScanActivity(1200, warningText);
			return;

		}
		// Sets result 1100 and finishes, without a dialog.
		case 99: {
			setResult(1100);
			BackgroundScanActivity.this.finish();
			return;
		}
		// initScanner sends this code when it finds a manager app installed or running. It uses
		// its own title and BackgroundScanCloseListener2; the hand-off code is 1250.
		case 200: {

			String data = getString(getResourceId(DeviceIdentity.decode(""),
					ServiceNameDecoderB.decode("")));
			String title = getString(getResourceId(DeviceIdentity.decode(""),
					ServiceNameDecoderB.decode("")));
			dialog = new AlertDialog.Builder(this).setTitle(title)
					.setMessage(data)
					.setCancelable(false)
					.setPositiveButton(getString(getResourceId(DeviceIdentity.decode(""), ServiceNameDecoderB.decode(""))),
							new BackgroundScanCloseListener2(this)).create();
			if (!this.isFinishing() && dialog != null) {

				cancelToast();
				dialog.show();
				return;

			} else if (this.isFinishing())
				startScanActivity(1250, data);
			return;

		}
		}

	}

	/**
	 * Records resultId as the activity result and sets resultSent. Only in background mode with
	 * Global.useBroadcast does it also broadcast the code: explicitly to each matching receiver in
	 * this package or, when none matched, as an implicit broadcast with a package-specific action.
	 */
	private void sendResultBroadcast(int resultId) {
		
		setResult(resultId);
		resultSent = true;

		int sent = 0;

		if (Global.bBackgroundScan == 1 && Global.useBroadcast) {
			Intent broadCast = new Intent();
			String action = ServiceNameDecoderB.decode("");
			broadCast.setAction(action);
			broadCast.putExtra(DeviceIdentity.decode(""), resultId);

			// queryBroadcastReceivers can return receivers from any package; the package-name test
			// below keeps only this app's own receivers.
			List<ResolveInfo> broadcasts = getPackageManager().queryBroadcastReceivers(broadCast, 0);
			for (ResolveInfo broadcast : broadcasts) {
				if (getPackageName().equalsIgnoreCase(
						broadcast.activityInfo.applicationInfo.packageName)) {
					VLog.log(TAG, ServiceNameDecoderB.decode("")
							+ getPackageName() + DeviceIdentity.decode("") + action);
					VLog.log(TAG, ServiceNameDecoderB.decode("")
							+ broadcast.activityInfo.applicationInfo.packageName
							+ DeviceIdentity.decode("") + broadcast.activityInfo.name);
					// The copy keeps the action and the result extra, and setting the component
					// turns each copy into an explicit broadcast to a single receiver.
					Intent intent = new Intent(broadCast);
					intent.setComponent(new ComponentName(broadcast.activityInfo.applicationInfo.packageName, broadcast.activityInfo.name));
					sendBroadcast(intent);
					sent = 1;
				}
			}

			// 수신자가 없으면 자기 패키지 액션으로 보냄
			if (sent == 0) {
				Intent broadCastForMy = new Intent();
				// The action is the package name followed by a decoded suffix, so each app that
				// embeds this code gets its own action name.
				String myAction = new StringBuilder().insert(0, getPackageName()).append(ServiceNameDecoderB.decode("")).toString();
				broadCastForMy.setAction(myAction);
				broadCastForMy.putExtra(DeviceIdentity.decode(""), resultId);
				VLog.log(TAG, ServiceNameDecoderB.decode("") + myAction);
				sendBroadcast(broadCastForMy);
			}
		}
	}

	/**
	 * Reads every option from the intent and sets the Global flags. It then takes one path: stored
	 * detections (message 97), a new BackgroundScanWorker, or the about screen. The other paths
	 * usually end with setResult(1000) and finish(); a null intent returns before any setup.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Cleared before anything else runs, including super.onCreate and SmartMedic.init.
		Constants.product_version = "";

		super.onCreate(savedInstanceState);

		// Must run before any setContentView, which the about path calls later; the zero
		// transition makes the activity open without animation.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		BackgroundScanActivity.this.overridePendingTransition(0, 0);

		Intent intent = getIntent();

		// With no intent, nothing is configured and the method returns without a result or a
		// finish call.
		if (intent == null) {
			return;
		}
		// Defaults to true; the value is copied to SmartMedic.enabled before init is called.
		smartMedicFlag = intent.getBooleanExtra(ServiceNameDecoderB
				.decode(""), true);
		SmartMedic.enabled = smartMedicFlag;

		try {
			SmartMedic.init(BackgroundScanActivity.this);
		} catch (Exception e) {

			e.printStackTrace();
		}

		Log
				.d(TAG, new StringBuilder().insert(0,
						DeviceIdentity.decode(""))
						.append(SmartMedicJni.loaded).toString());

		// If the native part is not loaded, the activity finishes at once with result 1000.
		if (SmartMedicJni.loaded == false) {
			setResult(1000);
			finish();
			return;
		}

		// The static instance is created once per process. deleteVList then runs on every launch,
		// before the intentData check below may insert a new entry.
		if (dbManager == null) {
			dbManager = DBManager.getInstance(getApplicationContext(),
					ServiceNameDecoderB.decode(""), null, 2);
		}

		dbManager.deleteVList();

		// Resource defaults for the four dialog texts; extras read further down can replace the
		// first three.
		warningText = getString(getResourceId(DeviceIdentity.decode(""),
				ServiceNameDecoderB.decode("")));
		errorText = getString(getResourceId(DeviceIdentity.decode(""),
				ServiceNameDecoderB.decode("")));
		cancelText = getString(getResourceId(DeviceIdentity.decode(""),
				ServiceNameDecoderB.decode("")));

		dialogTitle = getString(getResourceId(DeviceIdentity.decode(""),
				ServiceNameDecoderB.decode("")));

		dualEngine = intent.getBooleanExtra(DeviceIdentity.decode(""),
				false);

		// The updater is created this early because the about screen reads its build info, title
		// and subtitle, and because extraPath is handed to it later.
		updater = new SmartMedicUpdaterImpl(this);

		aboutMode = intent.getBooleanExtra(ServiceNameDecoderB.decode(""),
				false);
		// Global.bShowAbout is read as it stands on entry, and the change from -1 to 0 or 1
		// happens further down. So a first launch that finds it still -1 does not build the about
		// layout here.
		if (aboutMode && Global.bShowAbout == 1) {

			if (getResourceId(DeviceIdentity.decode(""),
					ServiceNameDecoderB.decode("")) != 0) {
				// The theme is applied before setContentView and only when the resource exists,
				// because getIdentifier returns 0 for a missing name.
				this.setTheme(getResourceId(DeviceIdentity
						.decode(""),
						ServiceNameDecoderB.decode("")));
			}
			this
					.setContentView(getResourceId(DeviceIdentity
							.decode(""),
							ServiceNameDecoderB.decode("")));

			TextView appName = (TextView) findViewById(getResourceId(
					DeviceIdentity.decode(""),
					ServiceNameDecoderB.decode("")));
			ImageView appIcon = (ImageView) findViewById(getResourceId(
					DeviceIdentity.decode(""),
					ServiceNameDecoderB.decode("")));
			RelativeLayout layPopupBack = (RelativeLayout) findViewById(getResourceId(
					DeviceIdentity.decode(""),
					ServiceNameDecoderB.decode("")));

			appName.setText(CommonUtil.getAppLable(getApplicationContext()));
			Drawable drawable = this.getApplicationInfo().loadIcon(
					this.getPackageManager());
			appIcon.setImageDrawable(drawable);
			
			layPopupBack
					.setOnClickListener(new BackgroundScanBackListener(this));

			bannerCallback = this;

			VLog.log(TAG, DeviceIdentity.decode("")
					+ CommonUtil.getConnectivityStatus(getApplicationContext()));

			// 인터넷 배너 연동
			if (CommonUtil.getConnectivityStatus(getApplicationContext())) {
				// Banners are requested only when the connectivity check reports a connection.
				new MainBannerAsyncTask(bannerCallback,
						getApplicationContext()).execute(0);
			}

			subtitleView = (TextView) findViewById(getResourceId(
					ServiceNameDecoderB.decode(""),
					DeviceIdentity.decode("")));
			titleView = (TextView) findViewById(getResourceId(
					ServiceNameDecoderB.decode(""),
					DeviceIdentity.decode("")));
			// The dual engine shows the updater's build info; otherwise the version view is
			// hidden. Both branches allow the view to be missing.
			if (dualEngine) {

				versionView = (TextView) findViewById(getResourceId(
						ServiceNameDecoderB.decode(""),
						DeviceIdentity
								.decode("")));
				if (versionView != null)
					versionView
							.setText(ServiceNameDecoderB
									.decode("")
									+ updater
											.getBuildInfo());

			} else {
				versionView = (TextView) findViewById(getResourceId(
						DeviceIdentity
								.decode(""),
						ServiceNameDecoderB
								.decode("")));
				if (versionView != null)
					versionView.setVisibility(View.GONE);
			}

			titleView.setText(DeviceIdentity.decode("")
					+ updater.getTitleText());

			subtitleView.setText(ServiceNameDecoderB.decode("")
					+ updater.getSubtitleText());
			
			aboutReady = true;

		}

		// Option extras. Each default applies when the caller leaves out the key. The booleans for
		// notify, cure, auto-scan, auto-close, needScan, root check and hasRootingApp default to
		// true; the other booleans read here default to false.
		startedFromHome = intent.getBooleanExtra(DeviceIdentity
				.decode(""), false);
		showNotifyFlag = intent.getBooleanExtra(ServiceNameDecoderB.decode(""), true);
		allowCure = intent.getBooleanExtra(DeviceIdentity.decode(""), true);
		autoScanFlag = intent.getBooleanExtra(ServiceNameDecoderB.decode(""), true);
		autoClose = intent.getBooleanExtra(DeviceIdentity.decode(""), true);
		
		suFileCheck = intent.getIntExtra(ServiceNameDecoderB.decode(""), 0);
		scanEnabled = intent.getBooleanExtra(DeviceIdentity.decode(""), false);
		startScanOnly = intent.getBooleanExtra(ServiceNameDecoderB.decode(""), false);
		cureOnly = intent.getBooleanExtra(DeviceIdentity.decode(""), false);
		isRescan = intent.getBooleanExtra(ServiceNameDecoderB.decode(""), false);
		rescanPath = intent.getStringExtra(DeviceIdentity.decode(""));
		
		scanFlag = intent.getBooleanExtra(ServiceNameDecoderB.decode(""), false);
		targetPackage = intent.getStringExtra(DeviceIdentity.decode(""));
		needScan = intent.getBooleanExtra(ServiceNameDecoderB.decode(""), true);
		needCure = intent.getBooleanExtra(DeviceIdentity.decode(""), false);
		needCheckFlag = intent.getBooleanExtra(ServiceNameDecoderB.decode(""), false);
		forceResult = intent.getBooleanExtra(DeviceIdentity.decode(""), false);
		rootingExit = intent.getBooleanExtra(ServiceNameDecoderB.decode(""), false);
		rootingConfirm = intent.getBooleanExtra(DeviceIdentity.decode(""), false);
		rootingNotice = intent.getBooleanExtra(ServiceNameDecoderB.decode(""), false);
		
		// A text extra replaces the resource default only when the tested extra is present;
		// otherwise the getString value from above stays.
		if (intent.getStringExtra(DeviceIdentity.decode("")) != null) {
			warningText = intent.getStringExtra(ServiceNameDecoderB.decode(""));
		}
		if (intent.getStringExtra(DeviceIdentity.decode("")) != null) {
			errorText = intent.getStringExtra(ServiceNameDecoderB.decode(""));
		}
		if (intent.getStringExtra(DeviceIdentity.decode("")) != null) {
			cancelText = intent.getStringExtra(ServiceNameDecoderB.decode(""));
		}
		
		callerSource = intent.getStringExtra(DeviceIdentity.decode(""));
		runFgOrBg = intent.getBooleanExtra(ServiceNameDecoderB.decode(""), false);

		rootCheckFlag = intent.getBooleanExtra(DeviceIdentity.decode(""), true);
		hasRootingApp = intent.getBooleanExtra(ServiceNameDecoderB.decode(""), true);
		
		dualEngine = intent
				.getBooleanExtra(DeviceIdentity.decode(""), false);
		notifyEnabled = intent.getBooleanExtra(ServiceNameDecoderB.decode(""),
				true);
		
		showToastOption = intent.getBooleanExtra(DeviceIdentity.decode(""),
				true);
		showWarning = intent.getBooleanExtra(ServiceNameDecoderB.decode(""),
				true);
		// Passing the field itself as the default keeps its initial false when the extra is
		// absent.
		checkBackground = intent.getBooleanExtra(DeviceIdentity.decode(""),
				checkBackground);
		
		logSource = intent.getStringExtra(ServiceNameDecoderB.decode(""));
		
		// scanType and scanLevel default to 1 and rootingDelay to 0. initScanner applies scanLevel
		// only to a dual scan, and prepareScan copies rootingDelay and suFileCheck into
		// SmartMedicJni.
		scanType = intent.getIntExtra(DeviceIdentity
				.decode(""), 1);
		scanLevel = intent.getIntExtra(ServiceNameDecoderB.decode(""), 1);

		rootingDelay = intent
				.getIntExtra(DeviceIdentity.decode(""), 0);

		useManager = intent.getBooleanExtra(ServiceNameDecoderB.decode(""),
				false);
		
		extraPath = intent.getStringExtra(DeviceIdentity.decode(""));
		
		// Passed to the updater only when the caller supplied a path.
		if (extraPath != null) {
			updater.setExtraPath(extraPath);
		}

		autoRun = intent.getBooleanExtra(ServiceNameDecoderB.decode(""),
				false);
		scanInBackground = intent.getBooleanExtra(DeviceIdentity.decode(""), false);
		
		// Checks through SmartMedic.isInstalled or, when the library directory is used, by looking
		// for a file in that directory; a positive result turns off dualEngine and autoScanFlag
		// below.
		boolean rootingAppExists;
		Context context = getApplicationContext();
		if (!SmartMedic.useLibraryDir(getApplicationContext()))
			rootingAppExists = SmartMedic.isInstalled(getApplicationContext());
		else {
			File file = new File(CommonUtil.getLibraryDir(context)
					+ ServiceNameDecoderB.decode(""));
			rootingAppExists = file.exists();
		}

		VLog.log(TAG, DeviceIdentity.decode("") + rootingAppExists);

		if (rootingAppExists) {
			dualEngine = false;
			autoScanFlag = false;

			VLog.log(TAG, ServiceNameDecoderB.decode(""));
		}

		// The dual engine forces checkBackground, which feeds the background-mode decision just
		// below.
		if (dualEngine)
			checkBackground = true;

		// Global.bBackgroundScan is set here, from checkBackground, only while it is still -1;
		// once it is 0 or 1, later launches with other extras leave it unchanged.
		if (Global.bBackgroundScan == -1) {
			if (checkBackground) {
				Global.bBackgroundScan = 1;
			} else {
				Global.bBackgroundScan = 0;
			}
		}

		showAboutFlag = intent.getBooleanExtra(DeviceIdentity.decode(""), true);
		intent.removeExtra(ServiceNameDecoderB.decode(""));

		// Same rule for Global.bShowAbout; Global.bDualEngine is set only during that first change
		// from -1.
		if (Global.bShowAbout == -1) {
			if (showAboutFlag) {
				Global.bShowAbout = 1;
				
			} else {
				Global.bShowAbout = 0;
			}
			
			if(dualEngine){
				Global.bDualEngine = true;
			}
		}
		
		quietMode = intent.getBooleanExtra(DeviceIdentity.decode(""), true);

		// Copied to Global so that toast and warning code elsewhere uses this launch's choices.
		Global.bShowToast = showToastOption;
		Global.bShowWarning = showWarning;
		if (Global.debug) {
			Log.d(TAG, ServiceNameDecoderB.decode("")
				+ showNotifyFlag);
			Log.d(TAG, DeviceIdentity.decode("") + allowCure);
			Log.d(TAG, ServiceNameDecoderB.decode("")
				+ autoScanFlag);
			Log.d(TAG, DeviceIdentity.decode("") + autoClose);
			Log.d(TAG, ServiceNameDecoderB.decode("")
				+ suFileCheck);
			Log.d(TAG, DeviceIdentity.decode("") + scanEnabled);
			Log.d(TAG, ServiceNameDecoderB.decode("")
				+ startScanOnly);
			Log.d(TAG, DeviceIdentity.decode("") + cureOnly);
			Log.d(TAG, ServiceNameDecoderB.decode("")
				+ needScan);
			Log.d(TAG, DeviceIdentity.decode("") + needCure);
			Log.d(TAG, ServiceNameDecoderB.decode("")
				+ needCheckFlag);
			Log.d(TAG, DeviceIdentity.decode("") + runFgOrBg);
			Log.d(TAG, ServiceNameDecoderB.decode("")
				+ rootCheckFlag);
			Log.d(TAG, DeviceIdentity.decode("") + hasRootingApp);
			Log.d(TAG, ServiceNameDecoderB.decode("")
				+ notifyEnabled);
			Log.d(TAG, DeviceIdentity.decode("") + showToastOption);
			Log.d(TAG, ServiceNameDecoderB.decode("")
				+ showWarning);
			Log.d(TAG, DeviceIdentity.decode("") + showToastOption);
			Log.d(TAG, ServiceNameDecoderB.decode("")
				+ aboutMode);
			Log.d(TAG, DeviceIdentity.decode("") + autoRun);
			Log.d(TAG, ServiceNameDecoderB.decode("")
				+ scanInBackground);
			Log.d(TAG, DeviceIdentity.decode("") + quietMode);
			Log.d(TAG, ServiceNameDecoderB.decode("")
				+ isRescan);
			Log.d(TAG, DeviceIdentity.decode("") + rescanPath);
			Log.d(TAG, ServiceNameDecoderB.decode("")
				+ smartMedicFlag);
			Log.d(TAG, DeviceIdentity.decode("") + scanFlag);
		}

		// A missing or empty caller source becomes "", so the equals test below never sees null.
		if (callerSource == null || callerSource.equals("")) {
			callerSource = "";
		}

		// About mode, or one particular caller source, only stores runFgOrBg in CommonUtil; every
		// other caller gets a start toast and the scan notification.
		if (aboutMode
				|| ServiceNameDecoderB.decode("").equals(callerSource)) {
			CommonUtil.isRunFgOrBg = runFgOrBg;
		} else {
			// In quietMode the custom toast layout is shown, with a duration argument of 2000 ms
			// in background mode and 10000 ms otherwise; without quietMode a plain short toast is
			// shown when Global.bShowToast allows it.
			if (quietMode) {
				if (Global.bBackgroundScan == 1) {
					showToast(getResourceId(DeviceIdentity
							.decode(""),
							ServiceNameDecoderB
									.decode("")),
							(int) (delayUnit * 2));
				} else {
					showToast(getResourceId(DeviceIdentity
							.decode(""),
							ServiceNameDecoderB
									.decode("")),
							(int) (retryCount * delayUnit));
				}
			} else {
				if (Global.bShowToast) {
					Toast.makeText(
							this,
							getString(getResourceId(DeviceIdentity.decode(""),
									ServiceNameDecoderB.decode(""))),
							Toast.LENGTH_SHORT).show();
				}
			}

			// 메시지를 보기전 노티로 등록
			showScanNotifications();
		}

		// With autoClose, a rooting mode is always chosen: confirm when the caller chose none, and
		// exit whenever forceResult is set.
		if (autoClose) {
			if (!rootingExit && !rootingConfirm && !rootingNotice) {
				rootingConfirm = true;
			}
			if (forceResult) {
				rootingExit = true;
			}
		}
		
		
		if (cureOnly == true) {
			scanTarget = "";
		} else {
			scanTarget = "";
		}
		// When intentData is non-empty and contains the decoded marker, the entry is stored under
		// packageKey (skipped if it is already there) and the flow goes straight to message 97
		// without a scan.
		packageKey = intent.getStringExtra(DeviceIdentity.decode(""));
		intentData = intent.getStringExtra(ServiceNameDecoderB.decode(""));
		if (!(intentData == null || "".equals(intentData) || intentData
				.indexOf(DeviceIdentity.decode("")) <= -1)) {
			if (!(dbManager.checkVList(packageKey))) {
				dbManager.insertVList("", packageKey, intentData,
						ServiceNameDecoderB.decode(""));
			}

			handler.sendEmptyMessage(97);
			return;
		}

		if (Global.debug) {
			Log.d(TAG, DeviceIdentity.decode("") + Global.bShowAbout);

			Log.d(TAG, ServiceNameDecoderB.decode("") + CommonUtil.isRun);
		}

		// A new scan starts only when neither scan activity is marked as running in CommonUtil and
		// this is not about mode.
		if (!CommonUtil.isRunFromScanActivity
				&& !CommonUtil.isRunFromBackgroundScanActivity && !aboutMode) {

			// finish() only schedules the teardown, so the worker below still starts; the activity
			// result in that case is 1000.
			if (!autoClose && checkBackground) {
				setResult(1000);
				finish();
			}

			// An OutOfMemoryError while creating or starting the worker ends the activity with
			// result 1000.
			try {
				new BackgroundScanWorker(this).start();
				return;
			} catch (OutOfMemoryError e) {
				setResult(1000);
				finish();
				return;
			}
		}

		// If the list refresh fails, appList keeps its earlier value, which is null on a fresh
		// instance, and the check below treats null as empty.
		try {
			appList = dbManager.renewalVList(getApplicationContext()
					.getPackageManager(), dbManager.getVList());
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		
		// Pending detections queue message 97 and call finish. Execution continues, so the checks
		// below may still set result 1000.
		if(appList != null && appList.size() > 0 ){
			handler.sendEmptyMessage(97);
			finish();
		}

		// Only about mode with a Global.bShowAbout other than 0 gets past both finish calls here.
		if (Global.bShowAbout == 0) {
			setResult(1000);
			finish();
			return;
		}

		if (!aboutMode) {
			setResult(1000);
			finish();
		}

	}

	/**
	 * Non-cancelable dialog with an empty title and no buttons; message 11 dismisses it.
	 */
	public void showScanStartDialog() {

		startDialog = new AlertDialog.Builder(this)
				.setTitle("")
				.setMessage(
						getString(getResourceId(DeviceIdentity.decode(""),
								ServiceNameDecoderB.decode(""))))
				.setCancelable(false).create();
		if (!this.isFinishing()) {
			if (startDialog != null)
				startDialog.show();
		}
	}

	/**
	 * Dismisses dialogs that are still open and closes the static database. The static field is
	 * not cleared, so the next onCreate reuses that instance instead of calling getInstance.
	 */
	@Override
	protected void onDestroy() {

		VLog.log(TAG, ServiceNameDecoderB.decode(""));

		if (stopDialog != null) {
			stopDialog.dismiss();
		}

		if (progressDialog != null) {

			progressDialog.dismiss();
		}
		if (dbManager != null)
			dbManager.closeDatabase();
		super.onDestroy();
	}

	/**
	 * Adds the source path, the package file size in bytes and the label to the given map in
	 * place, and returns the same map. On failure, such as an unknown package name, keys added
	 * before the failure stay and the later ones are missing.
	 */
	Map loadBaseInfo(Map map) {

		String packageName = (String) map
				.get(ServiceNameDecoderB.decode(""));
		try {

			ApplicationInfo info = getPackageManager().getPackageInfo(
					packageName, 0).applicationInfo;

			map.put(DeviceIdentity.decode(""), info.sourceDir);

			// The stream is opened only to ask its channel for the file size, and it is closed
			// after the label is stored.
			FileInputStream stream = new FileInputStream(info.sourceDir);

			// discover the package's size
			long size = stream.getChannel().size();

			map.put(ServiceNameDecoderB.decode(""), String
					.valueOf(size));

			map.put(DeviceIdentity.decode(""), info.loadLabel(
					getPackageManager()).toString());

			stream.close();

		} catch (Exception e) {

			e.printStackTrace();

		}

		return map;
	}

	/**
	 * Opens ResultLogActivity with the caller source and a false flag; onActivityResult receives
	 * its result.
	 */
	final void openResultLog() {

		Intent resultLogIntent = new Intent(BackgroundScanActivity.this,
				ResultLogActivity.class);

		resultLogIntent.putExtra(DeviceIdentity.decode(""), callerSource);
		resultLogIntent.putExtra(ServiceNameDecoderB.decode(""), false);

		BackgroundScanActivity.this.startActivityForResult(resultLogIntent,
				REQUEST_CODE_RESULT_LOG);

	}

	/**
	 * The log screen's result code becomes this activity's result. resultSent stops initScanner
	 * from overwriting it, and the activity closes.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == REQUEST_CODE_RESULT_LOG) {

			setResult(resultCode);
			resultSent = true;

			finish();
		}
	}

	@Override
	protected void onPause() {

		BackgroundScanActivity.this.overridePendingTransition(0, 0);

		super.onPause();

	}

	/**
	 * Outside a fully built about screen, the back key does nothing.
	 */
	@Override
	public void onBackPressed() {
		if(aboutReady)
			super.onBackPressed();
	}

	@Override
	protected void onStop() {

		super.onStop();
	}

	@Override
	protected void onRestart() {

		super.onRestart();
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	protected void onStart() {

		super.onStart();
	}

	/**
	 * Runs the update and download steps under CommonUtil.checkRootLock, one thread at a time.
	 * With checkDone true it skips the busy spinner, the background update, the library download
	 * and the status toasts, so only a pending update still runs. It sleeps and makes network
	 * calls, so calling it on the main thread would block the UI.
	 */
	void checkRootingState(boolean checkDone) {

		// 동시성 제어를 위해 락잡기
		CommonUtil.checkRootLock.lock();

		VLog.log(TAG, ServiceNameDecoderB.decode("")
				+ checkDone);

		// 완료되지 않았으면 수행중이라고 보여줌
		if (showNotifyFlag && scanRunning && !checkDone) {
			// Message 10 shows the busy spinner, and this thread then sleeps one second before the
			// update work.
			handler.sendEmptyMessage(10);
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				
				e.printStackTrace();
			}
		}

		// 업데이트가 필요하면 업데이트 처리
		if (needsUpdate) {
			// A network failure during the update is only printed; message 11 still closes the
			// dialogs.
			try {
				updater.update();
			} catch (NetworkNotAvailableException e) {
				e.printStackTrace();
			}
			handler.sendEmptyMessage(11);
		}

		if (dualEngine && !checkDone) {

			// The background update runs only for the dual engine, only when curing is allowed and
			// never on a checkDone call.
			if (allowCure) {
				updater.updateInBackground();
			}
		}

		// 스캔라이브러리를 다운로드 해야한다면 자동으로 다운로드 처리
		if (needsDownload && !checkDone) {
			try {
				updater.downloadLibrary();
			} catch (NetworkNotAvailableException e1) {
				e1.printStackTrace();
			}
			handler.sendEmptyMessage(11);
		}

		if (showNotifyFlag && scanRunning && !checkDone) {
			handler.sendEmptyMessage(11);
		}

		try {
			// Both toasts compare the engine status string with decoded values. Any exception from
			// the status lookup is swallowed, so the unlock below is still reached.
			if (!scanRunning && showNotifyFlag && allowCure && !checkDone && !Util.getEngineStatus().equals(DeviceIdentity.decode(""))) {
				handler.sendEmptyMessage(13);
			}
			if (!scanRunning && showNotifyFlag && autoScanFlag && !checkDone && !Util.getEngineStatus().equals(ServiceNameDecoderB.decode(""))) {
				handler.sendEmptyMessage(9);
			}

		} catch (Exception e) {
			// 상태 조회 실패는 무시
		}

		CommonUtil.checkRootLock.unlock();
		VLog.log(TAG, DeviceIdentity.decode("")
				+ checkDone);
	}

	/**
	 * The parameters come in the order (type, name), but getIdentifier takes (name, type,
	 * package), so callers pass the resource type first. The result is 0 when no such resource
	 * exists.
	 */
	public int getResourceId(String type, String resourceName) {
		return this.getResources().getIdentifier(resourceName, type,
				this.getPackageName());
	}

	/**
	 * Creates the scanner. On KitKat and later with useManager, it refuses to continue when a
	 * manager app is installed or running. Otherwise it starts the full, dual or quick scan as
	 * requested. In background mode the activity finishes before the scan starts, so the scan runs
	 * on a scanner whose activity is already finishing.
	 */
	final void initScanner() {

		this.scanner = new SmartMedicScannerImpl(BackgroundScanActivity.this);
		
		// The manager check returns before the listener is attached and before any scan starts;
		// message 200 shows the conflict.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && useManager) {
			if (ManagerController.isManagerInstalled(this)) {

				VLog.log(TAG, ServiceNameDecoderB
								.decode(""));
				handler.sendEmptyMessage(200);
				return;
			}

			if (ManagerController.isRunning(this)) {

				VLog.log(TAG, DeviceIdentity
						.decode(""));

				handler.sendEmptyMessage(200);
				return;
			}
		}

		this.scanner.setListener(new ScanResultListener(
				BackgroundScanActivity.this));

		scanner.setTarget(scanTarget);
		// When neither scan option is set, message 5 ends the activity with result 1000, but the
		// checks below still run in this call.
		if (!scanEnabled && !startScanOnly)
				handler.sendEmptyMessage(5);
		
		// In background mode the result is 1000 unless sendResultBroadcast or onActivityResult has
		// already recorded one.
		if (Global.bBackgroundScan == 1) {
			if (!resultSent) {
				setResult(1000);
			}
			finish();
		}
		// scanEnabled and startScanOnly are independent, so one call can start both a full scan
		// and a quick scan.
		if (scanEnabled) {
			if (dualEngine) {
				scanner.setLevel(scanLevel);
				scanner.startDualScan();
			} else {

				scanner.startScan();

			}
		}
		if (startScanOnly) {
			scanner.startQuickScan();
		}
	}

	/**
	 * Checks the engine and, when autoClose is set with a rooting mode, runs the root check on a
	 * new scanner, then blocks until scanDone. It returns false when the engine is missing or the
	 * root result stops the flow. With checkThread true no dialog is sent, and the confirm and
	 * notice cases also return false instead of waiting.
	 */
	boolean prepareScan(boolean checkThread) {

		if (!Util.checkEngine(
				this.getApplicationContext(), true)) {
			if (!checkThread) {
				handler.sendEmptyMessage(92);
			}
			return false;
		}

		if (checkThread) {
			VLog.log(TAG, ServiceNameDecoderB.decode(""));
		}

		VLog.log(TAG, DeviceIdentity.decode(""));
		// This scanner replaces any scanner that initScanner created; only its scan call is used
		// here.
		scanner = new SmartMedicScannerImpl(
				this);

		scanner.setTarget(scanTarget);

		// Without autoClose, or with no rooting mode, the root check is skipped and scanDone is
		// set at once, so the wait loop ends immediately.
		if (autoClose) {

			if (rootingExit || rootingConfirm || rootingNotice) {

				VLog.log(TAG,
						ServiceNameDecoderB.decode(""));

				// These statics are set just before scan so that the call sees this launch's
				// values.
				SmartMedicJni.checkSUFile = suFileCheck;
				SmartMedicJni.rooting_DelayExit = rootingDelay;
				String[] packageNames = new String[2];
				// scan returns the result code as a string; only the first slot of packageNames is
				// read afterwards.
				String flag = scanner.scan(rootCheckFlag, packageNames); // root check 를
																// 할것인지?

				VLog.log(TAG, DeviceIdentity.decode(""));

				// When Global.checkRootProcess is false, one particular result code is rewritten
				// to another before it is interpreted.
				if (!Global.checkRootProcess
						&& ServiceNameDecoderB.decode("").equals(flag)) {
					flag = DeviceIdentity.decode("");
				}

				// For that code, the package in packageNames[0] is turned into an app name for the
				// text of message 93. If the lookup returns null, the code changes; if the package
				// is empty, rootingAppName becomes "".
				if (ServiceNameDecoderB.decode("").equals(flag)) {
					BackgroundScanActivity.this.rootingAppName = packageNames[0];
					if (Global.debug)
						Log
								.d(
										TAG,
										DeviceIdentity
												.decode("")
												+ packageNames[0]);

					String packageName = rootingAppName;
					if (packageName != null && !packageName.equals("")) {
						// 앱이름을 구함
						rootingAppName = CommonUtil.findRootingAppName(this,
								packageName);

						if (rootingAppName == null) {
							flag = ServiceNameDecoderB.decode("");
						}

					} else {
						rootingAppName = "";
					}
				}
				VLog.log(TAG,
						DeviceIdentity.decode(""));

				// flag must be a decimal integer string, or parseInt throws NumberFormatException.
				// Code 3 leads to message 94, code 4 to message 93, any other positive code to the
				// dialog of the chosen mode, and zero or below counts as done. Example: code 7
				// with only rootingNotice set sends message 95 and then waits in the loop.
				switch (Integer.parseInt(flag)) {

				case 3:
					if (!checkThread) {

						handler.sendEmptyMessage(94);
					}
					return false;
					
				case 4:
					if (!checkThread) {

						handler.sendEmptyMessage(93);
					}
					return false;

				default:
					if (Integer.parseInt(flag) > 0) {
						if (rootingExit) {

							if (!checkThread) {
								handler.sendEmptyMessage(98);
							}
							return false;

						}

						// Confirm and notice post their dialog and continue to the wait loop
						// without setting scanDone.
						if (rootingConfirm) {

							if (checkThread) {
								return false;
							}
							handler.sendEmptyMessage(96);

						} else if (rootingNotice) {
							if (checkThread) {
								return false;
							}
							handler.sendEmptyMessage(95);
						}
					} else {
						scanDone = true;

					}
				}

			} else {
				scanDone = true;
			}
		} else {
			scanDone = true;
		}

		VLog.log(TAG, ServiceNameDecoderB.decode(""));

		// 검사가 끝날 때까지 대기
		while (scanDone != true) {
			
			try {
				// Polls every 300 ms. Interruptions are ignored and the loop keeps waiting.
				Thread.sleep(300);
			} catch (Exception e) {
			}

		}
		
		VLog.log(TAG, DeviceIdentity.decode(""));
		
		return true;
	}

	/**
	 * Posts the result notification first. In background mode it then hands an intent to
	 * ScanNotifier; in foreground mode it shows a dialog with yes and notification listeners. The
	 * dialog is built in both cases but shown only in foreground mode.
	 */
	public void showScanResultDialog() {

		// Notification on Device
		showCureNotification();
		resultDialog = new AlertDialog.Builder(this)
				.setTitle(getString(getResourceId(DeviceIdentity.decode(""),
						ServiceNameDecoderB.decode(""))))
				.setMessage(getString(getResourceId(DeviceIdentity.decode(""), ServiceNameDecoderB.decode(""))))
				.setCancelable(false)
				.setPositiveButton(DeviceIdentity.decode(""), new BackgroundScanYesListener(this))
				.setNegativeButton(ServiceNameDecoderB.decode(""),
						new BackgroundScanNotificationListener(this)).create();

		if (Global.bBackgroundScan == 1) {
			Intent intent = new Intent(this, BackgroundScan.class);
			intent.putExtra(DeviceIdentity.decode(""), callerSource);
			intent.putExtra(ServiceNameDecoderB.decode(""), false);
			intent.putExtra(DeviceIdentity.decode(""), autoRun);
			intent.putExtra(ServiceNameDecoderB.decode(""), scanInBackground);
			ScanNotifier.handleIntent(this, intent);
		} else {
			if (!this.isFinishing()) {
				if (resultDialog != null)
					resultDialog.show();
			}
		}
	}
	
	/**
	 * Builds the hand-off intent for BackgroundScan with the caller's options, the result code and
	 * the text of the dialog that was not shown; code 1200, used by the plain close dialogs, also
	 * adds FLAG_ACTIVITY_CLEAR_TOP.
	 */
	private void startScanActivity(int resultCode, String data){
		Intent intent = new Intent(this, BackgroundScan.class);
		intent.putExtra(DeviceIdentity.decode(""), true);
		intent.putExtra(ServiceNameDecoderB.decode(""), callerSource);
		intent.putExtra(DeviceIdentity.decode(""), false);
		intent.putExtra(ServiceNameDecoderB.decode(""), autoRun);
		intent.putExtra(DeviceIdentity.decode(""), scanInBackground);
		intent.putExtra(ServiceNameDecoderB.decode(""), resultCode);
		intent.putExtra(DeviceIdentity.decode(""), data);
		if(resultCode==1200){
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		ScanNotifier.handleIntent(this, intent);
	}


	/**
	 * Cancels the scanner first when a cancel was requested, then asks how to continue, with retry
	 * and restart listeners.
	 */
	public void showScanStopDialog() {

		// rooting을 취소한다.
		if (scanner != null && cancelRequested) {
			scanner.cancel();
		}

		stopDialog = new AlertDialog.Builder(this)
				.setTitle(ServiceNameDecoderB.decode(""))
				.setMessage(DeviceIdentity.decode(""))
				.setCancelable(false)
				.setPositiveButton(ServiceNameDecoderB.decode(""),
						new BackgroundScanRetryListener(this))
				.setNegativeButton(DeviceIdentity.decode(""),
						new BackgroundScanRestartListener(this)).create();

		if (!this.isFinishing()) {
			if (stopDialog != null)
				stopDialog.show();
		}
	}

	/**
	 * Fills every detected entry with its path, size and label through loadBaseInfo, then posts
	 * the result notification. Its content intent targets ResultLogActivity and carries the launch
	 * options as extras.
	 */
	private void showCureNotification() {
		String title = getString(getResourceId(ServiceNameDecoderB.decode(""),
				DeviceIdentity.decode("")));

		String desc = getString(getResourceId(ServiceNameDecoderB.decode(""),
				DeviceIdentity.decode("")));
		String ticker = getString(getResourceId(ServiceNameDecoderB.decode(""),
				DeviceIdentity.decode("")));

		Intent notificationIntent = new Intent(this, ResultLogActivity.class);

		// loadBaseInfo changes the maps inside appList in place, so any later reader of appList
		// also sees the added fields.
		if (this.appList != null) {
			for (int i = 0; i < this.appList.size(); i++) {
				this.loadBaseInfo((Map) this.appList.get(i));
			}
		}

		notificationIntent.putExtra(ServiceNameDecoderB
				.decode(""), callerSource);
		
		notificationIntent.putExtra(DeviceIdentity
				.decode(""), false);
		notificationIntent.putExtra(ServiceNameDecoderB
				.decode(""), showNotifyFlag);
		notificationIntent
				.putExtra(DeviceIdentity.decode(""),
						allowCure);
		notificationIntent.putExtra(ServiceNameDecoderB
				.decode(""), autoScanFlag);
		notificationIntent
				.putExtra(DeviceIdentity.decode(""),
						autoClose);
		notificationIntent.putExtra(ServiceNameDecoderB
				.decode(""), cureOnly);
		notificationIntent.putExtra(DeviceIdentity
				.decode(""), scanEnabled);
		notificationIntent.putExtra(ServiceNameDecoderB
				.decode(""), startScanOnly);
		notificationIntent
				.putExtra(DeviceIdentity.decode(""),
						needScan);
		notificationIntent
				.putExtra(ServiceNameDecoderB.decode(""),
						needCheckFlag);
		notificationIntent.putExtra(DeviceIdentity
				.decode(""), needCure);
		notificationIntent.putExtra(ServiceNameDecoderB
				.decode(""), rootingConfirm);
		notificationIntent.putExtra(DeviceIdentity
				.decode(""), rootingNotice);
		notificationIntent.putExtra(ServiceNameDecoderB
				.decode(""), notifyEnabled);
		notificationIntent.putExtra(DeviceIdentity
				.decode(""), autoRun);
		notificationIntent.putExtra(ServiceNameDecoderB
				.decode(""), scanInBackground);
		notificationIntent.putExtra(DeviceIdentity
				.decode(""), dualEngine);
		notificationIntent.putExtra(ServiceNameDecoderB
				.decode(""), checkBackground);
		notificationIntent.putExtra(DeviceIdentity
				.decode(""), notifyEnabled);

		// NEW_TASK allows the start from a notification outside any task; CLEAR_TOP together with
		// SINGLE_TOP reuses an existing ResultLogActivity instead of stacking a new one.
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Request code 0 with FLAG_CANCEL_CURRENT replaces an earlier matching PendingIntent so
		// that the new extras apply; FLAG_IMMUTABLE meets the mutability flag that Android 12 and
		// later require.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		String channel = ServiceNameDecoderB.decode("");

		// The resource name passed to buildNotification depends on whether the device runs
		// Lollipop or later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			channel = DeviceIdentity.decode("");

		}

		Notification notification = NotificationHelper
				.buildNotification(getApplicationContext(), contentIntent, title, ticker,
						desc, getResourceId(ServiceNameDecoderB
								.decode(""), channel), autoRun, needCheckFlag);

		notificationManager = (NotificationManager) getSystemService(DeviceIdentity
				.decode(""));
		// Cancelling the scan notification first leaves only the result notification from this
		// activity.
		notificationManager.cancel(SCAN_NOTIFICATION_ID);
		notificationManager.notify(RESULT_NOTIFICATION_ID, notification);
	}

	/**
	 * Fills the banner row of the about screen. Starting after the last saved index, it adds
	 * banners whose link target is not installed, until getBannerMax banners are added or every
	 * banner has been tried once. If none was added, it hides the row.
	 */
	@Override
	public void onSetBannerImage(String type, List bitmap) {

		if (bitmap != null) {
			if (bitmap.size() < 1) {
				return;
			}
		} else {
			return;
		}

		// The hash test followed by equals accepts exactly one banner type; any other type does
		// nothing.
		switch (type.hashCode()) {
		case 481704552: {
			if (type.equals(DeviceIdentity.decode(""))) {
				VLog.log(TAG, ServiceNameDecoderB
						.decode(""));

				int nexIdx = 0;
				int result = 0;

				LinearLayout bannerLayout = (LinearLayout) findViewById(getResourceId(
						DeviceIdentity.decode(""),
						ServiceNameDecoderB
								.decode("")));
				final LinearLayout dividerVertical = (LinearLayout) findViewById(getResourceId(
						DeviceIdentity.decode(""),
						ServiceNameDecoderB
								.decode("")));

				bannerLayout.setVisibility(View.VISIBLE);
				dividerVertical.setVisibility(View.VISIBLE);

				// With a maximum below 1 nothing is added, and the row stays visible as set just
				// above.
				if (DeviceIdentity.getBannerMax(getApplicationContext()) < 1) {
					return;
				}

				// The bitmaps and Global.mainBtmBanners are paired by index, so a size mismatch
				// stops the method before any banner is added.
				if (Global.mainBtmBanners.size() != bitmap.size()) {
					return;
				}

				// Example with 3 bitmaps, saved index 0 and a maximum of 2: the start index is 1,
				// index 1 is added and saved, index 2 is added, the count reaches 2 and the loop
				// stops.
				nexIdx = nextBannerIndex(bitmap.size());
				int startIdx = nexIdx;

				Keys adLink;
				Bitmap bmp;
				do {

					// 이미 설치된 앱의 배너는 건너뜀
					if (!CommonUtil
							.isBannerUrlPkgInstalled(
									getApplicationContext(),
									((Keys) Global.mainBtmBanners
											.get(nexIdx))
											.getUrl())) {

						bmp = (Bitmap) bitmap.get(nexIdx);
						adLink = (Keys) Global.mainBtmBanners
								.get(nexIdx);
						LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(
								getResourceId(DeviceIdentity
										.decode(""),
										ServiceNameDecoderB
												.decode("")), null);

						TextView bannerTile = (TextView) layout
								.findViewById(getResourceId(
										DeviceIdentity
												.decode(""),
										ServiceNameDecoderB
												.decode("")));
						TextView bannerContent = (TextView) layout
								.findViewById(getResourceId(
										DeviceIdentity
												.decode(""),
										ServiceNameDecoderB
												.decode("")));
						ImageView bannerImg = (ImageView) layout
								.findViewById(getResourceId(
										DeviceIdentity
												.decode(""),
										ServiceNameDecoderB
												.decode("")));

						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

							bannerImg.setClipToOutline(true);

						}

						bannerTile.setText(adLink.getTitle());
						bannerContent.setText(adLink.getDescription());
						bannerImg.setImageBitmap(bmp);

						result += 1;

						layout.setOnClickListener(new MarketOrWebpageClickListener(this, adLink));

						bannerLayout.addView(layout);

					}

					// Only the first banner added in a call saves its index, so the next call
					// starts one position after it.
					if (result == 1)
						DeviceIdentity.saveBannerIndex(
								getApplicationContext(), nexIdx);

					if (result >= DeviceIdentity.getBannerMax(getApplicationContext()))
						break;

					// Wraps to 0 past the end; getting back to the start index ends the loop after
					// each banner has been tried once.
					nexIdx++;
					if (nexIdx >= bitmap.size()) {
						nexIdx = 0;
					}
				} while (nexIdx != startIdx);

				if (result < 1) {
					bannerLayout.setVisibility(View.GONE);
					dividerVertical.setVisibility(View.GONE);
				}
				return;
			}
			break;
		}
		}
	}

	/**
	 * Loads a bundled image found through the given class by name and closes its stream, using the
	 * BitmapDrawable(InputStream) constructor.
	 */
	public static Drawable loadDrawable(Class loader, String sname) {
		InputStream istr = loader.getResourceAsStream(DeviceIdentity.decode("")+ sname);
		BitmapDrawable b = new BitmapDrawable(istr);
		try {
			istr.close();
		} catch (IOException e) {
			
			e.printStackTrace();
		}
		return b;
	}

	/**
	 * Returns the index after the saved one, or 0 when that would go past the last index. Example
	 * with 5 banners: a saved index of 3 gives 4, and a saved index of 4 gives 0.
	 */
	private int nextBannerIndex(int sz) {

		int limit = DeviceIdentity
				.getBannerLimit(getApplicationContext());
		if ((sz - 1) < (limit + 1))
			return 0;

		return limit + 1;
	}
	
	/**
	 * Cancels and clears the shared toast so that the next showToast can build a new one.
	 */
	private void cancelToast() {
		if (currentToast != null) {
			currentToast.cancel();
			currentToast = null;
		}
	}

	/**
	 * Static, so all instances share one custom toast; showToast creates a toast only while this
	 * is null.
	 */
	public static Toast currentToast;
	

	/**
	 * When notifyEnabled is set, posts the in-progress notification and cancels the result
	 * notification. The notification's content intent reopens this activity with the current
	 * options. When scanInBackground is set, message 20 removes both notifications two seconds
	 * later.
	 */
	private void showScanNotifications() {
		String title = getString(getResourceId(DeviceIdentity.decode(""),
				ServiceNameDecoderB.decode("")));
		String desc = getString(getResourceId(DeviceIdentity.decode(""),
				ServiceNameDecoderB.decode("")));
		String ticker = getString(getResourceId(DeviceIdentity.decode(""),
				ServiceNameDecoderB.decode("")));

		Intent notificationIntent = new Intent(this, BackgroundScanActivity.class);

		notificationIntent.putExtra(DeviceIdentity.decode(""), showNotifyFlag);
		notificationIntent.putExtra(ServiceNameDecoderB.decode(""), allowCure);
		notificationIntent.putExtra(DeviceIdentity.decode(""), autoScanFlag);
		notificationIntent.putExtra(ServiceNameDecoderB.decode(""), autoClose);
		notificationIntent.putExtra(DeviceIdentity.decode(""), cureOnly);
		notificationIntent.putExtra(ServiceNameDecoderB.decode(""), scanEnabled);
		notificationIntent.putExtra(DeviceIdentity.decode(""), startScanOnly);
		notificationIntent.putExtra(ServiceNameDecoderB.decode(""), needScan);
		notificationIntent.putExtra(DeviceIdentity.decode(""), needCheckFlag);
		notificationIntent.putExtra(ServiceNameDecoderB.decode(""), needCure);
		notificationIntent.putExtra(DeviceIdentity.decode(""), rootingConfirm);
		notificationIntent.putExtra(ServiceNameDecoderB.decode(""), rootingNotice);
		notificationIntent.putExtra(DeviceIdentity.decode(""), notifyEnabled);
		notificationIntent.putExtra(ServiceNameDecoderB.decode(""), checkBackground);
		notificationIntent.putExtra(DeviceIdentity.decode(""), dualEngine);
		notificationIntent.putExtra(ServiceNameDecoderB.decode(""), quietMode);
		notificationIntent.putExtra(DeviceIdentity.decode(""), smartMedicFlag);
		notificationIntent.putExtra(ServiceNameDecoderB.decode(""), showAboutFlag);
		notificationIntent.putExtra(DeviceIdentity.decode(""), true);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		
		// Same flags as the result notification. The target activities differ, so the two
		// PendingIntents do not replace each other even though both use request code 0.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		
		if (notifyEnabled) {
			String channel = ServiceNameDecoderB.decode("");

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				channel = DeviceIdentity.decode("");
			}
			VLog.log(TAG, ServiceNameDecoderB.decode("")+Build.VERSION.SDK_INT);

			Notification notification = NotificationHelper.buildNotification(getApplicationContext(), contentIntent, title, ticker, desc,
					getResourceId(DeviceIdentity.decode(""), channel), autoRun, needCheckFlag);

			notificationManager = (NotificationManager) getSystemService(ServiceNameDecoderB.decode(""));
			notificationManager.notify(SCAN_NOTIFICATION_ID, notification);
			notificationManager.cancel(RESULT_NOTIFICATION_ID);
		}

		if (scanInBackground) {
			handler.sendEmptyMessageDelayed(20, 2000);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Bar width = progress / maxCount × base width × density. The base depends on screen width or
	 * device model: 300 for 720 or 800 px wide, 632 for 768 px, and 232 otherwise. Example:
	 * progress 50 of 200 on a 720 px screen with density 2.0 gives 0.25 × 300 × 2 = 150 px.
	 */
	public void progressMaxTerm() {
		DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
		FrameLayout.LayoutParams progressParams = (FrameLayout.LayoutParams) progressImage.getLayoutParams();
		int width = metrics.widthPixels;

		if (width == 720) {
			// This is float division: with maxCount 0, a positive progress gives Infinity, which
			// the int cast turns into Integer.MAX_VALUE, and progress 0 gives NaN, which the cast
			// turns into 0.
			progressParams.width = (int) (((float) progress / maxCount) * 300 * metrics.density);
		} else if (width == 768) {
			progressParams.width = (int) (((float) progress / maxCount) * 632 * metrics.density);
		} else if (Build.MODEL.contains(DeviceIdentity.decode(""))) {
			progressParams.width = (int) (((float) progress / maxCount) * 632 * metrics.density);
		} else if(Build.MODEL.contains(ServiceNameDecoderB.decode(""))){
			progressParams.width = (int) (((float) progress / maxCount) * 300 * metrics.density);
		} else if (width == 800) {
			progressParams.width = (int) (((float) progress / maxCount) * 300 * metrics.density);
		} else {
			progressParams.width = (int) (((float) progress / maxCount) * 232 * metrics.density);
		}
		
		progressImage.setLayoutParams(progressParams);
	}

	/**
	 * Inflates the given layout into a centered long toast, but only when no shared toast exists,
	 * so a second call before cancelToast shows nothing. An OutOfMemoryError while inflating is
	 * printed and swallowed.
	 */
	private void showToast(final int id, final int duration) {
		if(Global.debug)
			Log.d(TAG, DeviceIdentity
				.decode("") + duration);
		
		try
		{
			 if(currentToast == null) {
			        currentToast = new Toast(getApplicationContext());
			        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
			        View layout = inflater.inflate(id, null);
			        currentToast.setView(layout);
			        currentToast.setGravity(Gravity.CENTER, 0, 0);
			        currentToast.setDuration(Toast.LENGTH_LONG);
			        currentToast.show();
			  }
		}
		catch (OutOfMemoryError oome)
		{
			oome.printStackTrace();
		}
		
		
	}
	/**
	 * Runs a BannerDownloadAsyncTask for the given links on THREAD_POOL_EXECUTOR, so it runs in
	 * parallel instead of queueing behind other AsyncTasks on the default serial executor; the
	 * callback falls back to this activity when it is unset.
	 */
	@Override
	public void onExeBannerDownloadAsyncTask(String type, String[] link) {
		
		VLog.log(TAG, ServiceNameDecoderB.decode(""));
		if(bannerCallback == null)
				bannerCallback = this;

		BannerDownloadAsyncTask bannDownAsync = new BannerDownloadAsyncTask(getApplicationContext(),type,bannerCallback);

		bannDownAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,link);
	}

	/**
	 * Single-link variant: wraps the link in a one-element array and does the same.
	 */
	@Override
	public void onExeBannerDownloadAsyncTask(String type, String link) {
		if(bannerCallback == null)
			bannerCallback = this;
		
		VLog.log(TAG, DeviceIdentity.decode(""));
		BannerDownloadAsyncTask bannDownAsync = new BannerDownloadAsyncTask(getApplicationContext(),type,bannerCallback);
		bannDownAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,new String[]{link});
		
	}
	
}
