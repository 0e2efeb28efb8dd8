/*
 * Lets the user capture a photo with the embedded camera view or pick one from the gallery, then
 * sends it to a server for plant or animal identification. A captured photo is saved to a
 * timestamped JPEG and its path kept in photoPath, while a picked photo's path is resolved from
 * its content URI. On submit, the file at photoPath is compressed by Luban, decoded, recompressed
 * as JPEG to about 300 KB, Base64-encoded and sent with the chosen type, a device id and the
 * stored login name. requestCallback reads the reply and either opens PlantActivity with the
 * results or shows a login, upgrade or exit dialog. beforeLayout and afterLayout switch between
 * live preview and the captured-photo controls.
 */
package com.prirozo.baiduIdentifi.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;
import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.Base64;
import com.prirozo.Common.utils.BitmapUtil;
import com.prirozo.Common.utils.FileUtils;
import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.Control.NetHttpWork.EntityCallbackHandler;
import com.prirozo.Control.NetHttpWork.HttpService;
import com.prirozo.Control.Widget.LoadingPager;
import com.prirozo.Control.Widget.MyToastDefine;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.Me.activity.MeUserLoginReg;
import com.prirozo.Me.activity.PayInfo;
import com.prirozo.baiduIdentifi.cameralibrary.JCameraView;
import com.prirozo.baiduIdentifi.cameralibrary.VerticalSeekBar;
import com.prirozo.baiduIdentifi.cameralibrary.listener.CaptureListener;
import com.prirozo.riddles.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

import com.prirozo.Common.utils.DimenUtils;
import app.ui.dialog.DialogHelper;
import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class IdentifiMainActivity extends BaseActivity implements View.OnClickListener, TopBarView.OnClickListener {
    private TopBarView topBar;

    private JCameraView cameraView;

    private TextView plantTab;

    private TextView animalTab;

    private ImageView choosePhotoButton;
    private ImageView takePhotoButton;
    private ImageView rotatePhotoButton;

    private ImageView cancelButton;
    private ImageView submitButton;

    private RelativeLayout beforeLayout;
    private RelativeLayout afterLayout;

    /**
     * Path of the latest captured or picked photo; set by captureSuccess and onActivityResult,
     * read by identifyPhotoPath on submit and on retry.
     */
    private String photoPath;

    /**
     * Path of the Luban output file; passed to PlantActivity as "imgPath" so the result screen can
     * show the image.
     */
    private String compressedPath;

    private View plantLine;

    private View animalLine;

    private VerticalSeekBar thumbSeekBar;

    /**
     * Covers the screen while a request runs; setComplete(true) hides it after a reply, and
     * showExceptionInfo offers a retry that resubmits photoPath.
     */
    LoadingPager loadingPager;

    /**
     * Current recognition target, switched by the two tabs; its value goes to the server with each
     * request.
     */
    private IdentifyType type = IdentifyType.PLANT;

    enum IdentifyType {
        PLANT(1),   //识别植物
        ANIMAL(2);  //识别动物

        /**
         * Numeric code sent as the request's type parameter, so PLANT sends 1 and ANIMAL sends 2.
         */
        private int value = 0;

        private IdentifyType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

    }

    /**
     * Highlights the indicator line under the selected tab and paints the other one white; any
     * type other than PLANT counts as ANIMAL.
     */
    private void updateTabState(IdentifyType type) {
        if (type == IdentifyType.PLANT) {
            plantLine.setBackgroundColor(getResources().getColor(R.color.tabs_indicatior_line));
            animalLine.setBackgroundColor(getResources().getColor(R.color.white));
        } else {
            plantLine.setBackgroundColor(getResources().getColor(R.color.white));
            animalLine.setBackgroundColor(getResources().getColor(R.color.tabs_indicatior_line));

        }
    }

    /**
     * Handles replies to identification requests. A reply without "status" keeps status at -1 and
     * falls through to the error toast. Any parse or key error, such as a missing "msg" or
     * "control" when status is 1, lands in the catch, which switches the loading view to its
     * exception state with a retry.
     */
    private EntityCallbackHandler requestCallback = new EntityCallbackHandler() {

        @Override
        public void onSuccess(int taskType, String data) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                int status = -1;
                if (jsonObject.has("status"))
                    status = jsonObject.getInt("status");

                // Task type 1 is the tag passed to HttpService.getIdentifi in sendIdentifyRequest;
                // replies with any other tag do nothing, not even hide the loading view.
                switch (taskType) {
                    case 1: {
                        if (status == 1) {
                            String temp = jsonObject.getString("msg");
                            // The message text arrives Base64-encoded and is decoded before being
                            // shown in any of the dialogs below.
                            final String msg = new String(Base64.decodeBase64(temp));
                            int control = jsonObject.getInt("control");
                            //control=1表示需要分类;control=2表示需要登录;control=3表示需要升级;control=4表示只显示提示信息
                            switch (control) {
                                case 1://分类
                                    // "data" is read as text and handed on unparsed; PlantActivity
                                    // parses it into result objects.
                                    String identifiResult = jsonObject.getString("data");
                                    startResultActivity(identifiResult);
                                    break;
                                case 2://需要登录
                                    // Either choice closes this screen; one callback only
                                    // finishes, the other opens the login screen first.
                                    DialogHelper.showOkCancelDialog(IdentifiMainActivity.this, msg, "提示", "取消", "注册或登录", new DialogHelper.ConfirmCallback() {

                                        @Override
                                        public void okMethod() {
                                            finish();
                                        }

                                        @Override
                                        public void cancelMethod() {
                                            Intent intent = new Intent(IdentifiMainActivity.this, MeUserLoginReg.class);
                                            startActivity(intent);
                                            finish();

                                        }
                                    });
                                    break;
                                case 3://升级
                                    // As with the login dialog, either choice finishes; the second
                                    // callback opens the payment screen before finishing.
                                    DialogHelper.showOkCancelDialog(IdentifiMainActivity.this, msg, "提示", "关闭", "升级会员", new DialogHelper.ConfirmCallback() {
                                        @Override
                                        public void okMethod() {

                                            finish();
                                        }

                                        @Override
                                        public void cancelMethod() {
                                            Intent intent = new Intent(IdentifiMainActivity.this, PayInfo.class);
                                            startActivity(intent);

                                            finish();

                                        }
                                    });

                                    break;
                                case 4://弹出退出对话框
                                    DialogHelper.showTitledConfirmDialog(IdentifiMainActivity.this, msg, "提示", "退出", new DialogHelper.OkCallback() {
                                        @Override
                                        public void okMethod() {
                                            finish();
                                        }
                                    });
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            MyToastDefine.makeText(IdentifiMainActivity.this, "识别错误", Toast.LENGTH_SHORT).show();
                        }
                        // Runs after the status-1 branch and after the error toast alike, so the
                        // loading view is dismissed whichever branch ran.
                        loadingPager.setComplete(true);
                        break;

                    }
                }
            } catch (Exception ex) {
                MyToastDefine.makeText(IdentifiMainActivity.this, getString(R.string.loading_exception), Toast.LENGTH_SHORT).show();
                loadingPager.showExceptionInfo();
            }
        }


        @Override
        public void onFail(int reason, String message) {
            MyToastDefine.makeText(IdentifiMainActivity.this, getString(R.string.loading_exception), Toast.LENGTH_LONG).show();
            loadingPager.showExceptionInfo();
        }
    };

    /**
     * Re-encodes the raw result JSON to Base64 for the intent, and PlantActivity decodes it back.
     * The layouts are reset so that returning here shows the live camera controls again.
     */
    private void startResultActivity(String data) {
        Intent intent = new Intent(IdentifiMainActivity.this, PlantActivity.class);
        intent.putExtra("data", Base64.encodeBase64String(data.getBytes()));
        intent.putExtra("imgPath", compressedPath);
        startActivity(intent);
        beforeLayout.setVisibility(View.VISIBLE);
        afterLayout.setVisibility(View.GONE);

    }

    /**
     * Turns the decoded bitmap into JPEG bytes below the size limit, Base64-encodes them and sends
     * them with the type, device id and the login name stored under "loginname". Without a network
     * nothing is sent and only a toast appears.
     */
    private void sendIdentifyRequest(Bitmap bitmap) {
        byte[] data = compressBitmap(bitmap);
        String base64Data = Base64.encodeBase64String(data);
        if (PublicUtil.isNetworkConnected(this)) {
            String userName = SharedPreferencesUtil.getString(this, "loginname");
            String imei = PublicUtil.getIMEI(this);
            HttpService.getIdentifi(this, 1, requestCallback, type.getValue(), base64Data, imei, userName);
        } else
            MyToastDefine.makeText(IdentifiMainActivity.this, getString(R.string.loading_exception), Toast.LENGTH_LONG).show();
    }


    /**
     * Output directory is a folder named after the app process on the SD card when one exists,
     * else the internal files directory, which is the same place captured photos are saved. Luban
     * writes the compressed copy there, and the listener decodes it and sends it.
     */
    private void compressAndIdentify(String path) {
        String yasuoPath;
        if (FileUtils.isSDCardExist()) {
            yasuoPath = FileUtils.getSDCardPath() +
                    "/" + getApplicationInfo().processName;
        } else {
            yasuoPath = getFilesDir().getPath();
        }
        File yasuoDirectory = new File(yasuoPath);
        // The target directory must exist before Luban writes into it.
        if (!yasuoDirectory.exists())
            yasuoDirectory.mkdirs();
        Luban.with(this)
                .load(path)
                .ignoreBy(500)
                .setTargetDir(yasuoPath)
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        // Skips empty paths so Luban is never handed one to read.
                        return !TextUtils.isEmpty(path);
                    }
                })
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {
                        try {
                            // decodeFile returns null for a file it cannot decode; the exception
                            // from compressing that null lands in the catch and is only logged.
                            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                            sendIdentifyRequest(bitmap);
                            // Kept for startResultActivity, which passes it to the result screen.
                            compressedPath = file.getPath();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        MyToastDefine.makeText(IdentifiMainActivity.this, "图片有问题，请重新选择!", Toast.LENGTH_SHORT).show();
                    }
                })
                .launch();
    }


    /**
     * Returns from the captured-photo view to live preview and re-enables the shutter button that
     * a capture tap disabled.
     */
    private void resetToCamera() {
        takePhotoButton.setClickable(true);
        beforeLayout.setVisibility(View.VISIBLE);
        afterLayout.setVisibility(View.GONE);
        cameraView.resetPreview();
    }

    @SuppressLint("SimpleDateFormat")
    private String createImageFileName() {
        // Create an image file name
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat formatter = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss"); //SimpleDate is not thread safe
        String timeStamp = formatter.format(date);
        String imageFileName = timeStamp + ".jpg";
        return imageFileName;
    }

    /**
     * Does nothing while no photo has been captured or picked.
     */
    private void identifyPhotoPath() {//识别已存储的照片
        if (!TextUtils.isEmpty(photoPath)) {
            compressAndIdentify(photoPath);
        }
    }

    /**
     * The shutter fires only once all four permissions are granted; on denial only a toast shows,
     * and the shutter button stays disabled until cancel or submit re-enables it.
     */
    private void requestCameraPermissions() {
        PermissionsUtil.requestPermission(IdentifiMainActivity.this, new PermissionListener() {
            @Override
            public void permissionGranted(String[] permissions) {
                cameraView.takePicture();
            }

            @Override
            public void permissionDenied(String[] permissions) {
                MyToastDefine.makeText(IdentifiMainActivity.this, "必须为中医通设置录音、存储、拍照权限才能正确使用！", Toast.LENGTH_SHORT).show();
            }
        }, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }


    /**
     * Binds views and listeners. It must run after setContentView and before anything uses
     * cameraView, loadingPager or the buttons.
     */
    private void initView() {
        topBar = (TopBarView) findViewById(R.id.topbar);
        topBar.toggleCenterView("拍照识中药");
        topBar.setClickListener(this);
        cameraView = (JCameraView) findViewById(R.id.camaraView);
        cameraView.setFeatures(257);//设置只能拍照
        plantTab = (TextView) findViewById(R.id.plantIdentifi);
        animalTab = (TextView) findViewById(R.id.animalIdentifi);
        plantLine = findViewById(R.id.line01);
        animalLine = findViewById(R.id.line02);
        thumbSeekBar = (VerticalSeekBar) findViewById(R.id.mVerticalSeekBar);

        loadingPager = (LoadingPager) findViewById(R.id.loadingPager);
        loadingPager.setLoadingText("正在上传图片");
        // Retry re-enables the shutter and resubmits whatever photoPath holds.
        loadingPager.setRetryListener(new LoadingPager.RetryListener() {
            @Override
            public void retry() {
                takePhotoButton.setClickable(true);
                identifyPhotoPath();
            }
        });

        choosePhotoButton = (ImageView) findViewById(R.id.choosephoto);
        takePhotoButton = (ImageView) findViewById(R.id.takephoto);
        rotatePhotoButton = (ImageView) findViewById(R.id.rotatephoto);
        cancelButton = (ImageView) findViewById(R.id.cancleIdentifi);
        submitButton = (ImageView) findViewById(R.id.submitIdentifi);
        beforeLayout = (RelativeLayout) findViewById(R.id.beforeRl);
        afterLayout = (RelativeLayout) findViewById(R.id.afterRl);

        plantTab.setOnClickListener(this);
        animalTab.setOnClickListener(this);
        choosePhotoButton.setOnClickListener(this);
        takePhotoButton.setOnClickListener(this);
        rotatePhotoButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // Capture callback saves the bitmap to a timestamped file and switches to the review
        // controls with submit shown.
        cameraView.setJCameraLisenter(new CaptureListener() {
            @Override
            public void captureSuccess(Bitmap bitmap) {
                // This local shadows the field; the finished path is copied into the field at the
                // end.
                String photoPath;
                if (FileUtils.isSDCardExist()) {
                    photoPath = FileUtils.getSDCardPath() +
                            "/" + getApplicationInfo().processName;
                } else {
                    photoPath = getFilesDir().getPath();
                }
                // Create the File where the photo should go
                File photoDirectory = new File(photoPath);
                if (!photoDirectory.exists())
                    photoDirectory.mkdirs();
                photoPath += "/" + createImageFileName();
                BitmapUtil.saveBitmap(photoPath, bitmap);
                IdentifiMainActivity.this.photoPath = photoPath;
                beforeLayout.setVisibility(View.GONE);
                afterLayout.setVisibility(View.VISIBLE);
                submitButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void recordSuccess(String url, Bitmap bitmap) {

            }
        });

    }

    /**
     * Decodes drawable resource d and scales it to exactly w by h pixels, ignoring aspect ratio;
     * onCreate uses it for a 48 dp seek bar thumb.
     */
    public BitmapDrawable createThumbDrawable(Context context, int d, int w, int h) {
        int iw = w;
        int ih = h;
        Bitmap orig = BitmapFactory.decodeResource(context.getResources(), d);
        Bitmap b = Bitmap.createScaledBitmap(orig, iw, ih, true);
        BitmapDrawable bd = new BitmapDrawable(b);
        // A density of 0 means none is set, so the drawable takes the screen density and is drawn
        // at the intended size.
        if (bd.getBitmap().getDensity() == 0) {
            bd.setTargetDensity(context.getResources().getDisplayMetrics());
        }
        return bd;
    }

    /**
     * Starts at JPEG quality 100, then retries at 90, 80 and so on until the output is at most 300
     * KB. Because of the integer division, anything under 301 × 1024 = 308224 bytes passes.
     * Example: 700 KB at 100 and 420 KB at 90 both loop, then 280 KB at 80 stops and the
     * quality-80 bytes are returned.
     */
    public byte[] compressBitmap(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 90;
        while (baos.toByteArray().length / 1024 > 300) {
            baos.reset();//重置baos即清空baos
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;
        }

        return baos.toByteArray();
    }

    /**
     * Opens the gallery picker with request code 1 once storage permissions are granted;
     * onActivityResult handles the picked image.
     */
    public void choosePhoto() {
        PermissionsUtil.requestPermission(this, new PermissionListener() {
            @Override
            public void permissionGranted(String[] permissions) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, 1);

            }

            @Override
            public void permissionDenied(String[] permissions) {
                MyToastDefine.makeText(IdentifiMainActivity.this, "必须为中医通设置存储、选择照片才能正确使用！", Toast.LENGTH_SHORT).show();
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only picks started by choosePhoto, with request code 1, are handled; resultCode is not
        // checked, and a pick that returns no data is ignored.
        if (requestCode == 1 && null != data) {
            try {
                Uri uri = data.getData();
                // photoPath gets a file path for later compression, while the bitmap opened from
                // the URI is used only for display in the camera view.
                photoPath = FileUtils.uriToPath(this, uri);
                this.submitButton.setVisibility(View.VISIBLE);
                Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
                cameraView.showPicture(bitmap);
                beforeLayout.setVisibility(View.GONE);
                afterLayout.setVisibility(View.VISIBLE);
            } catch (Exception e) {
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.plantIdentifi: //植物识别
                type = IdentifyType.PLANT;
                updateTabState(type);
                break;
            case R.id.animalIdentifi: //动物识别
                type = IdentifyType.ANIMAL;
                updateTabState(type);
                break;
            case R.id.takephoto://拍照
                // Disabled so that repeated taps do not start several captures; resetToCamera,
                // submit and retry turn it back on.
                takePhotoButton.setClickable(false);
                requestCameraPermissions();
                break;
            case R.id.rotatephoto: //点击旋转
                cameraView.rotatePicture();
                break;
            case R.id.cancleIdentifi: //取消识别, 重新拍照
                resetToCamera();
                break;
            case R.id.submitIdentifi: //开始识别照片
                // Shows the loading view before the request; the callback later hides it or
                // switches it to its exception state.
                loadingPager.setComplete(false);
                loadingPager.beginRequest();
                takePhotoButton.setClickable(true);
                identifyPhotoPath();
                break;
            case R.id.choosephoto: //从相册选取照片
                choosePhoto();
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_identyfi);
        initView();
        // A 48 dp thumb for the vertical seek bar, made from R.drawable.add.
        BitmapDrawable drawable = createThumbDrawable(this, R.drawable.add, DimenUtils.dip2px(this, 48.0F), DimenUtils.dip2px(this, 48.0F));
        thumbSeekBar.setThumb(drawable);

    }

    @Override
    public void onLeftBtnClick(View v) {
        this.finish();
    }

    @Override
    public void onRightBtnClick(View v) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The camera preview is paused along with the activity.
        cameraView.pausePreview();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Preview resumes when the activity returns to the foreground.
        cameraView.resumePreview();
    }

}
