package com.WellaVik.mVaccine.b2b2c.activity;

import android.view.View;

/**
 * 검사 화면 다이얼로그의 닫기 버튼 핸들러.
 * dialogShown을 true로 설정하고 다이얼로그를 닫는다.
 */
final class ScanDialogDismissListener implements View.OnClickListener {

	public final DialogHolder holder;

	public ScanDialogDismissListener(DialogHolder holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(View view) {
		holder.activity.dialogShown = true;
		holder.activity.activeDialog.dismiss();
		holder.activity.activeDialog = null;
	}
}
