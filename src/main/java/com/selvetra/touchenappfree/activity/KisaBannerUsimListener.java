/*
 * SmartUsim result callback tied to AF_KISA_Banner_Activity that ignores every result and code it
 * receives.
 */
package com.selvetra.touchenappfree.activity;

import com.privinex.smartusim.SmartUsimListener;
import com.privinex.smartusim.SmartUsimResultCode;

class KisaBannerUsimListener implements SmartUsimListener {
    KisaBannerUsimListener(AF_KISA_Banner_Activity activity) {
        this.activity = activity;
    }

    final AF_KISA_Banner_Activity activity;


    @Override
    public void onSmartUsimResult(int result, SmartUsimResultCode code) {}
}
