package com.WellaVik.mVaccine.b2b2c.activity;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.widget.ImageView;
import android.widget.Toast;

import com.WellaVik.mVaccine.b2b2c.IMvcIsolService;
import com.WellaVik.mVaccine.b2b2c.fragment.UiScanFinishFragment;
import com.WellaVik.mVaccine.b2b2c.fragment.UiScanResultFragment;
import com.WellaVik.mVaccine.b2b2c.fragment.UiScanningFragment;
import com.WellaVik.mVaccine.b2b2c.util.CommonUtil;
import com.WellaVik.mVaccine.b2b2c.util.DBManager;
import com.WellaVik.mVaccine.b2b2c.util.Global;
import com.WellaVik.mVaccine.b2b2c.util.HttpRequestData;
import com.WellaVik.mVaccine.b2b2c.util.StoragePaths;
import com.solrelia.smartmedic.SmartMedic;
import com.solrelia.smartmedic.VLog;
import com.solrelia.smartmedic.core.SmartMedicJni;

import java.io.File;
import java.util.concurrent.locks.ReentrantLock;

public final class UiScanActivity extends Activity {
    public static final int STATE_SCANNING = 9001;
    public static final int STATE_RESULT = 9002;
    public static final int STATE_FINISHED = 9003;
    public static ReentrantLock scanLock;
    public DBManager dbManager;
    public boolean serviceBound;
    public IMvcIsolService mvcService;
    public ImageView logoView;
    public ImageView scanView;
    public FragmentTransaction transaction;
    public boolean allowScan = true;
    public boolean showNotice;
    public boolean showProgress;
    public boolean showBanner;
    public boolean fromOverlay;
    public boolean skipSetup;
    public boolean silentMode;
    public boolean showToast = true;
    public boolean showWarning = true;
    public boolean keepScreenOn;
    public boolean needsUpdate;
    public boolean checkUpdate;
    public boolean checkNetwork;
    public boolean fromNotification;
    public boolean hasScanned;
    public boolean autoClose;
    public boolean forceScan;
    private boolean confirmed;
    public boolean infected;
    public boolean showDetails;
    public boolean showResult;
    public boolean autoStart;
    public String pendingPath;
    public String packageTarget;
    public String statusText;
    public String mode;
    public int resultCode;
    public int requestCode;
    public int scanFlags;
    public int scanMode;
    private final String logTag;
    public ServiceConnection serviceConnection;

    static {
        scanLock = new ReentrantLock();
    }

    public UiScanActivity() {
        pendingPath = "";
        resultCode = 1;
        requestCode = 1;
        packageTarget = "";
        mode = "";
        logTag = "";
        serviceConnection = new BackgroundServiceConnection(this);
    }

    public static int getResourceId(final Context context, final String s, final String s2) {
        return context.getResources().getIdentifier(s2, s, context.getPackageName());
    }

    public static Spanned getHtmlString(final Context context, final String s) {
        final String string = context.getString(getResourceId(context, HttpRequestData.decode((Object) ""), s));
        if (Build.VERSION.SDK_INT >= 24) {
            return Html.fromHtml(string, 0);
        }
        return Html.fromHtml(string);
    }

    public static Spanned toSpanned(final String s) {
        if (Build.VERSION.SDK_INT >= 24) {
            return Html.fromHtml(s, 0);
        }
        return Html.fromHtml(s);
    }

    public static String getLogTag(final UiScanActivity activity) {
        return activity.logTag;
    }

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        if (Build.VERSION.SDK_INT >= 21) {
            this.getWindow().addFlags(Integer.MIN_VALUE);
            this.getWindow().getDecorView().setSystemUiVisibility(8192);
            this.getWindow().setStatusBarColor(Color.parseColor(HttpRequestData.decode((Object) "")));
        }
        this.setContentView(getResourceId(this.getApplicationContext(), HttpRequestData.decode((Object) ""), HttpRequestData.decode((Object) "")));
        this.scanView = (ImageView) this.findViewById(getResourceId(this.getApplicationContext(), HttpRequestData.decode((Object) ""), HttpRequestData.decode((Object) "")));
        this.logoView = (ImageView) this.findViewById(getResourceId(this.getApplicationContext(), HttpRequestData.decode((Object) ""), HttpRequestData.decode((Object) "")));
        this.scanView.setOnClickListener(new VersionInfoClickListener(this));
        this.dbManager = DBManager.getInstance(this.getApplicationContext(), HttpRequestData.decode((Object) ""), null, 2);
        this.dbManager.deleteVList();
        final Intent intent = this.getIntent();
        this.allowScan = intent.getBooleanExtra(HttpRequestData.decode((Object) ""), true);
        this.showNotice = intent.getBooleanExtra(HttpRequestData.decode((Object) ""), true);
        this.keepScreenOn = intent.getBooleanExtra(HttpRequestData.decode((Object) ""), true);
        this.showProgress = intent.getBooleanExtra(HttpRequestData.decode((Object) ""), true);
        this.showBanner = intent.getBooleanExtra(HttpRequestData.decode((Object) ""), true);
        this.confirmed = intent.getBooleanExtra(HttpRequestData.decode((Object) ""), true);
        this.scanFlags = intent.getIntExtra(HttpRequestData.decode((Object) ""), 0);
        this.fromNotification = intent.getBooleanExtra(HttpRequestData.decode((Object) ""), false);
        this.autoClose = intent.getBooleanExtra(HttpRequestData.decode((Object) ""), true);
        this.forceScan = intent.getBooleanExtra(HttpRequestData.decode((Object) ""), false);
        this.fromOverlay = intent.getBooleanExtra(HttpRequestData.decode((Object) ""), false);
        this.skipSetup = intent.getBooleanExtra(HttpRequestData.decode((Object) ""), false);
        this.silentMode = intent.getBooleanExtra(HttpRequestData.decode((Object) ""), false);
        this.showDetails = intent.getBooleanExtra(HttpRequestData.decode((Object) ""), true);
        this.showResult = intent.getBooleanExtra(HttpRequestData.decode((Object) ""), true);
        this.showToast = intent.getBooleanExtra(HttpRequestData.decode((Object) ""), true);
        this.showWarning = intent.getBooleanExtra(HttpRequestData.decode((Object) ""), true);
        this.needsUpdate = intent.getBooleanExtra(HttpRequestData.decode((Object) ""), false);
        this.checkUpdate = intent.getBooleanExtra(HttpRequestData.decode((Object) ""), false);
        this.autoStart = intent.getBooleanExtra(HttpRequestData.decode((Object) ""), true);
        this.checkNetwork = intent.getBooleanExtra(HttpRequestData.decode((Object) ""), true);
        this.packageTarget = intent.getStringExtra(HttpRequestData.decode((Object) ""));
        this.resultCode = intent.getIntExtra(HttpRequestData.decode((Object) ""), 1);
        this.requestCode = intent.getIntExtra(HttpRequestData.decode((Object) ""), 1);
        this.scanMode = intent.getIntExtra(HttpRequestData.decode((Object) ""), 0);
        this.mode = intent.getStringExtra(HttpRequestData.decode((Object) ""));
        this.initScanOptions();
        final String logTag = this.logTag;
        final StringBuilder sb = new StringBuilder();
        sb.insert(0, HttpRequestData.decode((Object) ""));
        sb.append(this.showNotice);
        VLog.anyValidIdentifierName(logTag, sb.toString());
        final String logTag2 = this.logTag;
        final StringBuilder sb2 = new StringBuilder();
        sb2.insert(0, HttpRequestData.decode((Object) ""));
        sb2.append(this.keepScreenOn);
        VLog.anyValidIdentifierName(logTag2, sb2.toString());
        final String logTag3 = this.logTag;
        final StringBuilder sb3 = new StringBuilder();
        sb3.insert(0, HttpRequestData.decode((Object) ""));
        sb3.append(this.showProgress);
        VLog.anyValidIdentifierName(logTag3, sb3.toString());
        final String logTag4 = this.logTag;
        final StringBuilder sb4 = new StringBuilder();
        sb4.insert(0, HttpRequestData.decode((Object) ""));
        sb4.append(this.showBanner);
        VLog.anyValidIdentifierName(logTag4, sb4.toString());
        final String logTag5 = this.logTag;
        final StringBuilder sb5 = new StringBuilder();
        sb5.insert(0, HttpRequestData.decode((Object) ""));
        sb5.append(this.scanFlags);
        VLog.anyValidIdentifierName(logTag5, sb5.toString());
        final String logTag6 = this.logTag;
        final StringBuilder sb6 = new StringBuilder();
        sb6.insert(0, HttpRequestData.decode((Object) ""));
        sb6.append(this.fromNotification);
        VLog.anyValidIdentifierName(logTag6, sb6.toString());
        final String logTag7 = this.logTag;
        final StringBuilder sb7 = new StringBuilder();
        sb7.insert(0, HttpRequestData.decode((Object) ""));
        sb7.append(this.hasScanned);
        VLog.anyValidIdentifierName(logTag7, sb7.toString());
        final String logTag8 = this.logTag;
        final StringBuilder sb8 = new StringBuilder();
        sb8.insert(0, HttpRequestData.decode((Object) ""));
        sb8.append(this.autoClose);
        VLog.anyValidIdentifierName(logTag8, sb8.toString());
        final String logTag9 = this.logTag;
        final StringBuilder sb9 = new StringBuilder();
        sb9.insert(0, HttpRequestData.decode((Object) ""));
        sb9.append(this.forceScan);
        VLog.anyValidIdentifierName(logTag9, sb9.toString());
        final String logTag10 = this.logTag;
        final StringBuilder sb10 = new StringBuilder();
        sb10.insert(0, HttpRequestData.decode((Object) ""));
        sb10.append(this.showDetails);
        VLog.anyValidIdentifierName(logTag10, sb10.toString());
        final String logTag11 = this.logTag;
        final StringBuilder sb11 = new StringBuilder();
        sb11.insert(0, HttpRequestData.decode((Object) ""));
        sb11.append(this.showResult);
        VLog.anyValidIdentifierName(logTag11, sb11.toString());
        final String logTag12 = this.logTag;
        final StringBuilder sb12 = new StringBuilder();
        sb12.insert(0, HttpRequestData.decode((Object) ""));
        sb12.append(this.showToast);
        VLog.anyValidIdentifierName(logTag12, sb12.toString());
        final String logTag13 = this.logTag;
        final StringBuilder sb13 = new StringBuilder();
        sb13.insert(0, HttpRequestData.decode((Object) ""));
        sb13.append(this.showWarning);
        VLog.anyValidIdentifierName(logTag13, sb13.toString());
        final String logTag14 = this.logTag;
        final StringBuilder sb14 = new StringBuilder();
        sb14.insert(0, HttpRequestData.decode((Object) ""));
        sb14.append(this.infected);
        VLog.anyValidIdentifierName(logTag14, sb14.toString());
        final String logTag15 = this.logTag;
        final StringBuilder sb15 = new StringBuilder();
        sb15.insert(0, HttpRequestData.decode((Object) ""));
        sb15.append(this.pendingPath);
        VLog.anyValidIdentifierName(logTag15, sb15.toString());
        final String logTag16 = this.logTag;
        final StringBuilder sb16 = new StringBuilder();
        sb16.insert(0, HttpRequestData.decode((Object) ""));
        sb16.append(this.needsUpdate);
        VLog.anyValidIdentifierName(logTag16, sb16.toString());
        final String logTag17 = this.logTag;
        final StringBuilder sb17 = new StringBuilder();
        sb17.insert(0, HttpRequestData.decode((Object) ""));
        sb17.append(this.checkUpdate);
        VLog.anyValidIdentifierName(logTag17, sb17.toString());
        final String logTag18 = this.logTag;
        final StringBuilder sb18 = new StringBuilder();
        sb18.insert(0, HttpRequestData.decode((Object) ""));
        sb18.append(this.checkNetwork);
        VLog.anyValidIdentifierName(logTag18, sb18.toString());
        final String logTag19 = this.logTag;
        final StringBuilder sb19 = new StringBuilder();
        sb19.insert(0, HttpRequestData.decode((Object) ""));
        sb19.append(this.allowScan);
        VLog.anyValidIdentifierName(logTag19, sb19.toString());
        try {
            SmartMedic.init(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        VLog.anyValidIdentifierName(this.logTag, HttpRequestData.decode((Object) ""));
        if (!SmartMedicJni.loaded) {
            this.setResult(1000);
            this.finish();
        } else if (CommonUtil.isRunFromUiScanActivity) {
            Toast.makeText(this, this.getString(getResourceId(this.getApplicationContext(), HttpRequestData.decode((Object) ""), HttpRequestData.decode((Object) ""))), Toast.LENGTH_SHORT).show();
            this.setResult(1000);
            this.finish();
        } else if (!this.fromNotification && !this.hasScanned) {
            Global.ToastMessage(this.getApplicationContext(), 5);
            this.setResult(1000);
            this.finish();
        } else {
            this.setFragment(STATE_SCANNING, 0, null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.serviceConnection != null && this.serviceBound) {
            this.getApplicationContext().unbindService(this.serviceConnection);
        }
    }

    // Back press is ignored.
    @Override
    public void onBackPressed() {
    }

    private void initScanOptions() {
        SmartMedic.C = this.allowScan;
        if (SmartMedic.anyValidIdentifierName_4(this.getApplicationContext())
                ? new File(CommonUtil.getLibraryDir(this.getApplicationContext()) + HttpRequestData.decode((Object) "")).exists()
                : SmartMedic.C_2(this.getApplicationContext())) {
            this.needsUpdate = false;
            VLog.anyValidIdentifierName(this.logTag, HttpRequestData.decode((Object) ""));
        }
        if (this.needsUpdate && this.checkUpdate && this.checkNetwork) {
            this.checkUpdate = false;
        }
        Global.bShowToast = this.showToast;
        Global.bShowWarning = this.showWarning;
        if (this.showBanner && !this.fromOverlay && !this.skipSetup && !this.silentMode) {
            this.skipSetup = true;
        }
        this.statusText = "";
        if (this.showBanner && (this.scanFlags & 0x2) == 0x2) {
            StoragePaths.bindService(this.getApplicationContext(), this.serviceConnection);
        }
    }

    public void setFragment(final int fragmentId, final int mode, final int[] params) {
        switch (fragmentId) {
            case STATE_SCANNING: {
                this.scanView.setVisibility(8);
                this.getFragmentManager().beginTransaction().replace(getResourceId(this.getApplicationContext(), HttpRequestData.decode((Object) ""), HttpRequestData.decode((Object) "")), new UiScanningFragment()).commitAllowingStateLoss();
                break;
            }
            case STATE_RESULT: {
                this.scanView.setVisibility(0);
                this.getFragmentManager().beginTransaction().replace(getResourceId(this.getApplicationContext(), HttpRequestData.decode((Object) ""), HttpRequestData.decode((Object) "")), new UiScanResultFragment()).commitAllowingStateLoss();
                return;
            }
            case STATE_FINISHED: {
                this.scanView.setVisibility(0);
                this.getFragmentManager().beginTransaction().replace(getResourceId(this.getApplicationContext(), HttpRequestData.decode((Object) ""), HttpRequestData.decode((Object) "")), UiScanFinishFragment.newInstance(mode, params)).commitAllowingStateLoss();
                break;
            }
            default:
                break;
        }
    }
}
