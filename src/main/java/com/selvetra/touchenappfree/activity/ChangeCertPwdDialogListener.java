/*
 * Dialog button handler for AF_ChangeCertPwd_Activity that closes the activity only when it was
 * built with finishOnOk.
 */
package com.selvetra.touchenappfree.activity;

import android.content.DialogInterface;

class ChangeCertPwdDialogListener implements DialogInterface.OnClickListener {
    ChangeCertPwdDialogListener(AF_ChangeCertPwd_Activity activity, boolean finishOnOk) {
        this.activity = activity;
        this.finishOnOk = finishOnOk;
    }

    final AF_ChangeCertPwd_Activity activity;
    final boolean finishOnOk;


    @Override
    public void onClick(DialogInterface dialog, int which) {
        // When the flag is false, the click only dismisses the dialog; when true, it sets result
        // -1 (RESULT_OK) before finishing.
        if (this.finishOnOk) {
            this.activity.setResult(-1);
            this.activity.finish();
        }
    }
}
