/*
 * Click listener that dismisses the CertDialog it was built with; CertDialog attaches it to its
 * background view.
 */
package com.selvetra.touchenappfree.dialog;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final CertDialog dialog;

    DismissClickListener(CertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
