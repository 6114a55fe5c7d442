/*
 * ProgressDialog with a factory that builds, configures and shows it in one call. The factory
 * applies the title, cancelability and cancel listener, adds a wrap-content ProgressBar to the
 * content, shows the dialog and returns it so the caller can dismiss it later.
 */
package dorlato.codeguard.agent;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.ProgressBar;

public class LoadingDialog extends ProgressDialog {

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
	}

	public static LoadingDialog createAndShow(Context context, int theme,
			CharSequence title, CharSequence message, boolean indeterminate,
			boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		LoadingDialog dialog = new LoadingDialog(context, theme);

		dialog.setTitle(title);
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		// addContentView places the spinner beside the dialog's own layout instead of replacing
		// it.
		dialog.addContentView(new ProgressBar(context), new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.show();

		return dialog;
	}
}
