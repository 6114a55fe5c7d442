/*
 * Opened from a URI, this screen sets up SmartMedic, reads query parameters into mode, target,
 * flagA and flagB, and either hands control to VaccineHandler with message requestOne or closes at
 * once. launchScanner builds the intent for BackgroundScanActivity or ScanActivity from a scan
 * result code and starts it for REQUEST_CODE. checkStatus reads and resets the
 * VaccineAuthenticator result and, depending on mode, launches the scanner or cancels the two
 * notifications and closes. Whatever the scanner returns, this activity finishes.
 */
package com.selvetra.touchenappfree.activity;

import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.WellaVik.mVaccine.b2b2c.activity.BackgroundScanActivity;
import com.WellaVik.mVaccine.b2b2c.activity.ScanActivity;
import com.selvetra.touchenappfree.BusProvider;
import com.selvetra.touchenappfree.BaseApplication;
import com.selvetra.touchenappfree.SessionEvent;
import com.selvetra.touchenappfree.util.AFSiteIDManager;
import com.selvetra.touchenappfree.util.AF_Sign;
import com.selvetra.touchenappfree.util.AppUtils;
import com.selvetra.touchenappfree.util.DebugLog;
import com.selvetra.touchenappfree.util.UiHandler;
import com.selvetra.touchenappfree.util.VaccineAuthenticator;
import com.solrelia.smartmedic.SmartMedic;
import com.solrelia.smartmedic.core.Constants;

public class AF_VaccineActivity extends BaseActivity {
    /**
     * Used both to start the scanner and to recognise its answer in onActivityResult.
     */
    public static final int REQUEST_CODE = 777;
    /**
     * Both notification ids are cancelled together in cancelNotifications.
     */
    private static final int NOTIFY_ID_SMALL = 12345;
    private static final int NOTIFY_ID_LARGE = 123456;

    /**
     * Return codes of checkStatus; 0 means the result was accepted and acted on.
     */
    final int resultNone = -1;
    final int resultInvalid = -2;
    final int resultError = -3;
    private final int requestOne = 1;
    String mode;
    /**
     * Boxed values that stay null unless the URI carries data; boolean parameters that are absent
     * read as false.
     */
    Boolean flagA, flagB;
    String target;
    UiHandler handler = new VaccineHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLog.errorEntry();
        BusProvider.getBus().post(new SessionEvent());
        Constants.site_id = "";
        Constants.license_key = "";
        // Any exception from init shows a toast and closes the screen before the URI is looked at.
        try {
            SmartMedic.init(this);
        } catch (Exception e) {
            android.widget.Toast.makeText(this, AFSiteIDManager.decode(""), android.widget.Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        final Intent intent = getIntent();
        final Uri data = intent.getData();
        if (data != null) {
            // retrieve query params
            mode = data.getQueryParameter(AF_Sign.decode(""));
            target = data.getQueryParameter(AFSiteIDManager.decode(""));
            flagA = data.getBooleanQueryParameter(AF_Sign.decode(""), false);
            flagB = data.getBooleanQueryParameter(AFSiteIDManager.decode(""), false);

            // A missing mode defaults to "off", which later makes checkStatus cancel the
            // notifications instead of scanning.
            if (mode == null) {
                mode = "off";
            }
            if (target == null) {
                target = "";
            }
            // This is the only path that keeps the screen open: the return skips the finish call
            // below and leaves the rest to the handler.
            if (!AppUtils.isNullOrEmpty(target) && !AppUtils.isNullOrEmpty(mode)) {
                try {
                    handler.sendEmptyMessage(requestOne);
                    return;
                } catch (NullPointerException npe) {
                    android.widget.Toast.makeText(this, AF_Sign.decode(""), android.widget.Toast.LENGTH_SHORT).show();
                }
            }
        }
        // Reached when there is no URI data, a parameter check fails, or sending the message
        // threw.
        finish();
    }

    public void launchScanner(int requestCode) {
        // Paired with onVaccineStop in cancelNotifications.
        BaseApplication.getInstance().onVaccineStart();

        Intent intent = new Intent(this, BackgroundScanActivity.class);
        intent.putExtra(AFSiteIDManager.decode(""), flagA);
        intent.putExtra(AF_Sign.decode(""), flagB);
        intent.putExtra(AFSiteIDManager.decode(""), true);
        intent.putExtra(AF_Sign.decode(""), true);
        intent.putExtra(AFSiteIDManager.decode(""), true);
        intent.putExtra(AF_Sign.decode(""), true);
        intent.putExtra(AFSiteIDManager.decode(""), true);

        // Codes 1 to 3 add extras to the BackgroundScanActivity intent; 4 switches to
        // ScanActivity; any other code keeps the base intent.
        switch (requestCode) {
            case 1:
            case 2:
            case 3:
                intent.putExtra(AF_Sign.decode(""), true);
                intent.putExtra(AFSiteIDManager.decode(""), false);
                intent.putExtra(AF_Sign.decode(""), false);
                intent.putExtra(AFSiteIDManager.decode(""), true);
                intent.putExtra(AF_Sign.decode(""), false);
                intent.putExtra(AFSiteIDManager.decode(""), false);
                intent.putExtra(AF_Sign.decode(""), false);
                break;
            case 4:
                // Replacing the intent drops every extra put above, so the ScanActivity intent
                // starts empty.
                intent = new Intent(AF_VaccineActivity.this, ScanActivity.class);
                intent.putExtra(AFSiteIDManager.decode(""), true);
                intent.putExtra(AF_Sign.decode(""), true);
                intent.putExtra(AFSiteIDManager.decode(""), true);
                intent.putExtra(AF_Sign.decode(""), true);
                intent.putExtra(AFSiteIDManager.decode(""), true);
                intent.putExtra(AF_Sign.decode(""), true);
                intent.putExtra(AFSiteIDManager.decode(""), true);
                break;
        }

        // Applied after the switch, so for codes 1 and 3 these puts replace any earlier value
        // under the same key.
        if (requestCode == 1) {
            intent.putExtra(AF_Sign.decode(""), false);
        } else if (requestCode == 3) {
            intent.putExtra(AFSiteIDManager.decode(""), true);
        }

        // Added last so both flags reach whichever intent was chosen, including the replaced
        // ScanActivity one.
        intent.putExtra(AF_Sign.decode(""), flagB);
        intent.putExtra(AFSiteIDManager.decode(""), flagA);
        startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * 검사 결과 유뮤
     */
    public int checkStatus() {
        String scanStatus;
        // Both values are read before reset is called, so this order must stay.
        int scanResult = VaccineAuthenticator.getInstance(this).getResultCode();
        scanStatus = VaccineAuthenticator.getInstance(this).getResultMessage();
        VaccineAuthenticator.reset();

        // Returns resultError when the message is missing or different, resultNone when the code
        // is -1, and resultInvalid for codes outside 1 to 4.
        if (scanStatus != null && scanStatus.equals(AFSiteIDManager.decode(""))) {
            if (scanResult != resultNone) {
                if ((scanResult != 1) &&
                        (scanResult != 2) &&
                        (scanResult != 3) &&
                        (scanResult != 4)) {
                    return resultInvalid;
                }

                // For example, code 3 with the matching mode starts BackgroundScanActivity with
                // the extra added for code 3.
                if (AF_Sign.decode("").equals(mode)) {
                    launchScanner(scanResult);
                } else if ("off".equals(mode)) {
                    cancelNotifications();
                }
                // A mode matching neither value still returns 0 without launching or cancelling
                // anything.
                return 0;
            } else {
                return resultNone;
            }
        }
        return resultError;
    }

    public void cancelNotifications() {
        // Stops the vaccine session, removes both notifications and closes the screen.
        BaseApplication.getInstance().onVaccineStop();

        NotificationManager noti = (NotificationManager) getSystemService(AF_Sign.decode(""));
        assert noti != null;
        noti.cancel(NOTIFY_ID_SMALL);
        noti.cancel(NOTIFY_ID_LARGE);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE:
                switch (resultCode) {
                    case 1200:
                    case 1210:
                        finish();
                        break;
                }
                break;
        }
        // Runs for every request and result code, so any answer ends this activity, including the
        // 1200 and 1210 results already finished above.
        finish();
    }

}
