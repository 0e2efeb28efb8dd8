/*
 * Click handler that configures the share service of the MainActivity it holds and opens that
 * service's share panel. It follows the same steps as MainActivity's share button case: it builds
 * QZone content with an image, registers QZone, WEIXIN, WEIXIN_CIRCLE and QQ handlers, trims and
 * orders the platform list, then opens the panel. It differs in using its own image resource and
 * literal values instead of string resources.
 */
package com.prirozo.riddles;

import android.view.View;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

class ShareClickListener implements View.OnClickListener{
    final MainActivity mainActivity;
    ShareClickListener(MainActivity mainActivity){
        this.mainActivity=mainActivity;
    }

    @Override
    public void onClick(View v) {
        // The image comes from a different drawable than the launcher icon used in MainActivity's
        // share case.
        UMImage mUMImgBitmap=new UMImage(mainActivity,R.drawable.common_signin_btn_icon_disabled_dark);

        QZoneShareContent qzone = new QZoneShareContent();
        //设置分享文字
        qzone.setShareContent("");
        //设置点击消息的跳转URL
        qzone.setTargetUrl("");
        //设置分享内容的标题
        qzone.setTitle("");
        //设置分享图片
        qzone.setShareMedia(mUMImgBitmap);

        String appID = "";
        String appKey = "";
        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(mainActivity,appID,appKey);
        // Reaches the activity's package-private mController, so settings made here change the
        // same controller that MainActivity uses.
        mainActivity.mController.setShareMedia(qzone);
        qZoneSsoHandler.addToSocialSDK();

        mainActivity.mController.setShareContent("");

        String WXappID = "";
        String WXappSecret = "";
        UMWXHandler wxHandler = new UMWXHandler(mainActivity,WXappID,WXappSecret);
        wxHandler.setTitle("");
        wxHandler.setTargetUrl("");
        wxHandler.addToSocialSDK();

        // 支持微信朋友圈
        UMWXHandler wxCircleHandler = new UMWXHandler(mainActivity,WXappID,WXappSecret);
        wxCircleHandler.setTitle("");
        wxCircleHandler.setTargetUrl("");
        // This second WEIXIN handler is marked for the circle feed, which matches WEIXIN_CIRCLE in
        // the platform order below.
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();

        // 添加QQ平台支持,参数1为当前Activity, 参数2为开发者在QQ互联申请的APP ID, 参数3为开发者在QQ 互联申请的APP kEY.
        UMQQSsoHandler UMQQHandler = new UMQQSsoHandler(mainActivity, appID, appKey);
        UMQQHandler.setTitle("");
        UMQQHandler.setTargetUrl("");
        UMQQHandler.addToSocialSDK();

        // Removes TENCENT and SINA and sets the panel order before openShare, so the panel is
        // built with these settings.
        mainActivity.mController.getConfig().removePlatform(SHARE_MEDIA.TENCENT, SHARE_MEDIA.SINA);
        mainActivity.mController.getConfig().setPlatformOrder(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE);
        // The panel is shown over the held MainActivity, so sign-in results return to that
        // activity's onActivityResult.
        mainActivity.mController.openShare(mainActivity, false);
    }
}
