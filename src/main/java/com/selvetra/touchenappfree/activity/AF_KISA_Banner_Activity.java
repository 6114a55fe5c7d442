/*
 * Shows a notice that names a certificate, with the name highlighted in orange, and a banner image
 * loaded with Glide. The image comes from a configured address or from a bundled drawable, and its
 * visibility follows PublicTopBar.viewBanner. The two buttons and the banner each get their own
 * listener object, and the back key simply finishes the screen.
 */
package com.selvetra.touchenappfree.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.privinex.smartusim.SmartUsim;
import com.privinex.smartusim.SmartUsimListener;
import com.selvetra.touchenappfree.AppStrings;
import com.selvetra.touchenappfree.BaseApplication;
import com.selvetra.touchenappfree.R;
import com.selvetra.touchenappfree.ui.PublicTopBar;
import com.selvetra.touchenappfree.util.SiteInitializer;

public class AF_KISA_Banner_Activity extends BaseActivity {
    private Button btnClose = null;
    private Button btnShowToday = null;
    private ImageView imgBanner = null;

    SmartUsim usim = null;
    public SmartUsimListener usimListener = new KisaBannerUsimListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.af_kisa_banner_activity);

        Intent intent = getIntent();
        String certName = intent.getStringExtra(AppStrings.decodeString(""));
        // If the extra is missing, StringBuilder.insert places the text "null" before the suffix.
        certName = new StringBuilder().insert(0, certName).append(SiteInitializer.decodeString("")).toString();
        // The same certName string fills the format argument and is then located for highlighting,
        // so both must match exactly.
        String desc = getString(R.string.banner_noti_message, new Object[]{certName});

        TextView txtMsg = ((TextView) findViewById(R.id.txt_message));
        highlightText(txtMsg, desc, certName, Color.rgb(255, 94, 0));


        imgBanner = ((ImageView) findViewById(R.id.banner_img_top));
        imgBanner.setVisibility(PublicTopBar.viewBanner ? View.VISIBLE : View.GONE);
        // TextUtils.isEmpty also treats null as empty; a configured address falls back to the
        // bundled drawable if loading fails.
        if (TextUtils.isEmpty(BaseApplication.conf.getUsimBanner())) {
            Glide.with(getApplicationContext()).load(R.drawable.af_banner_usim_new).into(imgBanner);
        } else {
            Glide.with(getApplicationContext()).load(BaseApplication.conf.getUsimBanner()).error(R.drawable.af_banner_usim_new).into(imgBanner);
        }


        btnClose = ((Button) findViewById(R.id.btnClose));
        btnClose.setOnClickListener(new BannerCloseListener(this));

        btnShowToday = ((Button) findViewById(R.id.btnNowShowToday));
        btnShowToday.setOnClickListener(new BannerCloseListener2(this));

        imgBanner.setOnClickListener(new BannerClickListener(this));
    }

    public void highlightText(TextView v, String allText, String pickedText, int color) {
        v.setText(allText, TextView.BufferType.SPANNABLE);

        Spannable wordtoSpan = (Spannable) v.getText();
        // Only the first occurrence is coloured. For example, with "ab NAME cd" and "NAME", start
        // is 3 and the span covers 3 to 7. If pickedText is absent, indexOf returns -1, and
        // setSpan does not accept that range.
        int start = allText.indexOf(pickedText);

        wordtoSpan.setSpan(new ForegroundColorSpan(color), start, start + pickedText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key returns false, so none is reported as consumed; only back also finishes the
        // screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
