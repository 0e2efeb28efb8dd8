// Stand-in for the QQ Connect SDK (com.tencent.connect.UserInfo), which no registry serves here.
// The QQ profile service can't be reached: a request answers as failed.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {
	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	public void getUserInfo(IUiListener listener) {
		listener.onError(token.isSessionValid()
				? new UiError(-2, "QQ用户信息服务不可用", null)
				: new UiError(-3, "未登录QQ", null));
	}
}
