/*
 * Starts WXEntryActivity under Robolectric with an intent shaped like WeChat's reply to a login
 * request. fromWeChat packs a SendAuth response into the extras beside the _mmessage_ fields, and
 * the test checks the case where the user refused. setup() runs the activity's creation with that
 * intent, so the reply has been handled before the assertions look.
 */
package com.prirozo.riddles.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** WeChat's answer to a login request reaches WXEntryActivity; a refused one signs no one in. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    /** The intent WeChat sends back, with the WeChat SDK's own checksum. */
    private static Intent fromWeChat(BaseResp resp) {
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        // content and sdkVersion are each put in the intent and also passed, with the package
        // name, to the call whose result fills _mmessage_checksum, so a change to either must be
        // made for both uses.
        String content = "weixin://sendresp?appid=YOUR_WX_APP_ID";
        int sdkVersion = 0x27000D41;
        return new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum",
                        com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, "com.tencent.mm"))
                .putExtra("_wxapi_command_type", 1);
    }

    @Test
    public void aRefusedLoginClosesTheScreenSignedOut() {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        resp.state = "wechat_sdk_zhongyitong";
        // setup() drives create, start and resume, so the response has been handled by the time
        // get() returns.
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(resp))
                .setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(0, SharedPreferencesUtil.getInt(activity, "IsLoginNew"));
    }
}
