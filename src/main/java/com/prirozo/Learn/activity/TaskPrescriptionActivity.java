/*
 * Shows one day's task for a course chapter and lets the owner write a learning note, record a
 * voice clip and attach photos, then submit them; work already submitted is shown read-only.
 * onCreate reads the course, chapter and login from the intent, binds the views and sends the
 * detail request. The shared entityCallback routes each server or upload reply by its action code.
 * Submitting starts the image and voice uploads together, and the upload that replies last calls
 * submitWork; a successful submit reloads the detail. The chapter position strip is rebuilt only
 * on the first bind of a load cycle, and picking a position reloads that chapter.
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
import com.prirozo.Learn.entity.CourseImageChapterEntity;
import com.prirozo.Learn.entity.ImageListEntity;
import com.prirozo.Learn.entity.TaskPositionEntity;
import com.prirozo.Learn.entity.TaskPreEntity;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.photoview.photoSelector.photoselector.ui.PhotoSelectorActivity;
import uk.co.senab.photoview.photoSelector.photoselector.util.MediaScanner;

/**
 * Receives the scanner callback for captured photos and the position-strip callback; its click
 * handler serves the upload-image button and the task-detail toggle.
 */
public class TaskPrescriptionActivity extends BaseActivity implements
		View.OnClickListener, MediaScanner.IScannerFinishCallback,
		TaskPositionChooseWidget.TaskPositonChooseClick {

	/**
	 * Course and chapter ids come from the cid and chid intent extras, defaulting to 0, and are
	 * sent with each detail and submit request.
	 */
	private int courseId;
	private int chapterId;
	/**
	 * Login whose work is shown; when it differs from the stored loginname, the screen is viewing
	 * another user's work.
	 */
	private String loginName;

	/**
	 * Created in onCreate and used to delay the scroll-to-top by 50 ms after each bind.
	 */
	private Handler handler;

	// 布局中控件
	private LoadingPager loadingPager; // 请求时自动切换页面视图

	private CustomTopbar topbar;
	private TaskPositionChooseWidget taskPositionWidget; // 任务定位选择

	private ScrollView mainScroll; // 整体滚动主布局

	private TextView taskNameText; // 任务名称

	private RelativeLayout todayWorkLayout; // 今日工作整体布局
	private TextView todayWorkText; // 今日工作

	private TextView presSoonsLabel;
	private TextView presSoonsText; // 任务

	private RelativeLayout taskDetailLayout;
	private ImageView taskDetailArrow; // 任务详情 开关
	private BaseHtmlCourseView taskDetailHtml; // 任务详情

	private EditText learnHeartInput; // 学习体会

	private PlayMusicWidget musicPlayer; // 听录音

	private RelativeLayout voiceLayout; // 录音布局
	private TextView uploadVoiceText; // 录音上传
	private GridView imageGrid; // 图片上传

	private TextView uploadImageText; // 上传图片

	private RelativeLayout rootView;

	private ImageView speakIcon; // 录音上传icon

	private TextView voiceDurationText; // 录音上传时长

	private EaseVoiceRecorderView voiceRecorderView; // 录音上传Control

	private LinearLayout noDataLayout; // 未交作业提示布局
	private TextView noDataText; // 未交作业提示文字

	/**
	 * Request codes that onActivityResult uses to tell a camera capture apart from a picker
	 * result.
	 */
	private int captureRequestCode = 1;
	private int photoRequestCode = 2;

	// 获取到的 相机或照片 保存的图片文件路径
	private List<String> imagePaths = new ArrayList<String>();
	// 获取到的 录音文件路径
	private String voicePath = "";
	// 上传结果
	private String uploadedVoiceUrl = "";
	// 保存拍照的文件路径
	private String capturePath;
	// 是否查看已经提交的作业
	private boolean readOnly = false;

	/**
	 * Image URLs collected by the action 3 reply. It is cleared before each submission, so an
	 * empty list means the image upload has not replied yet.
	 */
	private List<ImageListEntity> imageEntities = new ArrayList<ImageListEntity>();
	/**
	 * Set by uploadImages before the voice upload starts, and read by the voice reply to decide
	 * whether it must wait for the images.
	 */
	private boolean uploadingImages = false; // 是否有图片待上传
	/**
	 * When true, the next bind rebuilds the position strip; it is set false after building and
	 * back to true after a successful submit.
	 */
	private boolean initialLoad = true;
	/**
	 * isfinish value of the previous chapter while the strip is built, compared with the current
	 * one to find where the finish state changes.
	 */
	private int lastFinishState = 0;
	/**
	 * Once true, the strip marks currentPosition instead of choosing a default; it is set by a
	 * user pick, by the default choice, or when viewing others.
	 */
	private boolean positionChosen = false;

	private int voiceSeconds; // 录音时长
	private BaseCommonAdapter<String> imageAdapter;

	/**
	 * Decodes the server's text fields; each byte result is turned into a String and trimmed
	 * before display.
	 */
	TextDecoder titleDecoder = new TextDecoder();

	/**
	 * 底部位置选择控件
	 */
	List<CourseCalendarChapterEntity> calendarChapters;

	// 任务详情数据
	private TaskPreEntity taskPre;

	/**
	 * Set only by the grant callbacks and never reset; the photo popup and voice recording go
	 * ahead only when it is already true at the moment it is checked.
	 */
	boolean permissionGranted = false;

	/**
	 * 压缩后的本地图片路径
	 */
	private List<String> compressedPaths = new ArrayList<String>();

	// 当前选中项位置
	private int currentPosition = 0;

	// 第一个未学习的位置
	private int firstUnfinished = 0;

	// 查看的是否为别人的作业
	private boolean viewingOthers = false;

	/**
	 * Routes each reply by its action code: 7 task detail, 2 submit result, 3 image upload result,
	 * 4 voice upload result. Actions 3 and 4 coordinate so that whichever upload replies last
	 * calls submitWork.
	 */
	private EntityCallbackHandler entityCallback = new EntityCallbackHandler() {

		@Override
		public void onSuccess(int action, String content) {

			try {
				// Task detail: the data is bound only when status is 1 and a data object is
				// present. Otherwise the loading pager shows its error view.
				if (action == 7) {

					JSONObject jsonObject = new JSONObject(content);
					int status = jsonObject.has("status") ? jsonObject
							.getInt("status") : -1;
					if (status == 1) {
						ResponseEntity<TaskPreEntity> userEntity = GsonUtils
								.parseObject(
										content,
										new TypeToken<ResponseEntity<TaskPreEntity>>() {
										}.getType());

						if (userEntity != null && userEntity.getData() != null) {
							taskPre = userEntity.getData();
							bindTaskData();
							loadingPager.setComplete(true);
						} else {
							loadingPager.showExceptionInfo();
						}

					} else {
						loadingPager.showExceptionInfo();
					}

				} else if (action == 1) {

					JSONObject jsonObject = new JSONObject(content);
					int status = jsonObject.has("status") ? jsonObject
							.getInt("status") : -1;
					if (jsonObject.has("serverTime") && status == 1) {
						ResponseEntity<WriteLogEntity> userEntity = GsonUtils
								.parseObject(
										content,
										new TypeToken<ResponseEntity<WriteLogEntity>>() {
										}.getType());

						if (userEntity != null) {
							@SuppressWarnings("unused")
							WriteLogEntity userLog = userEntity.getData();
						}

					}

				} else if (action == 2) {
					// Successful submit: today's day-task progress is advanced with code 17 before
					// the dialog closes.
					DayTaskManager.advanceTaskProgress(
							TaskPrescriptionActivity.this,
							PublicUtil.getYYYYMMDD(),
							17);
					dismissProgressDialog();

					MyToastDefine.makeText(
							TaskPrescriptionActivity.this,
							getString(R.string.submit_sucess),
							Toast.LENGTH_SHORT).show();
					// Reports success to the caller, then resets firstUnfinished and initialLoad
					// so the reload below rebuilds the position strip from the new finish states.
					setResult(RESULT_OK, new Intent());
					firstUnfinished = 0;
					GlobalFlags.taskSubmitted = true;
					initialLoad = true;
					doRequest();

				} else if (action == 3) {

					// Image upload reply: a null body or an empty URL list ends the submission
					// with an error toast and no submit.
					if (content == null) {
						dismissProgressDialog();
						MyToastDefine.makeText(
								TaskPrescriptionActivity.this,
								getString(R.string.imageUploadError),
								Toast.LENGTH_LONG).show();
						return;
					}

					Gson gson = new Gson();
					List<String> urls = gson.fromJson(content,
							new TypeToken<ArrayList<String>>() {
							}.getType());
					if (!PublicUtil.isNotEmpty(urls)) {
						dismissProgressDialog();
						MyToastDefine.makeText(
								TaskPrescriptionActivity.this,
								getString(R.string.imageUploadError),
								Toast.LENGTH_LONG).show();
						return;
					}

					// Each returned URL becomes an image entity that submitWork serialises.
					for (String mstr : urls) {
						ImageListEntity mImageListEntity = new ImageListEntity();
						mImageListEntity.setOurl(mstr);
						imageEntities.add(mImageListEntity);
					}

					// An empty voice URL means the voice reply has not come yet; that reply will
					// find imageEntities filled and submit. Example: images reply first and return
					// here, then the voice reply sets the URL and submits.
					if (TextUtils.isEmpty(uploadedVoiceUrl)) {
						return;
					}

					submitWork();
				}

				else if (action == 4) {

					// Voice upload reply; it makes the same null and empty checks as the image
					// reply and keeps only the first URL.
					if (content == null) {
						dismissProgressDialog();
						MyToastDefine.makeText(
								TaskPrescriptionActivity.this,
								getString(R.string.imageUploadError),
								Toast.LENGTH_LONG).show();
						return;
					}

					Gson gson = new Gson();
					List<String> urls = gson.fromJson(content,
							new TypeToken<ArrayList<String>>() {
							}.getType());
					if (!PublicUtil.isNotEmpty(urls)) {
						dismissProgressDialog();
						MyToastDefine.makeText(
								TaskPrescriptionActivity.this,
								getString(R.string.imageUploadError),
								Toast.LENGTH_LONG).show();
						return;
					}

					uploadedVoiceUrl = urls.get(0);

					// If images are being uploaded and none are collected yet, the image reply
					// submits later; the flag is cleared either way. With no images the flag is
					// already false, so the submit happens at once.
					if (uploadingImages) {
						uploadingImages = false;
						if (!PublicUtil.isNotEmpty(imageEntities)) {
							return;
						}
					}

					submitWork();
				}

			} catch (JSONException e) {
				loadingPager.showExceptionInfo();
			}

		}

		@Override
		public void onFail(int action, String content) {
			// Any failed action, uploads and submit included, closes the progress dialog and
			// switches the pager to its error view.
			dismissProgressDialog();
			loadingPager.showExceptionInfo();
		}
	};

	/**
	 * Splits on the literal text "**" (quoted because * is a regex metacharacter), trims each
	 * piece and joins them with line breaks. Example: "a ** b**c" gives "a\nb\nc"; split drops
	 * trailing empty pieces. On any exception, such as a null input, the input is returned
	 * unchanged.
	 */
	private String formatParagraphs(String input) {
		String output = "";
		try {

			String[] tokens = input.split(Pattern.quote("**"));
			for (int i = 0; i < tokens.length; i++) {
				if (i == (tokens.length - 1)) {
					output += tokens[i].trim();
				} else {
					output += tokens[i].trim() + "\n";
				}
			}
		} catch (Exception e) {
			return input;
		}
		return output;
	}

	private void doRequest() {
		// Puts the pager back into loading, then asks for the detail of currentPosition; the reply
		// arrives as action 7 and is bound by bindTaskData.
		loadingPager.setComplete(false);
		loadingPager.beginRequest();
		HttpService.lookPresDetails(this, 7,
				entityCallback, courseId, chapterId, loginName,
				currentPosition);
	}

	private void requestPermissionsAndPickPhoto() {
		// Asks for recording, storage and camera permissions. The grant callback only sets
		// permissionGranted, and the popup below opens only if that flag is already true when it
		// is checked.
		PermissionsUtil.requestPermission(this,
				new PermissionListener() {

					@Override
					public void permissionDenied(String[] deniedPermissions) {
						// 失败回调
						MyToastDefine.makeText(TaskPrescriptionActivity.this,
								"必须为中医通设置录音、存储、拍照权限才能正确使用！",
								Toast.LENGTH_SHORT).show();

					}

					@Override
					public void permissionGranted(String[] grantedPermission) {
						// 成功回调
						permissionGranted = true;
					}
				},
				new String[] { Manifest.permission.RECORD_AUDIO,
						Manifest.permission.WRITE_EXTERNAL_STORAGE,
						Manifest.permission.READ_EXTERNAL_STORAGE,
						Manifest.permission.CAMERA }

		);

		if (permissionGranted) {

			final ChoosePhotoPopupWindow popupWindow = new ChoosePhotoPopupWindow(
					TaskPrescriptionActivity.this);
			popupWindow.setTakePhotoInterListener(new ChoosePhotoPopupWindow.TakePhotoInter() {

				@Override
				public void choosePhoto() {
					// Hands the current selection to the picker with a maximum of 3;
					// onActivityResult replaces imagePaths with the picker's result.
					popupWindow.dismiss();
					Intent intent = new Intent(TaskPrescriptionActivity.this,
							PhotoSelectorActivity.class);
					intent.putStringArrayListExtra("images",
							(ArrayList<String>) imagePaths);
					int max = 3;
					intent.putExtra("key_max", max);
					startActivityForResult(intent, photoRequestCode);
				}

				@Override
				public void takeCapture() {
					popupWindow.dismiss();
					// The output file is named by timestamp under DCIM/Camera on external storage,
					// and capturePath is kept so onActivityResult can add it when the camera
					// returns.
					File storageDir = new File(
							Environment.getExternalStorageDirectory()
									+ "/DCIM/Camera");
					File file = new File(storageDir, createImageFileName());
					capturePath = file.getAbsolutePath();
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					Uri picUri = PublicUtil.getUriFromFile(
							TaskPrescriptionActivity.this, file);
					// With EXTRA_OUTPUT the camera writes the photo to picUri rather than
					// returning it in the result intent, so onActivityResult uses capturePath and
					// not the data.
					intent.putExtra(MediaStore.EXTRA_OUTPUT, picUri);
					startActivityForResult(intent, captureRequestCode);
				}
			}

			);
			popupWindow.showPopWindow(rootView);
		}
	}

	/**
	 * 压缩图片
	 */
	private void compressSelectedImages() {
		// Rebuilds compressedPaths from imagePaths and skips files that no longer exist, so it can
		// hold fewer entries than imagePaths. An exception stops the loop and keeps the entries
		// compressed so far.
		compressedPaths.clear();
		try {
			int count = imagePaths.size();
			for (int i = 0; i < count; i++) {
				String path = this.imagePaths.get(i);
				File file = new File(path);
				if (!file.exists()) {
					continue;
				}

				String compressedPath = ImageUtils.compressImageFile(this,
						path);
				compressedPaths.add(compressedPath);

			}

		} catch (Exception e) {
		}
	}

	/**
	 * 初始化参数
	 */
	private void initView() {
		// Binds the views and listeners; this must run before doRequest because the detail reply
		// writes into these views.
		loadingPager = (LoadingPager) this.findViewById(R.id.loadingPager);
		topbar = (CustomTopbar) this.findViewById(R.id.topbar);
		rootView = (RelativeLayout) this.findViewById(R.id.rootView);

		taskPositionWidget = (TaskPositionChooseWidget) this
				.findViewById(R.id.taskChoose);
		// This activity receives the strip's taskPositionSelected callback.
		taskPositionWidget.setTaskPositonChoose(this);

		mainScroll = (ScrollView) this.findViewById(R.id.mainScroll);
		taskNameText = (TextView) this.findViewById(R.id.taskNameValue);
		todayWorkLayout = (RelativeLayout) this.findViewById(R.id.todayWork);
		todayWorkText = (TextView) this.findViewById(R.id.todayWorkValue);

		presSoonsLabel = (TextView) this.findViewById(R.id.presSoons);
		presSoonsText = (TextView) this.findViewById(R.id.presSoonsValue);
		taskDetailLayout = (RelativeLayout) this
				.findViewById(R.id.taskDetailLayout);
		taskDetailLayout.setOnClickListener(this);
		taskDetailArrow = (ImageView) this.findViewById(R.id.taskDetailsHiddle);
		taskDetailHtml = (BaseHtmlCourseView) this
				.findViewById(R.id.taskDetailsValue);

		learnHeartInput = (EditText) this.findViewById(R.id.learnHeartValue);
		musicPlayer = (PlayMusicWidget) this.findViewById(R.id.musicPlayLook);

		voiceLayout = (RelativeLayout) this.findViewById(R.id.voiceLayout);
		uploadVoiceText = (TextView) this.findViewById(R.id.uploadVoice);

		imageGrid = (GridView) this.findViewById(R.id.imgeGrid);
		uploadImageText = (TextView) this.findViewById(R.id.uploadImage);

		voiceRecorderView = (EaseVoiceRecorderView) findViewById(R.id.voiceRecord);
		speakIcon = (ImageView) this.findViewById(R.id.speakIcon);
		voiceDurationText = (TextView) this.findViewById(R.id.voiceTimes);
		uploadImageText.setOnClickListener(this);

		noDataLayout = (LinearLayout) this.findViewById(R.id.nodatall);
		noDataText = (TextView) this.findViewById(R.id.nodata);

		topbar.toggleCenterView(getString(R.string.today_task));
		topbar.setClickListener(new CustomTopbar.OnClickListener() {

			@Override
			public void onRightBtnClick(View view) {

				// The submit button goes ahead only when the detail is loaded, the work is not yet
				// submitted, the position is not past the first unfinished chapter, and validation
				// passes.
				if (taskPre == null) {
					return;
				}

				// 检测作业状态
				if (!taskPre.getIsstudied().equals("0")) {
					return;
				}

				// 检查是否准备提交作业
				if (currentPosition > firstUnfinished) {
					// Example: with firstUnfinished 3, positions 1 to 3 pass and position 4 is
					// refused. When no chapter is unfinished, firstUnfinished stays 0 and any
					// position from 1 up is refused.
					MyToastDefine.makeText(TaskPrescriptionActivity.this,
							"请您按顺序进行学习,系统不支持跳跃学习!",
							Toast.LENGTH_SHORT).show();
					return;
				}

				if (!validateSubmission()) {
					return;
				}

				DialogHelper.showMessageDialog(TaskPrescriptionActivity.this,
						getString(R.string.confirm_submit),
						new DialogHelper.OkCallback() {
							@Override
							public void okMethod() {

								// Both result holders are emptied first because the upload replies
								// test their emptiness to see which upload finished; uploadImages
								// runs first so uploadingImages is set before the voice upload
								// starts.
								showProgressDialog();
								imageEntities.clear();
								uploadedVoiceUrl = "";
								uploadImages();
								uploadVoice();
							}
						});
			}

			@Override
			public void onLeftBtnClick(View view) {
				musicPlayer.destory(); // 返回时需要关闭音频播放
				// The local recording is removed before leaving so the file does not stay on
				// storage.
				deleteVoiceFile();
				finish();
			}

		});

		// 设置图片上传
		setupImageGrid();

		VoicePlayListner.getCurrentPlayListener().setInfor(
				TaskPrescriptionActivity.this, speakIcon);

		taskDetailHtml.setVisibility(View.GONE);
		// The arrow's tag holds the expanded state as a Boolean; onClick casts it, so it must be
		// set before the first click.
		taskDetailArrow.setTag(false);
		taskDetailArrow.setImageResource(R.drawable.icon_down_new);

		// 录音上传
		uploadVoiceText.setOnTouchListener(new View.OnTouchListener() {

			// Each touch requests the permissions again; until permissionGranted is already true,
			// the event is not consumed and false is returned.
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// 获取录音权限
				PermissionsUtil.requestPermission(TaskPrescriptionActivity.this,
						new PermissionListener() {

							@Override
							public void permissionDenied(
									String[] deniedPermissions) {
								// 失败回调
								MyToastDefine
										.makeText(
												TaskPrescriptionActivity.this,
												"必须为中医通设置录音、存储、拍照权限才能正确使用！",
												Toast.LENGTH_SHORT).show();

							}

							@Override
							public void permissionGranted(
									String[] grantedPermission) {
								// 成功回调
								permissionGranted = true;
							}
						},
						new String[] { Manifest.permission.RECORD_AUDIO,
								Manifest.permission.WRITE_EXTERNAL_STORAGE,
								Manifest.permission.READ_EXTERNAL_STORAGE,
								Manifest.permission.CAMERA }

				);

				if (permissionGranted) {
					// Stops the parent from intercepting the press-and-hold gesture while
					// recording, and hands the event to the recorder view, whose result is
					// returned.
					v.getParent().requestDisallowInterceptTouchEvent(true);
					VoicePlayListner.getCurrentPlayListener().setImage(
							speakIcon);
					return voiceRecorderView.onPressToSpeakBtnTouch(v, event,
							new EaseVoiceRecorderView.EaseVoiceRecorderCallback() {

								@Override
								public void onVoiceRecordComplete(
										final String voiceFilePath,
										int voiceTimeLength) {

									// The previous recording file is deleted before the new path
									// replaces it, so only the latest recording is kept.
									deleteVoiceFile();

									voicePath = voiceFilePath;
									voiceSeconds = voiceTimeLength;
									// Shows the clip row with its length in seconds followed by
									// two quote marks; a 12-second clip shows as 12''.
									voiceLayout
											.setVisibility(RelativeLayout.VISIBLE);
									// 设置时长
									voiceDurationText.setText(voiceTimeLength
											+ "''");

									voiceLayout
											.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {

													// Any voice already playing is stopped before this
													// local file plays.
													if (VoicePlayListner
															.getCurrentPlayListener().isPlaying) {
														VoicePlayListner
																.getCurrentPlayListener()
																.stopPlayVoice();
													}

													VoicePlayListner
															.getCurrentPlayListener()
															.playVoice(
																	voiceFilePath,
																	true);
												}
											});
								}
							});
				}
				return false;
			}
		});

	}

	private void deleteVoiceFile() {
		// Null and empty paths are ignored. Afterwards voicePath is null, which validateSubmission
		// treats as no recording.
		if (TextUtils.isEmpty(voicePath)) {
			return;
		}

		File file = new File(voicePath);
		if (file.exists())
			file.delete();
		voicePath = null;
	}

	/**
	 * 上传提交作业
	 */
	private void submitWork() {
		// Sends the note text, the uploaded image URLs as JSON and the voice URL for
		// currentPosition; the reply comes back as action 2.
		HttpService.submitPresDetails(this,
				2, entityCallback, courseId,
				chapterId, loginName, currentPosition, learnHeartInput
						.getText().toString(), GsonUtils
						.parseObjToString(imageEntities), uploadedVoiceUrl, "0");
	}

	/**
	 * 上传图片
	 */
	private void uploadImages() {
		// With no images, uploadingImages is cleared and nothing is uploaded. Otherwise the files
		// are compressed first and the compressed copies are uploaded, replying as action 3.
		if (!PublicUtil.isNotEmpty(imagePaths)) {
			this.uploadingImages = false;
			return;
		}

		this.uploadingImages = true;
		compressSelectedImages();
		// The upload key prefix is a shared static field built as courseId/loginname/ from the
		// stored login; for course 42 and user u it becomes 42/u/. Both uploads set the same value
		// before they start.
		ALYHttpConn.UPLOAD_ALIYUN_BASE_FILEKEY = String.valueOf(courseId)
				+ "/"
				+ SharedPreferencesUtil.getString(this,
						"loginname") + "/";
		ALYHttpConn.getInstance().upLoadFiles(this,
				3, entityCallback,
				compressedPaths);
	}

	/**
	 * 上传录音
	 */
	private void uploadVoice() {
		// Uploads the single current recording, replying as action 4.
		List<String> voicePaths = new ArrayList<String>();
		voicePaths.add(voicePath);
		ALYHttpConn.UPLOAD_ALIYUN_BASE_FILEKEY = String.valueOf(courseId)
				+ "/"
				+ SharedPreferencesUtil.getString(this,
						"loginname") + "/";
		ALYHttpConn.getInstance().upLoadFiles(this,
				4, entityCallback,
				voicePaths);
	}

	@SuppressLint("SimpleDateFormat")
	private String createImageFileName() {
		// Builds a name from the literal IMG followed by the date and the time to the second, plus
		// .jpg; two captures in the same second get the same name.
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat format = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		String mFormat = format.format(date);
		return mFormat + ".jpg";
	}

	/**
	 * 设置图片上传Adapter
	 */
	private void setupImageGrid() {
		// The adapter wraps imagePaths itself, so changes to that list appear after
		// notifyDataSetChanged.
		imageAdapter = (BaseCommonAdapter<String>) new BaseCommonAdapter<String>(
				TaskPrescriptionActivity.this, imagePaths,
				R.layout.item_add_delete_image) {

			@Override
			public void convert(ViewHolder holder, final String item,
					final int position) {
				final ImageView ivImage = (ImageView) holder
						.getView(R.id.item_image_iv);
				final ImageView ivDelete = (ImageView) holder
						.getView(R.id.item_delete_iv);

				// Delete buttons are hidden when showing submitted work.
				ivDelete.setVisibility(readOnly ? View.GONE : View.VISIBLE);

				Glide.with(TaskPrescriptionActivity.this).load(item)
						.into(ivImage);

				// 点击图像浏览大图
				ivImage.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Opens the full-screen viewer on the whole list at the tapped index.
						Intent mIntent = new Intent();
						mIntent.setClass(TaskPrescriptionActivity.this,
								PhotoScaleActivity.class);
						mIntent.putStringArrayListExtra("photoList",
								(ArrayList<String>) imagePaths);
						mIntent.putExtra("position", position);
						mIntent.putExtra("isLocal", true);
						startActivity(mIntent);

					}
				});

				// 点击删除
				ivDelete.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Removes the entry at the position captured when this cell was bound,
						// then refreshes the grid.
						imagePaths.remove(position);
						notifyDataSetChanged();
					}
				});

			}
		};
		imageGrid.setAdapter(imageAdapter);
	}

	/**
	 * 绑定数据
	 */
	private void bindTaskData() {
		// Fills the screen from taskPre in one of three modes: another user's unsubmitted work
		// shows a notice, the user's own unsubmitted work shows an editable form, and submitted
		// work shows read-only fields with playback and images. On the first bind of a load cycle
		// it also builds the position strip.
		calendarChapters = taskPre.getCaldata();
		int chapterCount = calendarChapters.size();

		try {

			// 已提交 作业或未交作业
			if (taskPre.getIsstudied().equals("0")) {

				// Another user's unsubmitted work: the form is hidden and the submit button
				// removed.
				if (viewingOthers) {
					mainScroll.setVisibility(View.GONE);
					noDataLayout.setVisibility(View.VISIBLE);
					noDataText.setText(getString(R.string.no_submit_work));
					topbar.closeRightImg();
				} else {

					// 读写作业，未交作业
					readOnly = false;
					// Editable form: the submit button is shown, the inputs are cleared, and any
					// earlier recording and picked images are discarded.
					topbar.setRightImg(R.drawable.icon_kc_submit);
					topbar.showRightImg();

					// 任务详情
					taskDetailHtml.setVisibility(View.GONE);
					taskDetailArrow.setTag(false);
					taskDetailArrow.setImageResource(R.drawable.icon_down_new);

					// 任务名称
					taskNameText.setText(new String(titleDecoder
							.decode(taskPre.getTitle())).trim());

					// 今日工作
					todayWorkLayout.setVisibility(View.VISIBLE);
					todayWorkText.setVisibility(View.VISIBLE);
					todayWorkText.setText(new String(titleDecoder
							.decode(taskPre.getOperation())).trim());

					// 任务
					presSoonsLabel.setVisibility(View.VISIBLE);
					presSoonsText.setVisibility(View.VISIBLE);
					String presSoons = new String(titleDecoder.decode(taskPre
							.getTasks())).trim();
					presSoonsText.setText(formatParagraphs(presSoons));

					taskDetailHtml.setHtmlData(
							new String(titleDecoder.decode(taskPre.getDetails()))
									.trim());

					// 体会和录音
					learnHeartInput.setText("");
					learnHeartInput.setFocusable(true);
					learnHeartInput.setFocusableInTouchMode(true);

					uploadVoiceText.setVisibility(View.VISIBLE);
					voiceLayout.setVisibility(View.GONE);
					deleteVoiceFile();

					// 图片上传
					uploadImageText.setVisibility(View.VISIBLE);
					musicPlayer.setVisibility(View.GONE);

					// 绑定数据
					imagePaths.clear();
					imageAdapter.notifyDataSetChanged();

					// Records the learning track with type 17 and the decoded title.
					SharedPreferencesUtil.putLearningTrack(this,
							17, courseId, chapterId,
							0, "方剂方解课程", "", new String(titleDecoder
									.decode(taskPre.getTitle())), "");
				}

			} else {

				// Submitted work: the scroll view is shown again, since the notice branch may have
				// hidden it.
				mainScroll.setVisibility(View.VISIBLE);
				noDataLayout.setVisibility(View.GONE);

				// 已交作业
				readOnly = true;
				topbar.closeRightImg();


				// 任务详情
				taskDetailHtml.setVisibility(View.GONE);
				taskDetailArrow.setTag(false);
				taskDetailArrow.setImageResource(R.drawable.icon_down_new);

				// 任务名称
				taskNameText.setText(new String(titleDecoder.decode(taskPre
						.getTitle())).trim());

				// 今日工作
				todayWorkLayout.setVisibility(View.GONE);
				todayWorkText.setVisibility(View.GONE);

				// 任务
				presSoonsLabel.setVisibility(View.GONE);
				presSoonsText.setVisibility(View.GONE);

				taskDetailHtml.setHtmlData(
						new String(titleDecoder.decode(taskPre.getDetails()))
								.trim());

				// 体会和录音
				learnHeartInput.setText(new String(titleDecoder.decode(taskPre
						.getLearnexp())).trim());
				// The saved note is shown but cannot be focused or edited.
				learnHeartInput.setFocusable(false);
				learnHeartInput.setFocusableInTouchMode(false);

				uploadVoiceText.setVisibility(View.GONE);
				voiceLayout.setVisibility(View.GONE);

				// 图片上传
				uploadImageText.setVisibility(View.INVISIBLE);
				musicPlayer.setVisibility(View.VISIBLE);
				// The saved recording plays from the decoded record path, in place of the record
				// button.
				musicPlayer.setMusicUrl(new String(titleDecoder.decode(taskPre
						.getRecordpath())).trim());

				// 绑定数据
				imagePaths.clear();
				// Server image URLs are decoded into imagePaths, so the same grid shows them.
				List<CourseImageChapterEntity> imgs = taskPre.getCouseimg();
				if (PublicUtil.isNotEmpty(imgs)) {
					String imgUrl = null;
					for (CourseImageChapterEntity whimg : imgs) {
						imgUrl = new String(titleDecoder.decode(whimg.getOurl()))
								.trim();
						imagePaths.add(imgUrl);
					}
				}
				imageAdapter.notifyDataSetChanged();

				SharedPreferencesUtil.putLearningTrack(this,
						17, courseId, chapterId, 0,
						"方剂方解课程", "", new String(titleDecoder.decode(taskPre
								.getTitle())), "");
			}

			// After 50 ms the scroll view returns to the top and the pager is marked complete. The
			// catch block does the same, so a binding error still leaves the page shown.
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

		// The strip is built only when initialLoad is true, so picking a position, which reloads,
		// keeps the existing strip.
		if (!initialLoad) {
			return;
		}

		initialLoad = false;

		// 检索是否全部已完成
		boolean signLatest = true;
		// signLatest stays true only if no chapter has isfinish -1.
		for (int i = 0; i < chapterCount; i++) {
			CourseCalendarChapterEntity ent = calendarChapters.get(i);
			if (ent.getIsfinish() == -1) {
				signLatest = false;
				break;
			}
		}

		List<TaskPositionEntity> teachers = new ArrayList<TaskPositionEntity>();

		for (int i = 1; i <= chapterCount; i++) {
			TaskPositionEntity taskPositionEntity = new TaskPositionEntity();
			taskPositionEntity.setNumber(i);

			CourseCalendarChapterEntity ent = calendarChapters.get(i - 1);
			// firstUnfinished becomes the 1-based index of the first chapter with isfinish -1, or
			// stays 0 if there is none.
			if (ent.getIsfinish() == -1 && firstUnfinished == 0) {
				firstUnfinished = i;
			}

			// Chapters with isfinish 1 get status 0; all others get status 2.
			if (ent.getIsfinish() == 1) {
				taskPositionEntity.setStatus(0);
			} else {
				taskPositionEntity.setStatus(2);
			}

			// 别人的作业，默认选中第一个位置
			if (viewingOthers) {
				// Viewing others always selects position 1, matching the currentPosition set in
				// onCreate.
				if (i == 1) {
					taskPositionEntity.setSelected(true);
					positionChosen = true;
				}
			}

			if (!positionChosen) {

				// The default choice is the first chapter if it is unfinished, or else the first
				// chapter whose isfinish differs from the previous one; the last chapter is chosen
				// if none matched. Example: isfinish 1, 1, -1, -1 selects chapter 3, where the
				// state first changes.
				if ((lastFinishState == 0
						&& ent.getIsfinish() == -1 && i == 1)
						|| (lastFinishState != ent.getIsfinish() && lastFinishState != 0)) {
					taskPositionEntity.setSelected(true);
					positionChosen = true;
				} else {
					taskPositionEntity.setSelected(false);
				}
				if (i == chapterCount && !positionChosen) {
					taskPositionEntity.setSelected(true);
					positionChosen = true;
				}

				lastFinishState = ent.getIsfinish();

				// When no chapter is unfinished, chapter 1 is selected.
				if (i == 1 && signLatest) {
					taskPositionEntity.setSelected(true);
					positionChosen = true;
				}

			} else {
				// With a position already chosen, only currentPosition is marked.
				if (i == currentPosition) {
					taskPositionEntity.setSelected(true);
				}
			}

			teachers.add(taskPositionEntity);
			// currentPosition follows the selected entry, so it ends at the chosen chapter.
			if (taskPositionEntity.isSelected()) {
				currentPosition = i;
			}
		}

		// The widget is given 3 when there are exactly three chapters and 6 otherwise.
		taskPositionWidget.refreshUi(
				teachers,
				calendarChapters.size() == 3 ? 3 : 6);
	}

	/**
	 * 验证提交
	 * 
	 * @return true 验证通过 false 验证未通过
	 */
	private boolean validateSubmission() {
		// 学习体会验证
		if (TextUtils.isEmpty(this.learnHeartInput.getText().toString())) {
			// The note is checked first, and the view scrolls to the bottom to reveal it; a
			// recording is checked next. Images are optional.
			MyToastDefine.makeText(TaskPrescriptionActivity.this,
					getString(R.string.study_heart_cannot_benull),
					Toast.LENGTH_LONG).show();

			this.mainScroll.fullScroll(ScrollView.FOCUS_DOWN);

			return false;
		}

		// 录音验证
		if (TextUtils.isEmpty(voicePath)) {
			MyToastDefine.makeText(TaskPrescriptionActivity.this,
					getString(R.string.please_start_record),
					Toast.LENGTH_LONG).show();
			return false;
		}

		return true;
	}

	@Override
	public void clickSel(boolean selected) {
	}

	public void dismissProgressDialog() {
		// Does nothing if the dialog was never created or is already closed, so the failure paths
		// can call it freely.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	// 进度条
	private ProgressDialog progressDialog = null;

	@Override
	public void finishScanner() {

	}

	@Override
	public void onClick(View v) {
		// The upload-image text starts the permission check and the photo chooser.
		if (v.getId() == R.id.uploadImage) {

			requestPermissionsAndPickPhoto();
			return;
		}

		if (v.getId() == R.id.taskDetailLayout) {
			// The arrow tag holds the expanded state; a tap flips the detail's visibility and the
			// arrow icon.
			if (((boolean) taskDetailArrow.getTag())) {
				taskDetailHtml.setVisibility(View.GONE);
				taskDetailArrow.setTag(false);
				taskDetailArrow.setImageResource(R.drawable.icon_down_new);
			} else {
				taskDetailHtml.setVisibility(View.VISIBLE);
				taskDetailArrow.setTag(true);
				taskDetailArrow.setImageResource(R.drawable.icon_up_new);
			}
			return;
		}

	}

	public void showProgressDialog() {
		// Created once and reused; it is configured and shown only when not already showing, so
		// repeated calls do not stack dialogs.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this,
					R.style.progress_dialog);
		}

		if (!progressDialog.isShowing()) {
			progressDialog.setMessage(getResources().getString(
					R.string.log_submitting));

			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.show();
			progressDialog.setContentView(R.layout.base_dialog);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Picker result: a non-empty photos list replaces the selection, since the picker started
		// from the current list; an empty result keeps the old one.
		if (requestCode == photoRequestCode && resultCode == RESULT_OK) {
			if (data == null) {
				return;
			}

			Bundle bundle = data.getExtras();
			ArrayList<String> paths = (ArrayList<String>) bundle
					.getSerializable("photos");
			if (PublicUtil.isNotEmpty(paths)) {
				imagePaths.clear();
				imagePaths.addAll(paths);
			}
			imageAdapter.notifyDataSetChanged();
		} else if (requestCode == captureRequestCode && resultCode == RESULT_OK) {
			// Camera result: the capture path saved before launch is appended, then the file is
			// scanned with this activity as the callback.
			imagePaths.add(capturePath);
			imageAdapter.notifyDataSetChanged();

			MediaScanner mediaScanner = new MediaScanner(this);
			mediaScanner.setScannerFinishCallback(this);
			mediaScanner.scanFile(capturePath, null);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_presciption);
		handler = new Handler();

		// The extras name the course, the chapter and whose work to show. A login different from
		// the stored one means viewing another user's work, which starts at position 1.
		courseId = getIntent().getIntExtra("cid", 0);
		chapterId = getIntent().getIntExtra("chid", 0);
		loginName = getIntent().getStringExtra("loginName");

		String loginNameLocal = SharedPreferencesUtil.getString(this,
				"loginname");
		if (!loginName.equals(loginNameLocal)) {
			viewingOthers = true;
			currentPosition = 1;
		} else {
			viewingOthers = false;
		}

		// The views must exist before the first request, since its reply binds into them.
		initView();
		doRequest();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 监听back键 主要是对音乐播放清0处理
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key also stops audio and deletes the local recording before the default
			// handling runs.
			musicPlayer.destory(); // 返回时需要关闭音频播放
			deleteVoiceFile();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void taskPositionSelected(TaskPositionEntity p) {
		// A strip pick records the new position, marks it chosen, stops the player and reloads;
		// initialLoad is normally false by then, so the strip is kept.
		currentPosition = p.getNumber();
		positionChosen = true;
		musicPlayer.revert();
		this.doRequest();
	}

}
