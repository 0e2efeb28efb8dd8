/*
 * Runs a one-question-at-a-time practice screen over a list of exam items fetched from the server
 * for the unit id and type passed in the intent. onCreate injects the views, reads the arguments,
 * wires every listener and calls doRequest. The shared entityCallback receives the list under
 * request code 4097, picks a starting index and calls initView, which renders the item at
 * currentIndex and rebuilds its option rows through refreshAnswerItem. Taps, swipes and the back
 * and next controls store the chosen answer into entities through saveCurrentAnswer, then move
 * currentIndex and call initView again. Leaving goes through submitAll, which sends answers and
 * favourite flags under request code 4098 and finishes once the server replies.
 */
package com.prirozo.Exam.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirozo.Common.base.App;
import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.GsonUtils;
import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.Common.utils.ViewInject;
import com.prirozo.Control.NetHttpWork.EntityCallbackHandler;
import com.prirozo.Control.NetHttpWork.HttpService;
import com.prirozo.Control.ViewDefine.IOCUtils;
import com.prirozo.Control.Widget.LoadingPager;
import com.prirozo.Control.Widget.MyToastDefine;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.Course.activity.DiagnosticsAnalysisActivity;
import com.prirozo.Course.entity.DiagnosticsExamEntity;
import com.prirozo.Exam.entity.ExamAnswerItemEntity;
import com.prirozo.Exam.entity.ExamLastProgress;
import com.prirozo.Exam.entity.UploadDataEntity;
import com.prirozo.Exam.widget.MyAnswerListView;
import com.prirozo.Main.control.DayTaskManager;
import com.prirozo.Me.activity.MeUserLoginReg;
import com.prirozo.Me.activity.PayInfo;
import com.prirozo.Repository.widget.DefineGridView;
import com.prirozo.Tab.adapter.BaseCommonAdapter;
import com.prirozo.Tab.widget.ViewHolder;
import com.prirozo.riddles.R;
import app.core.codec.text.TextDecoder;
import app.course.adapter.ExamResultAdapter;
import app.ui.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * Registers itself as the top bar's click listener, so the left button leaves through the same
 * submitAll path as the system back key.
 */
public class ExamUnitFavsErrorActivity extends BaseActivity implements TopBarView.OnClickListener {

	@ViewInject(R.id.ivfavs)
	private ImageView favsIcon;
	@ViewInject(R.id.tvfavs)
	private TextView favsText;

	@ViewInject(R.id.no_data_hint)
	private TextView noDataHint;

	@ViewInject(R.id.tvAnalysis)
	private TextView tvAnalysis;

	@ViewInject(R.id.tvAddAnalysis)
	private TextView tvAddAnalysis;

	/**
	 * Rebuilt from scratch for every question in refreshAnswerItem, so it never holds rows from an
	 * earlier item.
	 */
	private BaseCommonAdapter answerAdapter;

	/**
	 * Option rows for the current question only. Segment 0 of the decoded text is the title and is
	 * not in this list, so item i here is option letter i (0 is A).
	 */
	List<ExamAnswerItemEntity> answerItems;

	@ViewInject(R.id.tvmyAnswer)
	private TextView tvMyAnswer;

	@ViewInject(R.id.tvTitleSel)
	private TextView tvTitleSel;

	@ViewInject(R.id.btnSubmitAnswer)
	private Button btnSubmit;

	boolean userTouched;
	/**
	 * Set when the user confirms the restart dialog at the end of the list, and cleared again when
	 * a fresh list arrives under request 4097.
	 */
	boolean restartExam;

	@ViewInject(R.id.lvAnswerItem)
	private MyAnswerListView answerListView;
	
	@ViewInject(R.id.rlAnswer)
	private RelativeLayout  answerRlLayout;

	@ViewInject(R.id.examTitle)
	private TextView examTitle;

	@ViewInject(R.id.bodylayout)
	private ScrollView bodyScroll;
	@ViewInject(R.id.titleView)
	private TopBarView topBar;

	@ViewInject(R.id.exam_line_gray)
	private View lineGray;
	@ViewInject(R.id.exam_answer_layout)
	private RelativeLayout answerLayout;
	@ViewInject(R.id.tvAnswer)
	private TextView answerText;
	@ViewInject(R.id.imAnswerImage)
	private ImageView answerImage;
	@ViewInject(R.id.tvAnswerResult)
	private TextView answerResult;
	@ViewInject(R.id.opBackLayout)
	private LinearLayout backLayout;
	@ViewInject(R.id.opCheckAnswerLayout)
	private LinearLayout checkAnswerLayout;
	@ViewInject(R.id.opFavsLayout)
	private LinearLayout favsLayout;
	@ViewInject(R.id.opNextLayout)
	private LinearLayout nextLayout;
	@ViewInject(R.id.tvPress)
	private TextView progressText;
	/**
	 * The element initView took from entities at currentIndex. It stays null until the first list
	 * loads, which is what the null guards in saveCurrentAnswer, toggleFavs and showAnswerResult
	 * test for.
	 */
	DiagnosticsExamEntity currentEntity;
	/**
	 * Starts as an empty list from initArguments and is replaced whole by the 4097 response.
	 * Chosen answers and favourite flags are written into its elements and later sent by
	 * submitAll.
	 */
	List<DiagnosticsExamEntity> entities;
	@ViewInject(R.id.loadingPager)
	private LoadingPager loadingPager;
	@ViewInject(R.id.answerlayout)
	private LinearLayout answerContainer;
	@ViewInject(R.id.examFinishGrid)
	private DefineGridView finishGrid;

	private GestureDetector gestureDetector = null;
	/**
	 * Zero-based position in entities. Navigation may briefly move it one step past either end;
	 * initView then clamps it back.
	 */
	private int currentIndex = 0;
	/**
	 * Letter answer built from taps, for example "B", or "A,C" for a multiple-choice item.
	 * initView resets it to null, so moving past a question without answering leaves its stored
	 * myanswer untouched.
	 */
	private String selectedAnswer = "";
	int unitId = 0;
	int type = 0;
	String titleName = "";
	/**
	 * Decodes an item's title, content and analysis text; titleDecoder below handles only the
	 * title passed in the intent.
	 */
	TextDecoder contentDecoder = new TextDecoder();
	/**
	 * Mirrors the isfavs flag (0 or 1) of the current item; it is reset on each initView.
	 */
	boolean isFavs = false;
	/**
	 * The decoded analysis of the current item, prefixed with four spaces. It is rendered as HTML
	 * whenever a result is shown.
	 */
	String analysisHtml = "";

	@Override
	public void onLeftBtnClick(View view) {
		submitAll();

	}

	@Override
	public void onRightBtnClick(View view) {
	}

	TextDecoder titleDecoder = new TextDecoder();

	/**
	 * Locks the option rows once a single-choice answer is tapped or the multiple-choice submit
	 * button is pressed; initView clears it for each new item.
	 */
	boolean answerSubmitted = false;
	/**
	 * Once an upload has started, the loading pager's retry resends through submitAll instead of
	 * fetching the list again.
	 */
	boolean needUpload = false;

	/**
	 * Shared by both requests and dispatched on requestCode: 4097 delivers the question list and
	 * 4098 confirms an upload. Any exception, including one raised inside initView, switches the
	 * pager to its error view.
	 */
	private EntityCallbackHandler entityCallback = new EntityCallbackHandler() {

		@Override
		public void onSuccess(final int requestCode, String result) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				int status = 0;
				if (jsonObject.has("status")) {
					status = jsonObject.getInt("status");
				}

				if (requestCode == 4097) {
					restartExam = false;
					String data = jsonObject.getString("data");
					Gson gson = new Gson();
					// Parses the "data" array into the item list. A missing "data" key throws here
					// and ends in the catch below.
					entities = gson.fromJson(data,
							new TypeToken<List<DiagnosticsExamEntity>>() {
							}.getType());
					if (entities.size() != 0) {
						// resume at the last answered question
						currentIndex = 0;
						// Scans backward for the last item with a non-empty myanswer, so with
						// answers on items 0 to 3 of 10 the screen opens at index 3. Each item
						// needs a non-null myanswer, because a null value throws here.
						for (int i = entities.size() - 1; i >= 0; i--) {
							if (!entities.get(i).getMyanswer().equals("")) {
								currentIndex = i;
								break;
							}
						}
						
						// Types 6 and 4 ignore the resume position and always open at the first
						// item.
						if(type==6 || type == 4){
							currentIndex = 0;
						}

						initView();

					} else {
						// An empty list shows only the hint; currentEntity stays null and no
						// question is drawn.
						noDataHint.setVisibility(View.VISIBLE);
					}
					loadingPager.setComplete(true);
				} else if (requestCode == 4098) {
					MyToastDefine.makeText(ExamUnitFavsErrorActivity.this,
							"进度上传成功！", Toast.LENGTH_LONG).show();

					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
				loadingPager.showExceptionInfo();
			}
		}

		@Override
		public void onFail(int requestCode, String result) {
			// Shows the error view for either request; its retry is routed by needUpload.
			loadingPager.showExceptionInfo();
		}
	};

	/**
	 * Read from the intent only when type is 1, and used only to build the saved progress
	 * snapshot.
	 */
	int subId = 0;
	String subName = "";

	/**
	 * Acts only for type 1. Status 1 stores a JSON snapshot under "LastProgress"; any other status
	 * stores an empty string, which clears it. The only call here passes 2, from the restart
	 * dialog.
	 */
	private void saveLastProgress(int status) {
		if (type == 1) {
			String json = "";
			if (status == 1) {
				ExamLastProgress progress = new ExamLastProgress();
				progress.setKsid(SharedPreferencesUtil.getInt(
						ExamUnitFavsErrorActivity.this, "ChooseQuestionBank", 6));
				progress.setUnitid(unitId);
				progress.setTitlename(titleName);
				progress.setKssubid(subId);
				progress.setKssubname(subName);
				// Stored one-based: currentIndex 4 in a list of 20 items saves 5 and 20.
				progress.setCurrentIndex(currentIndex + 1);
				progress.setTotalIndex(entities.size());

				Gson gs = new Gson();
				json = gs.toJson(progress);
			}

			SharedPreferencesUtil.putString(ExamUnitFavsErrorActivity.this,
					"LastProgress", json);
		}
	}

	/**
	 * Splits the decoded content on "※" into option texts, so "x※y※z" gives three options.
	 * String.split drops trailing empty pieces, so a trailing separator adds no blank option. The
	 * returned list is fixed-size, and the caller copies it with addAll.
	 */
	private List<String> splitSegments(String data) {

		return Arrays.asList(data.split("※"));

	}

	/**
	 * Toggles the divider, the answer panel and the analysis block together, so they are always
	 * shown or hidden as one.
	 */
	private void setAnswerVisible(boolean showAnswer) {

		int state = showAnswer ? View.VISIBLE : View.GONE;
		lineGray.setVisibility(state);
		answerLayout.setVisibility(state);
		answerRlLayout.setVisibility(state);
	}

	/**
	 * Shows the membership dialog when the stored "diff" value is 1 or less and the index is above
	 * 4. Index 5 (the sixth item) triggers it and index 4 does not. The question still renders
	 * behind the dialog.
	 */
	private void showVipLimitDialog(int prevIndex) {
		int limit = SharedPreferencesUtil.getInt(ExamUnitFavsErrorActivity.this,
				"diff");
		if (limit <= 1 && prevIndex > 4) {

			SpannableString spanStr = new SpannableString("免费会员只展示前五题，月、季、年、永久会员无限制！");

			DialogHelper.showSpannableOkCancelDialog(
					ExamUnitFavsErrorActivity.this, spanStr, "提示", "开通会员", "取消",
					new DialogHelper.ConfirmCallback() {

						@Override
						public void okMethod() {
							// Sends users whose IsLoginNew is 0 to login. Other users go to
							// payment when diff is 1 or less or package is below 2; anyone else
							// gets no screen.
							Intent intent = null;
							if (SharedPreferencesUtil.getInt(
									ExamUnitFavsErrorActivity.this, "IsLoginNew") == 0) {
								intent = new Intent(
										ExamUnitFavsErrorActivity.this,
										MeUserLoginReg.class);

							} else {
								// Both values are read again at click time, so they reflect any
								// change made since the dialog opened.
								int limit = SharedPreferencesUtil.getInt(
										ExamUnitFavsErrorActivity.this, "diff");
								int pack = SharedPreferencesUtil.getInt(
										ExamUnitFavsErrorActivity.this, "package");
								if (limit <= 1 || pack < 2) {
									intent = new Intent(
											ExamUnitFavsErrorActivity.this,
											PayInfo.class);
								}else{
									return;
								}
							}
							startActivity(intent);

						}

						@Override
						public void cancelMethod() {
							// Cancelling closes the screen directly and skips submitAll, so
							// nothing is uploaded.
							finish();

						}
					});

		}
	}

	/**
	 * Puts the pager into its loading state, then requests the item list for the stored login
	 * name, question bank (default 6), unitId and type under code 4097.
	 */
	private void doRequest() {
		loadingPager.setComplete(false);
		loadingPager.beginRequest();
		HttpService.getExamPracticeChapter(this,
				4097, entityCallback,
				SharedPreferencesUtil.getString(this, "loginname"),
				SharedPreferencesUtil.getInt(this, "ChooseQuestionBank", 6),
				unitId, type);

	}

	/**
	 * Used only by submitAll when type is 6. Without a network it returns without finishing, so
	 * the screen stays open. Only answered items are sent; if none are answered, the activity just
	 * finishes.
	 */
	private void uploadAnswers() {
		if (!PublicUtil.isNetworkConnected(ExamUnitFavsErrorActivity.this)) {
			return;
		}

		List<UploadDataEntity> answers = new ArrayList<UploadDataEntity>();
		for (int i = 0; i < entities.size(); i++) {
			if (entities.get(i).getMyanswer() == null
					|| entities.get(i).getMyanswer().equals(""))
				continue;

			UploadDataEntity entity = new UploadDataEntity();
			entity.setEid(entities.get(i).getEid());
			entity.setAnswer(entities.get(i).getAnswer());
			entity.setMyanswer(entities.get(i).getMyanswer());
			entity.setIsfavs(entities.get(i).getIsfavs());
			entity.setDirid(entities.get(i).getDirid());
			// Every entry carries the same unitId as its parent id, whatever directory id the item
			// has.
			entity.setSubparentid(unitId);

			answers.add(entity);

		}

		if (answers.size() > 0) {
			try {
				// Marks the app-wide progress flag as changed before the request is sent.
				App.getInstance().setExamProgressChanged(true);

				String json = GsonUtils.parseObjToString(answers);

				loadingPager.setComplete(false);
				loadingPager.beginRequest();
				loadingPager.setLoadingText("正在保存进度...");

				// Set before the request so that a failed upload's retry resends instead of
				// reloading the list.
				needUpload = true;

				HttpService.getSubmitExamPracticeChapterFavsEroor(
						ExamUnitFavsErrorActivity.this,
						4098, entityCallback,
						SharedPreferencesUtil.getString(this, "loginname"),
						SharedPreferencesUtil
								.getInt(this, "ChooseQuestionBank", 6),
						json, type);
			} catch (Exception e) {

			}
		} else {
			finish();
		}
	}

	/**
	 * 提交全部答案
	 */
	private void submitAll() {

		// Uploads only when "diff" is above 1 and IsLoginNew is 1. Everyone else sees the no-save
		// toast and leaves at once. This method is reached from the back key, the top-bar left
		// button, the pager retry and the restart dialog.
		if (SharedPreferencesUtil.getInt(ExamUnitFavsErrorActivity.this,
				"diff") > 1
				&& SharedPreferencesUtil.getInt(ExamUnitFavsErrorActivity.this,
						"IsLoginNew") == 1) {

			// 提交答案和收藏
			if (type == 6) {
				uploadAnswers();
			} else {
				// Types other than 6 send every item, including unanswered ones, so favourite
				// flags and blank answers are uploaded as well.
				List<UploadDataEntity> answers = new ArrayList<UploadDataEntity>();
				for (int i = 0; i < entities.size(); i++) {
					UploadDataEntity entity = new UploadDataEntity();
					entity.setEid(entities.get(i).getEid());
					entity.setAnswer(entities.get(i).getAnswer());
					entity.setMyanswer(entities.get(i).getMyanswer());
					entity.setIsfavs(entities.get(i).getIsfavs());
					entity.setDirid(entities.get(i).getDirid());
					entity.setSubparentid(unitId);

					answers.add(entity);
				}
				if (answers.size() > 0) {
					loadingPager.setComplete(false);
					loadingPager.beginRequest();
					String json = GsonUtils.parseObjToString(answers);

					// Set before sending, as in uploadAnswers, so the pager retry resends this
					// upload.
					needUpload = true;

					HttpService.getSubmitExamPracticeChapterFavsEroor(
							ExamUnitFavsErrorActivity.this,
							4098,
							entityCallback,
							SharedPreferencesUtil.getString(this, "loginname"),
							SharedPreferencesUtil.getInt(this,
									"ChooseQuestionBank", 6), json, type);
				} else {
					finish();
				}
			}
		} else {
			// Non-members leave without any network call; their answers exist only in memory and
			// are lost.
			MyToastDefine.makeText(ExamUnitFavsErrorActivity.this, "非会员不保存进度！",
					Toast.LENGTH_LONG).show();
			finish();
		}

	}

	/**
	 * Must run after IOCUtils.inject because it writes to topBar. The empty list it creates lets
	 * code that reads entities before the response arrives see a size of 0.
	 */
	private void initArguments() {

		entities = new ArrayList<DiagnosticsExamEntity>();

		unitId = getIntent().getIntExtra("unitid", 0);
		type = getIntent().getIntExtra("type", 0);
		titleName = getIntent().getStringExtra("titlename");
		if (type == 1) {
			subName = getIntent().getStringExtra("kssubname");
			subId = getIntent().getIntExtra("kssubid", 0);
		}
		
		
		try {
			// Shows the decoded title; if decoding throws, the raw intent title is shown instead.
			topBar.toggleCenterView(new String(titleDecoder.decode(titleName)));
		}
		catch (Exception e) {
			topBar.toggleCenterView(titleName);
		}
		
		// Only type 1 shows the right-hand image on the top bar.
		if (type == 1) {
			topBar.setRightImg(R.drawable.icon_delete);
			topBar.showRightImg();
		}
	}

	/**
	 * Redraws the marks for an item that already has a stored answer. It runs from
	 * refreshAnswerItem after a delay, and maps row i to its letter through
	 * PublicUtil.getABCDE(i).
	 */
	private void showAnswerResult() {
		if (currentEntity == null)
			return;
		if (currentEntity.getMyanswer() == null || currentEntity.getMyanswer() == null)
			return;

		// Single choice: on a match only the chosen row is marked right. On a mismatch the chosen
		// row is marked wrong and the row for the correct letter is marked right.
		if (currentEntity.getItype() == 1) {
			// 显示结果
			if (currentEntity.getAnswer().equals(currentEntity.getMyanswer())) {
				answerImage.setImageResource(R.drawable.correct_answer_pto);
				answerResult.setText("答对了");
				answerResult.setTextColor(Color.parseColor("#85a99b"));

				for (int i = 0; i < answerListView.getChildCount(); i++) {
					View childView = answerListView.getChildAt(i);
					ImageView answerImage = (ImageView) childView
							.findViewById(R.id.ivAnswer);
					TextView answerText = (TextView) childView
							.findViewById(R.id.tvExamDirName);
					if (currentEntity.getMyanswer().equals(
							PublicUtil.getABCDE(i))) {
						// 正确
						answerImage.setImageResource(R.drawable.icon_right);
						answerText.setTextColor(Color.parseColor("#ff7bc250"));
					}
				}
			} else {
				answerImage.setImageResource(R.drawable.wrong_answer_pto);
				answerResult.setText("答错了");
				answerResult.setTextColor(Color.parseColor("#b34747"));

				for (int i = 0; i < answerListView.getChildCount(); i++) {
					View childView = answerListView.getChildAt(i);
					ImageView answerImage = (ImageView) childView
							.findViewById(R.id.ivAnswer);
					TextView answerText = (TextView) childView
							.findViewById(R.id.tvExamDirName);
					if (currentEntity.getMyanswer().equals(
							PublicUtil.getABCDE(i))) {
						// 答错
						answerImage.setImageResource(R.drawable.icon_wrong);
						answerText.setTextColor(Color.parseColor("#ffb34545"));
					} else if (currentEntity.getAnswer().equals(
							PublicUtil.getABCDE(i))) {
						// 正确
						answerImage.setImageResource(R.drawable.icon_right);
						answerText.setTextColor(Color.parseColor("#ff7bc250"));
					}

				}
			}
		} else {
			// 显示结果
			if (currentEntity.getAnswer().equals(currentEntity.getMyanswer())) {
				answerImage.setImageResource(R.drawable.correct_answer_pto);
				answerResult.setText("答对了");
				answerResult.setTextColor(Color.parseColor("#85a99b"));

				for (int i = 0; i < answerListView.getChildCount(); i++) {
					View childView = answerListView.getChildAt(i);
					ImageView answerImage = (ImageView) childView
							.findViewById(R.id.ivAnswer);
					TextView answerText = (TextView) childView
							.findViewById(R.id.tvExamDirName);

					// Multiple choice: the stored answer is split on commas, so "A,C" marks rows 0
					// and 2. Right or wrong is decided by exact string equality with the answer,
					// so "A,C" against "A,C,D" counts as wrong.
					String[] myAnswer = currentEntity.getMyanswer().split(",");

					String answer = PublicUtil.getABCDE(i);

					for (int m = 0; m < myAnswer.length; m++) {
						if (answer.equals(myAnswer[m])) {
							answerImage.setImageResource(R.drawable.icon_right);
							answerText.setTextColor(Color
									.parseColor("#ff7bc250"));
							// The "1" tag is the same selected marker that the submit button reads
							// later.
							answerText.setTag("1");
						}
					}
				}
			} else {
				answerImage.setImageResource(R.drawable.wrong_answer_pto);
				answerResult.setText("答错了");
				answerResult.setTextColor(Color.parseColor("#b34747"));

				for (int i = 0; i < answerListView.getChildCount(); i++) {
					View childView = answerListView.getChildAt(i);
					ImageView answerImage = (ImageView) childView
							.findViewById(R.id.ivAnswer);
					TextView answerText = (TextView) childView
							.findViewById(R.id.tvExamDirName);

					String[] myAnswer = currentEntity.getMyanswer().split(",");

					String answer = PublicUtil.getABCDE(i);

					for (int m = 0; m < myAnswer.length; m++) {
						if (answer.equals(myAnswer[m])) {
							answerImage.setImageResource(R.drawable.icon_wrong);
							answerText.setTextColor(Color
									.parseColor("#ffb34545"));
							answerText.setTag("1");
						}
					}
				}
			}
		}

		// Fills the correct answer, the user's answer and the analysis, then reveals the panel.
		answerText.setText(currentEntity.getAnswer());

		tvMyAnswer.setText(currentEntity.getMyanswer());
		tvAnalysis.setText(Html.fromHtml(analysisHtml));

		setAnswerVisible(true);
	}

	/**
	 * Renders the item at currentIndex. Past the end, it resets to the last index and either
	 * toasts (types 6 and 4) or offers a restart, then returns without redrawing. Below zero, it
	 * resets to 0, toasts and returns. The item already on screen stays in both cases.
	 */
	private void initView() {
		isFavs = false;
		if (answerContainer.getVisibility() == View.VISIBLE) {
			answerContainer.setVisibility(View.GONE);
		}

		if (currentIndex > entities.size() - 1) {
			currentIndex = entities.size() - 1;

			if(type==6 || type == 4){
				MyToastDefine.makeText(ExamUnitFavsErrorActivity.this, "已到最后一题!", Toast.LENGTH_SHORT)
				.show();
			}else{
			
				DialogHelper
						.showGravityConfirmDialog(
								ExamUnitFavsErrorActivity.this,
								"已到最后一题，是否删除已做答案重新开始？",
								"确定",
								"提示", true, new DialogHelper.OkCallback() {
	
									@Override
									public void okMethod() {
										saveLastProgress(2);
										restartExam = true;
										submitAll();
		
									}
								});
			}
			return;
		}

		if (currentIndex < 0) {
			currentIndex = 0;
			MyToastDefine.makeText(ExamUnitFavsErrorActivity.this, "已到第一题!", Toast.LENGTH_SHORT)
					.show();
			return;
		}

		// Runs before the question is drawn, so the membership dialog appears over the new item.
		showVipLimitDialog(currentIndex);
		setAnswerVisible(false);
		selectedAnswer = null;
		// Progress is one-based: index 2 in a list of 10 shows "3/10".
		progressText.setText(String.valueOf(currentIndex + 1) + "/"
				+ String.valueOf(entities.size()));
		currentEntity = entities.get(currentIndex);
		String content = "";
		String title = "";
		int eid = currentEntity.getEid();
		if (currentEntity.getIsfavs() == 0) {
			isFavs = false;
			favsIcon.setImageResource(R.drawable.bt_ctb_unsel);
			favsText.setText("加入收藏");
		} else {
			isFavs = true;
			favsIcon.setImageResource(R.drawable.bt_ctb_unsel);
			favsText.setText("已收藏");
		}

		try {
			// Decoding failures are swallowed, so content and title can stay empty and the
			// question shows with no options.
			answerSubmitted = false;
			content = new String(contentDecoder.decode(currentEntity
					.getContent())).trim();
			title = new String(contentDecoder.decode(currentEntity.getTitle()))
					.trim();

			analysisHtml = "    "
					+ new String(contentDecoder.decode(currentEntity
							.getAncontent()));
		} catch (Exception e) {
		}

		// Only itype 2 is treated as multiple choice and gets the explicit submit button; every
		// other itype behaves as single choice.
		if (currentEntity.getItype() == 2) {
			btnSubmit.setVisibility(View.VISIBLE);
			tvTitleSel.setText("【多选题】");
		} else {
			btnSubmit.setVisibility(View.GONE);
			tvTitleSel.setText("【单选题】");
		}

		// The title and the option segments form one list. Title "Q" with content "x※y" at index 0
		// shows "1、Q" and builds option rows 0 and 1 for "x" and "y".
		String allTitle = content;
		List<String> splits = splitSegments(allTitle);
		List<String> des = new ArrayList<String>();

		des.add(title);
		des.addAll(splits);

		answerItems = new ArrayList<ExamAnswerItemEntity>();
		for (int i = 0; i < des.size(); i++) {
			if (i == 0) {
				examTitle.setText(Html.fromHtml(String.valueOf(currentIndex + 1)
						+ "、" + des.get(0)));

				// The title view carries the correct answer as its tag.
				examTitle.setTag(currentEntity.getAnswer());
			} else {
				answerItems.add(new ExamAnswerItemEntity(i - 1, des.get(i), ""));
			}
		}

		refreshAnswerItem();
	}

	/**
	 * The guard only fires when the index is already past the end. Normally the step goes forward
	 * and initView does the clamping, and the daily task still advances even when that clamp pulls
	 * the index back.
	 */
	private void nextQuestion() {
		if (currentIndex > entities.size() - 1) {
			currentIndex = entities.size() - 1;
			
			if(type==6 || type == 4){
				MyToastDefine.makeText(ExamUnitFavsErrorActivity.this, "已到最后一题!", Toast.LENGTH_SHORT)
				.show();
			}else{
				DialogHelper.showGravityConfirmDialog(
						ExamUnitFavsErrorActivity.this, "已到最后一题，是否删除已做答案重新开始？", "确定",
						"提示", true, new DialogHelper.OkCallback() {
	
							@Override
							public void okMethod() {
								restartExam = true;
								submitAll();
	
							}
						});
			}
			return;
		}
	
		Animation rAnim = AnimationUtils.loadAnimation(this, R.anim.anim_right_left);
		bodyScroll.setAnimation(rAnim);
		currentIndex++;
	
		initView();
		
		// 更新每日任务
		DayTaskManager.advanceTaskProgress(this, PublicUtil.getYYYYMMDD(),
				18);

	}

	/**
	 * Mirrors nextQuestion without the daily task update; the lower bound is really enforced
	 * inside initView after the decrement.
	 */
	private void previousQuestion() {
		if (currentIndex < 0) {
			currentIndex = 0;
			MyToastDefine.makeText(ExamUnitFavsErrorActivity.this, "已到第一题!", Toast.LENGTH_SHORT)
					.show();
			return;
		}

		Animation rAnim = AnimationUtils.loadAnimation(this, R.anim.anim_left_right);
		bodyScroll.setAnimation(rAnim);

		currentIndex--;
		initView();

	}

	/**
	 * Writes only a non-null selection, and null means nothing was chosen since initView. The
	 * multiple-choice submit button can store an empty string when no row is ticked.
	 */
	private void saveCurrentAnswer() {
		if (currentEntity != null && selectedAnswer != null)
			entities.get(currentIndex).setMyanswer(selectedAnswer);
	}

	/*
	 * 收藏
	 */
	private void toggleFavs() {
		// Flips the flag on the list element. currentEntity is that same element taken by
		// initView, so the check below reads the value just written.
		if (currentEntity != null) {
			if (!isFavs) {
				isFavs = true;
				entities.get(currentIndex).setIsfavs(1);
			} else {
				isFavs = false;
				entities.get(currentIndex).setIsfavs(0);
			}
		} else {
			isFavs = false;
			return;
		}
		if (currentEntity.getIsfavs() == 0) {
			isFavs = false;
			favsIcon.setImageResource(R.drawable.bt_ctb_unsel);
			favsText.setText("加入收藏");
		} else {
			isFavs = true;
			favsIcon.setImageResource(R.drawable.bt_ctb_unsel);
			favsText.setText("已收藏");
		}
	}

	/*
	 * 刷新项目
	 */
	private void refreshAnswerItem() {

		// Builds an adapter whose rows show the HTML option text with a lettered icon. Multiple
		// choice uses the sel_mit set and single choice uses the ico_alternative set; rows past
		// index 4 keep the layout's default icon.
		if (answerItems != null) {
			answerAdapter = new BaseCommonAdapter<ExamAnswerItemEntity>(this,
					answerItems, R.layout.exam_answer_item) {

				@Override
				public void convert(ViewHolder holder,
						ExamAnswerItemEntity answerItem, int position) {
					TextView answerTitle = (TextView) holder
							.getView(R.id.tvExamDirName);
					ImageView answerImage = holder.getView(R.id.ivAnswer);
					try {
						answerTitle.setText(Html.fromHtml(answerItem.getTitle()));
						if (currentEntity.getItype() == 2) {
							if (position == 0) {
								answerImage.setImageResource(R.drawable.sel_mit_a);
							} else if (position == 1) {
								answerImage.setImageResource(R.drawable.sel_mit_b);
							} else if (position == 2) {
								answerImage.setImageResource(R.drawable.sel_mit_c);
							} else if (position == 3) {
								answerImage.setImageResource(R.drawable.sel_mit_d);
							} else if (position == 4) {
								answerImage.setImageResource(R.drawable.sel_mit_e);
							}
						} else {
							if (position == 0) {
								answerImage.setImageResource(R.drawable.ico_alternative_a);
							} else if (position == 1) {
								answerImage.setImageResource(R.drawable.ico_alternative_b);
							} else if (position == 2) {
								answerImage.setImageResource(R.drawable.ico_alternative_c);
							} else if (position == 3) {
								answerImage.setImageResource(R.drawable.ico_alternative_d);
							} else if (position == 4) {
								answerImage.setImageResource(R.drawable.ico_alternative_e);
							}
						}

					} catch (Exception ex) {
						// A row that fails to render is left blank and does not break the list.
						answerTitle.setText("");
					}
				}
			};

			answerListView.setAdapter(answerAdapter);

			// Waits 150 ms so the ListView has laid out its child rows; showAnswerResult walks
			// getChildAt and would find no rows before that.
			if (currentEntity.getMyanswer() != null && !currentEntity.getMyanswer().equals("")) {
				answerListView.postDelayed(new Runnable() {

					@Override
					public void run() {
						showAnswerResult();
					}

				}, 150);

			}
		}
	}

	/**
	 * Does not call super. The activity only closes through the finish calls inside submitAll or
	 * the upload callback.
	 */
	@Override
	public void onBackPressed() {
		submitAll();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order matters: views are injected before initArguments touches the top bar, and
		// doRequest runs before any item exists.
		setContentView(R.layout.exam_unit_exercise);

		IOCUtils.inject(this);

		initArguments();
		topBar.setClickListener(this);

		currentIndex = 0;

		tvAddAnalysis.setVisibility(View.VISIBLE);

		doRequest();

		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		tvAnalysis.setMovementMethod(PublicUtil.LinkMovementMethodExt.getInstance());

		// The scroll view forwards its touches to the detector, so horizontal flings over the
		// question body change items.
		gestureDetector = new GestureDetector(this, gestureListener);
		// this is needed to be able to detect gesture events
		bodyScroll.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});

		// Opens the analysis screen with the item's id and its still-encoded title and content.
		tvAddAnalysis.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (currentEntity != null) {
					Intent intent = new Intent(ExamUnitFavsErrorActivity.this,
							DiagnosticsAnalysisActivity.class);
					intent.putExtra("eid", currentEntity.getEid());
					intent.putExtra("title", currentEntity.getTitle());
					intent.putExtra("content", currentEntity.getContent());

					startActivity(intent);
				}

			}
		});

		// Collects the rows tagged "1" in row order, for example rows 0 and 2 give "A,C,", trims
		// the trailing comma and compares the result exactly with the answer. Ticking nothing
		// yields "" and is shown as wrong.
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setAnswerVisible(true);
				btnSubmit.setVisibility(View.GONE);
				selectedAnswer = "";
				for (int i = 0; i < answerListView.getChildCount(); i++) {
					TextView answerText = (TextView) answerListView.getChildAt(
							i).findViewById(R.id.tvExamDirName);
					if (answerText.getTag() != null
							&& answerText.getTag().toString().equals("1")) {
						selectedAnswer = selectedAnswer
								+ PublicUtil.getABCDE(i) + ",";
					}
				}
				if (selectedAnswer.length() >= 2)
					selectedAnswer = selectedAnswer.substring(0,
							selectedAnswer.length() - 1);

				if (selectedAnswer.equals(currentEntity.getAnswer())) {
					answerImage
							.setImageResource(R.drawable.correct_answer_pto);
					answerResult.setText("答对了");
					answerResult.setTextColor(Color.parseColor("#85a99b"));
				} else {
					answerImage
							.setImageResource(R.drawable.wrong_answer_pto);
					answerResult.setText("答错了");
					answerResult.setTextColor(Color.parseColor("#b34747"));
				}
				answerText.setText(currentEntity.getAnswer());
				tvMyAnswer.setText(selectedAnswer);
				tvAnalysis.setText(Html.fromHtml(analysisHtml));
				btnSubmit.setVisibility(View.GONE);
				answerSubmitted = true;
			}
		});

		// needUpload decides the retry: before any upload the list is fetched again, and
		// afterwards the upload is resent through submitAll.
		loadingPager.setRetryListener(new LoadingPager.RetryListener() {
			@Override
			public void retry() {
				if (!needUpload) {
					doRequest();
				} else {
					// 重新上传进度
					submitAll();
				}
			}
		});

		// Ignored after answerSubmitted. A single-choice tap grades at once; a multiple-choice tap
		// only toggles the row's "1" tag, which the submit button reads.
		answerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				userTouched = true;

				if (answerSubmitted)
					return;

				if (currentEntity.getItype() == 1) {
					setAnswerVisible(true);

					String answer = currentEntity.getAnswer();

					// Converts the answer letter to a one-based row number, so "C" gives 3 and row
					// 2 is correct. Any value other than A to D maps to 5, the E row.
					int rightIndex = answer.equals("A") ? 1 : answer
							.equals("B") ? 2 : answer.equals("C") ? 3
							: answer.equals("D") ? 4 : 5;

					for (int i = 0; i < answerListView.getChildCount(); i++) {

						View childView = answerListView.getChildAt(i);
						TextView answerText = (TextView) childView
								.findViewById(R.id.tvExamDirName);
						ImageView image = (ImageView) childView
								.findViewById(R.id.ivAnswer);
						// The tapped row gets a right or wrong mark and sets selectedAnswer, the
						// correct row is always ticked, and every other row gets its plain letter
						// icon back.
						if (i == position && i == rightIndex - 1) {
							// 显示勾
							image.setImageResource(R.drawable.icon_right);
							answerText.setTextColor(Color.parseColor("#ff7bc250"));
							answerImage
									.setImageResource(R.drawable.correct_answer_pto);
							answerResult.setText("答对了");
							answerResult.setTextColor(Color.parseColor("#85a99b"));
							selectedAnswer = PublicUtil.getABCDE(i);
						} else if (i == position && i != rightIndex - 1) {
							// 显示叉
							image.setImageResource(R.drawable.icon_wrong);
							answerText.setTextColor(Color.parseColor("#ffb34545"));
							answerImage
									.setImageResource(R.drawable.wrong_answer_pto);
							answerResult.setText("答错了");
							answerResult.setTextColor(Color.parseColor("#b34747"));
							selectedAnswer = PublicUtil.getABCDE(i);
						} else if (i == rightIndex - 1) {
							// 显示勾
							image.setImageResource(R.drawable.icon_right);
							answerText.setTextColor(Color.parseColor("#ff7bc250"));
						} else {
							answerText.setTextColor(getResources().getColor(
									R.color.home_text_other_title_666666));

							if (i == 0) {
								image.setImageResource(R.drawable.ico_alternative_a);
							} else if (i == 1) {
								image.setImageResource(R.drawable.ico_alternative_b);
							} else if (i == 2) {
								image.setImageResource(R.drawable.ico_alternative_c);
							} else if (i == 3) {
								image.setImageResource(R.drawable.ico_alternative_d);
							} else if (i == 4) {
								image.setImageResource(R.drawable.ico_alternative_e);
							}
						}
					}

					answerText.setText(currentEntity.getAnswer());
					tvMyAnswer.setText(selectedAnswer);
					tvAnalysis.setText(Html.fromHtml(analysisHtml));

					answerSubmitted = true;
				} else {
					// 多选

					for (int i = 0; i < answerListView.getChildCount(); i++) {
						View childView = answerListView.getChildAt(i);
						if (i == position) {
							TextView answerText = (TextView) childView
									.findViewById(R.id.tvExamDirName);
							ImageView image = (ImageView) childView
									.findViewById(R.id.ivAnswer);

							// Tapping a row that is already tagged clears the tag and restores its
							// letter icon; an untagged row gets the tick and the tag.
							if (answerText.getTag() != null
									&& answerText.getTag().toString()
											.equals("1")) {
								answerText.setTag(null);

								// 重置状态
								image.setImageResource(R.drawable.icon_right);
								answerText
										.setTextColor(Color.parseColor("#ff666666"));

								if (position == 0) {
									image.setImageResource(R.drawable.sel_mit_a);
								} else if (position == 1) {
									image.setImageResource(R.drawable.sel_mit_b);
								} else if (position == 2) {
									image.setImageResource(R.drawable.sel_mit_c);
								} else if (position == 3) {
									image.setImageResource(R.drawable.sel_mit_d);
								} else if (position == 4) {
									image.setImageResource(R.drawable.sel_mit_e);
								}

							} else {
								// 显示勾
								image.setImageResource(R.drawable.icon_right);
								answerText
										.setTextColor(Color.parseColor("#ff7bc250"));
								answerText.setTag("1");
							}
						}
					}
				}
			}
		});

		// Jumps straight to the tapped grid position, which indexes entities because the grid
		// adapter is built from that same list.
		finishGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				currentIndex = position;
				initView();
			}
		});

		// Hides the jump grid, stores any selection made on this item, then steps back.
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (answerContainer.getVisibility() == View.VISIBLE) {
					answerContainer.setVisibility(View.GONE);
				}

				saveCurrentAnswer();
				previousQuestion();
			}
		});

		nextLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (answerContainer.getVisibility() == View.VISIBLE) {
					answerContainer.setVisibility(View.GONE);
				}

				saveCurrentAnswer();
				nextQuestion();
			}
		});

		// This control toggles the favourite flag of the current item.
		checkAnswerLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleFavs();
			}
		});
		// Toggles the jump grid. The current selection is saved first, so the grid built from
		// entities includes it.
		favsLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (answerContainer.getVisibility() == View.VISIBLE) {
					answerContainer.setVisibility(View.GONE);
				} else {
					saveCurrentAnswer();
					answerContainer.setVisibility(View.VISIBLE);
					finishGrid.setAdapter(new ExamResultAdapter(
							ExamUnitFavsErrorActivity.this, entities));
				}
			}

		});
	}

	/**
	 * Drops references to views and data before the activity is destroyed.
	 */
	@Override
	protected void onDestroy() {

		examTitle = null;
		bodyScroll = null;
		topBar = null;
		lineGray = null;
		answerLayout = null;
		answerText = null;
		answerImage = null;
		entities = null;
		backLayout = null;
		checkAnswerLayout = null;
		nextLayout = null;
		currentEntity = null;

		super.onDestroy();
	}

	GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		// A horizontal fling of more than 300 px moves one item: right to left goes forward and
		// left to right goes back. It calls initView directly, so it skips nextQuestion's end
		// dialog and the daily task update, and it consumes the fling either way.
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			if (e1 != null && e2 != null) {
				if (e1.getX() - e2.getX() > 300) /* left */{
					// 动作向左
					saveCurrentAnswer();

					Animation rAnim = AnimationUtils.loadAnimation(
							ExamUnitFavsErrorActivity.this, R.anim.anim_right_left);
					bodyScroll.setAnimation(rAnim);
					currentIndex++;
					initView();
				} else if (e1.getX() - e2.getX() < -300) /* right */{
					// 动作向右
					saveCurrentAnswer();
					Animation rAnim = AnimationUtils.loadAnimation(
							ExamUnitFavsErrorActivity.this, R.anim.anim_left_right);
					bodyScroll.setAnimation(rAnim);
					currentIndex--;
					initView();
				}

				return true;
			}

			return true;
		}
	};
}
