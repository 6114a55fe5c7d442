/*
 * Close button handler for the banner. It stores the current time in private preferences,
 * formatted with a pattern from the ID manager in the Korean locale, then finishes the activity.
 */
package com.selvetra.touchenappfree.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;

import com.selvetra.touchenappfree.util.AFSiteIDManager;
import com.selvetra.touchenappfree.util.AutoSignStore;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

class BannerCloseListener2 implements View.OnClickListener{
    final AF_KISA_Banner_Activity activity;
    
    @Override
    public void onClick(View v) {
        SharedPreferences prefs = activity.getSharedPreferences("", Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(AutoSignStore.xorDecode(""),
                new SimpleDateFormat(AFSiteIDManager.decode(""),
                        Locale.KOREA).format(Calendar.getInstance().getTime()));
        // apply() writes asynchronously, so finishing right afterwards does not wait for the disk
        // write.
        edit.apply();
        
        activity.finish();
    }
    BannerCloseListener2(AF_KISA_Banner_Activity activity) {
        this.activity = activity;
    }
}
