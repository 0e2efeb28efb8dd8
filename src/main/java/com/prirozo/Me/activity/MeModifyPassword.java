/*
 * Lets a user change the login password in two server round trips that share one callback.
 * onCreate calls loadLoginMode, whose reply (CODE_LOGIN_MODE) stores regType, bindingPhone,
 * loginPassword and isBind and picks the phone to show; if none can be shown, a dialog closes the
 * screen. On submit, validateInput checks the input against that stored loginPassword, and if it
 * passes, submitNewPassword sends the encoded new password. That reply (CODE_MODIFY_PASSWORD)
 * clears all shared preferences and returns to MainActivity. Without a network, either call only
 * shows a toast.
 */
package com.prirozo.Me.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.dialog.DialogHelper;
import app.common.util.NameFormatter;

import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.Control.NetHttpWork.EntityCallbackHandler;
import com.prirozo.Control.NetHttpWork.HttpService;
import com.prirozo.Control.Widget.MyToastDefine;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.Main.activity.MainActivity;
import com.prirozo.riddles.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码Activity
 */
public class MeModifyPassword extends BaseActivity implements TopBarView.OnClickListener,
		View.OnClickListener {
	/**
	 * Request codes passed to HttpService and handed back as rcode, so the single resultCallback
	 * can tell the two replies apart.
	 */
	private static int CODE_LOGIN_MODE = 0x1;// 登录方式
	private static int CODE_MODIFY_PASSWORD = 0x2;// 修改密码
	// 顶部
	private TopBarView topBar;
	// 手机号码.
	private TextView phoneView;
	// 原密码.
	private EditText oldPasswordEdit;
	// 新密码
	private EditText newPasswordEdit;
	// 确认密码
	private EditText confirmPasswordEdit;
	// 忘记密码
	private TextView forgetPasswordView;
	// 提交
	private TextView submitView;
	// 登录方式
	int regType;
	String bindingPhone = "";
	String loginPassword = "";
	/**
	 * Starts at 1, so maskedPhone stays empty unless the login-mode reply sets this to 0.
	 */
	int isBind = 1;
	String maskedPhone = "";

	@Override
	public void onBackPressed() {
		this.finish();
	}

	private void initViews() {
		topBar = (TopBarView) this.findViewById(R.id.top_title);
		phoneView = (TextView) this.findViewById(R.id.regUserNameEdit);
		oldPasswordEdit = (EditText) this.findViewById(R.id.regRealNameEdit);
		newPasswordEdit = (EditText) this.findViewById(R.id.regPasswordEdit);
		confirmPasswordEdit = (EditText) this
				.findViewById(R.id.regrpPasswordEdit);
		forgetPasswordView = (TextView) this
				.findViewById(R.id.tvforgetpassword);
		submitView = (TextView) this.findViewById(R.id.tvSubmit);

		topBar.setClickListener(this);
		forgetPasswordView.setOnClickListener(this);
		submitView.setOnClickListener(this);
	}

	/**
	 * 校验输入，有错误时提示并返回true
	 */
	private boolean validateInput() {
		// 输入验证- 原密码.
		String toastTxt = null;
		boolean isLegal = false;
		// Checks in order and stops at the first failure: wrong old password, new password shorter
		// than 5 characters after trimming, then a mismatched confirmation. The old password is
		// compared with the decoded loginPassword, so this depends on the login-mode reply having
		// arrived. Returns true when input is rejected and the toast has been shown.
		if (!oldPasswordEdit.getText().toString().trim()
				.equals(NameFormatter.decode(this.loginPassword))) {
			toastTxt = "旧密码不正确";
			isLegal = true;
		} else if (newPasswordEdit.getText().toString().trim().length() < 5) {// 密码不能小于5位数
			toastTxt = "密码不能少于5位数！";
			isLegal = true;
		} else if (!newPasswordEdit.getText().toString().trim()
				.equals(confirmPasswordEdit.getText().toString().trim())) {// 新密码与确认密码一致
			toastTxt = "两次输入密码不一样！";
			isLegal = true;
		}
		if (isLegal) {
			MyToastDefine.makeText(MeModifyPassword.this, toastTxt, Toast.LENGTH_SHORT).show();
		}
		return isLegal;
	}

	public void submitNewPassword() {
		if (PublicUtil.isNetworkConnected(this)) {
			// Sends the confirmation field, which validateInput has already required to equal the
			// new password, encoded with NameFormatter.encode together with the stored
			// "loginname".
			HttpService.getModifyPassword(this, CODE_MODIFY_PASSWORD,
					resultCallback,
					SharedPreferencesUtil.getString(this, "loginname"),
					NameFormatter.encode(confirmPasswordEdit.getText()
							.toString().trim())

			);
		} else {
			MyToastDefine.makeText(this, getString(R.string.loading_exception),
					Toast.LENGTH_SHORT).show();
		}
	}

	public void loadLoginMode() {
		if (PublicUtil.isNetworkConnected(this)) {
			HttpService.getLoginMode(this, CODE_LOGIN_MODE, resultCallback,
					SharedPreferencesUtil.getString(this, "loginname") // 帐号
			);
		} else {
			MyToastDefine.makeText(this, getString(R.string.loading_exception),
					Toast.LENGTH_SHORT).show();
		}
	}
	private EntityCallbackHandler resultCallback = new EntityCallbackHandler() {

		@Override
		public void onSuccess(int rcode, String result) {
			try {
				JSONObject response = new JSONObject(result);
				if (rcode == CODE_LOGIN_MODE) {// 登录方式
					MeModifyPassword.this.regType = response.getInt("regtype");
					MeModifyPassword.this.bindingPhone = response
							.getString("bindingphone");
					MeModifyPassword.this.loginPassword = response
							.getString("loginpassword");
					MeModifyPassword.this.isBind = response.getInt("isbind");
					// With isbind 0, the phone comes from the decoded bindingphone, falling back
					// to the decoded "loginname" when that result is empty; any exception while
					// decoding also falls back to "loginname". Other isbind values leave
					// maskedPhone as it was.
					try {
						if (MeModifyPassword.this.isBind == 0) {
							MeModifyPassword.this.maskedPhone = NameFormatter
									.decode(MeModifyPassword.this.bindingPhone);
							if (MeModifyPassword.this.maskedPhone.equals("")) {
								MeModifyPassword.this.maskedPhone = NameFormatter
										.decode(SharedPreferencesUtil
												.getString(
														MeModifyPassword.this,
														"loginname"));
							}
						}
					} catch (Exception e) {
						MeModifyPassword.this.maskedPhone = NameFormatter
								.decode(SharedPreferencesUtil.getString(
										MeModifyPassword.this, "loginname"));
					}
					MeModifyPassword.this.phoneView
							.setText(MeModifyPassword.this.maskedPhone);
					// An empty maskedPhone means no phone could be shown, so the dialog's only
					// button finishes the activity.
					if (MeModifyPassword.this.maskedPhone.equals("")) {
						DialogHelper.showTitledConfirmDialog(
								MeModifyPassword.this, "你非手机号或绑定的手机号登录，无法进行修改密码操作！",
								"提示", "关闭", new DialogHelper.OkCallback() {

									@Override
									public void okMethod() {
										finish();
									}
								});
					}
				} else if (rcode == CODE_MODIFY_PASSWORD) {// 修改密码
					MyToastDefine.makeText(MeModifyPassword.this,
							"修改密码成功,需重新登录才能使用！", Toast.LENGTH_LONG)
							.show();
					// Clearing every stored preference drops the saved login, so the user must log
					// in again with the new password; the extra islogin is set to 0 for
					// MainActivity.
					SharedPreferencesUtil
							.deleteSharedPre(MeModifyPassword.this);
					Intent intent = new Intent(MeModifyPassword.this,
							MainActivity.class);
					intent.putExtra("islogin", 0);
					startActivity(intent);
					MeModifyPassword.this.finish();
				}

			} catch (JSONException e) {
				// A reply that lacks any of the expected keys ends up here and shows the generic
				// loading error toast.
				MyToastDefine.makeText(MeModifyPassword.this,
						getString(R.string.loading_exception), Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFail(int rcode, String result) {
			MyToastDefine.makeText(MeModifyPassword.this,
					getString(R.string.loading_exception),
					Toast.LENGTH_LONG).show();
		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvforgetpassword:

			Intent intent = new Intent(this, MyAcountPassWord.class);
			startActivity(intent);
			break;
		case R.id.tvSubmit:
			// Only input that validateInput accepts (a false result) reaches the server.
			boolean isLegal = validateInput();
			if (!isLegal) {
				submitNewPassword();
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_modify_password);
		initViews();
		topBar.toggleCenterView("设置新密码");
		loadLoginMode();
	}

	@Override
	public void onLeftBtnClick(View v) {
		this.finish();
	}

	@Override
	public void onRightBtnClick(View v) {

	}
}
