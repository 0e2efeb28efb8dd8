/*
 * Shows one course chapter's daily task and lets the signed-in user record and submit a learning
 * log for one position in the chapter's calendar, or view a submitted log read-only. onCreate
 * reads cid, chid and the login name from the intent and sets the read-only mode, initView wires
 * the widgets, and doRequest loads the chapter through entityCallback under api code 7.
 * bindCourseData then fills the page and, on a first load, builds the position chooser. Submitting
 * runs an image upload (code 3) and a voice upload (code 4) side by side; whichever finishes
 * second calls submitWriteLog (code 2), whose success reloads the page. Both uploads share
 * uploadImages, uploadedVoiceUrl and isImageUress to tell which one finished second.
 */
package com.prirozo.Learn.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.prirozo.Control.NetHttpWork.ResponseEntity;
import com.prirozo.Control.Widget.CustomTopbar;
import com.prirozo.Control.Widget.LoadingPager;
import com.prirozo.Control.Widget.MyToastDefine;
import com.prirozo.Learn.entity.CourseCalendarChapterEntity;
import com.prirozo.Learn.entity.CourseChapterEntity;
import com.prirozo.Learn.entity.CourseImageChapterEntity;
import com.prirozo.Learn.entity.ImageListEntity;
import com.prirozo.Learn.entity.TaskPositionEntity;
import com.prirozo.Learn.entity.WriteLogEntity;
import com.prirozo.Learn.widget.ChoosePhotoPopupWindow;
import com.prirozo.Learn.widget.EaseVoiceRecorderView;
import com.prirozo.Learn.widget.PlayMusicWidget;
import com.prirozo.Learn.widget.TaskPositionChooseWidget;
import com.prirozo.Learn.widget.VoicePlayListner;
import com.prirozo.Main.control.DayTaskManager;
import com.prirozo.Tab.activity.PhotoScaleActivity;
import com.prirozo.Tab.adapter.BaseCommonAdapter;
import com.prirozo.Tab.widget.BaseHtmlCourseView;
import com.prirozo.Tab.widget.ViewHolder;
import com.prirozo.riddles.R;

import app.core.codec.text.TextDecoder;
import app.ui.dialog.DialogHelper;
import app.ui.dialog.GlobalFlags;
import app.ui.dialog.ImageUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.photoview.photoSelector.photoselector.ui.PhotoSelectorActivity;
import uk.co.senab.photoview.photoSelector.photoselector.util.MediaScanner;

public class TodayTaskActivity extends BaseActivity implements View.OnClickListener,
        MediaScanner.IScannerFinishCallback, TaskPositionChooseWidget.TaskPositonChooseClick {

    /**
     * Calendar entries of the loaded chapter, one per task position; bindCourseData reads each
     * entry's isfinish (-1 unfinished, 1 finished) to build the chooser.
     */
    List<CourseCalendarChapterEntity> calList;
    private String serverTime;
    /**
     * Last chapter parsed from an api 7 response; the topbar submit button reads its isstudied
     * flag, so it is null until the first load succeeds.
     */
    CourseChapterEntity courseChapter;
    TaskPositionChooseWidget taskChoose;
    private CustomTopbar head;
    private BaseHtmlCourseView taskDetailsValue;
    private ImageView taskDetailsHiddle;
    private TextView voiceTimes;
    private TextView uploadVoiceButton;
    private TextView taskVoice;
    private View lines2, taskMiddleLines;
    private PlayMusicWidget musicPlay;
    private ImageView speakImg;
    private RelativeLayout voiceLayout;
    private ScrollView mainScroll;
    private GridView imgeGrid;
    private EaseVoiceRecorderView voiceRecorder;
    private EditText learnHeartValue;
    private TextView taskNameValue;
    /**
     * Course and chapter ids from the intent; they are sent with every load and submit, and cid
     * also prefixes the upload file keys.
     */
    private int cid;
    private int chid;
    private String loginname;
    private PlayMusicWidget musicPlayLook;
    private LoadingPager loadingPager;
    private RelativeLayout rootView;

    /**
     * Local image paths shown in the grid; the adapter holds this same list, so each clear or add
     * elsewhere must be followed by notifyDataSetChanged.
     */
    private List<String> imgList = new ArrayList<String>();
    private BaseCommonAdapter<String> adapter;
    /**
     * Path of the latest recording; deleteVoiceFile sets it to null, and validateSubmission treats
     * null or empty as no recording.
     */
    private String voiceFile = "";
    private RelativeLayout taskDetailLayout;
    private TextView todayWorkValue;
    private int length;
    /**
     * Voice URL from the code 4 upload; it is cleared before each submit and is one half of the
     * handshake that decides who calls submitWriteLog.
     */
    private String uploadedVoiceUrl = "";
    /**
     * Uploaded image URLs from code 3, serialized to JSON in submitWriteLog; cleared before each
     * submit.
     */
    private List<ImageListEntity> uploadImages = new ArrayList<>();
    /**
     * Hides the delete icons in the image grid while the loaded log is already submitted.
     */
    private boolean isreadonly = false;
    private LinearLayout nodatall;
    private TextView nodata;
    private ProgressDialog Dialog = null;
    private LinearLayout tasktitle;
    /**
     * True while an image upload is pending, so the voice callback knows whether to wait for
     * images before submitting.
     */
    private boolean isImageUress = false;
    /**
     * When true, the next bindCourseData rebuilds the position chooser; it is reset to true after
     * a successful submit.
     */
    private boolean isFristload = true;
    TextDecoder textDecoder = new TextDecoder();
    /**
     * Once true, the chooser rebuild keeps currentNumber selected instead of picking a default
     * position.
     */
    private boolean positionSelected = false;
    private boolean hasTempAudioB;
    private boolean hasTempAudioC;
    private String tempAudioPathB = "";
    private String tempAudioPathC = "";
    /**
     * 1-based position sent with loads and submits; 0 until a position is picked, or 1 when
     * viewing another user's log.
     */
    private int currentNumber = 0;
    /**
     * 1-based index of the first unfinished calendar entry, or 0 if every entry is finished;
     * submits for later positions are refused.
     */
    private int firstNotDoneNumber = 0;
    /**
     * True when the intent's login name differs from the stored one, i.e. someone else's log is
     * being viewed.
     */
    private boolean isReadOnly = false;
    private RelativeLayout todayWork;
    private TextView uploadImgButton;

    /**
     * Looks up every widget, sets the topbar handlers, the collapsed task details, the image grid
     * and the touch-to-record button; it must run before doRequest, because bindCourseData uses
     * these fields.
     */
    private void initView() {
        rootView = (RelativeLayout) findViewById(R.id.rootView);
        head = (CustomTopbar) findViewById(R.id.topbar);
        nodatall = (LinearLayout) findViewById(R.id.nodatall);
        taskNameValue = (TextView) findViewById(R.id.taskNameValue);
        taskDetailsValue = (BaseHtmlCourseView) findViewById(R.id.taskDetailsValue);
        learnHeartValue = (EditText) findViewById(R.id.learnHeartValue);
        voiceLayout = (RelativeLayout) findViewById(R.id.voiceLayout);
        voiceTimes = (TextView) findViewById(R.id.voiceTimes);
        uploadVoiceButton = (TextView) findViewById(R.id.uploadVoice);
        uploadImgButton = (TextView) findViewById(R.id.uploadImage);
        uploadImgButton.setOnClickListener(this);
        imgeGrid = (GridView) findViewById(R.id.imgeGrid);
        voiceRecorder = (EaseVoiceRecorderView) findViewById(R.id.voiceRecord);
        speakImg = (ImageView) findViewById(R.id.speakIcon);
        mainScroll = (ScrollView) findViewById(R.id.mainScroll);
        taskDetailLayout = (RelativeLayout) findViewById(R.id.taskDetailLayout);
        taskDetailsHiddle = (ImageView) findViewById(R.id.taskDetailsHiddle);
        nodata = (TextView) findViewById(R.id.nodata);
        taskDetailsHiddle.setTag(true);
        taskDetailLayout.setOnClickListener(this);
        loadingPager = (LoadingPager) findViewById(R.id.loadingPager);
        taskChoose = (TaskPositionChooseWidget) findViewById(R.id.taskChoose);
        findViewById(R.id.lines1);
        lines2 = findViewById(R.id.lines2);
        taskMiddleLines = findViewById(R.id.taskMiddleLines);
        todayWork = (RelativeLayout) findViewById(R.id.todayWork);
        tasktitle = (LinearLayout) findViewById(R.id.tasktitle);
        musicPlayLook = (PlayMusicWidget) findViewById(R.id.musicPlayLook);
        taskVoice = (TextView) findViewById(R.id.taskVoice);
        todayWorkValue = (TextView) findViewById(R.id.todayWorkValue);
        musicPlay = (PlayMusicWidget) findViewById(R.id.musicPlay);
        // Hides the task voice label when the player is first clicked; taskPositionSelected shows
        // the label again.
        musicPlay.setClickFirst(new PlayMusicWidget.clickFirst() {
            @Override
            public void click() {
                taskVoice.setVisibility(View.GONE);
            }
        });
        taskChoose.setTaskPositonChoose(this);
        head.toggleCenterView(getString(R.string.today_task));
        head.setClickListener(new CustomTopbar.OnClickListener() {
            @Override
            public void onLeftBtnClick(View v) {
                // Closing releases both players and deletes local audio files before finishing,
                // the same cleanup as the back key in onKeyDown.
                musicPlay.destory();
                musicPlayLook.destory();
                deleteTempAudioFiles();
                deleteVoiceFile();
                finish();
            }

            @Override
            public void onRightBtnClick(View v) {
                // Submitting is offered only for an unstudied chapter, and only in order: with
                // firstNotDoneNumber 2 and currentNumber 4 the toast is shown and nothing is sent.
                if (courseChapter.getIsstudied().equals("0")) {
                    if (currentNumber > firstNotDoneNumber) {
                        MyToastDefine.makeText(TodayTaskActivity.this, getString(R.string.please_submit_by), Toast.LENGTH_SHORT).show();
                    } else if (validateSubmission()) {
                        DialogHelper.showMessageDialog(TodayTaskActivity.this, getString(R.string.confirm_submit), new DialogHelper.OkCallback() {
                            @Override
                            public void okMethod() {
                                // Clears the previous upload results before starting both uploads,
                                // so the handshake between callbacks 3 and 4 starts from empty
                                // state.
                                showSubmitDialog();
                                uploadImages.clear();
                                uploadedVoiceUrl = "";
                                uploadImages();
                                uploadVoice();
                            }
                        });
                    }
                }
            }
        });
        setupImageAdapter();
        VoicePlayListner.getCurrentPlayListener().setInfor(this, speakImg);
        taskDetailsValue.setVisibility(View.GONE);
        taskDetailsHiddle.setTag(false);
        taskDetailsHiddle.setImageResource(R.drawable.icon_down_new);
        uploadVoiceButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The touch is handled only after the grant callback has set permissionGranted;
                // until then the method returns false and nothing is recorded.
                PermissionsUtil.requestPermission(TodayTaskActivity.this, new PermissionListener() {
                    @Override
                    public void permissionDenied(String[] permission) {
                        MyToastDefine.makeText(TodayTaskActivity.this, "必须为中医通设置录音、存储、拍照权限才能正确使用！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void permissionGranted(String[] permission) {
                        permissionGranted = true;
                    }
                }, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA});
                if (permissionGranted) {
                    // Stops the scroll view from taking the gesture while the button is held down
                    // to record.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    VoicePlayListner.getCurrentPlayListener().setImage(speakImg);
                    return voiceRecorder.onPressToSpeakBtnTouch(v, event, new EaseVoiceRecorderView.EaseVoiceRecorderCallback() {

                        @Override
                        public void onVoiceRecordComplete(String voiceFilePath, int voiceTimeLength) {
                            // The earlier recording is deleted before the new path is kept, so
                            // only one recording file exists at a time.
                            deleteVoiceFile();
                            voiceFile = voiceFilePath;
                            length = voiceTimeLength;
                            voiceLayout.setVisibility(View.VISIBLE);
                            // Shows the length with two apostrophes appended, e.g. 12 becomes
                            // 12''.
                            voiceTimes.setText(voiceTimeLength + "''");
                            voiceLayout.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // Stops any voice already playing before replaying this
                                    // recording from its local path.
                                    if (VoicePlayListner.getCurrentPlayListener().isPlaying) {
                                        VoicePlayListner.getCurrentPlayListener().stopPlayVoice();
                                    }
                                    VoicePlayListner.getCurrentPlayListener().playVoice(voiceFilePath, true);
                                }
                            });
                        }
                    });


                }
                return false;
            }
        });

    }

    /**
     * Deletes the two temporary audio files stored by callbacks 5 and 6, if present, then nulls
     * both paths; TextUtils.isEmpty also accepts null, so calling it twice is harmless.
     */
    private void deleteTempAudioFiles() {
        if (!TextUtils.isEmpty(tempAudioPathC)) {
            File audionFile = new File(tempAudioPathC);
            if (audionFile.exists()) audionFile.delete();
        }
        if (!TextUtils.isEmpty(tempAudioPathB)) {
            File audionFile = new File(tempAudioPathB);
            if (audionFile.exists()) audionFile.delete();
        }
        tempAudioPathB = null;
        tempAudioPathC = null;
    }

    private void deleteVoiceFile() {
        if (!TextUtils.isEmpty(voiceFile)) {//重新录音的时候把以前的删掉
            File softfile = new File(voiceFile);
            if (softfile.exists()) softfile.delete();
            voiceFile = null;
        }
    }

    /**
     * Request codes that onActivityResult uses to tell a camera capture from a gallery pick.
     */
    private int cameraRequestCode = 1;
    private int pickPhotoRequestCode = 2;
    boolean permissionGranted = false;
    /**
     * Target file of the current camera capture; onActivityResult adds it to imgList when the
     * camera returns RESULT_OK.
     */
    private String cameraImagePath;

    /**
     * Offers a choice between the gallery picker and the camera, but only after the permission
     * callback has set permissionGranted.
     */
    private void showPhotoChooser() {
        PermissionsUtil.requestPermission(TodayTaskActivity.this, new PermissionListener() {
            @Override
            public void permissionDenied(String[] permission) {
                MyToastDefine.makeText(TodayTaskActivity.this, "必须为中医通设置录音、存储、拍照权限才能正确使用！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void permissionGranted(String[] permission) {
                permissionGranted = true;
            }
        }, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA});
        if (permissionGranted) {
            ChoosePhotoPopupWindow popupWindow = new ChoosePhotoPopupWindow(this);
            popupWindow.setTakePhotoInterListener(new ChoosePhotoPopupWindow.TakePhotoInter() {
                @Override
                public void choosePhoto() {
                    popupWindow.dismiss();
                    Intent intent = new Intent(TodayTaskActivity.this, PhotoSelectorActivity.class);
                    // Passes the current selection and a limit of 3 to the picker; its result
                    // replaces imgList in onActivityResult.
                    intent.putStringArrayListExtra("images", (ArrayList<String>) imgList);
                    intent.putExtra("key_max", 3);
                    startActivityForResult(intent, pickPhotoRequestCode);
                }

                @Override
                public void takeCapture() {
                    try {
                        popupWindow.dismiss();
                        // Builds the capture file under external storage DCIM/Camera with a
                        // timestamped name and hands its URI to the camera as the output target.
                        File cameraIoPathDco = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");
                        File file = new File(cameraIoPathDco, createImageFileName());
                        cameraImagePath = file.getAbsolutePath();
                        Intent mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        mIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        mIntent.putExtra(MediaStore.EXTRA_OUTPUT, PublicUtil.getUriFromFile(TodayTaskActivity.this, file));
                        startActivityForResult(mIntent, cameraRequestCode);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            popupWindow.showPopWindow(rootView);
        }
    }

    /**
     * 提交学习记录
     */
    private void submitWriteLog() {
        // Sends the log under api code 2 with the position, the notes text, the uploaded voice URL
        // and the image URLs as JSON; the reply reaches case 2 of entityCallback.
        HttpService.submitWriteLog(this, 2, entityCallback,
                loginname, cid, chid, currentNumber, learnHeartValue.getText().toString(),
                uploadedVoiceUrl, "0", GsonUtils.parseObjToString(uploadImages));

    }

    /**
     * 上传图片
     */
    private void uploadImages() {
        // With no images, isImageUress stays false and the voice callback submits on its own.
        if (!PublicUtil.isNotEmpty(imgList)) {
            isImageUress = false;
            return;
        }
        isImageUress = true;
        this.compressSelectedImages();
        // Sets the shared upload key prefix to cid/loginname/, e.g. cid 15 and stored name abc
        // give 15/abc/; this uses the stored login name, not the intent extra.
        ALYHttpConn.UPLOAD_ALIYUN_BASE_FILEKEY = String.valueOf(cid) + "/"
                + SharedPreferencesUtil.getString(this, "loginname") + "/";
        // Uploads the compressed copies, not the original files, so compressSelectedImages must
        // run first.
        ALYHttpConn.getInstance().upLoadFiles(this, 3, entityCallback,
                compressedImagePaths);

    }

    /**
     * 上传语音的地址
     */
    private void uploadVoice() {
        // Uploads the single recording as a one-item list under api code 4 with the same key
        // prefix as the images.
        List<String> s = new ArrayList<String>();
        s.add(voiceFile);
        ALYHttpConn.UPLOAD_ALIYUN_BASE_FILEKEY = String.valueOf(cid) + "/"
                + SharedPreferencesUtil.getString(this, "loginname") + "/";
        ALYHttpConn.getInstance().upLoadFiles(this, 4, entityCallback,
                s);
    }

    /**
     * 生成拍照图片的文件名
     */
    @SuppressLint("SimpleDateFormat")
    private String createImageFileName() {
        Date d = new Date(System.currentTimeMillis());
        // Quoted IMG text, then date and time to the second, plus .jpg; two captures within the
        // same second get the same name.
        SimpleDateFormat sdf = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        String date = sdf.format(d);
        return date + ".jpg";
    }

    //图片列表适配器
    private void setupImageAdapter() {
        // Each grid cell loads its path with Glide; tapping opens the full-size viewer at that
        // index, and the delete icon removes the entry and refreshes the grid.
        adapter = new BaseCommonAdapter<String>(this, imgList, R.layout.item_add_delete_image) {
            @Override
            public void convert(ViewHolder holder, String item, final int position) {
                ImageView iv = holder.getView(R.id.item_image_iv);
                ImageView iv_delete = holder.getView(R.id.item_delete_iv);
                iv_delete.setVisibility(isreadonly ? View.GONE : View.VISIBLE);
                Glide.with(TodayTaskActivity.this).load(item).into(iv);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 显示大图
                        Intent intent = new Intent();
                        intent.setClass(TodayTaskActivity.this, PhotoScaleActivity.class);
                        // Sends the whole list and the tapped index, marked local, so the viewer
                        // can page through all images.
                        intent.putStringArrayListExtra("photoList", (ArrayList<String>) imgList);
                        intent.putExtra("position", position);
                        intent.putExtra("isLocal", true);
                        startActivity(intent);
                    }
                });
                iv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        imgList.remove(position);
                        notifyDataSetChanged();
                    }
                });
            }
        };
        imgeGrid.setAdapter(adapter);
    }

    /**
     * Handles every request of this screen, dispatched by the api code given when it was sent: 7
     * loads the chapter, 3 and 4 return upload URLs, 2 confirms the submit, and 5 and 6 store
     * temporary audio paths.
     */
    private EntityCallbackHandler entityCallback = new EntityCallbackHandler() {
        @SuppressWarnings("unchecked")
        @Override
        public void onSuccess(int whichApi, String resp) {
            try {
                switch (whichApi) {
                    case 7:// 获取学习日志
                        JSONObject jsonobject = new JSONObject(resp);
                        // A missing status reads as -1, and only status 1 is parsed and bound.
                        int status7 = jsonobject.has("status") ? jsonobject
                                .getInt("status") : -1;
                        if (jsonobject.has("serverTime")) {
                            serverTime = jsonobject.getString("serverTime");
                        }
                        switch (status7) {
                            case 1:
                                Type type = new TypeToken<ResponseEntity<CourseChapterEntity>>() {
                                }.getType();
                                ResponseEntity<CourseChapterEntity> entity = GsonUtils
                                        .parseObject(resp, type);
                                if (null != entity && entity.getData() != null) {
                                    courseChapter = entity.getData();
                                    bindCourseData();
                                }
                                break;
                        }
                        break;
                    case 1:
                        JSONObject jsonObject2 = new JSONObject(resp);
                        int status = jsonObject2.has("status") ? jsonObject2
                                .getInt("status") : -1;
                        if (jsonObject2.has("serverTime")) {
                            serverTime = jsonObject2.getString("serverTime");
                        }
                        switch (status) {
                            case 1:
                                Type type = new TypeToken<ResponseEntity<WriteLogEntity>>() {
                                }.getType();
                                ResponseEntity<WriteLogEntity> entity = GsonUtils
                                        .parseObject(resp, type);
                                if (null != entity) {
                                    WriteLogEntity data = entity.getData();
                                }
                                break;
                        }
                        break;
                    case 3:
                        // A null or empty image URL list ends the submit: the progress dialog
                        // closes and an error toast is shown.
                        if (resp == null) {
                            dismissSubmitDialog();
                            MyToastDefine.makeText(TodayTaskActivity.this, getString(R.string.imageUploadError), Toast.LENGTH_LONG).show();
                            return;
                        }
                        List<String> imageurl = new Gson().fromJson(resp, new TypeToken<ArrayList<String>>() {
                        }.getType());
                        if (!PublicUtil.isNotEmpty(imageurl)) {
                            dismissSubmitDialog();
                            MyToastDefine.makeText(TodayTaskActivity.this, getString(R.string.imageUploadError), Toast.LENGTH_LONG).show();
                            return;
                        }
                        for (String url : imageurl) {
                            ImageListEntity image = new ImageListEntity();
                            image.setOurl(url);
                            uploadImages.add(image);
                        }
                        // Images finished last: the voice URL is already set, so this callback
                        // submits; otherwise the voice callback does.
                        if (!TextUtils.isEmpty(uploadedVoiceUrl)) {
                            submitWriteLog();
                        }
                        break;
                    case 4:
                        if (resp == null) {
                            dismissSubmitDialog();
                            MyToastDefine.makeText(TodayTaskActivity.this, getString(R.string.imageUploadError), Toast.LENGTH_LONG).show();
                            return;
                        }
                        List<String> audiourl = new Gson().fromJson(resp, new TypeToken<ArrayList<String>>() {
                        }.getType());
                        if (!PublicUtil.isNotEmpty(audiourl)) {
                            dismissSubmitDialog();
                            MyToastDefine.makeText(TodayTaskActivity.this, getString(R.string.imageUploadError), Toast.LENGTH_LONG).show();
                            return;
                        }
                        // Only the first returned URL is kept, since a single recording was
                        // uploaded.
                        uploadedVoiceUrl = audiourl.get(0);
                        // Images pending or done: submit only if the image URLs have already
                        // arrived, otherwise leave it to callback 3; clearing the flag either way
                        // keeps a later voice callback from waiting again.
                        if (isImageUress) {
                            isImageUress = false;
                            if (PublicUtil.isNotEmpty(uploadImages)) {
                                submitWriteLog();
                            }
                        } else {
                            submitWriteLog();
                        }
                        break;
                    case 2:
                        // After a successful submit, resetting firstNotDoneNumber and isFristload
                        // makes the reload in doRequest rebuild the chooser with new completion
                        // states.
                        dismissSubmitDialog();
                        MyToastDefine.makeText(TodayTaskActivity.this, getString(R.string.submit_sucess), Toast.LENGTH_SHORT).show();
                        setResult(RESULT_OK, new Intent());
                        GlobalFlags.taskSubmitted = true;
                        firstNotDoneNumber = 0;
                        isFristload = true;
                        // Advances the day's task progress for today's date with the value 17.
                        DayTaskManager.advanceTaskProgress(TodayTaskActivity.this, PublicUtil.getYYYYMMDD(), 17);
                        doRequest();
                        break;
                    case 5:
                        // An empty response leaves the earlier temporary path untouched.
                        if (TextUtils.isEmpty(resp)) return;
                        hasTempAudioC = true;
                        tempAudioPathC = resp;
                        break;
                    case 6:
                        if (TextUtils.isEmpty(resp)) return;
                        hasTempAudioB = true;
                        tempAudioPathB = resp;
                        break;
                }
                // Reached by every case that does not return early, which ends the loading view.
                loadingPager.setComplete(true);
            } catch (JSONException e) {
                loadingPager.showExceptionInfo();
            }
        }

        @Override
        public void onFail(int status, String respMsg) {
            // Any request failure closes the submit dialog and shows the error state of the
            // loading view.
            dismissSubmitDialog();
            loadingPager.showExceptionInfo();
        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A gallery pick replaces the list only when the result holds photos, so an empty result
        // keeps the earlier selection.
        if (requestCode == this.pickPhotoRequestCode && resultCode == Activity.RESULT_OK) {

            if (data == null) {
                return;
            }
            Bundle mBundle = data.getExtras();
            ArrayList<String> photos = (ArrayList<String>) mBundle.getSerializable("photos");
            if (PublicUtil.isNotEmpty(photos)) {
                imgList.clear();
                imgList.addAll(photos);
            }
            adapter.notifyDataSetChanged();

        } else if (requestCode == this.cameraRequestCode && resultCode == Activity.RESULT_OK) {
            // A capture is appended to the list, then the file is media-scanned so it shows in the
            // gallery.
            imgList.add(cameraImagePath);
            adapter.notifyDataSetChanged();
            MediaScanner mMediaScanner = new MediaScanner(
                    this);
            mMediaScanner
                    .setScannerFinishCallback(TodayTaskActivity.this);
            mMediaScanner.scanFile(cameraImagePath, null);
        }
    }

    @Override
    public void finishScanner() {

    }

    /**
     * Fills compressedImagePaths with one compressed copy per existing file in imgList, skipping
     * missing files; e.g. three paths with one missing yield two. An exception stops the loop and
     * keeps the copies made so far.
     */
    private void compressSelectedImages() {
        compressedImagePaths.clear();
        try {
            File imageFile;
            String imagePath;
            String destCompressImageFile;
            final int len = this.imgList.size();
            for (int i = 0; i < len; i++) {
                imagePath = this.imgList.get(i);
                imageFile = new File(imagePath);
                if (imageFile.exists()) {
                    destCompressImageFile = ImageUtils.compressImageFile(this, imagePath);
                    compressedImagePaths.add(destCompressImageFile);
                }

            }
        } catch (Exception e1) {
        }

    }

    private List<String> compressedImagePaths = new ArrayList<>();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.uploadImage:
                showPhotoChooser();
                break;
            case R.id.taskDetailLayout:
                // The tag holds a Boolean, true when the details are expanded; each click flips
                // both the visibility and the arrow icon.
                if ((boolean) taskDetailsHiddle.getTag()) {
                    taskDetailsValue.setVisibility(View.GONE);
                    taskDetailsHiddle.setTag(false);
                    taskDetailsHiddle.setImageResource(R.drawable.icon_down_new);

                } else {
                    taskDetailsValue.setVisibility(View.VISIBLE);
                    taskDetailsHiddle.setTag(true);
                    taskDetailsHiddle.setImageResource(R.drawable.icon_up_new);
                }
                break;
        }

    }

    /**
     * Resets the loading view and loads the chapter for currentNumber under api code 7; the result
     * arrives at case 7 of entityCallback.
     */
    private void doRequest() {
        this.loadingPager.setComplete(false);
        this.loadingPager.beginRequest();
        HttpService.getWriteLogMainNew(TodayTaskActivity.this, 7, entityCallback, cid, chid, loginname, currentNumber);
    }

    /**
     * 显示章节数据，首次加载时刷新任务位置列表
     */
    private void bindCourseData() {
        // Reads the entry count before the try block, so the chooser loop below also runs when the
        // binding inside it throws.
        calList = courseChapter.getCaldata();
        int size = calList.size();
        try {
            nodatall.setVisibility(View.GONE);
            // An unstudied chapter seen by another user shows the no-work notice; seen by its
            // owner, it resets the editable form, clearing images, notes and recording.
            if (courseChapter.getIsstudied().equals("0")) {//0代表未学习，1表示已学习
                if (isReadOnly) {
                    mainScroll.setVisibility(View.GONE);
                    nodatall.setVisibility(View.VISIBLE);
                    nodata.setText(getString(R.string.no_submit_work));
                    head.closeRightImg();
                } else {
                    isreadonly = false;
                    imgList.clear();
                    taskDetailLayout.setVisibility(View.VISIBLE);
                    taskMiddleLines.setVisibility(View.VISIBLE);
                    taskDetailsValue.setVisibility(View.GONE);
                    taskDetailsHiddle.setTag(false);
                    taskDetailsHiddle
                            .setImageResource(R.drawable.icon_down_new);
                    todayWork.setVisibility(View.VISIBLE);
                    todayWorkValue.setVisibility(View.VISIBLE);
                    tasktitle.setVisibility(View.GONE);
                    uploadVoiceButton.setVisibility(View.VISIBLE);
                    voiceLayout.setVisibility(View.GONE);
                    deleteVoiceFile();
                    uploadImgButton.setVisibility(View.VISIBLE);
                    lines2.setVisibility(View.VISIBLE);
                    learnHeartValue.setFocusable(true);
                    learnHeartValue.setFocusableInTouchMode(true);
                    head.setRightImg(R.drawable.icon_kc_submit);
                    head.showRightImg();
                    adapter.notifyDataSetChanged();
                    musicPlayLook.setVisibility(View.GONE);
                    learnHeartValue.setText("");
                    taskNameValue.setText(new String(textDecoder.decode(courseChapter.getTitle())).trim());//标题
                    todayWorkValue.setText(new String(textDecoder.decode(courseChapter.getOperation())).trim());
                    taskDetailsValue.setHtmlData(new String(textDecoder.decode(courseChapter.getTasks())).trim());
                    SharedPreferencesUtil.putLearningTrack(TodayTaskActivity.this, 12,
                            cid, chid, 0, "中药记忆课程", "", new String(
                                    textDecoder.decode(courseChapter.getTitle())), "");
                }
            } else {
                // A studied chapter shows the submitted record read-only: saved notes, the
                // recording in the player and the saved images, with every editing control hidden.
                mainScroll.setVisibility(View.VISIBLE);
                nodatall.setVisibility(View.GONE);
                isreadonly = true;
                imgList.clear();
                taskDetailLayout.setVisibility(View.VISIBLE);
                taskMiddleLines.setVisibility(View.VISIBLE);
                taskDetailsValue.setVisibility(View.GONE);
                taskDetailsHiddle.setTag(false);
                taskDetailsHiddle.setImageResource(R.drawable.icon_up_new);
                todayWork.setVisibility(View.GONE);
                todayWorkValue.setVisibility(View.GONE);
                tasktitle.setVisibility(View.GONE);
                uploadVoiceButton.setVisibility(View.GONE);
                voiceLayout.setVisibility(View.GONE);
                uploadImgButton.setVisibility(View.INVISIBLE);
                lines2.setVisibility(View.GONE);
                learnHeartValue.setFocusable(false);
                learnHeartValue.setFocusableInTouchMode(false);
                head.closeRightImg();
                musicPlayLook.setVisibility(View.VISIBLE);
                taskNameValue.setText(new String(textDecoder.decode(courseChapter.getTitle())).trim());//标题
                musicPlayLook.setMusicUrl(new String(textDecoder.decode(courseChapter.getRecordpath())).trim());//播放音频
                learnHeartValue.setText(new String(textDecoder.decode(courseChapter.getLearnexp())).trim());
                List<CourseImageChapterEntity> list = courseChapter.getCouseimg();
                if (PublicUtil.isNotEmpty(list)) {
                    for (CourseImageChapterEntity img : list) {
                        imgList.add(new String(textDecoder.decode(img.getOurl()))
                                .trim());
                    }
                }
                adapter.notifyDataSetChanged();
                taskDetailsValue.setHtmlData(new String(textDecoder.decode(courseChapter.getTasks())).trim());
                SharedPreferencesUtil.putLearningTrack(TodayTaskActivity.this, 12,
                        cid, chid, 0, "中药记忆课程", "", new String(
                                textDecoder.decode(courseChapter.getTitle())), "");
            }

        } catch (Exception e1) {
        }
        // Past this point runs only on the first load and after a successful submit, so picking a
        // position keeps the chooser as it is.
        if (!isFristload) {
            return;
        }
        isFristload = false;
        // Becomes -1 if any entry is unfinished, 1 if all are finished, and stays 0 when there are
        // no entries.
        int firstNotDoFlag = 0;
        for (int j = 0; j < size; j++) {
            if (calList.get(j).getIsfinish() == -1) {
                firstNotDoFlag = -1;
                break;
            } else {
                firstNotDoFlag = 1;
            }
        }
        List<TaskPositionEntity> list = new ArrayList<>();
        TaskPositionEntity taskPositionEntity;
        CourseCalendarChapterEntity courseCalendarChapterEntity;
        // Holds the previous entry's isfinish (0 before the first) so the loop can select the
        // first change of completion state.
        int trackStatus = 0;// 上一项的完成状态
        for (int i = 1; i <= size; i++) {
            taskPositionEntity = new TaskPositionEntity();
            taskPositionEntity.setNumber(i);
            courseCalendarChapterEntity = calList.get(i - 1);
            if (courseCalendarChapterEntity.getIsfinish() == -1) {//整个课程表中第几个学习记录没有完成
                if (firstNotDoneNumber == 0) firstNotDoneNumber = i;
            }
            //-1:未学习，1：表示已完成
            taskPositionEntity.setStatus(courseCalendarChapterEntity.getIsfinish() == 1 ? 0 : 2);
            if (isReadOnly && i == 1) {
                taskPositionEntity.setSelected(true);
                positionSelected = true;
            }
            if (!positionSelected) {
                // Picks a default: the first entry if it is unfinished, the first change of state,
                // the last entry if nothing else was picked, or the first entry when all are
                // finished; e.g. isfinish 1,1,-1,-1 selects position 3.
                if (trackStatus == 0 && courseCalendarChapterEntity.getIsfinish() == -1 && i == 1) {//第一个学习记录就没有完成
                    taskPositionEntity.setSelected(true);
                    positionSelected = true;
                } else if (trackStatus != courseCalendarChapterEntity.getIsfinish() && trackStatus != 0) {//如果学习记录状态有变，默认选中状态切换
                    taskPositionEntity.setSelected(true);
                    positionSelected = true;
                } else {
                    taskPositionEntity.setSelected(false);
                }
                if (i == size && !positionSelected) {
                    taskPositionEntity.setSelected(true);//都未选中时默认选中最后一个
                    positionSelected = true;
                }
                trackStatus = courseCalendarChapterEntity.getIsfinish();
                if (i == 1 && firstNotDoFlag != -1) {//全部完成时默认选中第一个
                    taskPositionEntity.setSelected(true);
                    positionSelected = true;
                }
            } else {
                // Once a position is chosen, whether by the defaults, by read-only mode or by an
                // earlier user pick, only the entry equal to currentNumber is marked.
                if (i == currentNumber) taskPositionEntity.setSelected(true);
            }

            list.add(taskPositionEntity);
            // currentNumber follows the selected entry, so the next load and submit use that
            // position.
            if (taskPositionEntity.isSelected()) currentNumber = i;
        }
        // Exactly three entries are laid out in 3 columns; any other count uses 6.
        int columns = calList.size() == 3 ? 3 : 6;
        taskChoose.refreshUi(list, columns);
    }

    /**
     * 校验数据
     *
     * @return boolean
     */
    private boolean validateSubmission() {
        // Notes and a recording are both required, while images are optional; empty notes also
        // scroll down to the notes field.
        String feel = learnHeartValue.getText().toString();
        if (TextUtils.isEmpty(feel)) {
            MyToastDefine.makeText(TodayTaskActivity.this, getString(R.string.study_heart_cannot_benull), Toast.LENGTH_LONG).show();
            mainScroll.fullScroll(ScrollView.FOCUS_DOWN);
            return false;
        }
        if (TextUtils.isEmpty(voiceFile)) {
            MyToastDefine.makeText(TodayTaskActivity.this, getString(R.string.please_start_record), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_today_task);
        // A missing cid or chid falls back to 0.
        cid = getIntent().getIntExtra("cid", 0);
        chid = getIntent().getIntExtra("chid", 0);
        loginname = getIntent().getStringExtra("loginName");
        String spLoginName = SharedPreferencesUtil.getString(this, "loginname");
        // A log is editable only when the intent's login name equals the stored one; otherwise the
        // screen opens read-only at position 1.
        if (loginname.equals(spLoginName)) {
            isReadOnly = false;
        } else {
            isReadOnly = true;
            currentNumber = 1;
        }
        initView();
        doRequest();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key runs the same player and file cleanup as the topbar back button, then the
        // default handling goes on.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            musicPlay.destory();
            musicPlayLook.destory();
            deleteTempAudioFiles();
            deleteVoiceFile();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the shared voice player when the screen is no longer visible.
        if (VoicePlayListner.getCurrentPlayListener().isPlaying) {
            VoicePlayListner.getCurrentPlayListener().stopPlayVoice();
        }
    }

    @Override
    public void taskPositionSelected(TaskPositionEntity taskPositionEntity) {
        learnHeartValue.setFocusable(false);
        currentNumber = taskPositionEntity.getNumber();
        positionSelected = true;
        taskVoice.setVisibility(View.VISIBLE);
        mainScroll.fullScroll(ScrollView.FOCUS_UP);
        musicPlay.revert();
        musicPlayLook.revert();
        doRequest();

    }

    @Override
    public void clickSel(boolean one) {
        if (one) {
            mainScroll.fullScroll(ScrollView.FOCUS_UP);
        }

    }

    // 隐藏弹出对话框
    public void dismissSubmitDialog() {
        // Null-checked because the dialog is created lazily in showSubmitDialog and may not exist
        // yet when a callback fails.
        if (null != Dialog && Dialog.isShowing()) {
            Dialog.dismiss();
        }
    }

    /**
     * Creates the spinner dialog once and reuses it; the custom layout is set after show().
     */
    public void showSubmitDialog() {
        if (null == Dialog) {
            Dialog = new ProgressDialog(this, R.style.progress_dialog);
        }
        if (!Dialog.isShowing()) {
            Dialog.setMessage(getResources().getString(R.string.log_submitting));
            Dialog.setCanceledOnTouchOutside(false);
            Dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            Dialog.show();
            Dialog.setContentView(R.layout.base_dialog);
        }
    }
}
