/*
 * Dismisses the dialog, records result 1220 and sets scanDone, leaving the activity open; the
 * caller receives 1220 only when it finishes later.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

final class ResultCode1220ClickListener
  implements DialogInterface.OnClickListener
{
  final DialogHolder holder;

  @Override
  public void onClick(DialogInterface dialog, int id)
  {
    dialog.dismiss();
	this.holder.activity.setResult(1220);
    this.holder.activity.scanDone = true;
  }

  ResultCode1220ClickListener(DialogHolder holder) {
    this.holder = holder;
  }
}
