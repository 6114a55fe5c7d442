/*
 * Dialog button handler that dismisses the dialog, sets result code 1200 on the holder's activity,
 * and then finishes it, so the caller receives 1200.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

final class ResultCode1200ClickListener
  implements DialogInterface.OnClickListener
{
  final DialogHolder holder;

  @Override
  public void onClick(DialogInterface dialog, int id)
  {
    dialog.dismiss();
    this.holder.activity.setResult(1200);
    this.holder.activity.finish();
  }

  ResultCode1200ClickListener(DialogHolder holder) {
    this.holder = holder;
  }
}
