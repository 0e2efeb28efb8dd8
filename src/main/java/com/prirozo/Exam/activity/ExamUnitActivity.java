/*
 * Runs a chapter practice session: it fetches a list of questions over HTTP, shows one question at
 * a time, grades single- or multiple-choice answers, reveals the key and analysis, and uploads the
 * answers on exit. Question data arrives in requestCallback (task 4097) and fills questions;
 * initView then takes questions.get(currentIndex), decodes its text, builds answerItems, and
 * refreshAnswerItem binds them to the list. Buttons, fling gestures and the overview grid all move
 * currentIndex and then call initView, and saveCurrentAnswer must run before the index moves.
 * Every exit path goes through saveAndExit, which either submits the answers (task 4098, which
 * finishes the screen on success) or, after a reset, sends all questions to a delete call and
 * reloads the list.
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
 * Implements the top bar click listener so that the left button saves and exits and the right
 * button offers to delete this chapter's answers.
 */
public class ExamUnitActivity extends BaseActivity implements TopBarView.OnClickListener {
	@ViewInject(R.id.rlAnswer) private RelativeLayout rlAnswerLayout;
	@ViewInject(R.id.ivfavs) private ImageView favsIcon;
	@ViewInject(R.id.tvfavs) private TextView favsText;
	@ViewInject(R.id.no_data_hint) private TextView noDataHint;
	@ViewInject(R.id.tvAnalysis) private TextView analysisText;
	@ViewInject(R.id.tvAddAnalysis) private TextView addAnalysisText; // 补充解析
	/**
	 * Rebuilt for every question by refreshAnswerItem, so row views and their selection tags never
	 * carry over from one question to the next.
	 */
	private BaseCommonAdapter answerAdapter;
	List<ExamAnswerItemEntity> answerItems;
	@ViewInject(R.id.tvmyAnswer) private TextView myAnswerText;
	@ViewInject(R.id.tvTitleSel) private TextView titleSelText;
	@ViewInject(R.id.btnSubmitAnswer) private Button submitAnswerButton;
	@ViewInject(R.id.lvAnswerItem) private MyAnswerListView answerListView;
	@ViewInject(R.id.examTitle) private TextView examTitleText;
	@ViewInject(R.id.bodylayout) private ScrollView bodyScroll;
	@ViewInject(R.id.titleView) private TopBarView titleBar;
	@ViewInject(R.id.exam_line_gray) private View grayLine;
	@ViewInject(R.id.exam_answer_layout) private RelativeLayout answerContainer;
	@ViewInject(R.id.tvAnswer) private TextView answerText;
	@ViewInject(R.id.imAnswerImage) private ImageView answerImage;
	@ViewInject(R.id.tvAnswerResult) private TextView answerResultText;
	@ViewInject(R.id.opBackLayout) private LinearLayout backLayout;
	@ViewInject(R.id.opCheckAnswerLayout) private LinearLayout checkAnswerLayout;
	@ViewInject(R.id.opFavsLayout) private LinearLayout favsLayout;
	@ViewInject(R.id.opNextLayout) private LinearLayout nextLayout;
	@ViewInject(R.id.tvPress) private TextView progressText;
	/**
	 * Always the entity at questions.get(currentIndex) as set by initView; it stays null until the
	 * first list loads, which is why the click handlers check it first.
	 */
	DiagnosticsExamEntity currentQuestion;
	List<DiagnosticsExamEntity> questions;
	@ViewInject(R.id.loadingPager) private LoadingPager loadingPager;
	@ViewInject(R.id.answerlayout) private LinearLayout answerPanel;
	@ViewInject(R.id.examFinishGrid) private DefineGridView finishGrid;

	private GestureDetector gestureDetector = null;
	/**
	 * Zero-based, and it may briefly be -1 or questions.size() after a fling or a next/previous
	 * tap until initView clamps it back into range.
	 */
	private int currentIndex = 0;
	/**
	 * Letters picked for the shown question, comma-joined for multiple choice, e.g. "A,C".
	 * initView resets it to null so that just browsing past a question does not overwrite its
	 * stored answer.
	 */
	private String selectedAnswer = "";

	int unitId = 0;
	int unitType = 0;
	String titleName = "";
	TextDecoder contentDecoder = new TextDecoder();
	/**
	 * Mirrors the shown question's isfavs value and only drives the favourite label.
	 */
	boolean isFavorite = false;
	/**
	 * Decoded analysis of the shown question, prefixed with four spaces and rendered as HTML only
	 * when the answer is revealed.
	 */
	String analysisHtml = "";
	TextDecoder titleDecoder = new TextDecoder();
	/**
	 * Set once the answer is revealed and blocks further option taps; initView clears it for each
	 * new question.
	 */
	boolean answered = false;
	/**
	 * Once an upload has started, the loading pager's retry submits the answers again instead of
	 * reloading the questions.
	 */
	boolean needsSave = false;
	/**
	 * Set when the user confirms deleting their answers; it routes saveAndExit into its
	 * delete-and-reload branch, and any successful 4097 load clears it.
	 */
	boolean resetAnswers = false;
	// 重写回调
	private EntityCallbackHandler requestCallback = new EntityCallbackHandler() {

		@Override
		public void onFail(int taskId, String errorMsg) {
			// Any failure, whether loading or uploading, shows the pager's error view; the retry
			// listener then picks between reloading and resubmitting based on needsSave.
			loadingPager.showExceptionInfo();
		}

		@Override
		public void onSuccess(int taskId, String jsonString) {
			try {
				JSONObject jb =new JSONObject(jsonString);
				if (jb.has("status")){
					int status =	jb.getInt("status");
				}
				// Task 4097 is used by doRequest and by both reset branches of saveAndExit, so a
				// reset ends here by showing a fresh list instead of finishing the screen.
				if (taskId == 4097) {
					resetAnswers = false;
					String array = jb.getString("data");
					Gson gson = new Gson();
					// Gson replaces the whole list, so any answers not yet uploaded are dropped at
					// this point.
					questions = gson.fromJson(array, new TypeToken<List<DiagnosticsExamEntity>>() {
					}.getType());
					if (questions.size() != 0) {
						currentIndex = 0;
						// Resumes where the user stopped: the scan runs backwards to the last
						// question with a non-empty myanswer. For example, answers on indices 0, 1
						// and 4 start the session at 4; with no answers it stays at 0.
						for (int i = questions.size() - 1; i >= 0; i--) {
							// 从后向前查找到第一个已做题的位置
							if (questions.get(i).getMyanswer() != null && !questions.get(i).getMyanswer().equals("")) {
								currentIndex = i;
								break;
							}
						}
						// Unit types 6 and 4 always start from the first question, whatever was
						// answered before.
						if (unitType == 6 || unitType == 4) {
							currentIndex = 0;
						}
						initView();
					} else {
						// With an empty list initView is never called, so currentQuestion stays
						// null and the handlers that check it do nothing.
						noDataHint.setVisibility(View.VISIBLE);
					}
					loadingPager.setComplete(true);
				} else if (taskId == 4098) {
					// Upload finished; leaving the screen is the last step of saveAndExit's submit
					// path.
					MyToastDefine.makeText(ExamUnitActivity.this, "进度上传成功！", Toast.LENGTH_LONG).show();
					finish();
				}

			} catch (Exception e) {
				e.printStackTrace();
				loadingPager.showExceptionInfo();
			}
		}

	};

	/**
	 * Only unit type 1 keeps a local last-progress record. Type 1 writes a JSON snapshot; any
	 * other value writes an empty string under "LastProgress", which clears it.
	 */
	private void saveProgress(int type) {
		if (unitType == 1) {
			// 最近一次作答进度，type 为 1 时保存，否则清空

			String json = "";
			// The index is stored one-based, so currentIndex 9 in a list of 30 is saved as 10 of
			// 30. The bank id defaults to 6 when no preference is set.
			if (type == 1) {
				ExamLastProgress progress = new ExamLastProgress();
				progress.setKsid(SharedPreferencesUtil.getInt(this, "ChooseQuestionBank", 6));
				progress.setUnitid(unitId);
				progress.setTitlename(titleName);
				progress.setKssubid(subjectId);
				progress.setKssubname(subjectName);
				progress.setCurrentIndex(currentIndex + 1);
				progress.setTotalIndex(questions.size());
				Gson gson = new Gson();
				json = gson.toJson(progress);
			}

			SharedPreferencesUtil.putString(ExamUnitActivity.this, "LastProgress", json);
		}
	}

	int subjectId = 0;
	String subjectName = "";

	/**
	 * Reads the launch extras and sets up the top bar, so it must run after IOCUtils.inject has
	 * filled titleBar.
	 */
	private void initIntentData() {
		questions = new ArrayList<DiagnosticsExamEntity>();
		unitId = getIntent().getIntExtra("unitid", 0);
		unitType = getIntent().getIntExtra("type", 0);
		titleName = getIntent().getStringExtra("titlename");
		if (unitType == 1) {
			subjectName = getIntent().getStringExtra("kssubname");
			subjectId = getIntent().getIntExtra("kssubid", 0);
		}
		// The title is first passed through the decoder; if decoding throws, the raw extra is
		// shown as it is.
		try {
			titleBar.toggleCenterView(new String(titleDecoder.decode(titleName)));
		} catch (Exception e) {
			titleBar.toggleCenterView(titleName);
		}
		// Only unit type 1 gets the right-hand delete icon, which opens onRightBtnClick's reset
		// dialog.
		if (unitType == 1) {
			// 最近一次的作答，显示删除按钮
			titleBar.setRightImg(R.drawable.icon_delete);
			titleBar.showRightImg();
		}
	}

	/**
	 * Layout, then view injection, then the intent data; the views must exist before any of these
	 * steps touch them. The request is started before the listeners are attached, and its result
	 * comes back through requestCallback.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exam_unit_exercise);
		IOCUtils.inject(this);
		initIntentData();
		titleBar.setClickListener(this);
		currentIndex = 0;
		addAnalysisText.setVisibility(View.VISIBLE);
		doRequest();
		// 保持屏幕常亮
		getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		analysisText.setMovementMethod(PublicUtil.LinkMovementMethodExt.getInstance());
		// Touches on the scroll view are fed to the gesture detector, and its return value decides
		// whether the scroll view still handles the event.
		gestureDetector = new GestureDetector(ExamUnitActivity.this, gestureListener);
		bodyScroll.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});

		// Opens the supplementary analysis screen with the question's id, title and content taken
		// straight from the entity, without running them through the decoder.
		addAnalysisText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 点击文字，打开补充解析
				if (currentQuestion != null) {
					Intent intent = new Intent(ExamUnitActivity.this, DiagnosticsAnalysisActivity.class);
					intent.putExtra("eid", currentQuestion.getEid());
					intent.putExtra("title", currentQuestion.getTitle());
					intent.putExtra("content", currentQuestion.getContent());
					startActivity(intent);

				}
			}

		});
		// 提交答案
		submitAnswerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Grades a multiple-choice question. Rows whose name view is tagged "1" count as
				// selected, and each adds its letter from getABCDE(i). For example, tagged rows 0
				// and 2 give "A,C,", which is trimmed to "A,C".
				setAnswerVisible(true);
				submitAnswerButton.setVisibility(View.GONE);

				selectedAnswer = "";
				for (int i = 0; i < answerListView.getChildCount(); i++) {
					View itemLayout = answerListView.getChildAt(i);
					TextView itemName = (TextView) itemLayout.findViewById(R.id.tvExamDirName);
					if (itemName.getTag() != null && itemName.getTag().toString().equals("1")) {
						selectedAnswer += PublicUtil.getABCDE(i) + ",";
					}
				}
				// 去除，号
				if (selectedAnswer.length() >= 2) {
					// A length of at least 2 means at least one letter plus a trailing comma. With
					// nothing selected the string stays empty, and the exact comparison below then
					// only matches an empty key.
					selectedAnswer = selectedAnswer.substring(0, selectedAnswer.length() - 1);
				}
				if (selectedAnswer.equals(currentQuestion.getAnswer())) {
					// 答对
					answerImage.setImageResource(R.drawable.correct_answer_pto);
					answerResultText.setText("答对了");
					answerResultText.setTextColor(Color.parseColor("#85a99b"));
				} else {
					// 答错
					answerImage.setImageResource(R.drawable.wrong_answer_pto);
					answerResultText.setText("答错了");
					answerResultText.setTextColor(Color.parseColor("#b34747"));
				}
				answerText.setText(currentQuestion.getAnswer());
				myAnswerText.setText(selectedAnswer);
				analysisText.setText(Html.fromHtml(analysisHtml));
				submitAnswerButton.setVisibility(View.GONE);
				answered = true;
			}
		});
		// needsSave tells whether the last failing call was the upload or the question load.
		loadingPager.setRetryListener(new LoadingPager.RetryListener() {
			@Override
			public void retry() {
				if (!needsSave) {
					doRequest();
				} else {
					submitProgress();
				}
			}

		});
		// Taps are ignored once the answer is revealed. Single choice (itype 1) is graded on the
		// first tap; every other itype toggles the tapped row's selection.
		answerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!answered) {
					// Maps the key letter to a 1-based row number; anything other than A to D
					// falls to 5. For example, key "C" gives 3, so row 2 is marked right.
					if (currentQuestion.getItype() == 1) {
						String correctAnswer = currentQuestion.getAnswer();
						int answerValue = 5;
						if (correctAnswer.equals("A")) {
							answerValue = 1;
						} else if (correctAnswer.equals("B")) {
							answerValue = 2;
						} else if (correctAnswer.equals("C")) {
							answerValue = 3;
						} else if (correctAnswer.equals("D")) {
							answerValue = 4;
						} else {
							answerValue = 5;
						}
						setAnswerVisible(true);
						// Repaints every visible row: the tapped row is shown right or wrong, the
						// key row is shown right, and the remaining rows get their plain letter
						// icons back (only rows 0 to 4 have one).
						for (int i = 0; i < answerListView.getChildCount(); i++) {
							View itemLayout = answerListView.getChildAt(i);
							TextView itemName = (TextView) itemLayout.findViewById(R.id.tvExamDirName);
							ImageView itemIm = (ImageView) itemLayout.findViewById(R.id.ivAnswer);

							if (i == position && i == answerValue - 1) {
								itemIm.setImageResource(R.drawable.icon_right);
								itemName.setTextColor(Color.parseColor("#ff7bc250"));
								answerImage.setImageResource(R.drawable.correct_answer_pto);
								answerResultText.setText("答对了");
								answerResultText.setTextColor(Color.parseColor("#85a99b"));
								selectedAnswer = PublicUtil.getABCDE(i);
							} else if (i == position && i != answerValue - 1) {
								itemIm.setImageResource(R.drawable.icon_wrong);
								itemName.setTextColor(Color.parseColor("#ffb34545"));
								answerImage.setImageResource(R.drawable.wrong_answer_pto);
								answerResultText.setText("答错了");
								answerResultText.setTextColor(Color.parseColor("#b34747"));
								selectedAnswer = PublicUtil.getABCDE(i);

							} else if (i == answerValue - 1) {
								itemIm.setImageResource(R.drawable.icon_right);
								itemName.setTextColor(Color.parseColor("#ff7bc250"));
							} else {
								itemName.setTextColor(getResources().getColor(
										R.color.home_text_other_title_666666));
								if (i == 0) {
									itemIm.setImageResource(R.drawable.ico_alternative_a);
								} else if (i == 1) {
									itemIm.setImageResource(R.drawable.ico_alternative_b);
								} else if (i == 2) {
									itemIm.setImageResource(R.drawable.ico_alternative_c);
								} else if (i == 3) {
									itemIm.setImageResource(R.drawable.ico_alternative_d);
								} else if (i == 4) {
									itemIm.setImageResource(R.drawable.ico_alternative_e);
								}
							}
						}
						answerText.setText(currentQuestion.getAnswer());
						myAnswerText.setText(selectedAnswer);
						analysisText.setText(Html.fromHtml(analysisHtml));
						answered = true;
					} else {
						// Multiple choice toggles only the tapped row. The "1" tag is the
						// selection marker the submit button reads; clearing it restores the grey
						// text and the row's letter icon.
						for (int i = 0; i < answerListView.getChildCount(); i++) {
							if (i == position) {
								View itemLayout = answerListView.getChildAt(i);
								TextView itemName = (TextView) itemLayout.findViewById(R.id.tvExamDirName);
								ImageView itemIm = (ImageView) itemLayout.findViewById(R.id.ivAnswer);

								if (itemName.getTag() != null && itemName.getTag().toString().equals("1")) {
									itemName.setTag(null);
									itemIm.setImageResource(R.drawable.icon_right);
									itemName.setTextColor(Color.parseColor("#ff666666"));
									if (position == 0) {
										itemIm.setImageResource(R.drawable.sel_mit_a);
									} else if (position == 1) {
										itemIm.setImageResource(R.drawable.sel_mit_b);
									} else if (position == 2) {
										itemIm.setImageResource(R.drawable.sel_mit_c);
									} else if (position == 3) {
										itemIm.setImageResource(R.drawable.sel_mit_d);
									} else if (position == 4) {
										itemIm.setImageResource(R.drawable.sel_mit_e);
									}
								} else {
									itemIm.setImageResource(R.drawable.icon_right);
									itemName.setTextColor(Color.parseColor("#ff7bc250"));
									// 给标签设置一个标识
									itemName.setTag("1");
								}
							}
						}
					}

				}
			}
		});
		// Jumps straight to the tapped question. The grid is only shown through favsLayout, which
		// saves the current answer before opening it.
		finishGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				currentIndex = position;
				initView();
			}
		});
		// The answer is stored before prevQuestion moves the index, so it lands on the question it
		// was chosen for.
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (answerPanel.getVisibility() == View.VISIBLE) {
					answerPanel.setVisibility(View.GONE);
				}
				saveCurrentAnswer();
				prevQuestion();
			}
		});
		nextLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (answerPanel.getVisibility() == View.VISIBLE) {
					answerPanel.setVisibility(View.GONE);
				}
				saveCurrentAnswer();
				nextQuestion();
			}
		});
		// Toggles the favourite flag of the shown question.
		checkAnswerLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleFavorite();
			}
		});
		// Toggles the answer overview panel. It saves first so the grid reflects the current
		// choice, and it builds a new adapter over questions each time it opens.
		favsLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (answerPanel.getVisibility() == View.VISIBLE) {
					answerPanel.setVisibility(View.GONE);
				} else {
					saveCurrentAnswer();
					answerPanel.setVisibility(View.VISIBLE);
					finishGrid.setAdapter(new ExamResultAdapter(ExamUnitActivity.this, questions));
				}
			}
		});

	}

	/**
	 * Clears the reset flag and loads the unit with the login name, the bank id (default 6), the
	 * unit id and the unit type.
	 */
	private void doRequest() {
		resetAnswers = false;
		loadingPager.setComplete(false);
		loadingPager.beginRequest();
		HttpService.getExamPracticeChapter(ExamUnitActivity.this, 4097,
				requestCallback, SharedPreferencesUtil.getString(this, "loginname"), SharedPreferencesUtil.getInt(
						ExamUnitActivity.this, "ChooseQuestionBank", 6), unitId, unitType);
	}

	/**
	 * Without a network connection it returns at once, neither uploading nor finishing. Only
	 * questions with a non-empty myanswer are sent; if there are none, the screen just finishes.
	 */
	private void submitProgress() {
		if (!PublicUtil.isNetworkConnected(this)) {
			return;
		}
		List items = new ArrayList<UploadDataEntity>();
		for (int i = 0; i < questions.size(); i++) {
			if (questions.get(i).getMyanswer() != null && !questions.get(i).getMyanswer().equals("")) {
				UploadDataEntity entity = new UploadDataEntity();
				entity.setEid(questions.get(i).getEid());
				entity.setAnswer(questions.get(i).getAnswer());
				entity.setMyanswer(questions.get(i).getMyanswer());
				entity.setIsfavs(questions.get(i).getIsfavs());
				entity.setDirid(questions.get(i).getDirid());
				entity.setSubparentid(unitId);
				items.add(entity);
			}

		}
		if (items.size() > 0) {
			String json;
			try {
				// needsSave is set before the request goes out, so a failure's retry resubmits the
				// answers. Serialisation errors are swallowed and leave the screen as it is.
				App.getInstance().setExamProgressChanged(true);
				json = GsonUtils.parseObjToString(items);
				// 等待提示，点击重试，重新上传数据
				loadingPager.setComplete(false);
				loadingPager.beginRequest();
				loadingPager.setLoadingText("正在保存进度...");
				needsSave = true;
				HttpService.getSubmitExamPracticeChapter(ExamUnitActivity.this,
						4098, requestCallback, SharedPreferencesUtil.getString(
								this, "loginname"), SharedPreferencesUtil.getInt(ExamUnitActivity.this,
								"ChooseQuestionBank", 6), json);
			} catch (Exception e) {
			}
		} else {
			finish();
		}
	}

	/**
	 * The upload runs only when the "diff" preference is above 1 and "IsLoginNew" is 1. In the
	 * normal path, the local progress is stored, then the current answer, then the submit, which
	 * finishes the screen itself.
	 */
	private void saveAndExit() {
		// 非会员或未登录不保存进度
		if (SharedPreferencesUtil.getInt(this, "diff") > 1
				&& SharedPreferencesUtil.getInt(this, "IsLoginNew") == 1) {
			if (!resetAnswers) {
				saveProgress(1);
				saveCurrentAnswer();
				submitProgress();
			} else {
				// After a reset, every question is sent, unanswered ones included, and the reply
				// is handled as task 4097. That means it is parsed as a new question list and
				// shown instead of closing the screen.
				List items = new ArrayList<UploadDataEntity>();
				for (int i = 0; i < questions.size(); i++) {
					UploadDataEntity entity = new UploadDataEntity();
					entity.setEid(questions.get(i).getEid());
					entity.setAnswer(questions.get(i).getAnswer());
					entity.setMyanswer(questions.get(i).getMyanswer());
					entity.setIsfavs(questions.get(i).getIsfavs());
					entity.setDirid(questions.get(i).getDirid());
					entity.setSubparentid(unitId);
					items.add(entity);
				}
				if (items.size() > 0) {
					// 开始访问网络
					loadingPager.setComplete(false);
					loadingPager.beginRequest();
					String json = GsonUtils.parseObjToString(items);
					HttpService.getSubmitExamPracticeChapterDel(ExamUnitActivity.this,
							4097, requestCallback, SharedPreferencesUtil.getString(
									this, "loginname"), SharedPreferencesUtil.getInt(ExamUnitActivity.this,
									"ChooseQuestionBank", 6), json);
				} else {
					// With no questions to send, it reloads directly, passing type 5 rather than
					// unitType.
					loadingPager.setComplete(false);
					loadingPager.beginRequest();
					// 没有题目时直接重新加载
					HttpService.getExamPracticeChapter(ExamUnitActivity.this, 4097,
							requestCallback, SharedPreferencesUtil.getString(this, "loginname"),
							SharedPreferencesUtil.getInt(ExamUnitActivity.this, "ChooseQuestionBank", 6),
							unitId, 5
					);
				}
			}

		} else {
			// Without the upload, progress and the answer are kept only locally and the screen
			// finishes right after the toast.
			saveProgress(1);
			saveCurrentAnswer();
			MyToastDefine.makeText(ExamUnitActivity.this, "非会员不保存进度！", Toast.LENGTH_LONG).show();
			finish();
		}
	}

	/**
	 * Drops the view and data references before the base class tears down.
	 */
	@Override
	protected void onDestroy() {
		examTitleText = null;
		bodyScroll = null;
		titleBar = null;
		grayLine = null;
		answerContainer = null;
		answerText = null;
		answerImage = null;
		questions = null;
		backLayout = null;
		checkAnswerLayout = null;
		nextLayout = null;
		currentQuestion = null;
		super.onDestroy();
	}

	/**
	 * Splits the decoded option text on "※". String.split drops trailing empty pieces, and an
	 * empty string yields a single empty option, which shows up as one blank row.
	 */
	private List<String> splitOptions(String optionString) {

		String[] optStr = optionString.split("※"); // 选项以"※"分隔
		return Arrays.asList(optStr);
	}

	/**
	 * The divider, the result block and the answer layout are always shown or hidden together.
	 */
	private void setAnswerVisible(boolean display) {
		if (display) {
			grayLine.setVisibility(View.VISIBLE);
			answerContainer.setVisibility(View.VISIBLE);
			rlAnswerLayout.setVisibility(View.VISIBLE);
		} else {
			grayLine.setVisibility(View.GONE);
			answerContainer.setVisibility(View.GONE);
			rlAnswerLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * The parameter shadows the field. When "diff" is at most 1 and the index is above 4 (the
	 * sixth question onward), a dialog appears on every initView; cancelling it closes the whole
	 * screen.
	 */
	private void showVipLimit(int currentIndex) {
		// 免费会员只展示前五题，之后提示开通会员
		if (SharedPreferencesUtil.getInt(this, "diff") <= 1 && currentIndex > 4) {
			SpannableString tips = new SpannableString(
					"免费会员只展示前五题，月、季、年、永久会员无限制！");
			DialogHelper.showSpannableOkCancelDialog(this, tips, "提示", "开通会员", "取消", new DialogHelper.ConfirmCallback() {

				@Override
				public void okMethod() {
					// If not logged in, the user is sent to the login screen; if logged in with
					// "diff" at most 1 or "package" below 2, to the payment screen; otherwise
					// nothing opens.
					Intent intent = null;
					if (SharedPreferencesUtil.getInt(ExamUnitActivity.this, "IsLoginNew") == 0) {
						intent = new Intent(ExamUnitActivity.this, MeUserLoginReg.class);
					}
					else {
						if (SharedPreferencesUtil.getInt(ExamUnitActivity.this, "diff") <= 1
								|| SharedPreferencesUtil.getInt(ExamUnitActivity.this, "package") < 2) {
							intent = new Intent(ExamUnitActivity.this, PayInfo.class);
						} else {
							return;
						}
					}
					startActivity(intent);

				}

				@Override
				public void cancelMethod() {
					ExamUnitActivity.this.finish();
				}
			});
		}
	}

	/**
	 * Shows questions.get(currentIndex) after clamping. Going past the end sets the index back to
	 * the last question and shows either a toast (types 6 and 4) or the reset dialog; going below
	 * zero sets it to 0. Both cases return and leave the current display unchanged.
	 */
	private void initView() {
		isFavorite = false;
		if (answerPanel.getVisibility() == View.VISIBLE) {
			answerPanel.setVisibility(View.GONE);
		}
		if (currentIndex > questions.size() - 1) {
			currentIndex = questions.size() - 1;
			if (unitType == 6 || unitType == 4) {
				MyToastDefine.makeText(this, "已到最后一题!", Toast.LENGTH_SHORT).show();
			} else {
				DialogHelper.showGravityConfirmDialog(this, "已到最后一题，是否删除已做答案重新开始？",
						"确定", "提示", true, new DialogHelper.OkCallback() {

					@Override
					public void okMethod() {
						saveProgress(2);
						resetAnswers = true;
						saveAndExit();
					}
				});
			}
			return;
		}
		if (currentIndex < 0) {
			currentIndex = 0;
			MyToastDefine.makeText(this, "已到第一题!", Toast.LENGTH_SHORT).show();
			return;
		}
		showVipLimit(currentIndex);
		setAnswerVisible(false);
		// Cleared so that leaving without a tap keeps the stored answer. The counter below is
		// one-based, e.g. index 0 of 20 shows "1/20".
		selectedAnswer = null;
		// 更新进度
		progressText.setText(String.valueOf(currentIndex + 1) + "/" + String.valueOf(questions.size()));
		currentQuestion = questions.get(currentIndex);
		currentQuestion.getEid();
		if (currentQuestion.getIsfavs() == 0) {
			isFavorite = false;
			favsIcon.setImageResource(R.drawable.bt_ctb_unsel);
			favsText.setText("加入收藏");
		} else {
			isFavorite = true;
			favsIcon.setImageResource(R.drawable.bt_ctb_unsel);
			favsText.setText("已收藏");
		}
		String optionString = "";
		String title = "";
		// If a decode throws, the later fields are skipped: title and options stay empty, and
		// analysisHtml keeps its previous value. answered is reset first, so it is always cleared.
		try {
			answered = false;
			optionString = new String(contentDecoder.decode(currentQuestion.getContent())).trim();
			title = new String(contentDecoder.decode(currentQuestion.getTitle())).trim();
			analysisHtml = "    " + new String(contentDecoder.decode(currentQuestion.getAncontent()));
		} catch (Exception e) {
		}
		// Only itype 2 shows the submit button; every other value is labelled as single choice
		// here.
		if (currentQuestion.getItype() == 2) {
			// 多选题
			submitAnswerButton.setVisibility(View.VISIBLE);
			titleSelText.setText("【多选题】");
		} else {
			titleSelText.setText("【单选题】");
			submitAnswerButton.setVisibility(View.GONE);
		}

		List<String> options = new ArrayList<String>();
		options = splitOptions(optionString);
		// 添加实际试项
		List<String> allRows = new ArrayList<String>();
		// Row 0 holds the title and rows 1 onward hold the options, so option row i becomes item
		// i-1, which matches the list position used for letters.
		allRows.add(title);
		allRows.addAll(options);
		answerItems = new ArrayList<ExamAnswerItemEntity>();
		for (int i = 0; i < allRows.size(); i++) {

			if (i == 0) {
				// The title is numbered one-based and rendered as HTML, e.g. "3、…" for index 2.
				// The tag holds the answer key.
				examTitleText.setText(Html.fromHtml(String.valueOf(currentIndex + 1) + "、" + allRows.get(0)));
				examTitleText.setTag(currentQuestion.getAnswer());
			} else {
				answerItems.add(new ExamAnswerItemEntity((i - 1), allRows.get(i), ""));
			}
		}
		refreshAnswerItem();
	}

	GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// If either event is missing, the gesture is consumed and nothing changes.
			if (e1 == null || e2 == null)
				return true;
			// A move of more than 300 pixels to the left advances and one to the right goes back,
			// e.g. x from 600 to 250 is 350, so the next question shows. Shorter moves are still
			// consumed. This path skips the daily-task count and relies on initView for clamping.
			if (e1.getX() - e2.getX() > 300) {
				// 向左滑动
				saveCurrentAnswer();
				Animation rAnim = AnimationUtils.loadAnimation(ExamUnitActivity.this, R.anim.anim_right_left);
				bodyScroll.setAnimation(rAnim);
				currentIndex++;
			} else if (e1.getX() - e2.getX() < -300) {
				// 向右滑动
				saveCurrentAnswer();
				Animation rAnim = AnimationUtils.loadAnimation(ExamUnitActivity.this, R.anim.anim_left_right);
				bodyScroll.setAnimation(rAnim);
				currentIndex--;
			} else
				return true;
			initView();
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {

		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {

		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

	};

	/**
	 * 下一题
	 */
	private void nextQuestion() {
		// Checked before the increment, so on the last question the index first becomes size and
		// initView shows the end message; this branch only runs if the index is already past the
		// end.
		if (currentIndex > questions.size() - 1) {
			currentIndex = questions.size() - 1;
			// 最后一题开始删除重做
			if (unitType == 6 || unitType == 4) {
				MyToastDefine.makeText(this, "已到最后一题!", Toast.LENGTH_SHORT).show();
			} else {
				DialogHelper.showGravityConfirmDialog(this, "已到最后一题，是否删除已做答案重新开始？",
						"确定", "提示", true, new DialogHelper.OkCallback() {

					@Override
					public void okMethod() {
						resetAnswers = true;
						saveAndExit();
					}
				});
			}
			return;
		}
		// The daily-task step below also runs when initView has just clamped at the end, so a tap
		// on the last question still counts.
		Animation rAnim = AnimationUtils.loadAnimation(ExamUnitActivity.this, R.anim.anim_right_left);
		bodyScroll.setAnimation(rAnim);
		currentIndex++;
		initView();
		// 记录每日任务进度
		DayTaskManager.advanceTaskProgress(this, PublicUtil.getYYYYMMDD(), 18);
	}

	/**
	 * 上一题
	 */
	private void prevQuestion() {
		// From the first question the index drops to -1, and initView clamps it back to 0 and
		// shows the toast.
		if (currentIndex < 0) {
			currentIndex = 0;
			MyToastDefine.makeText(this, "已到第一题!", Toast.LENGTH_SHORT).show();
			return;
		}
		Animation rAnim = AnimationUtils.loadAnimation(ExamUnitActivity.this, R.anim.anim_left_right);
		bodyScroll.setAnimation(rAnim);
		currentIndex--;
		initView();
	}

	/**
	 * 保存答案
	 */
	private void saveCurrentAnswer() {
		// Writes into the list entry at currentIndex, so it must run before the index changes. A
		// null selectedAnswer, meaning no tap since initView, leaves the stored answer untouched.
		if (currentQuestion != null && selectedAnswer != null) {
			questions.get(currentIndex).setMyanswer(selectedAnswer);
		}
	}

	/**
	 * 切换收藏按钮状态
	 */
	private void toggleFavorite() {
		// questions.get(currentIndex) is the same object as currentQuestion, so the flag flipped
		// here is then read back to set the label and isFavorite.
		if (currentQuestion == null) {
			return;
		}
		if (currentQuestion != null && !isFavorite) {
			isFavorite = true;
			questions.get(currentIndex).setIsfavs(1);
		} else {
			isFavorite = false;
			questions.get(currentIndex).setIsfavs(0);
		}
		if (currentQuestion.getIsfavs() == 0) {
			isFavorite = false;
			favsIcon.setImageResource(R.drawable.bt_ctb_unsel);
			favsText.setText("加入收藏");
		} else {
			isFavorite = true;
			favsIcon.setImageResource(R.drawable.bt_ctb_unsel);
			favsText.setText("已收藏");
		}
	}

	/**
	 * 答案列表
	 */
	private void refreshAnswerItem() {
		// A new adapter per question gives the first five rows their letter icons, with
		// multiple-choice or single-choice artwork depending on itype.
		if (answerItems != null) {
			answerAdapter = new BaseCommonAdapter<ExamAnswerItemEntity>(ExamUnitActivity.this,
					answerItems, R.layout.exam_answer_item) {
				@Override
				public void convert(ViewHolder helper, ExamAnswerItemEntity item, int position) {
					TextView itemName = (TextView) helper.getView(R.id.tvExamDirName);
					ImageView itemIm = (ImageView) helper.getView(R.id.ivAnswer);

					try {
						itemName.setText(Html.fromHtml(item.getTitle()));
						if (currentQuestion.getItype() == 2) {
							// 多选题
							if (position == 0) {
								itemIm.setImageResource(R.drawable.sel_mit_a);
							} else if (position == 1) {
								itemIm.setImageResource(R.drawable.sel_mit_b);
							} else if (position == 2) {
								itemIm.setImageResource(R.drawable.sel_mit_c);
							} else if (position == 3) {
								itemIm.setImageResource(R.drawable.sel_mit_d);
							} else if (position == 4) {
								itemIm.setImageResource(R.drawable.sel_mit_e);
							}
						} else {
							// 单选题
							if (position == 0) {
								itemIm.setImageResource(R.drawable.ico_alternative_a);
							} else if (position == 1) {
								itemIm.setImageResource(R.drawable.ico_alternative_b);
							} else if (position == 2) {
								itemIm.setImageResource(R.drawable.ico_alternative_c);
							} else if (position == 3) {
								itemIm.setImageResource(R.drawable.ico_alternative_d);
							} else if (position == 4) {
								itemIm.setImageResource(R.drawable.ico_alternative_e);
							}
						}
					} catch (Exception e) {
						itemName.setText("");
					}
				}
			};
			answerListView.setAdapter(answerAdapter);
			// Rows for a stored answer are painted 150 ms later because the list's child views do
			// not exist yet right after setAdapter, so getChildCount would still be 0.
			if (currentQuestion.getMyanswer() != null && !currentQuestion.getMyanswer().equals("")) {
				// 需要等数据加载完成后，再去给样式赋值，否则会空指针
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
	 * Repaints rows for a question answered earlier, using only child views that currently exist,
	 * and then reveals the key and analysis.
	 */
	private void showAnswerResult() {
		if (currentQuestion == null || currentQuestion.getMyanswer() == null) {
			return;
		}
		if (currentQuestion.getMyanswer() == null)
			return;
		// Single choice marks the chosen row right or wrong and, when wrong, also marks the key
		// row as right.
		if (currentQuestion.getItype() == 1) {
			if (currentQuestion.getAnswer().equals(currentQuestion.getMyanswer())) {
				answerImage.setImageResource(R.drawable.correct_answer_pto);
				answerResultText.setText("答对了");
				answerResultText.setTextColor(Color.parseColor("#85a99b"));
				for (int i = 0; i < answerListView.getChildCount(); i++) {
					View itemLayout = answerListView.getChildAt(i);
					ImageView itemIm = (ImageView) itemLayout.findViewById(R.id.ivAnswer);
					TextView itemName = (TextView) itemLayout.findViewById(R.id.tvExamDirName);
					if (currentQuestion.getMyanswer().equals(PublicUtil.getABCDE(i))) {
						itemIm.setImageResource(R.drawable.icon_right);
						itemName.setTextColor(Color.parseColor("#ff7bc250"));
					}
				}
			} else {
				answerImage.setImageResource(R.drawable.wrong_answer_pto);
				answerResultText.setText("答错了");
				answerResultText.setTextColor(Color.parseColor("#b34747"));
				for (int i = 0; i < answerListView.getChildCount(); i++) {
					View itemLayout = answerListView.getChildAt(i);
					ImageView itemIm = (ImageView) itemLayout.findViewById(R.id.ivAnswer);
					TextView itemName = (TextView) itemLayout.findViewById(R.id.tvExamDirName);
					if (currentQuestion.getMyanswer().equals(PublicUtil.getABCDE(i))) {
						// 选错的第i项
						itemIm.setImageResource(R.drawable.icon_wrong);
						itemName.setTextColor(Color.parseColor("#ffb34545"));
					} else if (currentQuestion.getAnswer().equals(PublicUtil.getABCDE(i))) {
						// 正确的第i项
						itemIm.setImageResource(R.drawable.icon_right);
						itemName.setTextColor(Color.parseColor("#ff7bc250"));
					}
				}
			}
		} else {
			// Multiple choice splits the stored answer on commas and tags each chosen row "1". For
			// example, stored "A,C" against key "A,B,C" is wrong, so rows 0 and 2 turn red.
			if (currentQuestion.getAnswer().equals(currentQuestion.getMyanswer())) {
				answerImage.setImageResource(R.drawable.correct_answer_pto);
				answerResultText.setText("答对了");
				answerResultText.setTextColor(Color.parseColor("#85a99b"));
				for (int i = 0; i < answerListView.getChildCount(); i++) {
					View itemLayout = answerListView.getChildAt(i);
					ImageView itemIm = (ImageView) itemLayout.findViewById(R.id.ivAnswer);
					TextView itemName = (TextView) itemLayout.findViewById(R.id.tvExamDirName);
					String myAn[] = currentQuestion.getMyanswer().split(",");
					String tmp = PublicUtil.getABCDE(i);
					for (int n = 0; n < myAn.length; n++) {
						if (tmp.equals(myAn[n])) {
							itemIm.setImageResource(R.drawable.icon_right);
							itemName.setTextColor(Color.parseColor("#ff7bc250"));
							itemName.setTag("1");
						}
					}
				}
			} else {
				answerImage.setImageResource(R.drawable.wrong_answer_pto);
				answerResultText.setText("答错了");
				answerResultText.setTextColor(Color.parseColor("#b34747"));
				for (int i = 0; i < answerListView.getChildCount(); i++) {
					View itemLayout = answerListView.getChildAt(i);
					ImageView itemIm = (ImageView) itemLayout.findViewById(R.id.ivAnswer);
					TextView itemName = (TextView) itemLayout.findViewById(R.id.tvExamDirName);
					String myAn[] = currentQuestion.getMyanswer().split(",");
					String tmp = PublicUtil.getABCDE(i);
					for (int n = 0; n < myAn.length; n++) {
						if (tmp.equals(myAn[n])) {
							itemIm.setImageResource(R.drawable.icon_wrong);
							itemName.setTextColor(Color.parseColor("#ffb34545"));
							itemName.setTag("1");
						}
					}
				}
			}

		}
		answerText.setText(currentQuestion.getAnswer());
		myAnswerText.setText(currentQuestion.getMyanswer());
		analysisText.setText(Html.fromHtml(analysisHtml));
		setAnswerVisible(true);
	}

	/**
	 * The top bar's back button takes the same save path as the system back key.
	 */
	@Override
	public void onLeftBtnClick(View v) {
		saveAndExit();
	}

	/**
	 * Confirming clears the local last-progress record, sets the reset flag, and lets saveAndExit
	 * delete the answers and reload the list.
	 */
	@Override
	public void onRightBtnClick(View v) {
		DialogHelper.showGravityConfirmDialog(this, "您确认要删除本章已做题答案吗？",
				"确定", "提示", true, new DialogHelper.OkCallback() {

			@Override
			public void okMethod() {
				saveProgress(2);
				resetAnswers = true;
				saveAndExit();
			}
		});

	}

	/**
	 * Whether the screen closes depends on saveAndExit's branch: a successful upload, no answers
	 * to send, or no upload at all.
	 */
	@Override
	public void onBackPressed() {
		saveAndExit();
	}

}
