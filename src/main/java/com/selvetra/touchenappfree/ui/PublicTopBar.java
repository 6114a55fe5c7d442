/*
 * Sets up an Activity's shared top bar: the back button, header image, title and step text, and,
 * on one screen, a USIM banner. setupTopBar uses either default drawables or site-provided image
 * URLs loaded with Glide, and both variants swap the back image while it is pressed. It then calls
 * showUsimBanner only for sites where isCanLandscape and isLocalMode are both false. That method
 * records in the static viewBanner whether the banner is shown, so the value is shared by every
 * instance.
 */
package com.selvetra.touchenappfree.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.privinex.smartusim.SmartUsim;
import com.privinex.smartusim.SmartUsimListener;
import com.selvetra.touchenappfree.BaseApplication;
import com.selvetra.touchenappfree.R;
import com.selvetra.touchenappfree.activity.AF_CertList_Activity;
import com.selvetra.touchenappfree.model.AFSite;
import com.selvetra.touchenappfree.util.EncodingUtil;
import com.selvetra.touchenappfree.util.SiteLoader;
import com.selvetra.touchenappfree.views.XImageButton;

/**
 * 공통 상단 바 클래스
 */
public class PublicTopBar {

    /**
     * USIM 배너 광고에 대한 표시 여부를 결정하는 변수입니다.
     */
    public static boolean viewBanner = true;
    /**
     * 만료 팝업에 대한 표시 여부를 결정하는 변수입니다.
     */
    public static boolean viewExpirePopup = true;

    /**
     * Usim 광고 배너를 보여줄지 결정
     */
    private void showUsimBanner() {

        // The USIM object is requested before any of the checks, so this happens even when the
        // banner ends up hidden.
        SmartUsim smartUsim = SmartUsim.getInstance(activity, usimListener, SiteLoader.decodeString(""), EncodingUtil.xorString(""), 1);
        //인증서 목록 화면에서만 노출
        if (activity.getClass() == AF_CertList_Activity.class) {
            //사이트에서 배너 표시를 허용한 경우
            if (BaseApplication.siteUsimBannerVisible) {
                // 배너광고 설정을 모두 풀어준 경우에만 노출
                if (BaseApplication.conf.isUsimBannerVisible()) {
                    // All four checks must pass: this screen, the site flag, the configuration
                    // flag and a user who is not yet a member. Any failed check falls through to
                    // set viewBanner false.
                    if (!smartUsim.isMember()) {
                        viewBanner = true;
                        activity.findViewById(R.id.af_layout_usim_banner).setVisibility((viewBanner ? View.VISIBLE : View.GONE));
                        XImageButton xButton = (XImageButton) activity.findViewById(R.id.af_img_usim_banner);
                        // An empty banner URL uses the bundled image. A URL that is set falls back
                        // to that same image if loading fails.
                        if (TextUtils.isEmpty(BaseApplication.conf.getUsimBanner())) {
                            Glide.with(activity).load(R.drawable.af_banner_usim_new).into(xButton);
                        } else {
                            Glide.with(activity).load(BaseApplication.conf.getUsimBanner()).error(R.drawable.af_banner_usim_new).into(xButton);
                        }

                        xButton.setOnClickListener(view -> {
                            BaseApplication.isUsimBannerClicked = true;

                            // Membership is checked again at click time because it may have
                            // changed since the banner was shown. A member gets the install flow,
                            // or a toast if it is already installed; anyone else is sent to the
                            // configured link.
                            if (smartUsim.isMember()) {
                                if (!smartUsim.isInstalled()) {
                                    smartUsim.install();
                                } else {
                                    Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.message_already_install), Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Intent intentPlay = new Intent(EncodingUtil.xorString(""));
                                intentPlay.setData(Uri.parse(BaseApplication.conf.getUsimBannerLink()));
                                activity.startActivity(intentPlay);
                            }
                        });

                        // Returning here keeps viewBanner true; only the paths that miss a check
                        // reach the line below.
                        return;
                    }
                }
            }
        }
        viewBanner = false;
    }

    /**
     * An empty callback handed to getInstance, so any results reported through it are ignored.
     */
    private final SmartUsimListener usimListener = (context, resultCode) -> {
    };


    /**
     * 인증서 리스트 서비스 탑바 정보를 초기화한다.
     */
    public void setupTopBar() {
        final AFSite site = BaseApplication.getInstance().getSite();
        ImageView imgTop = (ImageView) activity.findViewById(R.id.af_publictop_img_top);
        final ImageView imgBtnBack = (ImageView) activity.findViewById(R.id.af_publictop_imgbtn_back);
        final ImageButton imgBtnHelp = (ImageButton) activity.findViewById(R.id.af_publictop_imgbtn_help);

        //접근성 지원 뒤로가기 버튼에 대한 설명 설정
        imgBtnBack.setContentDescription(SiteLoader.decodeString(""));

        // The touch listeners below return true, which consumes touch events before the view's own
        // click handling. For touches, back is therefore triggered from ACTION_UP instead.
        imgBtnBack.setOnClickListener(view -> activity.onBackPressed());

        if (site.getUrlImgTop() == null) {
            imgTop.setImageResource(R.drawable.af_img_public_top);
            imgBtnBack.setImageResource(R.drawable.af_btn_back_off);
            imgBtnBack.setOnTouchListener((view, motionEvent) -> {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    imgBtnBack.setImageResource(R.drawable.af_btn_back_on);
                }

                if (MotionEvent.ACTION_UP == motionEvent.getAction()) {
                    imgBtnBack.setImageResource(R.drawable.af_btn_back_off);
                    activity.onBackPressed();
                }

                return true;
            });
        } else {
            Glide.with(activity).load(site.getUrlImgTop()).error(R.drawable.af_img_public_top).into(imgTop);
            // The back button shows the site's off image, loads the on URL at ACTION_DOWN and the
            // off URL again at ACTION_UP. Each load falls back to the bundled drawable on error.
            Glide.with(activity).load(site.getUrlImgBackOff()).error(R.drawable.af_btn_back_off).into(imgBtnBack);
            //접근성 지원 뒤로가기 버튼에 대한 설명 설정
            imgBtnBack.setContentDescription(EncodingUtil.xorString(""));
            imgBtnBack.setOnTouchListener((view, motionEvent) -> {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    Glide.with(activity).load(site.getUrlImgBackOn()).error(R.drawable.af_btn_back_on).into(imgBtnBack);
                }

                if (MotionEvent.ACTION_UP == motionEvent.getAction()) {
                    Glide.with(activity).load(site.getUrlImgBackOff()).error(R.drawable.af_btn_back_off).into(imgBtnBack);
                    activity.onBackPressed();
                }

                return true;
            });
        }

        // 도움말 버튼은 기본적으로 Hidden
        imgBtnHelp.setVisibility(View.INVISIBLE);

        // When either flag is true, showUsimBanner is not called and viewBanner keeps whatever
        // value it last had.
        if (!site.isCanLandscape() && !site.isLocalMode()) {
            showUsimBanner();
        }
    }

    /**
     * 서비스 탑바 타이틀 부분에 스타일을 적용한다.
     *
     * @param title             표시할 타이틀
     * @param step              스텝 정보(예) 2/2, 1/2)
     * @param textPointColor    색상을 적용할 타이틀 내 문자열
     * @param textPointColorRGB 적용할 색상
     */
    public void setTitleSpan(String title, String step, String textPointColor, int textPointColorRGB) {
        // 탑바를 화면에 표시
        activity.findViewById(R.id.af_publictop_rlayout_whitetop).setVisibility(View.VISIBLE);

        TextView txtTitle = (TextView) activity.findViewById(R.id.af_publictop_txt_title);

        // 제목 표시
        txtTitle.setVisibility(View.VISIBLE);
        // BufferType.SPANNABLE makes getText return a Spannable, which the cast on the next line
        // relies on.
        txtTitle.setText(title, TextView.BufferType.SPANNABLE);
        Spannable str = (Spannable) txtTitle.getText();

        // 색상 표시
        int i = title.indexOf(textPointColor);
        // Only the first occurrence is colored, and textPointColor must occur in title. For title
        // "인증서 선택" and "선택", i is 4 and chars 4 to 5 are colored; a missing string gives i = -1,
        // and setSpan throws.
        str.setSpan(new ForegroundColorSpan(textPointColorRGB), i, i + textPointColor.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // step 정보 표시
        TextView txtStep = (TextView) activity.findViewById(R.id.af_publictop_txt_step);
        txtStep.setText(step);
    }

    /**
     * 탑바를 초기화 한다.
     *
     * @param title 제목
     * @param step  스텝(예: 1/2, 2/2)
     */
    public void setTitleStep(String title, String step) {
        // 탑바를 화면에 표시
        activity.findViewById(R.id.af_publictop_rlayout_whitetop).setVisibility(View.VISIBLE);

        // 제목 표시
        TextView txtTitle = (TextView) activity.findViewById(R.id.af_publictop_txt_title);
        // A plain setText replaces any span applied earlier by setTitleSpan.
        txtTitle.setText(title);

        // step표시
        TextView txtStep = (TextView) activity.findViewById(R.id.af_publictop_txt_step);
        txtStep.setText(step);
    }

    /**
     * 타이틀 부분을 숨긴다.
     */
    public void hideTitleBar() {
        // GONE also frees the layout space, unlike the INVISIBLE used for the help button.
        activity.findViewById(R.id.af_publictop_rlayout_whitetop).setVisibility(View.GONE);
    }

    private final Activity activity;

    /**
     * 공통 상단바 클래스
     *
     * @param theActivity 표시될 액티비티
     */
    public PublicTopBar(Activity theActivity) {
        activity = theActivity;
    }
}
