// Stand-in for Umeng share (com.umeng.socialize, not served by any registry): starts a share in the
// platform's client app and reports its outcome, from the host's onActivityResult, to the listener.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
    static final int REQUEST_SHARE = 10103;
    private static UMShareAPI instance;
    private SHARE_MEDIA pendingPlatform;
    private UMShareListener pendingListener;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) instance = new UMShareAPI();
        return instance;
    }

    /**
     * The share is a text intent to the client app, whereas Umeng shares through each platform's
     * own SDK.
     */
    void start(Activity activity, Intent send, SHARE_MEDIA platform, UMShareListener listener) {
        if (send.resolveActivity(activity.getPackageManager()) == null) {
            if (listener != null) listener.onError(platform, new Throwable("未安装" + platform.getShowWord() + "客户端"));
            return;
        }
        pendingPlatform = platform;
        pendingListener = listener;
        if (listener != null) listener.onStart(platform);
        activity.startActivityForResult(send, REQUEST_SHARE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_SHARE || pendingPlatform == null) return;
        UMShareListener listener = pendingListener;
        SHARE_MEDIA platform = pendingPlatform;
        pendingListener = null;
        pendingPlatform = null;
        if (listener == null) return;
        if (resultCode == Activity.RESULT_OK) listener.onResult(platform);
        else listener.onCancel(platform);
    }
}
