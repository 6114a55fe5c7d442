package com.WellaVik.mVaccine.b2b2c.activity;

import android.view.View;

/**
 * 검사 화면 다이얼로그의 닫기 버튼 핸들러.
 * dismissRequested를 true로 설정하고 다이얼로그를 닫는다.
 */
final class ScanDialogDismissListener implements View.OnClickListener {

	public final ScanActivityHolder holder;

	public ScanDialogDismissListener(ScanActivityHolder holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(View view) {
		holder.activity.dismissRequested = true;
		holder.activity.dialog.dismiss();
		holder.activity.dialog = null;
	}
}
