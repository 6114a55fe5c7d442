/*
 * Runs the secure keypad screen. The constructor takes the config and secure key, wires the shift,
 * symbol and delete buttons and shows the first keypad. Key taps go through keyListener to onKey,
 * which stores the char in typed and advances length; delete, the mask and the result read the
 * same two fields, so typed[0..length) is the entry. finishTransKey encrypts that prefix three
 * ways and returns it with the key, length and mask, and clear wipes typed when the activity is
 * destroyed.
 */
package com.quarira.transkey;

import android.app.Activity;
import android.content.Intent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarira.transkey.encrypt.TransKeyEncrypt;
import com.quarira.transkey.keypad.KeypadActivity;
import com.selvetra.touchenappfree.R;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Drives the keypad of {@link TransKeyActivity}: lays out the keys, keeps the typed characters in a
 * char array only (the screen shows a mask per character) and finishes with the encrypted result.
 */
public class TransKeyCtrl {
	/**
	 * Row width of the key grid; each row also gets one blank slot, so a full row has eleven
	 * slots.
	 */
	private static final int KEYS_PER_ROW = 10;
	private static final char MASK = '*';
	/** Characters the symbol grids (KeypadViewDialog, KeypadViewPopover) show as blank keys; set by nothing yet. */
	static String specialChars;

	private final Activity activity;
	private final TransKeyConfig config;
	private final byte[] secureKey;
	private final char[] typed;
	private int length;
	private int keypadType;
	private final SecureRandom random = new SecureRandom();
	/**
	 * Shared by every key button: the tag set in addSlot is the key's Character, unboxed for
	 * onKey, and the sound or vibration plays before the char is stored.
	 */
	private final View.OnClickListener keyListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			playBtnEffectOnlyResSound();
			onKey((Character) view.getTag());
		}
	};

	/**
	 * A non-empty caller key is cloned, so later changes to the caller's array don't reach the key
	 * used for encryption.
	 */
	TransKeyCtrl(Activity activity, TransKeyConfig config, byte[] key) {
		this.activity = activity;
		this.config = config;
		// The app hands an empty key: treat it as absent.
		this.secureKey = (key != null && key.length > 0) ? key.clone() : new TransKeyCipher().generateSecureKey();
		// One slot per allowed character: with maxLength 8, the ninth tap is refused by onKey.
		this.typed = new char[config.maxLength];
		((TextView) activity.findViewById(R.id.transkey_label)).setText(config.label);
		((TextView) activity.findViewById(R.id.transkey_input)).setHint(config.hint);
		activity.findViewById(R.id.transkey_shift).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shift toggles 5 and 6, or 7 and 8; from any other type, such as the number pad 4
				// or symbols 9, it goes to 5.
				showKeypad(keypadType == 5 || keypadType == 7 ? keypadType + 1 : keypadType == 6 || keypadType == 8 ? keypadType - 1 : 5);
			}
		});
		activity.findViewById(R.id.transkey_symbol).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// From 9 it returns to the configured type, not to the type shown before, so a
				// shifted 6 comes back as config.keypadType.
				showKeypad(keypadType == 9 ? config.keypadType : 9);
			}
		});
		activity.findViewById(R.id.transkey_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// At length 0 the tap does nothing; otherwise the last char is zeroed and the mask
				// redrawn at once, whereas onKey posts its redraw.
				if (length > 0) {
					typed[--length] = 0;
					processPendingUpdate();
				}
			}
		});
		// Type 4 is treated as the number pad: shift and symbol are hidden, and cancel too unless
		// numpadUseCancelBtn is set.
		boolean numberPad = config.keypadType == 4;
		activity.findViewById(R.id.transkey_shift).setVisibility(numberPad ? View.GONE : View.VISIBLE);
		activity.findViewById(R.id.transkey_symbol).setVisibility(numberPad || config.disableSymbol ? View.GONE : View.VISIBLE);
		activity.findViewById(R.id.transkey_cancel).setVisibility(numberPad && !config.numpadUseCancelBtn ? View.GONE : View.VISIBLE);
		showKeypad(config.keypadType);
	}

	/** Lays out the keys of a keypad type, each row with one blank slot at a random place. */
	void showKeypad(int type) {
		// A type with no code table (null) falls back to the type 5 codes, and keypadType records
		// 5 so shift and symbol toggle from there.
		int[] codes = HexUtil.codeTable(type);
		keypadType = codes == null ? 5 : type;
		List<Character> keys = new ArrayList<Character>();
		for (int code : codes == null ? TransKeyActivity.keyCodesType5 : codes) {
			char c = (char) HexUtil.DEC_WORD(code);
			// Codes become chars through HexUtil.DEC_WORD; a space is left out when disableSpace
			// is set, which shifts the keys of the rows after it.
			if (c != ' ' || !config.disableSpace) {
				keys.add(c);
			}
		}
		LinearLayout rows = (LinearLayout) activity.findViewById(R.id.transkey_keys);
		// Old keys are removed on each call, so a shift or symbol switch redraws the whole grid
		// with new blank positions.
		rows.removeAllViews();
		for (int start = 0; start < keys.size(); start += KEYS_PER_ROW) {
			LinearLayout row = new LinearLayout(activity);
			rows.addView(row);
			List<Character> rowKeys = new ArrayList<Character>(keys.subList(start, Math.min(start + KEYS_PER_ROW, keys.size())));
			// The blank goes at one of size + 1 places: a 10-key row gets it at index 0 to 10,
			// giving 11 slots, and a last row of 6 keys gets 7. Null marks the blank for addSlot.
			rowKeys.add(random.nextInt(rowKeys.size() + 1), null);
			for (Character c : rowKeys) {
				addSlot(row, c);
			}
		}
	}

	private void addSlot(LinearLayout row, Character c) {
		View slot;
		// A blank is a plain View with no tag or listener, so touching it enters nothing.
		if (c == null) {
			slot = new View(activity);
			slot.setBackgroundResource(R.drawable.transkey_key_blank);
		} else {
			Button key = new Button(activity);
			// The space key shows the transkey_space string, but its tag stays ' ', so onKey
			// stores a real space.
			key.setText(c == ' ' ? activity.getString(R.string.transkey_space) : String.valueOf(c));
			key.setAllCaps(false);
			key.setPadding(0, 0, 0, 0);
			key.setBackgroundResource(R.drawable.transkey_key);
			key.setTag(c);
			key.setOnClickListener(keyListener);
			slot = key;
		}
		float density = activity.getResources().getDisplayMetrics().density;
		// Width 0 with weight 1 shares the row equally among its slots; height is 48dp, e.g. 96 px
		// at density 2.0. The margins are raw pixels.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, (int) (48 * density), 1f);
		params.setMargins(1, 1, 1, 1);
		row.addView(slot, params);
	}

	void onKey(char c) {
		// At the limit the char is dropped; the toast shows only when toastMaxAlert is on and a
		// message was given.
		if (length >= typed.length) {
			if (config.toastMaxAlert && config.maxLengthMessage != null) {
				Toast.makeText(activity, config.maxLengthMessage, Toast.LENGTH_SHORT).show();
			}
			return;
		}
		typed[length++] = c;
		// The array is updated now, but the display work goes to a CtrlUpdateTask posted to the
		// decor view's queue, so it runs after this click returns.
		activity.getWindow().getDecorView().post(new CtrlUpdateTask(this));
	}

	/** Shows one mask per typed character. */
	void processPendingUpdate() {
		((TextView) activity.findViewById(R.id.transkey_input)).setText(mask());
	}

	private String mask() {
		// Mask length equals the count typed, e.g. 4 chars give "****"; no typed char is read.
		char[] masks = new char[length];
		Arrays.fill(masks, MASK);
		return new String(masks);
	}

	void playBtnEffectOnlyResSound() {
		// Sound and vibration are separate options, so a tap may give both, one or neither.
		if (config.playButtonSound) {
			activity.getWindow().getDecorView().playSoundEffect(SoundEffectConstants.CLICK);
		}
		if (config.keypadUseVibration) {
			Utils.vibrate(activity, config.keypadVibrationAmplitude, config.keypadVibrationMillis);
		}
	}

	/**
	 * Confirm: RESULT_OK with the input in the three cipher forms, the secure key, the length and
	 * the masked display string (input shorter than the minimum length is refused with a toast).
	 * Cancel: RESULT_CANCELED.
	 */
	void finishTransKey(boolean confirm) {
		if (!confirm) {
			activity.setResult(Activity.RESULT_CANCELED);
			activity.finish();
			return;
		}
		// Input that is too short keeps the screen open and the entry intact; the toast shows only
		// when a message was set.
		if (length < config.minLength) {
			if (config.minLengthMessage != null) {
				Toast.makeText(activity, config.minLengthMessage, Toast.LENGTH_SHORT).show();
			}
			return;
		}
		// Only the first length chars are encrypted; this copy is zeroed after the three
		// encryptions, while typed itself is wiped later by clear.
		char[] plain = Arrays.copyOf(typed, length);
		TransKeyEncrypt encrypt = new TransKeyEncrypt();
		Intent result = new Intent();
		result.putExtra(KeypadActivity.CIPHER_DATA, encrypt.encrypt(plain, secureKey, TransKeyEncrypt.ENCODING_CIPHER));
		result.putExtra(KeypadActivity.CIPHER_DATA_EX, encrypt.encrypt(plain, secureKey, TransKeyEncrypt.ENCODING_CIPHER_EX));
		result.putExtra(KeypadActivity.CIPHER_DATA_EX_PADDING, encrypt.encrypt(plain, secureKey, TransKeyEncrypt.ENCODING_CIPHER_EX_WITHPADDING));
		result.putExtra(KeypadActivity.SECURE_KEY, secureKey);
		result.putExtra(KeypadActivity.DATA_LENGTH, length);
		result.putExtra(KeypadActivity.DUMMY_DATA, mask());
		Arrays.fill(plain, (char) 0);
		activity.setResult(Activity.RESULT_OK, result);
		activity.finish();
	}

	/** Wipes the typed characters. */
	void clear() {
		// Zeroes all maxLength slots and resets length, so a later onKey starts from the first
		// slot.
		Arrays.fill(typed, (char) 0);
		length = 0;
	}
}
