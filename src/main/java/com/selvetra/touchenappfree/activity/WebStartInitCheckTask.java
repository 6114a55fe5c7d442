package com.selvetra.touchenappfree.activity;

import com.selvetra.touchenappfree.util.DebugLog;
import com.dalleria.ksw.RSKSWException;

/**
 * Background startup check for the web start init screen. It parses the site URI unless this is a
 * normal start, fetches remote config when not in local mode, and loads the site config.
 * Non-normal starts then validate the site token. Each outcome is posted to the activity's handler
 * after 100 ms: 3 to continue, or -1 with pendingMessage holding the text to show.
 */
class WebStartInitCheckTask implements Runnable {

	final WebStartInitHandler initHandler;

	WebStartInitCheckTask(WebStartInitHandler initHandler) {
		this.initHandler = initHandler;
	}

	@Override
	public void run() {

		// A normal start skips URI parsing and counts as ret 0.
		int ret = initHandler.activity.isNormalStart ? 0 : initHandler.activity.helper.parseSiteUri();

		if (ret == 0 && !initHandler.activity.site.isLocalMode()) {

			initHandler.activity.helper.fetchConfig();
		}

		if (ret == 0) ret = initHandler.activity.helper.loadSiteConfig();

		// A nonzero code from parsing or loading becomes the error text as a decimal string; for
		// example, ret 5 shows "5".
		if (ret != 0) {

			initHandler.activity.pendingMessage = Integer.toString(ret);
			initHandler.activity.handler.sendMessageDelayed(initHandler.activity.handler.obtainMessage(-1), 100);
			return;
		}

		if (initHandler.activity.isNormalStart) {

			initHandler.activity.handler.sendEmptyMessageDelayed(3, 100);
			return;
		}

		try {

			String result = initHandler.activity.helper.processString(initHandler.activity.site.getToken());

			if (result.equals(DebugLog.unscramble(""))) {

				initHandler.activity.handler.sendMessageDelayed(initHandler.activity.handler.obtainMessage(3), 100);

			} else {

				// Each known code maps to a fixed Korean user message. An unrecognised result
				// leaves pendingMessage unchanged.
				if (result.equals("INVALID_TIME")) {

					initHandler.activity.pendingMessage = "현재 페이지 접근후 5분이 지났습니다. 새로고침 후 5분이내에 터치엔 앱프리를 실행시켜 주십시오.";

				} else if (result.equals("INVALID_ID")) {

					initHandler.activity.pendingMessage = "올바른 접근이 아닙니다.";

				} else if (result.equals("INVALID_KEY")) {

					initHandler.activity.pendingMessage = "페이지 인증 중에 문제가 발생하였습니다. 새로고침 후 다시 시도해 주십시오.";
				}

				initHandler.activity.handler.sendMessageDelayed(initHandler.activity.handler.obtainMessage(-1), 100);
			}

		} catch (RSKSWException e) {

			initHandler.activity.pendingMessage = "접근 경로를 확인할 수 없습니다";
			initHandler.activity.handler.sendMessageDelayed(initHandler.activity.handler.obtainMessage(-1), 100);
			e.printStackTrace();
		}
	}
}
