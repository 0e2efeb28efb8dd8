/*
 * Drives MyAcountPassWord for a forgotten password. Requesting a code for a registered phone
 * starts a 300-second countdown on the button. A wrong code is refused by the server, the right
 * one resets the password, and a login with the new password confirms the reset. The second test
 * shows one number rejected locally by the mainland check and an unregistered one refused by the
 * server, after which the button keeps its default label.
 */
package com.prirozo.Me.activity;

import static com.prirozo.Me.activity.AccountTests.lastToast;
import static com.prirozo.Me.activity.AccountTests.waitFor;
import static com.prirozo.Me.activity.AccountTests.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.widget.EditText;
import android.widget.TextView;

import com.prirozo.riddles.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.AccountEndpoints;

/** Forgotten password: the SMS code the server stand-in keeps, then a new password. */
@RunWith(RobolectricTestRunner.class)
public class MyAcountPassWordTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AccountTests.startServer();
    }

    private static void set(MyAcountPassWord activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void theSmsCodeResetsThePasswordAndTheNewOneSignsIn() throws Exception {
        MyAcountPassWord activity = Robolectric.buildActivity(MyAcountPassWord.class).setup().get();
        set(activity, R.id.loginUserNameEdit, "13800000003");
        activity.findViewById(R.id.getMsgCode).performClick();
        waitForToast("验证码已发送，请注意查收");
        // The countdown text appears once the server confirms the code was sent, starting at 300
        // seconds.
        assertEquals("300 s", ((TextView) activity.findViewById(R.id.getMsgCode)).getText().toString());
        String code = AccountEndpoints.sentCode("13800000003");
        assertNotNull(code);

        set(activity, R.id.etVerCode, code.equals("000000") ? "000001" : "000000");
        set(activity, R.id.etNewPassWord, "xinmima1");
        activity.findViewById(R.id.tvSubmit).performClick();
        // The wrong code is refused by the server, the screen stays open, and the fields keep
        // their values for the retry.
        waitForToast("验证码错误，请您重试！");
        assertFalse(activity.isFinishing());

        set(activity, R.id.etVerCode, code);
        activity.findViewById(R.id.tvSubmit).performClick();
        waitFor(activity::isFinishing);
        assertEquals("密码已重置，请用新密码登录", lastToast());

        // Logging in with the new password shows that the reset reached the server.
        MeUserLoginReg login = Robolectric.buildActivity(MeUserLoginReg.class).setup().get();
        ((EditText) login.findViewById(R.id.loginUserNameEdit)).setText("13800000003");
        ((EditText) login.findViewById(R.id.loginPasswordEdit)).setText("xinmima1");
        login.findViewById(R.id.llLogin).performClick();
        waitFor(login::isFinishing);
    }

    @Test
    public void aPhoneOutsideTheMainlandOrAnUnknownOneGetsNoCode() throws Exception {
        MyAcountPassWord activity = Robolectric.buildActivity(MyAcountPassWord.class).setup().get();
        set(activity, R.id.loginUserNameEdit, "85291234567");
        activity.findViewById(R.id.getMsgCode).performClick();
        // This number fails the local mainland check, so the toast is read without waiting.
        assertEquals("手机号码错误，只支持中国大陆手机号，海外用户请联系客服！", lastToast());
        set(activity, R.id.loginUserNameEdit, "13799999999");
        activity.findViewById(R.id.getMsgCode).performClick();
        waitForToast("该手机号未注册");
        // No countdown starts after a refusal, so the button keeps its label.
        assertEquals("获取验证码", ((TextView) activity.findViewById(R.id.getMsgCode)).getText().toString());
    }
}
