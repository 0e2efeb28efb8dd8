/*
 * Shows a set of multiple-choice questions one at a time, marks the user's pick right or wrong,
 * and keeps picks in the in-memory `entities` list. Types 1, 4 and 6 first try the local
 * DiagnosticsDbHelper store, and fall back to HttpService when it returns two or fewer questions
 * or fails. The network reply reaches `callbackHandler`, which parses the JSON `data` array and
 * calls restoreProgress; that method picks a starting index and calls initView, which renders
 * `entities.get(currentIndex)`. Buttons, swipes and the answer-sheet grid change `currentIndex`
 * and call initView again, after saveCurrentAnswer copies `myanswer` into the current entity. On
 * leaving, picks are written locally and, when the "diff" preference exceeds 1, uploaded.
 */
package com.prirozo.Course.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableString;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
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
import com.prirozo.Course.entity.DiagnosticsExamEntity;
import com.prirozo.Course.entity.UploadDataEntity;
import com.prirozo.Exam.entity.ExamAnswerItemEntity;
import com.prirozo.Exam.widget.MyAnswerListView;
import com.prirozo.Me.activity.PayInfo;
import com.prirozo.Repository.widget.DefineGridView;
import com.prirozo.Tab.adapter.BaseCommonAdapter;
import com.prirozo.Tab.widget.ViewHolder;
import com.prirozo.riddles.R;

import app.core.codec.text.TextDecoder;
import app.course.adapter.ExamResultAdapter;
import app.diagnostics.offline.DiagnosticsDbHelper;
import app.ui.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements TopBarView.OnClickListener so the title bar's left and right buttons land in
 * onLeftBtnClick and onRightBtnClick.
 */
public class DiagnosticsExamActivity extends BaseActivity implements
		TopBarView.OnClickListener {
	@ViewInject(R.id.titleView)
	private TopBarView topView;
	@ViewInject(R.id.bodylayout)
	private ScrollView bodyScrollView;
	@ViewInject(R.id.exam_line_gray)
	private View midlineView;
	@ViewInject(R.id.exam_answer_layout)
	private RelativeLayout answerLayout;
	@ViewInject(R.id.examTitle)
	private TextView titleText;
	@ViewInject(R.id.tvmyAnswer)
	private TextView myAnswerText;
	@ViewInject(R.id.tvAnswer)
	private TextView answerText;
	@ViewInject(R.id.imAnswerImage)
	private ImageView answerImage;
	@ViewInject(R.id.tvAnswerResult)
	private TextView answerResultText;
	@ViewInject(R.id.ivfavs)
	private ImageView favs_img;
	@ViewInject(R.id.tvfavs)
	private TextView favs_text;
	@ViewInject(R.id.examFinishGrid)
	private DefineGridView resultGridView;
	@ViewInject(R.id.lvAnswerItem)
	private MyAnswerListView answerListView;
	@ViewInject(R.id.opBackLayout)
	private LinearLayout backLayout;
	@ViewInject(R.id.opNextLayout)
	private LinearLayout nextLayout;
	@ViewInject(R.id.opCheckAnswerLayout)
	private LinearLayout checkAnswerLayout;
	@ViewInject(R.id.opFavsLayout)
	private LinearLayout favsLayout;
	@ViewInject(R.id.answerlayout)
	private LinearLayout answerlayout;
	@ViewInject(R.id.rlofficepackage)
	private RelativeLayout rl_officepackage;
	@ViewInject(R.id.tvPress)
	private TextView tvPress;
	@ViewInject(R.id.tvAddAnalysis)
	private TextView tvAddAnalysis;
	@ViewInject(R.id.tvAnalysis)
	private TextView tvAnalysis;
	@ViewInject(R.id.loadingPager)
	private LoadingPager loadingPager;
	@ViewInject(R.id.rlAnswer)
	private RelativeLayout rlAnswer;
	@ViewInject(R.id.no_data_hint)
	private TextView noDataHint;
	/**
	 * Rebuilt for every question by refreshAnswerItem.
	 */
	private BaseCommonAdapter answerAdapter;
	/**
	 * Created in onCreate with `listener`; only its fling callback moves between questions.
	 */
	private GestureDetector gestureDetector = null;
	/**
	 * Index into `entities` of the question on screen; initView pulls it back into the range 0 to
	 * size-1 when a step overshoots.
	 */
	private int currentIndex = 0;
	/**
	 * Letter picked on the shown question; initView resets it to null, so saveCurrentAnswer writes
	 * nothing until an option is tapped.
	 */
	private String myanswer = "";
	/**
	 * Set by initView to `entities.get(currentIndex)`; null until the first question renders,
	 * which several click handlers test for.
	 */
	DiagnosticsExamEntity currentEntity;
	List<DiagnosticsExamEntity> entities;
	List<ExamAnswerItemEntity> answerItems;
	DiagnosticsDbHelper examBankDb;
	/**
	 * Task id for a full list load; its reply is rendered and, for type 1, also copied into the
	 * local table.
	 */
	private static final int EXAM_LIST = 4097;

	/**
	 * Task id of the answer upload; onSuccess has no branch for it, so its reply is only parsed.
	 */
	private static final int EXAM_SUBMIT = 4098;

	/**
	 * Task id for reloading the list after answers are cleared; handled like EXAM_LIST but without
	 * the local copy.
	 */
	private static final int EXAM_BACK = 4102;
	/**
	 * Reply fields eid, title, content, answer and analysis are written into the local row for
	 * that eid.
	 */
	private static final int EXAM_ANALYSIS_ADD = 4369;
	int courseId = 0;
	/**
	 * From the "type" extra; 1, 4 and 6 pick the local loader, and type 1 also adds the delete
	 * button, the local copy, the learning track and the return to DiagnosticsSubList.
	 */
	int type = 0;
	String dirid = "";
	String title = "";
	TextDecoder decoder = new TextDecoder();
	boolean isFavs = false;
	/**
	 * Analysis text of the current question with four leading spaces, shown as HTML once a result
	 * is revealed.
	 */
	String asc_content = "";

	/**
	 * Shared by every HttpService call in this activity; `taskid` tells which request the reply
	 * belongs to.
	 */
	private EntityCallbackHandler callbackHandler = new EntityCallbackHandler() {
		@Override
		public void onSuccess(int taskid, String entity) {
			JSONObject jobj;
			try {
				jobj = new JSONObject(entity);
				Gson gson;
				int status = 0;
				if (jobj.has("status")) {
					status = jobj.getInt("status");
				}
				if (taskid == EXAM_LIST) {
					String listJson = jobj.getString("data");
					gson = new Gson();
					// The "data" field must be a JSON array of question objects; the new list
					// replaces `entities`, dropping picks that were only held in memory.
					entities = gson
							.fromJson(
									listJson,
									new TypeToken<List<DiagnosticsExamEntity>>() {
									}.getType());
					// Must follow the assignment, because restoreProgress reads `entities` and
					// renders the first question.
					restoreProgress();
					if (type == 1) {
						// For type 1 the fresh list is inserted into the local table half a second
						// later, on the main handler, so a later visit can load it without the
						// network.
						handler.postDelayed(saveRunnable, 500);
					}
					loadingPager.setComplete(true);
				} else if (taskid == EXAM_BACK) {
					String listJson = jobj.getString("data");
					gson = new Gson();
					entities = gson
							.fromJson(
									listJson,
									new TypeToken<List<DiagnosticsExamEntity>>() {
									}.getType());
					restoreProgress();
					loadingPager.setComplete(true);
				} else if (taskid == EXAM_ANALYSIS_ADD) {
					// A missing field skips the local update without showing the error view.
					try {
						int EID = jobj.getInt("eid");
						String TITLE = jobj.getString("title");
						String CONTENT = jobj.getString("content");
						String ANSWER = jobj.getString("answer");
						String ANCONTENT = jobj.getString("analysis");
						examBankDb.updateExamContent(EID, TITLE, CONTENT,
								ANSWER, ANCONTENT);

					} catch (Exception e) {
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Malformed JSON or a missing "data" field shows the loading pager's error state,
				// whose retry calls doRequest.
				loadingPager.showExceptionInfo();
			}

		}

		@Override
		public void onFail(int taskid, String entity) {
			loadingPager.showExceptionInfo();
		}

	};
	/**
	 * Bound to the thread that constructs the activity, so saveRunnable runs on the UI thread.
	 */
	Handler handler = new Handler();

	/**
	 * Must run after IOCUtils.inject, since it sets the title on `topView`.
	 */
	private void readIntentParams() {
		// Starts with an empty list so later size checks work before anything is loaded; other
		// types keep it empty and so go to the network.
		entities = new ArrayList<DiagnosticsExamEntity>();
		courseId = getIntent().getIntExtra("cid", 0);
		type = getIntent().getIntExtra("type", 0);
		dirid = getIntent().getStringExtra("dirid");
		title = getIntent().getStringExtra("title");
		int isfree = getIntent().getIntExtra("isfree", 0);
		topView.setTopTitle(title);
		if (type == 1) {
			topView.setRightImg(R.drawable.icon_delete);
			topView.showRightImg();
		}
	}

	/**
	 * Resumes at the last answered question, scanning from the end: with picks on questions 0, 1
	 * and 3 of five, `currentIndex` becomes 3. Types 6 and 4, and a "diff" value below 2, always
	 * restart at 0. Each entity's myanswer must be non-null here. An empty list shows the no-data
	 * hint and renders nothing.
	 */
	private void restoreProgress() {
		if (entities.size() != 0) {
			currentIndex = 0;
			for (int i = entities.size() - 1; i >= 0; i--) {
				if (!entities.get(i).getMyanswer().equals("")) {
					currentIndex = i;
					break;
				}
			}
			if (type == 6 || type == 4) {
				currentIndex = 0;
			}
			if (SharedPreferencesUtil.getInt(DiagnosticsExamActivity.this,
					"diff") < 2) {
				currentIndex = 0;
			}
			initView();
		} else {
			noDataHint.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 将当前选择的答案写回题目列表
	 */
	private void saveCurrentAnswer() {
		// Writes to whatever question `currentIndex` points at, so callers must call it before
		// changing the index; a null `myanswer` keeps the answer already stored.
		if (currentEntity != null && myanswer != null) {
			DiagnosticsExamEntity examEntity = entities.get(currentIndex);
			examEntity.setMyanswer(myanswer);
		}
	}

	/**
	 * Collects only answered questions: with ten questions and three answered, three beans are
	 * built. The upload runs only when a network is connected, but the local update below runs
	 * either way, so picks persist offline.
	 */
	private void submitAnswers() {
		List<UploadDataEntity> uploadEntities = new ArrayList<UploadDataEntity>();
		for (int i = 0; i < entities.size(); i++) {
			if (entities.get(i).getMyanswer() == null
					|| entities.get(i).getMyanswer().equals("")) {
				continue;
			}
			UploadDataEntity bean = new UploadDataEntity();
			bean.setEid(entities.get(i).getEid());
			bean.setAnswer(entities.get(i).getAnswer());
			bean.setMyanswer(entities.get(i).getMyanswer());
			bean.setIsfavs(entities.get(i).getIsfavs());
			bean.setDirid(entities.get(i).getDirid());
			uploadEntities.add(bean);
		}
		if (PublicUtil.isNetworkConnected(this)) {
			// The reply comes back through callbackHandler under EXAM_SUBMIT.
			HttpService.getSubmitExamChapter(this, EXAM_SUBMIT,
					callbackHandler,
					SharedPreferencesUtil.getString(this, "loginname"),
					courseId, GsonUtils.parseObjToString(uploadEntities));
		}
		// Stores each answered question's pick and favorite flag in the local table by eid.
		for (int i = 0; i < uploadEntities.size(); i++) {
			UploadDataEntity bean = uploadEntities.get(i);
			examBankDb.updateExamAnswer(bean.getMyanswer(), bean.getIsfavs(),
					bean.getEid());
		}
	}

	/**
	 * Builds one INSERT per question with etype fixed at 1. Text columns pass through
	 * DatabaseUtils.sqlEscapeString, which quotes them and doubles inner quotes; String.valueOf
	 * turns a null field into the text "null". The database is closed after the loop, and any
	 * exception stops the remaining inserts without a message.
	 */
	Runnable saveRunnable = new Runnable() {

		public void run() {
			// 试卷开始做答,保存到本地
			try {
				SQLiteDatabase database = examBankDb.getDatabase();
				for (int i = 0; i < entities.size(); i++) {
					DiagnosticsExamEntity e = entities.get(i);
					String content = "insert into ac_courst_exam_bank(cid,eid,dirid,etype,title,content,answer,analysis,myanswer,isfavs) values("
							+ e.getCid()
							+ ","
							+ e.getEid()
							+ ","
							+ DatabaseUtils.sqlEscapeString(String.valueOf(e.getDirid()))
							+ ",1,"
							+ DatabaseUtils.sqlEscapeString(String.valueOf(e.getTitle()))
							+ ","
							+ DatabaseUtils.sqlEscapeString(String.valueOf(e.getContent()))
							+ ","
							+ DatabaseUtils.sqlEscapeString(String.valueOf(e.getAnswer()))
							+ ","
							+ DatabaseUtils.sqlEscapeString(String.valueOf(e.getAncontent()))
							+ ","
							+ DatabaseUtils.sqlEscapeString(String.valueOf(e.getMyanswer()))
							+ ",'" + e.getIsfavs() + "');";
					examBankDb.executeSqlKeepOpen(database, content);
				}
				database.close();
			} catch (Exception e) {

			}
		}

	};

	/**
	 * Only onFling moves between questions; returning false from onDown lets the ScrollView handle
	 * the down event and keep scrolling.
	 */
	GestureDetector.OnGestureListener listener = new GestureDetector.OnGestureListener() {

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {

			// A fling without both events is consumed without moving.
			if (e1 == null || e2 == null) {
				return true;
			}
			// Horizontal travel over 300 pixels counts: a finger moving from x=600 to x=200 gives
			// 400, so the next question shows; smaller travel is ignored. initView then handles an
			// index that went past either end.
			if (e1.getX() - e2.getX() > 300) {
				saveCurrentAnswer();
				Animation rtl = AnimationUtils.loadAnimation(
						DiagnosticsExamActivity.this, R.anim.anim_right_left);
				bodyScrollView.setAnimation(rtl);
				currentIndex++;
			} else if (e1.getX() - e2.getX() < -300) {
				saveCurrentAnswer();
				Animation ltr = AnimationUtils.loadAnimation(
						DiagnosticsExamActivity.this, R.anim.anim_left_right);
				bodyScrollView.setAnimation(ltr);
				currentIndex--;
			} else {
				return true;
			}
			initView();
			return true;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

	};

	/**
	 * Order matters: the layout is set, views are injected, then intent extras are read, because
	 * readIntentParams touches `topView`.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diagnostics_exam_exercise);
		IOCUtils.inject(this);
		readIntentParams();
		topView.setClickListener(this);
		currentIndex = 0;
		tvAddAnalysis.setVisibility(View.VISIBLE);
		try {
			rl_officepackage.setVisibility(View.GONE);
			examBankDb = new DiagnosticsDbHelper(this);
			if (type == 1) {
				entities = examBankDb.loadExamsByDir(courseId, dirid);
			} else if (type == 4) {
				entities = examBankDb.loadFavoriteExams(courseId);
			} else if (type == 6) {
				entities = examBankDb.loadWrongExams(courseId, dirid);
			}
			// More than two local questions are needed to skip the network; any exception while
			// opening or reading the store also falls back to doRequest.
			if (entities != null && entities.size() > 2) {
				restoreProgress();
			} else {
				doRequest();
			}
		} catch (Exception e) {
			doRequest();
		}

		gestureDetector = new GestureDetector(this, listener);
		bodyScrollView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});

		// Opens DiagnosticsAnalysisActivity for the question on screen; does nothing before the
		// first question renders.
		tvAddAnalysis.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (currentEntity == null) {

				} else {
					Intent intent = new Intent(DiagnosticsExamActivity.this,
							DiagnosticsAnalysisActivity.class);
					intent.putExtra("eid", currentEntity.getEid());
					intent.putExtra("title", currentEntity.getTitle());
					intent.putExtra("content", currentEntity.getContent());
					startActivity(intent);
				}
			}
		});
		rl_officepackage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		loadingPager.setRetryListener(new LoadingPager.RetryListener() {

			@Override
			public void retry() {
				doRequest();
			}
		});
		// Grades a tap against the correct letter. The letter becomes a 1-based slot, with A to D
		// giving 1 to 4 and anything else 5. Each visible row is then restyled: the tapped correct
		// row turns right, a tapped wrong row turns wrong, the correct row is always marked right,
		// and the rest get their letter icons back. Example: answer "C" gives slot 3; tapping
		// position 1 marks row 1 wrong and row 2 right. `myanswer` is set to the tapped row's
		// letter.
		answerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				setAnswerVisible(true);
				String temp = currentEntity.getAnswer();
				int anwser = 1;
				if (temp.equals("A")) {
					anwser = 1;
				} else if (temp.equals("B")) {
					anwser = 2;
				} else if (temp.equals("C")) {
					anwser = 3;
				} else if (temp.equals("D")) {
					anwser = 4;
				} else {
					anwser = 5;
				}
				// Walks only the rows the list currently has as child views.
				for (int idx = 0; idx < answerListView.getChildCount(); idx++) {
					View v = answerListView.getChildAt(idx);
					TextView contentview_item = (TextView) v
							.findViewById(R.id.tvExamDirName);
					ImageView imageView_item = (ImageView) v
							.findViewById(R.id.ivAnswer);
					if (idx == position && idx == anwser - 1) {
						imageView_item.setImageResource(R.drawable.icon_right);
						contentview_item.setTextColor(Color
								.parseColor("#ff8eafa2"));
						answerImage
								.setImageResource(R.drawable.correct_answer_pto);
						answerResultText.setText("答对了");
						answerResultText.setTextColor(Color
								.parseColor("#85a99b"));
						myanswer = PublicUtil.getABCDE(idx);
					} else if (idx == position && idx != anwser - 1) {
						imageView_item.setImageResource(R.drawable.icon_wrong);
						contentview_item.setTextColor(Color
								.parseColor("#ffb34545"));
						answerImage
								.setImageResource(R.drawable.wrong_answer_pto);
						answerResultText.setText("答错了");
						answerResultText.setTextColor(Color
								.parseColor("#b34747"));
						myanswer = PublicUtil.getABCDE(idx);
					} else if (idx == anwser - 1) {
						imageView_item.setImageResource(R.drawable.icon_right);
						contentview_item.setTextColor(Color
								.parseColor("#ff8eafa2"));
					} else {
						contentview_item
								.setTextColor(getResources()
										.getColor(
												R.color.home_text_other_title_666666));
						if (idx == 0) {
							imageView_item
									.setImageResource(R.drawable.ico_alternative_a);
						} else if (idx == 1) {
							imageView_item
									.setImageResource(R.drawable.ico_alternative_b);
						} else if (idx == 2) {
							imageView_item
									.setImageResource(R.drawable.ico_alternative_c);
						} else if (idx == 3) {
							imageView_item
									.setImageResource(R.drawable.ico_alternative_d);
						} else if (idx == 4) {
							imageView_item
									.setImageResource(R.drawable.ico_alternative_e);
						}
					}
					answerText.setText(currentEntity.getAnswer());
					myAnswerText.setText(myanswer);
					tvAnalysis.setText(Html.fromHtml(asc_content));
				}

			}
		});
		// Jumps straight to the tapped question in the answer sheet.
		resultGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				currentIndex = position;
				initView();
			}
		});
		// Hides the answer sheet, stores the pick, then steps back.
		backLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (answerlayout.getVisibility() == View.VISIBLE) {
					answerlayout.setVisibility(View.GONE);
				}
				saveCurrentAnswer();
				prevQuestion();
			}

		});
		nextLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (answerlayout.getVisibility() == View.VISIBLE) {
					answerlayout.setVisibility(View.GONE);
				}
				saveCurrentAnswer();
				nextQuestion();
			}

		});
		// Flips the current question's favorite flag.
		checkAnswerLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toggleFavs();
			}
		});
		// Toggles the answer sheet. Before showing it, the current pick is stored so a new
		// ExamResultAdapter built from `entities` includes it.
		favsLayout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (answerlayout.getVisibility() == View.VISIBLE) {
					answerlayout.setVisibility(View.GONE);
				} else {
					saveCurrentAnswer();
					answerlayout.setVisibility(View.VISIBLE);
					resultGridView
							.setAdapter(new ExamResultAdapter(
									DiagnosticsExamActivity.this, entities));
				}
			}
		});
		// Only type 1 records a learning-track entry.
		if (type == 1) {
			saveLearningTrack();
		}
	}

	/**
	 * When "diff" is 1 or less and the index is above 4 (the sixth question onward), shows an
	 * upgrade dialog whose confirm opens PayInfo and closes this screen. Index 5 triggers it;
	 * index 4 does not. initView keeps rendering the question after the dialog appears.
	 */
	private void checkFreeLimit(int currentIndex) {
		if (SharedPreferencesUtil.getInt(this, "diff") <= 1 && currentIndex > 4) {
			SpannableString sp = new SpannableString("免费会员只展示前五题，月、季、年、永久会员无限制！");
			DialogHelper.showConfirmDialog(this, sp, "提示", "升级会员",
					new DialogHelper.OkCallback() {
						public void okMethod() {
							Intent intent = new Intent(
									DiagnosticsExamActivity.this, PayInfo.class);
							startActivity(intent);
							finish();
						}
					});
		}
	}

	/**
	 * Redraws the verdict for a question whose stored pick is being revisited. A correct pick
	 * turns that row green. A wrong pick turns it red and the correct row green. Rows are matched
	 * by comparing stored letters with PublicUtil.getABCDE(idx), so stored answers must use that
	 * letter form.
	 */
	private void showResult() {
		if (currentEntity != null && currentEntity.getMyanswer() != null) {
			if (currentEntity.getMyanswer() == null) {
				return;
			}
			if (currentEntity.getAnswer().equals(currentEntity.getMyanswer())) {
				answerImage.setImageResource(R.drawable.correct_answer_pto);
				answerResultText.setText("答对了");
				answerResultText.setTextColor(Color.parseColor("#85a99b"));
				for (int idx = 0; idx < answerListView.getChildCount(); idx++) {
					View v = answerListView.getChildAt(idx);
					TextView contentview_item = (TextView) v
							.findViewById(R.id.tvExamDirName);
					ImageView imageView_item = (ImageView) v
							.findViewById(R.id.ivAnswer);
					if (currentEntity.getMyanswer().equals(
							PublicUtil.getABCDE(idx))) {
						imageView_item.setImageResource(R.drawable.icon_right);
						contentview_item.setTextColor(Color
								.parseColor("#ff7bc250"));
					}
				}
			} else {
				answerImage.setImageResource(R.drawable.wrong_answer_pto);
				answerResultText.setText("答错了");
				answerResultText.setTextColor(Color.parseColor("#b34747"));
				for (int idx = 0; idx < answerListView.getChildCount(); idx++) {
					View v = answerListView.getChildAt(idx);
					TextView contentview_item = (TextView) v
							.findViewById(R.id.tvExamDirName);
					ImageView imageView_item = (ImageView) v
							.findViewById(R.id.ivAnswer);
					if (currentEntity.getMyanswer().equals(
							PublicUtil.getABCDE(idx))) {
						imageView_item.setImageResource(R.drawable.icon_wrong);
						contentview_item.setTextColor(Color
								.parseColor("#ffb34545"));
					} else if (currentEntity.getAnswer().equals(
							PublicUtil.getABCDE(idx))) {
						imageView_item.setImageResource(R.drawable.icon_right);
						contentview_item.setTextColor(Color
								.parseColor("#ff7bc250"));
					}
				}
			}
			answerText.setText(currentEntity.getAnswer());
			myAnswerText.setText(currentEntity.getMyanswer());
			tvAnalysis.setText(Html.fromHtml(asc_content));
			// Colors the "my answer" text green when it matches, red otherwise.
			if (currentEntity.getAnswer().equals(currentEntity.getMyanswer())) {
				myAnswerText.setTextColor(Color.parseColor("#ff7bc250"));
			} else {
				myAnswerText.setTextColor(Color.parseColor("#ffff4b53"));
			}
			setAnswerVisible(true);
		}
	}

	/**
	 * Options are separated by "※"; text without that mark yields a single option.
	 */
	private List<String> splitOptions(String conent) {
		List<String> o_items = Arrays.asList(conent.split("※"));
		return o_items;
	}

	/**
	 * Central render step; every navigation path ends here.
	 */
	private void initView() {
		isFavs = false;
		if (answerlayout.getVisibility() == View.VISIBLE) {
			answerlayout.setVisibility(View.GONE);
		}
		// Past the end: with ten questions at index 9, a step gives 10, which is clamped back to
		// 9. Types 6 and 4 then only toast. Others offer a reload under EXAM_BACK, and the
		// question on screen stays as it was.
		if (currentIndex > entities.size() - 1) {
			currentIndex = entities.size() - 1;
			if (type == 6 || type == 4) {
				MyToastDefine.makeText(this, "已到最后一题!", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			DialogHelper.showGravityConfirmDialog(this,
					"已到最后一题，是否删除已做答案重新开始？", "确定", "提示", true,
					new DialogHelper.OkCallback() {
						public void okMethod() {
							loadingPager.setComplete(false);
							loadingPager.beginRequest();
							HttpService.getDiaExamChapter(
									DiagnosticsExamActivity.this, EXAM_BACK,
									callbackHandler,
									SharedPreferencesUtil.getString(
											DiagnosticsExamActivity.this,
											"loginname"), courseId, dirid, 5);
						}
					});
			return;
		} else if (currentIndex < 0) {
			currentIndex = 0;
			MyToastDefine.makeText(this, "已到第一题!", Toast.LENGTH_SHORT).show();
			return;
		}

		/** 免费会员在此处拦截 */
		checkFreeLimit(currentIndex);
		setAnswerVisible(false);
		// Cleared so a new question does not inherit the previous pick.
		myanswer = null;
		// Progress label such as "3/10" for index 2.
		tvPress.setText(String.valueOf(currentIndex + 1) + "/"
				+ String.valueOf(entities.size()));
		currentEntity = entities.get(currentIndex);
		int eid = currentEntity.getEid();
		if (currentEntity.getIsfavs() == 0) {
			isFavs = false;
			favs_img.setImageResource(R.drawable.bt_ctb_unsel);
			favs_text.setText("加入收藏");
		} else {
			isFavs = true;
			favs_img.setImageResource(R.drawable.bt_ctb_unsel);
			favs_text.setText("已收藏");
		}
		String q_title = "";
		String qs_content = "";
		// Content is decoded first, then title, then analysis; if one throws, fields not yet
		// decoded stay empty and the analysis falls back to the raw text.
		try {
			qs_content = new String(decoder.decode(currentEntity.getContent()))
					.trim();
			q_title = new String(decoder.decode(currentEntity.getTitle()))
					.trim();
			asc_content = "    "
					+ new String(decoder.decode(currentEntity.getAncontent()));
		} catch (Exception e) {
			asc_content = "    " + currentEntity.getAncontent();
		}
		// Slot 0 holds the title and the rest are options. With content "x※y※z", answerItems gets
		// ids 0, 1 and 2.
		List<String> items = new ArrayList<String>();
		List<String> o_items = splitOptions(qs_content);
		items.add(q_title);
		items.addAll(o_items);
		answerItems = new ArrayList<ExamAnswerItemEntity>();
		for (int i = 0; i < items.size(); i++) {
			if (i == 0) {
				titleText.setText(Html.fromHtml(String.valueOf(currentIndex + 1)
						+ "、" + items.get(0)));
				// The correct answer rides on the title view as its tag.
				titleText.setTag(currentEntity.getAnswer());
				continue;
			}
			answerItems.add(new ExamAnswerItemEntity(i - 1, items.get(i), ""));
		}
		refreshAnswerItem();
	}

	/**
	 * The guard is true only when the index already overshot; normally the index moves on and
	 * initView clamps. The reload offered here uses EXAM_LIST, so for type 1 the new list is
	 * copied locally again.
	 */
	private void nextQuestion() {
		if (currentIndex > entities.size() - 1) {
			currentIndex = entities.size() - 1;
			if (type == 6 || type == 4) {
				MyToastDefine.makeText(this, "已到最后一题!", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			DialogHelper.showGravityConfirmDialog(this,
					"已到最后一题，是否删除已做答案重新开始？", "确定", "提示", true,
					new DialogHelper.OkCallback() {
						public void okMethod() {
							loadingPager.setComplete(false);
							loadingPager.beginRequest();
							HttpService.getDiaExamChapter(
									DiagnosticsExamActivity.this, EXAM_LIST,
									callbackHandler,
									SharedPreferencesUtil.getString(
											DiagnosticsExamActivity.this,
											"loginname"), courseId, dirid, 5);// 调接口
						}
					});
			return;
		}
		Animation rtl = AnimationUtils.loadAnimation(
				DiagnosticsExamActivity.this, R.anim.anim_right_left);
		bodyScrollView.setAnimation(rtl);
		currentIndex++;
		initView();
	}

	/**
	 * The index is decremented first; initView then catches a value below zero and toasts.
	 */
	private void prevQuestion() {
		if (currentIndex < 0) {
			currentIndex = 0;
			MyToastDefine.makeText(this, "已到第一题!", Toast.LENGTH_SHORT).show();
			return;
		}
		Animation rtl = AnimationUtils.loadAnimation(
				DiagnosticsExamActivity.this, R.anim.anim_left_right);
		bodyScrollView.setAnimation(rtl);
		currentIndex--;
		initView();
	}

	/**
	 * Flips the flag on `entities.get(currentIndex)`, the same object initView placed in
	 * `currentEntity`, then relabels from that entity. It is written to storage only through
	 * submitAnswers, which covers answered questions alone.
	 */
	private void toggleFavs() {
		if (currentEntity == null) {
			return;
		}
		if (currentEntity != null && !isFavs) {
			isFavs = true;
			entities.get(currentIndex).setIsfavs(1);
		} else {
			isFavs = false;
			entities.get(currentIndex).setIsfavs(0);
		}
		if (currentEntity.getIsfavs() == 0) {
			isFavs = false;
			favs_img.setImageResource(R.drawable.bt_ctb_unsel);
			favs_text.setText("加入收藏");
		} else {
			isFavs = true;
			favs_img.setImageResource(R.drawable.bt_ctb_unsel);
			favs_text.setText("已收藏");
		}
	}

	/**
	 * Shows or hides the divider and both answer panels together.
	 */
	private void setAnswerVisible(boolean isvisible) {
		midlineView.setVisibility(isvisible ? View.VISIBLE : View.GONE);
		answerLayout.setVisibility(isvisible ? View.VISIBLE : View.GONE);
		rlAnswer.setVisibility(isvisible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Hides the package panel, shows the loading state and requests the list for the current type;
	 * the reply arrives as EXAM_LIST.
	 */
	private void doRequest() {
		if (type == 4) {

		} else {

		}
		rl_officepackage.setVisibility(View.GONE);
		loadingPager.setComplete(false);
		loadingPager.beginRequest();
		HttpService.getDiaExamChapter(DiagnosticsExamActivity.this, EXAM_LIST,
				callbackHandler,
				SharedPreferencesUtil.getString(
						DiagnosticsExamActivity.this, "loginname"), courseId,
				dirid, type);// 调接口
	}

	/**
	 * Binds the options and gives positions 0 to 4 their letter icons; an option whose HTML fails
	 * shows empty text.
	 */
	private void refreshAnswerItem() {
		if (answerItems != null) {
			answerAdapter = new BaseCommonAdapter<ExamAnswerItemEntity>(this,
					answerItems, R.layout.exam_answer_item) {
				@Override
				public void convert(ViewHolder helper, ExamAnswerItemEntity item, int position) {
					TextView contentview = (TextView) helper
							.getView(R.id.tvExamDirName);
					ImageView imageView = (ImageView) helper
							.getView(R.id.ivAnswer);
					try {
						contentview.setText(Html.fromHtml(item.getTitle()));
						if (position == 0) {
							imageView
									.setImageResource(R.drawable.ico_alternative_a);
						} else if (position == 1) {
							imageView
									.setImageResource(R.drawable.ico_alternative_b);
						} else if (position == 2) {
							imageView
									.setImageResource(R.drawable.ico_alternative_c);
						} else if (position == 3) {
							imageView
									.setImageResource(R.drawable.ico_alternative_d);
						} else if (position == 4) {
							imageView
									.setImageResource(R.drawable.ico_alternative_e);
						}
					} catch (Exception e) {
						contentview.setText("");
					}
				}
			};
			answerListView.setAdapter(answerAdapter);
			// A stored pick is redrawn 150 ms later, giving the list time to lay out its rows,
			// since showResult walks the visible children.
			if (currentEntity.getMyanswer() != null
					&& !currentEntity.getMyanswer().equals("")) {
				answerListView.postDelayed(new Runnable() {
					@Override
					public void run() {
						showResult();
					}
				}, 150);
			}
		}

	}

	/**
	 * The first press only closes an open answer sheet. The next press stores the pick, and
	 * uploads and saves locally only when "diff" exceeds 1. For type 1 it finishes any open
	 * DiagnosticsSubList and starts a fresh one. isqfinish is 0 for courses 8, 9, 12 and 13 and 1
	 * otherwise. Then this screen closes.
	 */
	@Override
	public void onBackPressed() {
		if (answerlayout.getVisibility() == View.VISIBLE) {
			answerlayout.setVisibility(View.GONE);
		} else {
			saveCurrentAnswer();
			if (SharedPreferencesUtil.getInt(this, "diff") > 1) {
				submitAnswers();
			}
			if (type == 1) {
				List<Activity> activityList = App.getInstance().getActivities();
				for (int i = 0; i < activityList.size(); i++) {
					Activity activity = activityList.get(i);
					if (activity instanceof DiagnosticsSubList) {
						activity.finish();
						break;
					}
				}
				Intent intent = new Intent(DiagnosticsExamActivity.this,
						DiagnosticsSubList.class);
				intent.putExtra("cid", courseId);
				intent.putExtra("dirid", String.valueOf(dirid));
				intent.putExtra("title", title);
				if (courseId == 8 || courseId == 9 || courseId == 12
						|| courseId == 13) {
					intent.putExtra("isqfinish", 0);
				} else {
					intent.putExtra("isqfinish", 1);
				}
				intent.putExtra("isfree", 0);
				intent.putExtra("isreturn", 1);
				startActivity(intent);
			}
			finish();
		}
	}

	/**
	 * Clears references to views and question data before the activity goes.
	 */
	@Override
	protected void onDestroy() {
		titleText = null;
		bodyScrollView = null;
		topView = null;
		midlineView = null;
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

	/**
	 * Same flow as onBackPressed, for the title bar's left button.
	 */
	@Override
	public void onLeftBtnClick(View view) {
		if (answerlayout.getVisibility() == View.VISIBLE) {
			answerlayout.setVisibility(View.GONE);
		} else {
			saveCurrentAnswer();
			if (SharedPreferencesUtil.getInt(this, "diff") > 1) {
				submitAnswers();
			}
			if (type == 1) {
				List<Activity> activityList = App.getInstance().getActivities();
				for (int i = 0; i < activityList.size(); i++) {
					Activity activity = activityList.get(i);
					if (activity instanceof DiagnosticsSubList) {
						activity.finish();
						break;
					}
				}
				Intent intent = new Intent(DiagnosticsExamActivity.this,
						DiagnosticsSubList.class);
				intent.putExtra("cid", courseId);
				intent.putExtra("dirid", String.valueOf(dirid));
				intent.putExtra("title", title);
				if (courseId == 8 || courseId == 9 || courseId == 12
						|| courseId == 13) {
					intent.putExtra("isqfinish", 0);
				} else {
					intent.putExtra("isqfinish", 1);
				}
				intent.putExtra("isfree", 0);
				intent.putExtra("isreturn", 1);
				startActivity(intent);
			}
			finish();
		}
	}

	/**
	 * After confirmation it requests a reload under EXAM_BACK. It then also clears local answers
	 * for this course and directory, reloads and re-renders them, ignoring local failures. The
	 * network reply later replaces `entities` once more.
	 */
	@Override
	public void onRightBtnClick(View view) {
		DialogHelper.showGravityConfirmDialog(this, "您确认要删除本章已做题答案吗？", "确定",
				"提示", true, new DialogHelper.OkCallback() {
					public void okMethod() {
						loadingPager.setComplete(false);
						loadingPager.beginRequest();
						HttpService.getDiaExamChapter(
								DiagnosticsExamActivity.this, EXAM_BACK,
								callbackHandler,
								SharedPreferencesUtil.getString(
										DiagnosticsExamActivity.this,
										"loginname"), courseId, dirid, 5);// 调接口
						try {
							examBankDb.resetExamAnswers(
									String.valueOf(courseId), dirid);
							entities = examBankDb.loadExamsByDir(courseId,
									dirid);
							restoreProgress();
						} catch (Exception e) {
						}
					}
				});
	}

	/**
	 * Records a learning-track entry for course ids 1 to 13 under key courseId + 900, so course 3
	 * uses 903; other ids record nothing. `dirid` must be numeric text, or Integer.parseInt
	 * throws.
	 */
	private void saveLearningTrack() {
		switch (courseId) {
		case 1:
			SharedPreferencesUtil.putLearningTrack(
					DiagnosticsExamActivity.this, courseId + 900, courseId,
					Integer.parseInt(dirid), 1, "笔记试题:", "中医基础理论", title, "");
			break;
		case 2:
			SharedPreferencesUtil.putLearningTrack(
					DiagnosticsExamActivity.this, courseId + 900, courseId,
					Integer.parseInt(dirid), 1, "笔记试题:", "中医诊断学", title, "");
			break;
		case 3:
			SharedPreferencesUtil.putLearningTrack(
					DiagnosticsExamActivity.this, courseId + 900, courseId,
					Integer.parseInt(dirid), 1, "笔记试题:", "方剂学", title, "");
			break;
		case 4:
			SharedPreferencesUtil.putLearningTrack(
					DiagnosticsExamActivity.this, courseId + 900, courseId,
					Integer.parseInt(dirid), 1, "笔记试题:", "中医妇科学", title, "");
			break;
		case 5:
			SharedPreferencesUtil.putLearningTrack(
					DiagnosticsExamActivity.this, courseId + 900, courseId,
					Integer.parseInt(dirid), 1, "笔记试题:", "中医外科学", title, "");
			break;
		case 6:
			SharedPreferencesUtil.putLearningTrack(
					DiagnosticsExamActivity.this, courseId + 900, courseId,
					Integer.parseInt(dirid), 1, "笔记试题:", "中医儿科学", title, "");
			break;
		case 7:
			SharedPreferencesUtil.putLearningTrack(
					DiagnosticsExamActivity.this, courseId + 900, courseId,
					Integer.parseInt(dirid), 1, "笔记试题:", "中医内科学", title, "");
			break;
		case 8:
			SharedPreferencesUtil.putLearningTrack(
					DiagnosticsExamActivity.this, courseId + 900, courseId,
					Integer.parseInt(dirid), 1, "笔记试题:", "中医药膳学", title, "");
			break;
		case 9:
			SharedPreferencesUtil.putLearningTrack(
					DiagnosticsExamActivity.this, courseId + 900, courseId,
					Integer.parseInt(dirid), 1, "笔记试题:", "中医急诊学", title, "");
			break;
		case 10:
			SharedPreferencesUtil.putLearningTrack(
					DiagnosticsExamActivity.this, courseId + 900, courseId,
					Integer.parseInt(dirid), 1, "笔记试题:", "中药鉴定学", title, "");
			break;
		case 11:
			SharedPreferencesUtil.putLearningTrack(
					DiagnosticsExamActivity.this, courseId + 900, courseId,
					Integer.parseInt(dirid), 1, "笔记试题:", "中药炮制学", title, "");
			break;
		case 12:
			SharedPreferencesUtil.putLearningTrack(
					DiagnosticsExamActivity.this, courseId + 900, courseId,
					Integer.parseInt(dirid), 1, "笔记试题:", "小儿推拿学", title, "");
			break;
		case 13:
			SharedPreferencesUtil.putLearningTrack(
					DiagnosticsExamActivity.this, courseId + 900, courseId,
					Integer.parseInt(dirid), 1, "笔记试题:", "常用中成药", title, "");
			break;
		default:
			break;
		}
	}
}
