/*
 * Handles the result-log button. It sends a broadcast when broadcasting is enabled, and then
 * either finishes with 1230 (after a cure) or 1100, or, when finishWhenDone is false, opens the
 * cure dialog instead.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.view.View;

import com.WellaVik.mVaccine.b2b2c.util.Global;
import com.WellaVik.mVaccine.b2b2c.util.RootCheckThread;

final class ResultLogButtonClickListener
  implements View.OnClickListener
{
  final ResultLogActivity activity;

  @Override
  public void onClick(View v)
  {
	  if(Global.useBroadcast) {
		  this.activity.sendBroadcastResult(RootCheckThread.decode(""));
	  }
    if (this.activity.finishWhenDone)
    {
      if (this.activity.finishAfterCure) {
        this.activity.setResultCode(1230);
        this.activity.finish();
      }
      else {
          this.activity.setResultCode(1100);
          this.activity.finish();
      }
    }
    else
      this.activity.showIsCureDialog();
  }

  ResultLogButtonClickListener(ResultLogActivity activity)
  {
    this.activity = activity;
  }
}
