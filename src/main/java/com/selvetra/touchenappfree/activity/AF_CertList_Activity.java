/*
 * Shows the certificates a site may sign with and sends the user on to the password or manager
 * screen for the chosen one. onCreate sets up the top banner, the floating action menu and the
 * promo banner. onResume rebuilds the rows each time from USIM certificates, when the site offers
 * them, and from usable stored certificates, each filtered by a reuse index or DN. A valid reuse
 * index skips the list and opens password entry for the first match. The banner then reports the
 * nearest expiry, and leaving by double back or a leave hint sends the cancel callback.
 */
package com.selvetra.touchenappfree.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.selvetra.touchenappfree.BaseApplication;
import com.selvetra.touchenappfree.BusProvider;
import com.selvetra.touchenappfree.R;
import com.selvetra.touchenappfree.SessionEvent;
import com.selvetra.touchenappfree.dialog.AppAlertBuilder;
import com.selvetra.touchenappfree.model.AFSite;
import com.selvetra.touchenappfree.localserver.LocalServer;
import com.selvetra.touchenappfree.ui.PublicTopBar;
import com.selvetra.touchenappfree.util.AF_Sign;
import com.selvetra.touchenappfree.util.AutoLoginStore;
import com.selvetra.touchenappfree.util.BannerTracker;
import com.selvetra.touchenappfree.util.CertificateInfo;
import com.selvetra.touchenappfree.util.CertificateRepository;
import com.selvetra.touchenappfree.util.DebugLog;
import com.selvetra.touchenappfree.util.CertificateManager;
import com.selvetra.touchenappfree.util.MessageHandler;
import com.selvetra.touchenappfree.util.SignException;
import com.nambimobile.widgets.efab.ExpandableFabLayout;
import com.dalleria.ksw.RSKSWCertificate;
import com.dalleria.ksw.RSKSWException;
import com.squareup.otto.Subscribe;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class AF_CertList_Activity extends BaseActivity {

    String errorMessage = "";
    ListView certListView;
    AFSite site;
    CertListAdapter listAdapter;
    MessageHandler handler = new CertListHandler(this);
    /**
     * Cleared in finish, so onUserLeaveHint sends no cancel callback for an activity that is
     * already ending.
     */
    private boolean allowCancelCallback = true;
    private PublicTopBar banner = null;
    /**
     * USIM certificates fill the first rows of certItems, so a row index below usimCerts.size()
     * marks a USIM choice.
     */
    ArrayList<RSKSWCertificate> usimCerts = null;
    ArrayList<RSKSWCertificate> allCerts = null;
    ArrayList<CertificateInfo> cachedItems;
    /**
     * Rows shown in the list: usimCerts first, each with attempts set to 1, then allCerts.
     */
    ArrayList<CertificateInfo> certItems;
    CertListAdapter spareAdapter;
    ExpandableFabLayout fabLayout;
    /**
     * Set by the first back press and reset two seconds later; a second press inside that window
     * cancels.
     */
    boolean backPressedOnce = false;
    /**
     * Static and set once the expiry notice starts, so later onResume calls in the same process
     * skip the notice unless other code resets it.
     */
    public static boolean isShowBannerActivity = false;

    @Override
    protected void onResume() {
        super.onResume();

        // onCreate builds no views when site is null, so this return also keeps the null
        // certListView and banner from being used.
        if (site == null) return;

        // The lists are recreated on every resume, so returning from another screen rebuilds the
        // rows from the repository.
        usimCerts = new ArrayList<>();
        allCerts = new ArrayList<>();
        certItems = new ArrayList<>();
        banner.hideTitleBar();

        // The USIM pass runs only when the site offers a USIM list; otherwise usimCerts stays
        // empty and every row comes from allCerts.
        if (site.getCertListUsim() != null) {

            try {
                if (site.getReuseIndex() != null) {
                    boolean validIndex = false;
                    try {
                        // A SignException counts as an invalid index, which falls back to the full
                        // list.
                        validIndex = new AutoLoginStore().loadAutoLogin(site.getReuseIndex(), this);
                    } catch (SignException e) {
                        validIndex = false;
                    }

                    if (validIndex) {
                        site.setIsReuseIndex(true);
                        // With a valid index, the list keeps only certificates whose subject DN
                        // equals the stored auto-login certificate's DN (held in pubKey) and whose
                        // isExpired() is not -1.
                        byte[] autoAutoCert = (byte[]) site.getAutoCert();
                        RSKSWCertificate autoCert = new RSKSWCertificate((byte[]) autoAutoCert, "");
                        String pubKey = autoCert.getSubjectDn();
                        ArrayList<RSKSWCertificate> certItems = CertificateRepository.loadCertificates();
                        for (int i = 0; i < certItems.size(); i++) {
                            if (certItems.get(i).getSubjectDn().equals(pubKey)) {
                                if (certItems.get(i).isExpired() != -1) {
                                    usimCerts.add(certItems.get(i));
                                }
                            }
                        }

                    } else {
                        usimCerts = CertificateRepository.loadCertificates();
                    }
                    // With a reuse index the list is never shown. No match finishes the activity;
                    // otherwise the first match is selected and the password screen opens.
                    if (usimCerts.isEmpty()) {
                            finish();
                            return;
                    } else {
                        CertificateRepository.setSelectedCert(usimCerts.get(0));
                        Intent pwdActivity = new Intent(this, AF_SignCertPwd_Activity.class);
                        // FLAG_ACTIVITY_FORWARD_RESULT hands this activity's caller on, so the
                        // password screen's result goes straight back to that caller.
                        pwdActivity.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                        startActivity(pwdActivity);
                        finish();
                        return;
                    }
                } else if (site.getDn() != null) {
                    // The DN match ignores case and surrounding spaces, and if nothing matches the
                    // unfiltered list is used instead of an empty one.
                    ArrayList<RSKSWCertificate> listDnIncluded = CertificateRepository.loadCertificates();
                    for (int i = 0; i < listDnIncluded.size(); i++) {
                        String dnList = listDnIncluded.get(i).getSubjectDn().toLowerCase().trim();
                        String filterN = site.getDn().toLowerCase().trim();
                        if (dnList.equals(filterN)) {
                            usimCerts.add(listDnIncluded.get(i));
                        }
                    }
                    if (usimCerts.isEmpty()) {
                        usimCerts = CertificateRepository.loadCertificates();
                    }


                } else {
                    usimCerts = CertificateRepository.loadCertificates();
                }


            } catch (RSKSWException e) {
                // A load failure posts what=-1 at once with the error code string and stops
                // building the list.
                errorMessage = Integer.toString(-4076);
                handler.sendMessage(handler.obtainMessage(-1));
                usimCerts = null;
                return;
            }
        }

        // Same selection as the USIM pass, but it reads loadUsableCertificates and fills allCerts.
        try {
            if (site.getReuseIndex() != null) {
                boolean validIndex = false;
                try {
                    validIndex = new AutoLoginStore().loadAutoLogin(site.getReuseIndex(), this);
                } catch (SignException e) {
                    validIndex = false;
                }

                if (validIndex) {
                    site.setIsReuseIndex(true);
                    byte[] autoAutoCert = (byte[]) site.getAutoCert();
                    RSKSWCertificate autoCert = new RSKSWCertificate((byte[]) autoAutoCert, "");
                    String pubKey = autoCert.getSubjectDn();
                    ArrayList<RSKSWCertificate> certItems = CertificateRepository.loadUsableCertificates();
                    for (int i = 0; i < certItems.size(); i++) {
                        if (certItems.get(i).getSubjectDn().equals(pubKey)) {
                            if (certItems.get(i).isExpired() != -1) {
                                allCerts.add(certItems.get(i));
                            }
                        }
                    }

                } else {
                    allCerts = CertificateRepository.loadUsableCertificates();
                }

                if (allCerts.isEmpty()) {
                    finish();
                    return;
                } else {
                    CertificateRepository.setSelectedCert(allCerts.get(0));
                    Intent pwdActivity = new Intent(this, AF_SignCertPwd_Activity.class);
                    pwdActivity.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                    startActivity(pwdActivity);
                    finish();
                    return;
                }
            } else if (site.getDn() != null) {
                ArrayList<RSKSWCertificate> listDnIncluded = CertificateRepository.loadUsableCertificates();
                allCerts = new ArrayList<>();
                for (int i = 0; i < listDnIncluded.size(); i++) {
                    String dnList = listDnIncluded.get(i).getSubjectDn().toLowerCase().trim();
                    String filterN = site.getDn().toLowerCase().trim();
                    if (dnList.equals(filterN)) {
                        allCerts.add(listDnIncluded.get(i));
                    }
                }
                if (allCerts.isEmpty()) {
                    allCerts = CertificateRepository.loadUsableCertificates();
                }

            } else {

                allCerts = CertificateRepository.loadUsableCertificates();
            }

        } catch (RSKSWException e) {
            errorMessage = Integer.toString(-4076);
            handler.sendMessage(handler.obtainMessage(-1));
            allCerts = null;
            return;
        }

        // An empty USIM list sets the no-certificate text, which the expiry text below replaces
        // when any row exists.
        if (usimCerts.isEmpty() == false) {
            for (int i = 0; i < usimCerts.size(); i++) {
                RSKSWCertificate cert = usimCerts.get(i);
                CertificateInfo certInfo = new CertificateInfo(cert);
                certInfo.setAttempts(1);

                certItems.add(certInfo);
            }

        } else {
            banner.setTitleStep(getString(R.string.banner_noti_message_no_cert), "");
        }
        for (int i = 0; i < allCerts.size(); i++) {
            RSKSWCertificate cert = allCerts.get(i);
            certItems.add(new CertificateInfo(cert));
        }

        listAdapter = new CertListAdapter(this, R.layout.af_certitem, certItems, site.isCanLandscape(), this);
        certListView.setAdapter(listAdapter);

        // Example: 2 USIM and 3 stored certificates make rows 0-1 USIM (setUsim(true)) and rows
        // 2-4 stored (setUsim(false)).
        certListView.setOnItemClickListener((parent, v, position, id) -> {

            // Without a section no target screen can be chosen, so what=-1 is posted with an empty
            // message.
            if (TextUtils.isEmpty(site.getSection())) {
                errorMessage = "";
                handler.sendMessage(handler.obtainMessage(-1));
                return;
            }

            if (position < usimCerts.size()) {
                site.setUsim(true);
            } else {
                site.setUsim(false);
            }

            CertificateRepository.setSelectedCert(certItems.get(position).getCertificate());

            Intent intent = new Intent();
            // Three section values lead to the manager screen; every other section goes to
            // password entry.
            if (site.getSection().equals(AF_Sign.decode(""))
                    || site.getSection().equals( DebugLog.unscramble(""))
                    || site.getSection().equals(AF_Sign.decode(""))) {

                intent.setClass(this, AF_Manager_Activity.class);
            } else {
                intent.setClass(this, AF_SignCertPwd_Activity.class);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            startActivity(intent);
            finish();


        });

        // Finds the fewest days to any certificate's expiry for the banner. Each notAfter is
        // parsed with the same pattern that formats today's date key.
        if (!certItems.isEmpty()) {
            String currentDatePattern = DebugLog.unscramble("");
            SimpleDateFormat format = new SimpleDateFormat(currentDatePattern);

            Calendar today = Calendar.getInstance();

            Date todayWithTimeStamp = today.getTime();
            String todayWithoutTimeStamp = format.format(todayWithTimeStamp);
            String noMoreShowToday = getSharedPreferences("", Context.MODE_PRIVATE)
                    .getString(AF_Sign.decode(""), "");

            boolean noCertToUse = true;
            long daysTimeDifference = 0;

            for (CertificateInfo info : certItems) {
                // A certificate counts as usable when getExpired() is not -1, even if its date
                // below fails to parse.
                if (info.getExpired() != -1) noCertToUse = false;

                try {
                    Date expirationTimeStampWithoutTime = format.parse(info.getNotAfter());
                    long differenceMillis = expirationTimeStampWithoutTime.getTime() - todayWithTimeStamp.getTime();
                    // Integer division truncates, so 47 hours to expiry gives 1 and 23 hours gives
                    // 0.
                    long daysToExpiration = differenceMillis / (24 * 60 * 60 * 1000);

                    // 오늘 또는 하루 안에 만료되는 인증서가 있으면 더 찾지 않음
                    if (DateUtils.isToday(expirationTimeStampWithoutTime.getTime())) {
                        daysTimeDifference = 0;
                        break;
                    } else {
                        // Negative values (already past) are skipped, and positive ones keep the
                        // smallest plus one, so certificates 9 and 5 days out leave 6. A zero on a
                        // date other than today stores 1 and stops the search.
                        if (daysToExpiration != 0) {

                            if (daysToExpiration > 0) {
                                if (daysTimeDifference == 0 || daysTimeDifference > daysToExpiration) {
                                    daysTimeDifference = daysToExpiration + 1;
                                }
                            }
                            continue;
                        }
                        daysTimeDifference = 1;
                        break;
                    }

                } catch (ParseException e) {
                    // An unparsable date only leaves that certificate out of the expiry count.
                    e.printStackTrace();
                }

            }


            if (noCertToUse) {
                banner.setTitleStep(getString(R.string.banner_noti_message_update_cert), "");
            } else {
                // Shifts the stored value by one for display, so today shows 1 and the 5-day
                // example shows 7.
                ++daysTimeDifference;
                String showDaysToExpiration = daysTimeDifference + DebugLog.unscramble("");

                String expiringCertMessage = getString(R.string.banner_noti_message, showDaysToExpiration);
                banner.setTitleSpan(expiringCertMessage, "", showDaysToExpiration, Color.RED);

                // The notice opens only when popups are enabled, it has not opened yet in this
                // process, and the saved skip date differs from today's formatted date.
                if (PublicTopBar.viewExpirePopup && !isShowBannerActivity &&
                        ((TextUtils.isEmpty(noMoreShowToday) || (!noMoreShowToday.equals(todayWithoutTimeStamp))))) {
                    if (daysTimeDifference != 0 && daysTimeDifference < 30) {
                        Intent intent = new Intent(this, AF_KISA_Banner_Activity.class);
                        intent.putExtra(AF_Sign.decode(""), Long.toString(daysTimeDifference));
                        // FLAG_ACTIVITY_NO_USER_ACTION keeps onUserLeaveHint from firing, so
                        // opening the notice sends no cancel callback.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        startActivity(intent);
                        isShowBannerActivity = true;
                    }
                }
            }
        }

        // The footer appears when no stored certificate is listed, and the footer count check
        // keeps later resumes from adding a second one.
        if ((allCerts == null || allCerts.isEmpty()) && certListView.getFooterViewsCount() == 0) {
            ConstraintLayout footer = (ConstraintLayout) this.getLayoutInflater().inflate(R.layout.af_certlist_footer, null, false);

            // Below Android 11 (API 30), the external-to-internal copy button and its section are
            // hidden.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                footer.findViewById(R.id.btn_ext_to_int).setVisibility(View.GONE);
                footer.findViewById(R.id.layout_for_android_11).setVisibility(View.GONE);
            }

            certListView.addFooterView(footer);

        }
    }

    @Override
    protected void onDestroy() {
        try {
            // When site was null, onCreate returned before registering, and Otto throws when
            // unregistering an object it does not hold; the catch absorbs that.
            BusProvider.getBus().unregister(this);
        } catch (Exception ignored) {
        }
        super.onDestroy();
    }

    private void setupFab() {
        // The menu layout with the copy option is used on Android 11 or later.
        int fabLayoutRsrc = CertificateManager.isAndroid11OrLater()
                ? R.layout.fab_with_copy
                : R.layout.fab_without_copy;

        LayoutInflater inflater = LayoutInflater.from(this);
        ConstraintLayout rootView = findViewById(R.id.rootView);

        ViewGroup.LayoutParams fabLayoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Full-size params make the menu overlay the whole root layout, and fab_layout exists only
        // after this inflate.
        rootView.addView(inflater.inflate(fabLayoutRsrc, null), fabLayoutParams);

        fabLayout = findViewById(R.id.fab_layout);
        fabLayout.setLabelHiddenToVisibleAnimationDurationMs(80);
        fabLayout.setFabOptionOpeningAnimationDurationMs(80);

        final int childCount = fabLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // Children whose simple class name matches one value are made non-focusable and hidden
            // from accessibility services.
            if (fabLayout.getChildAt(i).getClass().getSimpleName().equals(DebugLog.unscramble(""))) {
                fabLayout.getChildAt(i).setFocusable(false);
                fabLayout.getChildAt(i).setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            }
        }
    }

    /**
     * Any SessionEvent posted on the bus closes this screen.
     */
    @Subscribe
    public void onSessionEvent(SessionEvent event) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        site = getSiteWithNullCheck();
        if (site == null) {
            // The layout is still set so the activity has a view, and onResume returns early for a
            // null site.
            setContentView(R.layout.af_certlist_activity);
            return;
        }

        if (site.isCanLandscape())
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);

        setContentView(R.layout.af_certlist_activity);

        // Registration happens only for a non-null site, which the guarded unregister in onDestroy
        // allows for.
        BusProvider.getBus().register(this);

        certListView = (ListView) findViewById(R.id.af_certlist_listview_certlist);

        banner = new PublicTopBar(this);
        banner.setupTopBar();
        banner.setTitleStep(getString(R.string.banner_noti_message), "");

        setupFab();
        setupRmsBanner();

    }

    public void setupRmsBanner() {

        ImageButton rmsBanner = findViewById(R.id.af_rms_banner);

        // Hidden unless both the site flag and the configuration flag allow it, and a hidden
        // banner is not tracked.
        if ((!BaseApplication.siteRMSBannerVisible || !BaseApplication.conf.isRmsBannerVisible())) {
            rmsBanner.setVisibility(View.GONE);
            return;
        } else {
            rmsBanner.setVisibility(View.VISIBLE);
        }

        // Local mode or an empty banner URL uses the bundled image, and a remote URL falls back to
        // that image on a load error.
        if (site.isLocalMode() || TextUtils.isEmpty(BaseApplication.conf.getRmsBanner()))
            Glide.with(getApplicationContext()).load(R.drawable.af_banner_rms).into(rmsBanner);
        else
            Glide.with(getApplicationContext())
                    .load(BaseApplication.conf.getRmsBanner())
                    .error(R.drawable.af_banner_rms)
                    .into(rmsBanner);

        rmsBanner.setOnClickListener(new CertListClickListener(this));
        BannerTracker.track(DebugLog.unscramble(""));
    }

    @Override
    public void finish() {
        // Every path that ends the screen through finish, including mClick and the row click,
        // stops later cancel callbacks.
        this.allowCancelCallback = false;
        super.finish();
    }

    public void mClick(View view) {
        if (view.getId() == R.id.fab_import || view.getId() == R.id.btn_import) {
            startActivity(new Intent(this, AF_ICRSImportCert_Activity.class));
        } else if (view.getId() == R.id.fab_export) {
            startActivity(new Intent(this, AF_ICRSExportCertList_Activity.class));
        } else if (view.getId() == R.id.fab_info) {
            startActivity(new Intent(this, AF_InfoActivity.class));
        } else if (view.getId() == R.id.fab_ext_to_int || view.getId() == R.id.btn_ext_to_int) {
            startActivity(new Intent(this, AF_ExtToIntCertActivity.class));
        }

        // finish runs for every click routed here, even for an id that matched none of the cases.
        this.finish();

    }

    @Override
    public void onBackPressed() {

        // An open menu takes the press before the double-press check.
        if(fabLayout.isOpen()) {
            fabLayout.close();
        } else if (backPressedOnce) {
            // On a second press within two seconds, the cancel callback is sent and
            // RESULT_CANCELED is set before the default back handling finishes the activity.
            String callbackUrl = new StringBuilder().insert(0, site.getCancelCallbackMethod()).append(AF_Sign.decode("")).toString();
            LocalServer.getInstance().start2(callbackUrl);
            setResult(RESULT_CANCELED);
            super.onBackPressed();
        } else {
            backPressedOnce = true;
            Toast.makeText(this,  DebugLog.unscramble(""), Toast.LENGTH_SHORT).show();

            Handler handler = new Handler();
            // A Handler created on the UI thread uses the main looper, so the flag reset runs
            // there after 2000 ms.
            handler.postDelayed(() -> backPressedOnce = false, 2000);
        }



    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Sent only for chrome-protocol sites, and only while allowCancelCallback is still true.
        if (this.allowCancelCallback)
            if (this.site != null && this.site.isChromeProtocol()) {
                String callback =  new StringBuilder().insert(0,this.site.getCancelCallbackMethod()).append(AF_Sign.decode("")).toString();
                LocalServer.getInstance().start2(callback);
            }
    }

    /**
     * A null or empty error gives an empty body, the single button finishes the activity, and back
     * or outside taps are blocked.
     */
    void showMessageDialog(String error) {
        String message = TextUtils.isEmpty(error) ? ""
                : new StringBuilder().insert(0, DebugLog.unscramble("")).append(error).append(AF_Sign.decode("")).toString();
        AppAlertBuilder dialog = new AppAlertBuilder(this, DebugLog.unscramble(""), message);
        dialog.setPositiveButton(AF_Sign.decode(""), (dialog1, which) -> finish());
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The static flag is cleared first, then the app's own process is ended as the screen
        // pauses.
        if (BaseApplication.isUsimBannerClicked) {
            BaseApplication.isUsimBannerClicked = false;
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

}
