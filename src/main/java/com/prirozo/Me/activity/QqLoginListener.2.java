package com.prirozo.Me.activity;

import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;

import org.json.JSONObject;

/**
 * Once QQ login succeeds, saves the auth data and then asks for the user's profile, which goes on
 * to registration.
 */
class QqLoginListener extends MeUserReg.QqLoginListenerBase {
    final MeUserReg activity;
    QqLoginListener(MeUserReg activity) {
        // Qualified super call needed because the base class is an inner class of MeUserReg.
        activity.super();
        this.activity = activity;
    }

    @Override
    protected void onQqResult(JSONObject response) {
        activity.saveQqAuth(response);
        QQToken qqToken = MeUserReg.tencent.getQQToken();
        UserInfo info = new UserInfo(activity, qqToken);
        info.getUserInfo(new QqUserInfoListener(QqLoginListener.this));
    }
}
