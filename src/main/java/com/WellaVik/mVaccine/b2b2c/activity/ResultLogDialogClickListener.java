/*
 * Finishes the result log with 1230 after a cure or 1100 otherwise, and then, unless callerSource
 * equals a decrypted constant, posts a start notification or a result-log notification.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.app.NotificationManager;
import android.content.DialogInterface;

import com.WellaVik.mVaccine.b2b2c.util.RootCheckThread;
import com.stringprotect.runtime.core.StringCipher;

final class ResultLogDialogClickListener
  implements DialogInterface.OnClickListener
{
  final ResultLogActivity activity;

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    if (this.activity.finishAfterCure) {
      this.activity.setResultCode(1230);
      this.activity.finish();
    }
    else {
        this.activity.setResultCode(1100);
        this.activity.finish();
    }

    // finish() does not stop this method, so the notification code still runs on the closing
    // activity. Start notification when appList is empty and autoScan is on, else the result-log
    // notification.
    if (!StringCipher.decrypt("").equals(this.activity.callerSource))
      if (this.activity.appList.size() < 1 && this.activity.autoScan) {
        this.activity.runStartNotification();
      } else {
        this.activity.runResultLogNotification();
        this.activity.notificationManager = ((NotificationManager)this.activity.getSystemService(RootCheckThread.decode("")));
        if (StringCipher.decrypt("").equals(this.activity.callerSource))
          this.activity.notificationManager.cancel(123456);
      }
  }

  ResultLogDialogClickListener(ResultLogActivity activity)
  {
    this.activity = activity;
  }
}
