package com.dalleria.service;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * Tells the phone's carrier, for the USIM service calls that need it.
 */
public class AF_CheckUsim {
	private final Context mContext;

	public AF_CheckUsim(Context context) {
		mContext = context;
	}

	// 통신사 얻기 (1: LGT, 2: SKT, 3: KT, -1: 알 수 없음)
	public int checkPhoneAgency() {
		TelephonyManager manager = (TelephonyManager) mContext.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
		String networkName = manager.getNetworkOperatorName().toLowerCase();
		// The operator name is matched in the order SK, then KT or olleh, then LG. The first hit
		// wins; without one, the last character of Build.MODEL decides (S, K or L).
		String modelString = Build.MODEL;
		String mStatus = modelString.substring(modelString.length() - 1);
		if (networkName.contains("sk")) {
			return 2;
		} else if (networkName.contains("kt") || networkName.contains("olleh")) {
			return 3;
		} else if (networkName.contains("lg")) {
			return 1;
		} else if (mStatus.equalsIgnoreCase("S")) {
			return 2;
		} else if (mStatus.equalsIgnoreCase("K")) {
			return 3;
		} else if (mStatus.equalsIgnoreCase("L")) {
			return 1;
		}
		return -1;
	}
}
