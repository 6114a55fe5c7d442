/*
 * Dialog button handler that dismisses the dialog, sets result 1250 on the holder's activity and
 * finishes that activity.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

final class ExitClickListener
        implements DialogInterface.OnClickListener
{
    final DialogHolder holder;

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
        DialogHolder localDialogHolder = this.holder;

        paramDialogInterface.dismiss();
        // The calling activity receives 1250 in onActivityResult.
        localDialogHolder.activity.setResult(1250);
        localDialogHolder.activity.finish();
    }

    ExitClickListener(DialogHolder paramDialogCreaterHolder)
    {
        holder = paramDialogCreaterHolder;
    }
}
