/*
 * Gives the Q&A and notes tests a shared set of helpers built on Robolectric's main looper and
 * shadows. waitFor drains the main looper in a polling loop until a condition on the UI holds, and
 * lastToast and waitForToast read the custom toast's text view. signedIn writes the preference
 * keys that make up a signed-in user, so it must run before the activity under test is built. The
 * dialog helpers act on the latest AlertDialog: they fill the first EditText found by a
 * depth-first view search, press the positive button and drain the looper, so the click's effects
 * are visible when they return.
 */
package com.prirozo.Asked.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.riddles.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import server.StubServer;

/** What the Q&A and notes tests share: the server stand-in, waiting for replies, toasts, dialogs. */
public final class AskTests {

    private AskTests() {
    }

    public static void startServer() throws Exception {
        // Test classes call this from @BeforeClass, so the server is up before any activity sends
        // a request.
        StubServer.ensureRunning();
    }

    /** Runs the main looper until done holds (a reply from the server has been handled). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls for up to 10 s of wall time. Each round idles the main looper so that posted reply
        // handlers run, checks done, then sleeps 10 ms to let server and worker threads progress.
        // If done never holds, it throws AssertionError instead of returning.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // idle runs only tasks that are already due and does not move the looper clock
            // forward, so delayed posts stay queued.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no reply in time");
    }

    public static String lastToast() {
        // Returns "" when no toast was shown or the toast has no custom view, so the equality
        // check in waitForToast keeps polling instead of throwing. Otherwise it reads the tvToast
        // TextView inside the toast's layout.
        return ShadowToast.getLatestToast() == null || ShadowToast.getLatestToast().getView() == null ? ""
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvToast)).getText().toString();
    }

    public static void waitForToast(String text) throws InterruptedException {
        waitFor(() -> lastToast().equals(text));
    }

    /** The preferences a sign-in leaves. */
    public static void signedIn(String loginname, String nickName, int realName) {
        Context context = RuntimeEnvironment.getApplication();
        // IsLoginNew is stored as 1 and IsRealName as the int passed in; the notes test passes 0.
        SharedPreferencesUtil.putInt(context, "IsLoginNew", 1);
        SharedPreferencesUtil.putString(context, "loginname", loginname);
        SharedPreferencesUtil.putString(context, "NickName", nickName);
        SharedPreferencesUtil.putInt(context, "IsRealName", realName);
    }

    /** The text of a list row's view id. */
    public static String rowText(ListView list, int position, int id) {
        // Asks the adapter to build the row afresh with no convertView, so it works even for rows
        // the ListView has not laid out.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Types text into the latest dialog's field and presses its first button. */
    public static void enterInDialog(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // find returns the first EditText in the dialog's view tree; if the dialog has none, it
        // returns null and setText throws NullPointerException.
        find(dialog.getWindow().getDecorView(), EditText.class).setText(text);
        pressOk();
    }

    /** Presses the latest dialog's first button. */
    public static void pressOk() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling after the click runs whatever the button's listener posted to the main thread
        // before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Pre-order depth-first search: the view itself is tested before its children, and children in
     * index order, so the first match in layout order wins. Returns null when no view of that type
     * exists.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
