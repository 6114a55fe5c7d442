/*
 * Banner click handler that creates the USIM service object on the banner activity and branches on
 * its state. Members without the applet get an install request, and members who already have it
 * see a long toast. Non-members are sent to an external link taken from the app configuration,
 * with a fixed URI used when that link is empty.
 */
package com.selvetra.touchenappfree.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.privinex.smartusim.SmartUsim;
import com.selvetra.touchenappfree.BaseApplication;
import com.selvetra.touchenappfree.R;
import com.selvetra.touchenappfree.common.ExtraKeys;
import com.selvetra.touchenappfree.util.CodedException;

class BannerClickListener implements View.OnClickListener{
    final AF_KISA_Banner_Activity activity;
    
    @Override
    public void onClick(View v) {
        // The instance is stored in the activity's field and built with the activity's listener,
        // which receives its results.
        activity.usim = SmartUsim.getInstance(activity.getApplicationContext(), activity.usimListener, ExtraKeys.decode(""),
                CodedException.xorDecodeText(""), 1);
        
        boolean isAvailble = activity.usim.isMember();
        boolean isInstall = activity.usim.isInstalled();

        if(isAvailble)
        {
            if(!isInstall)
                activity.usim.install();
            else
            {
                Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.message_already_install), Toast.LENGTH_LONG).show();
            }
        }
        else
        {
            Intent webIntent = new Intent(ExtraKeys.decode(""));
            if(TextUtils.isEmpty(BaseApplication.conf.getUsimBannerLink()))
                webIntent.setData(Uri.parse(""));
            else
                webIntent.setData(Uri.parse(BaseApplication.conf.getUsimBannerLink()));
            activity.startActivity(webIntent);
        }
    }
    BannerClickListener(AF_KISA_Banner_Activity activity) {
        this.activity = activity;
    }
}
