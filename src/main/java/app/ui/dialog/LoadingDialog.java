/*
 * Tracks the current progress dialog in one static field that all screens share.
 */
package app.ui.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one progress dialog shown while a long job runs; show replaces any earlier one.
 */
public class LoadingDialog {
	private static ProgressDialog dialog;

	public static void show(Context context, String msg) {
		dismiss();
		dialog = new ProgressDialog(context);
		dialog.setMessage(msg);
		// The dialog is not cancelable, so only dismiss closes it.
		dialog.setCancelable(false);
		dialog.show();
	}

	public static void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// The field is cleared even when the dialog was not showing, so a later dismiss does
		// nothing.
		dialog = null;
	}
}
