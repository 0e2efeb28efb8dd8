/*
 * Receives a successful QQ login response, stores its token through the activity, then fetches the
 * QQ profile with the token held by MeUserLoginReg.tencent and passes the reply to
 * QqUserInfoListener.
 */
package com.prirozo.Me.activity;

import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;

import org.json.JSONObject;

class QqLoginListener extends MeUserLoginReg.JsonUiListener {
    final MeUserLoginReg activity;

    QqLoginListener(MeUserLoginReg activity) {
        activity.super();
        this.activity = activity;
    }

    @Override
    protected void handleLogin(JSONObject response) {
        activity.saveQqToken(response);
        QQToken qqToken = MeUserLoginReg.tencent.getQQToken();
        UserInfo userInfo = new UserInfo(activity, qqToken);
        userInfo.getUserInfo(new QqUserInfoListener(this));
    }
}
