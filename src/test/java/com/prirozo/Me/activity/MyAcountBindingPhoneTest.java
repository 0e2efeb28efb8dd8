/*
 * Opens MyAcountBindingPhone with a regtype extra and drives it both ways. With regtype 2 the
 * new-password row is hidden and a code is requested. The code the server recorded is read back
 * through AccountEndpoints.sentCode and submitted, and a fresh login with the new phone confirms
 * the change. With regtype 1 the test walks the empty-code and missing-password checks, then lets
 * the server refuse an account that is not a permanent member.
 */
package com.prirozo.Me.activity;

import static com.prirozo.Me.activity.AccountTests.lastToast;
import static com.prirozo.Me.activity.AccountTests.signedIn;
import static com.prirozo.Me.activity.AccountTests.waitFor;
import static com.prirozo.Me.activity.AccountTests.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.prirozo.riddles.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AccountEndpoints;

/** Changing or binding the phone, as the profile screen opens it with the account's regtype. */
@RunWith(RobolectricTestRunner.class)
public class MyAcountBindingPhoneTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AccountTests.startServer();
    }

    private static MyAcountBindingPhone open(String regType) {
        // regtype is passed as a String extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyAcountBindingPhone.class)
                .putExtra("regtype", regType);
        return Robolectric.buildActivity(MyAcountBindingPhone.class, intent).setup().get();
    }

    private static void submit(MyAcountBindingPhone activity, String phone, String code) {
        ((EditText) activity.findViewById(R.id.loginUserNameEdit)).setText(phone);
        ((EditText) activity.findViewById(R.id.etVerCode)).setText(code);
        activity.findViewById(R.id.tvSubmit).performClick();
    }

    @Test
    public void aPermanentMemberChangesThePhoneAndSignsInWithTheNewOne() throws Exception {
        signedIn("zy100004", 6, 9999, 20000);
        MyAcountBindingPhone activity = open("2");
        // regtype 2 hides rlnewpsd, so changing the phone needs only the phone and the code.
        assertEquals(View.GONE, activity.findViewById(R.id.rlnewpsd).getVisibility());
        ((EditText) activity.findViewById(R.id.loginUserNameEdit)).setText("13900000004");
        activity.findViewById(R.id.getMsgCode).performClick();
        waitForToast("验证码已发送，请注意查收");
        // The code is the one the server recorded for the new phone.
        submit(activity, "13900000004", AccountEndpoints.sentCode("13900000004"));
        waitFor(activity::isFinishing);
        assertEquals("更换手机号成功", lastToast());

        // Logging in with the new phone and the account's existing password shows that the server
        // moved the account to the new number.
        MeUserLoginReg login = Robolectric.buildActivity(MeUserLoginReg.class).setup().get();
        ((EditText) login.findViewById(R.id.loginUserNameEdit)).setText("13900000004");
        ((EditText) login.findViewById(R.id.loginPasswordEdit)).setText("gancao99");
        login.findViewById(R.id.llLogin).performClick();
        waitFor(login::isFinishing);
    }

    @Test
    public void bindingNeedsACodeAPasswordAndAPermanentMembership() throws Exception {
        signedIn("zy100001", 2, 30, 120);
        MyAcountBindingPhone activity = open("1");
        // An empty code is refused first, locally and without a request.
        submit(activity, "13900000001", "");
        assertEquals("验证码不能为空！", lastToast());
        // With regtype 1 a code alone is not enough: the new-password field must be filled too,
        // and the toast asks for more than three characters.
        submit(activity, "13900000001", "123456");
        assertEquals("新密码不能为空且要大于三位！ ", lastToast());
        ((EditText) activity.findViewById(R.id.etNewPassWord)).setText("qingmu456");
        submit(activity, "13900000001", "123456");
        // With every field filled the request is sent, and the server refuses the seeded account
        // with package 2; the screen stays open.
        waitForToast("抱歉，绑定或更改手机号限永久会员使用!");
        assertFalse(activity.isFinishing());
    }
}
