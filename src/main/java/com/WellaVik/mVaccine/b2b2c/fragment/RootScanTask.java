/*
 * Drives the scan screen's background run: update checks, a root check and the scanner, with
 * dialogs shown on the UI thread. onPreExecute creates the updater, database handle and dialog
 * runnables; doInBackground then calls prepareScan, checkAndNotify and runScan in that order on
 * the worker thread, posting those runnables through the activity's runOnUiThread. Updater
 * progress reaches progressDialog through a ProgressHandler, and scanStatus gates runScan's wait
 * loop. UiScanActivity.scanLock is held from prepareScan until doInBackground's finally block.
 */
package com.WellaVik.mVaccine.b2b2c.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.WellaVik.mVaccine.b2b2c.activity.UiScanActivity;
import com.WellaVik.mVaccine.b2b2c.util.CommonUtil;
import com.WellaVik.mVaccine.b2b2c.util.DBManager;
import com.WellaVik.mVaccine.b2b2c.util.DebugLog;
import com.WellaVik.mVaccine.b2b2c.util.Global;
import com.WellaVik.mVaccine.b2b2c.util.StoragePaths;
import com.selvetra.touchenappfree.modes.ModeTextProvider;
import com.solrelia.smartmedic.NetworkNotAvailableException;
import com.solrelia.smartmedic.SmartMedicUpdater;
import com.solrelia.smartmedic.VLog;
import com.solrelia.smartmedic.core.SmartMedicJni;
import com.solrelia.smartmedic.core.SmartMedicScannerImpl;
import com.solrelia.smartmedic.core.SmartMedicUpdaterImpl;
import com.solrelia.smartmedic.core.Util;

import java.util.ArrayList;
import java.util.Map;

final class RootScanTask extends AsyncTask<Void, Integer, String> {

	/**
	 * Per-run flags: prepareScan clears them and sets warnEnabled or checkRoot from the update
	 * check, either of which also sets rootDetected; checkAndNotify reads them and resetFlags
	 * clears them before runScan.
	 */
	public boolean rootDetected = false;
	public boolean warnEnabled = false;
	public boolean checkRoot = false;
	public boolean timeoutEnabled = false;
	public ImageView imageView1;
	public ImageView imageView2;
	public SmartMedicUpdater updater;
	public DBManager dbManager;
	public int scanStatus;

	/**
	 * Values for scanStatus: runScan waits while it is IDLE, returns without scanning on FINISHED,
	 * and goes on to the scanner on RUNNING.
	 */
	public final int STATE_IDLE = 0;
	public final int STATE_RUNNING = 1;
	public final int STATE_FINISHED = 2;
	
	/**
	 * Request codes given to ShowDialogRunnable through makeDialogRunnable; the root fail, root
	 * warning and root found runnables share ROOT_MESSAGE_ID and differ only in message text.
	 */
	public final int ROOT_MESSAGE_ID = 939498;
	
	public final int REQUEST_SCAN_MODE = 93;
	
	public final int ALT_DIALOG_ID = 95;
	public final int DIALOG_ID_UPDATE = 961;
	public final int DIALOG_ID_WARN = 962;
	public final int DIALOG_ID_CANCEL = 963;
	public final int ACTION_START = 800;
	public final int ACTION_FINISH = 801;
	public final int ACTION_SHOW_DIALOG = 802;
	public final int ACTION_ABORT = 803;
	public final int ACTION_EMPTY = 804;
	public final int ACTION_RESULT_OK = 8041;
	public final int ACTION_RESULT_FAIL = 8042;
	public final int ACTION_ROOT_DELAY = 9001;
	public final int ACTION_ROOT_DONE = 9002;
	public int scanResult;
	public Runnable startRunnable;
	public Runnable hideProgressRunnable;
	public Runnable showDialogRunnable;
	public Runnable rootedRunnable;
	public Runnable rootedWarningRunnable;
	public Runnable updateRequiredRunnable;
	public Runnable rootFoundRunnable;
	public Runnable emptyRunnable;
	public Runnable rootWarningRunnable;
	public Runnable rootFailRunnable;
	public Runnable rootDelayRunnable;
	public Runnable successRunnable;
	public Context appContext;
	public String rootingAppName;
	public int resultCode;
	public int cancelCode;
	public int scanMode;
	public String rootingAppNameResult = "";
	public AlertDialog confirmDialog;
	public AlertDialog alertDialog;
	public ProgressDialog progressDialog;
	public Map resultMap;
	public ArrayList detectedList;
	/**
	 * Null until runScan creates it; ScannerStopThread checks for that before calling stopScan.
	 */
	public SmartMedicScannerImpl scanner;
	public boolean scanDone = false;
	public boolean stopRequested = false;
	public final UiScanningFragment fragment;

	
	public RootScanTask(UiScanningFragment fragment, TextView statusText, ImageView imageView1, ImageView imageView2) {
		this.fragment = fragment;
		this.statusText = statusText;
		this.imageView1 = imageView1;
		this.imageView2 = imageView2;
	}

	public TextView statusText;

	/**
	 * Built with no Looper argument, so it is bound to the thread that constructs this task;
	 * checkAndNotify gives it to the updater so progress messages land in ProgressHandler.
	 */
	public Handler handler = new ProgressHandler(this);

	/**
	 * Runs on the worker thread after prepareScan. Each blocking updater call (runUpdate,
	 * downloadUpdate, downloadAppUpdate) is followed by posting hideProgressRunnable, and
	 * showDialogRunnable is posted first when showNotice and rootDetected hold or when needsUpdate
	 * is set.
	 */
	private void checkAndNotify() {
		VLog.log(fragment.tag, DebugLog.text((Object)""));
		
		if(  ((UiScanActivity)fragment.getActivity()).showNotice && rootDetected ) {
			((UiScanActivity)fragment.getActivity()).runOnUiThread(showDialogRunnable);
		}
		
		updater.setHandler(handler);
		
		if(  ((UiScanActivity)fragment.getActivity()).needsUpdate ) {
			((UiScanActivity)fragment.getActivity()).runOnUiThread(showDialogRunnable);
			updater.runUpdate();
			((UiScanActivity)fragment.getActivity()).runOnUiThread(hideProgressRunnable);
		}
		
		// A NetworkNotAvailableException is only printed and the dialog is hidden either way, so a
		// missing network does not stop the scan.
		if( warnEnabled ) {
			try {
				updater.downloadUpdate();
			} catch (NetworkNotAvailableException e) {
				e.printStackTrace();
			}
			((UiScanActivity)fragment.getActivity()).runOnUiThread(hideProgressRunnable);
		}
		
		if( checkRoot ) {
			try {
				updater.downloadAppUpdate();
			} catch (NetworkNotAvailableException e) {
				e.printStackTrace();
			}
			((UiScanActivity)fragment.getActivity()).runOnUiThread(hideProgressRunnable);
		}

		if(  ((UiScanActivity)fragment.getActivity()).showNotice && rootDetected ) {
			((UiScanActivity)fragment.getActivity()).runOnUiThread(hideProgressRunnable);
		}


		// Toasts 13 and 9 need no flagged update, showNotice, and keepScreenOn or showProgress
		// respectively, plus a library version string that differs from a fixed text; any
		// exception here is printed and swallowed.
		try {
		if( !rootDetected && ((UiScanActivity)fragment.getActivity()).showNotice && ((UiScanActivity)fragment.getActivity()).keepScreenOn && !Util.versionString().equals(ModeTextProvider.text("")) ) {
			Global.ToastMessage(appContext, 13);
		}
		
		
		if( !rootDetected && ((UiScanActivity)fragment.getActivity()).showNotice && ((UiScanActivity)fragment.getActivity()).showProgress && !Util.versionString().equals(DebugLog.text((Object)"")) ) {
			Global.ToastMessage(appContext, 9);
		}
		} catch (Exception e) {
			e.printStackTrace();
		}


		VLog.log(fragment.tag, ModeTextProvider.text(""));
	}
	
	private void prepareScan() {
		rootDetected = false;
		warnEnabled = false;
		checkRoot = false;
		
		// Held from here until releaseLocks in doInBackground's finally, across the update, root
		// check and scan phases.
		UiScanActivity.scanLock.lock();
		
		// A non-null packageTarget takes precedence; only without one is the activity's resultCode
		// used as the mode.
		if(  ((UiScanActivity)fragment.getActivity()).packageTarget != null )
			updater.setPackageTarget( ((UiScanActivity)fragment.getActivity()).packageTarget);
		else {
			
			updater.setMode(((UiScanActivity)fragment.getActivity()).resultCode);
			
		}
		
		// Update checks happen only when keepScreenOn or showProgress is set, and both flags below
		// also need a_3, the checkForUpdates result. For example keepScreenOn true, a_3 true and
		// isUpToDate false set warnEnabled, then rootDetected, and deleteVList runs; with a_3
		// false nothing is flagged. An exception leaves any flags already set.
		if(  ((UiScanActivity)fragment.getActivity()).keepScreenOn || ((UiScanActivity)fragment.getActivity()).showProgress ) {
			try {
				boolean a_3 = updater.checkForUpdates();
			
				if (!updater.checkStatus()) {
					Global.ToastMessage(appContext, 14);
				}
				

				try {
					updater.setTitle(appContext.getString( UiScanActivity.getResourceId(
						appContext,
						DebugLog.text((Object)""),
						ModeTextProvider.text(""))));
					
				} catch (Exception e) {
				}
				

				
				if(  a_3 && ((UiScanActivity)fragment.getActivity()).keepScreenOn && !updater.isUpToDate() )
					warnEnabled = true;
				
				
				if( a_3 && ((UiScanActivity)fragment.getActivity()).showProgress && !updater.isAppUpToDate() )
					checkRoot = true;
				
				
				if( warnEnabled || checkRoot ) {
					rootDetected = true;
					dbManager.deleteVList();
				}
			
			} catch( Exception e ) {
				e.printStackTrace();
			}
		}

		
		// With autoClose, startRunnable is posted and the worker sleeps about one second before
		// posting hideProgressRunnable; the sleep blocks only the worker thread.
		if( ((UiScanActivity)fragment.getActivity()).autoClose) {
			((UiScanActivity)fragment.getActivity()).runOnUiThread(startRunnable);
			
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			((UiScanActivity)fragment.getActivity()).runOnUiThread(hideProgressRunnable);
		}
	}

	/**
	 * Runs on the UI thread before doInBackground, so it may touch views. The dialog runnables are
	 * built here once and posted later from the worker; the three message runnables resolve their
	 * text now from string resources, while rootFoundRunnable is built in runScan because its
	 * message depends on the result.
	 */
	@Override
	public void onPreExecute() {
		super.onPreExecute();

		appContext = fragment.getActivity().getApplicationContext();
		updater = new SmartMedicUpdaterImpl(appContext);
		dbManager = DBManager.open(appContext, DebugLog.text((Object)""), null, 2);
		statusText.setText(ModeTextProvider.text(""));
		scanStatus = STATE_IDLE;

		startRunnable = 		makeDialogRunnable(ACTION_START, "");
		hideProgressRunnable = 	makeDialogRunnable(ACTION_FINISH, "");
		showDialogRunnable = 	makeDialogRunnable(ACTION_SHOW_DIALOG, "");
		rootedRunnable = 		makeDialogRunnable(ALT_DIALOG_ID, "");
		rootedWarningRunnable = makeDialogRunnable(DIALOG_ID_UPDATE, "");
		emptyRunnable = 		makeDialogRunnable(ACTION_EMPTY, "");
		rootDelayRunnable = 	makeDialogRunnable(ACTION_ROOT_DELAY, "");
		successRunnable = 		makeDialogRunnable(ACTION_ROOT_DONE, "");

			rootFailRunnable = makeDialogRunnable(
				ROOT_MESSAGE_ID,
				appContext.getString( UiScanActivity.getResourceId(
						appContext,
						DebugLog.text((Object)""),
						ModeTextProvider.text("")))
				);

			rootWarningRunnable = makeDialogRunnable(
				ROOT_MESSAGE_ID,
				appContext.getString( UiScanActivity.getResourceId(
						appContext,
						DebugLog.text((Object)""),
						ModeTextProvider.text(""))));

			updateRequiredRunnable = makeDialogRunnable(
				DIALOG_ID_CANCEL,
				fragment.getString( UiScanActivity.getResourceId(
					appContext,
					DebugLog.text((Object)""),
					ModeTextProvider.text(""))));

		((UiScanActivity)fragment.getActivity()).logoView.setOnClickListener(new HandlerViewClickListener(this));
		
	}

	/**
	 * Always returns null; outcomes show through dialogs and fields. checkAndNotify's exceptions
	 * are printed so the scan still runs, and the finally releases the lock and clears
	 * isRunFromUiScanActivity even when runScan throws.
	 */
	public String doInBackground(Void... aVoid) {
		dbManager.deleteVList();
		CommonUtil.isRunFromUiScanActivity = true;
		prepareScan();
		
		try {
			checkAndNotify();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		resetFlags();
		try {
			runScan();
		} finally {
			releaseLocks();
		}
		return null;
	}

	private void resetFlags() {
		rootDetected = false;
		warnEnabled = false;
		checkRoot = false;
	}

	/**
	 * Runs on the UI thread for each publishProgress call; only the first value is shown, followed
	 * by text from ModeTextProvider.
	 */
	public void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		statusText.setText(values[0] + ModeTextProvider.text(""));
	}

	/**
	 * Blocks the worker until scanning ends: configures the scanner, may run the root check and
	 * post its dialog, waits for scanStatus to leave IDLE, then may start the scanner and polls
	 * until it stops.
	 */
	private void runScan() {
		scanner = new SmartMedicScannerImpl(appContext);
		
		scanner.setListener(new ScannerListener(this));
	
		scanner.setScanFlags(((UiScanActivity)fragment.getActivity()).statusText);
		
		VLog.log(fragment.tag, DebugLog.text((Object)""));

		// If Util.isInstalled reports false, the update-required dialog is posted and nothing else
		// runs.
		if (!Util.isInstalled(appContext, true)) {
			((UiScanActivity)fragment.getActivity()).runOnUiThread(updateRequiredRunnable);
			return;
		}
		
		scanStatus = STATE_IDLE;

		
		// The root check runs only when showBanner is set together with fromOverlay, skipSetup or
		// silentMode; otherwise scanStatus becomes RUNNING at once and the wait loop is skipped,
		// e.g. showBanner false with silentMode true.
		if( !(((UiScanActivity)fragment.getActivity()).showBanner && ( ((UiScanActivity)fragment.getActivity()).fromOverlay || ((UiScanActivity)fragment.getActivity()).skipSetup ||
			((UiScanActivity)fragment.getActivity()).silentMode)) )
			scanStatus = STATE_RUNNING;
		else {
			
			if( ((UiScanActivity)fragment.getActivity()).forceScan ) {
				Global.ToastMessage(appContext, 15);
			}
			
			SmartMedicJni.checkSUFile = ((UiScanActivity)fragment.getActivity()).scanFlags;
			
			SmartMedicJni.rooting_DelayExit = ((UiScanActivity)fragment.getActivity()).scanMode;
			
			// scanRoot fills this array; only index 0, a candidate app name, is read below.
			String[] listResult = new String[2];
			
			if( ((UiScanActivity)fragment.getActivity()).scanMode > 0 )
				((UiScanActivity)fragment.getActivity()).runOnUiThread(rootDelayRunnable);
			
			String resultString = scanner.scanRoot(((UiScanActivity)fragment.getActivity()).showDetails, listResult);
			
			// A result below 1 is replaced when the service is bound, bit 0x02 of scanFlags is set
			// and StoragePaths.isUsable accepts mvcService: scanFlags 3 (binary 11) passes the bit
			// test, 1 (binary 01) does not.
			if(  (Integer.parseInt(resultString) < 1) && ((UiScanActivity)fragment.getActivity()).serviceBound && (((UiScanActivity)fragment.getActivity()).scanFlags &0x02) == 2 )  {
				if( StoragePaths.isUsable(((UiScanActivity)fragment.getActivity()).mvcService) )
					resultString = ModeTextProvider.text("");
			}
			
			// Posted under the same scanMode > 0 condition as rootDelayRunnable above, and only
			// for a result of exactly 0.
			if( Integer.parseInt(resultString) == 0 && ((UiScanActivity)fragment.getActivity()).scanMode > 0 )
				((UiScanActivity)fragment.getActivity()).runOnUiThread(successRunnable);
			
			if( !Global.checkRootProcess ) {
				if( DebugLog.text((Object)"").equals(resultString) )
					resultString = ModeTextProvider.text("");
			}
			
			// For this result string, a null or empty listResult[0] leaves rootingAppNameResult
			// empty; otherwise CommonUtil.findRootingAppName resolves it, and a null lookup swaps
			// the result string.
			if( DebugLog.text((Object)"").equals(resultString) ) {
				rootingAppNameResult = listResult[0];
				if (Global.debug)
					Log.d(fragment.tag, ModeTextProvider.text("") + listResult[0] );
			
				if( ( (rootingAppNameResult != null) && !rootingAppNameResult.isEmpty() ) == false )
					rootingAppNameResult = "";
				else {
					rootingAppNameResult = CommonUtil.findRootingAppName(appContext, rootingAppNameResult);
					
					if( rootingAppNameResult == null )
						resultString = DebugLog.text((Object)"");
				}
					
			}
			
			// Positive codes pick the dialog: 3 posts rootFailRunnable and 4 a message built here,
			// both returning at once; any other positive code posts rootWarningRunnable and
			// returns for fromOverlay, or else posts the skipSetup or silentMode dialog and falls
			// through with scanStatus still IDLE. Zero or below goes on as RUNNING. Each parseInt
			// throws NumberFormatException on non-numeric text.
			if( Integer.parseInt(resultString) > 0 ) {
				
				String message;
	
				if( Integer.parseInt(resultString) == 3 ){
					((UiScanActivity)fragment.getActivity()).runOnUiThread(rootFailRunnable);
					return;
				}
				
				if( Integer.parseInt(resultString) == 4 ) {
				
					if( ((UiScanActivity)fragment.getActivity()).showResult )
						message = rootingAppNameResult + ModeTextProvider.text("") + 
							appContext.getString( UiScanActivity.getResourceId(appContext,
								DebugLog.text((Object)""),ModeTextProvider.text("")));
					else
						message = appContext.getString( UiScanActivity.getResourceId(appContext,
							DebugLog.text((Object)""),ModeTextProvider.text("")));
					
					rootFoundRunnable = makeDialogRunnable(ROOT_MESSAGE_ID, message);
					((UiScanActivity)fragment.getActivity()).runOnUiThread(rootFoundRunnable);
					return;
				}
				
				if( ((UiScanActivity)fragment.getActivity()).fromOverlay ) {
					((UiScanActivity)fragment.getActivity()).runOnUiThread(rootWarningRunnable);
					return;
				}
				
				if( ((UiScanActivity)fragment.getActivity()).skipSetup)
					((UiScanActivity)fragment.getActivity()).runOnUiThread(rootedWarningRunnable);
				else if (((UiScanActivity)fragment.getActivity()).silentMode)
					((UiScanActivity)fragment.getActivity()).runOnUiThread(rootedRunnable);
			} else
				scanStatus = STATE_RUNNING;
		}
		
		// scanStatus is changed from elsewhere once the shown dialog is answered, unless the screen is gone with it
		while (scanStatus == STATE_IDLE && fragment.getActivity() != null) {
			try { Thread.sleep(1000);
			} catch (Exception e) {}
		}
		
		VLog.log(fragment.tag, DebugLog.text((Object)""));

		if (scanStatus == STATE_FINISHED || fragment.getActivity() == null)
			return;
		
		// The scanner is started only for fromNotification and not after cancel; needsUpdate
		// switches from startScan to startRequestedScan with the activity's requestCode.
		if( ((UiScanActivity)fragment.getActivity()).fromNotification ) {
			VLog.log(fragment.tag, ModeTextProvider.text("") + isCancelled() );
			if( isCancelled() == true ) return;
			
			if( ((UiScanActivity)fragment.getActivity()).needsUpdate == false )
				scanner.startScan();
			else {
				scanner.setRequestCode(((UiScanActivity)fragment.getActivity()).requestCode);
				scanner.startRequestedScan();
			}
			
		}
			
		
		// Keeps doInBackground, and with it scanLock, held until the scanner reports it is not
		// scanning, checked every 500 ms.
		while( scanner.isScanning() ) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
	}

	/**
	 * The title comes from the string resource named by buttonText. A button is added only for a
	 * non-null listener, and setCancelable(false) stops the back key from dismissing it, so with
	 * both listeners null the dialog has no button to close it.
	 */
	AlertDialog buildDialog(Activity activity, String buttonText,
			String messageText, DialogInterface.OnClickListener positiveListener,
			DialogInterface.OnClickListener cancelListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		
		builder.setTitle(appContext.getString( UiScanActivity.getResourceId(
				appContext,
				DebugLog.text((Object)""),
				buttonText)))
				.setMessage(messageText)
				.setCancelable(false);

		if (positiveListener != null) {
			String buttonTitle = fragment.getString( UiScanActivity.getResourceId(
					appContext,
					ModeTextProvider.text(""),
					DebugLog.text((Object)"")));
			builder.setPositiveButton(buttonTitle, positiveListener);
		}

		if (cancelListener != null) {
			String cancelButtonTitle = fragment.getString( UiScanActivity.getResourceId(
					appContext,
					ModeTextProvider.text(""),
					DebugLog.text((Object)"")));
			builder.setNegativeButton(cancelButtonTitle, cancelListener);
		}

		return builder.create();
	}


	/**
	 * Undoes doInBackground's setup: unlocks the lock taken in prepareScan and clears
	 * isRunFromUiScanActivity.
	 */
	private void releaseLocks() {
		UiScanActivity.scanLock.unlock();
		CommonUtil.isRunFromUiScanActivity = false;
	}
	
	/**
	 * Binds a request code and message to this task in a ShowDialogRunnable; callers post it
	 * through runOnUiThread.
	 */
	private Runnable makeDialogRunnable(int request, String messageText) {
		return new ShowDialogRunnable(this, request, messageText);
	}
	
		
	Runnable makeFragmentRunnable(int resultCode, int pageId, int[] temp) {
		return new SetFragmentRunnable(this, resultCode,pageId, temp);
	}
	
	DialogInterface.OnClickListener makeListener(final int key) {
		return new DialogButtonListener(this, key);
	}

}
