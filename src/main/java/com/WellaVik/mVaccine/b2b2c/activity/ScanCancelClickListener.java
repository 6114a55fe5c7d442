/*
 * Cancels a running scan: it closes the confirm dialog, stops the scanner if one exists, and marks
 * the scan cancelled before posting message 16. The order lets the handler see the flag already
 * set when it processes the message.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

final class ScanCancelClickListener
  implements DialogInterface.OnClickListener
{
  final ScanActivity activity;

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    this.activity.cancelDialog.dismiss();
    if (this.activity.scanner != null) {
      this.activity.scanner.stop();
    }
    this.activity.cancelled = true;
    this.activity.scanHandler.sendEmptyMessage(16);
  }

  ScanCancelClickListener(ScanActivity activity) {
    this.activity = activity;
  }
}
