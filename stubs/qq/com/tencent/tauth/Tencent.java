// Stand-in for the QQ Connect SDK (com.tencent.tauth.Tencent), which no registry serves here. QQ
// sign-in can't be had: login signs in one stand-in QQ account of this device at once (its openid
// made from the device id, a new access token each time). The token set after a sign-in is kept in
// the QQToken.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.tencent.connect.auth.QQToken;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class Tencent {
	private final QQToken token = new QQToken();

	/**
	 * The appId is ignored here, while the SDK uses it to identify the app to QQ.
	 */
	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public int login(Activity activity, String scope, IUiListener listener) {
		String device = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		try {
			JSONObject response = new JSONObject();
			response.put("openid", UUID.nameUUIDFromBytes(("qq:" + device).getBytes(StandardCharsets.UTF_8))
					.toString().replace("-", "").toUpperCase());
			response.put("access_token", UUID.randomUUID().toString().replace("-", "").toUpperCase());
			response.put("expires_in", "7776000");
			listener.onComplete(response);
		} catch (Exception e) {
			listener.onError(new UiError(-4, "返回数据格式错误", null));
		}
		return 0;
	}

	/** Hands a sign-in result to the listener: the JSON under "key_response", else a cancel. */
	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data,
			IUiListener listener) {
		// This stub ignores requestCode and always returns true, whereas the SDK handles only its
		// own request codes.
		String response = data == null ? null : data.getStringExtra("key_response");
		if (resultCode != Activity.RESULT_OK || response == null) {
			listener.onCancel();
			return true;
		}
		try {
			listener.onComplete(new JSONObject(response));
		} catch (Exception e) {
			listener.onError(new UiError(-4, "返回数据格式错误", response));
		}
		return true;
	}

	public void setAccessToken(String accessToken, String expiresIn) {
		token.setAccessToken(accessToken, expiresIn);
	}

	public void setOpenId(String openId) {
		token.setOpenId(openId);
	}

	public QQToken getQQToken() {
		return token;
	}
}
