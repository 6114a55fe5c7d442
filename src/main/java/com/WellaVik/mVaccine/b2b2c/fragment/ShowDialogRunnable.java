package com.WellaVik.mVaccine.b2b2c.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
        switch (action) {
            case 95:
                RootScanTask confirmOwner = owner;
                Context context = owner.appContext;
                confirmOwner.confirmDialog = this.owner.buildDialog(owner.fragment.getActivity(), Labels.label(""), context.getString(UiScanActivity.getResourceId(context, Labels.label(""), ModeTextProvider.modeText(""))), this.owner.makeListener(95), (DialogInterface.OnClickListener) null);
                if (!owner.fragment.getActivity().isFinishing() && owner.confirmDialog != null) {
                    owner.confirmDialog.show();
                    return;
                }
                return;
            case 800:
                RootScanTask progressOwner = owner;
                progressOwner.progressDialog = new ProgressDialog((UiScanActivity) progressOwner.fragment.getActivity());
                owner.progressDialog.setProgressStyle(0);
                RootScanTask messageOwner = owner;
                messageOwner.progressDialog.setMessage(messageOwner.appContext.getString(UiScanActivity.getResourceId(messageOwner.appContext, ModeTextProvider.modeText(""), Labels.label(""))));
                if (!((UiScanActivity) owner.fragment.getActivity()).isFinishing()) {
                    RootScanTask showOwner = owner;
                    if (showOwner.progressDialog != null) {
                        showOwner.progressDialog.show();
                        return;
                    }
                    return;
                }
                return;
            case 801:
                RootScanTask dismissOwner = owner;
                if (dismissOwner.progressDialog != null && !((UiScanActivity) dismissOwner.fragment.getActivity()).isFinishing()) {
                    owner.progressDialog.dismiss();
                    return;
                }
                return;
            case 802:
                RootScanTask barOwner = owner;
                barOwner.progressDialog = new ProgressDialog((UiScanActivity) barOwner.fragment.getActivity());
                owner.progressDialog.setProgressStyle(1);
                RootScanTask barMessageOwner = owner;
                barMessageOwner.progressDialog.setMessage(barMessageOwner.appContext.getString(UiScanActivity.getResourceId(barMessageOwner.appContext, ModeTextProvider.modeText(""), Labels.label(""))));
                return;
            case 803:
                try {
                    ApplicationInfo applicationInfo = owner.appContext.getPackageManager().getPackageInfo(this.text, 0).applicationInfo;
                    RootScanTask iconOwner = owner;
                    iconOwner.imageView1.setImageDrawable(applicationInfo.loadIcon(iconOwner.appContext.getPackageManager()));
                    return;
                } catch (Exception e) {
                    return;
                }
            case 804:
                RootScanTask alertOwner = owner;
                Context alertContext = owner.appContext;
                alertOwner.alertDialog = this.owner.buildDialog(owner.fragment.getActivity(), ModeTextProvider.modeText(""), alertContext.getString(UiScanActivity.getResourceId(alertContext, ModeTextProvider.modeText(""), Labels.label(""))), this.owner.makeListener(8041), this.owner.makeListener(8042));
                if (!this.owner.fragment.getActivity().isFinishing()) {
                    RootScanTask alertShowOwner = owner;
                    if (alertShowOwner.alertDialog != null) {
                        alertShowOwner.timeoutEnabled = true;
                        owner.alertDialog.show();
                        return;
                    }
                    return;
                }
                return;
            case 961:
                RootScanTask choiceOwner = owner;
                Context choiceContext = owner.appContext;
                choiceOwner.confirmDialog = this.owner.buildDialog(owner.fragment.getActivity(), ModeTextProvider.modeText(""), choiceContext.getString(UiScanActivity.getResourceId(choiceContext, ModeTextProvider.modeText(""), Labels.label(""))), this.owner.makeListener(961), this.owner.makeListener(962));
                if (!owner.fragment.getActivity().isFinishing() && owner.confirmDialog != null) {
                    owner.confirmDialog.show();
                    return;
                }
                return;
            case 963:
                RootScanTask noticeOwner = owner;
                Context noticeContext = owner.appContext;
                noticeOwner.confirmDialog = this.owner.buildDialog(owner.fragment.getActivity(), Labels.label(""), noticeContext.getString(UiScanActivity.getResourceId(noticeContext, Labels.label(""), ModeTextProvider.modeText(""))), this.owner.makeListener(963), (DialogInterface.OnClickListener) null);
                if (!owner.fragment.getActivity().isFinishing() && owner.confirmDialog != null) {
                    owner.confirmDialog.show();
                    return;
                }
                return;
            case 939498:
                RootScanTask messageDialogOwner = owner;
                messageDialogOwner.confirmDialog = this.owner.buildDialog(owner.fragment.getActivity(), ModeTextProvider.modeText(""), this.text, this.owner.makeListener(939498), (DialogInterface.OnClickListener) null);
                if (!owner.fragment.getActivity().isFinishing() && owner.confirmDialog != null) {
                    owner.confirmDialog.show();
                    return;
                }
                return;
            case 9001:
                RootScanTask stopAnimOwner = owner;
                ImageView imageView = stopAnimOwner.imageView2;
                if (imageView != null) {
                    imageView.clearAnimation();
                    return;
                }
                return;
            case 9002:
                RootScanTask startAnimOwner = owner;
                ImageView animatedView = startAnimOwner.imageView2;
                if (animatedView != null) {
                    animatedView.setAnimation(UiScanningFragment.loadAnimation(startAnimOwner.fragment));
                    return;
                }
                return;
            default:
                return;
        }
    }
}
