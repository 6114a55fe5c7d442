package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;
import android.os.Process;

/**
 * 앱 종료 다이얼로그의 버튼 핸들러.
 * 알림 바를 닫고 결과 1200으로 액티비티를 종료한 뒤 프로세스를 종료한다.
 */
final class CloseAppDialogListener
implements DialogInterface.OnClickListener {

	public final BgRtCheck check;

	public CloseAppDialogListener(BgRtCheck check) {
		this.check = check;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		check.closeNotifiationBar();
		dialog.dismiss();
		check.setResult(1200);
		check.finish();
		check.moveTaskToBack(true);
		check.finish();
		Process.killProcess(Process.myPid());
	}
}
