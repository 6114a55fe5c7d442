/*
 * Sets up an activity's shared top bar for the current site: back button images and touch
 * handling, a hidden help button, and possibly a USIM banner. setupTopBar chooses between bundled
 * drawables and Glide-loaded site images, each paired with a matching touch listener. It then
 * calls setupUsimBanner unless the site allows landscape or runs in local mode. The activity field
 * is package-visible so the listener classes can use it, and viewBanner is static, so its last
 * value is shared across instances.
 */
package com.selvetra.touchenappfree.p;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.privinex.smartusim.SmartUsim;
import com.privinex.smartusim.SmartUsimListener;
import com.selvetra.touchenappfree.AppStrings;
import com.selvetra.touchenappfree.BaseApplication;
import com.selvetra.touchenappfree.R;
import com.selvetra.touchenappfree.activity.AF_CertList_Activity;
import com.selvetra.touchenappfree.model.AFSite;
import com.selvetra.touchenappfree.util.EncodedText;
import com.selvetra.touchenappfree.views.XImageButton;

public class TopBarController {
    Activity activity;
    public static boolean viewExpirePopup = true;
    /**
     * Written by setupUsimBanner: true only if the most recent setup showed the banner.
     */
    public static boolean viewBanner = true;
    /**
     * Created in the constructor and passed to SmartUsim.getInstance on each banner setup.
     */
    private SmartUsimListener usimListener;

    public TopBarController(Activity act) {
        super();
        this.usimListener = new UsimResultListener(this);
        this.activity = act;
    }

    /**
     * The banner appears only on AF_CertList_Activity, when both the application and config flags
     * allow it and SmartUsim reports a non-member; otherwise viewBanner is cleared.
     */
    private void setupUsimBanner() {
        BaseApplication.getSiteManager().getCurrentSite();
        SmartUsim usim = SmartUsim.getInstance(this.activity, this.usimListener, EncodedText.decode(""), AppStrings.decode(""), 1);

        if(this.activity.getClass() == AF_CertList_Activity.class && BaseApplication.siteUsimBannerVisible && BaseApplication.conf.isUsimBannerVisible() && (!usim.isMember())) {
            TopBarController.viewBanner = true;
            View bannerLayout = this.activity.findViewById(R.id.af_layout_usim_banner);
            // 0 and 8 are View.VISIBLE and View.GONE. viewBanner was just set true, so this makes
            // the banner visible.
            int visibility = TopBarController.viewBanner ? 0 : 8;
            bannerLayout.setVisibility(visibility);
            XImageButton bannerButton = (XImageButton)this.activity.findViewById(R.id.af_img_usim_banner);

            // TextUtils.isEmpty treats null and empty alike, and either selects the bundled
            // banner; otherwise the configured image loads, falling back to the drawable on error.
            if(TextUtils.isEmpty(BaseApplication.conf.getUsimBanner())) {
                Glide.with(this.activity).load(Integer.valueOf(R.drawable.af_banner_usim_new)).into(bannerButton);
            }
            else {
                Glide.with(this.activity).load(BaseApplication.conf.getUsimBanner()).error(R.drawable.af_banner_usim_new).into(bannerButton);
            }

            bannerButton.setOnClickListener(new UsimBannerClickListener(this, usim));
        }
        else {
            TopBarController.viewBanner = false;
        }
    }

    /**
     * The title and step texts live inside the white top layout, so it is made visible first.
     */
    public void setTitleAndStep(String title, String step) {
        this.activity.findViewById(R.id.af_publictop_rlayout_whitetop).setVisibility(View.VISIBLE);
        ((TextView)this.activity.findViewById(R.id.af_publictop_txt_title)).setText(title);
        ((TextView)this.activity.findViewById(R.id.af_publictop_txt_step)).setText(step);
    }

    public void setupTopBar() {
        AFSite site = BaseApplication.getSiteManager().getCurrentSite();
        ImageView topImage = (ImageView)this.activity.findViewById(R.id.af_publictop_img_top);
        ImageView backButton = (ImageView)this.activity.findViewById(R.id.af_publictop_imgbtn_back);
        ImageButton helpButton = (ImageButton)this.activity.findViewById(R.id.af_publictop_imgbtn_help);
        // The Glide branch below replaces this content description.
        backButton.setContentDescription(EncodedText.decode(""));
        // The click listener stays registered, but the touch listeners set below consume every
        // event, so back navigation comes from their ACTION_UP handling.
        backButton.setOnClickListener(new BackClickListener(this));

        // A null top-image URL selects bundled images and the plain listener; any URL selects
        // Glide loading for both the top image and the back button.
        if(site.getUrlImgTop() == null) {
            topImage.setImageResource(R.drawable.af_img_public_top);
            backButton.setImageResource(R.drawable.af_btn_back_off);
            backButton.setOnTouchListener(new BackButtonTouchListener(this, backButton));
        }
        else {
            Glide.with(this.activity).load(site.getUrlImgTop()).error(R.drawable.af_img_public_top).into(topImage);
            Glide.with(this.activity).load(site.getUrlImgBackOff()).error(R.drawable.af_btn_back_off).into(backButton);
            backButton.setContentDescription(AppStrings.decode(""));
            backButton.setOnTouchListener(new BackButtonGlideTouchListener(this, site, backButton));
        }

        // INVISIBLE hides the help button but keeps its layout space.
        helpButton.setVisibility(View.INVISIBLE);
        // Landscape-capable or local-mode sites skip the banner and never create a SmartUsim
        // instance here.
        if(site.isCanLandscape() || site.isLocalMode()) {
            return;
        }

        this.setupUsimBanner();
    }
}
