/*
 * Dialog button handler with the same steps as ResultCode1200ClickListener: dismiss, set result
 * 1200 on the holder's activity, then finish it for the caller.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

final class ResultCode1200DialogListener
  implements DialogInterface.OnClickListener
{
  final DialogHolder holder;

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    this.holder.activity.setResult(1200);
    this.holder.activity.finish();
  }

  ResultCode1200DialogListener(DialogHolder holder) {
    this.holder = holder;
  }
}
