/*
 * Gives the easy-learn tests one way to act on and read the screens. signIn writes the
 * preferences. tap and click act, then idle the main looper so the handlers run, and return the
 * next started intent or null. The readers flatten a view by joining the texts of visible
 * TextViews depth-first, with no separator. await is the only helper that waits for server
 * replies, polling for up to ten seconds.
 */
package com.prirozo.easyLearn.activity;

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
import android.widget.TextView;

import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.riddles.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

/** What a user does on the easy-learn screens and what he sees there. */
final class ELScreens {

	private ELScreens() {
	}

	/** As the login screen leaves it; memberDays is the membership left ("diff"). */
	static void signIn(String loginname, int memberDays) {
		// IsLoginNew becomes 1 for any non-empty name; an empty name is how tests sign in as a
		// guest.
		Context context = RuntimeEnvironment.getApplication();
		SharedPreferencesUtil.putString(context, "loginname", loginname);
		SharedPreferencesUtil.putInt(context, "IsLoginNew", loginname.isEmpty() ? 0 : 1);
		SharedPreferencesUtil.putInt(context, "diff", memberDays);
	}

	/** Runs the main looper until the condition holds (the server's replies arrive on it). */
	static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		// idleFor also advances the looper clock by 50 ms, so delayed posts run; the sleep gives
		// network threads time to deliver.
		while (!condition.call() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		}
		// The condition is checked once more after the deadline, so a reply landing at the last
		// moment still passes.
		assertTrue("the screen did not get its reply", condition.call());
	}

	static int rows(Activity activity, int listId) {
		AbsListView list = (AbsListView) activity.findViewById(listId);
		// A list that is hidden or has no adapter counts as 0 rows, so waiting on a count waits
		// until the list is both filled and shown.
		return list.getAdapter() == null || list.getVisibility() != View.VISIBLE ? 0 : list.getAdapter().getCount();
	}

	/** The texts of the visible views of row position, joined. */
	static String row(Activity activity, int listId, int position) {
		AbsListView list = (AbsListView) activity.findViewById(listId);
		// With a null convertView, getView builds a new row view, so rows can be read whether or
		// not the list has laid them out.
		return text(list.getAdapter().getView(position, null, list));
	}

	/** Taps row position; returns the screen it starts, if any. */
	static Intent tap(Activity activity, int listId, int position) {
		AbsListView list = (AbsListView) activity.findViewById(listId);
		// The position doubles as the id; the item-click listener runs now and the idle runs what
		// it posted.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Taps the view; returns the screen it starts, if any. */
	static Intent click(Activity activity, View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	static String text(Activity activity, int id) {
		return text(activity.findViewById(id));
	}

	static String text(View view) {
		// A TextView returns its own text; buttons are TextViews too, so btnSubmit reads as its
		// label.
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		StringBuilder out = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View child = ((ViewGroup) view).getChildAt(i);
				// Children that are gone or invisible are skipped, which is why a row reads as,
				// for example, "一、阴阳的概念0/2" without hidden parts.
				if (child.getVisibility() == View.VISIBLE) {
					out.append(text(child));
				}
			}
		}
		return out.toString();
	}

	/** The text of the latest toast, "" when none showed. */
	static String toast() {
		// Reads the tvToast TextView inside the latest toast's view.
		return ShadowToast.getLatestToast() == null ? ""
				: ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvToast)).getText().toString();
	}

	/** The message of the dialog on top, "" when none shows. */
	static String dialog() {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// A dismissed dialog gives "". The whole decor view is flattened, so the string holds the
		// title, message and buttons, which is why callers use contains.
		return dialog == null || !dialog.isShowing() ? "" : text(dialog.getWindow().getDecorView());
	}

	/** Presses the dialog's OK button; returns the screen it starts, if any. */
	static Intent pressOk(Activity activity) {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Picks item which of the list dialog on top. */
	static void pick(int which) {
		// Clicks an item in the latest alert dialog's list; the idle runs the handler the choice
		// posts.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
