package com.privinex.smartusim;

/**
 * SmartUsim 요청 결과를 받는 콜백 리스너.
 * type: 1 bind, 2 join, 3 install, 4 join refused.
 */
public interface SmartUsimListener {
	void onSmartUsimResult(int type, SmartUsimResultCode resultCode);
}
