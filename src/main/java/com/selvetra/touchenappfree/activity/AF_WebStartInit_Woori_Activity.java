/*
 * Starts a V3 mobile session behind a progress dialog, then opens AF_WebStart_Activity once the
 * AgentManager loading check passes. onCreate gets the site through getSiteWithNullCheck and stops
 * if it is null, because the base class already shows an alert. If startV3 returns 101 or 102, it
 * calls installV3, shows a toast and finishes. Otherwise it posts message 1 to the handler after
 * two seconds. The launched flag makes the start happen once, and sessionActive, cleared in
 * finish, stops onUserLeaveHint from sending the cancel callback afterwards.
 */
package com.selvetra.touchenappfree.activity;

import com.selvetra.touchenappfree.dialog.ProgressDialogFactory;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.Toast;

import dorlato.codeguard.agent.AgentManager;

import com.selvetra.touchenappfree.R;
import com.selvetra.touchenappfree.model.AFSite;
import com.selvetra.touchenappfree.localserver.LocalServer;
import com.selvetra.touchenappfree.ui.ExtraKeys;
import com.selvetra.touchenappfree.ui.ProgressDialogBuilder;
import com.selvetra.touchenappfree.util.UiHandler;
import com.selvetra.touchenappfree.util.V3MobileManager;

public class AF_WebStartInit_Woori_Activity extends BaseActivity {
    ProgressDialog progressDialog;

    AgentManager agentManager;

    String message = "";

    int retryCount;
    boolean firstRun = true;
    AFSite site;
    int errorCode;
    UiHandler handler = new WooriInitHandler(this);
    RelativeLayout splashLayout;
    boolean launched = false;


    public void launchWebStart() {
        // Request code 9999 is the same one onActivityResult checks, so when the check does not
        // pass this returns, and a later RESULT_OK for 9999 calls this method again.
        boolean isPassed = agentManager.checkLoading(this,9999,R.drawable.af_img_wooriintro,false);
        if (!isPassed)
            return;
        agentManager.close();
        // Both the handler path and onActivityResult can reach this point, and the flag keeps
        // AF_WebStart_Activity from being started twice.
        if (!launched) {
            Intent intent = new Intent(this, AF_WebStart_Activity.class);
            launched = true;
            startActivity(intent);
            finish();
        }
    }

    boolean pending = false;

    private V3MobileManager sessionLoader = null;
    private boolean sessionActive = true;

    @Override
    protected void onUserLeaveHint() { super.onUserLeaveHint();
        // The cancel callback is sent to the local server only while finish has not run, a site is
        // loaded and it uses the Chrome protocol.
        if (sessionActive && this.site != null && this.site.isChromeProtocol()) {
            String cancelResponse = new StringBuilder().insert(0, this.site.getCancelCallbackMethod()).append(ExtraKeys.decode("")).toString();
            LocalServer.getInstance().start2(cancelResponse);
        }
    }

    @Override
    protected void onDestroy() { super.onDestroy();
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) { super.onCreate(savedInstanceState);
        // Value 1 is Window.FEATURE_NO_TITLE, and it has to be requested before any content is
        // set.
        requestWindowFeature(1);

        this.site = getSiteWithNullCheck();
        if (site == null)
            return;
        if (site.isCanLandscape()) {
            // Value 2 is ActivityInfo.SCREEN_ORIENTATION_USER, which lets the device rotate only
            // for sites that allow landscape.
            setRequestedOrientation(2);
        }

        this.launched = false;

        ProgressDialogFactory xb = new ProgressDialogFactory(this);
        this.progressDialog = xb.createProgressDialog(AFSite.decode(""),
                ExtraKeys.decode(""));
        this.progressDialog.show();

        this.agentManager = null;
        this.agentManager = AgentManager.getInstance();
        this.sessionLoader = V3MobileManager.getInstance(getApplicationContext());
        this.errorCode = this.sessionLoader.startV3(AFSite.decode(""));

        // Any code other than 101 or 102 continues the normal flow, with message 1 arriving 2000
        // ms later.
        if (101 != this.errorCode && 102 != this.errorCode) {
            this.handler.sendMessageDelayed(this.handler.obtainMessage(1), 2000L);
        } else {

            this.sessionLoader.installV3(ExtraKeys.decode(""));
            Toast.makeText(getApplicationContext(), AFSite.decode(""), Toast.LENGTH_LONG).show();
            finish();
        }
    }


    @Override
    public void finish() {
        // The flag is cleared before super.finish, so a leave hint that comes while the activity
        // is closing no longer reports a cancel.
        this.sessionActive = false;
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 9999) {
            if (resultCode == RESULT_OK) {
                launchWebStart();
            }
        }
    }


    @Override
    public void onBackPressed() {}
}
