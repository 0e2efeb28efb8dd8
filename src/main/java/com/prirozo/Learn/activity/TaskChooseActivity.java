/*
 * Shows one day's study task (one chapter of a course) for either the logged-in user or another
 * user, and lets the owner answer questions, write a reflection, record voice, attach photos and
 * submit. Every network reply comes back through callbackHandler with a flag: 1 loads the task, 2
 * confirms submission, 3 returns uploaded image URLs and 4 returns the uploaded voice URL.
 * bindTaskData turns the loaded task into either an editable form (not yet studied) or a read-only
 * view (studied), and on first load builds the position strip from the chapter calendar.
 * Submission runs the image and voice uploads in parallel. The flags uploadPending, uploadedImages
 * and voiceUploadedUrl let whichever upload finishes last call submitDetails. Picking a position
 * in the strip, or a successful submission, reloads the task through doRequest.
 */
package com.prirozo.Learn.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.prirozo.Learn.entity.CourseImageChapterEntity;
import com.prirozo.Learn.entity.ImageListEntity;
import com.prirozo.Learn.entity.TaskChooseRntity;
import com.prirozo.Learn.entity.TaskPositionEntity;
import com.prirozo.Learn.widget.ChoosePhotoPopupWindow;
import com.prirozo.Learn.widget.EaseVoiceRecorderView;
import com.prirozo.Learn.widget.ExamGroupWidget;
import com.prirozo.Learn.widget.PlayMusicWidget;
import com.prirozo.Learn.widget.TaskPositionChooseWidget;
import com.prirozo.Learn.widget.VoicePlayListner;
import com.prirozo.Main.control.DayTaskManager;
import com.prirozo.Tab.activity.PhotoScaleActivity;
import com.prirozo.Tab.adapter.BaseCommonAdapter;
import com.prirozo.Tab.widget.ViewHolder;
import com.prirozo.riddles.R;
import app.core.codec.text.TextDecoder;
import app.ui.dialog.DialogHelper;
import app.ui.dialog.GlobalFlags;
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

/**
 * 查看课程log
 */
public class TaskChooseActivity extends BaseActivity implements View.OnClickListener, MediaScanner.IScannerFinishCallback, TaskPositionChooseWidget.TaskPositonChooseClick{

	private CustomTopbar topbar;
	private ScrollView mainScroll;// 主体内容
	private TaskPositionChooseWidget taskPositionWidget;// 任务位置选择
	private LoadingPager loadingPager;
	private TextView taskNameText;
	private View line2,line3,line4; 
	private RelativeLayout todayWorkLayout,singleChooseLayout,originLayout,yiwenLayout;// 今日作业
	private TextView todayWorkValueText,submitButton,originalText,yiwenText,uploadVoiceText,voiceTimesText;// 今日作业值
	private ExamGroupWidget examGroup;// 单项选择题
	private LinearLayout taskHiddenLayout,noDataLayout;// 隐藏层的布局

	private EditText learnHeartEdit;// 学习心得
	private PlayMusicWidget musicPlayWidget;//试听音频
	private RelativeLayout voiceLayout;
	private ImageView speakIcon;
	private GridView imageGrid;
	private TextView uploadImageText;
	private EaseVoiceRecorderView voiceRecordView;// 语音录入
	private RelativeLayout rootLayout;
	private BaseCommonAdapter<String> imageAdapter;
	private TextView noDataText;
	private String loginName;
	private TaskChooseRntity taskData;
	/**
	 * Read from the "cid" and "chid" intent extras (0 when absent) and sent unchanged with every
	 * lookup, submit and upload-key build.
	 */
	private int courseId;
	private int chapterId;
	private Handler handler;

	/**
	 * Once true, the strip's auto-selection in bindTaskData is skipped and the entry numbered
	 * selectedPosition is marked instead. It is set by the auto-selection itself or by a user
	 * pick.
	 */
	private boolean positionSelected = false;// 位置选择

	/**
	 * True when the intent's loginName differs from the stored login name. In that case an
	 * unsubmitted task shows a no-data message instead of the form.
	 */
	private boolean viewingOthersTask = false;// 查看别人作业
	/**
	 * 1-based position number sent with lookup and submit requests. It starts at 0 for the owner
	 * and 1 for another user, and bindTaskData overwrites it with the number of the selected strip
	 * entry.
	 */
	private int selectedPosition = 0;// 选择的课程位置
	/**
	 * 1-based number of the first chapter whose isfinish is -1, or 0 while none has been found.
	 * Submitting is refused for any position above it.
	 */
	private int firstUnfinishedPosition = 0;// 第一个未提交的位置
	private boolean readOnly = false;// 只读
	/**
	 * The previous chapter's isfinish value during the strip scan, where 0 means no previous
	 * chapter has been seen yet.
	 */
	private int lastFinishStatus = 0;// 上一个完成状态
	/**
	 * The position strip is built only while this is true; bindTaskData clears it and a successful
	 * submit sets it again.
	 */
	private boolean firstLoad = true;// 第一次装载

	// ---------------------------上传的资源文件----------------------------

    private List<String> localImagePaths = new ArrayList<>();
	/**
	 * Rebuilt by compressImages from localImagePaths, and this list, not the grid list, is what
	 * gets uploaded.
	 */
	private List<String> compressedImagePaths = new ArrayList<>();
    private String voicePath = "";// 语音地址
    private String voiceUploadedUrl = "";// 上传后的访问地址
    private int voiceDuration;// 时长
    private String capturePath;// 拍照地址
    private int captureRequestCode = 1;
    private int pickPhotoRequestCode = 2;
    /**
     * True only while an image upload is in flight. The voice callback reads it to decide whether
     * it must wait for the images.
     */
    private boolean uploadPending = false;// 上传图片
    /**
     * Filled by the flag 3 callback and serialized with GsonUtils into the submit request; it is
     * cleared before each submit attempt.
     */
    private List<ImageListEntity> uploadedImages = new ArrayList<>();// 上传的图片
    private ProgressDialog progressDialog = null;// 进度框

	/**
	 * The loginName extra is dereferenced directly, so callers must supply it. Views are bound
	 * before the first request so the callbacks can update them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actvity_today_choose_task);
		handler = new Handler();
		courseId = getIntent().getIntExtra("cid", 0);
		chapterId = getIntent().getIntExtra("chid", 0);
		loginName = getIntent().getStringExtra("loginName");
		String localLoginName = SharedPreferencesUtil.getString(this, "loginname");
		if(loginName.equals(localLoginName)) {
			viewingOthersTask = false;
		} else {
			viewingOthersTask = true;
			selectedPosition = 1;
		}
		initView();
		doRequest();
	}
	/**
	 * Set to true only from a permission callback and never reset. The photo chooser and the voice
	 * recorder open only while it is true.
	 */
	boolean permissionGranted = false;
    /**
     * Turns each encoded text field from the server into bytes; callers wrap them in a String with
     * the default charset and trim them.
     */
    TextDecoder decoder = new TextDecoder();
	/**
	 * Puts the loading pager back into its loading state and requests the task for the current
	 * position. The reply arrives as flag 1.
	 */
	private void doRequest() {
		loadingPager.setComplete(false);
		loadingPager.beginRequest();
		HttpService.lookPhoidDetails(this, 1, callbackHandler, courseId, chapterId, loginName,selectedPosition);
	}

	/**
	 * Asks for the record, storage and camera permissions, then offers a popup for the camera or
	 * the gallery if permissionGranted is already true.
	 */
	private void showPhotoChooser() {
		PermissionsUtil.requestPermission(this, new PermissionListener() {
			@Override
			public void permissionDenied(String[] permissionDenied) {
				MyToastDefine.makeText(TaskChooseActivity.this, "必须为中医通设置录音、存储、拍照权限才能正确使用！", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void permissionGranted(String[] permissionGranted) {
				TaskChooseActivity.this.permissionGranted = true;
			}}, new String[]{"android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE",
				"android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA"});
		if(permissionGranted) {
			final ChoosePhotoPopupWindow popupWindow = new ChoosePhotoPopupWindow(this);
			popupWindow.setTakePhotoInterListener(new ChoosePhotoPopupWindow.TakePhotoInter() {
				@Override
				public void takeCapture() {
					popupWindow.dismiss();
					// The photo is written to DCIM/Camera on external storage under a timestamped
					// name. capturePath is kept so onActivityResult can add the file to the grid.
					File dir = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");
					File imgFile = new File(dir, createImageFileName());
					capturePath = imgFile.getAbsolutePath();
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					Uri imgUri = PublicUtil.getUriFromFile(TaskChooseActivity.this, imgFile);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
					startActivityForResult(intent, captureRequestCode);
				}

				@Override
				public void choosePhoto() {
					popupWindow.dismiss();
					// 打开图片选择器
					Intent intent = new Intent(TaskChooseActivity.this, PhotoSelectorActivity.class);
					// The current selection is handed to the selector, whose result replaces
					// localImagePaths in onActivityResult.
					intent.putStringArrayListExtra("images", (ArrayList<String>) localImagePaths);
					intent.putExtra("key_max", 3);
					startActivityForResult(intent, pickPhotoRequestCode);
				}
			});
			popupWindow.showPopWindow(rootLayout);
		}
	}
	/**
	 * Paths whose file no longer exists are skipped, so the upload list can be shorter than the
	 * grid. Any exception stops the loop, leaving only the paths compressed so far.
	 */
	private void compressImages() {
		compressedImagePaths.clear();
		try {
			int len = localImagePaths.size();
			for(int i = 0; i < len; i++) {
				String path = localImagePaths.get(i);
				File file = new File(path);
				if(file.exists()) {
					String compressedPath = ImageUtils.compressImageFile(this, path);
					compressedImagePaths.add(compressedPath);
				}
			}
		} catch(Exception e) {}
	}
	/**
	 * 初始化
	 */
	private void initView() {
		// The task position widget reports picks back through clickSel and taskPositionSelected on
		// this activity.
		rootLayout = (RelativeLayout) findViewById(R.id.rootView);
		topbar = (CustomTopbar) findViewById(R.id.topbar);
		taskPositionWidget = (TaskPositionChooseWidget) findViewById(R.id.taskChoose);
		taskPositionWidget.setTaskPositonChoose(this);
		loadingPager = (LoadingPager) findViewById(R.id.loadingPager);
		mainScroll = (ScrollView) findViewById(R.id.mainScroll);
		taskNameText = (TextView) findViewById(R.id.taskNameValue);
		line2 = findViewById(R.id.lines2);
		line3 = findViewById(R.id.lines3);
		line4 = findViewById(R.id.lines4);
		todayWorkLayout = (RelativeLayout) findViewById(R.id.todayWork);
		todayWorkValueText = (TextView) findViewById(R.id.todayWorkValue);
		singleChooseLayout = (RelativeLayout) findViewById(R.id.sigleChooseLayout);
		examGroup = (ExamGroupWidget) findViewById(R.id.examGroup);
		submitButton = (TextView) findViewById(R.id.submitExam);
		submitButton.setOnClickListener(this);
		taskHiddenLayout = (LinearLayout) findViewById(R.id.taskHiddle);
		originalText = (TextView) findViewById(R.id.todayWorkOriginal);
		yiwenText = (TextView) findViewById(R.id.yiwenText);
		learnHeartEdit = (EditText) findViewById(R.id.learnHeartValue);
		musicPlayWidget = (PlayMusicWidget) findViewById(R.id.musicPlayLook);
		voiceLayout = (RelativeLayout) findViewById(R.id.voiceLayout);
		speakIcon = (ImageView) findViewById(R.id.speakIcon);
		voiceTimesText = (TextView) findViewById(R.id.voiceTimes);
		uploadVoiceText = (TextView) findViewById(R.id.uploadVoice);
		imageGrid = (GridView) findViewById(R.id.imgeGrid);
		uploadImageText = (TextView) findViewById(R.id.uploadImage);
		uploadImageText.setOnClickListener(this);

		voiceRecordView = (EaseVoiceRecorderView) findViewById(R.id.voiceRecord);
		originLayout = (RelativeLayout) findViewById(R.id.originLayout);
		yiwenLayout = (RelativeLayout) findViewById(R.id.yiwenLayout);

		noDataLayout = (LinearLayout) findViewById(R.id.nodatall);

		noDataText = (TextView) findViewById(R.id.nodata);

		topbar.toggleCenterView(getString(R.string.today_task));
        topbar.setClickListener(new CustomTopbar.OnClickListener() {
            @Override
            public void onLeftBtnClick(View view) {
				// Stops audio playback and removes the local recording before closing; the back
				// key in onKeyDown does the same.
				musicPlayWidget.destory();
            	deleteVoiceFile();
                finish();
            }
            @Override
            public void onRightBtnClick(View view) {
            	// The right button is the submit action and does nothing until a task is loaded
            	// and still unstudied (isstudied "0").
            	if(taskData == null) return;
            	if(taskData.getIsstudied().equals("0")) {
            		// Example: with firstUnfinishedPosition 2, selecting position 3 shows the
            		// toast and returns. While firstUnfinishedPosition is 0, every position above
            		// 0 is refused.
            		if(selectedPosition > firstUnfinishedPosition) {
            			MyToastDefine.makeText(TaskChooseActivity.this, getString(R.string.please_submit_by), Toast.LENGTH_SHORT).show();
            			return;
            		}
            		// 首先验证填写项是否有效
            		if(validateSubmit()) {
            			DialogHelper.showMessageDialog(TaskChooseActivity.this, getString(R.string.confirm_submit), new DialogHelper.OkCallback() {
            				@Override
            				public void okMethod() {
            					// Results of any earlier attempt are cleared first. uploadImages
            					// runs before uploadVoice so uploadPending is already set when
            					// either reply arrives.
            					showProgress();
								uploadedImages.clear();
								voiceUploadedUrl = "";
            					uploadImages();
            	            	uploadVoice();// 上传语音
            				}
            			});
            		}
            	}
            }
        });
        initImageAdapter();// 初始化图片列表
        VoicePlayListner.getCurrentPlayListener().setInfor(TaskChooseActivity.this, speakIcon);
        uploadVoiceText.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Press-to-talk recording: the touch is handled by voiceRecordView only after
				// permission is granted.
				PermissionsUtil.requestPermission(TaskChooseActivity.this, new PermissionListener() {
					@Override
					public void permissionDenied(String[] permissionDenied) {
						MyToastDefine.makeText(TaskChooseActivity.this, "必须为中医通设置录音、存储、拍照权限才能正确使用！", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void permissionGranted(String[] permissionGranted) {
						TaskChooseActivity.this.permissionGranted = true;
					}}, new String[]{"android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE",
						"android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA"});
				if(permissionGranted) {
					// Keeps the scroll view from taking over the gesture while the button is held.
					v.getParent().requestDisallowInterceptTouchEvent(true);
					VoicePlayListner.getCurrentPlayListener().setImage(speakIcon);
					return voiceRecordView.onPressToSpeakBtnTouch(v, event, new EaseVoiceRecorderView.EaseVoiceRecorderCallback() {

						@Override
						public void onVoiceRecordComplete(final String voiceFilePath, int voiceTimeLength) {
							// A new recording replaces the previous one, whose file is deleted
							// first.
							deleteVoiceFile();
							voicePath = voiceFilePath;
							voiceDuration = voiceTimeLength;
							voiceLayout.setVisibility(View.VISIBLE);
							// Shows the length with a '' suffix, e.g. 5 becomes 5''.
							voiceTimesText.setText((voiceTimeLength + "''"));
							voiceLayout.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									
									//停止语音播放
									if(VoicePlayListner.getCurrentPlayListener().isPlaying){
										 VoicePlayListner.getCurrentPlayListener().stopPlayVoice();
									}
									
									//播放音频
				                	VoicePlayListner.getCurrentPlayListener().playVoice(voiceFilePath, true);
				                	
				                }
							});

						}
					});
				}
				// Without permission the touch is not consumed.
				return false;
			}


        });
	}
	/**
	 * 删除音频文件
	 */
	private void deleteVoiceFile() {
		if(!TextUtils.isEmpty(voicePath)) {
			File f = new File(voicePath);
			if(f.exists()) {
				f.delete();
			}
			// voicePath becomes null, which validateSubmit treats as no recording through
			// TextUtils.isEmpty.
			voicePath = null;
		}
	}
	/**
	 * 提交当前编辑的内容
	 */
	private void submitDetails() {
		// Sends the reflection text, the uploaded image list as JSON, the voice URL and a fixed
		// "0". The reply arrives as flag 2.
		showProgress();
		HttpService.submitPhoidDetails(this, 2, callbackHandler, courseId, chapterId,
				loginName, selectedPosition,
			 learnHeartEdit.getText().toString(),
			 GsonUtils.parseObjToString(uploadedImages),
			 voiceUploadedUrl, "0");
	}
	private void uploadImages() {
		 // With no images, uploadPending stays false, so the voice reply alone triggers
		 // submitDetails.
		 if(!PublicUtil.isNotEmpty(localImagePaths)) {
             uploadPending = false;
             return;
         }
         uploadPending = true;
         compressImages();
         // The static key prefix is course id plus the stored login name, e.g. course 12 and login
         // "u1" give "12/u1/". It is rebuilt before each upload.
         ALYHttpConn.UPLOAD_ALIYUN_BASE_FILEKEY = courseId + "/" + SharedPreferencesUtil.getString
                 (this, "loginname") + "/";
		ALYHttpConn.getInstance().upLoadFiles(this, 3, callbackHandler, compressedImagePaths);
	}
	private void uploadVoice() {
		List<String> list = new ArrayList<>();
		// The voice is uploaded as a one-element list, and its reply comes back as flag 4.
		list.add(voicePath);
		ALYHttpConn.UPLOAD_ALIYUN_BASE_FILEKEY = courseId + "/" + SharedPreferencesUtil.getString
				(this, "loginname") + "/";
		ALYHttpConn.getInstance().upLoadFiles(this, 4, callbackHandler, list);
	}
	@SuppressLint("SimpleDateFormat")
    private String createImageFileName() {
        Date date = new Date(System.currentTimeMillis());
        // The quoted IMG is literal text, followed by date and time to the second and the .jpg
        // extension.
        SimpleDateFormat format = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return format.format(date) + ".jpg";
    }
	/**
	 * 初始化图片列表适配器
	 */
	private void initImageAdapter() {
        // The adapter is built on localImagePaths itself, so any change to that list needs
        // notifyDataSetChanged. The list holds local files while editing and decoded server URLs
        // when read-only.
        imageAdapter = new BaseCommonAdapter<String>(this, localImagePaths, R.layout.item_add_delete_image) {
            @Override
            public void convert(ViewHolder holder, final String item, final int position) {
                final ImageView imageIv = holder.getView(R.id.item_image_iv);
                ImageView delIv = holder.getView(R.id.item_delete_iv);
                // Delete icons are hidden in read-only mode.
                delIv.setVisibility(readOnly ? View.GONE : View.VISIBLE);

                Glide.with(TaskChooseActivity.this).load(item).into(imageIv);
                imageIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(TaskChooseActivity.this, PhotoScaleActivity.class);
                        // The full list and the tapped index open the zoom view, with isLocal
                        // always true.
                        intent.putStringArrayListExtra("photoList", (ArrayList<String>) localImagePaths);
                        intent.putExtra("position", position);
                        intent.putExtra("isLocal", true);
                        startActivity(intent);
                    }
                });
                delIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes by the position captured when the cell was bound.
                        localImagePaths.remove(position);
                        notifyDataSetChanged();
                    }
                });
            }
        };
        imageGrid.setAdapter(imageAdapter);
    }
	/**
	 * 显示提交视图
	 */
	private void showSubmittedView() {
		// Switches the screen to the editing form once every question is answered. The exam group
		// is redrawn with true, and the reflection, recording and photos are reset. Any exception
		// is swallowed, which can leave the layout partly switched.
		try {
		readOnly = false;
		todayWorkLayout.setVisibility(View.VISIBLE);
		todayWorkValueText.setVisibility(View.VISIBLE);
		singleChooseLayout.setVisibility(View.VISIBLE);
		examGroup.setVisibility(View.VISIBLE);
		submitButton.setVisibility(View.GONE);
		// 重新调用一下答案
		examGroup.removeAllViews();
		examGroup.refreshUi(taskData.getExamlist(), true);
		taskHiddenLayout.setVisibility(View.VISIBLE);
		// This icon is the submit action handled by onRightBtnClick.
		topbar.setRightImg(R.drawable.icon_kc_submit);
		topbar.showRightImg();
        line2.setVisibility(View.VISIBLE);
        line3.setVisibility(View.VISIBLE);
        line4.setVisibility(View.VISIBLE);
        originLayout.setVisibility(View.VISIBLE);
        originalText.setVisibility(View.VISIBLE);
        yiwenLayout.setVisibility(View.VISIBLE);
        yiwenText.setVisibility(View.VISIBLE);
		learnHeartEdit.setText("");
		learnHeartEdit.setFocusable(true);
		learnHeartEdit.setFocusableInTouchMode(true);
		uploadVoiceText.setVisibility(View.VISIBLE);
		voiceLayout.setVisibility(View.GONE);
		deleteVoiceFile();
		musicPlayWidget.setVisibility(View.GONE);
		uploadImageText.setVisibility(View.VISIBLE);
		localImagePaths.clear();
		imageAdapter.notifyDataSetChanged();
		// 解码数据并去掉首尾空白
		originalText.setText((new String(decoder.decode(taskData.getOriginal()))).trim());
		yiwenText.setText((new String(decoder.decode(taskData.getTranslation()))).trim());
		} catch(Exception e) {
			
		}
	}
	/**
	 * 绑定任务的数据到界面
	 */
	private void bindTaskData() {
		// Three cases: another user's unsubmitted task, the owner's unsubmitted task, or a studied
		// task shown read-only. calendarChapters is copied before the try, so the strip is built
		// even if binding throws.
		if(taskData == null) return;
		calendarChapters = taskData.getCaldata();
		// 首先移除所有答案数据
		examGroup.removeAllViews();
		localImagePaths.clear();
		try{
			// 如果任务还未做
			if(taskData.getIsstudied().equals("0")) {
				// 如果是看别人的作业
				if(viewingOthersTask) {
					// Another user's unfinished task has nothing to show, so only the no-data
					// message is visible.
					mainScroll.setVisibility(View.GONE);
					noDataLayout.setVisibility(View.VISIBLE);
					noDataText.setText(getString(R.string.no_submit_work));
					topbar.closeRightImg();
				} else {
					// The owner sees only the title, the assignment and the questions here; the
					// rest stays hidden until showSubmittedView runs after the answers pass.
					topbar.closeRightImg();
					readOnly = false;
					taskHiddenLayout.setVisibility(View.GONE);
					todayWorkLayout.setVisibility(View.VISIBLE);
					todayWorkValueText.setVisibility(View.VISIBLE);
					singleChooseLayout.setVisibility(View.VISIBLE);
					examGroup.setVisibility(View.VISIBLE);
					submitButton.setVisibility(View.VISIBLE);
					line2.setVisibility(View.VISIBLE);
					line3.setVisibility(View.VISIBLE);
					line4.setVisibility(View.VISIBLE);
					taskNameText.setText((new String(decoder.decode(taskData.getTitle()))).trim());
					todayWorkValueText.setText((new String(decoder.decode(taskData.getOperation()))).trim());
					// 此时刷新一下答案
					examGroup.refreshUi(taskData.getExamlist(), false);
					// 启动学习轨迹
					SharedPreferencesUtil.putLearningTrack(this,
			                14, courseId,
			                chapterId, 0, "伤寒背诵课程", "", (new String(decoder.decode(taskData.getTitle()))), "");
				}
			} else {// 如果已经做完了，则显示答案列表
				// Everything the server returned is shown, and the reflection field is made
				// non-focusable so it cannot be edited.
				mainScroll.setVisibility(View.VISIBLE);
				noDataLayout.setVisibility(View.GONE);
				readOnly = true;
		    	taskNameText.setText((new String(decoder.decode(taskData.getTitle()))).trim());
		    	// 主体显示
		    	topbar.closeRightImg();
		    	line2.setVisibility(View.VISIBLE);
		    	line3.setVisibility(View.GONE);
		        line4.setVisibility(View.GONE);
		        taskHiddenLayout.setVisibility(View.VISIBLE);
		    	todayWorkLayout.setVisibility(View.GONE);
		    	todayWorkValueText.setVisibility(View.GONE);
		    	singleChooseLayout.setVisibility(View.VISIBLE);
		    	examGroup.setVisibility(View.VISIBLE);
		    	examGroup.refreshUi(taskData.getExamlist(), true);
		    	submitButton.setVisibility(View.GONE);
		    	originLayout.setVisibility(View.VISIBLE);
		    	originalText.setVisibility(View.VISIBLE);
		    	yiwenLayout.setVisibility(View.VISIBLE);
		    	yiwenText.setVisibility(View.VISIBLE);
		    	learnHeartEdit.setText((new String(decoder.decode(taskData.getLearnexp()))).trim());
		    	learnHeartEdit.setFocusable(false);
		    	learnHeartEdit.setFocusableInTouchMode(false);
		    	uploadVoiceText.setVisibility(View.GONE);
		    	
		    	voiceLayout.setVisibility(View.GONE);//音频播放控件隐藏
		    	
		    	musicPlayWidget.setVisibility(View.VISIBLE);//音频由播放组件播放
		    	// The saved recording plays from its decoded URL through musicPlayWidget, not the
		    	// local voice layout.
		    	musicPlayWidget.setMusicUrl((new String(decoder.decode(taskData.getRecordpath()))).trim());
		    	
		    	originalText.setText((new String(decoder.decode(taskData.getOriginal()))).trim());
		    	yiwenText.setText((new String(decoder.decode(taskData.getTranslation()))).trim());
		    	uploadImageText.setVisibility(View.INVISIBLE);
		    	// 根据接口中的couseimg取出图片路径
		    	List<CourseImageChapterEntity> imgList = taskData.getCouseimg();
		    	if(PublicUtil.isNotEmpty(imgList)) {
		    		for(CourseImageChapterEntity img : imgList) {
		    			// Each decoded server image URL becomes a grid item.
		    			localImagePaths.add((new String(decoder.decode(img.getOurl()))).trim());
		    		}
		    	}
		    	imageAdapter.notifyDataSetChanged();
		    	// Records learning-track entry 14 for this course and chapter with the decoded
		    	// title, as the unstudied branch does.
		    	SharedPreferencesUtil.putLearningTrack(this,
		                14, courseId,
		                chapterId, 0, "伤寒背诵课程", "", (new String(decoder.decode(taskData.getTitle()))), "");
			}
			// The scroll reset and the pager's completion are posted 50 ms later on both the
			// success and the exception paths.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mainScroll.scrollTo(0, 0);
					loadingPager.setComplete(true);
				}
			}, 50);
		} catch(Exception e) {
			// Same delayed reset as the success path, so the pager also leaves its loading state
			// after a binding error.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mainScroll.scrollTo(0, 0);
					loadingPager.setComplete(true);
				}
			}, 50);
		}
		// From here on, the position strip is built, only once per firstLoad. A null or empty
		// calendar returns early and leaves firstLoad true.
		List<CourseCalendarChapterEntity> calendarChapters = this.calendarChapters;
		if(!PublicUtil.isNotEmpty(calendarChapters)) return;
		int size = calendarChapters.size();
		if(!firstLoad) return;
		firstLoad = false;
		boolean isAllFinished = true;
		for(int i = 0; i<size; i++) {
			CourseCalendarChapterEntity entity = calendarChapters.get(i);
			if(entity.getIsfinish() == -1) {
				isAllFinished = false;
				break;
			}
		}
		List<TaskPositionEntity> entities = new ArrayList<>();
		// Strip entries are numbered from 1, while the chapter list is read at i - 1.
		for(int i = 1; i <= size; i++) {
			TaskPositionEntity entity = new TaskPositionEntity();
			entity.setNumber(i);
			CourseCalendarChapterEntity calEntity = calendarChapters.get(i - 1);
			// 获取第一个未完成的位置
			if(calEntity.getIsfinish() == -1 && firstUnfinishedPosition == 0) {
				// Only the first chapter with isfinish -1 is recorded, because later ones find the
				// field already non-zero.
				firstUnfinishedPosition = i;
			}
			// Status 0 marks a finished chapter (isfinish 1), and status 2 marks every other
			// value.
			if(calEntity.getIsfinish() == 1) {
				entity.setStatus(0);
			} else {
				entity.setStatus(2);
			}
			// 如果是看别人的任务log，则默认第一项
			if(viewingOthersTask && i == 1) {
				// For another user the first entry is preselected, which sends every entry through
				// the else branch below.
				entity.setSelected(true);
				positionSelected = true;
			}
			// 如果未选择过位置
			if(!positionSelected) {
				// 第一项，或每一项完成的状态不同时，选择列表中的那一项
				if((lastFinishStatus == 0 && calEntity.getIsfinish() == -1 && i == 1)
						|| (lastFinishStatus != calEntity.getIsfinish() && lastFinishStatus != 0)) {
					// Trace for isfinish [1,1,-1,-1]: i=1 matches neither clause; i=2 has the same
					// status as before; i=3 differs from the previous 1, so entry 3 is selected.
					// For [-1,...] the first clause selects entry 1.
					entity.setSelected(true);
					positionSelected = true;
				} else {
					entity.setSelected(false);
				}
				// 最后一项
				if(i == size) {
					// If no status change was found, the last entry is selected.
					if(!positionSelected) {
						entity.setSelected(true);
						positionSelected = true;
					}
				}
				lastFinishStatus = calEntity.getIsfinish();
				// 修正第一项——全部完成时选择第一项
				if(i == 1 && isAllFinished) {
					// When every chapter is finished, entry 1 is selected as well, e.g. [1,1,1]
					// selects entry 1 and later entries take the else branch.
					entity.setSelected(true);
					positionSelected = true;
				}
			} else {
				// When a position is already chosen, the entry with that number is marked instead
				// of being auto-selected.
				if(i == selectedPosition) {
					entity.setSelected(true);
				}
			}
			entities.add(entity);
			// 修正选择的位置，防止出现无选择的情况
			if(entity.isSelected()) {
				// selectedPosition follows the last selected entry, so a later selected entry
				// overrides an earlier one.
				selectedPosition = i;
			}
		}
		// 共三项时分3格，否则分6格
		taskPositionWidget.refreshUi(entities, calendarChapters.size() == 3 ? 3 : 6);
	}
	/**
	 * Chapter calendar from the latest task data, used to build the position strip.
	 */
	List<CourseCalendarChapterEntity> calendarChapters;
	/**
	 * 验证提交项
	 */
	private boolean validateSubmit() {
		// 验证学习心得
		if(TextUtils.isEmpty(learnHeartEdit.getText().toString())) {
			// The reflection must not be empty. The form scrolls to its bottom after the warning.
			MyToastDefine.makeText(this, getString(R.string.study_heart_cannot_benull), Toast.LENGTH_LONG).show();
			mainScroll.fullScroll(ScrollView.FOCUS_DOWN);
			return false;
		}
		// 验证音频
		if(TextUtils.isEmpty(voicePath)) {
			// A recording is required, while photos are optional.
			MyToastDefine.makeText(this, getString(R.string.please_start_record), Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}
	/**
	 * Replies are routed by flag: 1 task lookup, 2 submit, 3 image upload, 4 voice upload.
	 */
	private EntityCallbackHandler callbackHandler = new EntityCallbackHandler() {
		public void onSuccess(int flag, String json) {
			try {
				if(flag == 1) {// 查询明细
					// status is read with JSONObject first, so a rejected reply never reaches the
					// Gson parse.
					JSONObject entity = new JSONObject(json);
					int status = -1;
					if(entity.has("status")) {
						status = entity.getInt("status");
					}
					// Any status other than 1, including a missing status, or missing data shows the
					// loading pager's error view.
					if(status == 1) {
						ResponseEntity<TaskChooseRntity> responseEntity
						= (ResponseEntity<TaskChooseRntity>) GsonUtils.parseObject(json,
					    		 new TypeToken<ResponseEntity<TaskChooseRntity>>(){}.getType());
						if(responseEntity != null && responseEntity.getData() != null) {
							taskData = responseEntity.getData();
			            	bindTaskData();// 绑定数据
						} else {
							loadingPager.showExceptionInfo();
						}
					} else {
						loadingPager.showExceptionInfo();
					}
				} else if(flag == 2) {// 提交作业
					// Advances daily task progress item 17 for today. firstUnfinishedPosition and
					// firstLoad are reset so the reload rebuilds the strip from fresh data.
					DayTaskManager.advanceTaskProgress(TaskChooseActivity.this,
			        		PublicUtil.getYYYYMMDD(), 17);
					dismissProgress();
					MyToastDefine.makeText(TaskChooseActivity.this, getString(R.string.submit_sucess), Toast.LENGTH_SHORT).show();
					setResult(Activity.RESULT_OK, new Intent());
					firstUnfinishedPosition = 0;
					GlobalFlags.taskSubmitted = true;
					// 提交之后刷新列表
					firstLoad = true;
					doRequest();
				} else if(flag == 3) {// 图片上传
					// The upload reply is a JSON array of URLs, and a null or empty reply ends the
					// attempt without submitting.
					if(json == null) {
						dismissProgress();
						MyToastDefine.makeText(TaskChooseActivity.this,
								getString(R.string.imageUploadError),
								Toast.LENGTH_LONG).show();
						return;
					}
					List<String> LoadedImages = new Gson().fromJson(json, new TypeToken<ArrayList<String>>() {}.getType());
					if (!PublicUtil.isNotEmpty(LoadedImages)) {
						dismissProgress();
						MyToastDefine.makeText(TaskChooseActivity.this,
								getString(R.string.imageUploadError),
								Toast.LENGTH_LONG).show();
						return;
					}
					// Each returned URL becomes an ImageListEntity. The submit happens here only
					// if the voice URL already arrived; otherwise the flag 4 reply submits.
					for (String img : LoadedImages) {
						ImageListEntity imageEntity = new ImageListEntity();
						imageEntity.setOurl(img);
						uploadedImages.add(imageEntity);
					}
					// 如果语音上传完，
					if(!TextUtils.isEmpty(voiceUploadedUrl)) {
						// 提交文字、图片、语音
						submitDetails();
					}
				} else if(flag == 4) {// 语音上传
					if(json == null) {
						dismissProgress();
						MyToastDefine.makeText(TaskChooseActivity.this,
								getString(R.string.imageUploadError),
								Toast.LENGTH_LONG).show();
						return;
					}
					List<String> voices = new Gson().fromJson(json, new TypeToken<ArrayList<String>>() {}.getType());
					if (!PublicUtil.isNotEmpty(voices)) {
						dismissProgress();
						MyToastDefine.makeText(TaskChooseActivity.this,
								getString(R.string.imageUploadError),
								Toast.LENGTH_LONG).show();
						return;
					}
					// Only the first returned URL is used as the voice address.
					voiceUploadedUrl = voices.get(0);
					if (uploadPending) {
						// Example: if the voice reply arrives first, uploadedImages is still
						// empty, so it returns and the image reply submits. If the images arrived
						// first, this path submits at once.
						uploadPending = false;
						// 上传完语音后判断是否需要提交
						// 如果已经添加了图片，则需要判断图片是否上传完毕
						if (!PublicUtil.isNotEmpty(uploadedImages)) {
							return;
						}
					}
					// 提交文字、图片、语音
					submitDetails();
				}
			} catch (JSONException e) {
				// Only JSON parsing errors are caught here, and these come from the flag 1 branch.
				loadingPager.showExceptionInfo();
			}
		}
		// Any failed request, whatever its flag, closes the progress dialog and shows the pager's
		// error view.
		public void onFail(int flag, String message) {
			dismissProgress();
			loadingPager.showExceptionInfo();
	};
};
/**
 * Safe to call when no dialog exists or it is already hidden.
 */
public void dismissProgress() {
	if (null != progressDialog && progressDialog.isShowing()) {
		progressDialog.dismiss();
	}
}
/**
 * The dialog is created once and reused, and repeated calls do not reopen it while it is showing.
 */
public void showProgress() {
	if (null == progressDialog) {
		progressDialog = new ProgressDialog(this,R.style.progress_dialog);
	}
	if (!progressDialog.isShowing()) {
		progressDialog.setMessage(getResources().getString(R.string.log_submitting));
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.show();
		// After show, the dialog's layout is replaced with base_dialog, so the message set above
		// comes from the dialog's own layout only if base_dialog displays it.
		progressDialog.setContentView(R.layout.base_dialog);
	}
}
	/**
	 * Nothing happens when the media scan finishes.
	 */
	@Override
	public void finishScanner() {
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A gallery result replaces the grid list only when it is non-empty. An empty result keeps
		// the previous images but still refreshes the grid.
		if(requestCode == pickPhotoRequestCode && resultCode == RESULT_OK) {
            if (data == null) {
				return;
			}
            ArrayList<String> tempList = (ArrayList<String>) data.getExtras().getSerializable("photos");
            if (PublicUtil.isNotEmpty(tempList)) {
                localImagePaths.clear();
                localImagePaths.addAll(tempList);
            }
			imageAdapter.notifyDataSetChanged();
		} else if(requestCode == captureRequestCode && resultCode == RESULT_OK) {
			// The camera result is appended to the grid, and the media scanner is asked to index
			// the new file.
			localImagePaths.add(capturePath);
			imageAdapter.notifyDataSetChanged();
			MediaScanner mediaScanner = new MediaScanner(this);
			mediaScanner.setScannerFinishCallback(this);
			mediaScanner.scanFile(capturePath, null);
		}
	}
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.submitExam) {// 点击提交今日作业
			// checkNotNull must pass before hasCheckedAll runs; hasCheckedAll returns a message to
			// show, or null when the answers are accepted.
			if(!examGroup.checkNotNull()) {
				MyToastDefine.makeText(TaskChooseActivity.this, getString(R.string.please_choose_all), Toast.LENGTH_SHORT).show();
				return;
			}
			// 判断是否都选了
			String checkedAll = examGroup.hasCheckedAll();
			if(checkedAll != null) {
				MyToastDefine.makeText(TaskChooseActivity.this, checkedAll, Toast.LENGTH_SHORT).show();
			} else {
	            showSubmittedView();// 显示提交界面
			}
		} else if(v.getId() == R.id.uploadImage) {// 拍照上传
			showPhotoChooser();
		}
	}
	/**
	 * The back key does the same cleanup as the top-bar left button, then keeps the default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			musicPlayWidget.destory();
        	deleteVoiceFile();
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Previous/next clicks from the position widget have no effect here.
	 */
	@Override
	public void clickSel(boolean lastOrNext) {
	}
	/**
	 * Reloads the task at the picked position without rebuilding the strip, since firstLoad is
	 * already false. The music player is reset first.
	 */
	@Override
	public void taskPositionSelected(TaskPositionEntity entity) {
		selectedPosition = entity.getNumber();
		positionSelected = true;
		musicPlayWidget.revert();
		doRequest();
	}
}
