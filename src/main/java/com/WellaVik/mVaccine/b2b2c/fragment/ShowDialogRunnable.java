/*
 * Performs one UI action on a RootScanTask, chosen by an integer action code, with an optional
 * text argument. Dialogs come from the task's buildDialog, with button listeners from its
 * makeListener keyed by codes such as 95 or 8041. Built dialogs are stored back into the task's
 * confirmDialog, progressDialog or alertDialog fields so later actions such as 801 can reach them.
 * Cases show a dialog only while the activity is not finishing.
 */
package com.WellaVik.mVaccine.b2b2c.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.widget.ImageView;

import com.WellaVik.mVaccine.b2b2c.activity.UiScanActivity;
import com.WellaVik.mVaccine.b2b2c.util.Labels;
import com.selvetra.touchenappfree.modes.ModeTextProvider;

final class ShowDialogRunnable implements Runnable {
    public final RootScanTask owner;
    public final int action;
    public final String text;

    public ShowDialogRunnable(RootScanTask owner, int action, String text) {
        this.owner = owner;
        this.action = action;
        this.text = text;
    }

    public void run() {
        // Returning here also skips the image cases, although those do not use the activity.
        if (owner.fragment.getActivity() == null) // detached during the scan, as in ProgressHandler
            return;
        switch (action) {
            // Single-button dialog: only listener 95 is given and the second listener is null. The
            // message is the string resource whose id comes from UiScanActivity.getResourceId.
            case 95:
                Context context = owner.appContext;
                owner.confirmDialog = this.owner.buildDialog(owner.fragment.getActivity(), Labels.label(""), context.getString(UiScanActivity.getResourceId(context, Labels.label(""), ModeTextProvider.modeText(""))), this.owner.makeListener(95), null);
                // The null check covers buildDialog returning no dialog.
                if (!owner.fragment.getActivity().isFinishing() && owner.confirmDialog != null) {
                    owner.confirmDialog.show();
                    return;
                }
                return;
            // Builds and shows a spinner dialog in progressDialog, replacing what the field held,
            // so 801 dismisses only this newest one.
            case 800:
                owner.progressDialog = new ProgressDialog((UiScanActivity) owner.fragment.getActivity());
                owner.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                owner.progressDialog.setMessage(owner.appContext.getString(UiScanActivity.getResourceId(owner.appContext, ModeTextProvider.modeText(""), Labels.label(""))));
                if (!((UiScanActivity) owner.fragment.getActivity()).isFinishing()) {
                    if (owner.progressDialog != null) {
                        owner.progressDialog.show();
                        return;
                    }
                    return;
                }
                return;
            // Does nothing if no progress dialog was built yet or the activity is finishing.
            case 801:
                if (owner.progressDialog != null && !((UiScanActivity) owner.fragment.getActivity()).isFinishing()) {
                    owner.progressDialog.dismiss();
                    return;
                }
                return;
            // Builds a horizontal-bar progress dialog and stores it, but nothing in this case
            // shows it.
            case 802:
                owner.progressDialog = new ProgressDialog((UiScanActivity) owner.fragment.getActivity());
                owner.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                owner.progressDialog.setMessage(owner.appContext.getString(UiScanActivity.getResourceId(owner.appContext, ModeTextProvider.modeText(""), Labels.label(""))));
                return;
            // Treats text as a package name and puts that installed app's icon into imageView1.
            case 803:
                try {
                    ApplicationInfo applicationInfo = owner.appContext.getPackageManager().getPackageInfo(this.text, 0).applicationInfo;
                    owner.imageView1.setImageDrawable(applicationInfo.loadIcon(owner.appContext.getPackageManager()));
                    return;
                } catch (Exception e) {
                    return;
                }
            // Two-button alert with listener codes 8041 and 8042. timeoutEnabled is set only when
            // the alert is actually shown.
            case 804:
                Context alertContext = owner.appContext;
                owner.alertDialog = this.owner.buildDialog(owner.fragment.getActivity(), ModeTextProvider.modeText(""), alertContext.getString(UiScanActivity.getResourceId(alertContext, ModeTextProvider.modeText(""), Labels.label(""))), this.owner.makeListener(8041), this.owner.makeListener(8042));
                if (!this.owner.fragment.getActivity().isFinishing()) {
                    if (owner.alertDialog != null) {
                        owner.timeoutEnabled = true;
                        owner.alertDialog.show();
                        return;
                    }
                    return;
                }
                return;
            // Two-button dialog with codes 961 and 962. Like 95, 963 and 939498, it overwrites
            // confirmDialog.
            case 961:
                Context choiceContext = owner.appContext;
                owner.confirmDialog = this.owner.buildDialog(owner.fragment.getActivity(), ModeTextProvider.modeText(""), choiceContext.getString(UiScanActivity.getResourceId(choiceContext, ModeTextProvider.modeText(""), Labels.label(""))), this.owner.makeListener(961), this.owner.makeListener(962));
                if (!owner.fragment.getActivity().isFinishing() && owner.confirmDialog != null) {
                    owner.confirmDialog.show();
                    return;
                }
                return;
            case 963:
                Context noticeContext = owner.appContext;
                owner.confirmDialog = this.owner.buildDialog(owner.fragment.getActivity(), Labels.label(""), noticeContext.getString(UiScanActivity.getResourceId(noticeContext, Labels.label(""), ModeTextProvider.modeText(""))), this.owner.makeListener(963), null);
                if (!owner.fragment.getActivity().isFinishing() && owner.confirmDialog != null) {
                    owner.confirmDialog.show();
                    return;
                }
                return;
            // The only dialog whose message is the caller's text rather than a string resource.
            case 939498:
                owner.confirmDialog = this.owner.buildDialog(owner.fragment.getActivity(), ModeTextProvider.modeText(""), this.text, this.owner.makeListener(939498), null);
                if (!owner.fragment.getActivity().isFinishing() && owner.confirmDialog != null) {
                    owner.confirmDialog.show();
                    return;
                }
                return;
            case 9001:
                ImageView imageView = owner.imageView2;
                if (imageView != null) {
                    imageView.clearAnimation();
                    return;
                }
                return;
            // Applies the animation from UiScanningFragment.loadAnimation. Action 9001 clears it
            // again.
            case 9002:
                ImageView animatedView = owner.imageView2;
                if (animatedView != null) {
                    animatedView.setAnimation(UiScanningFragment.loadAnimation(owner.fragment));
                    return;
                }
                return;
            default:
                return;
        }
    }
}
