/*
 * Dismisses the dialog, records result 1210 and sets scanDone, but does not finish the activity,
 * so the result is only delivered when it closes later.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

final class ResultCode1210ClickListener
  implements DialogInterface.OnClickListener
{
  final DialogHolder holder;

  @Override
  public void onClick(DialogInterface dialog, int id)
  {
    dialog.dismiss();
    this.holder.activity.setResult(1210);
    this.holder.activity.scanDone = true;
  }

  ResultCode1210ClickListener(DialogHolder holder) {
    this.holder = holder;
  }
}
