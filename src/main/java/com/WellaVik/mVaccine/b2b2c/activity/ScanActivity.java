/*
 * Hosts a device scan: onCreate reads its options from intent extras, binds views and starts a
 * ScanThread, and doWork runs runChecks (updater work and status checks) before runScan (rooting
 * check, then the app scan). Worker code reports to the UI by posting integer codes to
 * scanHandler, a DialogHolder, and reads or changes this activity's fields through the static
 * accessors at the end. runScan blocks its thread in sleep loops until scanDone is set and the
 * scanner stops. The activity ends with result 1000 when the native library is not loaded or a
 * scan is already flagged as running; otherwise it ends by forwarding the result of
 * ResultLogActivity.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.WellaVik.mVaccine.b2b2c.util.CommonUtil;
import com.WellaVik.mVaccine.b2b2c.util.DBManager;
import com.WellaVik.mVaccine.b2b2c.util.Global;
import com.WellaVik.mVaccine.b2b2c.util.Keys;
import com.WellaVik.mVaccine.b2b2c.util.ProgressWheel;
import com.WellaVik.mVaccine.b2b2c.util.ServiceNameDecoderB;
import com.solrelia.smartmedic.ManagerController;
import com.solrelia.smartmedic.NetworkNotAvailableException;
import com.solrelia.smartmedic.SmartMedic;
import com.solrelia.smartmedic.SmartMedicUpdater;
import com.solrelia.smartmedic.VLog;
import com.solrelia.smartmedic.core.SmartMedicJni;
import com.solrelia.smartmedic.core.SmartMedicScannerImpl;
import com.solrelia.smartmedic.core.SmartMedicUpdaterImpl;
import com.solrelia.smartmedic.core.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public final class ScanActivity
  extends Activity
{
  /**
   * Static tag passed to VLog and Log by every instance; getLogTag and getTag both return it.
   */
  static String logTag = "";
  /**
   * Shared by all instances: onCreate creates it only while it is still null, and getVList hands
   * it to other classes.
   */
  static DBManager dbManager = null;
  /**
   * Request code that openResultLog sends and onActivityResult matches before finishing.
   */
  public static final int REQUEST_RESULT_LOG = 777;
  static ReentrantLock scanLock = new ReentrantLock();
  /**
   * Built by cancelScan and dismissed in onDestroy when it exists.
   */
  AlertDialog cancelDialog;
  private AlertDialog rootDialog;
  private AlertDialog warningDialog;
  /**
   * Forced to false when the engine is disabled in onCreate; runChecks reads it before posting
   * code 9.
   */
  boolean scanStorage;
  private boolean useNetwork;
  boolean bgMode = false;
  private boolean smartMedicEnabled = true;
  private boolean startedFromBackground;
  private boolean scanOnStart;
  boolean checkSystem;
  boolean showDetail;
  private boolean forceCure = false;
  private boolean confirmCure = false;
  private boolean promptCure = false;
  String reportPath;
  boolean showResultLog;
  private boolean toastFlag = true;
  private boolean warningFlag = true;
  boolean dualEngine = false;
  /**
   * When true, runScan starts the scanner after the rooting wait; when it and quickScan are both
   * false, runScan posts code 5 instead. restartScan sets it.
   */
  boolean runScanFlag;
  /**
   * Besides gating code 5, a true value makes runScan call finishQuickScan once scanning stops.
   */
  boolean quickScan;
  private boolean scanAll;
  SmartMedicUpdater updater;
  SmartMedicScannerImpl scanner;
  String updateUrl;
  String callerTag = "";
  int scanMode = 1;
  private int engineMode = 1;
  private String serverAddress = "";
  ProgressWheel progressWheel;
  TextView statusText;
  TextView descriptionText;
  TextView titleText;
  TextView subTitleText;
  boolean downloadRequested = false;
  private boolean autoScan;
  private int checkSUFile;
  private int rootingDelayExit;
  boolean showWarning;
  private boolean showProgress;
  private boolean showToast;
  private boolean checkRootProcess;
  boolean updateRequested = false;
  Map infoMap;
  /**
   * Written through setLastStatus.
   */
  int scanResultCode;
  ProgressDialog progressDialog;
  boolean stopEngineOnCancel = false;
  /**
   * Written through setScanning; cancelScan calls stopScan only while it is true.
   */
  boolean engineActive = false;
  /**
   * Set by cancelScan and read through isRetryPending.
   */
  boolean stopRequested = false;
  /**
   * Numerator of the progress ratio in progressMaxTerm; setProgress sets it and refreshUi adds
   * one.
   */
  int currentProgress;
  int maxProgress;
  int maxProgressDegrees;
  /**
   * runScan polls this once a second and goes past the rooting step only when it is true; runScan
   * itself or closeScan sets it.
   */
  boolean scanDone = false;
  /**
   * Set by cancelScan and by setPaused; while true, the dual-mode loop in runScan keeps waiting
   * and does not call resumeScan.
   */
  boolean cancelRequested = false;
  boolean cancelled = false;
  int foundCount;
  String currentPackage;
  /**
   * Read and replaced through getFoundList and setFoundList.
   */
  ArrayList resultList;
  String lastMessage = "";
  private String scanArg;
  String scanTarget = "";
  long startTime;
  private String packageFilter;
  String cachePath = "";
  String rootingAppName = "";
  private String appName;
  Button scanButton;
  boolean dialogShown = false;
  /**
   * Dismissed in onDestroy when it is not null.
   */
  Dialog activeDialog = null;
  
  /**
   * Fills the title, description and status views with string resources looked up by name, so the
   * views must be bound first, as onCreate does before calling it.
   */
  private void setTitleTexts() {
    this.titleText.setText(getString(getResourceId(Keys.decode(""), ServiceNameDecoderB.decode(""))));
    this.descriptionText.setText(getString(getResourceId(Keys.decode(""), ServiceNameDecoderB.decode(""))));
    this.statusText.setText(getString(getResourceId(Keys.decode(""), ServiceNameDecoderB.decode(""))));
  }
  
  TextView infoText = null;
  int scanIndex = 0;
  boolean hasReport = false;
  Button cancelButton = null;
  boolean dualMode = false;
  boolean hideButton = false;
  private boolean useManagerController;
  
  /**
   * Reads the display size in pixels and logs it and shows it as a toast, each only under
   * Global.debug; onCreate calls it only in that mode too.
   */
  void DeviceInfo() {
    DisplayMetrics displayMetrics = getBaseContext().getResources().getDisplayMetrics();
    int widthPixels = displayMetrics.widthPixels;
    int heightPixels = displayMetrics.heightPixels;
    if (Global.debug) {
      Log.d(ServiceNameDecoderB.decode(""), new StringBuilder().insert(0, Keys.decode("")).append(widthPixels).append(ServiceNameDecoderB.decode("")).append(heightPixels).toString());
    }
    if (Global.debug) {
      Toast.makeText(getBaseContext(), new StringBuilder().insert(0, Keys.decode("")).append(widthPixels).append(ServiceNameDecoderB.decode("")).append(heightPixels).toString(), 0).show();
    }
  }
  
  /**
   * Read by runChecks: while false, the status checks that may post codes 13 and 9 run; when true
   * with scanOnStart, codes 10 and 11 wrap all updater work.
   */
  boolean preflightDone = false;
  /**
   * Created when the field is initialised, so it is bound to the Looper of the thread that builds
   * the activity; codes posted from worker threads are handled on that thread.
   */
  Handler scanHandler = new DialogHolder(this);
  
  String extraPath = "";
  boolean extraFlag = false;
  String extraName = "";
  boolean forceDual = false;
  /**
   * Loads a layout for orientation 1 (portrait) or 2 (landscape) as reported by the system
   * configuration; any other value loads no layout.
   */
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    Configuration config = Resources.getSystem().getConfiguration();
    if (config.orientation == 1) {
      setContentView(getResourceId(Keys.decode(""), ServiceNameDecoderB.decode("")));
    } else if (config.orientation == 2) {
      setContentView(getResourceId(Keys.decode(""), ServiceNameDecoderB.decode("")));
    }
    // The database is opened with version 2 and only when no earlier instance has created it; the
    // list is then cleared on each create.
    if (dbManager == null) {
      dbManager = DBManager.getInstance(getApplicationContext(), Keys.decode(""), null, 2);
    }
    dbManager.deleteVList();
    CommonUtil.isRunFgOrBg = true;
    
    Intent intent = getIntent();
    // The enabled flag is copied into SmartMedic.enabled before init, so init runs with the
    // caller's choice.
    this.smartMedicEnabled = intent.getBooleanExtra(ServiceNameDecoderB.decode(""), true);
    SmartMedic.enabled = this.smartMedicEnabled;
    // Init failures are only printed; whether the native library loaded decides below if the
    // activity goes on.
    try
    {
      SmartMedic.init(this);
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Without the native library the activity finishes with result 1000 before any view is bound.
    if (!SmartMedicJni.loaded)
    {
      setResult(1000);
      finish();
      return;
    }
    
    if (Global.debug) {
      DeviceInfo();
    }
    
    // The updater is created here so the optional server address extra can be applied to it
    // further down.
    this.updater = new SmartMedicUpdaterImpl(this);
    this.scanButton = ((Button)findViewById(getResourceId(Keys.decode(""), ServiceNameDecoderB.decode(""))));
    // The button starts disabled, unfocusable and unclickable; onCreate never re-enables it.
    this.scanButton.setEnabled(false);
    this.scanButton.setFocusable(false);
    this.scanButton.setClickable(false);
    this.scanButton.setSoundEffectsEnabled(false);
    this.scanButton.setOnClickListener(new ScanStartClickListener(this));
    
    this.titleText = ((TextView)findViewById(getResourceId(Keys.decode(""), ServiceNameDecoderB.decode(""))));
    this.descriptionText = ((TextView)findViewById(getResourceId(Keys.decode(""), ServiceNameDecoderB.decode(""))));
    this.statusText = ((TextView)findViewById(getResourceId(Keys.decode(""), ServiceNameDecoderB.decode(""))));
    this.subTitleText = ((TextView)findViewById(getResourceId(Keys.decode(""), ServiceNameDecoderB.decode(""))));
    
    // Each option comes from an intent extra with the default shown; missing string extras come
    // back null.
    this.startedFromBackground = intent.getBooleanExtra(Keys.decode(""), false);
    this.scanOnStart = intent.getBooleanExtra(ServiceNameDecoderB.decode(""), true);
    this.checkSystem = intent.getBooleanExtra(Keys.decode(""), true);
    this.scanStorage = intent.getBooleanExtra(ServiceNameDecoderB.decode(""), true);
    this.autoScan = intent.getBooleanExtra(Keys.decode(""), true);
    this.checkSUFile = intent.getIntExtra(ServiceNameDecoderB.decode(""), 0);
    this.runScanFlag = intent.getBooleanExtra(Keys.decode(""), false);
    this.quickScan = intent.getBooleanExtra(ServiceNameDecoderB.decode(""), false);
    this.scanAll = intent.getBooleanExtra(Keys.decode(""), false);
    this.showWarning = intent.getBooleanExtra(ServiceNameDecoderB.decode(""), true);
    this.showProgress = intent.getBooleanExtra(Keys.decode(""), false);
    
    this.forceCure = intent.getBooleanExtra(ServiceNameDecoderB.decode(""), false);
    this.confirmCure = intent.getBooleanExtra(Keys.decode(""), false);
    this.promptCure = intent.getBooleanExtra(ServiceNameDecoderB.decode(""), false);
    
    this.reportPath = intent.getStringExtra(Keys.decode(""));
    

    this.showToast = intent.getBooleanExtra(ServiceNameDecoderB.decode(""), true);
    this.checkRootProcess = intent.getBooleanExtra(Keys.decode(""), true);
    this.showDetail = intent.getBooleanExtra(ServiceNameDecoderB.decode(""), true);
    this.toastFlag = intent.getBooleanExtra(Keys.decode(""), true);
    this.warningFlag = intent.getBooleanExtra(ServiceNameDecoderB.decode(""), true);
    this.dualEngine = intent.getBooleanExtra(Keys.decode(""), false);
    this.forceDual = intent.getBooleanExtra(ServiceNameDecoderB.decode(""), false);
    this.showResultLog = intent.getBooleanExtra(Keys.decode(""), true);
    this.bgMode = intent.getBooleanExtra(ServiceNameDecoderB.decode(""), false);
    this.extraPath = intent.getStringExtra(Keys.decode(""));
    this.extraFlag = intent.getBooleanExtra(ServiceNameDecoderB.decode(""), false);
    this.extraName = intent.getStringExtra(Keys.decode(""));
    this.dualMode = intent.getBooleanExtra(ServiceNameDecoderB.decode(""), true);
    this.callerTag = intent.getStringExtra(Keys.decode(""));
    this.scanMode = intent.getIntExtra(ServiceNameDecoderB.decode(""), 1);
    this.engineMode = intent.getIntExtra(Keys.decode(""), 1);
    this.rootingDelayExit = intent.getIntExtra(ServiceNameDecoderB.decode(""), 0);
    this.useManagerController = intent.getBooleanExtra(Keys.decode(""), false);
    
    this.serverAddress = intent.getStringExtra(ServiceNameDecoderB.decode(""));
    // The updater's server address is only overridden when the extra is present.
    if (this.serverAddress != null) {
      this.updater.setServerAddress(this.serverAddress);
    }
    Context context = getApplicationContext();
    // Either the SDK decides, or a file in the library directory does
    boolean disableEngine;
    if (!SmartMedic.usesLibraryFile(getApplicationContext())) {
      disableEngine = SmartMedic.isEngineDisabled(getApplicationContext());
    } else {
      // The path is the library directory with a decoded suffix appended directly, and the file's
      // existence alone disables the engine.
      File file = new File(new StringBuilder().insert(0, CommonUtil.getLibraryDir(context)).append(Keys.decode("")).toString());
      disableEngine = file.exists();
    }
    // A disabled engine turns off only the dual engine and the storage check; every other option
    // stays as the caller gave it.
    if (disableEngine)
    {
      this.dualEngine = false;
      this.scanStorage = false;
      VLog.log(logTag, ServiceNameDecoderB.decode(""));
    }
    // When dualEngine, forceDual and dualMode are all true, forceDual ends up false and dualMode
    // stays true.
    if ((this.dualEngine) && (this.forceDual))
    {
      if (this.dualMode)
      {
        this.dualMode = true;
        this.forceDual = false;
      }
    }
    // Global.bDualEngine is only raised here, never lowered.
    if (this.dualEngine) {
      Global.bDualEngine = true;
    }
    this.hideButton = intent.getBooleanExtra(Keys.decode(""), false);
    // Copies the toast and warning choices into Global for other classes to read.
    Global.bShowToast = this.toastFlag;
    Global.bShowWarning = this.warningFlag;
    VLog.log(logTag, new StringBuilder().insert(0, ServiceNameDecoderB.decode("")).append(this.scanOnStart).toString());
    VLog.log(logTag, new StringBuilder().insert(0, Keys.decode("")).append(this.checkSystem).toString());
    VLog.log(logTag, new StringBuilder().insert(0, ServiceNameDecoderB.decode("")).append(this.scanStorage).toString());
    VLog.log(logTag, new StringBuilder().insert(0, Keys.decode("")).append(this.autoScan).toString());
    VLog.log(logTag, new StringBuilder().insert(0, ServiceNameDecoderB.decode("")).append(this.checkSUFile).toString());
    VLog.log(logTag, new StringBuilder().insert(0, Keys.decode("")).append(this.runScanFlag).toString());
    VLog.log(logTag, new StringBuilder().insert(0, ServiceNameDecoderB.decode("")).append(this.quickScan).toString());
    VLog.log(logTag, new StringBuilder().insert(0, Keys.decode("")).append(this.scanAll).toString());
    VLog.log(logTag, new StringBuilder().insert(0, ServiceNameDecoderB.decode("")).append(this.showWarning).toString());
    VLog.log(logTag, new StringBuilder().insert(0, Keys.decode("")).append(this.showProgress).toString());
    VLog.log(logTag, new StringBuilder().insert(0, ServiceNameDecoderB.decode("")).append(this.showToast).toString());
    VLog.log(logTag, new StringBuilder().insert(0, Keys.decode("")).append(this.checkRootProcess).toString());
    VLog.log(logTag, new StringBuilder().insert(0, ServiceNameDecoderB.decode("")).append(this.showDetail).toString());
    VLog.log(logTag, new StringBuilder().insert(0, Keys.decode("")).append(this.toastFlag).toString());
    VLog.log(logTag, new StringBuilder().insert(0, ServiceNameDecoderB.decode("")).append(this.warningFlag).toString());
    VLog.log(logTag, new StringBuilder().insert(0, Keys.decode("")).append(this.bgMode).toString());
    VLog.log(logTag, new StringBuilder().insert(0, ServiceNameDecoderB.decode("")).append(this.extraPath).toString());
    VLog.log(logTag, new StringBuilder().insert(0, Keys.decode("")).append(this.smartMedicEnabled).toString());
    // A missing or empty report path becomes "", so openResultLog never passes null for it.
    if ((this.reportPath == null) || (this.reportPath.equals(""))) {
      this.reportPath = "";
    }
    
    if (this.hideButton) {
      this.scanButton.setVisibility(8);
    }
    // With autoScan and no cure mode chosen, confirmCure becomes the default; for example autoScan
    // true with all three flags false gives confirmCure true, so runScan posts 96 on a positive
    // rooting result.
    if ((this.autoScan) && (!this.forceCure) && (!this.confirmCure) && (!this.promptCure)) {
      this.confirmCure = true;
    }
    
    setTitleTexts();
    
    if (this.scanAll) {
      this.scanArg = "";
    } else {
      this.scanArg = "";
    }
    
    this.packageFilter = intent.getStringExtra(ServiceNameDecoderB.decode(""));
    
    this.appName = intent.getStringExtra(Keys.decode(""));
    // When an app name is given, the package is added to the list only if it is not already there,
    // then code 97 is posted and onCreate returns without binding the wheel or starting a scan.
    if ((this.appName != null) && (!"".equals(this.appName)))
    {
      if (!dbManager.checkVList(this.packageFilter)) {
        dbManager.insertVList("", this.packageFilter, this.appName, ServiceNameDecoderB.decode(""));
      }
      this.scanHandler.sendEmptyMessage(97);
      return;
    }
    
    // The progress wheel is bound only on the scan path.
    this.progressWheel = ((ProgressWheel)findViewById(getResourceId(Keys.decode(""), ServiceNameDecoderB.decode(""))));
    this.progressWheel.setText(Keys.decode(""));
    
    // If a scan is already flagged as running, a toast is shown and the activity finishes with
    // result 1000 without starting another thread.
    if ((CommonUtil.isRunFromScanActivity) || (CommonUtil.isRunFromBackgroundScanActivity)) {
      Toast.makeText(this, getString(getResourceId(ServiceNameDecoderB.decode(""), Keys.decode(""))), 0).show();setResult(1000);
      finish();return;
    }
    
    new ScanThread(this).start();
  }
  
  /**
   * Dismisses every dialog that exists before the window goes away and closes the shared database.
   */
  protected void onDestroy()
  {
    if (this.cancelDialog != null) {
      this.cancelDialog.dismiss();
    }
    if (this.progressDialog != null) {
      this.progressDialog.dismiss();
    }
    if (this.activeDialog != null) {
      this.activeDialog.dismiss();
    }
    if (dbManager != null) {
      dbManager.closeDatabase();
    }
    super.onDestroy();
  }
  

  protected void onStart()
  {
    if (Global.debug) {
      Log.d("", Keys.decode(""));
    }
    super.onStart();
  }
  
  /**
   * Starts ResultLogActivity with the show flag, the report path and the toast choice; its result
   * returns to onActivityResult under REQUEST_RESULT_LOG.
   */
  final void openResultLog(boolean showResult)
  {
    if (Global.debug) {
      Log.d(logTag, ServiceNameDecoderB.decode(""));
    }
    
    Intent intent = new Intent(this, ResultLogActivity.class);
    intent.putExtra(Keys.decode(""), showResult);
    intent.putExtra(ServiceNameDecoderB.decode(""), this.reportPath);
    intent.putExtra(Keys.decode(""), this.showToast);
    startActivityForResult(intent, REQUEST_RESULT_LOG);
  }
  
  /**
   * Only the result-log request is acted on: its result code becomes this activity's result and
   * the activity finishes; other request codes are ignored.
   */
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    if (Global.debug) {
      Log.d(logTag, new StringBuilder().insert(0, ServiceNameDecoderB.decode("")).append(resultCode).toString());
    }
    if (Global.debug) {
      Log.d(logTag, new StringBuilder().insert(0, Keys.decode("")).append(requestCode).toString());
    }
    if (requestCode == REQUEST_RESULT_LOG)
    {
      setResult(resultCode);
      finish();
    }
  }
  
  protected void onPause()
  {
    if (Global.debug)
    {
      Log.d("", Keys.decode(""));
    }
    super.onPause();
    // Passing 0 for both animations removes the transition when the activity pauses.
    overridePendingTransition(0, 0);
  }
  
  /**
   * Adds the APK path, its size in bytes as a decimal string and the app label to the given map,
   * keyed by the package name it reads from the same map, and returns that map. A failure is
   * printed and stops at that step: an unknown package leaves the map unchanged, while a failed
   * size read leaves the path but no size or label.
   */
  Map loadBaseInfo(Map map) {
    String packageName = (String)map.get(Keys.decode(""));
    try
    {
      PackageManager packageManager = getPackageManager();
      PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
      ApplicationInfo applicationInfo = packageInfo.applicationInfo;
      String sourceDir = applicationInfo.sourceDir;
      map.put(ServiceNameDecoderB.decode(""), sourceDir);
      long size = new FileInputStream(sourceDir).getChannel().size();
      String sizeText = String.valueOf(size);
      map.put(Keys.decode(""), sizeText);
      CharSequence label = applicationInfo.loadLabel(packageManager);
      map.put(ServiceNameDecoderB.decode(""), label.toString());
    } catch (Exception e) {
      e.printStackTrace();
    }
    return map;
  }
  

  protected void onResume()
  {
    if (Global.debug) {
      Log.d("", ServiceNameDecoderB.decode(""));
    }
    super.onResume();
  }
  

  protected void onStop()
  {
    if (Global.debug) {
      Log.d(logTag, Keys.decode(""));
    }
    super.onStop();
    
  }
  

  protected void onRestart()
  {
    if (Global.debug) {
      Log.d("", Keys.decode(""));
    }
    super.onRestart();
  }
  
  /**
   * Does not call super, so the back key only logs in debug mode and leaves the activity open.
   */
  public void onBackPressed() {
    if (Global.debug) {
      Log.d(logTag, ServiceNameDecoderB.decode(""));
    }
    
  }
  
  /**
   * Holds CommonUtil.checkRootLock for the whole body. It hands scanHandler to the updater, then
   * runs the dual-engine update, the download and the update, each only when its flag is set and
   * each followed by code 11; network failures are printed and do not stop the next step.
   */
  final void runChecks()
  {
    CommonUtil.checkRootLock.lock();
    VLog.log(logTag, ServiceNameDecoderB.decode(""));
    // With scanOnStart and preflightDone, code 10 is posted first and 11 last, so these two wrap
    // every updater step in between.
    if ((this.scanOnStart) && (this.preflightDone)) {
      this.scanHandler.sendEmptyMessage(10);
    }
    // Set before any updater call so the updater can post its own messages to the same handler.
    this.updater.setHandler(this.scanHandler);
    
    if (this.dualEngine)
    {
      this.scanHandler.sendEmptyMessage(10);
      
      this.updater.updateDualEngine();
      this.scanHandler.sendEmptyMessage(11);
    }
    if (this.downloadRequested)
    {
      try
      {
        this.updater.download();
      } catch (NetworkNotAvailableException e) {
        e.printStackTrace();
      }
      this.scanHandler.sendEmptyMessage(11);
    }
    if (this.updateRequested) {
      try
      {
        this.updater.update();
      } catch (NetworkNotAvailableException e) {
        e.printStackTrace();
      }
      this.scanHandler.sendEmptyMessage(11);
    }
    
    if ((this.scanOnStart) && (this.preflightDone)) {
      this.scanHandler.sendEmptyMessage(11);
    }
    
    try
    {
      // The status checks run only before preflight is done and only when scanOnStart is set; a
      // status different from the decoded value posts 13 for the system check or 9 for the storage
      // check.
      if ((!this.preflightDone) && (this.scanOnStart) && (this.checkSystem))
      {
        if (!Util.getStatus().equals(Keys.decode("")))
          this.scanHandler.sendEmptyMessage(13);
      }
      if ((!this.preflightDone) && (this.scanOnStart) && (this.scanStorage))
      {
        if (!Util.getStatus().equals(ServiceNameDecoderB.decode(""))) {
          this.scanHandler.sendEmptyMessage(9);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    CommonUtil.checkRootLock.unlock();
    VLog.log(logTag, Keys.decode(""));
  }
  

  /**
   * Blocks the calling thread with sleep loops, so it runs from doWork on a worker thread. Each
   * call creates a new scanner, then runs the optional rooting check, waits for scanDone and
   * starts the scan mode the flags choose.
   */
  final void runScan()
  {
    this.scanner = new SmartMedicScannerImpl(this);
    // The blocked and restricted checks apply only from API 19 and only when the caller asked for
    // them; either one posts 200 and ends the scan before it starts.
    if ((Build.VERSION.SDK_INT >= 19) && (this.useManagerController))
    {
      if (ManagerController.isBlocked(this))
      {
        VLog.log(logTag, ServiceNameDecoderB.decode(""));
        this.scanHandler.sendEmptyMessage(200);
        return;
      }
      if (ManagerController.isRestricted(this))
      {
        VLog.log(logTag, Keys.decode(""));
        this.scanHandler.sendEmptyMessage(200);
        return;
      }
    }
    
    this.scanner.setScanListener(new ScanActivityScanListener(this));
    this.scanner.setScanOption(this.scanArg);
    
    VLog.log(logTag, ServiceNameDecoderB.decode(""));
    // The listener and option are already set when the environment check fails; that path posts 92
    // and returns.
    if (!Util.checkEnvironment(getApplicationContext(), true))
    {
      this.scanHandler.sendEmptyMessage(92);
      return;
    }
    // Because onCreate sets confirmCure whenever autoScan is on and no cure mode is chosen,
    // autoScan alone is enough to reach the rooting check.
    if ((this.autoScan) && ((this.forceCure) || (this.confirmCure) || (this.promptCure))) {
      if (this.showProgress) {
        this.scanHandler.sendEmptyMessage(15);
      }
      // Copied into static fields of SmartMedicJni before checkRooting is called.
      SmartMedicJni.checkSUFile = this.checkSUFile;
      SmartMedicJni.rooting_DelayExit = this.rootingDelayExit;
      // Two slots are passed to checkRooting; only slot 0, the reported app, is read below.
      String[] rootInfo = new String[2];
      String result = this.scanner.checkRooting(this.checkRootProcess, rootInfo);
      // When Global.checkRootProcess is false, one specific result value is replaced by another
      // before it is examined.
      if (!Global.checkRootProcess)
      {
        if (Keys.decode("").equals(result)) {
          result = ServiceNameDecoderB.decode("");
        }
      }
      // For that result, slot 0 is turned into an app name; a failed lookup returning null changes
      // the result, and an empty or null slot stores "".
      if (Keys.decode("").equals(result))
      {
        this.rootingAppName = rootInfo[0];
        if (Global.debug) Log.d(logTag, new StringBuilder().insert(0, ServiceNameDecoderB.decode("")).append(rootInfo[0]).toString());
        if ((this.rootingAppName != null) && (!this.rootingAppName.equals("")))
        {
          this.rootingAppName = CommonUtil.findRootingAppName(this, this.rootingAppName);
          if (this.rootingAppName == null) {
            result = Keys.decode("");
          }
        } else {
          this.rootingAppName = "";
        }
      }
      
      // The result must be a decimal integer string or parseInt throws. For example "3" posts 94
      // and "4" posts 93, both returning; any other positive value posts 98 and returns under
      // forceCure, or posts 96 or 95 and waits. Zero or below sets scanDone directly.
      if (Integer.parseInt(result) > 0)
      {
        if (Integer.parseInt(result) == 3)
        {
          this.scanHandler.sendEmptyMessage(94);
          return;
        }
        if (Integer.parseInt(result) == 4)
        {
          this.scanHandler.sendEmptyMessage(93);
          return;
        }
        if (this.forceCure) {
          this.scanHandler.sendEmptyMessage(98);
          return;
        } else if (this.confirmCure) {
          this.scanHandler.sendEmptyMessage(96);
        } else if (this.promptCure) {
          this.scanHandler.sendEmptyMessage(95);
        }
      } else {
        this.scanDone = true; }  } else { this.scanDone = true;
    }
    // Wait until the rooting result has been handled
    while (!this.scanDone)
      try {
        // Interruptions are ignored; the loop ends only once scanDone is true, set above or
        // through closeScan after a posted code is handled.
        Thread.sleep(1000L);
      }
      catch (Exception e) {}
    VLog.log(logTag, ServiceNameDecoderB.decode(""));
    
    // Code 5 is posted only when neither a full scan nor a quick scan was requested.
    if ((!this.runScanFlag) && (!this.quickScan))
    {
      this.scanHandler.sendEmptyMessage(5);
    }
    
    // Taken after the rooting wait, so the start time leaves out that step.
    this.startTime = System.currentTimeMillis();
    if (Global.debug) Log.d(Keys.decode(""), new StringBuilder().insert(0, ServiceNameDecoderB.decode("")).append(this.startTime).toString());
    
    if (this.runScanFlag)
      if (!this.dualEngine) {
        this.scanner.startScan();
      } else {
        this.scanner.setEngineMode(this.engineMode);
        if (this.dualMode)
        {
          this.scanner.startEngineScan();
          // Every 500 ms the scan is resumed while it is running and no cancel is pending; while
          // cancelRequested stays true the loop keeps waiting even if the scanner has stopped.
          while ((this.scanner.isScanning()) || (this.cancelRequested))
          {
            try
            {
              Thread.sleep(500L);
            } catch (InterruptedException e) {
              e.printStackTrace();
            }
            if ((this.scanner.isScanning()) && (!this.cancelRequested)) {
              this.scanner.resumeScan();
            }
          }
          System.currentTimeMillis();
        } else {
          this.scanner.startEngineScan();
        }
      }
    // Waits for any running scan to stop, polling every 500 ms, before the quick-scan finish step.
    while (this.scanner.isScanning()) {
      try {
        Thread.sleep(500L);
      }
      catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
    if (this.quickScan) {
      this.scanner.finishQuickScan();
    }
  }
  
  /**
   * Raises both cancel flags first so the dual-mode loop stops resuming, stops the scanner only
   * while the engine is active, then builds a confirmation dialog that cannot be dismissed by back
   * and shows it unless the activity is finishing. Creating the dialog needs a thread with a
   * Looper, normally the main thread.
   */
  final void cancelScan() {
    this.stopRequested = true;
    this.cancelRequested = true;
    
    if (Global.debug) Log.d(logTag, ServiceNameDecoderB.decode(""));
    if ((this.scanner != null) && (this.engineActive)) {
      if (Global.debug) Log.d(logTag, new StringBuilder().insert(0, Keys.decode("")).append(this.scanner).toString());
      if (Global.debug) Log.d(logTag, new StringBuilder().insert(0, ServiceNameDecoderB.decode("")).append(this.engineActive).toString());
      this.scanner.stopScan();
    }
    
    this.cancelDialog = new AlertDialog.Builder(this).setTitle(getString(getResourceId(Keys.decode(""), ServiceNameDecoderB.decode("")))).setMessage(getString(getResourceId(Keys.decode(""), ServiceNameDecoderB.decode("")))).setCancelable(false).setPositiveButton(getString(getResourceId(Keys.decode(""), ServiceNameDecoderB.decode(""))), new ScanCancelClickListener(this)).setNegativeButton(getString(getResourceId(Keys.decode(""), ServiceNameDecoderB.decode(""))), new ScanActivityRetryListener(this)).create();
    
    if (!isFinishing()) {
      if (this.cancelDialog != null) {
        this.cancelDialog.show();
      }
    }
  }
  
  /**
   * Reloads the layout for the new orientation and rebinds the text views and the button, which
   * again starts disabled but now uses ScanRetryClickListener.
   */
  public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);
    if (newConfig.orientation == 1) {
      setContentView(getResourceId(Keys.decode(""), ServiceNameDecoderB.decode("")));
    } else if (newConfig.orientation == 2) {
      setContentView(getResourceId(Keys.decode(""), ServiceNameDecoderB.decode("")));
    }
    if (Global.debug) {
      Log.d(logTag, 
        new StringBuilder().insert(0, Keys.decode("")).append(this.hideButton).toString());
    }
    this.titleText = ((TextView)findViewById(getResourceId(ServiceNameDecoderB.decode(""), Keys.decode(""))));
    this.descriptionText = ((TextView)findViewById(getResourceId(ServiceNameDecoderB.decode(""), Keys.decode(""))));
    this.statusText = ((TextView)findViewById(getResourceId(ServiceNameDecoderB.decode(""), Keys.decode(""))));
    this.subTitleText = ((TextView)findViewById(getResourceId(ServiceNameDecoderB.decode(""), Keys.decode(""))));
    
    this.scanButton = ((Button)findViewById(getResourceId(ServiceNameDecoderB.decode(""), Keys.decode(""))));
    this.scanButton.setEnabled(false);
    this.scanButton.setFocusable(false);
    this.scanButton.setClickable(false);
    this.scanButton.setSoundEffectsEnabled(false);
    this.scanButton.setOnClickListener(new ScanRetryClickListener(this));
    
    if (this.hideButton) {
      this.scanButton.setVisibility(8);
    }
  }
  
  /**
   * Looks the wheel up again on each call so it still works after onConfigurationChanged replaces
   * the layout. For example currentProgress 25 and maxProgress 100 give an angle of 90 and a label
   * of 25; with maxProgress 0 the float division does not throw, and 0/0 gives NaN, which the int
   * cast turns into 0.
   */
  public void progressMaxTerm()
  {
    this.progressWheel = ((ProgressWheel)findViewById(getResourceId(Keys.decode(""), ServiceNameDecoderB.decode(""))));
    float fAngle = (float)this.currentProgress / this.maxProgress * 360.0F;
    int percent = (int)((float)this.currentProgress / this.maxProgress * 100.0F);
    if (Global.debug)
    {
      Log.d(logTag, percent + Keys.decode(""));
      Log.d(logTag, (float)this.currentProgress + ServiceNameDecoderB.decode(""));
      Log.d(logTag, (float)this.maxProgress + Keys.decode(""));
    }
    this.progressWheel.setProgress(fAngle);
    this.progressWheel.setText(percent + ServiceNameDecoderB.decode(""));
  }
  
  /**
   * Opens a class resource whose name is a decoded prefix followed by the given path and wraps the
   * stream in a BitmapDrawable.
   */
  public static Drawable loadDrawable(Class resourceClass, String path) {
    InputStream inputStream = resourceClass.getResourceAsStream(new StringBuilder().insert(0, ServiceNameDecoderB.decode("")).append(path).toString());
    return new BitmapDrawable(inputStream);
  }
  
  static ScanActivity getWorker(ScanActivity a) { return a; }
  /**
   * Runs the checks before the scan, so updater work and the status checks finish before the
   * scanner is created.
   */
  final void doWork() { runChecks(); runScan(); }
  static String getLogTag() { return logTag; }
  static String getTag() { return logTag; }
  static DBManager getVList() { return dbManager; }
  static SmartMedicScannerImpl getScanner(ScanActivity a) { return a.scanner; }
  static void setScanning(ScanActivity a, boolean on) { a.engineActive = on; }
  static boolean isScanRunning(ScanActivity a) { return a.engineActive; }
  static void setPaused(ScanActivity a, boolean on) { a.cancelRequested = on; }
  static boolean isRetryPending(ScanActivity a) { return a.stopRequested; }
  static void setLastStatus(ScanActivity a, int code) { a.scanResultCode = code; }
  static void setProgress(ScanActivity a, int n) { a.currentProgress = n; }
  /**
   * Adds one to currentProgress, which progressMaxTerm turns into the wheel angle.
   */
  static void refreshUi(ScanActivity a) { a.currentProgress++; }
  static void setFoundCount(ScanActivity a, int n) { a.foundCount = n; }
  static void markFound(ScanActivity a) { a.foundCount++; }
  static void setScanCount(ScanActivity a, int n) { a.scanIndex = n; }
  static void markSeen(ScanActivity a) { a.scanIndex++; }
  static void setCurrentPackage(ScanActivity a, String pkg) { a.currentPackage = pkg; }
  static ArrayList getFoundList(ScanActivity a) { return a.resultList; }
  static void setFoundList(ScanActivity a, ArrayList list) { a.resultList = list; }
  static Map getFoundMap(ScanActivity a) { return a.infoMap; }
  static void setFoundMap(ScanActivity a, Map map) { a.infoMap = map; }
  static String getLogPath(ScanActivity a) { return a.reportPath; }
  static boolean canStartScan(ScanActivity a) { return a.scanner != null; }
  /**
   * Dereferences the scanner directly, so callers check canStartScan first, since the scanner is
   * null until runScan creates it.
   */
  static boolean isScanning(ScanActivity a) { return a.scanner.isScanning(); }
  /**
   * Each call starts a new ScanActivityWorkerThread.
   */
  static void startScan(ScanActivity a) { new ScanActivityWorkerThread(a).start(); }
  /**
   * Any nonzero value ends the wait in runScan; for example 1 gives true and 0 gives false.
   */
  static void closeScan(ScanActivity a, int done) { a.scanDone = done != 0; }
  static void restartScan(ScanActivity a, boolean on) { a.runScanFlag = on; }
  static void setScanMode(ScanActivity a, int mode) { a.scanMode = mode; }
  
  /**
   * Looks up a resource id by name, type and this app's package; getIdentifier returns 0 when no
   * such resource exists.
   */
  public int getResourceId(String defType, String name)
  {
    return getResources().getIdentifier(name, defType, getPackageName());
  }
}
