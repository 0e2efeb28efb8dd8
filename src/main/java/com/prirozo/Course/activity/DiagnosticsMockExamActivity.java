/*
 * Runs a timed mock exam. Questions come from a local store through DiagnosticsDbHelper when it
 * returns more than two; otherwise an HTTP request supplies them, and Gson turns the JSON "data"
 * field into a list of DiagnosticsExamEntity. initView renders exams[currentIndex]: it decodes the
 * title, options and analysis with TextDecoder and builds one list item per option, and after a
 * short delay showAnswerResult colours those items from the stored answer. Swipes, the back and
 * next buttons and the answer-sheet grid move currentIndex, and the swipe, button and
 * sheet-opening paths first call saveCurrentAnswer so the pick is written into the entity at the
 * old index. The top-right button works in two stages: the first confirmation sets submitted,
 * stops the countdown and shows per-question results, and the second scores the whole list and
 * offers to finish.
 */
package com.prirozo.Course.activity;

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
import com.prirozo.Me.activity.PayInfo;
import com.prirozo.Repository.widget.DefineGridView;
import com.prirozo.Tab.adapter.BaseCommonAdapter;
import com.prirozo.Tab.widget.ViewHolder;
import com.prirozo.riddles.R;

import app.core.codec.text.TextDecoder;
import app.course.adapter.ExamNumberAdapter;
import app.course.adapter.ExamResultAdapter;
import app.diagnostics.offline.DiagnosticsDbHelper;
import com.prirozo.Common.utils.PublicUtil;
import app.ui.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * 诊断模拟考试 Activity
 */
public class DiagnosticsMockExamActivity extends BaseActivity
        implements TopBarView.OnClickListener {

    @ViewInject(R.id.titleView)
    private TopBarView topBar;

    @ViewInject(R.id.loadingPager)
    private LoadingPager loadingPager;

    @ViewInject(R.id.tvTimer)
    private TextView timerView;

    @ViewInject(R.id.examTitle)
    private TextView examTitleView;

    @ViewInject(R.id.lvAnswerItem)
    MyAnswerListView answerListView;

    @ViewInject(R.id.bodylayout)
    private ScrollView bodyLayout;

    @ViewInject(R.id.exam_line_gray)
    private View grayLine;

    @ViewInject(R.id.answerlayout)
    private LinearLayout answerLayout;

    @ViewInject(R.id.examFinishGrid)
    private DefineGridView finishGrid;

    @ViewInject(R.id.rlAnswer)
    private RelativeLayout resultLayout;

    @ViewInject(R.id.exam_answer_layout)
    private RelativeLayout examAnswerLayout;

    @ViewInject(R.id.opBackLayout)
    private LinearLayout backLayout;

    @ViewInject(R.id.opNextLayout)
    private LinearLayout nextLayout;

    @ViewInject(R.id.opFavsLayout)
    private LinearLayout favsLayout;

    @ViewInject(R.id.bottomLayout)
    private LinearLayout bottomLayout;

    @ViewInject(R.id.tvAnswer)
    private TextView answerView;

    @ViewInject(R.id.tvmyAnswer)
    private TextView myAnswerView;

    @ViewInject(R.id.tvAnalysis)
    private TextView analysisView;

    @ViewInject(R.id.tvAnswerResult)
    private TextView answerResultView;

    @ViewInject(R.id.imAnswerImage)
    private ImageView answerImage;

    @ViewInject(R.id.tvPress)
    private TextView progressView;

    @ViewInject(R.id.tvAnswerSheet)
    private TextView answerSheetView;

    /**
     * Rebuilt by refreshAnswerItem for each rendered question, so it always wraps the current
     * answerItems list.
     */
    private BaseCommonAdapter answerAdapter;
    /**
     * Created in onCreate and fed every touch on the question scroll view, where onFling turns
     * horizontal swipes into question changes.
     */
    private GestureDetector gestureDetector = null;
    /**
     * Local question source; loadRandomExams(courseId) is tried first, and its result is kept only
     * when it has more than two entries.
     */
    DiagnosticsDbHelper examStore;

    /**
     * Entity shown now, set by initView from exams; it stays null until the first question is
     * rendered, which saveCurrentAnswer checks to skip writes before anything is displayed.
     */
    DiagnosticsExamEntity currentExam;
    /**
     * All questions of this session; each one's chosen answer is kept on its entity via
     * setMyanswer, so scoring and both result grids read from here.
     */
    List<DiagnosticsExamEntity> exams;
    /**
     * Options of the current question only, in display order, so an item's index equals its row
     * position.
     */
    List<ExamAnswerItemEntity> answerItems;

    /**
     * Zero-based position in exams; navigation may push it one step out of range, and initView
     * pulls it back.
     */
    private int currentIndex = 0;
    /**
     * Pick made on the current question during this visit; initView resets it to null, so leaving
     * a question without tapping an option keeps the stored answer.
     */
    private String selectedAnswer = "";
    /**
     * Countdown in seconds, 90 minutes plus one, because each timer tick decrements before
     * displaying; the first value shown is 5400, which formatTime prints as "01:30:00".
     */
    int remainingSeconds = 60 * 90 + 1;
    int courseId = 0;
    int examType = 0;
    String chapterKey = "";
    TextDecoder contentDecoder = new TextDecoder();
    /**
     * Analysis for the current question, set by initView with four leading spaces as an indent and
     * shown only after submission.
     */
    String analysisText = "";

    /**
     * False while answering; set only in onRightBtnClick and never cleared in this class, after
     * which option taps are ignored and results are shown.
     */
    boolean submitted = false; // 控制是否显示答案结果

    /**
     * Network load handler: on success it replaces exams, renders the first question and starts
     * the countdown; on failure the pager shows its error view, whose retry listener from onCreate
     * calls doRequest again.
     */
    private EntityCallbackHandler examCallback = new EntityCallbackHandler() {
        @Override
        public void onFail(int statusCode, String error_msg) {
            loadingPager.showExceptionInfo();
        }

        @Override
        public void onSuccess(int statusCode, String content) {
            try {
                JSONObject obj = new JSONObject(content);
                if (obj.has("status"))
                    obj.getInt("status");
                // The question list is a JSON array under "data"; a missing key or malformed array
                // throws and falls to the catch below, which shows the error view.
                String data = obj.getString("data");
                Gson gs = new Gson();
                exams = gs.fromJson(data,
                        new TypeToken<List<DiagnosticsExamEntity>>() {
                        }.getType());
                // currentIndex is still 0 from onCreate, so the first question is rendered before
                // the timer starts.
                initView();
                handler.post(timerTask);
                loadingPager.setComplete(true);
            } catch (Exception e) {
                e.printStackTrace();
                loadingPager.showExceptionInfo();
            }
        }
    };

    Handler handler = new Handler();
    /**
     * Each tick decrements first and then shows the value. It reposts while the value is zero or
     * above, so the last run shows -1, printed as "00:00", and stops. It only updates the label,
     * and removeCallbacks on submission stops it early.
     */
    Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            remainingSeconds--;
            timerView.setText("" + formatTime(remainingSeconds));
            if (remainingSeconds >= 0) {
                handler.postDelayed(this, 1000);
            }
        }
    };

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
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        // A horizontal fling longer than 300 pixels changes the question: right-to-left moves
        // forward, left-to-right moves back, and shorter flings are consumed without effect.
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if ((e1 == null) || (e2 == null)) {
                return true;
            }
            Animation animation;
            if (e1.getX() - e2.getX() > 300) {
                // Saved before the index changes, because saveCurrentAnswer writes to exams at
                // currentIndex.
                saveCurrentAnswer();
                animation = AnimationUtils.loadAnimation(DiagnosticsMockExamActivity.this,
                        R.anim.anim_right_left);
                bodyLayout.setAnimation(animation);
                // There is no bound check here; if this passes the last question, initView clamps
                // the index back and shows a toast instead of rendering.
                currentIndex++;
            } else if (e1.getX() - e2.getX() < -300) {
                saveCurrentAnswer();
                animation = AnimationUtils.loadAnimation(DiagnosticsMockExamActivity.this,
                        R.anim.anim_left_right);
                bodyLayout.setAnimation(animation);
                currentIndex--;
            } else {
                return true;
            }
            initView();
            return true;
        }
    };

    // 拆分选项字符串
    private List<String> splitOptions(String content) {
        // Options are stored in one string separated by the U+203B character; an empty string
        // yields one empty option, since split returns a single empty element for it.
        String[] parts = content.split("\u203b");
        return Arrays.asList(parts);
    }

    /**
     * Shows or hides the gray divider and both result panels together.
     */
    private void setResultVisible(boolean show) {
        int visible = show ? View.VISIBLE : View.GONE;
        grayLine.setVisibility(visible);
        examAnswerLayout.setVisibility(visible);
        resultLayout.setVisibility(visible);
    }

    /**
     * When the "diff" preference is at most 1 and examType is not 4, any index above 4 (the sixth
     * question onward) opens a prompt, and confirming opens PayInfo and closes this screen.
     * Nothing is returned, so initView goes on rendering the question behind the dialog.
     */
    private void checkFreeLimit(int index) {
        if (SharedPreferencesUtil.getInt(this, "diff") <= 1 && examType != 4 && index > 4) {
            DialogHelper.showConfirmDialog(this,
                    new SpannableString("免费会员只展示前五题，月、季、年、永久会员无限制！"),
                    "提示", "升级会员", new DialogHelper.OkCallback() {
                        @Override
                        public void okMethod() {
                            Intent intent = new Intent(DiagnosticsMockExamActivity.this, PayInfo.class);
                            DiagnosticsMockExamActivity.this.startActivity(intent);
                            DiagnosticsMockExamActivity.this.finish();
                        }
                    });
        }
    }

    /**
     * Gives mm:ss under one hour and hh:mm:ss from one hour on, capped at "99:59:59"; zero or less
     * gives "00:00". Example: 125 gives minutesTotal 2 and "02:05"; 3725 gives 1 hour, 2 minutes,
     * 5 seconds and "01:02:05"; 360000 is 100 hours and hits the cap.
     */
    public static String formatTime(int totalSeconds) {
        if (totalSeconds <= 0) return "00:00";
        int hours, minutes, seconds;
        int minutesTotal = totalSeconds / 60;
        if (minutesTotal < 60) {
            hours = 0;
            minutes = minutesTotal;
            seconds = totalSeconds % 60;
            return padTwoDigits(minutes) + ":" + padTwoDigits(seconds);
        } else {
            hours = minutesTotal / 60;
            if (hours > 99) {
                return "99:59:59";
            }
            minutes = minutesTotal % 60;
            // What is left after whole hours and minutes, equal to totalSeconds % 60.
            seconds = totalSeconds - hours * 3600 - minutes * 60;
            return padTwoDigits(hours) + ":" + padTwoDigits(minutes) + ":" + padTwoDigits(seconds);
        }
    }

    public static String padTwoDigits(int number) {
        // Only 0 to 9 get a leading zero; negatives and values of 10 or more print as they are, so
        // 7 gives "07" and 12 gives "12".
        return (number >= 0 && number < 10) ? "0" + Integer.toString(number) : "" + number;
    }

    /**
     * 联网请求题目
     */
    private void doRequest() {
        // Puts the pager into its loading state first; examCallback later marks it complete or
        // shows the error view.
        loadingPager.setComplete(false);
        loadingPager.beginRequest();
        // Sends the login name from preferences with course id, chapter key and exam type; the
        // reply arrives in examCallback.
        HttpService.getDiaExamChapter(DiagnosticsMockExamActivity.this, 4097,
                examCallback,
                SharedPreferencesUtil.getString(this, "loginname"),
                courseId,
                chapterKey,
                examType);
    }

    private void initData() {
        exams = new ArrayList<DiagnosticsExamEntity>();
        // Both values default to 0 when the launching intent lacks "cid" or "type"; examType feeds
        // the request and checkFreeLimit.
        courseId = getIntent().getIntExtra("cid", 0);
        examType = getIntent().getIntExtra("type", 0);
        topBar.setTopTitle("模拟考试");
    }

    /**
     * 显示答案结果
     */
    private void showAnswerResult() {
        // Reset first so the labels never show the previous question's answers.
        answerView.setText("?");
        myAnswerView.setText("?");

        // Before submission only the stored pick is marked green and the correct answer stays
        // hidden; this runs on every render, so returning to an answered question restores its
        // highlight.
        if (!submitted) {
            for (int i = 0; i < answerListView.getChildCount(); i++) {
                View v = answerListView.getChildAt(i);
                ImageView ivAnswer = (ImageView) v.findViewById(R.id.ivAnswer);
                TextView tvExamDir = (TextView) v.findViewById(R.id.tvExamDirName);
                // PublicUtil.getABCDE(i) must produce the same letter format that is stored by
                // the option click handler, or nothing is highlighted.
                if (currentExam.getMyanswer() != null && currentExam.getMyanswer().equals(PublicUtil.getABCDE(i))) {
                    ivAnswer.setImageResource(R.drawable.icon_right);
                    tvExamDir.setTextColor(Color.parseColor("#ff7bc250"));
                }
            }
        } else {
            // After submission with a stored pick, a correct pick turns green, while a wrong pick
            // turns red and the correct option green. Unanswered questions get no marking in the
            // list.
            if (currentExam != null) {
                if (currentExam.getMyanswer() != null) {
                    if (currentExam.getMyanswer() != null) {
                        if (currentExam.getAnswer().equals(currentExam.getMyanswer())) {
                            answerImage.setImageResource(R.drawable.correct_answer_pto);
                            answerResultView.setText("答对了");
                            answerResultView.setTextColor(Color.parseColor("#85a99b"));

                            for (int i = 0; i < answerListView.getChildCount(); i++) {
                                View v = answerListView.getChildAt(i);
                                ImageView ivAnswer = (ImageView) v.findViewById(R.id.ivAnswer);
                                TextView tvExamDir = (TextView) v.findViewById(R.id.tvExamDirName);
                                if (currentExam.getMyanswer().equals(PublicUtil.getABCDE(i))) {
                                    ivAnswer.setImageResource(R.drawable.icon_right);
                                    tvExamDir.setTextColor(Color.parseColor("#ff7bc250"));
                                }
                            }
                        } else {
                            answerImage.setImageResource(R.drawable.wrong_answer_pto);
                            answerResultView.setText("答错了");
                            answerResultView.setTextColor(Color.parseColor("#b34747"));

                            for (int i = 0; i < answerListView.getChildCount(); i++) {
                                View v = answerListView.getChildAt(i);
                                ImageView ivAnswer = (ImageView) v.findViewById(R.id.ivAnswer);
                                TextView tvExamDir = (TextView) v.findViewById(R.id.tvExamDirName);
                                if (currentExam.getMyanswer().equals(PublicUtil.getABCDE(i))) {
                                    ivAnswer.setImageResource(R.drawable.icon_wrong);
                                    tvExamDir.setTextColor(Color.parseColor("#ffb34545"));
                                } else if (currentExam.getAnswer().equals(PublicUtil.getABCDE(i))) {
                                    ivAnswer.setImageResource(R.drawable.icon_right);
                                    tvExamDir.setTextColor(Color.parseColor("#ff7bc250"));
                                }
                            }
                        }
                    }
                }
            }
        }

        // The text panel is filled only after submission; when the stored pick differs from the
        // answer or is missing, equals is false and the pick label turns red.
        if (submitted) {
            answerView.setText(currentExam.getAnswer());
            myAnswerView.setText(currentExam.getMyanswer());
            analysisView.setText(Html.fromHtml(analysisText));
            if (currentExam.getAnswer().equals(currentExam.getMyanswer())) {
                myAnswerView.setTextColor(Color.parseColor("#ff7bc250"));
            } else {
                myAnswerView.setTextColor(Color.parseColor("#ffff4b53"));
            }
            setResultVisible(true);
        }
    }

    private void nextQuestion() {
        // Fires only when the index is already past the end; at the last question the increment
        // below runs, and initView then clamps it back with the toast.
        if (currentIndex > exams.size() - 1) {
            currentIndex = exams.size() - 1;
            MyToastDefine.makeText(DiagnosticsMockExamActivity.this, "已到最后一题!", Toast.LENGTH_SHORT).show();
        } else {
            saveCurrentAnswer();
            Animation animation = AnimationUtils.loadAnimation(DiagnosticsMockExamActivity.this, R.anim.anim_right_left);
            bodyLayout.setAnimation(animation);
            currentIndex++;
            initView();
        }
    }

    private void prevQuestion() {
        // Likewise, on the first question the decrement below runs to -1, and initView clamps it
        // back.
        if (currentIndex < 0) {
            currentIndex = 0;
            MyToastDefine.makeText(DiagnosticsMockExamActivity.this, "已到第一题!", Toast.LENGTH_SHORT).show();
        } else {
            saveCurrentAnswer();
            Animation animation = AnimationUtils.loadAnimation(DiagnosticsMockExamActivity.this, R.anim.anim_left_right);
            bodyLayout.setAnimation(animation);
            currentIndex--;
            initView();
        }
    }

    private void initView() {
        // Rendering always closes the answer sheet and restores the question, bottom bar and title
        // bar, so a jump from the grid lands on the question view.
        answerLayout.setVisibility(View.GONE);
        bodyLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        topBar.setVisibility(View.VISIBLE);

        // Out-of-range indexes are clamped and the method returns without re-rendering, leaving
        // the previous question on screen.
        if (currentIndex > exams.size() - 1) {
            currentIndex = exams.size() - 1;
            MyToastDefine.makeText(DiagnosticsMockExamActivity.this, "已到最后一题!", Toast.LENGTH_SHORT).show();
            return;
        }
        if (currentIndex < 0) {
            currentIndex = 0;
            MyToastDefine.makeText(DiagnosticsMockExamActivity.this, "已到第一题!", Toast.LENGTH_SHORT).show();
            return;
        }

        // Runs before rendering, so the prompt appears over the question it refers to.
        checkFreeLimit(currentIndex);
        // Cleared for each question, so saveCurrentAnswer keeps the stored pick unless an option
        // is tapped on this visit.
        selectedAnswer = null;
        progressView.setText("进度：" + (currentIndex + 1) + "/" + exams.size());

        currentExam = exams.get(currentIndex);
        String name = "";
        String content;
        try {
            // If the content fails to decode, title and analysis are skipped: the question shows
            // an empty title, one empty option and the raw analysis. If only the title or analysis
            // fails, the decoded options stay, the title is empty and the analysis is raw.
            content = new String(contentDecoder.decode(currentExam.getContent())).trim();
            try {
                name = new String(contentDecoder.decode(currentExam.getTitle())).trim();
                analysisText = "    " + new String(contentDecoder.decode(currentExam.getAncontent()));
            } catch (Exception e) {
                analysisText = "    " + currentExam.getAncontent();
            }
        } catch (Exception e) {
            content = "";
            analysisText = "    " + currentExam.getAncontent();
        }

        // The title goes first so the loop below treats index 0 as the title and the rest as
        // options.
        List<String> questionTitles = new ArrayList<String>();
        List<String> options = splitOptions(content);
        questionTitles.add(name);
        questionTitles.addAll(options);
        answerItems = new ArrayList<ExamAnswerItemEntity>();
        // Entry 0 is the question title. Each later entry becomes an option whose index is i - 1,
        // so the first option is 0 and matches PublicUtil.getABCDE(0).
        for (int i = 0; i < questionTitles.size(); i++) {
            if (i == 0) {
                examTitleView.setText(String.valueOf(currentIndex + 1) + "、" + questionTitles.get(0));
                examTitleView.setTag(currentExam.getAnswer());
            } else {
                answerItems.add(new ExamAnswerItemEntity(i - 1, questionTitles.get(i), ""));
            }
        }
        refreshAnswerItem();
    }

    /**
     * 统计得分并提示交卷退出
     */
    private void submitExam() {
        // One point per question, so the printed total equals the question count; unanswered
        // questions are compared as "0", so equals never runs on null.
        int correctCount = 0;
        for (int i = 0; i < exams.size(); i++) {
            String myanswer = exams.get(i).getMyanswer();
            if (myanswer == null) myanswer = "0";
            if (myanswer.equals(exams.get(i).getAnswer())) {
                correctCount++;
            }
        }
        String result;
        // The pass mark is a fixed 90 correct answers whatever the count; with 100 questions, 92
        // right prints the pass message and 88 right the retry message.
        if (correctCount >= 90) {
            result = "考试共" + exams.size() + "题," + exams.size() + "分,您考了 " + correctCount + " 分,恭喜过关!";
        } else {
            result = "考试共" + exams.size() + "题," + exams.size() + "分,您考了 " + correctCount + " 分,需再努力哦!";
        }
        // Confirming closes the exam screen.
        DialogHelper.showConfirmDialog(this,
                new SpannableString(result),
                "提示", "交卷退出", new DialogHelper.OkCallback() {
                    @Override
                    public void okMethod() {
                        DiagnosticsMockExamActivity.this.finish();
                    }
                });
    }

    /**
     * Must run before currentIndex changes; nothing is written before the first render or when no
     * option was tapped on this visit.
     */
    private void saveCurrentAnswer() {
        if (currentExam != null && selectedAnswer != null) {
            exams.get(currentIndex).setMyanswer(selectedAnswer);
        }
    }

    /**
     * Builds a fresh adapter for answerItems, then schedules showAnswerResult, which reads and
     * recolours the list's child views.
     */
    private void refreshAnswerItem() {
        if (answerItems != null) {
            answerAdapter = new BaseCommonAdapter<ExamAnswerItemEntity>(this, answerItems,
                    R.layout.exam_answer_item) {
                @Override
                public void convert(ViewHolder holder, ExamAnswerItemEntity item, int position) {
                    TextView titleView = holder.getView(R.id.tvExamDirName);
                    ImageView ivAnswer = holder.getView(R.id.ivAnswer);
                    try {
                        titleView.setText(Html.fromHtml(item.getTitle()));
                        // Positions 0 to 4 get lettered icons; any later option keeps the layout's
                        // default image.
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
                    } catch (Exception e) {
                        // A failure while binding blanks this row's title instead of breaking the
                        // whole list.
                        titleView.setText("");
                    }
                }
            };
            // The 150 ms delay gives the list time to create its child views, because
            // showAnswerResult only touches children already present via getChildAt.
            answerListView.setAdapter(answerAdapter);

            // 延迟刷新结果显示
            answerListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showAnswerResult();
                }
            }, 150);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is blocked; the exam is left only through the top-right button.
        MyToastDefine.makeText(this, "请点右上角交卷或评分退出!", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.diagnostics_mock_exam_exercise);
        // Binds the @ViewInject fields; every later step uses those views, so it must follow
        // setContentView directly.
        IOCUtils.inject(this);
        initData();
        topBar.setClickListener(this);
        topBar.setRightImg(R.drawable.bt_jj);
        topBar.showRightImg();
        // Reset before either question source is used, since both initView and examCallback render
        // from it.
        currentIndex = 0;

        try {
            examStore = new DiagnosticsDbHelper(DiagnosticsMockExamActivity.this);
            exams = examStore.loadRandomExams(courseId);
            // Local questions are used only when more than two come back; otherwise, or if the
            // store throws, the server is asked.
            if (exams.size() > 2) {
                initView();
                handler.post(timerTask);
            } else {
                doRequest();
            }
        } catch (Exception e) {
            doRequest();
        }

        loadingPager.setRetryListener(new LoadingPager.RetryListener() {
            @Override
            public void retry() {
                doRequest();
            }
        });

        gestureDetector = new GestureDetector(DiagnosticsMockExamActivity.this, gestureListener);
        // Every touch on the question area goes to the gesture detector, whose result decides
        // whether the event counts as consumed.
        bodyLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });

        // 选项点击：未交卷时记录所选答案
        answerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps count only before submission. The tapped row is marked, the others return
                // to their letter icons and default colour, and the pick is stored at once, so the
                // grid and later scoring see it without a further move.
                if (!submitted) {
                    for (int i = 0; i < answerListView.getChildCount(); i++) {
                        View v = answerListView.getChildAt(i);
                        TextView tvExamDir = (TextView) v.findViewById(R.id.tvExamDirName);
                        ImageView ivAnswer = (ImageView) v.findViewById(R.id.ivAnswer);
                        if (i == position) {
                            ivAnswer.setImageResource(R.drawable.icon_right);
                            tvExamDir.setTextColor(Color.parseColor("#ff7bc250"));
                            selectedAnswer = PublicUtil.getABCDE(position);
                        } else {
                            tvExamDir.setTextColor(getResources().getColor(R.color.home_text_other_title_666666));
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
                            }
                        }
                    }
                    saveCurrentAnswer();
                }

            }
        });

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prevQuestion();
            }
        });

        nextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextQuestion();
            }
        });

        // Sets the index directly from the grid; the pick was already stored by the tap handler or
        // when the sheet opened, and initView hides the sheet again.
        finishGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                currentIndex = position;
                initView();
            }
        });

        // Toggles the answer sheet; opening saves the current pick, then fills the grid with a
        // numbering adapter before submission or a result adapter after it.
        favsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (answerLayout.getVisibility() == View.VISIBLE) {
                    answerLayout.setVisibility(View.GONE);
                } else {
                    saveCurrentAnswer();
                    answerLayout.setVisibility(View.VISIBLE);
                    if (!submitted) {
                        finishGrid.setAdapter(new ExamNumberAdapter(DiagnosticsMockExamActivity.this, exams));
                    } else {
                        finishGrid.setAdapter(new ExamResultAdapter(DiagnosticsMockExamActivity.this, exams));
                    }
                }
            }
        });
    }

    @Override
    public void onLeftBtnClick(View v) {
        // The title bar's left button is blocked the same way as Back.
        MyToastDefine.makeText(DiagnosticsMockExamActivity.this, "请点右上角交卷或评分退出!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRightBtnClick(View v) {
        // The same button first submits and then scores; submitted picks which step the
        // confirmation runs.
        String message = !submitted ? "您确认要交卷吗？" : "您确认要评卷并退出考试？";
        DialogHelper.showMessageDialog(this, message,
                new DialogHelper.OkCallback() {
                    @Override
                    public void okMethod() {
                        if (!submitted) {
                            // One-way: the button image and sheet label change, the countdown
                            // stops, the current pick is saved and the result grid opens.
                            submitted = true;
                            topBar.setRightImg(R.drawable.bt_pinfen);
                            topBar.showRightImg();
                            answerSheetView.setText("评分卡");

                            // 停止倒计时
                            if (timerTask != null && handler != null) {
                                // Dropping the pending tick freezes the countdown, and the label
                                // is cleared so its last value is not shown.
                                handler.removeCallbacks(timerTask);
                            }
                            timerView.setText("");
                            saveCurrentAnswer();
                            answerLayout.setVisibility(View.VISIBLE);
                            finishGrid.setAdapter(new ExamResultAdapter(DiagnosticsMockExamActivity.this, exams));
                        } else {
                            // Second stage: score every question and offer to finish.
                            submitExam();
                        }
                    }
                });
    }
}
