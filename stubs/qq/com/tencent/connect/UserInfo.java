// Stand-in for the QQ Connect SDK (com.tencent.connect.UserInfo), which no registry serves here.
// The QQ profile service can't be reached: a signed-in token gets the stand-in account's profile
// (a nickname, a gender, and no picture), any other a failure.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class UserInfo {
	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	public void getUserInfo(IUiListener listener) {
		if (!token.isSessionValid()) {
			listener.onError(new UiError(-3, "未登录QQ", null));
			return;
		}
		try {
			// The SDK answers after a network request, but this stub calls the listener at once,
			// before getUserInfo returns.
			listener.onComplete(new JSONObject().put("nickname", "QQ用户").put("gender", "男")
					.put("figureurl_qq_1", "").put("figureurl_qq_2", ""));
		} catch (Exception e) {
			listener.onError(new UiError(-4, "返回数据格式错误", null));
		}
	}
}
