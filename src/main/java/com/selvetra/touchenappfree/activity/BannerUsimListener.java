/*
 * USIM result listener for the banner activity whose callback ignores every result; it only holds
 * the activity reference.
 */
package com.selvetra.touchenappfree.activity;

import com.privinex.smartusim.SmartUsimListener;
import com.privinex.smartusim.SmartUsimResultCode;

class BannerUsimListener implements SmartUsimListener {
    final AF_Banner_Activity activity;

    @Override
    public void onSmartUsimResult(int arg0, SmartUsimResultCode resultCode) {
    }
    
    BannerUsimListener(AF_Banner_Activity activity) {
        this.activity = activity;
    }
}
