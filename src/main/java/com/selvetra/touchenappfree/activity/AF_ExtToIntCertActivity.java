/*
 * Offers a choice between OK and Cancel. OK saves all certificates through CertificateManager and
 * shows the returned count in a long toast, while Cancel saves nothing. Either button then opens
 * the certificate list and closes this screen, and the back key is ignored, so the buttons are the
 * only way out.
 */
package com.selvetra.touchenappfree.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.selvetra.touchenappfree.R;
import com.selvetra.touchenappfree.util.AppPreferences;
import com.selvetra.touchenappfree.util.AutoSignStore;
import com.selvetra.touchenappfree.util.CertificateManager;
import com.selvetra.touchenappfree.util.ToastUtils;
import com.selvetra.touchenappfree.util.TransKeyIntentBuilder;

public class AF_ExtToIntCertActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.af_exttointcert_activity);
		// Set as soon as the screen is created, so the flag is recorded even if the user never
		// presses a button.
		AppPreferences.setSawCopyActivity(true);
	}

	@Override
	public void onBackPressed() {
		// 뒤로가기 비활성화!!
	}

	public void mClick(View v) {

		switch (v.getId()) {
		case R.id.btnCancel:


			break;
		case R.id.btnOK:

			int certNum = CertificateManager.saveAllCertificates();

			StringBuilder tt = new StringBuilder();
			tt.insert(0, TransKeyIntentBuilder.decryptString(""));
			tt.append(certNum);
			tt.append(AutoSignStore.xorDecode(""));

			ToastUtils.showToastWithDuration(tt.toString(), Toast.LENGTH_LONG);
			break;
		}

		// 인증서 관리 페이지로 이동!
		Intent i = new Intent(this, AF_CertList_Activity.class);
		startActivity(i);
		finish();
	}
}
