package com.selvetra.touchenappfree.util;

import android.content.Context;
import android.widget.Toast;

import com.telsarix.v3mobileplus.interfaces.V3MobilePlusCtl;
import com.telsarix.v3mobileplus.interfaces.V3MobilePlusResultListener;
import com.selvetra.touchenappfree.model.TaggedBytes;

/**
 * V3 모바일 플러스 백신 제어를 위한 싱글톤 래퍼.
 */
public class V3MobileManager implements V3MobilePlusResultListener {
	public V3MobilePlusCtl ctl = null;
	private static Context context;
	private String packageName = null;
	private static V3MobileManager instance;

	/**
	 * V3 작동하고 있는지, 켜져 있나 아니냐..
	 */
	public boolean isV3Running() {
		boolean ret = false;
		if (this.ctl != null) {
			ret = this.ctl.isV3MobileRunning(packageName);
		}
		return ret;
	}

	/**
	 * V3 플러스 설치 완료 되었을때 설치완료 되었다고 메시지 창
	 */
	@Override
	public void OnInstallCompleted() {

		Toast.makeText(context.getApplicationContext(),
				AutoSignStore.xorDecode(""), Toast.LENGTH_LONG).show();

	}

	/**
	 * V3 플러스 시작!
	 * 패키지 이름을 받아서 시작한다.
	 */
	public int startV3(String packageName) {
		if (this.ctl == null) {
			this.ctl = V3MobilePlusCtl.getInstance(context);
			this.ctl.registerResultListener(instance);
		}
		this.packageName = packageName;
		return this.ctl.RmCtlV3MobilePlus(1, packageName);
	}

	private V3MobileManager(Context context) {
		V3MobileManager.context = context;
	}

	public static V3MobileManager getInstance(Context context) {
		if (instance == null) {
			synchronized (V3MobilePlusCtl.class) {
				if (instance == null) {
					instance = new V3MobileManager(context);
				}
			}
		}
		return instance;
	}

	/**
	 * V3 플러스, 멈추기.
	 */
	public int stopV3() {
		int val = 0;
		if (this.ctl != null) {
			val = this.ctl.RmCtlV3MobilePlus(2, this.packageName);
			this.ctl.unRegisterResultListener(this);
		}
		return val;
	}

	/**
	 * V3 플러스 설치 프로그램을 실행한다.
	 */
	public void installV3(String packageName) {
		this.ctl.startLocalProductInstaller(TaggedBytes
				.decode(""));
	}
}
