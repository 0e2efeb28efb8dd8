/*
 * Static helpers for the exam tests, with no state of their own. Sign-in is written straight into
 * the shared preferences the screens read. Waiting pumps the Robolectric main looper until a
 * condition holds or ten seconds pass. Everything else acts on or reads whatever screen, dialog or
 * toast Robolectric reports as latest, so the order of calls in a test decides which one is meant.
 */
package com.prirozo.Exam.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.riddles.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** What the exam tests share: a signed-in user, waiting for the server's replies, what is on screen. */
final class ExamTestSupport {

    private ExamTestSupport() {
    }

    /** As the login screen leaves it: loginname, signed in, the days of membership left; exam 执业中医师. */
    static void signIn(String loginname, int memberDays) {
        Context context = RuntimeEnvironment.getApplication();
        // package is 2 for any positive day count and 0 otherwise. IsLoginNew is always 1, so
        // signIn(user, 0) gives a signed-in free user and cannot sign anyone out.
        SharedPreferencesUtil.putString(context, "loginname", loginname);
        SharedPreferencesUtil.putInt(context, "IsLoginNew", 1);
        SharedPreferencesUtil.putInt(context, "diff", memberDays);
        SharedPreferencesUtil.putInt(context, "package", memberDays > 0 ? 2 : 0);
        SharedPreferencesUtil.putInt(context, "ChooseQuestionBank", 6);
    }

    /** Runs the main looper until the condition holds (server replies arrive on it). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is on the wall clock, because idleFor advances only Robolectric's clock,
        // not real time.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Each pass advances the looper 200 ms so that posted and delayed work runs, including
            // reply handling. Boolean.TRUE.equals treats a null result as false.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(20);
        }
        // After the deadline the condition is checked once more, so a late success still passes;
        // otherwise the test fails with "timed out".
        assertTrue("timed out", condition.call());
    }

    static void waitForText(final Activity activity, final String text) throws Exception {
        waitFor(() -> texts(activity.getWindow().getDecorView()).contains(text));
    }

    /** The texts of the visible TextViews under view. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // A hidden view hides its whole subtree, so its children are never visited. Texts come
        // depth first, parent before children.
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

    /** Taps row position of a list or grid as a finger would. */
    static void tap(AdapterView<?> list, int position) {
        // position is passed as both position and id. getChildAt gives null for rows not laid out,
        // which is why callers wait for rows first. The idle call runs whatever the click posted.
        list.performItemClick(list.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses the positive button of the dialog on top. */
    static void confirm() {
        // Throws if no alert dialog has been shown yet.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String lastToast() {
        // Reads the tvToast view of the latest toast, so it works only for toasts built with that
        // layout, and throws when no toast was shown.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvToast)).getText().toString();
    }

    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
