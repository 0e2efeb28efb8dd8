/*
 * Static helpers shared by the account-screen tests. They cover StubServer.ensureRunning, a
 * polling wait that pumps the main looper until a condition holds, reading the custom toast's
 * text, and writing or clearing the preferences a sign-in leaves. Tests call startServer in
 * @BeforeClass, seed or clear preferences, and build an activity. They then use waitFor or
 * waitForToast for anything that depends on a server reply.
 */
package com.prirozo.Me.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.riddles.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import server.StubServer;

/** What the account screens' tests share: the server stand-in, waiting for replies, toasts. */
final class AccountTests {

    private AccountTests() {
    }

    static void startServer() throws Exception {
        StubServer.ensureRunning();
    }

    /** Runs the main looper until done holds (a reply from the server has been handled). */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The wait gives up after ten seconds. Each round idles the looper, tests the condition,
        // then sleeps 10 ms so the reply can arrive.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Idling comes before the check so callbacks posted by the reply have run, and the
            // condition is always tested at least once.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        // AssertionError makes JUnit report a timeout as a test failure, not as an error.
        throw new AssertionError("no reply in time");
    }

    /** The text of the last MyToastDefine shown, "" when none. */
    static String lastToast() {
        // Both a missing toast and a toast with no custom view give the empty string. Otherwise
        // the text comes from the tvToast TextView inside the custom layout.
        return ShadowToast.getLatestToast() == null || ShadowToast.getLatestToast().getView() == null ? ""
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvToast)).getText().toString();
    }

    static void waitForToast(String text) throws InterruptedException {
        waitFor(() -> lastToast().equals(text));
    }

    /** The preferences a sign-in leaves, for a seeded account. */
    static void signedIn(String loginname, int packageType, int diff, int gold) {
        Context context = RuntimeEnvironment.getApplication();
        // IsLoginNew set to 1 is the value the login test expects after a successful sign-in.
        SharedPreferencesUtil.putInt(context, "IsLoginNew", 1);
        SharedPreferencesUtil.putString(context, "loginname", loginname);
        SharedPreferencesUtil.putInt(context, "package", packageType);
        SharedPreferencesUtil.putInt(context, "diff", diff);
        SharedPreferencesUtil.putInt(context, "GoldNumber", gold);
    }

    static void signedOut() {
        // Puts the app in the signed-out state before a test that needs no account.
        SharedPreferencesUtil.deleteSharedPre(RuntimeEnvironment.getApplication());
    }

    static int prefInt(String key) {
        return SharedPreferencesUtil.getInt(RuntimeEnvironment.getApplication(), key);
    }

    static String prefString(String key) {
        return SharedPreferencesUtil.getString(RuntimeEnvironment.getApplication(), key);
    }
}
