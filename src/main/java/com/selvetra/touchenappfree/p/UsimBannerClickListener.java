/*
 * Handles taps on the USIM banner. For members it either shows an "already installed" toast or
 * calls usim.install. For non-members it starts an intent with the configured banner link, or a
 * fixed URI when no link is configured.
 */
package com.selvetra.touchenappfree.p;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.privinex.smartusim.SmartUsim;
import com.selvetra.touchenappfree.BaseApplication;
import com.selvetra.touchenappfree.R;
import com.selvetra.touchenappfree.util.CrashReporter;

class UsimBannerClickListener implements View.OnClickListener {
    final TopBarController presenter;

    final SmartUsim usim;

    @Override  // android.view.View$OnClickListener
    public void onClick(View view) {
        // Membership and install state are read at tap time, so they can differ from the check
        // made when the banner was shown.
        if(this.usim.isMember()) {
            if(this.usim.isInstalled()) {
                Toast.makeText(this.presenter.activity.getApplicationContext(), this.presenter.activity.getString(R.string.message_already_install), Toast.LENGTH_LONG).show();
            }
            else {
                this.usim.install();
            }
        }
        else {
            Intent intent = new Intent(CrashReporter.xorDecode(""));
            // A null or empty configured link selects the fallback URI.
            if(TextUtils.isEmpty(BaseApplication.conf.getUsimBannerLink())) {
                intent.setData(Uri.parse(""));
            }
            else {
                intent.setData(Uri.parse(BaseApplication.conf.getUsimBannerLink()));
            }

            this.presenter.activity.startActivity(intent);
        }
    }

    UsimBannerClickListener(TopBarController presenter, SmartUsim usim) {
        super();
        this.presenter = presenter;
        this.usim = usim;
    }
}
