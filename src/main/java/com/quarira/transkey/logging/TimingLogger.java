/*
 * Lazily created singleton logging elapsed seconds through DebugLog.info. start sets startTime
 * only while lastTime is still zero; logEvent logs seconds since lastTime, e.g. 1000 ms to 3500 ms
 * gives 2.5, and for one run-time named event also the total since startTime.
 */
package com.quarira.transkey.logging;

import com.me.zhanghai.android.patternlock.h;
import com.quarira.transkey.crypto.HmacSha256;

public class TimingLogger {

	private static TimingLogger instance = null;
	private long lastTime;
	private long startTime;
	private long currentTime;
	private static String TAG = "";
	
	public void start(){
		if (lastTime == 0){
			DebugLog.info(TAG, HmacSha256.unmask(""));
			startTime = System.currentTimeMillis();
		}
		lastTime = System.currentTimeMillis();
	}
	
	public static TimingLogger getInstance(){
		if (instance == null)
			instance = new TimingLogger();
		return instance;
	}
	
	private TimingLogger(){
		lastTime = 0;
	}
	
	public void logEvent(String event){
		currentTime = System.currentTimeMillis();
		DebugLog.info(TAG, h.I("") + ((double)(currentTime - lastTime)/1000.0) + HmacSha256.unmask("") + event);
		// Before start, lastTime stays zero, so the logged interval counts from the epoch.
		if (lastTime != 0)
			lastTime = currentTime;
		if (event.equals(h.I("")))
			DebugLog.info(TAG,  HmacSha256.unmask("") + ((double)(currentTime - startTime)/1000.0) + h.I(""));
	}
}
