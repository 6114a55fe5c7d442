package dorlato.codeguard.agent;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Loading screen that waits for the engine. AgentManager.checkLoading starts it for a result:
 * RESULT_OK once the engine is connected (message 3), RESULT_CANCELED when the person cancels.
 * The theme given to checkLoading is the dialog's; messages 2 and 0 give the download's size and
 * progress.
 */
public class AgentActivity extends Activity {

	LoadingDialog dialog;

	final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 3) {
				setResult(RESULT_OK);
				finish();
			} else if (msg.what == 2 && msg.arg1 > 0) {
				dialog.setMax(msg.arg1);
			} else if (msg.what == 0) {
				dialog.setProgress(msg.arg1);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final AgentManager manager = AgentManager.getInstance();
		dialog = LoadingDialog.createAndShow(this, AgentManager.loadingTheme, null, null, true,
				AgentManager.loadingCancelable, new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface d) {
						manager.cancelUpdate();
						setResult(RESULT_CANCELED);
						finish();
					}
				});
		manager.setHandler(handler);
		manager.checkStatus(this);
	}

	@Override
	protected void onDestroy() {
		dialog.dismiss();
		super.onDestroy();
	}
}
