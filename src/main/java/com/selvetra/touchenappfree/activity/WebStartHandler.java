/*
 * Drives the web start flow as a chain of handler messages. Code 1 runs root detection, 2 checks
 * the site status, 6 branches on that status, and 3 opens the next certificate screen and finishes
 * this one. Codes -1, -2 and -3 show dialogs, and 5 and 1001 deal with the USIM. Worker threads
 * never touch views: they write statusText and lastResult on the activity and then post the next
 * code after a 100 ms delay, so the handler reads those fields only after they have been set.
 */
package com.selvetra.touchenappfree.activity;

import android.content.Intent;
import android.os.Message;

import com.selvetra.touchenappfree.model.AFConf;
import com.selvetra.touchenappfree.util.AppPrefs;
import com.selvetra.touchenappfree.util.AppUtils;
import com.selvetra.touchenappfree.util.CertificateRepository;
import com.selvetra.touchenappfree.util.MessageHandler;
import com.selvetra.touchenappfree.util.SignException;

class WebStartHandler extends MessageHandler {

    final AF_WebStart_Activity activity;

    WebStartHandler(AF_WebStart_Activity activity) {
        this.activity = activity;
    }

    /**
     * Handle message.
     *
     * @param msg the msg
     */
    @Override
    public void handleMessage(Message msg) {

        if (msg.what == 1) {

            activity.titleView.setText(AFConf.decodeString(""));

            // Root detection runs off the main thread. A rooted device ends at -1 with a status
            // text instead of moving on to 2.
            new Thread(() -> {

                if (activity.helper.detectRoot()) {

                    activity.statusText = AFConf.decodeString("");
                    activity.handler.sendMessageDelayed(activity.handler.obtainMessage(-1), 100);
                    return;
                }

                activity.handler.sendMessageDelayed(activity.handler.obtainMessage(2), 100);
            }).start();
        }
        else if (msg.what == 2) {

            activity.titleView.setText(AFConf.decodeString(""));

            new Thread(() -> {

                try {

                    activity.lastResult = activity.helper.checkSiteStatus(activity);

                } catch (SignException e) {

                    // lastResult -1 sends the flow through message 6 to the final message.
                    activity.statusText = e.getMessage().concat(Integer.toString(-4066));
                    activity.lastResult = -1;
                }

                activity.handler.sendMessageDelayed(activity.handler.obtainMessage(6), 100);
            }).start();
        }
        else if (msg.what == 3) {

            activity.titleView.setText(AFConf.decodeString(""));

            Intent intent;

            // Raw certificates take priority over the section-based choice until the copy screen
            // has been seen.
            if (CertificateRepository.countRawCertificates() > 0 && !AppPrefs.isSawCopyActivity()) {

                Class clazz = AF_ExtToIntCertActivity.class;
                intent = new Intent(activity, clazz);

            } else {

                String section = activity.site.getSection();
                Class clazz = null;

                // A section matching neither value falls back to the certificate list screen.
                if (section.equals(AFConf.decodeString(""))) {
                    clazz = AF_ICRSImportCert_Activity.class;
                } else if (section.equals(AFConf.decodeString(""))) {
                    clazz = AF_ICRSExportCertList_Activity.class;
                } else {
                    clazz = AF_CertList_Activity.class;
                }

                intent = new Intent(activity, clazz);
            }

            // FLAG_ACTIVITY_FORWARD_RESULT passes this activity's pending result request on to the
            // started screen, so its result reaches this activity's caller. Finishing right
            // afterwards goes with that.
            intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            activity.startActivity(intent);
            activity.finish();
        }
        else if (msg.what == 5) {

            activity.checkUsim();
        }
        else if (msg.what == 6) {

            // Only status 3 continues to the USIM check. Each negative code picks a status text,
            // for example -2 uses the site's update notice. A code outside 3 and -1 to -4 keeps
            // the previous statusText.
            if (activity.lastResult == 3) {

                activity.checkUsim();

            } else {

                if (activity.lastResult == -1)
                    activity.statusText = AFConf.decodeString("");
                else if (activity.lastResult == -2)
                    activity.statusText = activity.site.getUpdateNotice();
                else if (activity.lastResult == -3) {

                    if (activity.site.getCheck().equals(AFConf.decodeString("")))
                        activity.statusText = activity.site.getCheck1Notice();
                    else
                        activity.statusText = activity.site.getCheck2Notice();

                } else if (activity.lastResult == -4)
                    activity.statusText = activity.site.getUsimEventNotice();

                activity.handler.sendMessage(activity.handler.obtainMessage(-1));
            }
        }
        else if (msg.what == -1) {

            // Status -1 ends in a final message, and every other status ends in a dialog that
            // carries its code.
            if (activity.lastResult == -1) {

                activity.showFinalMessage(activity.statusText);

            } else {

                activity.showDialogWithCode(activity.statusText, activity.lastResult);
            }
        }
        else if (msg.what == -2) {

            if (activity.site.getCheck().equals(AFConf.decodeString("")))
                activity.statusText = activity.site.getCheck1Notice();
            else
                activity.statusText = activity.site.getCheck2Notice();

            activity.showDialogWithCode(activity.statusText, -3);
        }
        else if (msg.what == -3) {

            // statusText is replaced only when the USIM event matches. Otherwise the dialog shows
            // whatever text was already set.
            if (activity.site.getUsimEvent().equals(AFConf.decodeString(""))) {

                activity.statusText = activity.site.getUsimEventNotice();
            }

            activity.showDialogWithCode(activity.statusText, -4);
        }
        else if (msg.what == 1001) {

            try {

                activity.usim.bindService("", 25189);
                // A timeout task is scheduled 5000 ms out. If bindService throws, the flow skips
                // ahead to message 3 and opens the certificate screens anyway.
                activity.timer.schedule(new BindTimeoutTask(this), 5000);

            } catch (Exception e) {

                activity.handler.sendMessageDelayed(activity.handler.obtainMessage(3), 100);
            }
        }
    };
}
