/*
 * Receives SmartUsim result callbacks for the TopBarController that created it. onSmartUsimResult
 * ignores every result and code, so SmartUsim results do not change the top bar.
 */
package com.selvetra.touchenappfree.p;

import com.privinex.smartusim.SmartUsimListener;
import com.privinex.smartusim.SmartUsimResultCode;

class UsimResultListener implements SmartUsimListener {
    final TopBarController presenter;

    UsimResultListener(TopBarController presenter) {
        super();
        this.presenter = presenter;
    }

    @Override  // com.privinex.smartusim.SmartUsimListener
    public void onSmartUsimResult(int result, SmartUsimResultCode code) {
    }
}
