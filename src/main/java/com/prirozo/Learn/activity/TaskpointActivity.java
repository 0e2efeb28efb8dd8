/*
 * Shows one task from a course chapter's point-location lesson. It fetches the task's detail from
 * the server, decodes its fields, and switches the screen between several states: naming the
 * point, an unlocked submission form, a read-only review, or a no-submission notice when viewing
 * another user. Request type 1 loads the detail, type 3 uploads the chosen images and returns
 * their names, and type 2 submits the learning text with those names. All three report to one
 * shared callback that branches on the type. A successful submit sets firstLoad back to true and
 * fetches again, so the task selector strip is rebuilt from fresh progress data.
 */
package com.prirozo.Learn.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.dialog.DialogHelper;
import app.ui.dialog.GlobalFlags;
import app.ui.dialog.ImageUtils;
import app.core.codec.text.TextDecoder;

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
import com.prirozo.Control.NetHttpWork.ResponseEntity;
import com.prirozo.Control.Widget.CustomTopbar;
import com.prirozo.Control.Widget.LoadingPager;
import com.prirozo.Control.Widget.MyToastDefine;
import com.prirozo.Control.Widget.RectangleRelativeLayout;
import com.prirozo.Learn.entity.CourseCalendarChapterEntity;
import com.prirozo.Learn.entity.CourseImageChapterEntity;
import com.prirozo.Learn.entity.ImageListEntity;
import com.prirozo.Learn.entity.TaskPointEntity;
import com.prirozo.Learn.entity.TaskPositionEntity;
import com.prirozo.Learn.widget.ChoosePhotoPopupWindow;
import com.prirozo.Learn.widget.TaskPositionChooseWidget;
import com.prirozo.Main.control.DayTaskManager;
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

import uk.co.senab.photoview.photoSelector.photoselector.ui.PhotoSelectorActivity;
import uk.co.senab.photoview.photoSelector.photoselector.util.MediaScanner;

/**
 * Acts as the listener for its own buttons, for the task selector strip (through
 * taskPositionSelected) and for the media scanner run after a camera capture.
 */
public class TaskpointActivity extends BaseActivity implements View.OnClickListener,
        TaskPositionChooseWidget.TaskPositonChooseClick,
        MediaScanner.IScannerFinishCallback {
    private CustomTopbar topbar;
    private LoadingPager loadingPager;
    private RelativeLayout rootLayout;

    // 穴位定位的相关控件
    private TaskPositionChooseWidget taskChooseWidget;
    private TextView taskNameText;
    private TextView todayWorkLeftText;
    private TextView todayWorkRightText;
    private ScrollView mainScroll;

    private RelativeLayout todayWorkLayout;
    private RelativeLayout firstSubmitLayout;
    private RectangleRelativeLayout imageContainer;

    private EditText xueweiNameEdit;
    private Button firstSubmitButton;
    private TextView uploadImageText;

    private TextView xueweiTipsText;
    private TextView todayTaskLabel;
    private TextView todayTaskValueText;
    private TextView xueweiZhuzhiText;
    private TextView zhuzhiValueText;
    private ImageView pointImage;
    private EditText learnHeartEdit;
    private GridView imageGrid;
    private View lines3View;
    private LinearLayout taskHiddenLayout;

    private LinearLayout noDataLayout;
    private TextView noDataText;

    private TaskPointEntity taskPoint;
    private int courseId;
    private int chapterId;
    // 拍照、选择图片的请求码
    private int captureRequestCode = 1;
    private int choosePhotoRequestCode = 2;
    // 拍照图片存放路径
    private String photoPath;
    /**
     * While true, the next bindTaskData rebuilds the selector strip and sets this to false. A
     * successful submit sets it back to true.
     */
    private boolean firstLoad = true;
    // 教学日历的任务列表
    List<CourseCalendarChapterEntity> calendarChapters;
    /**
     * Compressed copies of the files in imagePaths, filled by prepareUploadFiles just before an
     * upload.
     */
    private List<String> uploadPaths = new ArrayList<>();
    /**
     * Image names returned by the upload, serialized to JSON and sent with the submit request. It
     * is cleared each time the user confirms a submit.
     */
    private List<ImageListEntity> imageEntities = new ArrayList<>();
    private BaseCommonAdapter<String> imageAdapter;
    // 上一个任务的完成状态
    private int lastFinishState = 0;
    /**
     * Once true, bindTaskData keeps the current selectedTaskNumber instead of choosing a task
     * automatically.
     */
    private boolean positionSelected = false;
    /**
     * True after the task has been submitted. It hides each grid image's delete button.
     */
    private boolean readOnly = false;
    /**
     * Backs the image grid. The adapter is built on this list, so the code clears and refills it
     * rather than assigning a new list.
     */
    private List<String> imagePaths = new ArrayList<>();
    private ProgressDialog progressDialog = null;
    boolean permissionsGranted = false;
    /**
     * Created in onCreate and used only to delay the scroll-to-top and the end of the loading
     * state after binding.
     */
    private Handler handler;
    // 用于解码服务端返回的加密字段
    TextDecoder cipher = new TextDecoder();
    // 指定获取的是第几个任务(从1开始)
    private int selectedTaskNumber = 0;
    // 第一个未完成的任务编号
    private int firstUnfinishedNumber = 0;
    /**
     * Taken from the launching intent. It is sent with every request and compared with the stored
     * login name to set otherUserView.
     */
    private String loginName;
    // 当前查看的是否是其他人的完成状态
    private boolean otherUserView = false;
    // 请求的回调
    private EntityCallbackHandler callbackHandler = new EntityCallbackHandler() {

        // Branches on the request type given when the request was made: 1 is the detail load, 2 is
        // the submit, 3 is the image upload.
        @Override
        public void onSuccess(int communType, String json) {
            int status = -1;
            try {
                if (communType == 1) {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.has("status")) {
                        status = jsonObject.getInt("status");
                    }
                    // Only status 1 binds data. Any other status, a missing status field or missing
                    // data shows the loading pager's error view.
                    if (status == 1) {
                        ResponseEntity<TaskPointEntity> entity = GsonUtils.parseObject(json,
                                new TypeToken<ResponseEntity<TaskPointEntity>>() {
                        }.getType());
                        if (entity == null || entity.getData() == null) {
                            loadingPager.showExceptionInfo();
                            return;
                        }
                        // Stored before binding, because later steps (checkXuewei, showAnswer, the
                        // submit button) read the decoded fields from this object.
                        taskPoint = entity.getData();
                        bindTaskData();
                    } else {
                        loadingPager.showExceptionInfo();
                    }
                } else if (communType == 2) {
                    // 更新教学日历的同步进度
                    DayTaskManager.advanceTaskProgress(TaskpointActivity.this, PublicUtil.getYYYYMMDD(), 17);
                    dismissProgress();
                    MyToastDefine.makeText(TaskpointActivity.this, getString(R.string.submit_sucess),
                            Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK, new Intent());
                    // Reset so the rebuilt strip can record the first unfinished task again;
                    // bindTaskData only assigns it while it is 0.
                    firstUnfinishedNumber = 0;
                    // Global flag raised after a successful submit; its readers are elsewhere in
                    // the app.
                    GlobalFlags.taskSubmitted = true;
                    // 重新拉取数据
                    firstLoad = true;
                    // Fetches the same task again. It is now studied, so bindTaskData shows it
                    // read-only.
                    doRequest();
                } else if (communType == 3) {
                    // A null result means the upload produced no names. The submit is abandoned
                    // and the progress dialog is dismissed.
                    if (json == null) {
                        dismissProgress();
                        MyToastDefine.makeText(TaskpointActivity.this, getString(R.string.imageUploadError),
                                Toast.LENGTH_LONG).show();
                        return;
                    }
                    // The upload result is a JSON array of names. For example, ["a.jpg","b.jpg"]
                    // becomes two ImageListEntity objects whose ourl holds each name.
                    List<String> names = new Gson().fromJson(json, new TypeToken<ArrayList<String>>() {
                    }.getType());
                    if (PublicUtil.isNotEmpty(names)) {
                        for (String nameStr : names) {
                            ImageListEntity entity = new ImageListEntity();
                            entity.setOurl(nameStr);
                            imageEntities.add(entity);
                        }
                    } else {
                        dismissProgress();
                        MyToastDefine.makeText(TaskpointActivity.this, getString(R.string.imageUploadError),
                                Toast.LENGTH_LONG).show();
                        return;
                    }
                    // The submit starts only after the names are in imageEntities, so the images
                    // are listed in the same request as the learning text.
                    submitDetails();
                }
            } catch (JSONException e) {
                // A JSONException can come only from building the JSONObject or reading status in
                // the type 1 branch, so the error view is shown.
                loadingPager.showExceptionInfo();
            }
        }

        @Override
        public void onFail(int requestType, String errorMsg) {
            // A failed submit leaves the page as it is and lets the user retry. A failure of any
            // other type replaces the page with the error view.
            if (requestType == 2) {
                dismissProgress();
                MyToastDefine.makeText(TaskpointActivity.this, "提交失败，请重试！", Toast.LENGTH_LONG).show();
                return;
            }
            loadingPager.showExceptionInfo();
        }
    };

    /**
     * 发起服务器请求
     */
    private void doRequest() {
        // Marks the pager incomplete. The delayed runnable posted by bindTaskData marks it
        // complete again once the data is bound.
        loadingPager.setComplete(false);
        loadingPager.beginRequest();
        // 请求任务点详情
        HttpService.lookPonitDetails(this, 1,
                callbackHandler, courseId, chapterId, loginName, selectedTaskNumber);
    }


    /**
     * 申请权限后弹出拍照/选图窗口
     */
    private void showPhotoChooser() {
        // Asks for microphone, storage and camera permissions; the grant callback sets
        // permissionsGranted.
        PermissionsUtil.requestPermission(this, new PermissionListener() {
            @Override
            public void permissionGranted(String[] permissionName) {
                permissionsGranted = true;
            }

            @Override
            public void permissionDenied(String[] permissionName) {
                MyToastDefine.makeText(TaskpointActivity.this, "必须为中医通设置录音、存储、拍照权限才能正确使用！", Toast.LENGTH_SHORT).show();
            }
        }, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA});
        // The chooser opens only once permissionsGranted has been set to true.
        if (!permissionsGranted) {
            return;
        }
        // 全部权限给了
        final ChoosePhotoPopupWindow choosePopup = new ChoosePhotoPopupWindow(TaskpointActivity.this);
        choosePopup.setTakePhotoInterListener(new ChoosePhotoPopupWindow.TakePhotoInter() {

            @Override
            public void takeCapture() {
                choosePopup.dismiss();
                //调用相机拍照
                File photoPareFile = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");
                File photoFile = new File(photoPareFile, generateImageFileName());

                String fileName = photoFile.getAbsolutePath();
                photoPath = fileName;
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The camera app writes to a URI built from the file by PublicUtil.getUriFromFile,
                // and the read-permission flag lets it use that URI.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, PublicUtil.getUriFromFile(TaskpointActivity.this, photoFile));
                startActivityForResult(intent, captureRequestCode);
            }

            @Override
            public void choosePhoto() {
                choosePopup.dismiss();
                Intent i = new Intent(TaskpointActivity.this, PhotoSelectorActivity.class);
                // Passes the current images as the preselection and allows at most 3, so the
                // returned list can replace imagePaths as a whole.
                i.putStringArrayListExtra("images", (ArrayList<String>) imagePaths);
                i.putExtra("key_max", 3);
                startActivityForResult(i, choosePhotoRequestCode);
            }
        });
        choosePopup.showPopWindow(rootLayout);
    }

    /**
     * Rebuilds uploadPaths from imagePaths. Files that no longer exist are skipped and each
     * remaining file is compressed. For example, [a.jpg, gone.jpg] with gone.jpg deleted gives one
     * compressed path. Any exception ends the loop and keeps the paths gathered so far.
     */
    private void prepareUploadFiles() {
        uploadPaths.clear();
        try {
            int size = imagePaths.size();
            for (int i = 0; i < size; i++) {
                String targetPath = imagePaths.get(i);
                File sourcFile = new File(targetPath);
                if (!sourcFile.exists()) {
                    continue;
                }
                targetPath = ImageUtils.compressImageFile(this, targetPath);
                uploadPaths.add(targetPath);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 控件初始化
     */
    private void initView() {
        // Looks up every view, wires the click listeners and top-bar actions, and then attaches
        // the image grid adapter. It must run before doRequest, because binding writes into these
        // views.
        rootLayout = (RelativeLayout) this.findViewById(R.id.rootView);
        topbar = (CustomTopbar) this.findViewById(R.id.topbar);
        taskChooseWidget = (TaskPositionChooseWidget) this.findViewById(R.id.taskChoose);
        taskChooseWidget.setTaskPositonChoose(this);
        todayWorkLeftText = (TextView) this.findViewById(R.id.todayWorkLeft);
        mainScroll = (ScrollView) this.findViewById(R.id.mainScroll);
        // 任务名称
        taskNameText = (TextView) this.findViewById(R.id.taskNameValue);
        View linesView2 = this.findViewById(R.id.lines2);
        todayWorkLayout = (RelativeLayout) this.findViewById(R.id.todayWork);
        imageContainer = (RectangleRelativeLayout) this.findViewById(R.id.imageContainer);
        pointImage = (ImageView) this.findViewById(R.id.pointImag);
        lines3View = this.findViewById(R.id.lines3);
        todayWorkRightText = (TextView) this.findViewById(R.id.todayWorkRight);
        firstSubmitLayout = (RelativeLayout) this.findViewById(R.id.firstSubmitLayout);
        xueweiNameEdit = (EditText) this.findViewById(R.id.xwname);
        firstSubmitButton = (Button) this.findViewById(R.id.firstSubmit);
        firstSubmitButton.setOnClickListener(this);

        xueweiTipsText = (TextView) this.findViewById(R.id.xueweiPointTips);
        todayTaskLabel = (TextView) this.findViewById(R.id.todayTask);
        todayTaskValueText = (TextView) this.findViewById(R.id.todayTaskValue);
        xueweiZhuzhiText = (TextView) this.findViewById(R.id.xueweizhuzhi);
        zhuzhiValueText = (TextView) this.findViewById(R.id.zhuzhiValue);
        TextView leftText1 = (TextView) this.findViewById(R.id.leftText1);
        learnHeartEdit = (EditText) this.findViewById(R.id.learnHeartValue);
        RelativeLayout taskLogLayout = (RelativeLayout) this.findViewById(R.id.taskLogLayout);
        RelativeLayout imageGridLayout = (RelativeLayout) this.findViewById(R.id.imageGridLayout);
        imageGrid = (GridView) this.findViewById(R.id.imgeGrid);
        uploadImageText = (TextView) this.findViewById(R.id.uploadImage);
        uploadImageText.setOnClickListener(this);
        loadingPager = (LoadingPager) this.findViewById(R.id.loadingPager);

        taskHiddenLayout = (LinearLayout) this.findViewById(R.id.taskHiddle);
        noDataLayout = (LinearLayout) this.findViewById(R.id.nodatall);
        noDataText = (TextView) this.findViewById(R.id.nodata);

        // 初始化Topbar
        topbar.toggleCenterView(getString(R.string.today_task));
        topbar.setClickListener(new CustomTopbar.OnClickListener() {

            @Override
            public void onRightBtnClick(View v) {
                // The top bar can be tapped before the first response arrives, so a null taskPoint
                // is ignored.
                if (taskPoint == null) return;
                // Only a task whose isstudied value is "0" can be submitted; taps on a studied
                // task do nothing.
                if (taskPoint.getIsstudied().equals("0")) {
                    // 不允许跨任务提交
                    if (selectedTaskNumber > firstUnfinishedNumber) {
                        MyToastDefine.makeText(TaskpointActivity.this, getString(R.string.please_submit_by), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // 确认提交记录
                    if (!checkSubmitValid()) return;
                    DialogHelper.showMessageDialog(TaskpointActivity.this, getString(R.string.confirm_submit), new DialogHelper.OkCallback() {

                        @Override
                        public void okMethod() {
                            showProgress();
                            imageEntities.clear();
                            uploadImages();
                        }
                    });
                }
            }

            @Override
            public void onLeftBtnClick(View v) {
                finish();
            }
        });
        initImageAdapter();
    }

    /**
     * 提交知识记录给服务器
     */
    private void submitDetails() {
        // Sends the learning text and the uploaded image names (as a JSON string) for the selected
        // task as request type 2.
        showProgress();
        HttpService.submitPonitDetails(TaskpointActivity.this, 2,
                callbackHandler, courseId, chapterId, loginName,
                selectedTaskNumber, learnHeartEdit.getText().toString(), GsonUtils.parseObjToString(imageEntities));
    }

    private void uploadImages() {
        // 没有图片可以提交
        if (!PublicUtil.isNotEmpty(imagePaths)) {
            return;
        }
        prepareUploadFiles();
        // 图片上传路径前缀与课程和用户相关
        ALYHttpConn.UPLOAD_ALIYUN_BASE_FILEKEY = String.valueOf(courseId) + "/"
                + SharedPreferencesUtil.getString(this, "loginname") + "/";
        // 先上传图片
        ALYHttpConn.getInstance().upLoadFiles(this,
                3, callbackHandler,
                uploadPaths);
    }

    /**
     * 第一次提交穴位，进行校验
     */
    private void checkXuewei() {
        // The typed point name must exactly equal the decoded answer, with the answer trimmed and
        // the input not trimmed. An empty input is rejected before any decoding.
        String xueweiStr = xueweiNameEdit.getText().toString();
        if ("".equals(xueweiStr)) {
            MyToastDefine.makeText(this, getString(R.string.please_input_xuewei),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // 解码后得到真实答案
            String xwName = new String(cipher.decode(taskPoint.getAnswer())).trim();
            // On a match, showAnswer unlocks the submission form. A decoding exception is
            // swallowed and shows no message.
            if (!xwName.equals(xueweiStr)) {
                MyToastDefine.makeText(this, getString(R.string.not_ok_xuewei),
                        Toast.LENGTH_SHORT).show();
            } else {
                showAnswer();
            }
        } catch (Exception e) {
        }
    }

    @SuppressLint("SimpleDateFormat")
    private String generateImageFileName() {
        String fileName;
        Date date = new Date(System.currentTimeMillis());
        // The quoted IMG is literal text, so a name is "IMG_" followed by the date, an underscore
        // and the time to the second, plus ".jpg". Two captures in the same second get the same
        // name.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        fileName = dateFormat.format(date) + ".jpg";
        return fileName;
    }

    /**
     * 初始化图片GridView的适配器
     */
    private void initImageAdapter() {
        // Each grid cell loads its path with Glide. Tapping the image opens the scale viewer at
        // that index, and tapping the delete button removes that path.
        imageAdapter = new BaseCommonAdapter<String>(this, imagePaths,
                R.layout.item_add_delete_image) {

            @Override
            public void convert(ViewHolder helper, String item,
                                final int position) {
                ImageView imageView = (ImageView) helper.getView(R.id.item_image_iv);
                ImageView deleteView = (ImageView) helper.getView(R.id.item_delete_iv);
                // Read-only tasks show their submitted images without a delete button.
                deleteView.setVisibility(readOnly ? View.GONE : View.VISIBLE);
                Glide.with(TaskpointActivity.this).load(item).into(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(TaskpointActivity.this,
                                PhotoScaleActivity.class);
                        intent.putStringArrayListExtra(
                                "photoList",
                                (ArrayList<String>) imagePaths);
                        intent.putExtra("position", position);
                        intent.putExtra("isLocal", true);
                        startActivity(intent);
                    }
                });
                //删除按钮的点击事件
                deleteView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 删除按钮
                        imagePaths.remove(position);
                        notifyDataSetChanged();
                    }
                });
            }
        };
        imageGrid.setAdapter(imageAdapter);
    }

    /**
     * 将数据绑定到界面
     */
    private void bindTaskData() {
        // Sets the page for the current taskPoint, and on the first load also builds the selector
        // strip from the calendar chapters. All text fields are decoded through cipher and trimmed
        // before display.
        if (taskPoint == null) {
            return;
        }
        calendarChapters = taskPoint.getCaldata();
        // Images from the previous task are dropped before either branch fills the page.
        imagePaths.clear();
        try {
            // Not studied: the current user gets the point-naming form, while another user's view
            // shows a no-submission notice.
            if (taskPoint.getIsstudied().equals("0")) {
                // 用户当前没有完成该任务, 需要提交
                if (otherUserView) {
                    //当前是查看其他人的任务,且当前没有提交
                    mainScroll.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                    noDataText.setText(getString(R.string.no_submit_work));
                    topbar.closeRightImg();
                } else {
                    //初始化为非只读状态
                    readOnly = false;
                    todayWorkLeftText.setText(getString(R.string.look_xuewei));
                    todayWorkLayout.setVisibility(View.VISIBLE);
                    imageContainer.setVisibility(View.VISIBLE);
                    // For an unstudied task the question image (imgurl) is shown; the answer image
                    // appears only after a correct answer.
                    String imageUrl = new String(cipher.decode(taskPoint.getImgurl())).trim();
                    Glide.with(this).load(imageUrl).into(pointImage);
                    lines3View.setVisibility(View.VISIBLE);
                    todayWorkRightText.setVisibility(View.GONE);
                    firstSubmitLayout.setVisibility(View.VISIBLE);
                    taskHiddenLayout.setVisibility(View.GONE);
                    taskNameText.setText(new String(cipher.decode(taskPoint.getTitle())).trim());
                    //穴位定位提示
                    xueweiTipsText.setText(new String(cipher.decode(taskPoint.getTips())).trim());
                    topbar.closeRightImg();
                    // 记录当前用户访问的轨迹
                    SharedPreferencesUtil.putLearningTrack(this, 15,
                            courseId, chapterId, 0, "\u7a74\u4f4d\u5b9a\u4f4d\u8bfe\u7a0b", "",
                            new String(cipher.decode(taskPoint.getTitle())), "");
                }
            } else {
                // Studied: shows the saved learning text, answer image, indications and submitted
                // images, with editing and uploads disabled.
                mainScroll.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.GONE);
                //已经提交，就是只读状态了
                readOnly = true;
                topbar.closeRightImg();
                todayWorkLeftText.setText(getString(R.string.image_xuewei));
                learnHeartEdit.setText(new String(cipher.decode(taskPoint.getLearnexp())).trim());
                Glide.with(this).load(new String(cipher.decode(taskPoint.getAnswerimg())).trim()).into(pointImage);
                zhuzhiValueText.setText(new String(cipher.decode(taskPoint.getIndications())).trim());
                xueweiTipsText.setText(new String(cipher.decode(taskPoint.getTips())).trim());
                taskHiddenLayout.setVisibility(View.VISIBLE);
                taskNameText.setText(new String(cipher.decode(taskPoint.getTitle())).trim());
                todayWorkRightText.setVisibility(View.GONE);
                firstSubmitLayout.setVisibility(View.GONE);
                todayTaskLabel.setVisibility(View.GONE);
                todayTaskValueText.setVisibility(View.GONE);
                learnHeartEdit.setFocusable(false);
                learnHeartEdit.setFocusableInTouchMode(false);
                uploadImageText.setVisibility(View.INVISIBLE);
                imagePaths.clear();
                // 绑定图片
                List<CourseImageChapterEntity> imageEntities = taskPoint.getCouseimg();
                if (PublicUtil.isNotEmpty(imageEntities)) {
                    for (CourseImageChapterEntity ent : imageEntities) {
                        imagePaths.add(new String(cipher.decode(ent.getOurl())).trim());
                    }
                }
                imageAdapter.notifyDataSetChanged();
                // 记录当前用户访问的轨迹
                SharedPreferencesUtil.putLearningTrack(this, 15,
                        courseId, chapterId, 0, "\u7a74\u4f4d\u5b9a\u4f4d\u8bfe\u7a0b", "",
                        new String(cipher.decode(taskPoint.getTitle())), "");
            }
            // After 50 ms the page scrolls to the top and the pager is marked complete. The catch
            // block posts the same runnable, so a decoding failure still ends the loading state.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mainScroll.scrollTo(0, 0);
                    loadingPager.setComplete(true);
                }
            }, 50);

        } catch (Exception e) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mainScroll.scrollTo(0, 0);
                    loadingPager.setComplete(true);
                }
            }, 50);
        }

        // With no calendar chapters the strip is not built, and firstLoad stays true.
        if (!PublicUtil.isNotEmpty(calendarChapters)) {
            return;
        }
        int allLen = calendarChapters.size();
        if (!firstLoad) {
            // 仅仅在第一次加载教学日历数据
            return;
        }
        // 计算用户当前的任务进度
        firstLoad = false;
        // True only when no chapter has isfinish -1.
        boolean allFinished = true;
        for (int i = 0; i < allLen; i++) {
            if (calendarChapters.get(i).getIsfinish() == -1) {
                allFinished = false;
                break;
            }
        }
        List<TaskPositionEntity> positionEntities = new ArrayList<>();
        // Task numbers start at 1 and match the list index plus one.
        for (int i = 1; i <= allLen; i++) {
            TaskPositionEntity entity = new TaskPositionEntity();
            entity.setNumber(i);
            CourseCalendarChapterEntity cc = calendarChapters.get(i - 1);
            // Records the number of the first chapter with isfinish -1, but only while the field
            // is still 0.
            if (cc.getIsfinish() == -1 && firstUnfinishedNumber == 0) {
                firstUnfinishedNumber = i;
            }
            // A chapter with isfinish 1 gets status 0; every other value gets status 2.
            if (cc.getIsfinish() == 1) {
                entity.setStatus(0);
            } else {
                entity.setStatus(2);
            }
            // When viewing another user, the first task is forced selected, which sets
            // positionSelected and skips the automatic choice.
            if (otherUserView && i == 1) {
                // 查看其他人的任务完成状态，这里就固定为第一个
                entity.setSelected(true);
                positionSelected = true;
            }
            // Selects the first point where the finish state changes, because && binds tighter
            // than ||. For example, isfinish [1,1,-1,-1]: at i=1 lastFinishState is 0 and nothing
            // matches; at i=2 the states are equal; at i=3 the change from 1 to -1 selects task 3.
            // If the first chapter is -1, task 1 is selected at once.
            if (!positionSelected) {
                // 从头开始找到状态变化的地方
                if ((lastFinishState == 0 && cc.getIsfinish() == -1 && i == 1)
                        || lastFinishState != cc.getIsfinish()
                        && lastFinishState != 0) {
                    entity.setSelected(true);
                    positionSelected = true;
                } else {
                    entity.setSelected(false);
                }
                // If no change point was found, the last task is selected.
                if (i == allLen && !positionSelected) {
                    entity.setSelected(true);
                    positionSelected = true;
                }
                lastFinishState = cc.getIsfinish();
                // 所有任务都已完成时选中第一个
                if (i == 1 && allFinished) {
                    entity.setSelected(true);
                    positionSelected = true;
                }
            } else {
                // 之前选择过了的
                if (i == selectedTaskNumber) {
                    // 当之前选择过一次，那么就强制记录
                    entity.setSelected(true);
                }
            }
            positionEntities.add(entity);
            // selectedTaskNumber ends as the number of the last selected entry.
            if (entity.isSelected()) {
                // 存在选择项
                selectedTaskNumber = i;
            }
        }
        // Passes 3 when there are exactly three chapters, otherwise 6.
        taskChooseWidget.refreshUi(positionEntities,
                calendarChapters.size() == 3 ? 3 : 6);
    }

    /**
     * 用户提交正确答案后，开始显示答案
     */
    private void showAnswer() {
        // Runs after a correct answer. It reveals the answer, the tips, the operation and the
        // indications, and switches to the answer image. It also shows the submit icon in the top
        // bar and resets the learning text and images so the user starts a fresh record.
        try {
            todayWorkRightText.setVisibility(View.VISIBLE);
            String answerStr = new String(cipher.decode(taskPoint.getAnswer())).trim();
            todayWorkRightText.setText("(" + answerStr + ")");
            firstSubmitLayout.setVisibility(View.GONE);
            todayWorkLeftText.setText(getString(R.string.look_xuewei));
            topbar.setRightImg(R.drawable.icon_kc_submit);
            topbar.showRightImg();
            taskHiddenLayout.setVisibility(View.VISIBLE);
            //穴位提示
            xueweiTipsText.setText(new String(cipher.decode(taskPoint.getTips())).trim());
            todayTaskLabel.setVisibility(View.VISIBLE);
            todayTaskValueText.setVisibility(View.VISIBLE);
            todayTaskValueText.setText(new String(cipher.decode(taskPoint.getOperation())).trim());
            //主治
            xueweiZhuzhiText.setVisibility(View.VISIBLE);
            zhuzhiValueText.setVisibility(View.VISIBLE);
            zhuzhiValueText.setText(new String(cipher.decode(taskPoint.getIndications())).trim());
            String imageUrl = new String(cipher.decode(taskPoint.getAnswerimg())).trim();
            Glide.with(this).load(imageUrl).into(pointImage);
            learnHeartEdit.setText("");
            learnHeartEdit.setFocusable(true);
            learnHeartEdit.setFocusableInTouchMode(true);
            uploadImageText.setVisibility(View.VISIBLE);
            imagePaths.clear();
            imageAdapter.notifyDataSetChanged();
        } catch (Exception e) {

        }
    }

    /***
     * 提交之前的合法性检查
     */
    private boolean checkSubmitValid() {
        // An empty learning text is refused and the page scrolls to the bottom. At least one image
        // is also required.
        if (TextUtils.isEmpty(learnHeartEdit.getText().toString())) {
            MyToastDefine.makeText(this, getString(R.string.study_heart_cannot_benull), Toast.LENGTH_LONG).show();
            mainScroll.fullScroll(View.FOCUS_DOWN);
            return false;
        }
        if (!PublicUtil.isNotEmpty(imagePaths)) {
            MyToastDefine.makeText(this, "图片不能为空，最少一张图！", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    @Override
    public void taskPositionSelected(TaskPositionEntity position) {
        // Clears the typed point name and sets positionSelected, then fetches the chosen task.
        // firstLoad is already false, so the strip is not rebuilt.
        selectedTaskNumber = position.getNumber();
        xueweiNameEdit.setText("");
        positionSelected = true;
        doRequest();
    }

    @Override
    public void clickSel(boolean isClick) {

    }

    public void dismissProgress() {
        // Safe to call whether or not the dialog has been created or is showing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void finishScanner() {

    }

    public void showProgress() {
        // The dialog is created on first use and reused afterwards. It is configured and shown
        // only when not already visible, so repeated calls along the upload-then-submit chain do
        // not stack dialogs.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this, R.style.progress_dialog);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.setMessage(getResources().getString(R.string.log_submitting));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
            // Replaces the dialog's content with the base_dialog layout after it is shown.
            progressDialog.setContentView(R.layout.base_dialog);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A non-empty selection replaces imagePaths. An empty or missing list keeps the current
        // images.
        if (requestCode == choosePhotoRequestCode && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            Bundle extras = data.getExtras();
            ArrayList<String> result = (ArrayList<String>) extras.getSerializable("photos");
            if (PublicUtil.isNotEmpty(result)) {
                imagePaths.clear();
                imagePaths.addAll(result);
            }
            imageAdapter.notifyDataSetChanged();
        } else if (requestCode == captureRequestCode && resultCode == RESULT_OK) {
            imagePaths.add(photoPath);
            imageAdapter.notifyDataSetChanged();
            MediaScanner sc = new MediaScanner(this);
            sc.setScannerFinishCallback(this);
            sc.scanFile(photoPath, null);
        }
    }

    @Override
    public void onClick(View view) {
        // The upload text opens the image chooser, and the first submit button checks the typed
        // point name.
        if (view.getId() == R.id.uploadImage) {
            showPhotoChooser();
        } else if (view.getId() == R.id.firstSubmit) {
            // 穴位定位选择提交按钮
            checkXuewei();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_point);
        // The handler must exist before any response reaches bindTaskData.
        handler = new Handler();
        // Missing extras give course and chapter 0. The login name extra decides whose task is
        // shown.
        this.courseId = getIntent().getIntExtra("cid", 0);
        this.chapterId = getIntent().getIntExtra("chid", 0);
        this.loginName = getIntent().getStringExtra("loginName");
        String currentLoginName = SharedPreferencesUtil.getString(TaskpointActivity.this, "loginname");
        // 当前用户是否是本人
        if (loginName.equals(currentLoginName)) {
            otherUserView = false;
        } else {
            otherUserView = true;
            // 查看其他人的任务，就默认从第一条开始
            selectedTaskNumber = 1;
        }
        initView();
        // 获取任务点的详情
        doRequest();
    }
}
