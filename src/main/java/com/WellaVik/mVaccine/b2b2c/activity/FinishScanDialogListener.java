package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

/**
 * 백그라운드 검사 다이얼로그의 확인 버튼 핸들러.
 * 액티비티를 종료하고 결과 1210을 방송한 뒤 BackgroundScanActivity.finishState를 1로 설정한다.
 */
final class FinishScanDialogListener
implements DialogInterface.OnClickListener {

	public final BackgroundScan scan;

	public FinishScanDialogListener(BackgroundScan scan) {
		this.scan = scan;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		scan.finish();
		scan.setResultAndBroadcasting(1210);
		BackgroundScanActivity.finishState = 1;
	}
}
