/*
 * Shared static helpers for the map tests. Sign-in is written into the shared preferences the
 * screens read, and screens are built with Robolectric and fully set up. await pumps the main
 * looper until a condition holds. The alert and toast readers return null when nothing is there,
 * so tests can await them directly.
 */
package com.prirozo.IdeaMap;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.riddles.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the map screens' tests share: the signed-in user, starting a screen, waiting on the server. */
public final class MapScreens {

	private MapScreens() {
	}

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Signed in as loginname with diff days of membership; null signs out. */
	public static void signIn(String loginname, int diff) {
		// Signing out stores an empty loginname and IsLoginNew 0. diff is written as given either
		// way, and package is never written here.
		SharedPreferencesUtil.putString(context(), "loginname", loginname == null ? "" : loginname);
		SharedPreferencesUtil.putInt(context(), "IsLoginNew", loginname == null ? 0 : 1);
		SharedPreferencesUtil.putInt(context(), "diff", diff);
	}

	public static <T extends Activity> T start(Class<T> screen, Intent intent) {
		// setClass replaces any component already in the intent, so an Intent started by another
		// screen can be replayed with its extras.
		return Robolectric.buildActivity(screen, intent.setClass(context(), screen)).setup().get();
	}

	/** Runs the main looper until the condition holds (server replies come from another thread). */
	public static void await(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		// The condition is checked before the first pump, so one that already holds returns at
		// once. Each pass advances the looper 20 ms and sleeps 10 ms of real time. The final
		// assert fails with "timed out" if the condition never holds.
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(10);
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	/** The next screen the activity started, or null. */
	public static Intent next(Activity activity) {
		// Robolectric removes the returned intent from the activity's queue, so a second call
		// gives the next one or null.
		return shadowOf(activity).getNextStartedActivity();
	}

	public static String toastText() {
		Toast toast = ShadowToast.getLatestToast();
		// Null only when no toast was ever shown. An older toast is still returned, which is why
		// tests await a specific text.
		return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.tvToast)).getText().toString();
	}

	/** The message of the latest DialogHelper dialog, or null when none is showing. */
	public static String alertText() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog == null || !dialog.isShowing()) {
			return null;
		}
		// Assumes the dialog has a custom view whose first child is the message TextView; any
		// other dialog would fail the cast.
		return ((TextView) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0)).getText().toString();
	}

	public static void pressAlert(int button) {
		// Throws if no alert dialog has been shown; the idle call runs whatever the button posted.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
