/*
 * Screen for writing and submitting a new post with a category, title, body and up to three
 * photos. Photos come from a gallery picker or a camera capture into selectedImages, which a grid
 * shows with preview and delete actions. On submit, checkData validates the form, then submitPost
 * either uploads compressed images first (request 3) and chains into postSubmit once URLs come
 * back, or calls postSubmit directly (request 4096). Both requests share uploadHandler, which
 * dispatches on the request id. Login and real-name flags come from shared preferences, and when
 * either is zero the dialogs shown offer ways out that close this screen.
 */
package com.prirozo.Asked.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.ALYHttpConn;
import com.prirozo.Common.utils.GsonUtils;
import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.Control.NetHttpWork.EntityCallbackHandler;
import com.prirozo.Control.NetHttpWork.HttpService;
import com.prirozo.Control.Widget.BaseDropSpinner;
import com.prirozo.Control.Widget.BaseDropSpinnerItem;
import com.prirozo.Control.Widget.LoadingPager;
import com.prirozo.Control.Widget.MyToastDefine;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.Learn.entity.ImageListEntity;
import com.prirozo.Learn.widget.ChoosePhotoPopupWindow;
import com.prirozo.Me.activity.MeUserLoginReg;
import com.prirozo.StudyNotes.entity.SpinnerData;
import com.prirozo.Tab.activity.PhotoScaleActivity;
import com.prirozo.Tab.adapter.BaseCommonAdapter;
import com.prirozo.Tab.widget.ViewHolder;
import com.prirozo.riddles.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.ui.dialog.DialogHelper;
import app.ui.dialog.ImageUtils;
import uk.co.senab.photoview.photoSelector.photoselector.ui.PhotoSelectorActivity;
import uk.co.senab.photoview.photoSelector.photoselector.util.MediaScanner;

/**
 * 发布贴子界面类
 */
public class AskContentWrite extends BaseActivity implements TopBarView.OnClickListener, MediaScanner.IScannerFinishCallback {

    private TopBarView topBar;
    private EditText titleEdit;
    private EditText contentEdit;
    private TextView submitButton;
    private TextView uploadButton;
    private RelativeLayout rootView;
    private GridView imageGrid;
    private TextView typeText;
    private RelativeLayout typeLayout;

    private LoadingPager loadingPager;

    //用于贴子显示样式
    private BaseCommonAdapter<String> imageAdapter;

    /**
     * 1-based category index from the "typeid" extra; 0 means none was given.
     */
    private int typeId = 0;
    /**
     * Sent as classLevel + 1, so the default 0 goes out as "1".
     */
    int classLevel = 0;
    /**
     * Sent unchanged with the post, together with pageFlag.
     */
    int scoreFlag = 0;
    int pageFlag = 0;

    /**
     * 获取照相机权限值
     */
    boolean permissionGranted = false;

    /**
     *照相机本地路径
     */
    private String capturePath;

    // 拍照时的请求标识
    private int takePhotoRequestCode = 1;

    /**
     * Matched in onActivityResult together with RESULT_OK to tell picker results from camera
     * results.
     */
    private int choosePhotoRequestCode = 2;

    /**
     * Filled from the upload response and serialized to JSON in postSubmit; stays empty when no
     * images are attached.
     */
    private List<ImageListEntity> imageEntities = new ArrayList<ImageListEntity>();

    // 贴子类型
    List<SpinnerData> typeItems = new ArrayList<SpinnerData>();

    /**
     * 用于图片上传时的文件路径集合
     */
    private List<String> uploadPaths = new ArrayList<String>();
    /**
     * 用于页面选择的照片路径集合
     */
    private List<String> selectedImages = new ArrayList<String>();

    /**
     * 上传路径回调及提交结果回调
     */
    private EntityCallbackHandler uploadHandler = new EntityCallbackHandler() {
        @Override
        public void onFail(int requestId, String msg) {
            // Handles failure of both the upload and the submit request the same way.
            loadingPager.showExceptionInfo();
            MyToastDefine.makeText(AskContentWrite.this, getString(R.string.no_network), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onSuccess(int requestId, String msg) {
            try {
                if(requestId == 4096){
                    JSONObject object = new JSONObject(msg);
                    // Defaulting to -1 means a response without a status counts as a failed
                    // submit.
                    int status = -1;
                    if (object.has("status")) {
                        status = object.getInt("status");
                    }
                    if (status == 1) {
                        MyToastDefine.makeText(AskContentWrite.this, getString(R.string.submit_success), Toast.LENGTH_LONG).show();
                        loadingPager.setComplete(true);
                        //返回上一页面
                        Intent intent = new Intent();
                        // Result code 4097 tells the calling screen that a post was created.
                        setResult(4097,intent);
                        AskContentWrite.this.finish();
                    } else {
                        loadingPager.showExceptionInfo();
                    }
                }else if(requestId == 3){
                    // Returns without submitting; the post is not sent if the upload returned
                    // nothing.
                    if (msg == null) {
                        MyToastDefine.makeText(AskContentWrite.this, getString(R.string.imageUploadError), Toast.LENGTH_LONG).show();
                        return;
                    }
                    Gson gson = new Gson();
                    // The upload response is a JSON array of strings, and each becomes an
                    // ImageListEntity's ourl.
                    List<String> paths = gson.fromJson(msg, new TypeToken<ArrayList<String>>() {
                    }.getType());
                    if (PublicUtil.isNotEmpty(paths)) {
                        // Cleared first so that a retried upload does not append duplicate
                        // entries.
                        imageEntities.clear();
                        for (String p : paths) {
                            ImageListEntity image = new ImageListEntity();
                            image.setOurl(p);
                            imageEntities.add(image);
                        }
                    } else {
                        MyToastDefine.makeText(AskContentWrite.this, getString(R.string.imageUploadError), Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Submission only happens after the upload succeeds, so the post carries the
                    // uploaded URLs.
                    postSubmit();
                }
            } catch (JSONException e) {
                loadingPager.showExceptionInfo();
            }
        }
    };

    String errorMessage = "";

    /**
     * 检测数据
     */
    private boolean checkData() {
        // May open a login or real-name dialog whose buttons close this screen, before any field
        // is checked.
        checkLoginAndRealName();
        errorMessage = "";
        // The else-if chain keeps only the first failing check: login, title of at least 5
        // characters, body of at least 10, then network.
        if (SharedPreferencesUtil.getInt(this, "IsLoginNew") == 0) {
            errorMessage = "未登录,请到\"我\"注册登录才能使用.";
        } else if (titleEdit.getText().equals("") || titleEdit.getText().length() < 5) {
            errorMessage = "请输入标题,不能少于5字.";
        } else if (contentEdit.getText().equals("") || contentEdit.getText().length() < 10) {
            errorMessage = "请输入贴子详细信息,不能少于10字.";
        } else if (!PublicUtil.isNetworkConnected(this)) {
            errorMessage = getString(R.string.loading_exception);
        }

        // The keyword checks run regardless of the chain above and overwrite any earlier message.
        if (PublicUtil.checkContent(titleEdit.getText().toString()))
            errorMessage = "内容有敏感关键字,如需投放广告,请联系我们!";
        if (PublicUtil.checkContent(contentEdit.getText().toString()))
            errorMessage = "内容有敏感关键字,如需投放广告,请联系我们!";

        // An empty message is the only sign of valid input.
        if (errorMessage.equals("")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 显示拍照及选择页面
     */
    private void showPhotoChooser() {
        // Asks for audio, storage and camera permissions; the listener sets permissionGranted when
        // they are given.
        PermissionsUtil.requestPermission(this, new PermissionListener() {
            @Override
            public void permissionDenied(String[] permissions) {
                MyToastDefine.makeText(AskContentWrite.this,"必须为中医通设置录音、存储、拍照权限才能正确使用！",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void permissionGranted(String[] permissions) {
                permissionGranted = true;
            }
        },new String[]{Manifest.permission.RECORD_AUDIO,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.CAMERA});
        // The popup opens only if the flag is already true here; once set, it stays true for this
        // activity, so later taps open the popup.
        if(permissionGranted){
            final ChoosePhotoPopupWindow popupWindow = new ChoosePhotoPopupWindow(this);
            popupWindow.setTakePhotoInterListener(new ChoosePhotoPopupWindow.TakePhotoInter() {
                @Override
                public void choosePhoto() {
                    popupWindow.dismiss();
                    Intent intent = new Intent(AskContentWrite.this, PhotoSelectorActivity.class);
                    // Passes the current selection so the picker starts from it; key_max caps the
                    // selection at 3.
                    intent.putStringArrayListExtra("images", (ArrayList<String>) selectedImages);
                    intent.putExtra("key_max", 3);
                    startActivityForResult(intent, choosePhotoRequestCode);
                }

                @Override
                public void takeCapture() {
                    popupWindow.dismiss();
                    // The capture goes into DCIM/Camera under a timestamped name, and capturePath
                    // keeps the path for onActivityResult.
                    File folder = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");
                    File file = new File(folder, createImageFileName());
                    capturePath = file.getAbsolutePath();
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, PublicUtil.getUriFromFile(AskContentWrite.this, file));
                    startActivityForResult(intent, takePhotoRequestCode);
                }
            });
            popupWindow.showPopWindow(rootView);
        }
    }

    /**
     *压缩选择的照片
     */
    private void compressSelectedImages() {
        // Rebuilt on every upload so that removed photos are not sent.
        uploadPaths.clear();
        try {
            for (int i = 0, size = selectedImages.size(); i < size; i++) {
                String path = selectedImages.get(i);
                // Missing files are skipped, so uploadPaths can be shorter than selectedImages.
                if (new File(path).exists()) {
                    // Any exception ends the loop early, keeping only the paths compressed so far.
                    String newPath = ImageUtils.compressImageFile(this, path);
                    uploadPaths.add(newPath);
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * 上传图片
     */
    private void uploadImages() {
        compressSelectedImages();
        // Sets the shared static key prefix, including the login name, before the upload that
        // reads it.
        ALYHttpConn.UPLOAD_ALIYUN_BASE_FILEKEY = "ask/"+ SharedPreferencesUtil.getString(this, "loginname") + "/";
        // Request id 3 routes the response to the image branch of uploadHandler.
        ALYHttpConn.getInstance().upLoadFiles(this, 3, uploadHandler, uploadPaths);
    }

    @Override
    public void finishScanner() {

    }

    /**
     * 创建照片文件名称
     */
    @SuppressLint("SimpleDateFormat")
    private String createImageFileName() {
        Date date = new Date(System.currentTimeMillis());
        // The quoted IMG is a literal, giving names like IMG_ plus an 8-digit date, an underscore,
        // a 6-digit time and ".jpg"; two captures in the same second get the same name.
        String dateFormat = "'IMG'_yyyyMMdd_HHmmss";
        SimpleDateFormat format = new SimpleDateFormat(dateFormat);
        String filename = format.format(date) + ".jpg";
        return filename;
    }

    /**
     * 基本的页面控件初始化
     */
    private void initView() {
        // 添加标题栏
        topBar = (TopBarView) findViewById(R.id.top_title);
        titleEdit = (EditText) findViewById(R.id.forum_title);
        contentEdit = (EditText) findViewById(R.id.forum_content);
        submitButton = (TextView) findViewById(R.id.btnSubmit);
        uploadButton = (TextView) findViewById(R.id.uploadImage);
        rootView = (RelativeLayout) findViewById(R.id.rootView);
        imageGrid = (GridView) findViewById(R.id.imgeGrid);
        loadingPager = (LoadingPager) findViewById(R.id.loadingPager);
        typeText = (TextView)findViewById(R.id.textTypeValue);
        typeLayout = (RelativeLayout)findViewById(R.id.forum_type);

        // This activity handles the top bar clicks through onLeftBtnClick and onRightBtnClick.
        topBar.setClickListener(this);
        topBar.toggleCenterView(getString(R.string.publish_title));

        // Fires on both gaining and losing focus, so the login check can run twice per field.
        titleEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                checkLoginAndRealName();
            }
        });
        contentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                checkLoginAndRealName();
            }
        });
        //注册类型点击事件
        typeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new spinner is built on each click from the fixed typeItems list.
                final BaseDropSpinner spinner = new BaseDropSpinner(AskContentWrite.this);
                spinner.initSpinnerData(typeText,typeItems);
                spinner.setListener(new BaseDropSpinner.SpinnerItemClickListener() {
                    @Override
                    public void spinnerItemClick(BaseDropSpinnerItem spinnerItem, View child) {
                        typeText.setText(spinnerItem.getTextValue());
                        // The tag holds the category id that postSubmit parses as an int.
                        typeText.setTag(spinnerItem.getTag());
                        spinner.dismiss();
                    }
                });
                spinner.showAtLocationLeft(typeText);
            }
        });
    }

    @Override
    public void onLeftBtnClick(View v) {
        // The left top-bar button closes the screen without saving.
        finish();
    }

    @Override
    public void onRightBtnClick(View v) {

    }

    /**
     * 设置照片显示样式
     */
    private void setupImageGrid() {
        // The adapter wraps selectedImages itself, so changing the list and calling
        // notifyDataSetChanged refreshes the grid.
        imageAdapter = new BaseCommonAdapter<String>(this, selectedImages, R.layout.item_add_delete_image) {

            @Override
            public void convert(ViewHolder holder, final String imgPath, final int position) {

                ImageView imageView = holder.getView(R.id.item_image_iv);
                ImageView deleteImageView = holder.getView(R.id.item_delete_iv);
                Glide.with(AskContentWrite.this).load(imgPath).into(imageView);

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(AskContentWrite.this, PhotoScaleActivity.class);
                        // The whole list and the tapped position are passed so the viewer can open
                        // at that photo.
                        intent.putStringArrayListExtra("photoList", (ArrayList<String>) selectedImages);
                        intent.putExtra("position", position);
                        //跳转时标识是哪个界面
                        intent.putExtra("isLocal",true);
                        startActivity(intent);
                    }
                });

                deleteImageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Removes by the position captured at bind time, then redraws so positions
                        // are bound again.
                        selectedImages.remove(position);
                        notifyDataSetChanged();
                    }
                });
            }
        };
        imageGrid.setAdapter(imageAdapter);
    }

    /**
     * 初始化类别数据项
     */
    private void initTypeData(){
        // Ids run 1 to 8 in list order, so id n sits at index n - 1.
        typeItems.add(new SpinnerData()._define(1,"中药"));
        typeItems.add(new SpinnerData()._define(2,"养生"));
        typeItems.add(new SpinnerData()._define(3,"内科"));
        typeItems.add(new SpinnerData()._define(4,"外科"));
        typeItems.add(new SpinnerData()._define(5,"儿科"));
        typeItems.add(new SpinnerData()._define(6,"妇科"));
        typeItems.add(new SpinnerData()._define(7,"骨科"));
        typeItems.add(new SpinnerData()._define(8,"男科"));
        //设置类别是否有初始化类别值
        if(typeId > 0){
            typeText.setText(typeItems.get(typeId - 1).getNname());
            typeText.setTag(typeItems.get(typeId - 1).getNid());
        }else {
            // With no typeid extra, the first category is preselected so the tag is never empty
            // when submitting.
            typeText.setText(typeItems.get(0).getNname());
            typeText.setTag(typeItems.get(0).getNid());
        }
    }

    /**
     * 检测用户登录及实名认证状态
     */
    private void checkLoginAndRealName() {
        // A missing flag reads as 0 and is treated as not logged in.
        int loginFlag = SharedPreferencesUtil.getInt(this, "IsLoginNew", 0);
        if (loginFlag == 0) {
            DialogHelper.showOkCancelDialog(this,"依照国家政策相关要求，网上发言必须注册且实名认证！","提示","登录","取消",new DialogHelper.ConfirmCallback() {
                @Override
                public void okMethod() {
                    Intent intent = new Intent(AskContentWrite.this, MeUserLoginReg.class);
                    startActivity(intent);
                    // Both choices close this screen, whether or not the user goes on to log in.
                    AskContentWrite.this.finish();
                }

                @Override
                public void cancelMethod() {
                    AskContentWrite.this.finish();
                }
            });
        } else if (SharedPreferencesUtil.getInt(this, "IsRealName", 0) == 0) {
            DialogHelper.showOkCancelDialog(this, "依照国家政策相关要求，网上发言必须注册且实名认证！", "提示", "实名认证", "取消", new DialogHelper.ConfirmCallback() {
                @Override
                public void okMethod() {
                    Intent intent = new Intent(AskContentWrite.this, AskRealNameActivity.class);
                    startActivity(intent);
                    AskContentWrite.this.finish();
                }

                @Override
                public void cancelMethod() {
                    AskContentWrite.this.finish();
                }
            });
        }
    }

    /**
     * 提交贴子请求
     */
    private void submitPost() {
        // Shows the loading state for both the upload path and the direct submit.
        loadingPager.setComplete(false);
        loadingPager.beginRequest();
        // Any selected photo sends the flow through the upload first.
        if (selectedImages != null && selectedImages.size() >= 1) {
            uploadImages();
        } else {
            postSubmit();
        }
    }

    /**
     * 贴子提交
     */
    private void postSubmit() {
        // The tag is set by initTypeData or by the spinner; the text is a category id.
        int bbstype = Integer.parseInt(typeText.getTag().toString());
        HttpService.getBBSSubmit(this, 4096,
                uploadHandler,String.valueOf(bbstype),titleEdit.getText(),contentEdit.getText(),
                String.valueOf(classLevel + 1),String.valueOf(scoreFlag),String.valueOf(pageFlag),
                SharedPreferencesUtil.getString(this, "loginname"),
                SharedPreferencesUtil.getString(this, "NickName"),
                GsonUtils.parseObjToString(imageEntities));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //选取的图片的路径
        if (requestCode == choosePhotoRequestCode && resultCode == RESULT_OK) {

            // A cancelled or empty result from the picker is ignored.
            if (null == data) {
                return;
            }

            Bundle bundle = data.getExtras();
            // The picker's "photos" list replaces the selection only when it is non-empty, so an
            // empty result keeps the previous photos.
            ArrayList<String> paths = (ArrayList<String>) bundle.getSerializable("photos");
            if(PublicUtil.isNotEmpty(paths)){
                selectedImages.clear();
                selectedImages.addAll(paths);
            }
            imageAdapter.notifyDataSetChanged();
        } else if (requestCode == takePhotoRequestCode && resultCode == Activity.RESULT_OK) {
            // The camera wrote to capturePath, which is appended without a count check.
            selectedImages.add(capturePath);
            imageAdapter.notifyDataSetChanged();
            // Scanning the new file registers it with the media store.
            MediaScanner mediaScanner = new MediaScanner(this);
            mediaScanner.setScannerFinishCallback(this);
            mediaScanner.scanFile(capturePath, null);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ask_content_write);
        //控件初始化
        initView();
        // Read after initView and before initTypeData, which needs both typeText and typeId.
        typeId = getIntent().getIntExtra("typeid",0);
        initTypeData();

        loadingPager.setComplete(false);
        loadingPager.setRetryListener(new LoadingPager.RetryListener() {
            @Override
            public void retry() {
                submitPost();
            }
        });

        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhotoChooser();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkData()) {
                    submitPost();
                } else {
                    MyToastDefine.makeText(AskContentWrite.this, errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Must run before any activity result arrives, since onActivityResult uses imageAdapter.
        setupImageGrid();

        // Users who are not logged in are prompted when the screen opens; confirming opens login
        // and closes this screen.
        if (SharedPreferencesUtil.getInt(this, "IsLoginNew") == 0) {
            DialogHelper.showGravityConfirmDialog(this,getString(R.string.login_tips_info),"注册或登录","提示",true,new DialogHelper.OkCallback() {
                @Override
                public void okMethod() {
                    Intent intent = new Intent(AskContentWrite.this,MeUserLoginReg.class);
                    startActivity(intent);
                    finish();
                }
            });
        }
    }

}
