/*
 * Runs phone verification in two steps. The code button checks the number and asks the server to
 * text a code. Submit sends the stored login name, the number and the typed code. Both requests
 * share one callback, told apart by request code, and every reply's msg is toasted. Only a
 * confirmation answered with rcode 1 stores IsRealName = 1 and closes the screen.
 */
package com.prirozo.Asked.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.Control.NetHttpWork.EntityCallbackHandler;
import com.prirozo.Control.NetHttpWork.HttpService;
import com.prirozo.Control.Widget.LoadingPager;
import com.prirozo.Control.Widget.MyToastDefine;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.riddles.R;
import app.common.util.NameFormatter;

import org.json.JSONObject;

/**
 * 实名认证：手机号和短信验证码
 */
public class AskRealNameActivity extends BaseActivity implements TopBarView.OnClickListener {
	/**
	 * Request codes the shared callback uses to tell a code request (SEND_CODE) from a
	 * confirmation (SIGN).
	 */
	private static final int SEND_CODE = 7;
	private static final int SIGN = 8;

	private LoadingPager loadingPager;
	private EditText phoneEdit;
	private EditText codeEdit;
	private TextView getCodeButton;

	private EntityCallbackHandler callback = new EntityCallbackHandler() {
		@Override
		public void onSuccess(int requestCode, String responseInfo) {
			// Hidden on every reply, including code requests that never showed it, so the pager
			// cannot stay up.
			loadingPager.setComplete(true);
			try {
				JSONObject json = new JSONObject(responseInfo);
				MyToastDefine.makeText(AskRealNameActivity.this, json.optString("msg"), Toast.LENGTH_LONG).show();
				// A reply to the code request never closes the screen, whatever its rcode.
				if (requestCode == SIGN && json.optInt("rcode") == 1) {
					SharedPreferencesUtil.putInt(AskRealNameActivity.this, "IsRealName", 1);
					finish();
				}
			} catch (Exception e) {
				// Reached when the body is not JSON; nothing is stored and the screen stays open.
				MyToastDefine.makeText(AskRealNameActivity.this, getString(R.string.loading_exception), Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFail(int requestCode, String responseInfo) {
			loadingPager.setComplete(true);
			MyToastDefine.makeText(AskRealNameActivity.this, getString(R.string.loading_exception), Toast.LENGTH_LONG).show();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ask_real_name);
		TopBarView topBar = (TopBarView) findViewById(R.id.top_title);
		topBar.setClickListener(this);
		topBar.setTopTitle("实名认证");
		loadingPager = (LoadingPager) findViewById(R.id.loadingPager);
		loadingPager.setComplete(true);
		phoneEdit = (EditText) findViewById(R.id.etPhone);
		codeEdit = (EditText) findViewById(R.id.etVerCode);
		getCodeButton = (TextView) findViewById(R.id.getMsgCode);
		getCodeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No loading state is shown for the code request; its only feedback is the toasted
				// msg.
				if (checkPhone()) {
					// itype 3：实名认证（1 绑定新手机，2 找回密码）
					HttpService.getSmsSend(AskRealNameActivity.this, SEND_CODE, callback, NameFormatter.encode(phone()), 3);
				}
			}
		});
		findViewById(R.id.tvSubmit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both a valid number and a non-blank code are required before anything is sent;
				// each failure toasts and returns.
				if (!checkPhone())
					return;
				if (codeEdit.getText().toString().trim().length() == 0) {
					MyToastDefine.makeText(AskRealNameActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
					return;
				}
				loadingPager.setComplete(false);
				loadingPager.beginRequest();
				HttpService.getRealNameSign(AskRealNameActivity.this, SIGN, callback,
						SharedPreferencesUtil.getString(AskRealNameActivity.this, "loginname"),
						NameFormatter.encode(phone()), codeEdit.getText().toString().trim());
			}
		});
	}

	private String phone() {
		return phoneEdit.getText().toString().trim();
	}

	private boolean checkPhone() {
		// Needs exactly 11 digits starting with 1 after trimming: "1" followed by ten digits
		// passes, while a 10-digit number or one starting with "2" fails.
		if (!phone().matches("1\\d{10}")) {
			MyToastDefine.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	@Override
	public void onLeftBtnClick(View view) {
		finish();
	}

	@Override
	public void onRightBtnClick(View view) {

	}
}
