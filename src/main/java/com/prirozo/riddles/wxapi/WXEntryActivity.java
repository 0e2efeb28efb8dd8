/*
 * Finishes a WeChat login. onCreate or onNewIntent hands the intent to the SDK, and onResp takes
 * the code from a successful SendAuth reply. If App already holds a token longer than two
 * characters, the profile is fetched with the stored token and openid; otherwise a token is
 * requested first. One callback handler chains the steps by request type: 1 stores the token and
 * fetches the profile, 2 registers the user, and any other type saves the login to preferences and
 * opens MainActivity.
 */
package com.prirozo.riddles.wxapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import app.common.util.NameFormatter;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.prirozo.Common.base.App;
import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.Control.NetHttpWork.EntityCallbackHandler;
import com.prirozo.Control.NetHttpWork.HttpPostConn;
import com.prirozo.Control.NetHttpWork.HttpService;
import com.prirozo.Control.NetHttpWork.StringCallbackListener;
import com.prirozo.Control.Widget.MyToastDefine;
import com.prirozo.Main.activity.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 微信登录回调
 */

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {
	// APP_ID 替换为你的应用从官方网站申请到的合法appID
	private static final String APP_ID = "YOUR_WX_APP_ID";
	private String appSecret = "YOUR_WX_APP_SECRET";

	/**
	 * Static and overwritten with the filled URL in onResp; requestAccessToken reads whatever was
	 * stored last.
	 */
	private static String accessTokenUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=APPID&secret=SECRET&code=CODE&grant_type=authorization_code";

	private static String userInfoUrl = "https://api.weixin.qq.com/sns/userinfo?access_token=ACCESS_TOKEN&openid=OPENID";

	/**
	 * Captured from the initial field values at class load, so the builders still find the
	 * placeholders after the mutable fields are rewritten.
	 */
	private static final String ACCESS_TOKEN_URL_TEMPLATE = accessTokenUrl;

	private static final String USER_INFO_URL_TEMPLATE = userInfoUrl;

	// 微信发送请求到第三方应用时，会回调到该方法
	@Override
	public void onReq(BaseReq req) {
		// Requests coming from the SDK are not handled; the activity just closes.
		finish();
	}

	// 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
	@Override
	public void onResp(BaseResp resp) {
		// Zero is the SDK's success code; any other code skips straight to finish.
		if (resp.errCode == 0) {
			String code = ((SendAuth.Resp) resp).code;
			// Built on every success even when the stored token path is taken and the URL goes
			// unused.
			accessTokenUrl = buildAccessTokenUrl(code);
			//此处先判断Token
			if (App.getInstance().getToken() != null && App.getInstance().getToken().length() > 2) {
				userInfoUrl = buildUserInfoUrl(App.getInstance().getToken(), App.getInstance().getOpenId());//拼微信用户信息须要的Url
				fetchUserInfo();//获取微信用户信息
			} else {
				doRequest();	//获取Token
			}
		}
		// Runs on every path, whether or not a request was started.
		finish();
	}

	/**
	 * String.replace is case-sensitive, so only the uppercase placeholders change. With code "x1",
	 * "CODE" becomes "x1" while the lowercase "code" parameter name and "authorization_code" stay
	 * as they are.
	 */
	private String buildAccessTokenUrl(String code) {
		String url = ACCESS_TOKEN_URL_TEMPLATE.replace("APPID", APP_ID);
		url = url.replace("SECRET", appSecret);
		url = url.replace("CODE", code);
		return url;
	}

	private String buildUserInfoUrl(String accessToken, String openid) {
		String url = USER_INFO_URL_TEMPLATE.replace("ACCESS_TOKEN", accessToken);
		url = url.replace("OPENID", openid);
		return url;
	}

	/**
	 * No form field names are sent; every value travels in the URL query.
	 */
	public static final String[] noParams = {};

	public static void requestAccessToken(Context context, int type, StringCallbackListener c,
										  Object... params) {
		HttpPostConn.getBaseHttpPost(context, type, accessTokenUrl, noParams, c, params);
	}

	public static void requestUserInfo(Context context, int type, StringCallbackListener c,
									   Object... params) {
		HttpPostConn.getBaseHttpPost(context, type, userInfoUrl, noParams, c, params);
	}

	private void doRequest() {
		// Type 1 routes the reply to the token branch of callbackHandler.
		requestAccessToken(this, 1, callbackHandler);// 1表示为 获取Token
	}

	private void fetchUserInfo() {
		// Type 2 routes the reply to the profile branch.
		requestUserInfo(this, 2, callbackHandler);// 2表示为 获取用户详细信息
	}

	/**
	 * Shared by all three requests and told apart only by invokeType.
	 */
	private EntityCallbackHandler callbackHandler = new EntityCallbackHandler() {

		@Override
		public void onSuccess(int invokeType, String object) {
			try {
				// A missing key in any branch throws JSONException and lands in the
				// toast-and-finish catch.
				JSONObject wxJsonInfo = new JSONObject(object);
				if (invokeType == 1) {
					String accessToken = wxJsonInfo.getString("access_token");
					String openId = wxJsonInfo.getString("openid");
					// Token and openid go into App so the next login can skip the token request in
					// onResp.
					userInfoUrl = buildUserInfoUrl(accessToken, openId);
					App.getInstance().setToken(accessToken);
					App.getInstance().setOpenId(openId);
					fetchUserInfo();
				} else if (invokeType == 2){//得到用户信息，注册用户
					String openId = wxJsonInfo.getString("openid");
					String nickname = wxJsonInfo.getString("nickname");
					String sex = wxJsonInfo.getString("sex");
					String headImag = wxJsonInfo.getString("headimgurl");
					registerWxUser(openId,nickname,headImag,sex);
				} else {  //微信注册成功之后的代码
					// Reached for any type other than 1 and 2, which includes the registration
					// call made with 20.
					SharedPreferencesUtil.putString(WXEntryActivity.this,"UserImage", wxJsonInfo.getString("imgurl"));
					SharedPreferencesUtil.putString(WXEntryActivity.this,"loginname", wxJsonInfo.getString("loginname"));
					SharedPreferencesUtil.putInt(WXEntryActivity.this,"IsLoginNew", 1);
					SharedPreferencesUtil.putString(WXEntryActivity.this,"ServerTime", wxJsonInfo.getString("serverTime"));
					// Numeric fields arrive as strings; a non-numeric value throws
					// NumberFormatException, handled below.
					SharedPreferencesUtil.putInt(WXEntryActivity.this, "IsRealName", Integer.parseInt(wxJsonInfo.getString("isrealname")));
					SharedPreferencesUtil.putString(WXEntryActivity.this, "NickName", NameFormatter.decode(wxJsonInfo.getString("nickname")));
					SharedPreferencesUtil.putString(WXEntryActivity.this, "gender", "");
					SharedPreferencesUtil.putInt(WXEntryActivity.this, "GoldNumber", Integer.parseInt(wxJsonInfo.getString("freegold")));
					SharedPreferencesUtil.putInt(WXEntryActivity.this, "diff", Integer.parseInt(wxJsonInfo.getString("diff")));
					SharedPreferencesUtil.putInt(WXEntryActivity.this, "package", Integer.parseInt(wxJsonInfo.getString("package")));
					SharedPreferencesUtil.putString(WXEntryActivity.this, "usertoken", wxJsonInfo.getString("token"));
					// Marks the login as changed and opens MainActivity with a daytask extra of 1.
					App.getInstance().setLoginChanged(true);
					Intent intent = new Intent(WXEntryActivity.this, MainActivity.class);
					intent.putExtra("daytask", 1);
					startActivity(intent);//跳转到进入程序首页
					finish();
					finish();
				}
			} catch (JSONException | NumberFormatException ex) {
				MyToastDefine.makeText(WXEntryActivity.this, "微信登录失败，请选择其它方式登录。", Toast.LENGTH_LONG).show();
				finish();
			}

		}

		@Override
		public void onFail(int requestType,String json) {

		}
	};

	/**
	 * Sends nothing without a network connection, so the chain ends there. The nickname is passed
	 * both through NameFormatter.encode and as received.
	 */
	private void registerWxUser(String openId, String nickname, String headImag, String sex) {
		if(PublicUtil.isNetworkConnected(WXEntryActivity.this)){
			HttpService.getUserRegWX(WXEntryActivity.this,20,callbackHandler, NameFormatter.encode(nickname),NameFormatter.encode(sex),PublicUtil.getPackageInfo(this).versionName,openId, headImag,  nickname);
		}
	}

	private IWXAPI wxApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created and registered once per instance; onNewIntent reuses it.
		if (wxApi == null) {
			wxApi = WXAPIFactory.createWXAPI(this, APP_ID, false);
			wxApi.registerApp(APP_ID);
		}
		wxApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Intents delivered to an existing instance go through the same handler as the first one.
		wxApi.handleIntent(intent, this);
	}
}
