/*
 * Handles the QQ profile reply. It stores nickname and gender through SharedPreferencesUtil, picks
 * an avatar URL, then calls requestQqRegister on the activity reached through loginListener. A
 * missing key or a non-JSON response is caught and printed, and no request is sent.
 */
package com.prirozo.Me.activity;

import android.util.Log;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.prirozo.Common.utils.SharedPreferencesUtil;

import org.json.JSONObject;

class QqUserInfoListener implements IUiListener {
    final QqLoginListener loginListener;

    QqUserInfoListener(QqLoginListener loginListener) {
        this.loginListener = loginListener;
    }

    @Override
    public void onComplete(Object response) {
        try {
            JSONObject jo = (JSONObject) response;
            String name = jo.getString("nickname");
            String gender = jo.getString("gender");
            SharedPreferencesUtil.putString(loginListener.activity,
                    "NickName", name);
            SharedPreferencesUtil.putString(loginListener.activity,
                    "gender", gender);
            loginListener.activity.avatarUrl = jo.getString("figureurl_qq_2");
            // Falls back to figureurl_qq_1 when figureurl_qq_2 is blank.
            if (loginListener.activity.avatarUrl.trim().equals("")) {
                loginListener.activity.avatarUrl = jo.getString("figureurl_qq_1");
            }
            loginListener.activity.requestQqRegister();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(UiError uiError) {
        // Errors and cancels are only logged, so the activity sends no request.
        Log.i("kkkkk", uiError.errorMessage);
    }

    @Override
    public void onCancel() {
        Log.i("kkkkk", "取消");
    }
}
