package com.WellaVik.mVaccine.b2b2c.activity;

import android.view.View;

/**
 * 검사 결과 로그 화면의 치료 버튼 핸들러.
 * ResultLogActivity.cureApp() 호출.
 */
final class ResultLogCureClickListener implements View.OnClickListener {

	public final ResultLogActivity activity;

	public ResultLogCureClickListener(ResultLogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.cureApp();
	}
}
