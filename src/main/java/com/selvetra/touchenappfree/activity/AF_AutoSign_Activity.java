/*
 * Produces an electronic signature without showing a certificate list, signing with the
 * certificate stored on the site. onCreate shows a progress dialog and reads the certificate's
 * subject public key. It then either builds an AFCallbackMaker and calls requestSignature, or
 * binds the SmartUsim service when the site uses a USIM. Outcomes are reported by setting the
 * message field and posting a delayed what code to the shared MessageHandler, and a produced
 * signature is handed to LocalServer.start2. The allowLeaveCancel flag, cleared in finish, decides
 * whether leaving the screen sends the site's cancel callback.
 */
package com.selvetra.touchenappfree.activity;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.privinex.smartusim.SmartUsim;
import com.privinex.smartusim.SmartUsimListener;
import com.selvetra.touchenappfree.dialog.AppAlertBuilder;
import com.selvetra.touchenappfree.dialog.ProgressDialogFactory;
import com.selvetra.touchenappfree.model.AFConf;
import com.selvetra.touchenappfree.model.AFSite;
import com.selvetra.touchenappfree.localserver.LocalServer;
import com.selvetra.touchenappfree.util.AFCallbackMaker;
import com.selvetra.touchenappfree.util.AppUtils;
import com.selvetra.touchenappfree.util.DebugLog;
import com.selvetra.touchenappfree.util.MessageHandler;
import com.selvetra.touchenappfree.util.VaccineException;
import com.dalleria.api.RaonException;
import com.dalleria.api.RaonLogger;
import com.dalleria.crypto.KSX509Util;
import com.dalleria.ksw.RSKSWException;

/**
 * 자동로그인 - 인증서를 보여주지 않고 자동으로 전자서명 생성해서 반환
 */
public class AF_AutoSign_Activity extends BaseActivity {

    /**
     * Set before what=-1 is posted on the certificate, password and signing failure paths, so the
     * text is in place before the delayed message is handled.
     */
    String message = "";
    AFSite site;
    AFCallbackMaker callbackMaker;
    boolean enabled = true;
    ProgressDialog progressDialog = null;
    MessageHandler handler = new AutoSignHandler(this);
    byte[] autoCertBytes = null;
    byte[] extraBytes = null;
    /**
     * Subject public key of autoCertBytes, used by fileCallbackMaker; it stays null if parsing the
     * certificate fails.
     */
    byte[] publicKey = null;
    String lastMessage = "";
    /**
     * Cleared by finish, so onUserLeaveHint sends no cancel callback once the activity is ending.
     */
    private boolean allowLeaveCancel = true;
    SmartUsim smartUsim = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        site = getSiteWithNullCheck();
        if (site == null) return;

        // 화면 회전 여부
        if (site.isCanLandscape())
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);

        progressDialog = createProgressDialog();
        progressDialog.show();
        // 자동로그인 사용시
        autoCertBytes = signingCertBytes();
        // Parses the stored certificate to get the subject public key that fileCallbackMaker
        // passes to AFCallbackMaker.
        try {
            KSX509Util decrypter = new KSX509Util(autoCertBytes);
            publicKey = decrypter.getSubjectPublicKey_ByteArray();
        } catch (RSKSWException e) {
            message = Integer.toString(-4067);
            handler.sendMessageDelayed(handler.obtainMessage(-1), 1000);
        }
        // File certificates are signed right away. USIM certificates go through bindSmartUsim, and
        // results then arrive at usimListener.
        if (!site.isUsim())
        {
            this.callbackMaker = fileCallbackMaker();
            // callbackMaker must be assigned before this call, because requestSignature calls
            // make() on it.
            requestSignature();
        }

        // 동영역 보안플러그인 사용시
        else {
            // 동영역 보안플러그인 바인드
            try {
                bindSmartUsim();
            } catch (RaonException | RSKSWException e) {
                e.printStackTrace();
                // No text is set on this path, so message keeps its earlier value: the empty
                // initial string, or the error code if the certificate parse failed.
                handler.sendMessageDelayed(handler.obtainMessage(-1), 1000);
            }
        }
    }

    /** 서명할 인증서: 자동서명은 저장된 인증서 */
    byte[] signingCertBytes() {
        // Package-private, so a class in this package can override it to sign with other bytes;
        // here it is the site's stored auto-login certificate.
        return site.getAutoCert();
    }

    /**
     * Reads publicKey, so it must run after onCreate has parsed the certificate.
     */
    AFCallbackMaker fileCallbackMaker() {
        return new AFCallbackMaker(null, publicKey);
    }

    /**
     * The dialog cannot be dismissed by back or an outside tap, and a null or empty error gives an
     * empty detail part.
     */
    final void showErrorDialog(final String error) {
        String message = TextUtils.isEmpty(error) ? ""
                : new StringBuilder().insert(0, AFConf.decodeString("")).append(error).append(DebugLog.unscramble("")).toString();
        AppAlertBuilder dialog = new AppAlertBuilder(this,
                 AFConf.decodeString(""),
                 new StringBuilder().insert(0, DebugLog.unscramble("")).append(message).toString());
        dialog.setPositiveButton( AFConf.decodeString(""), new AutoSignDialogClickListener(this));
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * @param message 서버에 전송할 전자서명
     */
    private void handleSignature(String message) {
        // Null means no signature. Otherwise the signature goes to LocalServer and what=0 is
        // posted after one second.
        if (message == null) {
            this.message = "전자서명실패";
            handler.sendMessageDelayed(handler.obtainMessage(-1), 1000L);
        } else {
            LocalServer.getInstance().start2(message);
            handler.sendMessageDelayed(handler.obtainMessage(0), 1000L);
        }
    }

    final void requestSignature() {
        String message;
        try {
            message = callbackMaker.make();
        } catch (VaccineException | RSKSWException e) {
            // The exception message is read as a decimal error code, so a non-numeric message
            // makes parseInt throw NumberFormatException.
            int errorCode = Integer.parseInt(e.getMessage());
            // -4052 maps to the password mismatch text; any other code is combined with -4057 by
            // AppUtils.concatInts.
            if (errorCode == -4052) {
                this.message = "인증서 비밀번호가 일치하지 않습니다.";
                handler.sendMessageDelayed(handler.obtainMessage(-1), 1000L);
            } else {
                this.message = AppUtils.concatInts(-4057, errorCode);
                handler.sendMessageDelayed(handler.obtainMessage(-1), 1000L);
            }
            return;
        }
        // An empty string is treated like null, so handleSignature receives only a non-empty
        // signature from here.
        if (message == null || message.equals("")) {
            this.message = "전자서명실패";
            handler.sendMessageDelayed(handler.obtainMessage(-1), 1000L);
        } else {
            handleSignature(message);
        }
    }

    private ProgressDialog createProgressDialog() {
        return new ProgressDialogFactory(this)
                .createProgressDialog(DebugLog.unscramble(""), AFConf.decodeString(""));
    }

    public void bindSmartUsim() throws RaonException, RSKSWException {
        RaonLogger.trace(AFConf.decodeString(""));

        String installedPath = DebugLog.unscramble("");
        smartUsim = SmartUsim.getInstance(this, usimListener,
                installedPath, AFConf.decodeString(""), 1);

        String host = "center.smartcert.kr";
        int port = 25189;
        // The host and port are fixed, and the service's replies come back through usimListener.
        smartUsim.bindService(host, port);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // SmartUSIM unbind
        unbindSmartUsim();
    }

    /**
     * Nulls the field after unbinding, so a later call does nothing; exceptions thrown while
     * unbinding are ignored.
     */
    final void unbindSmartUsim() {
        try {
            if (smartUsim != null) {
                smartUsim.unbindService();
                smartUsim = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Field initializers run at construction, so this listener already exists when onCreate calls
     * bindSmartUsim, even though it is declared further down.
     */
    public SmartUsimListener usimListener = new AutoSignSmartUsimListener(this);

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // When the user leaves the screen, for example with Home, a chrome-protocol site gets its
        // cancel callback through LocalServer, unless finish has already run.
        if (this.allowLeaveCancel)
            if (this.site != null && this.site.isChromeProtocol()) {
                String callback =  new StringBuilder().insert(0,this.site.getCancelCallbackMethod()).append(DebugLog.unscramble("")).toString();
                LocalServer.getInstance().start2(callback);
            }
    }

    @Override
    public void finish() {
        this.allowLeaveCancel = false;
        super.finish();
    }

    /**
     * The back key has no effect on this screen.
     */
    @Override
    public void onBackPressed() {
    }

}
