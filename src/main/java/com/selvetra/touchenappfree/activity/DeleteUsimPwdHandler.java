/*
 * Handler for the two result codes of the delete activity's work. Code 0 dismisses the progress
 * dialog and calls confirmDelete, code -1 runs the branch below, and any other code does nothing.
 */
package com.selvetra.touchenappfree.activity;

import android.os.Message;

import com.selvetra.touchenappfree.p.CertItemBinder;
import com.selvetra.touchenappfree.dialog.AppAlertBuilder;
import com.selvetra.touchenappfree.model.AFConf;
import com.selvetra.touchenappfree.util.UiHandler;

class DeleteUsimPwdHandler extends UiHandler {
    final AF_DeleteUsimCertPwd_Activity deleteUsimPwdActivity;

    @Override
    public void handleMessage(Message message) {
        if (message.what == 0) {
            // The progress dialog may be null, so it is dismissed only when it exists.
            if (this.deleteUsimPwdActivity.progressDialog != null) {
                this.deleteUsimPwdActivity.progressDialog.dismiss();
            }
            this.deleteUsimPwdActivity.confirmDelete();
        } else if (message.what == -1) {
            // On -1 the USIM is released, the progress dialog closed and the typed password
            // cleared, so no input from the attempt stays on screen.
            this.deleteUsimPwdActivity.releaseUsim();
            if (this.deleteUsimPwdActivity.progressDialog != null) {
                this.deleteUsimPwdActivity.progressDialog.dismiss();
            }
            this.deleteUsimPwdActivity.passwordField.getText().clear();
            // The dialog's button finishes the activity with result -1 for its caller.
            AppAlertBuilder.showSimpleDialog(this.deleteUsimPwdActivity, CertItemBinder.xorString(""), AFConf.decode(""), CertItemBinder.xorString(""), (dialog, which) -> this.deleteUsimPwdActivity.finishWithResult(-1));
        }
    }

    DeleteUsimPwdHandler(AF_DeleteUsimCertPwd_Activity activity) {
        this.deleteUsimPwdActivity = activity;
    }
}
