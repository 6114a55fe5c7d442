/*
 * Starts the app: a plain launch that is not the task root closes at once, and any other launch
 * creates a new AFSite and hands it to BaseApplication. A launch with a data URI stores the URI on
 * the site and is marked as not a normal start. On the very first normal launch a one-time confirm
 * dialog replaces the rest of onCreate. Otherwise the next activity is chosen from the storage
 * permission, and both security libraries are checked. Only when both pass is a progress dialog
 * shown and message 1 queued for WebStartInitHandler.
 */
package com.selvetra.touchenappfree.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import com.selvetra.touchenappfree.BusProvider;
import com.selvetra.touchenappfree.BaseApplication;
import com.selvetra.touchenappfree.SessionEvent;
import com.selvetra.touchenappfree.R;
import com.selvetra.touchenappfree.dialog.AlertBuilderHelper;
import com.selvetra.touchenappfree.dialog.AppAlertBuilder;
import com.selvetra.touchenappfree.dialog.ProgressDialogFactory;
import com.selvetra.touchenappfree.model.AFConf;
import com.selvetra.touchenappfree.model.AFSite;
import com.selvetra.touchenappfree.util.AppPrefs;
import com.selvetra.touchenappfree.util.AppUtils;
import com.selvetra.touchenappfree.util.DebugLog;
import com.selvetra.touchenappfree.util.CrashReporter;
import com.selvetra.touchenappfree.util.MessageHandler;
import com.selvetra.touchenappfree.util.SiteLoader;
import com.dalleria.ksw.RSKSWCertManager;
import com.dalleria.ksw.RSKSWICRProtocol;

/***************************************************************
 * @file  : AF_WebStartInit_Activity.java
 * @function : 앱 Init
 ***************************************************************/
public class AF_WebStartInit_Activity extends BaseActivity {

    /************************************************************
     * 						Members
     ************************************************************/
    ProgressDialog progressDialog;						// 프로그래스 다이얼로그
    /**
     * Created fresh in onCreate, and the same object is handed to BaseApplication.
     */
    AFSite site;										// 사이트 정보를 가지고 있는 클래스
    SiteLoader helper = new SiteLoader();
    /**
     * Set in onCreate to AF_WebStart_Activity when storage permission is held, otherwise to
     * AF_PermissionActivity; it stays null when onCreate returns early for the first-run dialog.
     */
    Class nextActivity;
    String pendingMessage = "";
    /**
     * True unless the launch intent carries a data URI; it decides whether the first-run dialog is
     * shown and is passed to CrashReporter.applyFlag.
     */
    boolean isNormalStart = true;

    /************************************************************
     *						handler
     ************************************************************/
    MessageHandler handler = new WebStartInitHandler(this);

    /************************************************************
     * 					onCreate
     ************************************************************/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before any content is added to the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Intent intent = getIntent();

        // A plain launch (no data URI) while this activity is not the task root finishes
        // immediately, so initialisation runs only as the task root or for a URI launch.
        if ((intent == null || intent.getData() == null) && !isTaskRoot()) {
            finish();
            return;
        }

        // 이벤트 게시
        BusProvider.getBus().post(new SessionEvent());

        this.site = new AFSite();
        BaseApplication.getInstance().setSite(this.site);

        // Scheme 실행인 경우, 실행할 Intent 설정
        if (intent != null && intent.getData() != null)
        {
            // URI launch: the URI is kept on the site, and clearing isNormalStart also exempts
            // this launch from the first-run dialog below.
            this.site.setUri(intent.getData()) ;
            this.isNormalStart = false ;

            CrashReporter.applySite(site);

            DebugLog.info(this.site.getUri().toString());
        }

        // 첫 실행일 경우에는 다이얼로그 1회 출력
        if (AppPrefs.isFirstExecute()) {
            // The flag is cleared before isNormalStart is tested, so a first launch through a URI
            // uses up the first run without ever showing the dialog.
            AppPrefs.setFirstExecute(false);
            if (isNormalStart) {
                showConfirmDialog();
                // Nothing else in onCreate runs; the library checks and the progress dialog are
                // skipped, and the dialog's positive button, handled by Seed, is the only way on.
                return;
            }
        }
        CrashReporter.applyFlag(isNormalStart);

        // 권한 확인 Activity 설정
        if (AppUtils.hasStoragePermission(this)) {
            nextActivity = AF_WebStart_Activity.class;
        } else {
            nextActivity = AF_PermissionActivity.class;
        }

        // Library 정상 확보 유무
        boolean isLibSet = checkLibraries();

        // On failure, checkLibraries has already shown a dialog whose OK finishes the activity, so
        // no progress dialog is shown and no message is sent.
        if (isLibSet) {
            showProgressDialog();
            // The message is queued, so WebStartInitHandler handles it after onCreate returns and
            // the progress dialog is already showing.
            handler.sendEmptyMessage(1);
        }

    }

    /************************************************************
     * 					checkLibraries
     ************************************************************/
    private boolean checkLibraries()
    {
        // The cert manager library is checked first, and the ICR library only if that one passed;
        // a negative state selects the matching error text.
        String errMsg = "";
        int iSecurityLibStatus;

        iSecurityLibStatus = RSKSWCertManager.getLibraryState(AF_WebStartInit_Activity.this);

        if (iSecurityLibStatus < 0)
            errMsg = AFConf.decodeString("");
        else // CertManager 라이브러리 정상일 때 ICR 라이브러리 확인
        {
            // The same variable is reused, so the negative test below sees the state of whichever
            // library was checked last.
            iSecurityLibStatus = RSKSWICRProtocol.getLibraryState(AF_WebStartInit_Activity.this);

            if (iSecurityLibStatus < 0)
                errMsg = AlertBuilderHelper.decode("");
        }
        if (iSecurityLibStatus < 0) {
            // The message ends with the raw state code; for example a state of -3 is appended as
            // -3. OK finishes the activity, and there is no retry.
            AppAlertBuilder.showSimpleDialog(this,
                    AFConf.decodeString(""),
                    AlertBuilderHelper.decode("") +
                            errMsg + AFConf.decodeString("") +
                            iSecurityLibStatus,
                    R.string.ok,
                    (dialog, i) -> finish());

            return false;
        }

        return true;
    }


    /************************************************************
     * 					onDestroy
     ************************************************************/
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Null when onCreate returned early or a library check failed; otherwise the dialog is
        // dismissed so it does not outlive the activity.
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
    }
//									< End >



    /************************************************************
     * 					Back 버튼 Event
     ************************************************************/
    @Override
    public void onBackPressed()
    {
    }
//                                 < End >




    /**
     * 오류 다이얼로그를 출력합니다.
     *
     * @param errorCode 오류 메시지
     */
    /************************************************************
     * 					showErrorDialog
     ************************************************************/
    final void showErrorDialog(String errorCode) {
        // Without an error code the body stays the empty string; with one, the code is placed
        // between two fixed text pieces.
        String message = "";

        if (!TextUtils.isEmpty(errorCode)) {
            message = AlertBuilderHelper.decode("") + errorCode + AFConf.decodeString("");

        }

        AppAlertBuilder ab = new AppAlertBuilder(this, AlertBuilderHelper.decode(""),
                message);
        // The dialog cannot be cancelled, so the positive button with WebStartFinishListener is
        // its only exit.
        ab.setPositiveButton(AFConf.decodeString(""), new WebStartFinishListener(this));
        ab.setCancelable(false);
        ab.show();
    }
//									< End >




    /**
     * 첫 실행시 확인 다이얼로그를 출력합니다.
     */
    /************************************************************
     * 					showConfirmDialog
     ************************************************************/
    private void showConfirmDialog() {
        AppAlertBuilder ab = new AppAlertBuilder(this, AlertBuilderHelper.decode(""),
                AFConf.decodeString(""));
        // Not cancellable, so the user must press the positive button, which passes control to
        // Seed.
        ab.setCancelable(false);
        ab.setPositiveButton(AlertBuilderHelper.decode(""), new Seed(this));
        ab.show();
    }
//									< End >



    /**
     * 프로그래스 다이얼로그
     */
    /************************************************************
     * 					showProgressDialog
     ************************************************************/
    private void showProgressDialog() {
        ProgressDialogFactory factory = new ProgressDialogFactory(this);
        // Kept in the field so that onDestroy can dismiss it.
        progressDialog = factory.createProgressDialog(AFConf.decodeString(""), AlertBuilderHelper.decode(""));
        progressDialog.show();
    }
//									< End >


}
