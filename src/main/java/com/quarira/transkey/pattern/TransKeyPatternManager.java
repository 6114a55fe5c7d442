/*
 * Builds a pattern view from Intent extras, attaches it to a parent layout after a license check,
 * and turns each finished gesture into a result Intent for the action listener. The constructor
 * reads the extras to set up the cipher key and styling, then registers itself as the view's
 * pattern listener. The key is either supplied, derived with PBKDF2 or generated. The view
 * encrypts each touched cell into the config's key buffer. On detection the manager packages that
 * buffer with HMACs and an optional RSA payload, calls done or cancel, and posts a delayed clear
 * that ClearPatternRunnable guards with the shared in-progress flag.
 */
package com.quarira.transkey.pattern;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quarira.transkey.ITransKeyActionListener;
import com.quarira.transkey.RecycleUtils;
import com.quarira.transkey.TransKeyActivity;
import com.quarira.transkey.TransKeyCipher;
import com.quarira.transkey.TransKeyConfig;
import com.quarira.transkey.Utils;
import com.quarira.transkey.p.RsaPayloadEncoder;
import com.quarira.transkey.pattern.zhanghai.DisplayMode;
import com.quarira.transkey.pattern.zhanghai.PatternCell;
import com.quarira.transkey.pattern.zhanghai.PatternListener;
import com.quarira.transkey.pbkdf.PBKDF;
import com.quarira.transkey.sha.HmacSha1;
import com.quarira.transkey.util.Dlog;
import com.quarira.transkey.util.DebugLogger;
import com.quarira.transkey.util.LicenseFlag;
import com.quarira.transkey.util.SecureRandomHelper;
import com.quarira.transkey.util.TransKeyLicenseGuard;

import java.security.GeneralSecurityException;
import java.util.List;

public class TransKeyPatternManager
    implements PatternListener
{

    /**
     * One shared instance is reused for every postDelayed call, and it reads patternInProgress so
     * it can skip clearing a gesture that is already underway.
     */
    private final Runnable clearPatternRunnable = new ClearPatternRunnable(this);
    TransKeyPatternView patternView;
    protected TransKeyConfig transKeyViewData;
    /**
     * This is static and is overwritten from each manager's config in applyExtras, so the last
     * configured manager sets the delay for all of them.
     */
    public static int CLEAR_PATTERN_DELAY_MILLI = 700;
    private Context context;
    private final String tag = getClass().getSimpleName();
    private ViewGroup parentView;
    private ITransKeyActionListener actionListener;
    private boolean isAttached;
    /**
     * Set true by onPatternStart and false by onPatternDetected; it is package-private so
     * ClearPatternRunnable can read it.
     */
    boolean patternInProgress;

    /**
     * Reads cipher and style settings from the Intent extras; when the Intent has no extras
     * nothing is configured and transKeyViewData is left unset.
     */
    private void applyExtras(Intent intent)
    {
        Bundle bundle = intent.getExtras();
        if (bundle != null)
        {
            DebugLogger.debug(tag, Dlog.decode(""));
            bundle.getInt("mTK_cryptType", 0);
            DebugLogger.debug(tag, RecycleUtils.decode(""));
            String cipherAlgorithm = bundle.getString("mTK_cryptAlgorithm");
            // With no algorithm extra, the activity's default cipher algorithm is used.
            if (cipherAlgorithm == null)
                cipherAlgorithm = TransKeyActivity.DEFAULT_CIPHER_ALGORITHM;
            DebugLogger.debug(tag, Dlog.decode(""));
            TransKeyCipher transkeycipher = new TransKeyCipher(cipherAlgorithm);
            byte seedKey[] = bundle.getByteArray("");
            byte saltBytes[] = bundle.getByteArray("");
            // The iteration count only matters when non-empty salt bytes are also present.
            int iterations = bundle.getInt("mTK_Pbkdf_initalVector", 0);
            // Without a seed, the key comes from the secureKey extra, or a fresh key is generated
            // when that extra is missing too.
            if (seedKey == null)
            {
                byte secureKey[] = bundle.getByteArray("mTK_secureKey");
                DebugLogger.debug(tag, (new StringBuilder()).append(RecycleUtils.decode("")).append(secureKey).toString());
                if (secureKey != null)
                    transkeycipher.setSecureKey(secureKey);
                else
                    transkeycipher.generateSecureKey();
            } else
            {
                byte generatedKey[] = null;
                try
                {
                    // A non-empty salt selects the salted derivation with the given iterations;
                    // otherwise the one-argument overload uses an empty salt and 1024 iterations.
                    if (saltBytes != null && saltBytes.length != 0)
                        generatedKey = generateKey(seedKey, saltBytes, iterations);
                    else
                        generatedKey = generateKey(seedKey);
                }
                catch (Exception exception)
                {
                    // A failed derivation is only logged and leaves generatedKey null, so the
                    // fallback below takes over.
                    DebugLogger.debug(tag, (new StringBuilder()).append(RecycleUtils.decode("")).append(exception.getMessage()).toString());
                }
                // When derivation failed, the raw secureKey extra is used as the key instead.
                if (generatedKey != null)
                    transkeycipher.setSecureKey(generatedKey);
                else
                    transkeycipher.setSecureKey(bundle.getByteArray("mTK_secureKey"));
            }
            // The config is built from the whole bundle, then uiMode is replaced with the device's
            // current night-mode bits.
            transKeyViewData = new TransKeyConfig(bundle);
            transKeyViewData.uiMode = getUIMode(context);
            DebugLogger.debug(tag, (new StringBuilder()).append(Dlog.decode("")).append(transKeyViewData.useTalkBack).toString());
            patternView.setTalkBack(transKeyViewData.useTalkBack);
            patternView.setTransKeyViewData(transKeyViewData);
            // In the masked uiMode, 32 means night mode, so the dark background applies only at
            // night and only when the config enables it.
            if (transKeyViewData.uiMode == 32 && transKeyViewData.patternUseDarkmode)
                patternView.setBackgroundColor(Color.parseColor(RecycleUtils.decode("")));
            patternView.setTransKeyCipher(transkeycipher);
            if (transKeyViewData.uiMode == 32 && transKeyViewData.patternUseDarkmode)
                transKeyViewData.patternDefaultColor = Color.parseColor(Dlog.decode(""));
            patternView.setPatternColor(transKeyViewData.patternDefaultColor, transKeyViewData.patternWrongColor);
            patternView.setLineColor(transKeyViewData.patternLineColor);
            patternView.setInStealthMode(transKeyViewData.patternUseStealthMode);
            patternView.setDotSizeRatio(transKeyViewData.patternDotSizeRatio);
            patternView.setLineSizeRatio(transKeyViewData.patternLineSizeRatio);
            patternView.setHitFactor(transKeyViewData.patternHitFactor);
            // Copies the configured delay into the static field that onPatternDetected uses for
            // scheduling.
            CLEAR_PATTERN_DELAY_MILLI = transKeyViewData.patternClearDelayMillis;
        }
    }

    /**
     * Clears any drawn pattern and detaches the view; when the view is not attached this does
     * nothing, so repeated calls have no effect.
     */
    public void removePatternCtrlView()
    {
        if (isAttached)
        {
            patternView.clearPattern();
            parentView.removeView(patternView);
            isAttached = false;
        }
    }

    /**
     * If the pattern option is not licensed, it shows the negative result in a long Toast and
     * returns it; otherwise it attaches the view at most once and returns 0.
     */
    public int addPatternCtrlView(RelativeLayout.LayoutParams layoutparams)
    {
        // This needs transKeyViewData, so the constructor's Intent must have carried extras.
        int i = (new TransKeyLicenseGuard(context.getApplicationContext(), transKeyViewData.licenseFileName)).checkOption(LicenseFlag.PATTERN);
        if (i < 0)
        {
            Toast.makeText(context, (new StringBuilder()).append(RecycleUtils.decode("")).append(i).toString(), 1).show();
            return i;
        }
        if (!isAttached)
        {
            patternView.setLayoutParams(layoutparams);
            parentView.addView(patternView);
            isAttached = true;
        }
        return 0;
    }

    public void setPadding(int i, int j, int k, int l)
    {
        patternView.setPadding(i, j, k, l);
    }

    public TransKeyPatternManager(Context context1, Intent intent, ViewGroup viewgroup)
    {
        // The view must exist before applyExtras runs, because that method configures it; the
        // listener is registered only after the configuration is done.
        isAttached = false;
        patternInProgress = false;
        context = context1;
        patternView = new TransKeyPatternView(context1);
        parentView = viewgroup;
        applyExtras(intent);
        patternView.setTransKeyViewData(transKeyViewData);
        patternView.setOnPatternListener(this);
    }

    public void setiTransKeyActionListener(ITransKeyActionListener itranskeyactionlistener)
    {
        actionListener = itranskeyactionlistener;
    }

    /**
     * Derives a key with PBKDF2 using HMAC-SHA1 and a requested length of 16, from the caller's
     * salt and iteration count.
     */
    public byte[] generateKey(byte password[], byte salt[], int iterations)
        throws GeneralSecurityException
    {
        return PBKDF.pbkdf2("HmacSHA1", password, salt, iterations, 16);
    }

    public byte[] generateKey(byte password[])
        throws GeneralSecurityException
    {
        // With an empty salt and a fixed 1024 iterations, the same password always yields the same
        // key.
        byte salt[] = new byte[0];
        return PBKDF.pbkdf2("HmacSHA1", password, salt, 1024, 16);
    }

    /**
     * A pattern shorter than patternMinLength is marked wrong and reported through cancel; a long
     * enough one is reported through done. Both paths get the same result Intent and schedule a
     * clear, so with a minimum of 4 a three-cell pattern is cancelled.
     */
    @Override
    public void onPatternDetected(List<PatternCell> list)
    {
        DebugLogger.debug(tag, RecycleUtils.decode(""));
        // The flag is reset here so the delayed clear will run unless a new gesture starts first.
        patternInProgress = false;
        if (list.size() < transKeyViewData.patternMinLength)
        {
            DebugLogger.debug(tag, Dlog.decode(""));
            patternView.setDisplayMode(DisplayMode.WRONG);
            if (actionListener != null)
                actionListener.cancel(buildResultIntent());
        } else
        if (actionListener != null)
            actionListener.done(buildResultIntent());
        patternView.postDelayed(clearPatternRunnable, CLEAR_PATTERN_DELAY_MILLI);
    }

    private Intent buildResultIntent()
    {
        Intent intent = new Intent();
        TransKeyCipher transkeycipher = patternView.getTransKeyCipher();
        TransKeyConfig transkeyviewdata = patternView.getTransKeyViewData();
        intent.putExtra("mTK_secureKey", transkeycipher.getSecureKey());
        // resetCounter counts real cells only, because recordCell does not count dummy blocks.
        intent.putExtra("mTK_dataLength", transkeyviewdata.resetCounter);
        String cipherHex = TransKeyCipher.asHexString(transkeyviewdata.keyBuffer);
        intent.putExtra("mTK_cipherData", cipherHex);
        byte secureKey[] = transkeycipher.getSecureKey();
        // The HMAC is computed over lowercase hex, and its hex is put in front of the cipher hex
        // to form cipherDataEx.
        byte hmac[] = HmacSha1.compute(cipherHex.toLowerCase(), secureKey, 16);
        String hmacHex = TransKeyCipher.asHexString(hmac);
        String cipherDataEx = (new StringBuilder()).append(hmacHex).append(cipherHex).toString();
        intent.putExtra("mTK_cipherDataEx", cipherDataEx);
        String secureData = (new StringBuilder()).append(RecycleUtils.decode("")).append(TransKeyCipher.asHexString(transkeycipher.getSecureKey())).append(TransKeyCipher.asHexString(transkeyviewdata.keyBuffer)).toString();
        intent.putExtra("mTK_secureData", secureData);
        // The same secure data string again, with the cipher's encrypted timestamp hex in front.
        intent.putExtra("mTK_secureDataWithTimestamp", (new StringBuilder()).append(transkeycipher.getEncHexTimestamp()).append(secureData).toString());
        // The RSA payload is added only when a non-empty public key is configured.
        if (transkeyviewdata.rsaPublicKey != null && !transkeyviewdata.rsaPublicKey.equals(""))
            intent.putExtra("mTK_rsa_data_format", RsaPayloadEncoder.buildPayload(transkeyviewdata.rsaPublicKey, cipherDataEx, secureKey));
        // Pad the cipher data with encrypted filler blocks up to the maximum length
        if (transkeyviewdata.resetCounter > 0 && transkeyviewdata.resetCounter < transkeyviewdata.maxLength)
        {
            // For example, with maxLength 8 and resetCounter 5, three blocks are appended, each
            // with a two-zero-byte header and then random or zero filler. No padding is added when
            // resetCounter is 0 or has reached maxLength.
            int padCount = transkeyviewdata.maxLength - transkeyviewdata.resetCounter;
            for (int j = 0; j < padCount; j++)
            {
                byte block[] = new byte[16];
                block[0] = 0;
                block[1] = 0;
                if (transkeyviewdata.sameKeyEncrypt)
                {
                    SecureRandomHelper securerandomhelper = SecureRandomHelper.getInstance();
                    byte randomFill[] = new byte[14];
                    securerandomhelper.nextBytes(randomFill);
                    System.arraycopy(randomFill, 0, block, 2, 14);
                } else
                {
                    byte zeroFill[] = new byte[14];
                    System.arraycopy(zeroFill, 0, block, 2, 14);
                }
                byte encryptedBlock[] = transkeycipher.encryptData(block, 16);
                String encryptedBlockHex = Utils.byteArrayToHex(encryptedBlock);
                cipherHex = (new StringBuilder()).append(cipherHex).append(encryptedBlockHex).toString();
            }

        }
        // The HMAC is recomputed over the possibly padded hex; when no padding was added, this
        // value equals cipherDataEx.
        byte paddedHmac[] = HmacSha1.compute(cipherHex.toLowerCase(), secureKey, 16);
        String paddedHmacHex = TransKeyCipher.asHexString(paddedHmac);
        String cipherDataExPadding = (new StringBuilder()).append(paddedHmacHex).append(cipherHex).toString();
        intent.putExtra("mTK_cipherDataExPadding", cipherDataExPadding);
        return intent;
    }

    @Override
    public void onPatternCellAdded(List<PatternCell> list)
    {
        DebugLogger.debug(tag, Dlog.decode(""));
        // Vibrates once for each added cell when vibration is enabled, using the configured
        // amplitude and duration.
        if (transKeyViewData.patternUseVibration)
            Utils.vibrate(context, transKeyViewData.patternVibrationAmplitude, transKeyViewData.patternVibrationMillis);
    }

    @Override
    public void onPatternStart()
    {
        DebugLogger.debug(tag, Dlog.decode(""));
        patternInProgress = true;
    }

    @Override
    public void onPatternCleared()
    {
        DebugLogger.debug(tag, RecycleUtils.decode(""));
    }

    /**
     * Masks Configuration.uiMode with the night-mode bits 0x30, giving 16 for day, 32 for night or
     * 0 when undefined.
     */
    public static int getUIMode(Context context)
    {
        return context.getResources().getConfiguration().uiMode & 0x30;
    }



}
