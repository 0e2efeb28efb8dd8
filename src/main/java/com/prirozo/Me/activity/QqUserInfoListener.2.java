package com.prirozo.Me.activity;

import android.util.Log;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.prirozo.Common.utils.SharedPreferencesUtil;

import org.json.JSONObject;

/**
 * Takes the QQ profile, stores nickname and gender, chooses an avatar URL and starts
 * registerQqUser.
 */
class QqUserInfoListener implements IUiListener {
    final QqLoginListener loginListener;
    QqUserInfoListener(QqLoginListener loginListener) { this.loginListener=loginListener;}
    @Override
    public void onCancel() {
        Log.i("kkkkk", "取消");
    }

    @Override
    public void onComplete(Object response) {
        try {
            JSONObject obj = (JSONObject) response;
            // A missing key throws and is caught below, so registration is skipped.
            String nickName = obj.getString("nickname"); // 获取用户名称
            String gender = obj.getString("gender"); // 性别
            SharedPreferencesUtil.putString(loginListener.activity, "NickName", nickName);
            SharedPreferencesUtil.putString(loginListener.activity, "gender",
                    gender);
            loginListener.activity.qqAvatarUrl = obj.getString("figureurl_qq_2"); // 用户头像
            // Falls back to figureurl_qq_1 when figureurl_qq_2 is blank.
            if (loginListener.activity.qqAvatarUrl.trim().equals("")) {
                loginListener.activity.qqAvatarUrl = obj.getString("figureurl_qq_1");
            }
            loginListener.activity.registerQqUser();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(UiError e) {
        Log.i("kkkkk", e.errorMessage);
    }
}
