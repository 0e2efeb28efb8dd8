/*
 * Builds every dialog on AlertDialog.Builder. builder puts the message in a padded 16 sp TextView
 * with the chosen gravity, and showOkCancel and showEdit add the buttons. The public methods are
 * thin variants that fix gravity, title, button texts and whether back closes the dialog.
 */
package app.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The app's message, confirm, input and font-size dialogs. Each callback fires on the button it
 * names: okMethod on the first (positive) button, cancelMethod on the second.
 */
public class DialogHelper {

	/**
	 * Used by dialogs where only the positive button has an action.
	 */
	public interface OkCallback {
		void okMethod();
	}

	/**
	 * Back or a touch outside closes these dialogs without calling either method.
	 */
	public interface ConfirmCallback {
		void okMethod();

		void cancelMethod();
	}

	/**
	 * okMethod gets the entered text, or, for the font picker, the chosen level as "1" to "3".
	 */
	public interface InputCallback {
		void okMethod(String text);
	}

	/**
	 * These are the default texts: "确定" for the ok button and "取消" for the cancel button.
	 */
	private static final String OK = "确定";
	private static final String CANCEL = "取消";
	/**
	 * Each index plus 1 is the level handed back, so "小" is 1 and "大" is 3.
	 */
	private static final String[] FONT_LEVELS = { "小", "中", "大" };

	/** Ok and cancel buttons, message centred. */
	public static void showOkCancelDialog(Context context, CharSequence msg, String title,
			String okText, String cancelText, ConfirmCallback callback) {
		showOkCancel(context, msg, title, okText, cancelText, Gravity.CENTER, callback);
	}

	/**
	 * Shows the same dialog as showOkCancelDialog; msg may be a Spanned, and the TextView shows
	 * its styling.
	 */
	public static void showSpannableOkCancelDialog(Context context, CharSequence msg, String title,
			String okText, String cancelText, ConfirmCallback callback) {
		showOkCancel(context, msg, title, okText, cancelText, Gravity.CENTER, callback);
	}

	/** As showOkCancelDialog, for long messages read from the left. */
	public static void showLeftOkCancelDialog(Context context, CharSequence msg, String title,
			String okText, String cancelText, ConfirmCallback callback) {
		showOkCancel(context, msg, title, okText, cancelText, Gravity.LEFT, callback);
	}

	/** Ok and cancel buttons; center false puts the message on the left (multi-line texts). */
	public static void showGravityConfirmDialog(Context context, CharSequence msg, String okText,
			String title, boolean center, OkCallback callback) {
		// The cancel button has no listener, so it only closes the dialog and callback is not
		// called.
		builder(context, title, msg, center ? Gravity.CENTER : Gravity.LEFT)
				.setPositiveButton(okText, ok(callback))
				.setNegativeButton(CANCEL, null).show();
	}

	public static void showConfirmDialog(Context context, CharSequence msg, String okText,
			String title, boolean center, OkCallback callback) {
		// Alias of showGravityConfirmDialog with the same argument order.
		showGravityConfirmDialog(context, msg, okText, title, center, callback);
	}

	/** One button; back does not close it. */
	public static void showConfirmDialog(Context context, CharSequence msg, String title,
			String okText, OkCallback callback) {
		// With cancelable false, touching outside does not close it either, so the button is the
		// only way out.
		showCancelableConfirmDialog(context, msg, title, okText, callback, false);
	}

	public static void showTitledDialog(Context context, CharSequence msg, String title,
			String okText, OkCallback callback) {
		// Shows the same dialog as the five-argument showConfirmDialog.
		showCancelableConfirmDialog(context, msg, title, okText, callback, false);
	}

	/** One button; back closes it. */
	public static void showTitledConfirmDialog(Context context, CharSequence msg, String title,
			String okText, OkCallback callback) {
		showCancelableConfirmDialog(context, msg, title, okText, callback, true);
	}

	public static void showCancelableConfirmDialog(Context context, CharSequence msg,
			String title, String okText, OkCallback callback, boolean cancelable) {
		// There is no negative button. setCancelable decides whether back and outside touches
		// close the dialog, and such a close skips the callback.
		builder(context, title, msg, Gravity.CENTER).setPositiveButton(okText, ok(callback))
				.setCancelable(cancelable).show();
	}

	/** Untitled, ok and cancel buttons. */
	public static void showMessageDialog(Context context, CharSequence msg, OkCallback callback) {
		showMessageDialog(context, msg, OK, callback);
	}

	public static void showMessageDialog(Context context, CharSequence msg, String okText,
			OkCallback callback) {
		// A null title leaves the dialog untitled, and the message is centred.
		showGravityConfirmDialog(context, msg, okText, null, true, callback);
	}

	/** A text field filled with text; ok hands back what it holds. */
	public static void showEditDialog(Context context, String title, String text,
			InputCallback callback) {
		showEdit(context, title, text, Gravity.CENTER, callback);
	}

	/** As showEditDialog, placed at the top so the keyboard leaves it in sight. */
	public static void showLocatedEditDialog(Context context, String title, String text,
			InputCallback callback) {
		showEdit(context, title, text, Gravity.TOP, callback);
	}

	/**
	 * Font-size picker: small, medium, large hand back "1", "2", "3". level (1 to 3) is checked
	 * when the dialog opens.
	 */
	public static void showExamLevelDialog(Context context, int level,
			final InputCallback callback) {
		new AlertDialog.Builder(context).setTitle("字体大小")
				.setSingleChoiceItems(FONT_LEVELS, level - 1,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Picking a row closes the dialog at once, since there is no ok
								// button. Example: "大" is which 2, which is handed back as "3".
								dialog.dismiss();
								callback.okMethod(String.valueOf(which + 1));
							}
						})
				.setNegativeButton(CANCEL, null).show();
	}

	private static void showOkCancel(Context context, CharSequence msg, String title,
			String okText, String cancelText, int gravity, final ConfirmCallback callback) {
		// AlertDialog closes the dialog after either listener runs, so the callbacks need not
		// dismiss it.
		builder(context, title, msg, gravity)
				.setPositiveButton(okText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.okMethod();
					}
				}).setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.cancelMethod();
					}
				}).show();
	}

	private static void showEdit(Context context, String title, String text, int windowGravity,
			final InputCallback callback) {
		final EditText edit = new EditText(context);
		edit.setText(text);
		// Puts the cursor after the given text so that typing appends to it.
		edit.setSelection(edit.getText().length());
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title)
				.setView(padded(context, edit))
				.setPositiveButton(OK, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The text is read when ok is tapped, so edits made in the dialog are the
						// ones handed back.
						callback.okMethod(edit.getText().toString());
					}
				}).setNegativeButton(CANCEL, null).create();
		// The builder has no window. create gives the dialog, whose window takes the gravity
		// before show.
		dialog.getWindow().setGravity(windowGravity);
		dialog.show();
	}

	private static AlertDialog.Builder builder(Context context, String title, CharSequence msg,
			int gravity) {
		TextView text = new TextView(context);
		text.setText(msg);
		text.setGravity(gravity);
		// Text size 16 is in sp, the unit setTextSize uses by default.
		text.setTextSize(16);
		return new AlertDialog.Builder(context).setTitle(title).setView(padded(context, text));
	}

	private static View padded(Context context, View view) {
		FrameLayout frame = new FrameLayout(context);
		// The padding is 20 dp on the sides and top and half that below, so at density 3 it is 60
		// px and 30 px.
		int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
		frame.setPadding(pad, pad, pad, pad / 2);
		frame.addView(view);
		return frame;
	}

	private static DialogInterface.OnClickListener ok(final OkCallback callback) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				callback.okMethod();
			}
		};
	}
}
