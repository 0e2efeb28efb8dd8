/*
 * Walks MeModifyPassword through its checks in order. The phone field fills in from the server
 * after opening. A wrong old password, a too-short new one and a mismatched repeat each produce a
 * toast. A valid change signs the user out and starts MainActivity. All submits go to one
 * activity, so each toast replaces the one before it.
 */
package com.prirozo.Me.activity;

import static com.prirozo.Me.activity.AccountTests.lastToast;
import static com.prirozo.Me.activity.AccountTests.prefInt;
import static com.prirozo.Me.activity.AccountTests.signedIn;
import static com.prirozo.Me.activity.AccountTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.prirozo.Main.activity.MainActivity;
import com.prirozo.riddles.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Changing the password: the old one checked, the new one twice, then a fresh login needed. */
@RunWith(RobolectricTestRunner.class)
public class MeModifyPasswordTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AccountTests.startServer();
    }

    private static void submit(MeModifyPassword activity, String old, String fresh, String again) {
        ((EditText) activity.findViewById(R.id.regRealNameEdit)).setText(old);
        ((EditText) activity.findViewById(R.id.regPasswordEdit)).setText(fresh);
        ((EditText) activity.findViewById(R.id.regrpPasswordEdit)).setText(again);
        activity.findViewById(R.id.tvSubmit).performClick();
    }

    @Test
    public void theOldPasswordIsCheckedAndTheNewOneNeedsALoginAgain() throws Exception {
        signedIn("zy100002", 1, 0, 35);
        MeModifyPassword activity = Robolectric.buildActivity(MeModifyPassword.class).setup().get();
        TextView phone = (TextView) activity.findViewById(R.id.regUserNameEdit);
        // The phone shown on the screen is loaded after the activity opens, so the test waits for
        // non-empty text before comparing.
        waitFor(() -> phone.getText().length() > 0);
        assertEquals("13800000002", phone.getText().toString());

        submit(activity, "danshen00", "danshen99", "danshen99");
        // This is asserted right after the click with no wait, so the old-password check completes
        // on the main thread during performClick.
        assertEquals("旧密码不正确", lastToast());
        // The old password is right this time, and ds9 has 3 characters, under the 5-character
        // minimum, so the length check is what fails.
        submit(activity, "danshen88", "ds9", "ds9");
        assertEquals("密码不能少于5位数！", lastToast());
        submit(activity, "danshen88", "danshen99", "danshen98");
        assertEquals("两次输入密码不一样！", lastToast());

        submit(activity, "danshen88", "danshen99", "danshen99");
        waitFor(activity::isFinishing);
        assertEquals("修改密码成功,需重新登录才能使用！", lastToast());
        // IsLoginNew is reset to 0, so the account must log in again before it can be used.
        assertEquals(0, prefInt("IsLoginNew"));
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
