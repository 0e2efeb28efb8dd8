/*
 * Lets the user bind a phone number, or change it when the regtype extra is "2", after verifying
 * it with an SMS code. The get-code button checks the number and sends an SMS request with request
 * code 7. On success the shared callback starts a 300-second countdown, which CountdownHandler
 * ticks once a second through countdownSeconds. The submit button checks the number, the code and,
 * for binding only, a new password, then sends request code 5; the reply's message is shown, and
 * any rcode other than 0 closes the page.
 */
package com.prirozo.Me.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.Control.NetHttpWork.EntityCallbackHandler;
import com.prirozo.Control.NetHttpWork.HttpService;
import com.prirozo.Control.Widget.LoadingPager;
import com.prirozo.Control.Widget.MyToastDefine;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.riddles.R;

import app.common.util.NameFormatter;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定手机号码的页面
 * 
 */
public class MyAcountBindingPhone extends BaseActivity implements View.OnClickListener,TopBarView.OnClickListener {
	private TopBarView topBar;
	private TextView getCodeButton,submitButton;
	private EditText phoneEdit,codeEdit,passwordEdit;
	private LoadingPager loadingPager;
	/**
	 * Seconds left before another code may be requested; the callback sets it and CountdownHandler
	 * decrements it.
	 */
	private int countdownSeconds = 0;
	private CountdownHandler handler;
	private RelativeLayout newPasswordLayout;
	/**
	 * Read from the intent in initView and must be present there, because equals is called on it
	 * directly.
	 */
	String regType = "";//1.绑定 2更换手机号
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_login_binding_phone);
		initView();
		topBar.setClickListener(this);
		topBar.hiddleSpace1();
	}
	
	
	private void initView() {
		regType = getIntent().getStringExtra("regtype");
		this.topBar = (TopBarView) findViewById(R.id.top_title);
		if(regType.equals("2"))
		topBar.toggleCenterView("更改手机");
		else
		topBar.toggleCenterView("绑定手机");
		
		getCodeButton = (TextView) findViewById(R.id.getMsgCode);
		getCodeButton.setOnClickListener(this);
		
		phoneEdit = (EditText) findViewById(R.id.loginUserNameEdit);
		codeEdit = (EditText) findViewById(R.id.etVerCode);
		submitButton = (TextView) findViewById(R.id.tvSubmit);
		loadingPager = (LoadingPager) findViewById(R.id.loadingPager);
		passwordEdit = (EditText) findViewById(R.id.etNewPassWord);
		newPasswordLayout = (RelativeLayout) findViewById(R.id.rlnewpsd);
		submitButton.setOnClickListener(this);
		handler = new CountdownHandler(this);
		// Changing a number needs no new password, so that row is hidden when regType is "2".
		newPasswordLayout.setVisibility(regType.equals("2")?View.GONE:View.VISIBLE);
		
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		MyToastDefine toast = null;
		
		switch (id) {
		case R.id.getMsgCode:
			String phoneNum = phoneEdit.getText().toString();
			if(!TextUtils.isEmpty(phoneNum) ){
				// The number must pass isMobileNO and also be at least 11 characters long.
				if(PublicUtil.isMobileNO(phoneNum)&&phoneNum.length()>=11){
					// The stored login name is compared in NameFormatter-encoded form, so the
					// typed number is encoded the same way first; a code is refused for the number
					// already on the account.
					if(!SharedPreferencesUtil.getString(MyAcountBindingPhone.this, "loginname").equals(NameFormatter.encode(phoneEdit.getText().toString().trim()))){
						requestSmsCode();
					}else{
						toast = MyToastDefine.makeText(this, "手机号与原手机号相同，请输入正确的手机号！", Toast.LENGTH_SHORT);
						toast.show();	
					}
				}else{
					toast = MyToastDefine.makeText(this, "请核对您的手机号！", Toast.LENGTH_SHORT);
					toast.show();	
				}
			}else{
				toast = MyToastDefine.makeText(this, "手机号码不能为空!", Toast.LENGTH_SHORT);
				toast.show();
			}
			
			break;
		case R.id.tvSubmit:
			String verCode=codeEdit.getText().toString();
			String newPwd=passwordEdit.getText().toString();
			String newPhone=phoneEdit.getText().toString();
			if(!TextUtils.isEmpty(newPhone)){
				if(PublicUtil.isMobileNO(newPhone)&&newPhone.length()>=11){
			    if(TextUtils.isEmpty(verCode)){
			    	toast = MyToastDefine.makeText(this, "验证码不能为空！", Toast.LENGTH_SHORT);
					toast.show();
			    }else if(regType.equals("2")?false:(TextUtils.isEmpty(newPwd)||newPwd.length()<3)){
			    	toast = MyToastDefine.makeText(this, "新密码不能为空且要大于三位！ ", Toast.LENGTH_SHORT);
			    	toast.show();
			    }else{
			    	submitBinding();
			    }
				}else{
					toast = MyToastDefine.makeText(this, "手机号码错误，只支持中国大陆手机号", Toast.LENGTH_SHORT);
					toast.show();	
				}
			}else{
				toast = MyToastDefine.makeText(this, "手机号码不能为空!", Toast.LENGTH_SHORT);
				toast.show();
			}
			break;
		}
	}

	private EntityCallbackHandler callback = new EntityCallbackHandler() {
		
		@Override
		public void onSuccess(int resultCode, String result) {
			try {
				JSONObject jobj = new JSONObject(result);
				if(jobj.has("status")){
					jobj.getInt("status");
				}
				// resultCode tells the two requests apart: submitBinding sends 5 and
				// requestSmsCode sends 7.
				if (resultCode==5){//绑定手机
					int rcode = jobj.getInt("rcode");
					String msg = jobj.getString("msg");
					// An rcode of 0 shows the message and keeps the page open for another try; any
					// other rcode shows it and closes the page.
					if(rcode == 0){
						MyToastDefine.makeText(MyAcountBindingPhone.this, msg, Toast.LENGTH_LONG).show();
						loadingPager.setComplete(true);
					}else {
						MyToastDefine.makeText(MyAcountBindingPhone.this, msg, Toast.LENGTH_LONG).show();
						loadingPager.setComplete(true);
						finish();
					}
				}else if (resultCode==7) {//发送手机验证码
					int rcode = jobj.getInt("rcode");
					String msg = jobj.getString("msg");
					if (rcode == 1) {
						// Starts the countdown: the button shows "300 s", turns gray and ignores
						// taps, and the first tick is posted after 1000 ms.
						countdownSeconds = 300;
						getCodeButton.setTextColor(getResources().getColor(R.color.font_gray));
						getCodeButton.setText(countdownSeconds+" s");
						getCodeButton.setClickable(false);
						handler.sendEmptyMessageDelayed(3, 1000);
						MyToastDefine.makeText(MyAcountBindingPhone.this, msg,Toast.LENGTH_LONG).show();
					}else {
						MyToastDefine.makeText(MyAcountBindingPhone.this, msg,Toast.LENGTH_LONG).show();
					} 
				}
			} catch (JSONException e) {
				MyToastDefine.makeText(MyAcountBindingPhone.this, getString(R.string.loading_exception),Toast.LENGTH_SHORT).show();
				loadingPager.setComplete(true);
			}
		}
		
		@Override
		public void onFail(int resultCode, String errormsg) {
			MyToastDefine.makeText(MyAcountBindingPhone.this, getString(R.string.loading_exception),Toast.LENGTH_LONG).show();
			loadingPager.setComplete(true);
		}	
	};
	
	/**
	 * 发送短信验证码
	 */
	private void requestSmsCode(){
		// Without a network nothing is sent and no message is shown; unlike submitBinding, this
		// method does not call beginRequest.
		if(PublicUtil.isNetworkConnected(this)){
		   loadingPager.setComplete(true);
		   HttpService.getSmsSend(MyAcountBindingPhone.this, 7, callback,NameFormatter.encode(phoneEdit.getText().toString().trim()),1);
		}
	}
	
	/**
	 * 绑定或更换手机提交
	 */
	private void submitBinding(){
		if(PublicUtil.isNetworkConnected(this)){
			loadingPager.setComplete(false);
			loadingPager.setLoadingText("请耐心等待,不要关闭本页面！");
			loadingPager.beginRequest();
			// When changing a number, an empty password is encoded and sent. The phone and
			// password go through NameFormatter, while the code is sent as typed, only trimmed.
			String newPwd = regType.equals("2")?"":passwordEdit.getText().toString().trim();
		    HttpService.getBindingPhone(MyAcountBindingPhone.this, 5, callback,SharedPreferencesUtil.getString(MyAcountBindingPhone.this, "loginname"),NameFormatter.encode(phoneEdit.getText().toString().trim()),NameFormatter.encode(newPwd),regType,codeEdit.getText().toString().trim());
		}
	}
	
	
	@Override
	public void onLeftBtnClick(View view) {
		finish();
	}

	@Override
	public void onRightBtnClick(View view) {
	}

	@Override
	public void onBackPressed() {
		finish();
	}
	
	class CountdownHandler extends Handler {
		/**
		 * Held weakly so that pending delayed messages do not keep a closed activity reachable;
		 * handleMessage returns early once the activity is gone.
		 */
		private WeakReference<MyAcountBindingPhone> activityRef;
		
		public CountdownHandler(MyAcountBindingPhone activitys) {
			activityRef = new WeakReference<MyAcountBindingPhone>(activitys);
		}
		
		@Override
		public void handleMessage(Message msg) {

			MyAcountBindingPhone contextActivity = activityRef.get();// 获取弱引用中的Activity
			if(contextActivity==null)
				return;
			if (msg.what == 4) {
				MyToastDefine.makeText(MyAcountBindingPhone.this, "验证码无法送到，请检查您的手机号是否正确！",Toast.LENGTH_SHORT).show();
			}
			if (msg.what == 6) {
				MyToastDefine.makeText(MyAcountBindingPhone.this, "验证码错误，请您重试！",Toast.LENGTH_SHORT).show();
			}
			// Each tick decrements the count and reposts itself after 1000 ms. Starting from 300,
			// the display reaches "0 s" after 300 ticks, and the next tick restores the label,
			// color and clickability, about 301 seconds after the code was sent.
			if(msg.what == 3){
				if(countdownSeconds > 0){
					countdownSeconds --;
					getCodeButton.setText(countdownSeconds+" s");
					sendEmptyMessageDelayed(3, 1000);
				}else {
					getCodeButton.setText("获取验证码");
					getCodeButton.setClickable(true);
					getCodeButton.setTextColor(getResources().getColor(R.color.login_green));
				}
			}
		}
	}

}
