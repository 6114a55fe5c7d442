/*
 * Turns numbered messages into changes on a ScanActivity: labels and progress, toasts, a spinner,
 * closing the screen, or an alert whose buttons decide what follows. Codes that only touch views
 * return at once. Codes 92 to 96, 98 and 200 build an alert and fall through to the shared show
 * step at the end.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.WellaVik.mVaccine.b2b2c.util.Global;
import com.WellaVik.mVaccine.b2b2c.util.Keys;

import java.util.ArrayList;

// Runs on the main thread what ScanActivity's scan thread and listeners send (progress, toasts, dialogs, result).
final class DialogHolder extends Handler {
	final ScanActivity activity;

	DialogHolder(ScanActivity activity) {
		// Binding to the main looper is what lets worker threads post here while the handling
		// still runs where views may be touched.
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		ScanActivity a = this.activity;
		// The builder is made for every message but used only by the alert codes. It is not
		// cancelable, so the back key won't close the alert and only its buttons end it.
		AlertDialog.Builder builder = new AlertDialog.Builder(a).setTitle(Keys.decode("")).setCancelable(false);
		switch (msg.what) {
		case 0: // the found count, then what 1 shows
			a.subTitleText.setText(Keys.decode("") + a.foundCount);
		// Code 1 on its own refreshes the progress and the package name, showing a blank while no
		// package is set.
		case 1:
			a.progressMaxTerm();
			a.statusText.setText(a.currentPackage == null ? "" : a.currentPackage);
			return;
		case 2:
			a.scanButton.setEnabled(true);
			return;
		case 5:
			Global.ToastMessage(a.getApplicationContext(), 5);
			// Result 1000 is set before finish() so the caller receives it.
			a.setResult(1000);
			a.finish();
			return;
		case 9:
		case 13:
		case 15:
			// Each of these codes picks its own toast by passing the message code itself.
			Global.ToastMessage(a.getApplicationContext(), msg.what);
			return;
		case 10:
			a.progressDialog = new ProgressDialog(a);
			a.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			a.progressDialog.setMessage(Keys.decode(""));
			// Showing a dialog on a finishing activity can fail with a bad window token, so it is
			// shown only while the screen stays.
			if (!a.isFinishing()) {
				a.progressDialog.show();
			}
			return;
		case 11:
			// progressDialog is null when code 11 arrives before any code 10.
			if (a.progressDialog != null && !a.isFinishing()) {
				a.progressDialog.dismiss();
			}
			return;
		case 16:
			a.finish();
			return;
		case 92:
			builder.setMessage(Keys.decode("")).setPositiveButton(Keys.decode(""), new DialogHolderCloseListener(this));
			break;
		case 93:
			builder.setMessage(a.rootingAppName + Keys.decode("")).setPositiveButton(Keys.decode(""), new DialogHolderExitListener(this));
			break;
		case 94:
		case 98:
			builder.setMessage(Keys.decode("")).setPositiveButton(Keys.decode(""), new DialogHolderExitListener(this));
			break;
		case 95:
			builder.setMessage(Keys.decode("")).setPositiveButton(Keys.decode(""), new ResultCode1220ClickListener(this));
			break;
		case 96:
			builder.setMessage(Keys.decode("")).setPositiveButton(Keys.decode(""), new DialogHolderDoneListener(this))
					.setNegativeButton(Keys.decode(""), new ResultCode1210ClickListener(this));
			break;
		case 97: {
			// Only rows whose package is still installed count. For example, two stored detections
			// where one app has since been removed leave one row, and the log opens.
			ArrayList rows = ScanActivity.dbManager.renewalVList(a.getPackageManager(), ScanActivity.dbManager.getVList());
			if (rows != null && rows.size() >= 1) {
				a.openResultLog(true);
			} else {
				a.setResult(1000);
				a.finish();
			}
			return;
		}
		case 200:
			builder.setMessage(Keys.decode("")).setPositiveButton(Keys.decode(""), new ExitClickListener(this));
			break;
		default:
			return;
		}
		// Each new alert replaces the activeDialog reference, so only the latest one is reachable
		// from the activity.
		a.activeDialog = builder.create();
		if (!a.isFinishing()) {
			a.activeDialog.show();
		}
	}
}
