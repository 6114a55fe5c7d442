/*
 * Handles SmartUsim results for the auto-sign activity, acting only on call type 1 and ignoring
 * other call types. On result code 0 it builds the activity's callback maker from its public key
 * and SmartUsim, then starts AutoSignTask on a background thread. Any other code shows a toast
 * with both the result code and the vendor code, tears down the progress dialog and the SmartUsim
 * binding, and shows an error dialog with the same codes.
 */
package com.selvetra.touchenappfree.activity;

import android.widget.Toast;

import com.privinex.smartusim.SmartUsimListener;
import com.privinex.smartusim.SmartUsimResultCode;
import com.selvetra.touchenappfree.util.AFCallbackMaker;
import com.selvetra.touchenappfree.util.DebugLog;

class AutoSignSmartUsimListener implements SmartUsimListener {

	final AF_AutoSign_Activity activity;

	AutoSignSmartUsimListener(AF_AutoSign_Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onSmartUsimResult(int smartUsimCallType, final SmartUsimResultCode smartUsimResultCode) {

		if(smartUsimCallType == 1) {
			if (smartUsimResultCode.getResultCode() == 0) {

				activity.callbackMaker = new AFCallbackMaker(activity.publicKey, activity.smartUsim);

				activity.smartUsim.isPossibleService();

				new Thread(new AutoSignTask(this)).start();

			} else {
				Toast.makeText(activity,
						DebugLog.unscramble("") + smartUsimResultCode.getResultCode() + DebugLog.unscramble("") + smartUsimResultCode.getResultCodeVendor() + DebugLog.unscramble(""),
						Toast.LENGTH_SHORT).show();

				// The progress dialog may never have been created, so it is dismissed only when
				// present.
				if (activity.progressDialog != null)
					activity.progressDialog.dismiss();

				activity.unbindSmartUsim();
				activity.showErrorDialog(DebugLog.unscramble("") + smartUsimResultCode.getResultCode() + DebugLog.unscramble("") + smartUsimResultCode.getResultCodeVendor() + DebugLog.unscramble(""));
			}
		}


	}
}
