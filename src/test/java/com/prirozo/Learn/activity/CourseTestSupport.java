/*
 * Static helpers for the course tests, with no state of their own. Sign-in is written straight
 * into the shared preferences the screens read. Waiting pumps the Robolectric main looper in 50 ms
 * steps until a condition holds or ten seconds of wall-clock time pass. The screen is read as the
 * texts of its visible views, the latest toast or the next started activity.
 */
package com.prirozo.Learn.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.riddles.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.StubServer;

/** What the course tests share: the server stand-in, a signed-in user, waiting for replies. */
final class CourseTestSupport {

    private CourseTestSupport() {
    }

    static void startServer() throws Exception {
        // Lets each course test class start StubServer before its tests from this one place.
        StubServer.ensureRunning();
    }

    /** As the login screen leaves it: loginname, signed in, and the days of membership left. */
    static void signIn(String loginname, int memberDays) {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferencesUtil.putString(context, "loginname", loginname);
        // IsLoginNew is always 1, so this helper cannot sign out; a test that needs a signed-out
        // user clears that key itself.
        SharedPreferencesUtil.putInt(context, "IsLoginNew", 1);
        SharedPreferencesUtil.putInt(context, "diff", memberDays);
        // package is 2 for any positive day count and 0 otherwise, so 0 days gives a signed-in
        // free user.
        SharedPreferencesUtil.putInt(context, "package", memberDays > 0 ? 2 : 0);
    }

    /** Runs the main looper until the condition holds (server replies arrive on it). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Wall-clock deadline, because idleFor moves only Robolectric's clock.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Boolean.TRUE.equals treats a null result as false. The 20 ms sleep gives other
            // threads real time before the next pass.
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(20);
        }
        // One last check after the deadline, so a late success still passes; otherwise the test
        // fails with "timed out".
        assertTrue("timed out", condition.call());
    }

    static void waitForText(final Activity activity, final String text) throws Exception {
        waitFor(() -> texts(activity.getWindow().getDecorView()).contains(text));
    }

    /** The texts of the visible TextViews under view. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // A hidden view hides its whole subtree. Visible texts are collected depth first, parent
        // before children.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    static String lastToast() {
        // Throws when no toast was shown, or when the toast lacks the tvToast view.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvToast)).getText().toString();
    }

    static Intent next(Activity activity) {
        // Robolectric removes the returned intent from the activity's queue, so repeated calls
        // step through the started screens and end with null.
        return shadowOf(activity).getNextStartedActivity();
    }
}
