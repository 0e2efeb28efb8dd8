/*
 * Runs one screen that either logs a user in with phone number and password or registers a new
 * account with phone, real name, password and a cropped avatar, and it also starts QQ and WeChat
 * sign-in. Login and registration share one button: onClick checks which panel is visible,
 * validates that panel's fields, then sends a request through HttpService with request code 20 for
 * login and 19 for registration. Every request reports to requestCallback, which writes the
 * returned profile and token through SharedPreferencesUtil, sets App's login-changed flag and
 * finishes the activity. QQ sign-in runs through the static tencent and qqListener, and its
 * profile step ends in requestQqRegister, which also uses code 20. Avatar picking chains the
 * camera (code 2) or the gallery (code 1) into a crop (code 3) inside onActivityResult.
 */
package com.prirozo.Me.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.common.util.NameFormatter;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.prirozo.Common.base.App;
import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.Base64;
import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.Common.utils.ViewInject;
import com.prirozo.Control.NetHttpWork.EntityCallbackHandler;
import com.prirozo.Control.NetHttpWork.HttpService;
import com.prirozo.Control.ViewDefine.IOCUtils;
import com.prirozo.Control.Widget.LoadingPager;
import com.prirozo.Control.Widget.MyToastDefine;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.riddles.R;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人登陆类
 */
public class MeUserLoginReg extends BaseActivity implements
        TopBarView.OnClickListener, View.OnClickListener {
    @ViewInject(R.id.top_title)
    private TopBarView topBar;
    @ViewInject(R.id.loginUserNameEdit)
    private EditText loginUserNameEdit;// 登陆手机号
    @ViewInject(R.id.loginPasswordEdit)
    private EditText loginPasswordEdit;// 登陆密码
    @ViewInject(R.id.regUserNameEdit)
    private EditText regUserNameEdit;// 注册手机号
    @ViewInject(R.id.regRealNameEdit)
    private EditText regRealNameEdit;// 注册真实姓名
    @ViewInject(R.id.regPasswordEdit)
    private EditText regPasswordEdit;// 注册密码
    @ViewInject(R.id.regPicRel)
    private RelativeLayout regPicLayout; // 选取照片布局
    @ViewInject(R.id.ivCarema)
    private TextView takePhotoText; // 拍照选择框
    @ViewInject(R.id.tvGallery)
    private TextView galleryText; // 相册选择框
    @ViewInject(R.id.tvCancel)
    private TextView cancelText;
    @ViewInject(R.id.tvisReg)
    private TextView regTypeText; // 注册登陆切换文字
    @ViewInject(R.id.tvPassword)
    private TextView passwordText; // 账号密码文字
    @ViewInject(R.id.iv_image)
    private ImageView avatarImage; // 注册界面头像图片
    @ViewInject(R.id.llselectImageOpt)
    private LinearLayout imageOptionsLayout;
    @ViewInject(R.id.linearLayoutLogin)
    private LinearLayout loginPanel;// 登录的布局
    @ViewInject(R.id.linearlayoutReg)
    private LinearLayout regPanel;// 注册的布局
    @ViewInject(R.id.llLogin)
    private LinearLayout loginButton; // 登陆按钮
    @ViewInject(R.id.llQQLogin)
    private LinearLayout qqLoginLayout; // QQ登陆布局
    @ViewInject(R.id.llWXLogin)
    private LinearLayout wxLoginLayout; // 微信登陆布局

    @ViewInject(R.id.llorqq)
    private LinearLayout qqOptionsLayout; // QQ以下选择登陆布局

    @ViewInject(R.id.loadingPager)
    private LoadingPager loadingPager;

    @ViewInject(R.id.tvuseraglet)
    private TextView agreementText;

    /**
     * Passed to Tencent.createInstance, which only runs while the static tencent is still null.
     */
    private String qqAppId = "YOUR_QQ_APP_ID";
    /**
     * QQ登陆信息
     */
    String avatarUrl; // 头像地址
    /**
     * Becomes true only when a crop result with data arrives; validateRegister refuses to register
     * while it is false.
     */
    boolean avatarSelected = false; // 头像是否已选择
    /**
     * Built with this activity so its handleLogin can reach saveQqToken and, through
     * QqUserInfoListener, requestQqRegister; the same listener is handed to
     * Tencent.onActivityResultData.
     */
    IUiListener qqListener = new QqLoginListener(this);
    boolean qqLoginInProgress;
    /**
     * Static, so it is created once per process and shared by every instance of this screen;
     * QqLoginListener reads its token directly.
     */
    public static Tencent tencent;

    /**
     * Assigned only when the camera is started while external storage is mounted; read on the
     * camera result and deleted after the crop result.
     */
    File photoFile; // 拍照时的头像文件
    IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_login_reg);
        // Fills the @ViewInject fields; initTopBar and initView dereference them, so this call
        // must come before both.
        IOCUtils.inject(this);
        initTopBar();
        initView();
        // The screen opens on the login panel; the shared button later acts on whichever panel is
        // visible.
        loginPanel.setVisibility(View.VISIBLE);
        regPanel.setVisibility(View.GONE);

        loadingPager.setComplete(false);
        loadingPager.setLoadingText("登录中...");
        // Reset here and set to true only by requestCallback after a successful login or
        // registration.
        App.getInstance().setLoginChanged(false);
    }

    @Override
    public void onLeftBtnClick(View leftButton) {
        finish();
    }

    @Override
    public void onRightBtnClick(View rightButton) {
        Intent intent = new Intent(this, MeUserReg.class);
        startActivity(intent);
        // Finishing removes this screen from the back stack, so returning from the registration
        // screen does not land here.
        finish();
    }

    private void initView() {
        // Guarded by the static field, so repeated visits to this screen reuse one Tencent
        // instance.
        if (null == tencent) {
            tencent = Tencent.createInstance(qqAppId, this);
        }

        qqLoginLayout.setOnClickListener(this);
        wxLoginLayout.setOnClickListener(this);

        loginButton.setOnClickListener(this);
        regTypeText.setOnClickListener(this);
        passwordText.setOnClickListener(this);
        avatarImage.setOnClickListener(this);
        takePhotoText.setOnClickListener(this);
        galleryText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        regPicLayout.setOnClickListener(this);

        agreementText.setOnClickListener(this);
        // Underlines the agreement text so it reads as a link.
        agreementText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    private void initTopBar() {
        topBar.setClickListener(this);
        topBar.toggleCenterView("登录");
        topBar.hiddleSpace1();
        topBar.setRightImg(R.drawable.bg_zc);
        topBar.showRightImg();
    }

    // 登陆注册监听事件
    @Override
    public void onClick(View arg0) {
        Intent intent = null;
        switch (arg0.getId()) {
            case R.id.llQQLogin: // QQ登陆
                loginQq();
                break;

            case R.id.llWXLogin: // 微信登陆
                loginWeChat();
                break;

            case R.id.tvuseraglet:
                // While the avatar options are open, taps on the agreement text are ignored.
                if (imageOptionsLayout.getVisibility() != View.GONE)
                    return;
                intent = new Intent(this, MemberShipAgreement.class);
                intent.putExtra("urlid", 1);
                startActivity(intent);
                break;

            case R.id.ivCarema:
                imageOptionsLayout.setVisibility(View.GONE);
                qqLoginLayout.setVisibility(View.VISIBLE);
                wxLoginLayout.setVisibility(View.VISIBLE);
                qqOptionsLayout.setVisibility(View.VISIBLE);
                // With storage mounted the camera writes its full image to photoFile; otherwise no
                // output extra is set. Request code 2 is matched in onActivityResult.
                intent = new Intent("android.media.action.IMAGE_CAPTURE");
                if (isSdCardMounted()) {
                    photoFile = new File(Environment.getExternalStorageDirectory(),
                            "qqimage.png");
                    intent.putExtra("output", Uri.fromFile(photoFile));
                }
                startActivityForResult(intent, 2);
                break;
            case R.id.tvGallery:
                imageOptionsLayout.setVisibility(View.GONE);
                qqLoginLayout.setVisibility(View.VISIBLE);
                wxLoginLayout.setVisibility(View.VISIBLE);
                qqOptionsLayout.setVisibility(View.VISIBLE);
                intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                // Request code 1 sends the picked image's Uri to cropImage in onActivityResult.
                startActivityForResult(intent, 1);
                break;
            case R.id.tvCancel:
                imageOptionsLayout.setVisibility(View.GONE);
                qqOptionsLayout.setVisibility(View.VISIBLE);
                qqLoginLayout.setVisibility(View.VISIBLE);
                wxLoginLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.iv_image:
                // Tapping the avatar toggles the option panel; the social login buttons stay
                // hidden until an option or cancel is chosen.
                qqOptionsLayout.setVisibility(View.GONE);
                qqLoginLayout.setVisibility(View.GONE);
                wxLoginLayout.setVisibility(View.GONE);
                if (imageOptionsLayout.getVisibility() == View.VISIBLE) {
                    imageOptionsLayout.setVisibility(View.GONE);
                    return;
                }
                imageOptionsLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.regPicRel:
                qqOptionsLayout.setVisibility(View.GONE);
                qqLoginLayout.setVisibility(View.GONE);
                wxLoginLayout.setVisibility(View.GONE);
                // The avatar frame behaves like the avatar image itself: the same toggle, the same
                // hidden social buttons.
                if (imageOptionsLayout.getVisibility() == View.VISIBLE) {
                    imageOptionsLayout.setVisibility(View.GONE);
                    return;
                }
                imageOptionsLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.llLogin:

                // Each panel is checked on its own, so the button sends the login or the
                // registration request that matches the visible panel. The network is checked here
                // for a toast and checked again inside the request methods.
                if (loginPanel.getVisibility() == View.VISIBLE) {
                    if (validateLogin()) {
                        if (PublicUtil.isNetworkConnected(this)) {
                            requestLogin();
                        } else {
                            MyToastDefine.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                if (regPanel.getVisibility() == View.VISIBLE) {
                    if (validateRegister()) {
                        if (PublicUtil.isNetworkConnected(this)) {
                            requestRegister();
                        } else {
                            MyToastDefine.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            case R.id.tvPassword: // 账号密码
                intent = new Intent(this, MyAcountPassWord.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    // 登陆数据验证
    private boolean validateLogin() {
        // Stops at the first bad field and shows its toast. The length is checked on the untrimmed
        // text, so "1381234567" (10 characters) fails, while eleven characters pass even with
        // spaces inside.
        String preMessage = "";
        if (loginUserNameEdit.getText().toString().trim().equals("")
                || loginUserNameEdit.getText().toString().length() < 11) {
            preMessage = "手机号不能为空且不能小于11位!";
            MyToastDefine.makeText(this, preMessage, Toast.LENGTH_SHORT)
                    .show();
            return false;
        }
        if (loginPasswordEdit.getText().toString().trim().equals("")
                || loginPasswordEdit.getText().toString().length() < 2) {
            preMessage = "密码不能为空且不能小于二位";
            MyToastDefine.makeText(this, preMessage, Toast.LENGTH_SHORT)
                    .show();
            return false;
        }
        return true;
    }

    // 注册时数据验证
    private boolean validateRegister() {
        // Fields are checked in order: phone (at least 11 characters), real name (at least 2),
        // password (at least 3), then the avatar. Only the first failure is reported.
        String preMessage = "";
        if (regUserNameEdit.getText().toString().trim().equals("")
                || regUserNameEdit.getText().toString().length() < 11) {
            preMessage = "手机号不能为空且不能小于11位!";
            MyToastDefine.makeText(this, preMessage, Toast.LENGTH_SHORT)
                    .show();
            return false;
        }
        if (regRealNameEdit.getText().toString().trim().equals("")
                || regRealNameEdit.getText().toString().length() < 2) {
            preMessage = "真实姓名不能为空且不能小于二位";
            MyToastDefine.makeText(this, preMessage, Toast.LENGTH_SHORT)
                    .show();
            return false;
        }
        if (regPasswordEdit.getText().toString().trim().equals("")
                || regPasswordEdit.getText().toString().length() < 3) {
            preMessage = "密码不能为空且不能小于三位";
            MyToastDefine.makeText(this, preMessage, Toast.LENGTH_SHORT)
                    .show();
            return false;
        }
        // Blocks registration until a cropped avatar has been set in onActivityResult.
        if (!avatarSelected) {
            preMessage = "请选择个性头像!";
            MyToastDefine.makeText(this, preMessage, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public static boolean isSdCardMounted() {
        // Returns true only for MEDIA_MOUNTED, so storage that is mounted read-only counts as
        // unavailable.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    private void requestRegister() {
        // 上传真实姓名、手机类型、软件版本号、手机号、密码和头像
        Drawable drawable = null;
        Bitmap bitmap = null;
        byte[] bites = null;
        String imageString = "";
        try {
            // If the ImageView holds no drawable, or one that is not a BitmapDrawable, the cast or
            // getBitmap throws and the catch falls back to the R.drawable.mpn resource, so an
            // image is always sent.
            drawable = avatarImage.getDrawable();
            bitmap = ((BitmapDrawable) drawable).getBitmap();
            bites = toPngBytes(bitmap);
        } catch (Exception e) {
            Resources res = getResources();
            Bitmap bmp = BitmapFactory.decodeResource(res, R.drawable.mpn);
            bites = toPngBytes(bmp);
        }
        // The avatar travels as Base64 of the PNG bytes from toPngBytes.
        imageString = Base64.encodeBase64String(bites);
        if (PublicUtil.isNetworkConnected(MeUserLoginReg.this)) {
            // The loading pager is started only when the network is available, and requestCallback
            // clears it on failure.
            loadingPager.setComplete(false);
            loadingPager.beginRequest();
            // Request code 19 sends the response to the registration branch of requestCallback.
            // The stored loginname goes first, followed by the encoded name, phone and password,
            // and the plain real name last.
            HttpService.getUserRegPerson(this,
                    19,
                    requestCallback,
                    SharedPreferencesUtil.getString(
                            MeUserLoginReg.this,
                            "loginname"),
                    NameFormatter.encode(regRealNameEdit.getText().toString()
                            .trim()),
                    "2",
                    PublicUtil.getPackageInfo(this).versionName,
                    NameFormatter.encode(regUserNameEdit.getText().toString()
                            .trim()),
                    NameFormatter.encode(regPasswordEdit.getText().toString()
                            .trim()),
                    imageString, regRealNameEdit.getText().toString().trim());
        }
    }

    /**
     * Called by QqUserInfoListener after it has stored NickName and gender and set avatarUrl.
     * AccessToken and OpenId come from saveQqToken. Code 20 means the reply goes through the same
     * branch as a normal login. This path does not start the loading pager.
     */
    final void requestQqRegister() {
        if (PublicUtil.isNetworkConnected(MeUserLoginReg.this)) {
            HttpService.getUserRegQQ(this,
                    20, requestCallback,
                    SharedPreferencesUtil.getString(
                            MeUserLoginReg.this,
                            "loginname"),
                    NameFormatter.encode(SharedPreferencesUtil.getString(
                            MeUserLoginReg.this,
                            "NickName")),
                    NameFormatter.encode(SharedPreferencesUtil.getString(
                            MeUserLoginReg.this, "gender")),
                    PublicUtil.getPackageInfo(this).versionName,
                    SharedPreferencesUtil.getString(
                            MeUserLoginReg.this, "AccessToken"),
                    SharedPreferencesUtil.getString(
                            MeUserLoginReg.this, "OpenId"),
                    avatarUrl,
                    SharedPreferencesUtil.getString(
                            MeUserLoginReg.this, "NickName"));
        }
    }

    /**
     * 普通登陆
     */
    private void requestLogin() {
        if (PublicUtil.isNetworkConnected(MeUserLoginReg.this)) {
            loadingPager.setComplete(false);
            loadingPager.beginRequest();
            // Code 20 routes the reply to the login branch of requestCallback. The phone and
            // password are trimmed and then encoded before they are sent.
            HttpService.getUserCheck(this,
                    20,
                    requestCallback,
                    SharedPreferencesUtil.getString(
                            MeUserLoginReg.this,
                            "loginname"),
                    NameFormatter.encode(loginUserNameEdit.getText()
                            .toString().trim()),
                    NameFormatter.encode(loginPasswordEdit.getText()
                            .toString().trim()));
        }
    }

    /**
     * Shared by the register, login and QQ requests; only requestCode tells the replies apart.
     */
    private EntityCallbackHandler requestCallback = new EntityCallbackHandler() {

        @Override
        public void onSuccess(int requestCode, String entity) {
            try {
                JSONObject jsonObject = new JSONObject(entity);
                // A reply without "status" leaves -1. For registration anything other than 1, -1
                // included, is treated as a duplicate phone; for code 20 only 0 is a failure, so
                // -1 goes on to store the profile.
                int status = -1;
                if (jsonObject.has("status")) {
                    status = jsonObject.getInt("status");
                }
                if (requestCode == 19) { // 普通注册
                    if (status != 1) {
                        MyToastDefine.makeText(MeUserLoginReg.this, "手机号已存在，不能重复注册!", Toast.LENGTH_SHORT).show();
                        loadingPager.setComplete(true);
                        return;
                    }

                    // 存储用户信息
                    SharedPreferencesUtil.putString(
                            MeUserLoginReg.this,
                            "NickName",
                            regRealNameEdit.getText().toString().trim());
                    // Registration stores an empty gender; NickName is taken from the typed real
                    // name, not from the reply.
                    SharedPreferencesUtil.putString(
                            MeUserLoginReg.this,
                            "gender", "");
                    SharedPreferencesUtil.putString(MeUserLoginReg.this,
                            "UserImage",
                            jsonObject.getString("imgurl"));
                    SharedPreferencesUtil.putString(MeUserLoginReg.this,
                            "loginname",
                            jsonObject.getString("loginname"));
                    // Integer.parseInt throws NumberFormatException, which is not a JSONException.
                    // A non-numeric isrealname, diff, freegold or package field is handled by the
                    // same catch.
                    SharedPreferencesUtil.putInt(MeUserLoginReg.this,
                            "IsLoginNew", 1);
                    SharedPreferencesUtil.putInt(MeUserLoginReg.this,
                            "IsRealName",
                            Integer.parseInt(jsonObject
                                    .getString("isrealname")));
                    SharedPreferencesUtil.putString(MeUserLoginReg.this,
                            "ServerTime",
                            jsonObject.getString("serverTime"));
                    SharedPreferencesUtil.putInt(MeUserLoginReg.this,
                            "diff", Integer.parseInt(jsonObject
                                    .getString("diff")));
                    SharedPreferencesUtil.putInt(MeUserLoginReg.this,
                            "GoldNumber",
                            Integer.parseInt(jsonObject
                                    .getString("freegold")));
                    SharedPreferencesUtil.putInt(MeUserLoginReg.this,
                            "package",
                            Integer.parseInt(jsonObject
                                    .getString("package")));
                    SharedPreferencesUtil.putString(MeUserLoginReg.this, "usertoken", jsonObject.getString("token"));
                    App.getInstance().setLoginChanged(true);
                } else {
                    // Replies with any other request code are ignored, and the activity stays
                    // open.
                    if (requestCode != 20) {
                        return;
                    }
                    // 用户登录及QQ登录
                    if (status == 0) { // 手机号不存在或密码错误
                        MyToastDefine.makeText(MeUserLoginReg.this, "手机号不存在或密码错误!", Toast.LENGTH_SHORT).show();
                        loadingPager.setComplete(true);
                        return;
                    }
                    SharedPreferencesUtil.putString(MeUserLoginReg.this,
                            "UserImage", jsonObject.getString("imgurl"));
                    SharedPreferencesUtil.putString(MeUserLoginReg.this,
                            "loginname",
                            jsonObject.getString("loginname"));
                    SharedPreferencesUtil.putInt(MeUserLoginReg.this,
                            "IsLoginNew", 1);
                    SharedPreferencesUtil.putString(MeUserLoginReg.this,
                            "ServerTime",
                            jsonObject.getString("serverTime"));
                    // Login replies carry a nickname that is decoded before it is stored, unlike
                    // the registration branch.
                    SharedPreferencesUtil.putString(MeUserLoginReg.this,
                            "NickName",
                            NameFormatter.decode(jsonObject.getString("nickname")));
                    SharedPreferencesUtil.putString(MeUserLoginReg.this,
                            "gender", "");
                    SharedPreferencesUtil.putInt(MeUserLoginReg.this,
                            "IsRealName", Integer.parseInt(jsonObject
                                    .getString("isrealname")));
                    SharedPreferencesUtil.putInt(MeUserLoginReg.this,
                            "GoldNumber", Integer.parseInt(jsonObject
                                    .getString("freegold")));
                    SharedPreferencesUtil.putInt(MeUserLoginReg.this,
                            "diff", Integer.parseInt(jsonObject
                                    .getString("diff")));
                    SharedPreferencesUtil.putInt(MeUserLoginReg.this,
                            "package", Integer.parseInt(jsonObject
                                    .getString("package")));
                    SharedPreferencesUtil.putString(
                            MeUserLoginReg.this,
                            "usertoken",
                            jsonObject.getString("token"));
                    App.getInstance().setLoginChanged(true);
                }
                // Reached only after one of the success branches has stored every field.
                finish();
            } catch (JSONException | NumberFormatException e) {
                MyToastDefine.makeText(MeUserLoginReg.this,
                        getString(R.string.loading_exception),
                        Toast.LENGTH_SHORT).show();
                loadingPager.setComplete(true);
            }
        }

        @Override
        public void onFail(int requestCode, String entity) {
            // Network failure keeps the user on this screen with the loader marked complete, so
            // they can try again.
            MyToastDefine.makeText(MeUserLoginReg.this,
                    getString(R.string.loading_exception),
                    Toast.LENGTH_LONG).show();
            loadingPager.setComplete(true);
        }
    };

    /**
     * 裁剪头像
     *
     * @param uri
     */
    private void cropImage(Uri uri) {
        // Asks the system crop activity for a 1:1 crop scaled to 100×100 and returned inline as
        // the "data" extra. Request code 3 is handled in onActivityResult.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 100);
        intent.putExtra("outputY", 100);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }

    public byte[] toPngBytes(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect on the bytes.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * Base for QQ callbacks. A null or empty JSON response is dropped, and any other response goes
     * to handleLogin; errors are ignored.
     */
    abstract class JsonUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            if (null == response) {
                return;
            }
            // The SDK response is cast to JSONObject; any other type would throw here.
            JSONObject jsonObject = (JSONObject) response;
            if (null != jsonObject && jsonObject.length() == 0) {
                return;
            }
            handleLogin(jsonObject);
        }

        protected abstract void handleLogin(JSONObject response);

        @Override
        public void onError(UiError uiError) {
        }

        @Override
        public void onCancel() {
            if (qqLoginInProgress) {
                qqLoginInProgress = false;
            }
        }
    }

    private void loginQq() {
        // Starts QQ login with scope "all"; the result reaches qqListener directly or through
        // onActivityResult forwarding.
        tencent.login(this, "all", qqListener);
        qqLoginInProgress = false;
    }

    /**
     * Saves the token only when access_token, expires_in and openid are all non-empty. Setting
     * them on tencent lets QqLoginListener read them back with getQQToken. A missing key throws
     * and is swallowed, leaving earlier stored values in place.
     */
    public void saveQqToken(JSONObject jsonObject) {
        try {
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)) {
                tencent.setAccessToken(token, expires);
                tencent.setOpenId(openId);
                SharedPreferencesUtil.putString(
                        this, "AccessToken", token);
                SharedPreferencesUtil.putString(
                        this, "expires", expires);
                SharedPreferencesUtil.putString(
                        this, "OpenId", openId);
            }
        } catch (Exception e) {
        }
    }

    public void loginWeChat() {
        // The WeChat API object is created and registered again on every tap.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        // Without WeChat installed the user gets a toast and this screen stays open.
        if (!wxApi.isWXAppInstalled()) {
            MyToastDefine.makeText(this, "您还未安装微信客户端或未打开微信", Toast.LENGTH_SHORT).show();
            return;
        }

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_zhongyitong";
        wxApi.sendReq(req);
        // The activity finishes straight after sending the authorization request, so this screen
        // does not wait for WeChat's reply.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // QQ登录及分享回调
            if (requestCode == 11101 || requestCode == 10102) {
                Tencent.onActivityResultData(requestCode, resultCode, data,
                        qqListener);
            }
            // The gallery result is cropped whenever data is present, whatever the resultCode.
            if (requestCode == 1) { // 本地选择
                if (null != data) {
                    Uri uri = data.getData();
                    cropImage(uri);
                }
            } else if (requestCode == 2 && resultCode == RESULT_OK) { // 拍照
                if (!MeUserLoginReg.isSdCardMounted()) {
                    MyToastDefine.makeText(MeUserLoginReg.this,
                            "未找到存储卡，无法存储照片！",
                            Toast.LENGTH_SHORT).show();
                } else {
                    Uri uri = Uri.fromFile(photoFile);
                    cropImage(uri);
                }
            } else if (requestCode == 3) { // 裁剪结果
                if (null != data) {
                    Bitmap photo = (Bitmap) data.getParcelableExtra("data");
                    avatarImage.setImageBitmap(photo);
                    avatarSelected = true;
                }
                // photoFile is null when the image came from the gallery or storage was unmounted;
                // the exception is caught so the crop result still completes.
                try {
                    photoFile.delete();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        } catch (Exception e) {
        }
        // Reached even when handling throws, because the outer catch swallows every exception.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
