/*
 * Runs a screen that logs a user in with phone number and password, or registers a new account
 * with real name, password and a cropped square avatar, and also starts QQ and WeChat sign-in.
 * onClick validates the visible form and sends a request through HttpService. Every reply lands in
 * callbackHandler, which stores the account in SharedPreferences, flags the login change on App
 * and closes the screen. The avatar comes from a chain of activity results: a gallery pick (1) or
 * a camera shot (2) feeds the crop step (3). QQ sign-in passes through QqLoginListener and
 * QqUserInfoListener before registering the QQ user.
 */
package com.prirozo.Me.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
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

import app.me.photo.PhotoChooseDialog;
import app.common.util.NameFormatter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own top-bar, view-click and photo-dialog listener, so every user action comes back
 * into methods of this one instance.
 */
public class MeUserReg extends BaseActivity implements
        TopBarView.OnClickListener, View.OnClickListener,
        PhotoChooseDialog.PhotoChooseListener {
    @ViewInject(R.id.top_title)
    private TopBarView topbar;
    @ViewInject(R.id.llLogin)
    private LinearLayout llLogin;
    @ViewInject(R.id.iv_image)
    private ImageView iv_image;
    @ViewInject(R.id.loginUserNameEdit)
    private EditText loginUserNameEdit;
    @ViewInject(R.id.loginPasswordEdit)
    private EditText loginPasswordEdit;
    @ViewInject(R.id.regUserNameEdit)
    private EditText regUserNameEdit;
    @ViewInject(R.id.regRealNameEdit)
    private EditText regRealNameEdit;
    @ViewInject(R.id.regPasswordEdit)
    private EditText regPasswordEdit;
    @ViewInject(R.id.llselectImageOpt)
    private LinearLayout llSelectImageOpt;
    @ViewInject(R.id.llQQLogin)
    private LinearLayout llQQLogin;
    @ViewInject(R.id.llorqq)
    private LinearLayout llOrQQ;
    @ViewInject(R.id.linearLayoutLogin)
    private LinearLayout linearLayoutLogin;
    @ViewInject(R.id.linearlayoutReg)
    private LinearLayout linearLayoutReg;
    @ViewInject(R.id.ivCarema)
    private TextView ivCarema;
    @ViewInject(R.id.tvCancel)
    private TextView tvCancel;
    @ViewInject(R.id.tvGallery)
    private TextView tvGallery;
    @ViewInject(R.id.tvPassword)
    private TextView tvPassword;
    @ViewInject(R.id.regPicRel)
    private LinearLayout regPicRel;
    @ViewInject(R.id.tvuseraglet)
    private TextView tvUserAglet;
    @ViewInject(R.id.loadingPager)
    private LoadingPager loadingPager;
    @ViewInject(R.id.llWXLogin)
    private LinearLayout llWXLogin;

    /**
     * Static, so one QQ client is shared by every instance of this screen and by QqLoginListener;
     * initView creates it only while it is still null, and saveQqAuth loads the token and open ID
     * into it.
     */
    public static Tencent tencent;
    /**
     * App ID passed to Tencent.createInstance the first time initView runs.
     */
    private String qqAppId = "YOUR_QQ_APP_ID";
    /**
     * Target of the crop step: cropImage sets it before the crop intent starts, and it is read
     * back when request 3 returns.
     */
    File cropFile;
    /**
     * Camera output file; it is set before a camera shot or a gallery pick, cropped from after
     * request 2 and deleted once a crop result is shown.
     */
    File cameraFile;
    /**
     * Becomes true only after a crop result has been decoded into iv_image; validateRegInput
     * refuses registration until then.
     */
    boolean avatarChosen;
    /**
     * Filled by QqUserInfoListener from the QQ profile and sent as the avatar by registerQqUser.
     */
    String qqAvatarUrl;


    boolean qqLoginInProgress;
    /**
     * A new instance is created on every WeChat sign-in attempt.
     */
    IWXAPI wxApi;

    /**
     * Inner (non-static) base listener for the QQ login call: it drops empty answers and hands the
     * rest to onQqResult, which subclasses override.
     */
    class QqLoginListenerBase implements IUiListener {
        protected void onQqResult(JSONObject response) {

        }

        @Override
        public void onComplete(Object response) {
            // A null answer or a JSON object with no keys stops here, so onQqResult only ever sees
            // a non-empty object. The cast assumes the SDK delivers a JSONObject.
            if (null == response) {
                return;
            } else {
                JSONObject jsonResponse = (JSONObject) response;
                if (null != jsonResponse && jsonResponse.length() == 0) {
                    return;
                }
            }

            onQqResult((JSONObject) response);
        }

        @Override
        public void onError(UiError error) {

        }

        @Override
        public void onCancel() {
            if (qqLoginInProgress) {
                qqLoginInProgress = false;
            }
        }
    }


    /**
     * Built while the activity is constructed; this one listener serves both tencent.login and the
     * result forwarded in onActivityResult.
     */
    IUiListener qqListener = new QqLoginListener(this);

    /**
     * Starts the system crop activity on the chosen image with a 1:1 aspect and a 100 by 100
     * output. It asks the cropper to write a JPEG into a fresh timestamped file under DCIM/Camera,
     * and the result comes back as request code 3.
     */
    private void cropImage(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 100);
        intent.putExtra("outputY", 100);
        File folder = new File(Environment.getExternalStorageDirectory()
                + "/DCIM/Camera/");
        cropFile = new File(folder, createImageFileName());
        intent.putExtra("output", Uri.parse("file:///" + cropFile.getPath()));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        intent.putExtra("return-data", true);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, 3);
    }

    /**
     * Checks the phone number, then the password, and stops at the first failure, which it shows
     * as a toast. Emptiness is tested on trimmed text but length on untrimmed text, so three
     * spaces followed by 8 digits have length 11 and pass the phone check.
     */
    private boolean validateLoginInput() {
        String reason = null;
        if (loginUserNameEdit.getText().toString().trim().equals("")
                || loginUserNameEdit.getText().toString().length() < 11) {
            reason = "手机号不能为空且不能小于11位!";
        } else if (loginPasswordEdit.getText().toString().trim().equals("")
                || loginPasswordEdit.getText().toString().length() < 2) {
            reason = "密码不能为空且不能小于二位";
        } else {
            return true;
        }

        MyToastDefine.makeText(MeUserReg.this, reason, Toast.LENGTH_SHORT)
                .show();
        return false;
    }

    /**
     * Uses the same scheme as validateLoginInput for registration: phone of at least 11
     * characters, real name of at least 2, password of at least 3, and then an avatar must have
     * been cropped. Only the first rule that fails is reported.
     */
    private boolean validateRegInput() {
        String reason = null;
        if (regUserNameEdit.getText().toString().trim().equals("")
                || regUserNameEdit.getText().toString().length() < 11) {
            reason = "手机号不能为空且不能小于11位!";
        } else if (regRealNameEdit.getText().toString().trim().equals("")
                || regRealNameEdit.getText().toString().length() < 2) {
            reason = "真实姓名不能为空且不能小于二位";
        } else if (regPasswordEdit.getText().toString().trim().equals("")
                || regPasswordEdit.getText().toString().length() < 3) {
            reason = "密码不能为空且不能小于三位";
        } else if (!avatarChosen) {
            reason = "请选择个性头像!";
        } else {
            return true;
        }

        MyToastDefine.makeText(MeUserReg.this, reason, Toast.LENGTH_SHORT)
                .show();
        return false;
    }

    /**
     * Sends the login request with ID 20, passing the stored login name and the trimmed phone and
     * password run through NameFormatter.encode; callbackHandler handles the reply. Without a
     * network nothing is sent and the pager is left as it is.
     */
    private void submitLogin() {
        if (PublicUtil.isNetworkConnected(MeUserReg.this)) {
            loadingPager.setComplete(false);
            loadingPager.beginRequest();
            HttpService.getUserCheck(MeUserReg.this,
                    20, callbackHandler,
                    SharedPreferencesUtil.getString(MeUserReg.this,
                            "loginname"), NameFormatter.encode(loginUserNameEdit
                            .getText().toString().trim()),
                    NameFormatter.encode(loginPasswordEdit.getText().toString()
                            .trim()));
        }
    }

    /**
     * Expects IOCUtils.inject to have filled the view fields. Because the field is static, the QQ
     * client is created once and reused by later instances of this screen.
     */
    private void initView() {
        if (null == tencent) {
            tencent = Tencent.createInstance(qqAppId, this);
        }
        llQQLogin.setOnClickListener(this);
        llWXLogin.setOnClickListener(this);
        llLogin.setOnClickListener(this);
        tvPassword.setOnClickListener(this);
        iv_image.setOnClickListener(this);
        ivCarema.setOnClickListener(this);
        tvGallery.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        regPicRel.setOnClickListener(this);
        tvUserAglet.setOnClickListener(this);

        // Underlines the agreement link text.
        tvUserAglet.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    /**
     * Shared reply handler for every request of this screen; requestID tells which call an answer
     * belongs to.
     */
    private EntityCallbackHandler callbackHandler = new EntityCallbackHandler() {

        @Override
        public void onFail(int requestID, final String errorMsg) {
            MyToastDefine
                    .makeText(MeUserReg.this,
                            MeUserReg.this.getString(R.string.loading_exception),
                            Toast.LENGTH_LONG).show();
            // After a transport failure, the pager is closed and the form stays open so the user
            // can try again.
            loadingPager.setComplete(true);
        }

        @Override
        public void onSuccess(int requestID, final String data) {
            try {
                JSONObject jObject = new JSONObject(data);
                // Stays -1 when the reply has no status key. For register this counts as failure;
                // for login it counts as success, because only 0 is rejected there.
                int status = -1;

                if (jObject.has("status")) {
                    status = jObject.getInt("status");
                }

                // ID 19 is the phone registration from registerPerson. Only status 1 counts as
                // success; anything else, including the -1 default, is shown as an already
                // registered phone number.
                if (requestID == 19) {
                    if (status != 1) {
                        MyToastDefine
                                .makeText(MeUserReg.this,
                                        "手机号已存在，不能重复注册!", Toast.LENGTH_SHORT)
                                .show();
                        loadingPager.setComplete(true);
                        return;
                    } else {
                        // Saves the new account into preferences. The nickname is the real name as
                        // typed, not a server value, and gender is cleared.
                        SharedPreferencesUtil.putString(MeUserReg.this,
                                "NickName", regRealNameEdit.getText().toString().trim());
                        SharedPreferencesUtil.putString(MeUserReg.this, "gender",
                                "");
                        SharedPreferencesUtil.putString(MeUserReg.this,
                                "UserImage", jObject.getString("imgurl"));

                        SharedPreferencesUtil.putString(MeUserReg.this,
                                "loginname", jObject.getString("loginname"));
                        SharedPreferencesUtil.putInt(MeUserReg.this,
                                "IsLoginNew", 1);
                        // parseInt throws NumberFormatException, handled by the catch below.
                        SharedPreferencesUtil.putInt(MeUserReg.this,
                                "IsRealName", Integer.parseInt(jObject
                                        .getString("isrealname")));
                        SharedPreferencesUtil.putString(MeUserReg.this,
                                "ServerTime", jObject.getString("serverTime"));
                        SharedPreferencesUtil.putInt(MeUserReg.this, "diff",
                                Integer.parseInt(jObject.getString("diff")));
                        SharedPreferencesUtil.putInt(MeUserReg.this,
                                "GoldNumber", Integer.parseInt(jObject
                                        .getString("freegold")));
                        SharedPreferencesUtil.putInt(MeUserReg.this, "package",
                                Integer.parseInt(jObject.getString("package")));
                        // token
                        SharedPreferencesUtil.putString(MeUserReg.this, "usertoken", jObject.getString("token"));
                        // Marks the login change for other screens before closing; onCreate
                        // cleared this flag when the screen started.
                        App.getInstance().setLoginChanged(true);

                        finish();
                    }
                } else if (20 == requestID) {
                    if (status == 0) {
                        MyToastDefine
                                .makeText(MeUserReg.this,
                                        "手机号不存在或密码错误!", Toast.LENGTH_SHORT)
                                .show();
                        loadingPager.setComplete(true);
                        return;
                    } else {
                        // 图片路径
                        SharedPreferencesUtil.putString(MeUserReg.this,
                                "UserImage", jObject.getString("imgurl"));
                        SharedPreferencesUtil.putString(MeUserReg.this,
                                "loginname", jObject.getString("loginname"));
                        SharedPreferencesUtil.putInt(MeUserReg.this,
                                "IsLoginNew", 1);
                        SharedPreferencesUtil.putString(MeUserReg.this,
                                "ServerTime", jObject.getString("serverTime"));
                        // 昵称
                        String nickname = NameFormatter
                                .decode(jObject.getString("nickname"));
                        SharedPreferencesUtil.putString(MeUserReg.this,
                                "NickName", nickname);
                        SharedPreferencesUtil.putString(MeUserReg.this,
                                "gender", "");
                        SharedPreferencesUtil.putInt(MeUserReg.this,
                                "IsRealName",
                                Integer.parseInt(jObject.getString("isrealname")));

                        SharedPreferencesUtil.putInt(MeUserReg.this,
                                "GoldNumber",
                                Integer.parseInt(jObject.getString("freegold")));
                        SharedPreferencesUtil.putInt(MeUserReg.this, "diff",
                                Integer.parseInt(jObject.getString("diff")));
                        SharedPreferencesUtil.putInt(MeUserReg.this, "package",
                                Integer.parseInt(jObject.getString("package")));
                        SharedPreferencesUtil.putString(MeUserReg.this, "usertoken", jObject.getString("token"));
                        App.getInstance().setLoginChanged(true);

                        finish();
                    }
                }
            } catch (JSONException | NumberFormatException e) {
                MyToastDefine
                        .makeText(MeUserReg.this,
                                MeUserReg.this
                                        .getString(R.string.loading_exception),
                                Toast.LENGTH_SHORT).show();
                loadingPager.setComplete(true);
            }

        }

    };

    /**
     * 保存授权信息
     */
    public void saveQqAuth(JSONObject jsonObject) {
        // Copies the QQ token, expiry and open ID into the shared tencent client and into
        // preferences, but only when all three are non-empty. A missing key throws inside the try,
        // and then nothing is stored.
        try {
            String token = jsonObject.getString("access_token"); // 获取Token 值
            String expires = jsonObject.getString("expires_in"); // 获取过期时间
            String openId = jsonObject.getString("openid");

            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)) {
                tencent.setAccessToken(token, expires);
                tencent.setOpenId(openId);
                SharedPreferencesUtil.putString(MeUserReg.this,
                        "AccessToken", token);
                SharedPreferencesUtil.putString(MeUserReg.this,
                        "expires", expires);
                SharedPreferencesUtil.putString(MeUserReg.this,
                        "OpenId", openId);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Sends the QQ user with ID 20, along with the nickname and gender stored by
     * QqUserInfoListener, the app version, the saved access token and open ID, and qqAvatarUrl.
     * These values are read from preferences, so saveQqAuth and the profile listener must run
     * first. Unlike the form requests, it does not start the loading pager.
     */
    final void registerQqUser() {
        if (PublicUtil.isNetworkConnected(MeUserReg.this)) {
            HttpService.getUserRegQQ(MeUserReg.this,
                    20, callbackHandler,
                    SharedPreferencesUtil.getString(MeUserReg.this,
                            "loginname"), NameFormatter
                            .encode(SharedPreferencesUtil.getString(MeUserReg.this,
                                    "NickName")), NameFormatter
                            .encode(SharedPreferencesUtil.getString(MeUserReg.this,
                                    "gender")), PublicUtil.getPackageInfo(
                            MeUserReg.this).versionName, SharedPreferencesUtil
                            .getString(MeUserReg.this, "AccessToken"),
                    SharedPreferencesUtil.getString(MeUserReg.this, "OpenId"),
                    qqAvatarUrl, SharedPreferencesUtil.getString(
                            MeUserReg.this, "NickName"));
        }
    }

    /**
     * Encodes the avatar shown in iv_image as PNG and then as Base64. If the drawable is not a
     * BitmapDrawable or is missing, the cast or call throws and the bundled default image is sent
     * instead.
     */
    private void registerPerson() {
        byte[] byteImage;
        try {
            byteImage = bitmapToBytes(((BitmapDrawable) iv_image.getDrawable()).getBitmap());
        } catch (Exception e) {
            byteImage = bitmapToBytes(BitmapFactory.decodeResource(getResources(),
                    R.drawable.mpn));
        }
        String faceImage = Base64.encodeBase64String(byteImage);

        if (PublicUtil.isNetworkConnected(MeUserReg.this)) {
            loadingPager.setComplete(false);
            loadingPager.beginRequest();
            // ID 19 routes the reply to the register branch of callbackHandler. The real name is
            // sent once encoded and once as typed.
            HttpService.getUserRegPerson(MeUserReg.this,
                    19, callbackHandler,
                    SharedPreferencesUtil.getString(MeUserReg.this,
                            "loginname"), NameFormatter.encode(regRealNameEdit
                            .getText().toString().trim()),
                    "2",
                    PublicUtil.getPackageInfo(MeUserReg.this).versionName,
                    NameFormatter.encode(regUserNameEdit.getText().toString().trim()),
                    NameFormatter.encode(regPasswordEdit.getText().toString().trim()),
                    faceImage, regRealNameEdit.getText().toString().trim());
        }
    }

    public byte[] bitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteOut);
        return byteOut.toByteArray();
    }

    /**
     * Builds a name made of IMG_, the date as yyyyMMdd, an underscore, the time as HHmmss and
     * .jpg; the quoted 'IMG' is a literal. Two calls within the same second return the same name.
     */
    @SuppressLint("SimpleDateFormat")
    final String createImageFileName() {
        final Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dataFormat = new SimpleDateFormat(
                "'IMG'_yyyyMMdd_HHmmss");
        return dataFormat.format(date) + ".jpg";
    }

    /**
     * Sets the title and shows the right-hand image button, which leads to MeUserLoginReg.
     */
    private void initTopBar() {
        topbar.setClickListener(this);
        topbar.toggleCenterView("注册");
        topbar.hiddleSpace1();
        topbar.setRightImg(R.drawable.bt_dl);
        topbar.showRightImg();
    }

    @Override
    public void onLeftBtnClick(View v) {
        finish();
    }

    @Override
    public void onRightBtnClick(View v) {
        // Replaces this screen with MeUserLoginReg instead of stacking it on top.
        startActivity(new Intent(MeUserReg.this, MeUserLoginReg.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_reg);
        // Must come before initTopBar and initView, which use the injected view fields.
        IOCUtils.inject(this);
        initTopBar();
        initView();
        // Prepares the loading pager and its text; each request later calls beginRequest on it.
        loadingPager.setComplete(false);
        loadingPager.setLoadingText("登录中...");
        // Resets the flag so that it ends up true only if this visit finishes with a saved login.
        App.getInstance().setLoginChanged(false);

    }

    private void loginWithQq() {
        // Starts the QQ login with all scopes; the outcome reaches qqListener through
        // onActivityResult.
        tencent.login(this, "all", qqListener);
        qqLoginInProgress = false;
    }

    private void showAvatarDialog() {
        // The dialog calls back choosePhoto or onCameraChosen on this activity.
        PhotoChooseDialog dialog = new PhotoChooseDialog(MeUserReg.this);
        dialog.setListener(MeUserReg.this);
        dialog.show();
    }

    @Override
    public void choosePhoto() {
        // Hides the image option and third-party login panels, then asks for storage access; if it
        // is granted, PhotoPickPermissionListener opens the gallery.
        llSelectImageOpt.setVisibility(View.GONE);
        llQQLogin.setVisibility(View.GONE);
        llWXLogin.setVisibility(View.GONE);
        llOrQQ.setVisibility(View.GONE);
        PermissionsUtil.requestPermission(MeUserReg.this, new PhotoPickPermissionListener(MeUserReg.this),
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE});
    }

    @Override
    public void onCameraChosen() {
        // Asks for audio, storage and camera access together; a refusal only shows a toast.
        PermissionsUtil.requestPermission(MeUserReg.this, new PermissionListener() {
            @Override
            public void permissionDenied(String[] permissions) {
                // 权限有缺失, 可以在此给出提示再申请,或者弹窗说明缺失的权限名称
                MyToastDefine.makeText(MeUserReg.this,
                        "必须为中医通设置录音、存储、拍照权限才能正确使用！",
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void permissionGranted(String[] permissions) {
                // 权限通过后的业务逻辑
                llSelectImageOpt.setVisibility(View.GONE);
                llQQLogin.setVisibility(View.GONE);
                llWXLogin.setVisibility(View.GONE);
                llOrQQ.setVisibility(View.GONE);
                // Launches the camera to write into cameraFile through a URI from
                // PublicUtil.getUriFromFile; request 2 later crops that same file.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File dir = new File(Environment.getExternalStorageDirectory()
                        + "/DCIM/Camera/");
                cameraFile = new File(dir, createImageFileName());
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        PublicUtil.getUriFromFile(MeUserReg.this,
                                cameraFile));
                startActivityForResult(intent, 2);
            }
        }, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA});

    }


    /**
     * 微信登录
     */
    public void loginWithWeChat() {
        // Sends a WeChat authorization request for user info and closes this screen right after
        // sending, so this activity does not handle the reply. If WeChat is missing, a toast is
        // shown and the screen stays open.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        if (!wxApi.isWXAppInstalled()) {
            MyToastDefine.makeText(MeUserReg.this, "您还未安装微信客户端或未打开微信", Toast.LENGTH_SHORT).show();
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_zhongyitong";
        wxApi.sendReq(req);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatches results by request code. QQ codes go to the Tencent SDK, 1 (gallery) and 2
        // (camera, only on RESULT_OK) lead into cropImage, and 3 shows the cropped file as the
        // avatar. Any exception is swallowed, and super still runs afterwards.
        try {
            // QQ login request codes
            if (requestCode == 11101
                    || requestCode == 10102) {
                Tencent.onActivityResultData(requestCode, resultCode, data,
                        qqListener);
            }

            // A cancelled gallery pick brings back null data and is skipped.
            if (requestCode == 1) {
                if (data != null) {
                    Uri uri = data.getData();
                    cropImage(uri);
                }
            } else if (requestCode == 2 && resultCode == RESULT_OK) {
                Uri uri = PublicUtil.getUriFromFile(MeUserReg.this,
                        cameraFile);
                cropImage(uri);
            } else if (requestCode == 3) {
                try {
                    // Reads the file that cropImage chose and decodes it into iv_image before
                    // setting avatarChosen, so if decoding throws, the flag keeps its old value.
                    Uri resultUri = Uri.parse("file:///" + cropFile.getPath());
                    ContentResolver cr = MeUserReg.this.getContentResolver();
                    Bitmap bmp = BitmapFactory.decodeStream(cr
                            .openInputStream(resultUri));
                    iv_image.setImageBitmap(bmp);
                    avatarChosen = true;
                    // Deletes the file held in cameraFile, which is the raw shot when the image
                    // came from the camera.
                    cameraFile.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_image:
                showAvatarDialog();
                break;
            case R.id.llQQLogin:
                loginWithQq();
                break;
            case R.id.llWXLogin:
                loginWithWeChat();
                break;
            case R.id.regPicRel:
                showAvatarDialog();
                break;
            case R.id.tvCancel:
                llSelectImageOpt.setVisibility(View.GONE);
                llOrQQ.setVisibility(View.GONE);
                llQQLogin.setVisibility(View.GONE);
                llWXLogin.setVisibility(View.GONE);
                break;
            case R.id.tvPassword:
                startActivity(new Intent(MeUserReg.this, MyAcountPassWord.class));
                break;
            case R.id.llLogin:
                // Runs whichever form is visible: the login layout leads to submitLogin and the
                // registration layout to registerPerson. Validation comes first, so its toast
                // appears even offline. The two checks are independent, so if both layouts were
                // visible, both would run.
                if (linearLayoutLogin.getVisibility() == View.VISIBLE
                        && validateLoginInput()) {
                    if (PublicUtil.isNetworkConnected(MeUserReg.this)) {
                        submitLogin();
                    } else {
                        MyToastDefine.makeText(MeUserReg.this,
                                getString(R.string.no_network), Toast.LENGTH_SHORT)
                                .show();
                    }
                }
                if (linearLayoutReg.getVisibility() == View.VISIBLE
                        && validateRegInput()) {
                    if (PublicUtil.isNetworkConnected(MeUserReg.this)) {
                        registerPerson();
                    } else {
                        MyToastDefine.makeText(MeUserReg.this,
                                getString(R.string.no_network), Toast.LENGTH_SHORT)
                                .show();
                    }
                }
                break;
            case R.id.tvuseraglet:
                Intent intent = new Intent(MeUserReg.this,
                        MemberShipAgreement.class);
                intent.putExtra("urlid", 1);
                startActivity(intent);
                break;
            default:
                break;
        }

    }

    /**
     * Static subclass of the inner QqLoginListenerBase; the qualified activity.super() call
     * supplies the enclosing MeUserReg that the inner base class needs. On a non-empty login
     * answer it saves the auth data, then fetches the QQ profile with the updated token.
     */
    static class QqLoginListener extends MeUserReg.QqLoginListenerBase {
        final MeUserReg activity;
        QqLoginListener(MeUserReg activity) {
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

    /**
     * Receives the QQ profile. It stores nickname and gender, takes figureurl_qq_2 as the avatar
     * (falling back to figureurl_qq_1 when that is blank) and calls registerQqUser. A missing key
     * is caught, and then no registration is sent.
     */
    static class QqUserInfoListener implements IUiListener {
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
                String nickName = obj.getString("nickname"); // 获取用户名称
                String gender = obj.getString("gender"); // 性别
                SharedPreferencesUtil.putString(loginListener.activity, "NickName", nickName);
                SharedPreferencesUtil.putString(loginListener.activity, "gender",
                        gender);
                loginListener.activity.qqAvatarUrl = obj.getString("figureurl_qq_2"); // 用户头像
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
}
