/*
 * Runs a password reset by phone: the user enters a phone number, requests an SMS code, then
 * submits the code with a new password. onClick checks the inputs and then calls requestSmsCode
 * (request id 7) or resetPassword (request id 5), and both send through HttpService with one
 * shared callback. After a code is sent, the callback sets the countdown field and starts
 * CountdownHandler ticks, which lower it once a second and re-enable the send button at zero.
 * initView must run before any click, because it assigns every view and the handler.
 */
package com.prirozo.Me.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Control.NetHttpWork.EntityCallbackHandler;
import com.prirozo.Control.NetHttpWork.HttpService;
import com.prirozo.Control.Widget.LoadingPager;
import com.prirozo.Control.Widget.MyToastDefine;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.riddles.R;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

import app.common.util.NameFormatter;

/**
 * 我的账号 修改密码
 */
public class MyAcountPassWord extends BaseActivity implements TopBarView.OnClickListener, View.OnClickListener {
    private TopBarView topBar;
    private TextView sendCodeButton;
    private EditText phoneEdit;
    private EditText codeEdit;
    private TextView submitButton;
    private LoadingPager loadingPager;
    private EditText newPasswordEdit;
    /**
     * Seconds left before another code can be requested. The callback sets it to 300 and each
     * handler tick lowers it by one; at 0 the button is enabled again.
     */
    private int countdown = 0;
    private CountdownHandler countdownHandler;
    /**
     * One callback serves both requests and branches on the request id given when the request was
     * sent: 5 for the reset and 7 for the SMS code.
     */
    private EntityCallbackHandler responseCallback = new EntityCallbackHandler() {
        @Override
        public void onSuccess(int requestId, String json) {
            try {
                JSONObject obj = new JSONObject(json);
                if (obj.has("status")) {
                    obj.getInt("status");
                }
                // Reset reply: rcode 0 shows the server message and keeps the screen open; any
                // other rcode shows the message and then closes the activity.
                if (requestId == 5) {
                    int rcode = obj.getInt("rcode");
                    String msg = obj.getString("msg");
                    if (rcode == 0) {
                        MyToastDefine.makeText(MyAcountPassWord.this, msg, Toast.LENGTH_LONG)
                                .show();
                        loadingPager.setComplete(true);
                    } else {
                        MyToastDefine.makeText(MyAcountPassWord.this, msg, Toast.LENGTH_LONG)
                                .show();
                        loadingPager.setComplete(true);
                        finish();
                    }
                } else if (requestId == 7) {
                    int rcode = obj.getInt("rcode");
                    String msg = obj.getString("msg");
                    // Only rcode 1 starts the lockout: the button turns gray, reads "300 s" and
                    // ignores clicks. The first tick comes 1000 ms later.
                    if (rcode == 1) {
                        countdown = 300;
                        sendCodeButton.setTextColor(getResources().getColor(
                                R.color.font_gray));
                        sendCodeButton.setText(countdown + " s");
                        sendCodeButton.setClickable(false);
                        // Message what 3 is the tick, and each tick posts the next one until
                        // countdown reaches 0.
                        countdownHandler.sendEmptyMessageDelayed(3, 1000);
                        MyToastDefine
                                .makeText(MyAcountPassWord.this, msg, Toast.LENGTH_LONG)
                                .show();
                    } else {
                        MyToastDefine
                                .makeText(MyAcountPassWord.this, msg, Toast.LENGTH_LONG)
                                .show();
                    }
                }
            } catch (JSONException e) {
                // Reached on malformed JSON or when the "rcode" or "msg" key is absent. Completing
                // the pager here keeps it from staying in its loading state.
                MyToastDefine.makeText(MyAcountPassWord.this,
                        MyAcountPassWord.this.getString(R.string.loading_exception),
                        Toast.LENGTH_SHORT)
                        .show();
                loadingPager.setComplete(true);
            }
        }
        @Override
        public void onFail(int requestId, String erroMsg) {
            // Any network failure gets the same generic loading message, whatever erroMsg says.
            MyToastDefine.makeText(MyAcountPassWord.this, MyAcountPassWord.this
                    .getString(R.string.loading_exception), Toast.LENGTH_LONG).show();
            loadingPager.setComplete(true);
        }
    };

    @Override
    public void onLeftBtnClick(View view) {//TopBarView的
        finish();
    }
    @Override
    public void onRightBtnClick(View view) {//TopBarView
    }
    @Override
    public void onBackPressed() {
        // Back closes the screen at once, even while a request is pending.
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_login_no_password);
        // Must come before setClickListener, because topBar is only assigned inside initView.
        initView();
        topBar.setClickListener(this);
        topBar.hiddleSpace1();
    }

    private void resetPassword() {
        // When there is no network nothing is sent and no message is shown.
        if (PublicUtil.isNetworkConnected(this)) {
            // Marks the pager busy before sending. For request 5, every path in the callback,
            // including onFail, sets it complete again.
            loadingPager.setComplete(false);
            loadingPager.beginRequest();
            // The phone number and new password are trimmed and passed through
            // NameFormatter.encode. The code is trimmed but sent unencoded.
            HttpService.getResetPassword(this, 5,
                    responseCallback, NameFormatter.encode(phoneEdit.getText()
                            .toString().trim()), NameFormatter
                            .encode(newPasswordEdit.getText().toString().trim()),
                    codeEdit.getText().toString().trim());
        }
    }

    private void requestSmsCode() {
        if (PublicUtil.isNetworkConnected(this)) {
            loadingPager.setComplete(true);
            // Request id 7 sends the reply to the SMS branch of the callback. The trailing 2 is
            // passed through unchanged.
            HttpService.getSmsSend(this, 7, responseCallback,
                    NameFormatter.encode(phoneEdit.getText().toString().trim()),
                    2);
        }
    }
    private void initView() {
        topBar = (TopBarView) findViewById(R.id.top_title);
        topBar.toggleCenterView("找回密码");
        sendCodeButton=(TextView) findViewById(R.id.getMsgCode);
        sendCodeButton.setOnClickListener(this);
        phoneEdit= (EditText) findViewById(R.id.loginUserNameEdit);
        codeEdit = (EditText) findViewById(R.id.etVerCode);
        submitButton= (TextView) findViewById(R.id.tvSubmit);
        loadingPager = (LoadingPager) findViewById(R.id.loadingPager);
        newPasswordEdit= (EditText) findViewById(R.id.etNewPassWord);
        submitButton.setOnClickListener(this);
        // Created after the views, so the first tick can find sendCodeButton. The handler holds
        // the activity only weakly.
        countdownHandler=new CountdownHandler(this);
    }
    /**
     * Handles message codes 3 (countdown tick), 4 and 6 (error toasts), and drops any message once
     * the weak reference has been cleared.
     */
    class CountdownHandler extends Handler {
        private WeakReference<MyAcountPassWord> activityRef;
        public CountdownHandler(MyAcountPassWord activity) {
            activityRef = new WeakReference<MyAcountPassWord>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            MyAcountPassWord that = activityRef.get();
            if (that == null) {
                return;
            }
            if (msg.what == 4) {// 没有收到短信
                MyToastDefine.makeText(MyAcountPassWord.this,
                        "验证码无法送到，请检查您的手机号是否正确！",
                        Toast.LENGTH_SHORT).show();
            }
            if (msg.what == 6) {// 验证不正确
                MyToastDefine.makeText(MyAcountPassWord.this,
                        "验证码错误，请您重试！", Toast.LENGTH_SHORT)
                        .show();
            }
            if (msg.what == 3) {// 倒计时
                // Example: with countdown at 2, a tick shows "1 s" and reposts, the next shows "0
                // s" and reposts, and the third finds 0 and restores the label, clickability and
                // green color.
                if (countdown > 0) {
                    countdown--;
                    sendCodeButton.setText(countdown + " s");
                    sendEmptyMessageDelayed(3, 1000);
                } else {
                    sendCodeButton.setText("获取验证码");
                    sendCodeButton.setClickable(true);
                    sendCodeButton.setTextColor(getResources().getColor(
                            R.color.login_green));
                }
            }
        }
    }
    @Override
    public void onClick(View v) {
        // Each validation failure assigns toast. The success paths and the default case return
        // before toast.show, so show never sees null.
        MyToastDefine toast = null;
        switch (v.getId()) {
            case R.id.tvSubmit://确认找回密码
                String yanzhenma = codeEdit.getText().toString();
                String newPassword = newPasswordEdit.getText().toString();
                String mobilePhone = phoneEdit.getText().toString();
                // Checks run in order: phone not empty, then isMobileNO with at least 11
                // characters, then code not empty, then a password of at least 3 characters.
                if (!TextUtils.isEmpty(mobilePhone)) {
                    if (PublicUtil.isMobileNO(mobilePhone)
                            && mobilePhone.length() >= 11) {
                        if (TextUtils.isEmpty(yanzhenma)) {
                            toast = MyToastDefine.makeText(this, "验证码不能为空！",
                                    Toast.LENGTH_SHORT);
                        } else if (TextUtils.isEmpty(newPassword)
                                || newPassword.length() < 3) {
                            toast = MyToastDefine.makeText(this,
                                    "新密码不能为空且要大于三位！ ", Toast.LENGTH_SHORT);
                        } else {
                            // 重设密码
                            resetPassword();
                            // Returning here skips toast.show, since no toast was built on this
                            // path.
                            return;
                        }
                    } else {
                        toast = MyToastDefine.makeText(this,
                                "手机号码错误，只支持中国大陆手机号", Toast.LENGTH_SHORT);
                    }
                } else {
                    toast = MyToastDefine.makeText(this, "手机号码不能为空!", Toast.LENGTH_SHORT);
                }
                break;
            case R.id.getMsgCode://获取验证码
                String s = phoneEdit.getText().toString();
                if (!TextUtils.isEmpty(s)) {
                    // Same phone check as on submit, so a code can only be requested for a number
                    // that submit would also accept.
                    if (PublicUtil.isMobileNO(s) && s.length() >= 11) {
                        requestSmsCode();
                        return;
                    } else {
                        toast = MyToastDefine.makeText(this,
                                "手机号码错误，只支持中国大陆手机号，海外用户请联系客服！", Toast.LENGTH_SHORT);
                    }
                } else {
                    toast = MyToastDefine.makeText(this, "手机号码不能为空!", Toast.LENGTH_SHORT);
                }
                break;
            default:
                // Clicks from any other view are ignored.
                return;
        }
        toast.show();
    }


}
