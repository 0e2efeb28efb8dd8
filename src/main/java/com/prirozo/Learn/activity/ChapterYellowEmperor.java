/*
 * Shows one chapter of a recitation course task and, when the chapter belongs to the logged-in
 * user and is not yet submitted, lets the user write a learning note, record a voice clip, attach
 * images and submit them. Each request goes through the single callbackHandler, which branches on
 * an integer type code: 7 loads the chapter, 3 and 4 report image and voice uploads, and 2 reports
 * the submitted log. showChapterData switches the layout between an editable form and a read-only
 * view. On first load it also builds the strip of task positions. Submitting starts the image and
 * voice uploads side by side. Whichever callback finishes second sees the other's result in the
 * shared fields (imageEntities, uploadedVoiceUrl, uploadingImages) and calls submitWriteLog, whose
 * success reloads the chapter.
 */
package com.prirozo.Learn.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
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
import com.prirozo.Tab.widget.ViewHolder;
import com.prirozo.riddles.R;
import app.core.codec.text.TextDecoder;
import app.ui.dialog.GlobalFlags;
import app.ui.dialog.DialogHelper;
import app.ui.dialog.ImageUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.photoview.photoSelector.photoselector.ui.PhotoSelectorActivity;
import uk.co.senab.photoview.photoSelector.photoselector.util.MediaScanner;

public class ChapterYellowEmperor extends BaseActivity implements View.OnClickListener, MediaScanner.IScannerFinishCallback,TaskPositionChooseWidget.TaskPositonChooseClick{

    private RelativeLayout rootView;
    private CustomTopbar topbar;
    private LinearLayout noDataLayout;
    private TextView taskNameText;
    private EditText learnHeartEdit;
    private RelativeLayout voiceLayout;
    private TextView voiceTimesText;
    private TextView uploadVoiceText;
    private TextView uploadImageText;
    private GridView imageGrid;
    private EaseVoiceRecorderView voiceRecorder;
    private ImageView speakIcon;

    /**
     * Request code for the camera intent; onActivityResult tells it apart from pickRequestCode.
     */
    private int captureRequestCode = 1;
    /**
     * Target file for the camera shot, set before the camera starts because onActivityResult
     * appends this path to the grid.
     */
    private String capturedImagePath;
    private int pickRequestCode = 2;
    private BaseCommonAdapter<String> imageAdapter;
    /**
     * Backing list of the image grid adapter: local file paths while editing, decoded server URLs
     * in read-only mode. It must stay an ArrayList, because it is cast to one when passed in
     * intents.
     */
    private List<String> imagePaths = new ArrayList<String>();
    /**
     * Path of the latest local recording; validateSubmission requires it to be non-empty before an
     * upload can start.
     */
    private String voicePath="";
    private int voiceDuration;
    /**
     * Empty until the voice upload callback stores the returned URL; the image callback reads it
     * to decide whether the voice is done.
     */
    private String uploadedVoiceUrl="";
    /**
     * Collects the URLs returned by the image upload; it is cleared before each submission and
     * serialised to JSON in submitWriteLog.
     */
    private List<ImageListEntity> imageEntities = new ArrayList<ImageListEntity>();
    private String videoFilePath="";
    /**
     * Paths filled by type 5 and 6 responses; deleteTempFiles removes these files and nulls both
     * fields when the screen is left.
     */
    private String photoFilePath="";
    private boolean hasPhotoFile;
    private boolean hasVideoFile;

    private PlayMusicWidget musicPlayWidget;

    /**
     * True once a submitted chapter is shown; the grid then hides each image's delete button.
     */
    private boolean readOnly=false;
    private ProgressDialog progressDialog = null;
    /**
     * True while an image upload is in flight; the voice callback reads it to decide whether it
     * must wait for the images.
     */
    private boolean uploadingImages=false;
    private Handler handler;
    private String serverTime;

    private View lines2;
    private View middleLines;

    List<CourseCalendarChapterEntity> calendarList;
    /**
     * When true, the next showChapterData call rebuilds the position strip; it is set to false
     * after that build and set back to true after a successful submit.
     */
    private boolean firstLoad=true;
    private int courseId;
    private int chapterId;
    private String loginName;

    TaskPositionChooseWidget taskChooseWidget;
    CourseChapterEntity chapterEntity;
    private TextView todayWorkValueText;


    private RelativeLayout todayWorkLayout;
    private TextView originalText;
    private TextView notesText;
    private TextView translationText;
    private RelativeLayout originLayout;
    private RelativeLayout noteLayout;
    private RelativeLayout translationLayout;

    TextDecoder textDecoder=new TextDecoder();
    /**
     * Set true by a permission grant callback and never reset; the photo chooser and the recorder
     * go ahead only while it is true.
     */
    boolean permissionGranted =false;

    /**
     * One-based task position sent with every chapter request and submission; it starts at 0 for
     * the user's own chapter and at 1 when viewing someone else's.
     */
    private int selectedPosition=0;
    /**
     * One-based index of the first calendar entry whose isfinish is -1, or 0 if none was found;
     * the submit button refuses any position past it.
     */
    private int firstUnfinishedPosition=0;

    private boolean isViewingOthers=false;

    private LoadingPager loadingPager;
    private ScrollView scrollView;
    private TextView noDataText;

    /**
     * isfinish value of the previous calendar entry during the strip build, with 0 meaning no
     * entry has been seen; it is kept between builds.
     */
    private int lastFinishState=0;
    /**
     * Once true, later strip builds highlight selectedPosition instead of recomputing which
     * position to select.
     */
    private boolean positionSelected=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_today_task_yellow);
        handler = new Handler();

        // Course and chapter ids default to 0 when the extras are absent; loginName names whose
        // log is shown.
        courseId = getIntent().getIntExtra("cid",0);
        chapterId = getIntent().getIntExtra("chid",0);
        loginName=getIntent().getStringExtra("loginName");

        String name= SharedPreferencesUtil.getString(this,"loginname");
        // A login name that differs from the stored one means another user's work is being viewed,
        // so position 1 is requested first and nothing can be submitted.
        if (loginName.equals(name)){
            isViewingOthers=false;
        }else {
            isViewingOthers=true;
            selectedPosition=1;
        }
        initView();
        doRequest();
    }
    private void doRequest() {
        // Resets the loading pager before the fetch; type 7 tells the callback this is a chapter
        // load.
        loadingPager.setComplete(false);
        loadingPager.beginRequest();
        HttpService.getWriteLogMainYellow(this,7,callbackHandler,courseId,chapterId,loginName,selectedPosition);
    }

    /**
     * One handler for every request on this screen; the type argument selects the branch, so a new
     * request needs its own unused code.
     */
    private EntityCallbackHandler callbackHandler=new EntityCallbackHandler() {
        @Override
        public void onFail(int type, String entityStr) {
            // Any failed request, whether a load, an upload or a submit, hides the progress dialog
            // and swaps in the error page.
            dismissProgress();
            loadingPager.showExceptionInfo();
        }

        @Override
        public void onSuccess(int type, String response) {
            // Starts at -1 so a response without a status field counts as a failure.
            int status = -1;
            try {
                if (type==7){
                    JSONObject reObject=new JSONObject(response);
                    if (reObject.has("status")) {
                        status = reObject.getInt("status");
                    }
                    if (reObject.has("serverTime")) {
                        serverTime = reObject.getString("serverTime");
                    }
                    if (status == 1) {
                        ResponseEntity<CourseChapterEntity> resp= GsonUtils.parseObject(response,
                                new TypeToken<ResponseEntity<CourseChapterEntity>>() {}.getType());
                        // A status of 1 with no data is still treated as an error, so
                        // showChapterData never sees a null entity.
                        if (resp==null||resp.getData()==null){
                            loadingPager.showExceptionInfo();
                            return;
                        }

                        // Kept in the field because the top bar's submit handler checks its
                        // isstudied flag.
                        chapterEntity=resp.getData();
                        showChapterData();
                    } else {
                        loadingPager.showExceptionInfo();
                    }}
                else if (type == 1) {
                    JSONObject reObject=new JSONObject(response);
                    if (reObject.has("status")) {
                        status = reObject.getInt("status");
                    }
                    if (reObject.has("serverTime")) {
                        serverTime = reObject.getString("serverTime");
                    }
                    if (status == 1) {
                        ResponseEntity<WriteLogEntity> resp = GsonUtils.parseObject(response,
                                new TypeToken<ResponseEntity<WriteLogEntity>>() {
                                }.getType());
                        if (resp != null) {
                            resp.getData();
                        }
                    }
                } else if (type == 3) {//上传图片成功
                    // The compressed copies were only needed for the upload, so they are deleted
                    // as soon as the image callback fires, before the response is checked.
                    if (PublicUtil.isNotEmpty(compressedImagePaths)){
                        for (int i = 0; i <compressedImagePaths.size() ; i++) {
                            File file=new File(compressedImagePaths.get(i));
                            if (file.exists()){
                                file.delete();
                            }
                        }
                    }
                    if (response == null) {
                        dismissProgress();
                        MyToastDefine.makeText(ChapterYellowEmperor.this,getString(R.string.imageUploadError), Toast.LENGTH_LONG).show();
                        return;
                    }
                    // The response is a JSON array of uploaded file URLs, one per image; each
                    // becomes an ImageListEntity.
                    List<String> imageList = (List<String>) new Gson().fromJson(response, new TypeToken<ArrayList<String>>() {
                    }.getType());
                    if (!PublicUtil.isNotEmpty(imageList)) {
                        dismissProgress();
                        MyToastDefine.makeText(ChapterYellowEmperor.this,getString(R.string.imageUploadError), Toast.LENGTH_LONG).show();
                        return;
                    }
                    for (String ourl : imageList) {
                        ImageListEntity imageListEntity = new ImageListEntity();
                        imageListEntity.setOurl(ourl);
                        imageEntities.add(imageListEntity);
                    }
                    // If the voice URL has not arrived yet, submission is left to the voice
                    // callback, which will find imageEntities already filled.
                    if (TextUtils.isEmpty(uploadedVoiceUrl)) {
                        //如果还没上传完语音则不提交日志
                        return;
                    }
                    submitWriteLog();
                }
                else if (type == 2) {//提交日志成功
                    // Records progress for today's date, then reloads the chapter so the screen
                    // switches to the read-only view.
                    DayTaskManager.advanceTaskProgress(ChapterYellowEmperor.this, PublicUtil.getYYYYMMDD(), 17);
                    dismissProgress();
                    MyToastDefine.makeText(ChapterYellowEmperor.this, getString(R.string.submit_sucess), Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK,new Intent());
                    // Resetting these makes the reload rebuild the position strip and recompute
                    // the first unfinished position from fresh data.
                    firstUnfinishedPosition=0;
                    GlobalFlags.taskSubmitted = true;
                    firstLoad=true;
                    doRequest();
                } else if (type == 4) {
                    if (response == null) {
                        dismissProgress();
                        MyToastDefine.makeText(ChapterYellowEmperor.this, getString(R.string.imageUploadError), Toast.LENGTH_LONG).show();
                        return;
                    }
                    List<String> imageList = (List<String>) new Gson().fromJson(response, new TypeToken<ArrayList<String>>() {
                    }.getType());
                    if (!PublicUtil.isNotEmpty(imageList)) {
                        dismissProgress();
                        MyToastDefine.makeText(ChapterYellowEmperor.this, getString(R.string.imageUploadError), Toast.LENGTH_LONG).show();
                        return;
                    }
                    // The voice upload sends one file, so only the first returned URL is used.
                    uploadedVoiceUrl = imageList.get(0);
                    // Example: if the images are still uploading, imageEntities is empty, so this
                    // returns and the image callback submits later because uploadedVoiceUrl is now
                    // set. If the images finished first, imageEntities is filled and the log is
                    // submitted here. With no images, uploadingImages is false and the log is
                    // submitted at once. In every case exactly one callback submits.
                    if (uploadingImages) {
                        // 如果有图片要上传等待上传完成
                        uploadingImages=false;
                        if (!PublicUtil.isNotEmpty(imageEntities)){
                            return;
                        }
                    }
                    submitWriteLog();
                } else if (type == 5) {
                    // Types 5 and 6 only record a returned file path; an empty response leaves the
                    // earlier value untouched.
                    if (TextUtils.isEmpty(response)){
                        return;
                    }
                    hasPhotoFile=true;
                    photoFilePath=response;
                } else if (type == 6) {
                    if (TextUtils.isEmpty(response)){
                        return;
                    }
                    hasVideoFile=true;
                    videoFilePath=response;
                }
            } catch (JSONException e) {
                loadingPager.showExceptionInfo();
            }
        }
    };
    /**
     * Filled by compressImages and uploaded in place of the originals; it is cleared at the start
     * of each compression.
     */
    private List<String> compressedImagePaths=new ArrayList<>();

    private void showPhotoChooser() {
        // Asks for recording, storage and camera permission together; the grant arrives through
        // the listener and only sets the flag.
        PermissionsUtil.requestPermission(this, new PermissionListener() {
            @Override
            public void permissionDenied(String[] permission) {
                MyToastDefine.makeText(ChapterYellowEmperor.this,"必须为中医通设置录音、存储、拍照权限才能正确使用！", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void permissionGranted(String[] permission) {
                permissionGranted =true;
            }
        }, new String[]{
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        });
        // The chooser opens only if a grant has already set the flag.
        if (permissionGranted) {
            final ChoosePhotoPopupWindow pickPhotoPopupWindow = new ChoosePhotoPopupWindow(this);
            pickPhotoPopupWindow.setTakePhotoInterListener(new ChoosePhotoPopupWindow.TakePhotoInter() {
                @Override
                public void choosePhoto() {
                    pickPhotoPopupWindow.dismiss();
                    Intent intent = new Intent(ChapterYellowEmperor.this, PhotoSelectorActivity.class);
                    // Passes the current selection so the picker opens with those images checked,
                    // and caps the total at three.
                    intent.putStringArrayListExtra("images", (ArrayList<String>) imagePaths);
                    intent.putExtra("key_max", 3);
                    startActivityForResult(intent, pickRequestCode);
                }

                @Override
                public void takeCapture() {
                    pickPhotoPopupWindow.dismiss();
                    // The photo is named with a timestamp inside DCIM/Camera, and the camera
                    // writes to it through the URI passed as EXTRA_OUTPUT.
                    File localFile = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");
                    File photoFile = new File(localFile, createImageFileName());
                    capturedImagePath = photoFile.getAbsolutePath();
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Uri origUri = PublicUtil.getUriFromFile(ChapterYellowEmperor.this, photoFile);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, origUri);
                    startActivityForResult(intent, captureRequestCode);
                }
            });
            pickPhotoPopupWindow.showPopWindow(rootView);
        }
    }

    private void compressImages() {
        // Cleared first so an earlier submission's paths are not uploaded again.
        compressedImagePaths.clear();
        try{
            int size=imagePaths.size();
            for (int i = 0; i < size; i++) {
                String path=imagePaths.get(i);
                // Paths whose file no longer exists are skipped, so the compressed list can be
                // shorter than imagePaths; an exception stops the loop and keeps whatever was
                // compressed so far.
                if (new File(path).exists()){
                    String compressPath= ImageUtils.compressImageFile(this,path);
                    compressedImagePaths.add(compressPath);
                }
            }
        }catch (Exception e){
        }
    }

    private void initView() {
        rootView = findViewById(R.id.rootView);
        topbar = findViewById(R.id.topbar);
        noDataLayout=findViewById(R.id.nodatall);
        taskNameText = findViewById(R.id.taskNameValue);
        learnHeartEdit=findViewById(R.id.learnHeartValue);
        voiceLayout=findViewById(R.id.voiceLayout);
        voiceTimesText=findViewById(R.id.voiceTimes);
        uploadVoiceText = findViewById(R.id.uploadVoice);
        uploadImageText = findViewById(R.id.uploadImage);
        // Only the add-image button uses this activity's onClick; the record button handles raw
        // touches below.
        uploadImageText.setOnClickListener(this);
        imageGrid=findViewById(R.id.imgeGrid);
        voiceRecorder=findViewById(R.id.voiceRecord);
        speakIcon =findViewById(R.id.speakIcon);
        scrollView =findViewById(R.id.mainScroll);
        noDataText=findViewById(R.id.nodata);
        LinearLayout viewById = findViewById(R.id.taskHiddle);
        loadingPager=findViewById(R.id.loadingPager);

        taskChooseWidget = (TaskPositionChooseWidget)findViewById(R.id.taskChoose);
        View lines1=findViewById(R.id.lines1);
        lines2 =findViewById(R.id.lines2);
        middleLines =findViewById(R.id.taskMiddleLines);
        todayWorkLayout=findViewById(R.id.todayWork);
        musicPlayWidget=findViewById(R.id.musicPlayLook);

        //今日作业内容
        todayWorkValueText=findViewById(R.id.todayWorkValue);
        originalText=findViewById(R.id.todayWorkOriginal);
        notesText=findViewById(R.id.todayWorkNotes);
        translationText=findViewById(R.id.todayWorkTranslation);
        originLayout = findViewById(R.id.originLayout);
        noteLayout=findViewById(R.id.noteLayout);
        translationLayout=findViewById(R.id.translationLayout);

        // This activity receives position taps from the strip through taskPositionSelected and
        // clickSel.
        taskChooseWidget.setTaskPositonChoose(this);
        topbar.toggleCenterView(getString(R.string.today_task));
        //设置topbar点击事件
        topbar.setClickListener(new CustomTopbar.OnClickListener() {
            @Override
            public void onLeftBtnClick(View v) {
                // Leaving through the top bar does the same cleanup as the back key: it stops the
                // player and deletes the temp and recorded files.
                musicPlayWidget.destory();
                deleteTempFiles();
                deleteRecordFile();
                finish();
            }
            @Override
            public void onRightBtnClick(View view) {
                // Submission needs a loaded, unsubmitted chapter at or before the first unfinished
                // position. Example: with firstUnfinishedPosition 2, choosing position 3 shows the
                // "submit in order" toast.
                if (chapterEntity==null){
                    return;
                }
                if (!chapterEntity.getIsstudied().equals("0")) {
                    return;
                }
                if (selectedPosition> firstUnfinishedPosition){
                    MyToastDefine.makeText(ChapterYellowEmperor.this,getString(R.string.please_submit_by), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (validateSubmission()){
                    DialogHelper.showMessageDialog(ChapterYellowEmperor.this,
                            getString(R.string.confirm_submit), new DialogHelper.OkCallback() {
                        @Override
                        public void okMethod() {
                            showProgress();
                            // Results from any earlier attempt are cleared so the upload callbacks
                            // start from empty. Images are started first so uploadingImages is
                            // already set when the voice callback reads it.
                            imageEntities.clear();
                            uploadedVoiceUrl="";
                            uploadImages();
                            uploadVoice();
                        }
                    });
                }
            }
        });
        setupImageAdapter();
        VoicePlayListner.getCurrentPlayListener().setInfor(this, speakIcon);
        // The permission request runs on every touch event; recording begins only once the flag is
        // set, and otherwise the touch is not consumed.
        uploadVoiceText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                PermissionsUtil.requestPermission(ChapterYellowEmperor.this, new PermissionListener() {
                    @Override
                    public void permissionDenied(String[] permission) {
                        MyToastDefine.makeText(ChapterYellowEmperor.this,"必须为中医通设置录音、存储、拍照权限才能正确使用！", Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void permissionGranted(String[] permission) {
                        permissionGranted =true;
                    }
                }, new String[]{
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA
                });
                if (permissionGranted) {
                    // Stops the ScrollView from taking over the gesture while the button is held
                    // to record.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    VoicePlayListner.getCurrentPlayListener().setImage(speakIcon);
                    // The recorder decides how press and release are handled, and its return value
                    // tells Android whether the touch was consumed.
                    return voiceRecorder.onPressToSpeakBtnTouch(v, event, new EaseVoiceRecorderView.EaseVoiceRecorderCallback() {
                        @Override
                        public void onVoiceRecordComplete(String voiceFilePath, int voiceTimeLength) {
                            // Runs before voicePath is replaced, so it deletes the previous
                            // recording and keeps only the newest one.
                            deleteRecordFile();
                            voicePath=voiceFilePath;
                            voiceDuration=voiceTimeLength;
                            voiceLayout.setVisibility(View.VISIBLE);
                            // Shows the length followed by two apostrophes, so a 12-second clip
                            // reads 12''.
                            voiceTimesText.setText(voiceTimeLength+ "''");

                            voiceLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Stops any clip that is already playing before starting this
                                    // one, so two clips never overlap.
                                    if (VoicePlayListner.getCurrentPlayListener().isPlaying){
                                        VoicePlayListner.getCurrentPlayListener().stopPlayVoice();
                                    }
                                    VoicePlayListner.getCurrentPlayListener().playVoice(voiceFilePath, true);
                                }
                            });
                        }
                    });
                }else {
                    return false;
                }
            }
        });
    }

    private void deleteTempFiles() {
        if (!TextUtils.isEmpty(photoFilePath)) {
            File file=new File(photoFilePath);
            if (file.exists()){
                file.delete();
            }
        }
        //视频
        if (!TextUtils.isEmpty(videoFilePath)) {
            File file=new File(videoFilePath);
            if (file.exists()){
                file.delete();
            }
        }
        // Both paths are nulled so a second cleanup call finds nothing left to delete.
        videoFilePath=null;
        photoFilePath=null;
    }

    private void deleteRecordFile() {
        if (!TextUtils.isEmpty(voicePath)) {
            File file=new File(voicePath);
            if (file.exists()){
                file.delete();
            }
            voicePath=null;
        }
    }

    private void submitWriteLog() {
        // Sends the note text, the uploaded voice URL and the image URLs as JSON; type 2 routes
        // the reply to the success branch.
        HttpService.submitWriteLog(this,
                2,callbackHandler, loginName, courseId, chapterId, selectedPosition,
                learnHeartEdit.getText().toString(),
                uploadedVoiceUrl,"0",GsonUtils.parseObjToString(imageEntities));
    }

    private void uploadImages() {
        // With no images the flag is cleared, so the voice callback submits straight away.
        if (!PublicUtil.isNotEmpty(imagePaths)){
            uploadingImages=false;
            return;
        }
        uploadingImages=true;
        compressImages();
        // Uploads are stored under a courseId/loginname/ key prefix held in a static field; both
        // upload methods set the same value before uploading.
        ALYHttpConn.UPLOAD_ALIYUN_BASE_FILEKEY=courseId+"/"+ SharedPreferencesUtil.getString(this, "loginname")+"/";
        ALYHttpConn.getInstance().upLoadFiles(this, 3, callbackHandler, compressedImagePaths);
    }

    private void uploadVoice(){
        List<String> imgeList = new ArrayList<>();
        // Uploads the recording as a one-item list; validateSubmission has already ensured
        // voicePath is set.
        imgeList.add(voicePath);
        ALYHttpConn.UPLOAD_ALIYUN_BASE_FILEKEY=courseId+"/"+ SharedPreferencesUtil.getString(this, "loginname")+"/";
        ALYHttpConn.getInstance().upLoadFiles(this, 4, callbackHandler, imgeList);
    }

    @SuppressLint("SimpleDateFormat")
    private String createImageFileName() {
        Date date = new Date(System.currentTimeMillis());
        // The quoted IMG is literal text, giving names such as IMG_yyyyMMdd_HHmmss.jpg; two
        // captures in the same second get the same name.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        String filename = dateFormat.format(date) + ".jpg";
        return filename;
    }

    private void setupImageAdapter() {
        imageAdapter = new BaseCommonAdapter<String>(this, imagePaths, R.layout.item_add_delete_image) {
            @Override
            public void convert(ViewHolder helper, final String s, final int position) {
                ImageView photoIv = helper.getView(R.id.item_image_iv);
                ImageView deleteImg = helper.getView(R.id.item_delete_iv);
                if (readOnly){
                    deleteImg.setVisibility(View.GONE);
                }else {
                    deleteImg.setVisibility(View.VISIBLE);
                }
                Glide.with(ChapterYellowEmperor.this).load(s).into(photoIv);
                photoIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent();
                        intent.setClass(ChapterYellowEmperor.this, PhotoScaleActivity.class);
                        // Opens the full-screen viewer over the whole list, starting at the tapped
                        // image.
                        ArrayList<String> photoList= (ArrayList<String>) imagePaths;
                        intent.putStringArrayListExtra("photoList",photoList);
                        intent.putExtra("position",position);
                        intent.putExtra("isLocal",true);
                        startActivity(intent);
                    }
                });
                deleteImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes by the position captured when the cell was bound, then refreshes
                        // the grid.
                        imagePaths.remove(position);
                        notifyDataSetChanged();
                    }
                });
            }
        };
        imageGrid.setAdapter(imageAdapter);
    }

    private void showChapterData(){
        // The calendar size is read before the try block, so the position strip below still uses
        // it if filling the views throws.
        calendarList = chapterEntity.getCaldata();
        int calSize=calendarList.size();
        try{
            noDataLayout.setVisibility(View.GONE);
            // An isstudied value of "0" means no log has been submitted for this chapter.
            if (chapterEntity.getIsstudied().equals("0")){
                // 未提交日志情况  显示写工作日志界面
                if (isViewingOthers){
                    // 查看别人的不显示
                    scrollView.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                    noDataText.setText(getString(R.string.no_submit_work));
                    topbar.closeRightImg();
                }else {
                    // Editable form: the grid, recording and note are cleared for a fresh entry,
                    // and the submit icon is shown.
                    readOnly=false;
                    imagePaths.clear();
                    // 显示出来
                    middleLines.setVisibility(View.VISIBLE);
                    todayWorkLayout.setVisibility(View.VISIBLE);
                    todayWorkValueText.setVisibility(View.VISIBLE);
                    originLayout.setVisibility(View.VISIBLE);
                    originalText.setVisibility(View.VISIBLE);
                    noteLayout.setVisibility(View.VISIBLE);
                    notesText.setVisibility(View.VISIBLE);
                    translationLayout.setVisibility(View.VISIBLE);
                    translationText.setVisibility(View.VISIBLE);
                    uploadVoiceText.setVisibility(View.VISIBLE);
                    voiceLayout.setVisibility(View.GONE);
                    // Deletes any leftover recording from a previous session so validation
                    // requires a new one.
                    deleteRecordFile();
                    uploadImageText.setVisibility(View.VISIBLE);
                    lines2.setVisibility(View.VISIBLE);
                    learnHeartEdit.setFocusable(true);
                    learnHeartEdit.setFocusableInTouchMode(true);
                    topbar.setRightImg(R.drawable.icon_kc_submit);
                    topbar.showRightImg();
                    imageAdapter.notifyDataSetChanged();
                    musicPlayWidget.setVisibility(View.GONE);
                    learnHeartEdit.setText("");

                    // Every text field arrives encoded and goes through textDecoder before
                    // display.
                    taskNameText.setText(new String(textDecoder.decode(chapterEntity.getTitle())).trim());
                    //今日上课内容
                    todayWorkValueText.setText(new String(textDecoder.decode(chapterEntity.getOperation())).trim());
                    //原文
                    originalText.setText(new String(textDecoder.decode(chapterEntity.getTasks())).trim());
                    notesText.setText(new String(textDecoder.decode(chapterEntity.getAnnotation())).trim());
                    translationText.setText(new String(textDecoder.decode(chapterEntity.getTranslation())).trim());

                    SharedPreferencesUtil.putLearningTrack(this, 13,courseId,chapterId , 0,
                            "黄帝内经背诵课程", "",
                            new String(textDecoder.decode(chapterEntity.getTitle())), "");
                }
            }
            else {
                // 已经提交日志情况   只显示不提交
                // 显示出来
                scrollView.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.GONE);
                readOnly=true;
                imagePaths.clear();
                middleLines.setVisibility(View.GONE);
                todayWorkLayout.setVisibility(View.GONE);
                todayWorkValueText.setVisibility(View.GONE);
                uploadVoiceText.setVisibility(View.GONE);
                voiceLayout.setVisibility(View.GONE);
                uploadImageText.setVisibility(View.INVISIBLE);
                lines2.setVisibility(View.GONE);
                learnHeartEdit.setFocusable(false);
                learnHeartEdit.setFocusableInTouchMode(false);
                topbar.closeRightImg();
                musicPlayWidget.setVisibility(View.VISIBLE);

                taskNameText.setText(new String(textDecoder.decode(chapterEntity.getTitle())).trim());
                musicPlayWidget.setMusicUrl(new String(textDecoder.decode(chapterEntity.getRecordpath())).trim());
                learnHeartEdit.setText(new String(textDecoder.decode(chapterEntity.getLearnexp())).trim());
                //原文
                originalText.setText(new String(textDecoder.decode(chapterEntity.getTasks())).trim());
                notesText.setText(new String(textDecoder.decode(chapterEntity.getAnnotation())).trim());
                translationText.setText(new String(textDecoder.decode(chapterEntity.getTranslation())).trim());

                List<CourseImageChapterEntity> imgList = chapterEntity.getCouseimg();
                if (PublicUtil.isNotEmpty(imgList)){
                    for (CourseImageChapterEntity entity:imgList){
                        imagePaths.add(new String(textDecoder.decode(entity.getOurl())).trim());
                    }
                }
                imageAdapter.notifyDataSetChanged();
                SharedPreferencesUtil.putLearningTrack(this, 13,courseId,chapterId , 0,
                        "黄帝内经背诵课程", "",
                        new String(textDecoder.decode(chapterEntity.getTitle())), "");
            }
            // The scroll to the top and the pager's completion are posted 50 ms later, and the
            // catch block does the same, so the loading pager always finishes.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.scrollTo(0,0);
                    loadingPager.setComplete(true);
                }
            },50);
        }catch (Exception e){
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.scrollTo(0,0);
                    loadingPager.setComplete(true);
                }
            },50);
        }
        //加载日历任务
        if (!firstLoad){
            // 如果不是第一次加载则直接退出
            return;
        }
        firstLoad=false;
        // Stays true only if no calendar entry has isfinish -1, meaning every position is
        // finished.
        boolean lastPosFinished=true;
        for (int i = 0; i < calSize; i++) {
            CourseCalendarChapterEntity entity=calendarList.get(i);
            if (entity.getIsfinish()==-1){
                lastPosFinished=false;
                break;
            }
        }
        List<TaskPositionEntity> openPoss=new ArrayList<>();
        for (int i = 1; i <=calSize ; i++) {
            TaskPositionEntity taskPositionEntity=new TaskPositionEntity();
            taskPositionEntity.setNumber(i);
            CourseCalendarChapterEntity currentPos=calendarList.get(i-1);
            // Records the first entry with isfinish -1 as the first unfinished position; the 0
            // check keeps the earliest match.
            if (currentPos.getIsfinish()==-1&& firstUnfinishedPosition==0){
                firstUnfinishedPosition =i;
            }
            // A finished entry gets status 0 and any other entry gets status 2.
            if (currentPos.getIsfinish()==1){
                taskPositionEntity.setStatus(0);
            }else {
                taskPositionEntity.setStatus(2);
            }
            if (isViewingOthers){
                if (i==1){
                    taskPositionEntity.setSelected(true);
                    positionSelected=true;
                }
            }
            // Example: with isfinish values 1, 1, -1, -1, entries 1 and 2 match neither rule,
            // entry 3 differs from the previous non-zero state and is selected, and entry 4 falls
            // to the else branch. selectedPosition becomes 3 and firstUnfinishedPosition is also
            // 3. When every entry is finished, the i==1 and lastPosFinished rule selects position
            // 1 instead.
            if (!positionSelected){
                if ((lastFinishState==0&&currentPos.getIsfinish()==-1&&i==1)||
                        (lastFinishState!=currentPos.getIsfinish()&&lastFinishState!=0)){
                    // 如果是第一次加载直接选中正在进行的  如果不是第一次加载再判断之前选中的是否是完成的
                    taskPositionEntity.setSelected(true);
                    positionSelected=true;
                }else {
                    taskPositionEntity.setSelected(false);
                }
                // If nothing has matched by the last entry, the last position is selected.
                if (i==calSize&&!positionSelected){
                    taskPositionEntity.setSelected(true);
                    positionSelected=true;
                }
                lastFinishState=currentPos.getIsfinish();
                if (i==1&&lastPosFinished){
                    taskPositionEntity.setSelected(true);
                    positionSelected=true;
                }
            }else {
                // A selection already exists, from another user's view or an earlier build, so
                // only the current selectedPosition is highlighted.
                if (i==selectedPosition){
                    taskPositionEntity.setSelected(true);
                }
            }
            openPoss.add(taskPositionEntity);
            if (taskPositionEntity.isSelected()){
                selectedPosition=i;
            }
        }
        // The strip gets 3 as its second argument when the calendar has exactly three entries and
        // 6 otherwise.
        if (calendarList.size()==3){
            taskChooseWidget.refreshUi(openPoss,3);
        }else {
            taskChooseWidget.refreshUi(openPoss,6);
        }
    }

    private boolean validateSubmission(){
        // The note text and a recording are required and images are optional; an empty note
        // scrolls down to where the note is written.
        if (TextUtils.isEmpty(learnHeartEdit.getText().toString())){
            MyToastDefine.makeText(ChapterYellowEmperor.this, getString(R.string.study_heart_cannot_benull), Toast.LENGTH_LONG).show();
            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            return false;
        }else if (TextUtils.isEmpty(voicePath)) {
            MyToastDefine.makeText(ChapterYellowEmperor.this, getString(R.string.please_start_record), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.uploadImage) {
            showPhotoChooser();
        }
    }

    @Override
    public void finishScanner() {

    }

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The dialog is created once and reused; it is set up and shown only when not already visible,
     * so repeated calls do nothing.
     */
    public void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this, R.style.progress_dialog);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.setMessage(getResources().getString(R.string.log_submitting));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
            progressDialog.setContentView(R.layout.base_dialog);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker returns the full selection, which replaces the grid's list; an empty result
        // keeps the current images.
        if (requestCode == pickRequestCode && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            ArrayList<String> list = (ArrayList<String>) bundle.getSerializable("photos");
            if (PublicUtil.isNotEmpty(list)){
                imagePaths.clear();
                imagePaths.addAll(list);
            }
            imageAdapter.notifyDataSetChanged();
        } else if (requestCode == captureRequestCode && resultCode == RESULT_OK) {
            // A capture is appended to the existing images, and the media scanner is run on the
            // new file.
            imagePaths.add(capturedImagePath);
            imageAdapter.notifyDataSetChanged();
            MediaScanner mediaScanner = new MediaScanner(this);
            mediaScanner.setScannerFinishCallback(this);
            mediaScanner.scanFile(capturedImagePath, null);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key gets the same cleanup as the top bar's left button, then the default
        // handling finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            musicPlayWidget.destory();
            deleteTempFiles();
            deleteRecordFile();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops any voice playback when the screen is no longer visible.
        if (VoicePlayListner.getCurrentPlayListener().isPlaying){
            VoicePlayListner.getCurrentPlayListener().stopPlayVoice();
        }
    }

    @Override
    public void taskPositionSelected(TaskPositionEntity entity) {
        learnHeartEdit.setFocusable(false);
        selectedPosition=entity.getNumber();
        positionSelected=true;
        musicPlayWidget.revert();
        doRequest();
    }

    @Override
    public void clickSel(boolean isSelect) {
        // Scrolls back to the top when the strip reports a selection.
        if (isSelect)
            scrollView.fullScroll(ScrollView.FOCUS_UP);
    }
}
