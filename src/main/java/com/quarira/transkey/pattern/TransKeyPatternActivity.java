package com.quarira.transkey.pattern;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.Toast;

import com.quarira.transkey.PatternFeedback;
import com.quarira.transkey.TransKeyActivity;
import com.quarira.transkey.TransKeyCipher;
import com.quarira.transkey.TransKeyConfig;
import com.quarira.transkey.Utils;
import com.quarira.transkey.p.RsaPayloadEncoder;
import com.quarira.transkey.pattern.zhanghai.BasePatternActivity;
import com.quarira.transkey.pattern.zhanghai.DisplayMode;
import com.quarira.transkey.pattern.zhanghai.PatternCell;
import com.quarira.transkey.pattern.zhanghai.PatternConfig;
import com.quarira.transkey.pattern.zhanghai.PatternListener;
import com.quarira.transkey.pbkdf.PBKDF;
import com.quarira.transkey.util.DebugLogger;
import com.quarira.transkey.util.Dlog;
import com.quarira.transkey.util.LicenseFlag;
import com.quarira.transkey.util.SecureRandomHelper;
import com.quarira.transkey.util.TransKeyLicenseGuard;

import java.security.GeneralSecurityException;
import java.util.List;

/**
 * Activity that records pattern input and returns it encrypted.
 */
public class TransKeyPatternActivity extends BasePatternActivity implements PatternListener {


    /* Utility objects */
    private final String className = this.getClass().getSimpleName();

    /*
     * Seed passed to pbkdf2 in the generateKey methods.
     */
    private byte[] seedKey = null;

    /**
     * Result status: failure.
     * <p/>
     * Set as the result code by {@link #abortWithFailure()}.
     */
    public static final int RESULT_FAILURE = RESULT_FIRST_USER;

    TransKeyConfig viewData;

    TransKeyCipher cipher;


    /**
     * Called when the activity is first started. It does the
     * following:
     * <p/>
     * <ul> <li>Retrieves the extras of the Intent.</li>
     * <li>Retrieves the cipher algorithm from the extras.</li>
     * <li>Creates an appropriate
     * <code>TransKeyCipher</code> object.</li>
     * <li>Sets the secure key from the extras or derives it with pbkdf2.</li>
     * <li>Sets the labels and colors shown for correct and incorrect
     * input.</li>
     * <li>Sets the background, animated if configured.</li>
     * <li>Checks the license.</li> </ul>
     *
     * @param savedInstanceState The bundle of saved values, passed on to
     *                           the superclass.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        patternView.setInStealthMode(usesStealthMode());
        patternView.setOnPatternListener(this);
        cancelButton.setContentDescription(SecureRandomHelper.decodeString(""));
        cancelButton.setOnClickListener(new PatternClickListener(this));
        // Retrieve the Intent and exit if it has no extras.
        Intent thisIntent = getIntent();
        Bundle data = thisIntent.getExtras();
        if (data == null) {
            return;
        }
        DebugLogger.debug(className, Dlog.decodeString(""));

        data.getInt("mTK_cryptType", 0);

        DebugLogger.debug(className, SecureRandomHelper.decodeString(""));
        String cipherAlgorithm = data.getString("mTK_cryptAlgorithm");
        if (cipherAlgorithm == null) {
            cipherAlgorithm = TransKeyActivity.DEFAULT_CIPHER_ALGORITHM;
        }

        DebugLogger.debug(className, Dlog.decodeString(""));


        cipher = new TransKeyCipher(cipherAlgorithm);
        this.seedKey = data.getByteArray("");

        byte[] saltByte = data.getByteArray("");

        int initialVector = data.getInt("mTK_Pbkdf_initalVector", 0);

        if (this.seedKey == null) {
            byte secureKey[] = data.getByteArray("mTK_secureKey");

            DebugLogger.debug(className, SecureRandomHelper.decodeString("") + secureKey);

            if (secureKey != null) {
                cipher.setSecureKey(secureKey);
            } else {
                cipher.generateSecureKey();
            }
        } else {
            byte[] generatedKey = null;
            try {

                if (saltByte != null && saltByte.length != 0) {
                    generatedKey = generateKey(this.seedKey, saltByte, initialVector);
                } else {
                    generatedKey = generateKey(this.seedKey);
                }
            } catch (Exception e) {
                DebugLogger.debug(className, SecureRandomHelper.decodeString("") + e.getMessage());
                generatedKey = null;
            }
            if (generatedKey != null) {
                cipher.setSecureKey(generatedKey);
            } else {
                byte secureKey[] = data.getByteArray("mTK_secureKey");
                cipher.setSecureKey(secureKey);
            }
        }
        // Grab our current view data from this Intent.
        viewData = new TransKeyConfig(data);

        viewData.uiMode = getUIMode(context);

        patternView.setTransKeyViewData(viewData);
        patternView.setTalkBack(viewData.useTalkBack);


        // Set this so the keypad View can access it.
        patternView.setTransKeyCipher(cipher);


        if (this.viewData.uiMode == Configuration.UI_MODE_NIGHT_YES) {
            if (viewData.patternUseDarkmode) {
                viewData.patternDefaultColor = Color.parseColor(Dlog.decodeString(""));
            }
        }


        patternView.setPatternColor(viewData.patternDefaultColor, viewData.patternWrongColor);
        patternView.setLineColor(viewData.patternLineColor);
        patternView.setInStealthMode(viewData.patternUseStealthMode);

        patternView.setDotSizeRatio(viewData.patternDotSizeRatio);
        patternView.setLineSizeRatio(viewData.patternLineSizeRatio);
        patternView.setHitFactor(viewData.patternHitFactor);

        maxRetries = viewData.patternMaxRetries;
        minLength = viewData.patternMinLength;
        defaultLabel = viewData.patternDefaultLabel;
        wrongLabel = viewData.patternWrongLabel;
        titleColor = viewData.patternTitleDefaultColor;
        titleWrongColor = viewData.patternTitleWrongColor;
        titleView.setText(defaultLabel);

        if (this.viewData.uiMode == Configuration.UI_MODE_NIGHT_YES) {
            if (viewData.patternUseDarkmode) {
                titleColor = Color.parseColor(SecureRandomHelper.decodeString(""));
            }
        }
        titleView.setTextColor(titleColor);

        if (viewData.patternUseLogoAnimation) {
            backgroundView.setBackgroundResource(backgroundResId);
            AnimationDrawable animation = (AnimationDrawable) backgroundView.getBackground();
            animation.start();
        } else {
            @SuppressWarnings("ResourceType") int resId = context.getResources().getIdentifier(Dlog.decodeString(""), SecureRandomHelper.decodeString(""), context.getPackageName());
            backgroundView.setBackgroundResource(resId);
        }

        TransKeyLicenseGuard transKeyLicenseGuard = new TransKeyLicenseGuard(context.getApplicationContext(), this.viewData.licenseFileName);

        int i = transKeyLicenseGuard.checkOption(LicenseFlag.PATTERN);
        if (i < 0) {
            Intent returnData = new Intent();
            returnData.putExtra("mTK_errorMessage", Dlog.decodeString("") + i);
            setResult(RESULT_CANCELED, returnData);
            Toast mToast = Toast.makeText(context, SecureRandomHelper.decodeString("") + i, Toast.LENGTH_LONG);
            mToast.show();
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onPatternDetected(List<PatternCell> pattern) {
        if (pattern.size() < minLength) {
            PatternFeedback.giveFeedback(patternView, Dlog.decodeString(""));
            DebugLogger.debug(className, SecureRandomHelper.decodeString(""));
            this.isPatternAcceptable(PatternConfig.emptyPattern);
            return;

        }
        PatternFeedback.giveFeedback(patternView, Dlog.decodeString(""));
        submitResult();
    }


    @Override
    public void onPatternCellAdded(List<PatternCell> pattern) {
        if (viewData.patternUseVibration) {
            Utils.vibrate(context, viewData.patternVibrationAmplitude, viewData.patternVibrationMillis);
        }
    }

    @Override
    public void onPatternStart() {
        cancelPendingClear();
        patternView.setDisplayMode(DisplayMode.CORRECT);

    }

    /**
     * Build the Intent containing the results to return.
     *
     * @return The ready-to-send Intent.
     */

    private Intent buildResultIntent() {
        Intent output = new Intent();

        TransKeyCipher cipher = patternView.getTransKeyCipher();
        TransKeyConfig viewData = patternView.getTransKeyViewData();

        // The operating key that's used with the HMAC function;
        //  this is the secure key returned by the TransKeyCipher.
        byte[] hmacKey = cipher.getSecureKey();

        output.putExtra("mTK_secureKey", cipher.getSecureKey());
        output.putExtra("mTK_dataLength", viewData.resetCounter);

        String transKeyCipherData = TransKeyCipher.asHexString(viewData.keyBuffer);

        output.putExtra("mTK_cipherData", transKeyCipherData);

        // 16 byte HMAC value calculated by the HMAC function
        byte[] hmacValue = com.quarira.transkey.sha.HmacSha1.hmac(transKeyCipherData.toLowerCase(), hmacKey, 16);

        String cipherDataEx = TransKeyCipher.asHexString(hmacValue) + transKeyCipherData;

        output.putExtra("mTK_cipherDataEx", cipherDataEx);

        String transKeySecureData = SecureRandomHelper.decodeString("") + TransKeyCipher.asHexString(cipher.getSecureKey()) + TransKeyCipher.asHexString(viewData.keyBuffer);
        output.putExtra("mTK_secureData", transKeySecureData);

        output.putExtra("mTK_secureDataWithTimestamp", cipher.getEncHexTimestamp() + transKeySecureData);

        if (viewData.rsaPublicKey != null && !viewData.rsaPublicKey.equals("")) {
            String rsaData = RsaPayloadEncoder.buildPayload(viewData.rsaPublicKey, cipherDataEx, hmacKey);
            output.putExtra("mTK_rsa_data_format" , rsaData);
        }

        // Pad the cipher data with encrypted blocks up to the maximum length
        if (viewData.resetCounter > 0 && viewData.resetCounter < viewData.maxLength) {
            int iterCount = viewData.maxLength - viewData.resetCounter;

            for (int i = 0; i < iterCount; ++i) {
                byte[] unencrypted = new byte[16];
                unencrypted[0] = '\0';
                unencrypted[1] = '\0';

                if (viewData.sameKeyEncrypt) {
                    SecureRandomHelper sr = SecureRandomHelper.getInstance();
                    byte[] iv = new byte[14];
                    sr.nextBytes(iv);
                    System.arraycopy(iv, 0, unencrypted, 2, 14);
                } else {
                    byte[] retIv = new byte[14];
                    System.arraycopy(retIv, 0, unencrypted, 2, 14);
                }

                String encrypted = Utils.byteArrayToHex(cipher.encryptData(unencrypted, 16));
                transKeyCipherData += encrypted;
            }
        }

        byte[] hmacValuePadding = com.quarira.transkey.sha.HmacSha1.hmac(transKeyCipherData.toLowerCase(), hmacKey, 16);

        transKeyCipherData = TransKeyCipher.asHexString(hmacValuePadding) + transKeyCipherData;

        output.putExtra("mTK_cipherDataExPadding", transKeyCipherData);

        return output;
    }

    /**
     * Gets the night mode bits of the UI mode of the given context.
     *
     * @return The night mode bits of the UI mode.
     */
    public static int getUIMode(Context context) {
        int uiMode = context.getResources().getConfiguration().uiMode;
        uiMode &= Configuration.UI_MODE_NIGHT_MASK;
        return uiMode;
    }


    /**
     * The user has canceled the input activity. If a result callback is
     * set, it is notified; otherwise this returns
     * <code>RESULT_CANCELED</code> and exits the activity.
     */
    protected void cancelInput() {

        if (this.viewData.patternCallbackListener != null) {
            this.viewData.patternCallbackListener.cancel(null);
            return;
        }

        setResult(RESULT_CANCELED);
        finish();
    }


    /**
     * Returns the results from the input. If a result callback is set,
     * it receives them; otherwise the activity exits with an "OK"
     * result code.
     */
    protected void submitResult() {

        Intent output = buildResultIntent();
        if (this.viewData.patternCallbackListener != null) {
            viewData.patternCallbackListener.done(buildResultIntent());
            return;
        }

        setResult(RESULT_OK, output);
        finish();
    }

    @Override
    public void onPatternCleared() {
        cancelPendingClear();
    }

    public byte[] generateKey(byte[] inputKey) throws GeneralSecurityException {
        return PBKDF.pbkdf2("HmacSHA1", inputKey, new byte[]{}, 1024, 16);
    }

    /**
     * The activity is aborting. This sets a "failure" result code and
     * exits the activity.
     */
    protected void abortWithFailure() {
        setResult(RESULT_FAILURE);
        finish();
    }


    /**
     * Returns whether to operate the pad in stealth mode.
     *
     * @return True if the pad should operate in stealth mode; false if
     * the pad should run normally.
     */
    protected boolean usesStealthMode() {
        return false;
    }


    /**
     * Customizable method to check the pattern. This is called by
     * {@link #onPatternDetected(List)}.
     *
     * @param pattern The List of {@link PatternCell}s to check.
     * @return True if the input is acceptable, false if not.
     */

    protected boolean isPatternAcceptable(List<PatternCell> pattern) {
        return true;
    }

    public byte[] generateKey(byte[] inputKey, byte[] saltByte, int initialVector) throws GeneralSecurityException {
        return PBKDF.pbkdf2("HmacSHA1", inputKey, saltByte, initialVector, 16);

    }
}
