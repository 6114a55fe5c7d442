package com.quarira.transkey;

import android.os.Bundle;
import android.view.WindowManager;

import com.quarira.transkey.keypad.KeypadActivity;
import com.selvetra.touchenappfree.R;

/**
 * The secure keypad screen. It reads its options from the extras (plain mTK_ names, see
 * {@link TransKeyConfig}), lets the user type on a keypad whose rows hold random blank slots, and
 * returns the input encrypted by {@link com.quarira.transkey.encrypt.TransKeyEncrypt} with its
 * secure key, length and a masked display string.
 */
public class TransKeyActivity extends KeypadActivity {
	public static final String DEFAULT_CIPHER_ALGORITHM = "AES";

	/** Code tables (ENC_WORD values) of the keypad types 4 to 9; a key's index is its position here. */
	public static int[] keyCodesType4 = INT_LIST_FIRST;
	public static int[] keyCodesType5 = INT_LIST_SECOND;
	public static int[] keyCodesType6 = INT_LIST_THIRD;
	public static int[] keyCodesType7 = INT_LIST_FOURTH;
	public static int[] keyCodesType8 = INT_LIST_FIFTH;
	public static int[] keyCodesType9 = INT_LIST_SIXTH;

	TransKeyCtrl transKeyCtrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle data = getIntent().getExtras();
		TransKeyConfig config = new TransKeyConfig(data == null ? new Bundle() : data);
		if (config.preventCapture) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
		setContentView(R.layout.transkey_keypad);
		transKeyCtrl = new TransKeyCtrl(this, config, config.getBundle().getByteArray(SECURE_KEY));
		findViewById(R.id.transkey_cancel).setOnClickListener(new CancelClickListener(this));
		findViewById(R.id.transkey_confirm).setOnClickListener(new ConfirmClickListener(this));
	}

	@Override
	protected void onDestroy() {
		transKeyCtrl.clear();
		super.onDestroy();
	}
}
