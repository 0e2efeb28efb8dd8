/*
 * Main menu screen. On creation it finds five buttons, sizes them and the header image from the
 * screen size kept in Constant, and gives the shared mController a default share text, image and
 * web site. Clicks on all five buttons come to this activity's onClick, which starts one of three
 * level-select screens, builds and opens the share panel, or tries to open a group link through
 * joinQQGroup. Sign-in results from sharing come back through onActivityResult to the handler the
 * controller keeps for each request code, and the resume and pause hooks report sessions to
 * MobclickAgent.
 */
package com.prirozo.riddles;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.prirozo.Common.utils.Constant;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

public class MainActivity extends Activity implements View.OnClickListener{

    private Button btpharmacytable, btprescriptionsnotes, btinternalmedicine,btShare,btQQchange;
    /**
     * Package-private so the listener classes holding a MainActivity can configure and open this
     * same share service.
     */
    final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);

        // Must run after setContentView, because every findViewById inside it looks up views in
        // the layout inflated there.
        InitControlWidth();

        mController.setShareContent(this.getResources().getString(R.string.umengshare));
        mController.setShareMedia(new UMImage(MainActivity.this, "http://www.sample-studio.example/riddles.png"));
        mController.setAppWebSite("http://a.app.qq.com/o/simple.jsp?pkgname=com.prirozo.prescription");
    }

    /*****
     * 初始控件布局
     ****/
    private void InitControlWidth(){
        btpharmacytable = (Button)findViewById(R.id.btpharmacytable);
        btprescriptionsnotes = (Button)findViewById(R.id.btprescriptionsnotes);
        btinternalmedicine = (Button)findViewById(R.id.btinternalmedicine);
        btShare=(Button)findViewById(R.id.btShare);
        btQQchange=(Button)findViewById(R.id.btQQchange);

        // The group button is shown only when Constant.printDifference() returns zero or more, and
        // is otherwise removed from the layout.
        if(Constant.printDifference()>=0){
            btQQchange.setVisibility(View.VISIBLE);
        }else {
            btQQchange.setVisibility(View.GONE);
        }

        ImageView mainimage=(ImageView)findViewById(R.id.mainimage);

        // Called before the Constant.displayWidth and displayHeight reads below. For example, on a
        // 720 by 1280 screen the buttons are 480 px wide (720 / 1.5) and the image is 553 px wide
        // (720 / 1.3 = 553.8, truncated by the int cast).
        Constant.getWidthAndHeight(this);

        /***控制按钮大小***/
        LinearLayout.LayoutParams layoutParmas = new LinearLayout.LayoutParams((int)(Constant.displayWidth/1.5), LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParmas.gravity= Gravity.CENTER;

        // The top margin grows in bands of screen height: up to 800 gives 5, up to 1000 gives 10,
        // up to 1200 gives 15, and anything taller gives 20, so a 1280 px screen falls into the
        // last band.
        if(Constant.displayHeight<=800){
            layoutParmas.setMargins(0, 5, 0, 0);
        }else if(Constant.displayHeight<=1000){
            layoutParmas.setMargins(0, 10, 0, 0);
        }else if(Constant.displayHeight<=1200){
            layoutParmas.setMargins(0, 15, 0, 0);
        }else{
            layoutParmas.setMargins(0, 20, 0, 0);
        }
        // One LayoutParams object is shared by all five buttons, so they always get the same width
        // and margins.
        btpharmacytable.setLayoutParams(layoutParmas);
        btprescriptionsnotes.setLayoutParams(layoutParmas);
        btinternalmedicine.setLayoutParams(layoutParmas);
        btShare.setLayoutParams(layoutParmas);
        btQQchange.setLayoutParams(layoutParmas);

        /***控制图片大小***/
        LinearLayout.LayoutParams imgParmas = new LinearLayout.LayoutParams((int)(Constant.displayWidth/1.3), LinearLayout.LayoutParams.WRAP_CONTENT);
        imgParmas.gravity= Gravity.CENTER;

        // The image uses its own bands, with top and bottom margins: up to 800 gives 5 and 0, up
        // to 1000 gives 15 and 10, up to 1200 gives 30 and 20, and taller screens such as 1280 get
        // 60 and 30.
        if(Constant.displayHeight<=800){
            imgParmas.setMargins(0, 5, 0, 0);
        }else if(Constant.displayHeight<=1000){
            imgParmas.setMargins(0, 15, 0, 10);
        }else if(Constant.displayHeight<=1200){
            imgParmas.setMargins(0, 30, 0, 20);
        }else{
            imgParmas.setMargins(0, 60, 0, 30);
        }
        mainimage.setLayoutParams(imgParmas);

        // All five buttons share this activity's onClick, which tells them apart by view id.
        btpharmacytable.setOnClickListener(this);
        btprescriptionsnotes.setOnClickListener(this);
        btinternalmedicine.setOnClickListener(this);
        btShare.setOnClickListener(this);
        btQQchange.setOnClickListener(this);
    }

    /***
     * 根据requestCode获取对应的SsoHandler
     ***/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The controller keeps a sign-in handler per request code; results for request codes it
        // has no handler for give null and are left alone.
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;
        if(ssoHandler != null){
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Reported before the process exit below, so the analytics agent gets its call while the
        // process is still alive.
        MobclickAgent.onKillProcess( this );
        // Sends the user to the home screen, then finishes this activity and ends the whole
        // process, rather than just closing this screen.
        Intent localIntent = new Intent(Intent.ACTION_MAIN);
        localIntent.addCategory(Intent.CATEGORY_HOME);
        localIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(localIntent);
        finish();
        System.exit(0);
    }

    public void onResume() {
        super.onResume();
        // Paired with the MobclickAgent.onPause call in onPause so the agent sees when this screen
        // starts and stops being visible.
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // The first three cases only pick which level-select activity to start; the share and
        // group cases do all their work inline.
        switch (v.getId()){
            case R.id.btpharmacytable:
                intent=new Intent(this, SelectLevel.class);
                startActivity(intent);
                break;
            case R.id.btprescriptionsnotes:
                intent=new Intent(this, SelectLevelPre.class);
                startActivity(intent);
                break;
            case R.id.btinternalmedicine:
                intent=new Intent(this, SelectLevelMedicine.class);
                startActivity(intent);
                break;
            case R.id.btShare:
                // The share image comes from the app's launcher icon resource.
                UMImage mUMImgBitmap=new UMImage(this,R.drawable.ic_launcher);

                QZoneShareContent qzone = new QZoneShareContent();
                //设置分享文字
                qzone.setShareContent(this.getResources().getString(R.string.shareContent));
                //设置点击消息的跳转URL
                qzone.setTargetUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.prirozo.prescription");
                //设置分享内容的标题
                qzone.setTitle(this.getResources().getString(R.string.sharetitle));
                //设置分享图片
                qzone.setShareMedia(mUMImgBitmap);

                String appID = "";
                String appKey = "";
                QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this,appID,appKey);
                // The QZone content object is handed to the controller, and the QZone handler is
                // added to the SDK alongside it.
                mController.setShareMedia(qzone);
                qZoneSsoHandler.addToSocialSDK();

                // Sets the controller's text to the shareContent string, in place of the
                // umengshare text given in onCreate.
                mController.setShareContent(this.getResources().getString(R.string.shareContent));

                String WXappID = "";
                String WXappSecret = "";
                UMWXHandler wxHandler = new UMWXHandler(this,WXappID,WXappSecret);
                wxHandler.setTitle(this.getResources().getString(R.string.sharetitle));
                wxHandler.setTargetUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.prirozo.prescription");
                wxHandler.addToSocialSDK();

                // 支持微信朋友圈
                UMWXHandler wxCircleHandler = new UMWXHandler(this,WXappID,WXappSecret);
                wxCircleHandler.setTitle(this.getResources().getString(R.string.shareContent));
                wxCircleHandler.setTargetUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.prirozo.prescription");
                // Same construction as the handler above; this flag makes it the handler for
                // sharing to the circle feed (WEIXIN_CIRCLE) instead of a chat.
                wxCircleHandler.setToCircle(true);
                wxCircleHandler.addToSocialSDK();

                // 添加QQ平台支持,参数1为当前Activity, 参数2为开发者在QQ互联申请的APP ID, 参数3为开发者在QQ 互联申请的APP kEY.
                UMQQSsoHandler UMQQHandler = new UMQQSsoHandler(this, appID, appKey);
                UMQQHandler.setTitle(this.getResources().getString(R.string.sharetitle));
                UMQQHandler.setTargetUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.prirozo.prescription");
                UMQQHandler.addToSocialSDK();

                // Drops TENCENT and SINA from the panel and lists WEIXIN, WEIXIN_CIRCLE, QQ and
                // QZONE in that order before the panel is opened.
                mController.getConfig().removePlatform(SHARE_MEDIA.TENCENT, SHARE_MEDIA.SINA);
                mController.getConfig().setPlatformOrder(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE);
                mController.openShare(MainActivity.this, false);
                break;

            case R.id.btQQchange:
                String qqKey="";
                // A false result means startActivity threw inside joinQQGroup, and the user is
                // told with a long toast.
                boolean isQQ=joinQQGroup(qqKey);
                if(!isQQ){
                    Toast.makeText(this, "您未安装手机QQ或安装的版本不支持", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /****
     *QQ交流群
     */
    public boolean joinQQGroup(String key) {
        // The intent has no action, only a data URI built from the key text as given.
        // startActivity throws when no installed activity can handle it; that exception is caught,
        // and the method returns false instead of true.
        Intent intent = new Intent();
        intent.setData(Uri.parse(""+key));
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            return false;
        }
    }


}
