/*
 * Reacts to status codes that the certificate export screen's worker sends. Codes 0, -1, -2 and -3
 * close the progress dialog and then show a toast, a dialog or both. Code 1 starts the copy
 * thread.
 */
package com.selvetra.touchenappfree.activity;

import android.os.Message;

import com.selvetra.touchenappfree.model.AFConf;
import com.selvetra.touchenappfree.model.TaggedBytes;
import com.selvetra.touchenappfree.util.ToastUtils;
import com.selvetra.touchenappfree.util.UiHandler;

class CertExportHandler extends UiHandler {
    final AF_ICRSExportCert_Activity activity;

    @Override
    public void handleMessage(Message paramMessage)
    {
        // Code 0 is the only path that shows both a toast and a dialog.
        if (paramMessage.what == 0)
        {
            activity.pd.dismiss();
            ToastUtils.showToast(TaggedBytes.decode(""));
            activity.showDialog(AFConf.decode(""), TaggedBytes.decode(""));
        }
        else
        {
            if (paramMessage.what == 1)
            {
                // A Java thread can be started only once. The state check makes repeated code-1
                // messages skip start() instead of throwing IllegalThreadStateException. This path
                // leaves the progress dialog open.
                if (activity.t_CopyCert.getState() == Thread.State.NEW) {
                    activity.t_CopyCert.start();
                }
                activity.isWindowOn = true;

                return;
            }
            // Codes -1 and -3 both show the text the activity stored in resultMsg: -1 as an error
            // dialog, -3 only as a toast. Codes other than 0, 1, -1, -2 and -3 are ignored.
            if (paramMessage.what == -1)
            {
                activity.pd.dismiss();
                activity.showErrorDialog(activity.resultMsg);
            }
            else
            {
                if (paramMessage.what == -2)
                {
                    activity.pd.dismiss();
                    activity.showDialog(AFConf.decode(""), TaggedBytes.decode(""));
                }
                else
                {
                    if (paramMessage.what == -3)
                    {
                        activity.pd.dismiss();
                        ToastUtils.showToast(activity.resultMsg);
                        return;
                    }
                }
            }
        }
    }

    CertExportHandler(AF_ICRSExportCert_Activity paramAF_ICRSExportCert_Activity)
    {
        super();
        this.activity = paramAF_ICRSExportCert_Activity;
    }
}
