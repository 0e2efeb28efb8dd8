/*
 * Runs a timed mock exam: it fetches a question list from the server and shows one question at a
 * time, with swipe, button and answer-sheet navigation. Each choice is written into the shared
 * question list exams. A first confirmation switches to a review mode that marks right and wrong
 * answers. A second confirmation scores the exam and may upload it. All handlers share exams,
 * currentIndex and the pending choice result. initView rebuilds the screen for currentIndex and
 * schedules markAnswers, and the navigation paths call saveCurrentAnswer before currentIndex
 * moves, so each choice is stored on the question it belongs to.
 */
package com.prirozo.Exam.activity;

import android.content.Intent;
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
import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.Base64;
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
import com.prirozo.Exam.entity.ExamAnswerItemEntity;
import com.prirozo.Exam.widget.MyAnswerListView;
import com.prirozo.Me.activity.MeUserLoginReg;
import com.prirozo.Me.activity.PayInfo;
import com.prirozo.Repository.widget.DefineGridView;
import com.prirozo.Tab.adapter.BaseCommonAdapter;
import com.prirozo.Tab.widget.ViewHolder;
import com.prirozo.riddles.R;

import app.course.adapter.ExamNumberAdapter;
import app.course.adapter.ExamResultAdapter;
import app.ui.dialog.DialogHelper;
import app.core.codec.text.TextDecoder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class ExamMockActivity extends BaseActivity implements
		TopBarView.OnClickListener {
	@ViewInject(R.id.titleView)
	private TopBarView topBar;
	@ViewInject(R.id.bodylayout)
	private ScrollView bodyScroll;
	@ViewInject(R.id.tvPress)
	private TextView tvPress;
	@ViewInject(R.id.loadingPager)
	private LoadingPager loadingPager;
	@ViewInject(R.id.answerlayout)
	private LinearLayout answerLayout;
	@ViewInject(R.id.bottomLayout)
	private LinearLayout bottomLayout;
	// 前个和后个
	@ViewInject(R.id.opBackLayout)
	private LinearLayout opBackLayout;
	@ViewInject(R.id.opNextLayout)
	private LinearLayout opNextLayout;
	@ViewInject(R.id.opFavsLayout)
	private LinearLayout llFavs;
	// 答题结果
	@ViewInject(R.id.rlAnswer)
	private RelativeLayout rlAnswer;
	@ViewInject(R.id.examFinishGrid)
	private DefineGridView examFinishGrid;
	// 标题
	@ViewInject(R.id.examTitle)
	private TextView tvExamTitle;
	// 选项
	@ViewInject(R.id.lvAnswerItem)
	MyAnswerListView lvAnswer;
	@ViewInject(R.id.exam_line_gray)
	private View vGrayLine;
	@ViewInject(R.id.tvAnswer)
	private TextView tvAnswer;
	@ViewInject(R.id.tvmyAnswer)
	private TextView tvMyAnswer;
	@ViewInject(R.id.exam_answer_layout)
	private RelativeLayout llAnswerMyAnswer;
	@ViewInject(R.id.tvAnalysis)
	private TextView tvAnalysis;
	@ViewInject(R.id.tvAnswerSheet)
	private TextView tvAnswerSheet;
	@ViewInject(R.id.tvTimer)
	private TextView tvTimer;
	@ViewInject(R.id.tvAnswerResult)
	private TextView tvResult;
	@ViewInject(R.id.imAnswerImage)
	private ImageView imResult;
	private GestureDetector gestureDetector = null;

	/**
	 * Option rows for the question on screen; rebuilt by initView each time a question is shown.
	 */
	List<ExamAnswerItemEntity> items;
	/**
	 * Every question of the exam, filled from the 4097 response. Each entry's myanswer field holds
	 * the user's choice, and this list is both scored and uploaded.
	 */
	List<DiagnosticsExamEntity> exams;
	BaseCommonAdapter<ExamAnswerItemEntity> itemAdapter;

	boolean isLookResult = false;// 是否查看查看答案
	/**
	 * Index into exams of the question on screen. Navigation may push it out of range for a
	 * moment, and initView clamps it back.
	 */
	private int currentIndex = 0;
	/**
	 * Choice picked on the current question but not yet copied into exams. null means nothing was
	 * picked since the question was shown, so saveCurrentAnswer leaves the stored answer alone.
	 */
	private String result = "";
	/**
	 * The extra second is there because timeTask decrements before it displays. The first tick
	 * shows 5400 seconds, which formatTime renders as "01:30:00".
	 */
	int seconds = 90 * 60 + 1;
	int type = 0;
	TextDecoder td = new TextDecoder();
	DiagnosticsExamEntity examEntity;
	/**
	 * Analysis text of the current question, set in initView and shown by markAnswers only in
	 * review mode.
	 */
	String analysis = "";
	boolean submitted = false;// 是否已经提交了试卷
	/**
	 * Number of questions whose stored answer equals the correct one, computed in
	 * showSubmitConfirm. It is reused when a failed submission is retried.
	 */
	int score = 0;

	/**
	 * One handler serves both requests, told apart by requestCode: 4097 loads the questions and
	 * 4098 confirms the upload. A parse or view error in either branch shows the loading pager's
	 * error state, from which the retry listener in onCreate picks the request to repeat.
	 */
	private EntityCallbackHandler callback = new EntityCallbackHandler() {
		@Override
		public void onSuccess(int requestCode, String response) {
			try {
				JSONObject jo = new JSONObject(response);
				if (jo.has("status")) {
					jo.getInt("status");
				}
				// The question list must be in exams before initView reads exams.size() and
				// exams.get, and the countdown starts only once the questions are on screen.
				if (requestCode == 4097) {
					String data = jo.getString("data");
					Gson gson = new Gson();
					exams = gson.fromJson(
							data,
							new TypeToken<List<DiagnosticsExamEntity>>() {
							}.getType());
					initView();
					handler.post(timeTask);
					loadingPager.setComplete(true);
				} else if (requestCode == 4098) {
					MyToastDefine.makeText(ExamMockActivity.this, "提交模拟考试成功！",
							Toast.LENGTH_LONG).show();
					loadingPager.setComplete(true);
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
				loadingPager.showExceptionInfo();
			}
		}

		@Override
		public void onFail(int requestCode, String errMsg) {
			loadingPager.showExceptionInfo();
		}
	};

	// 按※拆分选项
	private List<String> splitOptions(String content) {
		// A regex split on the separator character. Arrays.asList returns a fixed-size list. An
		// empty content string yields one empty element, so a question whose content could not be
		// read still gets one blank option row.
		String ops[] = content.split("※");
		List<String> itemList = Arrays.asList(ops);
		return itemList;
	}

	Handler handler = new Handler();
	/**
	 * Ticks once a second on the main thread. Once seconds drops below zero it stops rescheduling
	 * itself, and formatTime shows "00:00" for any value at or below zero. onRightBtnClick stops
	 * it early when review mode starts.
	 */
	Runnable timeTask = new Runnable() {

		@Override
		public void run() {
			seconds--;
			tvTimer.setText(formatTime(seconds) + "");
			if (seconds >= 0) {
				handler.postDelayed(this, 1000);
			}
		}
	};

	/**
	 * Reached only from the score dialog or a retry after a failed upload. Setting submitted first
	 * makes the retry listener resend the upload instead of reloading the questions. Guests and
	 * scores under 50 leave the activity without any request.
	 */
	private void submitExam(int successCount) {
		submitted = true;
		if (SharedPreferencesUtil.getInt(this, "IsLoginNew") == 0) {
			MyToastDefine.makeText(this, "未登录和会员，不保存模拟考试记录！",
					Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		if (successCount < 50) {
			MyToastDefine.makeText(this, "考试数小于50分，不保存模拟考试记录！",
					Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		loadingPager.setComplete(false);
		loadingPager.beginRequest();
		// The whole question list, including each stored myanswer, is turned into JSON and then
		// Base64 text before it goes to the server with request code 4098.
		String upExam = GsonUtils.parseObjToString(exams);
		upExam = Base64.encodeBase64String(upExam.getBytes());
		HttpService.getSubmitExamMock(
				this,
				4098,
				callback,
				SharedPreferencesUtil.getString(this, "loginname"),
				successCount, upExam, "120",
				SharedPreferencesUtil.getInt(this, "ChooseQuestionBank", 6));
	}

	/**
	 * Only onFling acts; the other callbacks return false or do nothing.
	 */
	GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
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
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			Animation anim;
			// Both events can be missing when the gesture started outside this detector, so the
			// fling is consumed without moving.
			if (e1 == null || e2 == null)
				return true;

			// A horizontal travel of more than 300 pixels counts as a swipe. For example, starting
			// at x=800 and ending at x=450 gives 350, which moves to the next question, while a
			// travel of 200 pixels either way is ignored.
			if (e1.getX() - e2.getX() > 300) { // 向左滑到下一题
				saveCurrentAnswer();
				anim = AnimationUtils.loadAnimation(ExamMockActivity.this,
						R.anim.anim_right_left);
				bodyScroll.setAnimation(anim);
				currentIndex = currentIndex + 1;

			} else if (e1.getX() - e2.getX() < -300) { // 向右滑到上一题
				saveCurrentAnswer();
				anim = AnimationUtils.loadAnimation(ExamMockActivity.this,
						R.anim.anim_left_right);
				bodyScroll.setAnimation(anim);
				currentIndex = currentIndex - 1;

			} else {
				return true;

			}
			// The index is changed without a range check here; initView clamps it back and shows
			// the first/last-question toast when the swipe went past either end.
			initView();
			return true;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}
	};

	/**
	 * Formats a second count as mm:ss below one hour and hh:mm:ss from one hour up, capped at
	 * 99:59:59. For example, 125 gives minute 2, second 5, "02:05". 5400 gives minute 90, so hour
	 * 1, minute 30, second 5400-3600-1800=0, "01:30:00".
	 */
	public static String formatTime(int seconds) {

		if (seconds <= 0)
			return "00:00";
		else {
			int minute = seconds / 60;
			if (minute < 60) {
				int second = seconds % 60;
				return padZero(minute) + ":" + padZero(second);
			} else {
				int hour = minute / 60;
				if (hour > 99)
					return "99:59:59";
				minute = minute % 60;
				// The seconds left after taking out whole hours and minutes; equivalent to seconds
				// % 60.
				int second = seconds - hour * 3600 - minute * 60;
				return padZero(hour) + ":" + padZero(minute) + ":"
						+ padZero(second);
			}
		}
	}

	/**
	 * Prefixes a zero only for 0..9, so 7 becomes "07" while 12 and -3 pass through as "12" and
	 * "-3".
	 */
	public static String padZero(int i) {
		return (i >= 0 && i < 10) ? "0" + Integer.toString(i) : "" + i;
	}

	/**
	 * Shows the loading state and asks for the question list with request code 4097. The login
	 * name and the chosen question bank come from preferences, with 6 as the bank when none is
	 * stored.
	 */
	private void doRequest() {
		loadingPager.setComplete(false);
		loadingPager.beginRequest();
		HttpService.getExamPracticeChapter(this, 4097, callback,
				SharedPreferencesUtil.getString(this, "loginname"),
				SharedPreferencesUtil.getInt(this, "ChooseQuestionBank", 6), 0,
				3);
	}

	/**
	 * Must run after IOCUtils.inject, since it uses topBar. exams starts as an empty list so it is
	 * never null before the response arrives.
	 */
	private void readIntentExtras() {
		exams = new ArrayList<DiagnosticsExamEntity>();
		getIntent().getIntExtra("cid", 0);
		type = getIntent().getIntExtra("type", 0);
		topBar.setTopTitle("模拟考试");

	}

	/**
	 * Paints the option rows of the current question from its stored answer. Outside review mode
	 * it only re-highlights the saved choice. In review mode it also shows the verdict, the
	 * correct and chosen answers and the analysis. It walks lvAnswer's child views, so it only
	 * works once the list has laid out its rows.
	 */
	private void markAnswers() {
		tvAnswer.setText("?");
		tvMyAnswer.setText("?");

		// Answering mode: the saved choice is restored so revisiting a question shows what was
		// picked.
		if (!isLookResult) {
			if (examEntity.getItype() == 1) {
				for (int i = 0; i < lvAnswer.getChildCount(); i++) {
					View v = lvAnswer.getChildAt(i);
					ImageView ivAnswer = (ImageView) v
							.findViewById(R.id.ivAnswer);
					TextView tvTitle = (TextView) v
							.findViewById(R.id.tvExamDirName);
					if (examEntity.getMyanswer() != null
							&& examEntity.getMyanswer().equals(PublicUtil.getABCDE(i))) {
						ivAnswer.setImageResource(R.drawable.icon_right);
						tvTitle.setTextColor(Color.parseColor("#ff7bc250"));
					}
				}
			} else {
				for (int i = 0; i < lvAnswer.getChildCount(); i++) {
					View v = lvAnswer.getChildAt(i);
					ImageView ivAnswer = (ImageView) v
							.findViewById(R.id.ivAnswer);
					TextView tvTitle = (TextView) v
							.findViewById(R.id.tvExamDirName);

					// For multiple choice the stored answer is a comma-joined list. Setting the
					// row tag to "1" restores the selected state that the item click handler
					// toggles, so later taps continue from the saved selection.
					String s[] = examEntity.getMyanswer() == null ? new String[0]
							: examEntity.getMyanswer().split(",");
					String letter = PublicUtil.getABCDE(i);
					for (int f = 0; f < s.length; f++) {
						if (letter.equals(s[f])) {
							ivAnswer.setImageResource(R.drawable.icon_right);
							tvTitle.setTextColor(Color.parseColor("#ff7bc250"));
							tvTitle.setTag("1");
						}
					}
				}
			}
		} else {
			// Single choice in review: a missing answer counts as wrong. A wrong pick is painted
			// with the wrong icon, and the correct row is painted with the right icon.
			if (examEntity.getItype() == 1) {
				if (examEntity != null && examEntity.getMyanswer() != null
						&& examEntity.getMyanswer() != null) {
					if (examEntity.getAnswer().equals(examEntity.getMyanswer())) {
						imResult.setImageResource(R.drawable.correct_answer_pto);
						tvResult.setText("答对了");
						tvResult.setTextColor(Color.parseColor("#85a99b"));
						for (int i = 0; i < lvAnswer.getChildCount(); i++) {
							View v = lvAnswer.getChildAt(i);
							ImageView ivAnswer = (ImageView) v
									.findViewById(R.id.ivAnswer);
							TextView tvTitle = (TextView) v
									.findViewById(R.id.tvExamDirName);

							if (examEntity.getMyanswer().equals(PublicUtil.getABCDE(i))) {
								ivAnswer.setImageResource(R.drawable.icon_right);
								tvTitle.setTextColor(Color.parseColor("#ff7bc250"));
							}
						}
					} else {
						imResult.setImageResource(R.drawable.wrong_answer_pto);
						tvResult.setText("答错了");
						tvResult.setTextColor(Color.parseColor("#b34747"));

						for (int i = 0; i < lvAnswer.getChildCount(); i++) {
							View v = lvAnswer.getChildAt(i);

							ImageView ivAnswer = (ImageView) v
									.findViewById(R.id.ivAnswer);
							TextView tvTitle = (TextView) v
									.findViewById(R.id.tvExamDirName);

							if (examEntity.getMyanswer().equals(PublicUtil.getABCDE(i))) {
								ivAnswer.setImageResource(R.drawable.icon_wrong);
								tvTitle.setTextColor(Color.parseColor("#ffb34545"));
							} else if (examEntity.getAnswer().equals(PublicUtil.getABCDE(i))) {
								ivAnswer.setImageResource(R.drawable.icon_right);
								tvTitle.setTextColor(Color.parseColor("#ff7bc250"));
							} else {
								continue;
							}
						}
					}
				} else {
					imResult.setImageResource(R.drawable.wrong_answer_pto);
					tvResult.setText("答错了");
					tvResult.setTextColor(Color.parseColor("#b34747"));
				}
			} else {
				// Multiple choice is judged by exact string equality, so a match needs the same
				// letters, order and comma joining as the stored correct answer. When it is wrong,
				// only the user's picks are painted, as wrong.
				if (examEntity.getAnswer().equals(examEntity.getMyanswer())) {
					imResult.setImageResource(R.drawable.correct_answer_pto);
					tvResult.setText("答对了");
					tvResult.setTextColor(Color.parseColor("#85a99b"));

					for (int i = 0; i < lvAnswer.getChildCount(); i++) {
						View v = lvAnswer.getChildAt(i);
						ImageView ivAnswer = (ImageView) v
								.findViewById(R.id.ivAnswer);
						TextView tvTitle = (TextView) v
								.findViewById(R.id.tvExamDirName);

						String s[] = examEntity.getMyanswer().split(",");
						String letter = PublicUtil.getABCDE(i);
						for (int f = 0; f < s.length; f++) {
							if (letter.equals(s[f])) {
								ivAnswer.setImageResource(R.drawable.icon_right);
								tvTitle.setTextColor(Color.parseColor("#ff7bc250"));
								tvTitle.setTag("1");
							}
						}
					}
				} else {
					imResult.setImageResource(R.drawable.wrong_answer_pto);
					tvResult.setText("答错了");
					tvResult.setTextColor(Color.parseColor("#b34747"));

					for (int i = 0; i < lvAnswer.getChildCount(); i++) {
						View v = lvAnswer.getChildAt(i);
						ImageView ivAnswer = (ImageView) v
								.findViewById(R.id.ivAnswer);
						TextView tvTitle = (TextView) v
								.findViewById(R.id.tvExamDirName);

						String my[] = examEntity.getMyanswer() == null ? new String[0]
								: examEntity.getMyanswer().split(",");
						String letter = PublicUtil.getABCDE(i);
						for (int f = 0; f < my.length; f++) {
							if (letter.equals(my[f])) {
								ivAnswer.setImageResource(R.drawable.icon_wrong);
								tvTitle.setTextColor(Color.parseColor("#ffb34545"));
								// 标记有误的答案
								tvTitle.setTag("1");
							}
						}
					}
				}
			}

		}
		// 查看答案
		if (isLookResult) {
			// The answer and analysis panels only become visible in review mode; in answering mode
			// initView leaves them as they were.
			tvAnswer.setText(examEntity.getAnswer());
			tvMyAnswer.setText(examEntity.getMyanswer());
			tvAnalysis.setText(Html.fromHtml(analysis));
			vGrayLine.setVisibility(View.VISIBLE);
			llAnswerMyAnswer.setVisibility(View.VISIBLE);
			rlAnswer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The range check here only fires if the index is already past the end. The normal end-of-list
	 * case is clamped in initView after the increment.
	 */
	private void nextQuestion() {
		if (currentIndex > this.exams.size() - 1) {
			currentIndex = this.exams.size() - 1;
			MyToastDefine.makeText(this, "已到最后一题!", Toast.LENGTH_SHORT).show();
			return;
		}
		saveCurrentAnswer();
		Animation anim = AnimationUtils.loadAnimation(ExamMockActivity.this,
				R.anim.anim_right_left);
		bodyScroll.setAnimation(anim);
		currentIndex = currentIndex + 1;
		initView();
	}

	/**
	 * Mirrors nextQuestion: it saves first, then steps back and lets initView clamp an index that
	 * falls below zero.
	 */
	private void previousQuestion() {
		if (currentIndex < 0) {
			currentIndex = 0;
			MyToastDefine.makeText(this, "已到第一题!", Toast.LENGTH_SHORT).show();
			return;
		}
		saveCurrentAnswer();
		Animation anim = AnimationUtils.loadAnimation(ExamMockActivity.this,
				R.anim.anim_left_right);
		bodyScroll.setAnimation(anim);
		currentIndex = currentIndex - 1;
		initView();
	}

	// 检查免费会员限制，免费会员只能做前五题
	private void checkFreeLimit(int questionIndex) {
		int diff = SharedPreferencesUtil.getInt(this, "diff");
		// Limits basic accounts to the first five questions, index 0 to 4, unless type is 4.
		// Showing index 5 or later with a stored diff of 1 or less opens the dialog. The dialog
		// does not stop initView, which goes on to load the question behind it.
		if (diff <= 1 && type != 4 && questionIndex > 4) {
			SpannableString msp = new SpannableString("免费会员只展示前五题，月、季、年、永久会员无限制！");
			DialogHelper.showSpannableOkCancelDialog(this, msp, "提示", "开通会员", "取消",
				new DialogHelper.ConfirmCallback() {
					@Override
					public void okMethod() {
						// OK sends guests to login, does nothing when the stored diff is above 1
						// and package is at least 2, and otherwise opens the payment screen;
						// cancel closes the exam.
						if (SharedPreferencesUtil.getInt(ExamMockActivity.this, "IsLoginNew") == 0) {
							startActivity(new Intent(ExamMockActivity.this, MeUserLoginReg.class));
						} else if (SharedPreferencesUtil.getInt(ExamMockActivity.this, "diff") > 1
								&& SharedPreferencesUtil.getInt(ExamMockActivity.this, "package") >= 2) {
							// 已开通会员，不跳转
						} else {
							startActivity(new Intent(ExamMockActivity.this, PayInfo.class));
						}
					}

					@Override
					public void cancelMethod() {
						finish();
					}
				});
		}
	}

	/**
	 * Rebuilds the screen for currentIndex and closes the answer sheet. It gets the question,
	 * splits its content into options, fills the title and option rows, and then hands them to
	 * refreshAnswerItem, which schedules markAnswers.
	 */
	@SuppressWarnings({"null", "unchecked"})
	private void initView() {
		answerLayout.setVisibility(View.GONE);
		bodyScroll.setVisibility(View.VISIBLE);
		bottomLayout.setVisibility(View.VISIBLE);
		topBar.setVisibility(View.VISIBLE);

		// Out-of-range indexes are clamped and the method returns early, so the question already
		// on screen stays as it was. With 100 questions, a swipe from index 99 sets 100, which is
		// reset to 99 with a toast.
		if (currentIndex > this.exams.size() - 1) {
			currentIndex = this.exams.size() - 1;
			MyToastDefine.makeText(this, "已到最后一题!", Toast.LENGTH_SHORT).show();
			return;
		}

		// 如果currentIndex<0则将其调为首题并弹出提示
		if (currentIndex < 0) {
			currentIndex = 0;
			MyToastDefine.makeText(this, "已到第一题!", Toast.LENGTH_SHORT).show();
			return;
		}
		// 检查会员
		checkFreeLimit(currentIndex);

		// Cleared so that leaving this question without tapping an option does not overwrite its
		// stored answer with the previous question's choice.
		result = null;
		tvPress.setText("进度：" + (currentIndex + 1) + "/" + this.exams.size());
		examEntity = this.exams.get(currentIndex);
		String content = "";
		String title = "";
		try {
			// If any step throws, the remaining values keep what they held before: empty strings
			// for content and title, and the previous question's text for the analysis field.
			content = new String(td.decode(examEntity.getContent())).trim();
			title = new String(td.decode(examEntity.getTitle())).trim();
			analysis = "    "
					+ new String(td.decode(examEntity.getAncontent()));
		} catch (Exception e) {

		}
		// 一个集合存储标题+选项
		List<String> ops = new ArrayList<String>();
		// Row 0 of ops is the title and every later row is one option, so option x in ops becomes
		// item index x-1.
		List<String> itemList = splitOptions(content);
		ops.add(title);
		ops.addAll(itemList);
		// 加载数据
		items = new ArrayList<ExamAnswerItemEntity>();
		for (int x = 0; x < ops.size(); x++) {
			if (x == 0) {
				if (examEntity.getItype() == 1) {
					tvExamTitle.setText("【单选题】" + (currentIndex + 1) + "、"
							+ ops.get(0));
				} else {
					tvExamTitle.setText("【多选题】" + (currentIndex + 1) + "、"
							+ ops.get(0));
				}
				// The correct answer is kept on the title view's tag.
				tvExamTitle.setTag(examEntity.getAnswer());
			} else {
				ExamAnswerItemEntity item = new ExamAnswerItemEntity(x - 1,
						ops.get(x), "");
				items.add(item);
			}
		}

		refreshAnswerItem();
	}

	/**
	 * Counts one point per question whose stored answer equals the correct string, treating an
	 * unanswered question as "0". The message gives the question count as the total. 90 or more
	 * gets the passing message, and confirming uploads through submitExam.
	 */
	void showSubmitConfirm() {
		score = 0;
		for (int x = 0; x < exams.size(); x++) {
			String t = exams.get(x).getMyanswer();
			if (t == null) {
				t = "0";
			}

			if (t.equals(exams.get(x).getAnswer())) {
				score++;
			}
		}

		String message = "";
		if (score >= 90) {
			message = "考试共" + exams.size() + "题," + exams.size() + "分,您考了 "
					+ score + " 分," + "恭喜过关!";
		} else {
			message = "考试共" + exams.size() + "题," + exams.size() + "分,您考了 "
					+ score + " 分," + "需再努力哦!";
		}

		SpannableString msp = new SpannableString(message);

		DialogHelper.showConfirmDialog(this, msp, "提示", "交卷退出",
				new DialogHelper.OkCallback() {
					@Override
					public void okMethod() {
						submitExam(score);
					}
				});
	}

	/**
	 * Copies the pending choice onto the current question. It does nothing before the first
	 * question is shown (examEntity null) or when no option was tapped since it appeared (result
	 * null).
	 */
	private void saveCurrentAnswer() {
		if (examEntity != null && result != null) {
			exams.get(currentIndex).setMyanswer(result);
		}
	}

	@Override
	public void onBackPressed() {
		MyToastDefine.makeText(this, "请点右上角交卷或评分退出!", Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diagnostics_mock_exam_exercise);
		// Injection must come before any use of the annotated views, including readIntentExtras.
		IOCUtils.inject(this);
		readIntentExtras();
		topBar.setClickListener(this);
		topBar.setRightImg(R.drawable.bt_jj);
		topBar.showRightImg();

		currentIndex = 0;

		doRequest();
		// On failure, retry repeats whichever request was last in progress: the question fetch
		// before submission, the upload after it.
		loadingPager.setRetryListener(new LoadingPager.RetryListener() {
			@Override
			public void retry() {
				if (!submitted) {
					doRequest();
				} else {
					submitExam(score);
				}
			}
		});

		// 左右滑动
		gestureDetector = new GestureDetector(this, gestureListener);

		// Swipes on the question body go to the detector; only flings are consumed.
		bodyScroll.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});

		lvAnswer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Taps only change answers before review mode. Each tap rebuilds result from the
				// rows and saves it at once, so the stored answer always matches what is painted.
				if (!isLookResult) {
					result = "";
					if (examEntity.getItype() == 1) {
						for (int i = 0; i < lvAnswer.getChildCount(); i++) {
							View v = lvAnswer.getChildAt(i);
							TextView tvTitle = (TextView) v
									.findViewById(R.id.tvExamDirName);
							ImageView ivAnswer = (ImageView) v
									.findViewById(R.id.ivAnswer);
							if (i == position) {
								ivAnswer.setImageResource(R.drawable.icon_right);
								tvTitle.setTextColor(Color.parseColor("#ff7bc250"));
								// Single choice: the tapped row becomes the answer, and the other
								// rows get back their plain icons for positions 0 to 4.
								result = PublicUtil.getABCDE(position);
							} else {
								tvTitle.setTextColor(getResources().getColor(
										R.color.home_text_other_title_666666));
								if (i == 0) {
									ivAnswer.setImageResource(R.drawable.ico_alternative_a);
								} else if (i == 1) {
									ivAnswer.setImageResource(R.drawable.ico_alternative_b);
								} else if (i == 2) {
									ivAnswer.setImageResource(R.drawable.ico_alternative_c);
								} else if (i == 3) {
									ivAnswer.setImageResource(R.drawable.ico_alternative_d);
								} else if (i == 4) {
									ivAnswer.setImageResource(R.drawable.ico_alternative_e);
								} else {
									continue;
								}
							}
						}
					} else {
						// 多选：切换点击项的选中状态
						for (int i = 0; i < lvAnswer.getChildCount(); i++) {
							// Multiple choice: the tag "1" on a row's title is the selected state.
							// Tapping toggles it and repaints that row only.
							if (i == position) {
								View v = lvAnswer.getChildAt(i);
								TextView tvTitle = (TextView) v
										.findViewById(R.id.tvExamDirName);
								ImageView ivAnswer = (ImageView) v
										.findViewById(R.id.ivAnswer);
								if (tvTitle.getTag() != null
										&& tvTitle.getTag().toString()
										.equals("1")) {
									tvTitle.setTag(null);
									// 取消选中
									ivAnswer.setImageResource(R.drawable.icon_right);
									tvTitle.setTextColor(Color.parseColor("#ff666666"));

									if (position == 0) {
										ivAnswer.setImageResource(R.drawable.sel_mit_a);
									} else if (position == 1) {
										ivAnswer.setImageResource(R.drawable.sel_mit_b);
									} else if (position == 2) {
										ivAnswer.setImageResource(R.drawable.sel_mit_c);
									} else if (position == 3) {
										ivAnswer.setImageResource(R.drawable.sel_mit_d);
									} else if (position == 4) {
										ivAnswer.setImageResource(R.drawable.sel_mit_e);
									} else {
										continue;
									}
								} else {
									ivAnswer.setImageResource(R.drawable.icon_right);
									tvTitle.setTextColor(Color.parseColor("#ff7bc250"));
									// 标记为选中
									tvTitle.setTag("1");
								}

							}
						}

						// 计算所有的
						for (int x = 0; x < lvAnswer.getChildCount(); x++) {
							// The answer is rebuilt from every tagged row in row order. For
							// example, tags on rows 0 and 2 give getABCDE(0) + "," + getABCDE(2) +
							// ",", and the trailing comma is then cut.
							View v = lvAnswer.getChildAt(x);
							TextView tvTitle = (TextView) v
									.findViewById(R.id.tvExamDirName);
							if (tvTitle.getTag() != null
									&& tvTitle.getTag().toString()
									.equals("1")) {
								result += PublicUtil.getABCDE(x) + ",";
							}
						}

						// With no row tagged, result stays empty and is still saved, which clears
						// the stored answer.
						if (result.length() >= 2) {
							result = result.substring(0, result.length() - 1);
						}

					}

					saveCurrentAnswer();
				}
			}
		});
		opBackLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				previousQuestion();
			}
		});
		opNextLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nextQuestion();
			}
		});

		// Jumping from the answer sheet sets the index directly; initView clamps it and hides the
		// sheet.
		examFinishGrid
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						currentIndex = position;
						initView();
					}
				});

		llFavs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the answer sheet. Opening it saves the pending choice first so the grid
				// shows it. The grid uses the answered/unanswered adapter before review mode and
				// the result adapter after it.
				if (answerLayout.getVisibility() == View.VISIBLE) {
					answerLayout.setVisibility(View.GONE);
				} else {
					saveCurrentAnswer();
					answerLayout.setVisibility(View.VISIBLE);
					if (!isLookResult) {
						ExamNumberAdapter examNumberAdapter = new ExamNumberAdapter(
								ExamMockActivity.this, exams);
						examFinishGrid.setAdapter(examNumberAdapter);
					} else {
						ExamResultAdapter resultAdapter = new ExamResultAdapter(
								ExamMockActivity.this, exams);
						examFinishGrid.setAdapter(resultAdapter);
					}

				}
			}
		});

	}

	/**
	 * A new adapter is built for each question. Option icons depend on the row position and on
	 * whether itype is 2; rows past the fifth get no icon. markAnswers runs after a 150 ms delay
	 * because the list has no child views until it has laid out.
	 */
	private void refreshAnswerItem() {
		if (items != null) {
			itemAdapter = new BaseCommonAdapter<ExamAnswerItemEntity>(this,
					items, R.layout.exam_answer_item) {
				@Override
				public void convert(ViewHolder holder,
									ExamAnswerItemEntity item, int position) {
					TextView tvAnswer = (TextView) holder
							.getView(R.id.tvExamDirName);
					ImageView ivAnswer = (ImageView) holder
							.getView(R.id.ivAnswer);
					try {
						tvAnswer.setText(Html.fromHtml(item.getTitle()));
						// 多选
						if (examEntity.getItype() == 2) {
							if (position == 0) {
								ivAnswer.setImageResource(R.drawable.sel_mit_a);
							} else if (position == 1) {
								ivAnswer.setImageResource(R.drawable.sel_mit_b);
							} else if (position == 2) {
								ivAnswer.setImageResource(R.drawable.sel_mit_c);
							} else if (position == 3) {
								ivAnswer.setImageResource(R.drawable.sel_mit_d);
							} else if (position == 4) {
								ivAnswer.setImageResource(R.drawable.sel_mit_e);
							}
						} else {
							if (position == 0) {
								ivAnswer.setImageResource(R.drawable.ico_alternative_a);
							} else if (position == 1) {
								ivAnswer.setImageResource(R.drawable.ico_alternative_b);
							} else if (position == 2) {
								ivAnswer.setImageResource(R.drawable.ico_alternative_c);
							} else if (position == 3) {
								ivAnswer.setImageResource(R.drawable.ico_alternative_d);
							} else if (position == 4) {
								ivAnswer.setImageResource(R.drawable.ico_alternative_e);
							}
						}
					} catch (Exception e) {
						tvAnswer.setText("");
					}
				}
			};
			lvAnswer.setAdapter(itemAdapter);
			// 等列表布局完成后再标记答案
			lvAnswer.postDelayed(new Runnable() {
				@Override
				public void run() {
					markAnswers();
				}
			}, 150);
		}
	}

	@Override
	public void onLeftBtnClick(View v) {
		MyToastDefine.makeText(this, "请点右上角交卷或评分退出!", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onRightBtnClick(View v) {
		// The same button drives both steps: the first confirmation enters review mode, and the
		// second opens the score dialog.
		String title = "您确认要交卷吗？";
		if (isLookResult) {
			title = "您确认要评卷并退出考试？";
		}
		DialogHelper.showMessageDialog(this, title,
				new DialogHelper.OkCallback() {
					@Override
					public void okMethod() {
						// Entering review: the countdown is stopped and cleared, the pending
						// choice is saved, and the answer sheet opens with the result grid. The
						// question on screen is only re-marked as reviewed once initView runs
						// again.
						if (!isLookResult) {
							isLookResult = true;
							topBar.setRightImg(R.drawable.bt_pinfen);
							topBar.showRightImg();
							tvAnswerSheet.setText("评分卡");
							if (timeTask != null && handler != null) {
								handler.removeCallbacks(timeTask);
							}
							tvTimer.setText("");
							saveCurrentAnswer();
							answerLayout.setVisibility(View.VISIBLE);
							examFinishGrid.setAdapter(new ExamResultAdapter(ExamMockActivity.this, exams));
						} else {
							// Second confirmation: scoring, and possibly uploading, happens only
							// after review mode has been entered.
							showSubmitConfirm();
						}
					}
				});
	}
}
