/*
 * Imports a certificate from a relay through RSKSWICRProtocol in two network steps, each run on
 * its own background thread. onCreate builds the screen, splits the site's relay address into host
 * and port, creates the protocol, sends message 3 and starts checkImportType, which calls import1
 * and turns its status into handler message 1, 5 or -1. completeImport then calls import2 and, for
 * two result types, stores the returned key and certificate bytes through CertificateManager
 * before sending message 0. Both threads write fields that ImportCertHandler shares, and every -1
 * message is preceded by an assignment to resultMessage.
 */
package com.selvetra.touchenappfree.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvetra.touchenappfree.R;
import com.selvetra.touchenappfree.dialog.AppAlertBuilder;
import com.selvetra.touchenappfree.model.AFSite;
import com.selvetra.touchenappfree.localserver.LocalServer;
import com.selvetra.touchenappfree.ui.PublicBottomBar;
import com.selvetra.touchenappfree.ui.PublicTopBar;
import com.selvetra.touchenappfree.util.AFSiteIDManager;
import com.selvetra.touchenappfree.util.CertificateManager;
import com.selvetra.touchenappfree.util.MessageHandler;
import com.dalleria.ksw.RSKSWException;
import com.dalleria.ksw.RSKSWICRProtocol;

import java.io.IOException;
import java.util.Hashtable;

/**
 * Keeps the protocol session, the relay's answers and the imported byte arrays in fields so the
 * worker threads, the click listener and the handler share them across both import steps.
 */
public class AF_ICRSImportCert_Activity extends BaseActivity {
    /**
     * Tags compared with the import2 result type: K saves four byte arrays, A saves only key and
     * certificate, and D ends in an error message.
     */
    static final String ICRSImportType_K = "";
    static final String ICRSImportType_A = "";
    static final String ICRSImportType_D = "";
    static final String ICRSImportType_I = "";

    /**
     * Written just before each -1 message is sent, from the UI thread in onCreate or from a worker
     * thread.
     */
    String resultMessage = "";
    MessageHandler handler = new ImportCertHandler(this);
    TextView importNumText = null;
    TextView helpText = null;

    boolean paused = false;
    AFSite site;
    String status = "";
    String detail = "";
    String resultType = "";
    String resultDetail = "";
    String extra = "";

    /**
     * Filled by completeImport from the import2 table; extraBytes and signBytes are only assigned
     * for the K type.
     */
    byte[] keyBytes;
    byte[] certBytes;
    byte[] extraBytes;
    byte[] signBytes;
    ProgressDialog progressDialog;

    RSKSWICRProtocol protocol;

    /**
     * Cleared by onBackPressed and finish so onUserLeaveHint stops sending the cancel callback
     * once the screen leaves by its own route.
     */
    private boolean allowCancelCallback = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Without a site the layout is still set so the screen can draw, but no protocol is built,
        // so checkImportType and completeImport must not run.
        site = getSiteWithNullCheck();
        if (site == null) {
            setContentView(R.layout.af_icrsimportcert_activity);
            return;
        }

        if (site.isCanLandscape()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }
        setContentView(R.layout.af_icrsimportcert_activity);

        PublicTopBar topBar = new PublicTopBar(this);
        topBar.setupTopBar();
        topBar.setTitleStep(AFSiteIDManager.decode(""), "");

        PublicBottomBar bottomBar = new PublicBottomBar(this);
        bottomBar.setLargeButton(AFSiteIDManager.decode(""));
        bottomBar.getLargeButton().setOnClickListener(new ImportCertClickListener(this));

        importNumText = (TextView) findViewById(R.id.af_icrsimport_txt_importnum);
        helpText = (TextView) findViewById(R.id.af_icrsimport_txt_help);

        helpText.setText(site.getHelpImport());

        // The landscape adjustments run only when the site allows rotation and the display is
        // currently wider than tall.
        if (site.isCanLandscape()) {
            int screenOrientation = getScreenOrientation();
            if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                LinearLayout linearLayout = (LinearLayout) findViewById(R.id.af_icrsimport);
                if (linearLayout != null) {
                    linearLayout.requestLayout();
                    linearLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER);
                    linearLayout.setBackgroundColor(Color.WHITE);
                }
                ImageView imageView = (ImageView) findViewById(R.id.af_icrsimport_img);
                if (imageView != null) {
                    Display display = getWindowManager().getDefaultDisplay();
                    DisplayMetrics metrics = new DisplayMetrics();
                    display.getMetrics(metrics);
                    final int height = metrics.heightPixels;
                    final int width = metrics.widthPixels;
                    imageView.requestLayout();
                    // For example, a 1920x1080 landscape display gives the image a height of 1080
                    // / 8 = 135 and a width of 1920 / 2 = 960 pixels.
                    imageView.getLayoutParams().height = height / 8;
                    imageView.getLayoutParams().width = width / 2;
                    imageView.setScaleType(ImageView.ScaleType.CENTER);
                }
            }
        }

        String host = site.getRelayIP();

        // With no relay address the screen goes straight to the error message and returns before a
        // protocol exists.
        if (host == null) {
            resultMessage = "";
            handler.sendMessage(handler.obtainMessage(-1));
            return;
        }

        // Default port, kept unless the address carries its own; for instance, when parseInt
        // throws, port stays 10500.
        int port = 10500;
        boolean containPort = host.contains(AFSiteIDManager.decode(""));
        if (containPort) {
            try {
                String p = host.split(AFSiteIDManager.decode(""))[1];
                // Parsing happens before host is reassigned, so if the port text is not a number
                // the host keeps its full original string.
                port = Integer.parseInt(p);
                host = host.split(AFSiteIDManager.decode(""))[0];
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            // Construction failure reports the exception message through the -1 message and stops,
            // leaving protocol null.
            protocol = new RSKSWICRProtocol(this, host, port, AFSiteIDManager.decode("").getBytes());
        } catch (RSKSWException e) {
            e.printStackTrace();
            resultMessage = e.getMessage();
            handler.sendMessage(handler.obtainMessage(-1));
            return;
        }

        // Message 3 is queued before the worker starts; checkImportType relies on protocol being
        // set just above.
        handler.sendMessage(handler.obtainMessage(3));

        checkImportType();
    }

    void returnToCertList() {
        Intent intent = new Intent(this, AF_CertList_Activity.class);
        // CLEAR_TOP brings back an existing certificate list instance and removes the activities
        // above it; finish then ends this screen as well.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Cleared before the list activity is started so the departure through returnToCertList
        // does not trigger the cancel callback in onUserLeaveHint.
        allowCancelCallback = false;
        returnToCertList();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        if (!allowCancelCallback) return;
        if (site != null && site.isChromeProtocol()) {
            String url = site.getCancelCallbackMethod();
            url += AFSiteIDManager.decode("");
            LocalServer.getInstance().start2(url);
        }
    }

    final void showExitDialog() {
        AppAlertBuilder
                .showSimpleDialog(
                        this,
                        AFSiteIDManager.decode(""),
                        AFSiteIDManager.decode(""),
                        AFSiteIDManager.decode(""),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                returnToCertList();
                            }
                        });
    }

    /**
     * Returns portrait when the display is taller than wide, landscape otherwise.
     */
    public int getScreenOrientation() {
        Display getOrient = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        getOrient.getSize(size);
        // A square display falls into the else branch and is reported as landscape; a 1080x1920
        // size gives portrait.
        int orientation = Configuration.ORIENTATION_UNDEFINED;
        if (size.x < size.y) {
            orientation = Configuration.ORIENTATION_PORTRAIT;
        } else {
            orientation = Configuration.ORIENTATION_LANDSCAPE;
        }

        return orientation;
    }

    final void showErrorDialog(String errString) {
        String message = "";
        // The error text is wrapped into the message only when it is non-empty; otherwise only the
        // fixed text is shown.
        if (!TextUtils.isEmpty(errString))
            message = AFSiteIDManager.decode("") + errString + AFSiteIDManager.decode("");
        AppAlertBuilder builder = new AppAlertBuilder(this, AFSiteIDManager.decode(""), AFSiteIDManager.decode("") + message);
        builder.setPositiveButton(AFSiteIDManager.decode(""), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                returnToCertList();
            }
        });
        // Not cancelable, so the positive button is the only way out and it always returns to the
        // certificate list.
        builder.setCancelable(false);
        builder.show();
    }

    @Override
    public void finish() {
        // Covers every path that ends the screen, including the dialog buttons, so no cancel
        // callback is sent afterwards.
        allowCancelCallback = false;
        super.finish();
    }

    /**
     * Runs the second step on a new thread; import2 blocks on the network, and the outcome reaches
     * the UI only through handler messages.
     */
    public void completeImport() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                Hashtable<String, Object> result = protocol.import2();

                resultType = (String) result.get(AFSiteIDManager.decode(""));
                resultDetail = (String) result.get(AFSiteIDManager.decode(""));

                // The result type is matched by its hash first, then by value
                int importType;
                // When a hash matches but the value does not, importType stays -1 and the default
                // branch runs.
                switch (resultType.hashCode()) {
                    case 74587629:
                        importType = resultType.equals(AFSiteIDManager.decode("")) ? 3 : -1;
                        break;
                    case 76432785:
                        importType = resultType.equals(ICRSImportType_D) ? 2 : -1;
                        break;
                    case 78697827:
                        importType = resultType.equals(ICRSImportType_A) ? 0 : -1;
                        break;
                    case 78697829:
                        importType = resultType.equals(ICRSImportType_K) ? 1 : -1;
                        break;
                    default:
                        importType = -1;
                        break;
                }

                // Maps 1 and 0 to a save, 2 and 3 to fixed error messages, and anything else to
                // the relay's detail text.
                switch (importType) {
                    case 1: {
                        keyBytes = (byte[]) result.get(AFSiteIDManager.decode(""));
                        certBytes = (byte[]) result.get(AFSiteIDManager.decode(""));
                        extraBytes = (byte[]) result.get(AFSiteIDManager.decode(""));
                        signBytes = (byte[]) result.get(AFSiteIDManager.decode(""));
                        try {
                            // K type: key, certificate, extra and sign bytes are all stored; an
                            // IOException while saving turns into the -1 error message.
                            CertificateManager.saveCertificate(keyBytes, certBytes, extraBytes, signBytes);
                            handler.sendEmptyMessage(0);
                        } catch (IOException e) {
                            resultMessage = "";
                            handler.sendEmptyMessage(-1);
                        }
                        break;
                    }

                    case 0: {
                        keyBytes = (byte[]) result.get(AFSiteIDManager.decode(""));
                        certBytes = (byte[]) result.get(AFSiteIDManager.decode(""));
                        try {
                            // A type: only key and certificate are stored, with null for the extra
                            // and sign data.
                            CertificateManager.saveCertificate(keyBytes, certBytes, null, null);
                            handler.sendEmptyMessage(0);
                        } catch (IOException e) {
                            resultMessage = "";
                            handler.sendEmptyMessage(-1);
                        }
                        break;
                    }

                    case 2: {
                        resultMessage = "";
                        handler.sendEmptyMessage(-1);
                        break;
                    }

                    case 3: {
                        resultMessage = "";
                        handler.sendEmptyMessage(-1);
                        break;
                    }

                    default: {
                        // An unknown type with no detail text sends no message at all, so the
                        // screen stays as it is.
                        if (!TextUtils.isEmpty(resultDetail)) {
                            resultMessage = resultDetail;
                            handler.sendEmptyMessage(-1);
                        }
                        break;
                    }
                }
            }
        }).start();
    }

    @Override
    protected void onPause (){
        super.onPause();
        // Recorded here and never cleared in this class.
        paused = true;
    }

    /**
     * First step: asks the relay through import1 on a new thread, keeps status, detail and extra
     * in fields, then picks a handler message.
     */
    public void checkImportType() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Hashtable<String, Object> result = protocol.import1();
                status = (String) result.get(AFSiteIDManager.decode(""));
                detail = (String) result.get(AFSiteIDManager.decode(""));
                extra = (String) result.get(AFSiteIDManager.decode(""));
                // A status equal to this literal sends message 1 and skips the hash matching
                // below.
                if (status.equals("")) {
                    handler.sendEmptyMessage(1);
                } else {
                    // The status is matched by its hash first, then by value
                    int statusType;
                    int hashCode = status.hashCode();
                    // Status type 0 leads to message 5 and type 1 to a fixed error; both need the
                    // hash and the decoded value to match.
                    if (hashCode == 76432788 && status.equals(AFSiteIDManager.decode(""))) {
                        statusType = 0;
                    } else if (hashCode == 74587629 && status.equals(AFSiteIDManager.decode(""))) {
                        statusType = 1;
                    } else {
                        statusType = -1;
                    }
                    switch (statusType) {
                        case 0: {
                            handler.sendEmptyMessage(5);
                            break;
                        }

                        case 1: {
                            resultMessage = "";
                            handler.sendEmptyMessage(-1);
                            break;
                        }

                        default: {
                            // An unmatched status is reported only when detail text exists;
                            // otherwise no message is sent.
                            if (!TextUtils.isEmpty(detail)) {
                                resultMessage = detail;
                                handler.sendEmptyMessage(-1);
                            }
                            break;
                        }
                    }
                }
            }
        }).start();

    }
}
