package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

import com.WellaVik.mVaccine.b2b2c.util.DebugLog;
import com.selvetra.touchenappfree.modes.ModeTextProvider;

/**
 * 검사 결과 로그 다이얼로그의 확인 버튼 핸들러.
 * 결과 코드를 설정해 종료하고 조건에 따라 알림을 표시한다.
 */
final class ResultLogDialogListener
implements DialogInterface.OnClickListener {

	public final ResultLogActivity activity;

	public ResultLogDialogListener(ResultLogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (activity.finishAfterCure) {
			activity.setResultCode(1230);
			activity.finish();
		} else {
			activity.setResultCode(1100);
			activity.finish();
		}
		if (activity.callerSource.equalsIgnoreCase(DebugLog.decode((Object) ""))
				&& !activity.finishWhenDone
				|| !ModeTextProvider.decode("").equals(activity.launcherName)
				&& !activity.finishWhenDone) {
			// 로그가 없으면 시작 알림, 있으면 결과 로그 알림
			if (activity.appList.size() < 1) {
				activity.runStartNotification();
			} else {
				activity.runResultLogNotification();
			}
		}
	}
}
