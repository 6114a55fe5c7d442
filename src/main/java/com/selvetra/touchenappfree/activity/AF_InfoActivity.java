/*
 * Shows the app's version label and offers links. Back or the Next button opens the certificate
 * list and then runs the default back handling, while mClick opens the web view with the privacy
 * or license address chosen by the clicked view.
 */
package com.selvetra.touchenappfree.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selvetra.touchenappfree.AppStrings;
import com.selvetra.touchenappfree.R;
import com.selvetra.touchenappfree.util.TextChecker;
import com.selvetra.touchenappfree.util.SiteInitializer;

public class AF_InfoActivity extends BaseActivity {
    public AF_InfoActivity() {
    }

    @Override
    public void onBackPressed() {
        final Intent intent = new Intent(this, AF_CertList_Activity.class);
        this.startActivity(intent);
        // The certificate list is started before the default handling finishes this screen.
        super.onBackPressed();
    }
    
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.af_info_activity);

        final Button button = this.findViewById(R.id.btnNext);
        button.setOnClickListener(view -> this.onBackPressed());

        final TextView textView = (TextView)this.findViewById(R.id.txt_version);
        textView.setText((CharSequence)TextChecker.getLabel());
    }
    
    /**
     * For any view other than the privacy or license button, the web view still starts, but with
     * no data set.
     */
    public void mClick(final View view) {
        final Intent intent = new Intent(this, AF_WebViewActivity.class);
        if (view.getId() == R.id.btn_privacy) {
            intent.setData(Uri.parse(SiteInitializer.decodeString("")));
        }
        else if (view.getId() == R.id.btn_license) {
            intent.setData(Uri.parse(AppStrings.decodeString("")));
        }
        this.startActivity(intent);
    }
}
