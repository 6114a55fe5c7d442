/*
 * Drives the import screen from message ids and reads and replaces fields of
 * AF_ICRSImportCert_Activity. Message 1 shows the generated code, 3 and 4 show a progress dialog,
 * 2 and 5 call completeImport, 0 ends with the exit dialog, and -1 shows the activity's
 * resultMessage. Ids 0 and 1 dismiss progressDialog without a null check, so a progress dialog
 * must already have been created before they arrive.
 */
package com.selvetra.touchenappfree.activity;

import android.os.Message;
import android.widget.Toast;

import com.selvetra.touchenappfree.dialog.MessageAlertBuilder;
import com.selvetra.touchenappfree.dialog.ProgressDialogFactory;
import com.selvetra.touchenappfree.util.DebugLog;
import com.selvetra.touchenappfree.util.MessageHandler;

/// AF_ICRSImportCert_Activity 의 Thread Handler
 class ImportCertHandler extends MessageHandler {
	final AF_ICRSImportCert_Activity activity;

	ImportCertHandler(AF_ICRSImportCert_Activity activity) {
		this.activity = activity;

	};

	@Override
	public void handleMessage(android.os.Message msg) {
		// 0 - 저장 완료: 프로그래스 종료 후 완료 안내
		if (msg.what == 0) {
			activity.progressDialog.dismiss();
			activity.showExitDialog();
		}
		// 1 - 코드 출력
		else if(msg.what == 1){
			// authCode needs at least 12 characters, or substring throws; for example a
			// 16-character code shows only its first twelve in three groups of four.
			String authCode = activity.protocol.generatedNumber();
			String decimalStr2 = authCode.substring(0, 4) + MessageAlertBuilder.decode("") +
					authCode.substring(4, 8) + DebugLog.unscramble("") +
					authCode.substring(8, 12);
			activity.importNumText.setText(decimalStr2);

			// Every character of authCode, including any past the twelfth, is followed by the
			// separator and goes into the content description.
			StringBuilder strBuilder = new StringBuilder();
			for (int i = 0; i < authCode.length(); i++) {
				strBuilder.append(authCode.charAt(i)).append(MessageAlertBuilder.decode(""));
			}
			activity.importNumText.setContentDescription(DebugLog.unscramble("") + strBuilder +
					MessageAlertBuilder.decode(""));

			Toast.makeText(activity, DebugLog
					.unscramble(""), Toast.LENGTH_SHORT).show();
			activity.progressDialog.dismiss();
		}
		// 2 - 다음 단계로 넘어가기 위한 분기
		else if(msg.what == 2){
			// Message 4 is only queued, so completeImport runs first and the progress dialog for 4
			// appears after it returns.
			activity.handler.sendMessage(activity.handler.obtainMessage(4));
			activity.completeImport();
		}
		// 3 - progress start
		else if(msg.what == 3){
			// Ids 3 and 4 each create a new progress dialog and overwrite the field, so later
			// messages can dismiss only the newest one.
			ProgressDialogFactory factory = new ProgressDialogFactory(activity);
			activity.progressDialog = factory.createProgressDialog(MessageAlertBuilder.decode(""),
					DebugLog
							.unscramble(""));
			activity.progressDialog.show();
		}
		// 4 - progress start
		else if(msg.what == 4){
			ProgressDialogFactory factory = new ProgressDialogFactory(activity);
			activity.progressDialog = factory.createProgressDialog(MessageAlertBuilder.decode(""),
					DebugLog
							.unscramble(""));
			activity.progressDialog.show();
		}
		// 5 - 완료 처리
		else if(msg.what == 5){
			// Progress Control
			if (activity.progressDialog != null) {
				activity.progressDialog.dismiss();
			}
			activity.completeImport();
		}
		// -1 - Error 발생시, ErrorMessage 출력
		else if(msg.what == -1){
			if (activity.progressDialog != null) {
				activity.progressDialog.dismiss();
			}
			activity.showErrorDialog(activity.resultMessage);
		}
	};
}
