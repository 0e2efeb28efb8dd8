/*
 * Static helpers shared by the activity tests in this package, so each test reads as taps and what
 * the user then sees. Actions that can start a screen idle the main looper first, then return
 * ShadowActivity.getNextStartedActivity, which yields and removes the latest start, or null if
 * there is none. The reading helpers build text from visible views only. await polls the looper
 * for replies that arrive from the server, and signIn writes sign-in state straight into shared
 * preferences.
 */
package com.prirozo.Repository.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.riddles.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

/** What a user does on the screens of the reference books and herb games, and what he sees. */
final class Screens {

	private Screens() {
	}

	static <T extends Activity> T start(Class<T> screen, Intent intent) {
		// setup() runs the lifecycle through create, start and resume, so the views exist when
		// this returns.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Taps row position of the list or grid listId; returns the screen it starts, if any. */
	static Intent tapRow(Activity activity, int listId, int position) {
		AbsListView list = (AbsListView) activity.findViewById(listId);
		// Building the row with a null convertView works even for rows not yet laid out. The row
		// is then passed to the click so listeners that read the view get one.
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, position);
		// Idling runs whatever the click posted, so a start made from a posted task is also seen.
		ShadowLooper.idleMainLooper();
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The text of row position of listId (all its TextViews, joined). */
	static String rowText(Activity activity, int listId, int position) {
		AbsListView list = (AbsListView) activity.findViewById(listId);
		return text(list.getAdapter().getView(position, null, list));
	}

	static int rows(Activity activity, int listId) {
		ListAdapter adapter = ((AbsListView) activity.findViewById(listId)).getAdapter();
		// An adapter that is not set yet counts as 0 rows, so await can poll rows(...) before the
		// reply has arrived.
		return adapter == null ? 0 : adapter.getCount();
	}

	/**
	 * A TextView returns its text even when hidden, but hidden groups and hidden children are
	 * skipped. For example, a row with visible TextViews "麻黄汤" and "查看主治" yields "麻黄汤查看主治".
	 */
	static String text(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		StringBuilder out = new StringBuilder();
		if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View child = ((ViewGroup) view).getChildAt(i);
				if (child.getVisibility() == View.VISIBLE) {
					out.append(text(child));
				}
			}
		}
		return out.toString();
	}

	static String title(Activity activity, int topBarId) {
		return text(activity.findViewById(topBarId));
	}

	static String toast() {
		// Reads the app's custom toast view; with no toast shown this throws.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvToast)).getText().toString();
	}

	/** Title and message of the dialog on top. */
	static String dialog() {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// An empty string stands for "no dialog", covering a dialog that was never shown and one
		// already dismissed.
		if (dialog == null || !dialog.isShowing()) {
			return "";
		}
		// The title and the text of the custom view are joined with "|", for example "提示|…".
		return shadowOf(dialog).getTitle() + "|" + text(dialog.findViewById(android.R.id.custom));
	}

	/** Presses a button of the dialog on top; returns the screen it starts, if any. */
	static Intent press(Activity activity, int button) {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
		ShadowLooper.idleMainLooper();
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Runs the main looper until the server's reply has made condition true. */
	static void await(Callable<Boolean> condition) throws Exception {
		// Polls for up to 10 s. Each pass advances the looper clock 50 ms, so delayed messages
		// run, then sleeps 20 ms to give the reply thread time. The condition is checked once more
		// for the assertion.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		}
		assertTrue("the screen did not get its reply", condition.call());
	}

	/** Signs in as the seeded account loginname, with diff days of membership left. */
	static void signIn(Context context, String loginname, int diff, int membership) {
		// membership is stored under the key "package" and days left under "diff"; IsLoginNew 1
		// goes with them.
		SharedPreferencesUtil.putInt(context, "IsLoginNew", 1);
		SharedPreferencesUtil.putString(context, "loginname", loginname);
		SharedPreferencesUtil.putInt(context, "diff", diff);
		SharedPreferencesUtil.putInt(context, "package", membership);
	}

	/** Taps the letter tiles of answer in the tile pool, in order. */
	static void spell(LinearLayout[] tiles, String answer) {
		// For each character, the first visible tile whose first child shows that character is
		// clicked. The break keeps it to one tile per character, and a character with no tile is
		// skipped silently.
		for (char c : answer.toCharArray()) {
			for (LinearLayout tile : tiles) {
				if (tile.getVisibility() == View.VISIBLE
						&& ((TextView) tile.getChildAt(0)).getText().toString().equals(String.valueOf(c))) {
					tile.performClick();
					break;
				}
			}
		}
		ShadowLooper.idleMainLooper();
	}
}
