/*
 * Exercises MeUserLoginReg. A seeded phone and password log in and the reply is written to
 * preferences. Local length checks reject bad input before any request is sent. A wrong password
 * leaves the screen open. QQ sign-in creates one account per device and reuses it afterwards. The
 * register button hands over to MeUserReg. Throughout, the activity finishing is the signal that a
 * login succeeded.
 */
package com.prirozo.Me.activity;

import static com.prirozo.Me.activity.AccountTests.lastToast;
import static com.prirozo.Me.activity.AccountTests.prefInt;
import static com.prirozo.Me.activity.AccountTests.prefString;
import static com.prirozo.Me.activity.AccountTests.waitFor;
import static com.prirozo.Me.activity.AccountTests.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.prirozo.riddles.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Login with phone and password, and the checks and failures around it. */
@RunWith(RobolectricTestRunner.class)
public class MeUserLoginRegTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AccountTests.startServer();
    }

    private MeUserLoginReg open() {
        // Builds a fresh activity each time, while the preferences carry over between activities
        // within a test.
        return Robolectric.buildActivity(MeUserLoginReg.class).setup().get();
    }

    private static void type(MeUserLoginReg activity, String phone, String password) {
        ((EditText) activity.findViewById(R.id.loginUserNameEdit)).setText(phone);
        ((EditText) activity.findViewById(R.id.loginPasswordEdit)).setText(password);
        activity.findViewById(R.id.llLogin).performClick();
    }

    @Test
    public void aSeededUserLogsInAndTheReplyIsStored() throws Exception {
        MeUserLoginReg activity = open();
        type(activity, "13800000001", "qingmu123");
        waitFor(activity::isFinishing);
        // Every stored value comes from the server's reply for the seeded account, including
        // package 2 and 120 gold.
        assertEquals(1, prefInt("IsLoginNew"));
        assertEquals("zy100001", prefString("loginname"));
        assertEquals("青木学医", prefString("NickName"));
        assertEquals(2, prefInt("package"));
        assertEquals(120, prefInt("GoldNumber"));
    }

    @Test
    public void aShortPhoneOrPasswordIsRefusedBeforeAnyRequest() {
        MeUserLoginReg activity = open();
        // Ten digits is one short of eleven, so the phone check fails. The next call has a valid
        // phone but a one-character password, under the two-character minimum.
        type(activity, "1380000000", "qingmu123");
        assertEquals("手机号不能为空且不能小于11位!", lastToast());
        type(activity, "13800000001", "q");
        assertEquals("密码不能为空且不能小于二位", lastToast());
        // Neither failure finishes the activity, and no wait is needed because no request was
        // sent.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aWrongPasswordKeepsTheScreenOpenAndSignedOut() throws Exception {
        MeUserLoginReg activity = open();
        type(activity, "13800000002", "wrong-password");
        // The refusal toast comes from the server reply, which is why the test waits for it;
        // IsLoginNew stays 0.
        waitForToast("手机号不存在或密码错误!");
        assertFalse(activity.isFinishing());
        assertEquals(0, prefInt("IsLoginNew"));
    }

    @Test
    public void aQqSignInRegistersThisDevicesAccountOnceAndLogsIntoItAfter() throws Exception {
        MeUserLoginReg first = open();
        // QQ sign-in needs no typed input, and the nickname it stores comes from the reply.
        first.findViewById(R.id.llQQLogin).performClick();
        waitFor(first::isFinishing);
        assertEquals(1, prefInt("IsLoginNew"));
        assertEquals("QQ用户", prefString("NickName"));
        // The loginname from the first QQ sign-in is kept so it can be compared with the second.
        String account = prefString("loginname");

        MeUserLoginReg again = open();
        again.findViewById(R.id.llQQLogin).performClick();
        waitFor(again::isFinishing);
        // A second QQ sign-in on the same device returns the same loginname instead of registering
        // a new account.
        assertEquals(account, prefString("loginname"));

        MeUserLoginReg weChat = open();
        weChat.findViewById(R.id.llWXLogin).performClick();
        // WeChat sign-in fails at once in this environment with a toast and leaves the screen
        // open.
        assertEquals("您还未安装微信客户端或未打开微信", lastToast());
        assertFalse(weChat.isFinishing());
    }

    @Test
    public void theRegisterButtonOpensRegistrationInsteadOfThisScreen() {
        MeUserLoginReg activity = open();
        activity.findViewById(R.id.rightLayoutClick).performClick();
        assertEquals(MeUserReg.class.getName(), org.robolectric.Shadows.shadowOf(activity)
                .getNextStartedActivity().getComponent().getClassName());
        // The login screen finishes itself when it opens registration.
        assertTrue(activity.isFinishing());
    }
}
