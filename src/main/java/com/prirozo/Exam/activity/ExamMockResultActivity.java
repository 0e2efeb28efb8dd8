/*
 * Shows the results of one mock exam, one question at a time. onCreate reads the exam id from the
 * "mid" intent extra and requests the results with request code 4097. The callback Base64-decodes
 * the "data" field into a list of DiagnosticsExamEntity and draws the first question. initView is
 * the one rendering path for the buttons, horizontal flings, the answer-card grid and the network
 * callback: it keeps currentIndex in range, decodes the question text and rebuilds the option
 * list. markAnswers then colours the options and fills in the correct answer, the user's answer
 * and the analysis. The steps share state through the fields entities, currentIndex,
 * currentEntity, answerItems and analysis.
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
import app.core.codec.text.TextDecoder;
import app.ui.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements TopBarView.OnClickListener so the title bar's left button closes the screen; the
 * right button has no action here.
 */
@SuppressWarnings("rawtypes")
public class ExamMockResultActivity extends BaseActivity implements
        TopBarView.OnClickListener {
    @ViewInject(R.id.titleView)
    private TopBarView titleView;// 顶部布局

    @ViewInject(R.id.loadingPager)
    private LoadingPager loadingPager;

    @ViewInject(R.id.bodylayout)
    private ScrollView bodyLayout;
    @ViewInject(R.id.examFinishGrid)
    private DefineGridView finishGrid;
    @ViewInject(R.id.opBackLayout)
    private LinearLayout backLayout;
    @ViewInject(R.id.opNextLayout)
    private LinearLayout nextLayout;
    @ViewInject(R.id.opFavsLayout)
    private LinearLayout favsLayout;
    @ViewInject(R.id.examTitle)
    private TextView examTitle;
    /**
     * Option rows for the current question; markAnswers and the click handler walk its child views
     * by index and treat child i as option i.
     */
    @ViewInject(R.id.lvAnswerItem)
    MyAnswerListView answerListView;

    /**
     * Shown and hidden together with examAnswerLayout and examLineGray through setLayoutVisible.
     */
    @ViewInject(R.id.rlAnswer)
    private RelativeLayout answerPanel;
    @ViewInject(R.id.imAnswerImage)
    private ImageView answerImage;
    @ViewInject(R.id.tvAnswer)
    private TextView answerText;
    @ViewInject(R.id.tvmyAnswer)
    private TextView myAnswerText;
    @ViewInject(R.id.tvAnswerResult)
    private TextView answerResultText;
    @ViewInject(R.id.tvAnalysis)
    private TextView analysisText;
    @ViewInject(R.id.exam_answer_layout)
    private RelativeLayout examAnswerLayout;
    @ViewInject(R.id.bottomLayout)
    private LinearLayout bottomLayout;
    /**
     * The answer card; initView hides it on every redraw and the opFavsLayout button toggles it.
     */
    @ViewInject(R.id.answerlayout)
    private LinearLayout answerLayout;
    @ViewInject(R.id.exam_line_gray)
    private View examLineGray;

    /**
     * Assigned only here, so the screen runs in review mode: markAnswers takes its review
     * branches, option taps do nothing and the answer card uses ExamResultAdapter. The branches
     * guarded by !reviewMode apply only if this starts as false.
     */
    boolean reviewMode = true;// 回顾模式，默认为显示答案，不可进行选择

    /**
     * Zero-based position in entities, shared by nextQuestion, previousQuestion, the fling handler
     * and the answer-card grid; initView brings it back into range.
     */
    private int currentIndex = 0;// 当前题号
    BaseCommonAdapter adapter;
    /**
     * Built only by option taps outside review mode: one label for single choice, comma-joined
     * labels for multiple choice; initView resets it to null for each question.
     */
    private String selectedAnswer = "";// 选中的答案

    private GestureDetector gestureDetector = null;

    /**
     * Read from the "mid" intent extra, 0 when the extra is absent, and passed unchanged to the
     * request.
     */
    int examId = 0;// 试卷ID

    /**
     * Replaced wholesale by the parsed server response; initData starts it as an empty list so
     * size checks have a list to work on before the response arrives.
     */
    List<DiagnosticsExamEntity> entities;

    /**
     * Decodes each question's content, title and analysis fields before they are shown.
     */
    TextDecoder contentDecoder = new TextDecoder();
    /**
     * The question on screen; set by initView and read by markAnswers, the adapter's convert and
     * the option click handler.
     */
    DiagnosticsExamEntity currentEntity;

    /**
     * 当前答案集
     */
    List<ExamAnswerItemEntity> answerItems;

    /**
     * Analysis text for the current question, prefixed with four spaces by initView and rendered
     * as HTML by markAnswers.
     */
    String analysis = "";

    /**
     * Splits the decoded option block on the ※ marker into one string per option, e.g. "x※y※z"
     * gives three options. The marker is not a regex metacharacter, so split treats it literally.
     * Trailing empty pieces are dropped, and an empty input yields a single empty option.
     */
    private List<String> splitOptions(String answer) {
        String magicCode = "※";
        return Arrays.asList(answer.split(magicCode));
    }

    /**
     * Shows the membership prompt when the stored "diff" value is 1 or less and the zero-based
     * index is above 4, that is from the sixth question on (index 5 is shown as question 6).
     * initView goes on after this call, so the question is still drawn behind the dialog.
     */
    private void checkFreeLimit(int currentIndex) {
        if (SharedPreferencesUtil.getInt(this, "diff") <= 1
                && currentIndex > 4) {// free用户
            SpannableString message = new SpannableString("免费会员只展示前五题，月、季、年、永久会员无限制！");
            DialogHelper.showSpannableOkCancelDialog(ExamMockResultActivity.this, message, "提示",
                    "开通会员", "取消", new DialogHelper.ConfirmCallback() {

                        @Override
                        public void okMethod() {

                            // The preferences are read again when the button is pressed. Not
                            // logged in opens the login screen. "diff" above 1 together with
                            // "package" of 2 or more returns without opening anything. Any other
                            // case opens the payment screen.
                            Intent intent;
                            if (SharedPreferencesUtil.getInt(
                                    ExamMockResultActivity.this,
                                    "IsLoginNew") == 0) {
                                // 未登录，跳转到登录页
                                intent = new Intent(ExamMockResultActivity.this,
                                        MeUserLoginReg.class);
                            } else {
                                if (SharedPreferencesUtil.getInt(
                                        ExamMockResultActivity.this, "diff") > 1
                                        && SharedPreferencesUtil
                                        .getInt(ExamMockResultActivity.this,
                                                "package") >= 2) {
                                    return;
                                }
                                intent = new Intent(ExamMockResultActivity.this,
                                        PayInfo.class);
                            }
                            startActivity(intent);

                        }

                        @Override
                        public void cancelMethod() {
                            // Declining the prompt closes the whole result screen, not just the
                            // dialog.
                            finish();
                        }
                    });
        }
    }

    /**
     * 设置答案区域可见性
     *
     * @param b 是否显示
     */
    private void setLayoutVisible(boolean b) {
        // The separator, the answer block and the result panel change together; markAnswers calls
        // this with true in review mode.
        examLineGray.setVisibility(b ? View.VISIBLE : View.GONE);
        examAnswerLayout.setVisibility(b ? View.VISIBLE : View.GONE);
        answerPanel.setVisibility(b ? View.VISIBLE : View.GONE);

    }

    /**
     * 发起请求
     */
    private void doRequest() {
        // Puts the pager back into its loading state before each attempt; the retry listener calls
        // this method again after a failure.
        loadingPager.setComplete(false);
        loadingPager.beginRequest();
        // 4097 is the request code that onSuccess checks before parsing, so this value and that
        // check must match.
        HttpService.getExamMockResult(this, 4097,
                callbackHandler, examId);
    }

    /**
     * 初始化数据
     */
    private void initData() {

        // Starts empty so navigation and the answer card have a non-null list before the response
        // replaces it.
        entities = new ArrayList<DiagnosticsExamEntity>();
        examId = getIntent().getIntExtra("mid", 0);
        titleView.setTopTitle("模拟结果查看");
    }

    /**
     * 标记正确答案
     */
    private void markAnswers() {


        // Placeholders reset for every question; in review mode the end of this method overwrites
        // them.
        answerText.setText("?");
        myAnswerText.setText("?");

        // Outside review mode only the user's own choice is marked green; nothing shows whether it
        // was right.
        if (!reviewMode) {// 非回顾模式下
            if (currentEntity.getItype() == 1) {// 单选题
                for (int i = 0; i < answerListView.getChildCount(); i++) {
                    View childView = answerListView.getChildAt(i);
                    ImageView answer = (ImageView) childView
                            .findViewById(R.id.ivAnswer);
                    TextView tvDetail = (TextView) childView
                            .findViewById(R.id.tvExamDirName);
                    // Compares the stored answer with PublicUtil.getABCDE(i), so the stored format must
                    // match those labels exactly.
                    if (currentEntity.getMyanswer().equals(PublicUtil.getABCDE(i))) {
                        answer.setImageResource(R.drawable.icon_right);
                        tvDetail.setTextColor(Color.parseColor("#ff7bc250"));
                    }
                }
            } else {
                // 多选题
                for (int i = 0; i < answerListView.getChildCount(); i++) {

                    View childView = answerListView.getChildAt(i);
                    ImageView answer = (ImageView) childView
                            .findViewById(R.id.ivAnswer);
                    TextView tvDetail = (TextView) childView
                            .findViewById(R.id.tvExamDirName);
                    // A multi-select answer is a comma-separated list of labels. Each piece is
                    // compared with PublicUtil.getABCDE(i) for the child at position i.
                    String[] myAnswers = currentEntity.getMyanswer().split(",");
                    String sAnswers = PublicUtil.getABCDE(i);
                    for (int j = 0; j < myAnswers.length; j++) {
                        if (sAnswers.equals(myAnswers[j])) {
                            answer.setImageResource(R.drawable.icon_right);
                            tvDetail.setTextColor(Color.parseColor("#ff7bc250"));
                            tvDetail.setTag("1");
                        }
                    }

                }

            }

        } else {// 在回顾模式下
            // Review mode, single choice: the whole stored answer is compared with the correct
            // answer as strings.
            if (currentEntity.getItype() == 1) {// 单选题

                if (currentEntity != null) {// 对该道题已作答
                    if (currentEntity.getMyanswer() != null) {

                        if (currentEntity.getAnswer().equals(

                                currentEntity.getMyanswer())) {
                            answerImage
                                    .setImageResource(R.drawable.correct_answer_pto);
                            answerResultText.setText("答对了");
                            answerResultText.setTextColor(Color
                                    .parseColor("#85a99b"));

                            // On a correct answer only the chosen option, which is also the right
                            // one, gets the green tick.
                            for (int i = 0; i < answerListView.getChildCount(); i++) {
                                View childView = answerListView.getChildAt(i);
                                ImageView answer = (ImageView) childView
                                        .findViewById(R.id.ivAnswer);
                                TextView tvDetail = (TextView) childView
                                        .findViewById(R.id.tvExamDirName);

                                if (currentEntity.getMyanswer().equals(
                                        PublicUtil.getABCDE(i))) {
                                    answer.setImageResource(R.drawable.icon_right);
                                    tvDetail.setTextColor(Color
                                            .parseColor("#ff7bc250"));
                                }

                            }

                        } else {
                            answerImage
                                    .setImageResource(R.drawable.wrong_answer_pto);

                            answerResultText.setText("答错了");
                            answerResultText.setTextColor(Color
                                    .parseColor("#b34747"));

                            // On a wrong answer the user's option gets the red cross and the
                            // correct option the green tick; the other options keep their letter
                            // icon.
                            for (int i = 0; i < answerListView.getChildCount(); i++) {
                                View childView = answerListView.getChildAt(i);
                                ImageView answer = (ImageView) childView
                                        .findViewById(R.id.ivAnswer);
                                TextView tvDetail = (TextView) childView
                                        .findViewById(R.id.tvExamDirName);
                                if (currentEntity.getMyanswer().equals(
                                        PublicUtil.getABCDE(i))) {
                                    answer.setImageResource(R.drawable.icon_wrong);
                                    tvDetail.setTextColor(Color
                                            .parseColor("#ffb34545"));
                                } else if (currentEntity.getAnswer().equals(
                                        PublicUtil.getABCDE(i))) {
                                    answer.setImageResource(R.drawable.icon_right);
                                    tvDetail.setTextColor(Color
                                            .parseColor("#ff7bc250"));
                                }

                            }
                        }
                    } else {
                        // With no stored answer the result reads as wrong and no option is marked.
                        answerImage
                                .setImageResource(R.drawable.wrong_answer_pto);
                        answerResultText.setText("答错了");
                        answerResultText.setTextColor(Color
                                .parseColor("#b34747"));
                    }
                }

            } else {
                // 多选题
                if (currentEntity.getAnswer().equals(

                        currentEntity.getMyanswer())) {
                    // Multiple choice counts as correct only when the stored string equals the
                    // correct string exactly, so the labels must appear in the same order with the
                    // same separators. Each option whose label is in the comma list is then marked
                    // green.
                    answerImage
                            .setImageResource(R.drawable.correct_answer_pto);
                    answerResultText.setText("答对了");
                    answerResultText.setTextColor(Color.parseColor("#85a99b"));

                    for (int i = 0; i < answerListView.getChildCount(); i++) {
                        View childView = answerListView.getChildAt(i);
                        ImageView answer = (ImageView) childView
                                .findViewById(R.id.ivAnswer);
                        TextView tvDetail = (TextView) childView
                                .findViewById(R.id.tvExamDirName);
                        String[] myAnswers = currentEntity.getMyanswer().split(
                                ",");
                        String sAnswers = PublicUtil.getABCDE(i);
                        for (int j = 0; j < myAnswers.length; j++) {
                            if (sAnswers.equals(myAnswers[j])) {
                                answer.setImageResource(R.drawable.icon_right);
                                tvDetail.setTextColor(Color
                                        .parseColor("#ff7bc250"));
                                // The tag "1" marks an option as selected; the click handler reads
                                // the same tag to toggle choices and build selectedAnswer.
                                tvDetail.setTag("1");
                            }
                        }

                    }
                } else {
                    answerImage
                            .setImageResource(R.drawable.wrong_answer_pto);
                    answerResultText.setText("答错了");
                    answerResultText.setTextColor(Color.parseColor("#b34747"));

                    // On a wrong multiple-choice answer only the user's picks are marked red; the
                    // correct options are not highlighted, and a null stored answer leaves every
                    // option unmarked.
                    for (int i = 0; i < answerListView.getChildCount(); i++) {
                        View childView = answerListView.getChildAt(i);
                        ImageView answer = (ImageView) childView
                                .findViewById(R.id.ivAnswer);
                        TextView tvDetail = (TextView) childView
                                .findViewById(R.id.tvExamDirName);
                        String[] myAnswers = currentEntity.getMyanswer() == null ? new String[0]
                                : currentEntity.getMyanswer().split(",");
                        String sAnswers = PublicUtil.getABCDE(i);
                        for (int j = 0; j < myAnswers.length; j++) {
                            if (sAnswers.equals(myAnswers[j])) {
                                answer.setImageResource(R.drawable.icon_wrong);
                                tvDetail.setTextColor(Color
                                        .parseColor("#ffb34545"));
                                tvDetail.setTag("1");
                            }
                        }

                    }
                }

            }

        }
        // The answer texts and the analysis are filled in only in review mode, after the options
        // are marked; Html.fromHtml renders any markup in the analysis.
        if (reviewMode) {
            answerText.setText(currentEntity.getAnswer());// 更新正确答案文字
            myAnswerText.setText(currentEntity.getMyanswer());// 更新我的答案文字
            analysisText.setText(Html.fromHtml(analysis));// 更新答案解析文字
            setLayoutVisible(true);
        }
    }

    /**
     * 切换至下一题
     */
    private void nextQuestion() {
        // This check runs before the increment, so at the last question it does not fire. The
        // index moves one past the end, and initView clamps it back and shows the same toast. With
        // 10 questions, index 9 becomes 10, then initView sets it to 9.
        if (currentIndex > entities.size() - 1) {
            currentIndex = entities.size() - 1;
            MyToastDefine.makeText(this, "已到最后一题!", Toast.LENGTH_SHORT).show();
            return;
        }
        // The slide animation is attached to the body before the index changes; initView then
        // redraws the content inside it.
        Animation slideLeftIn = AnimationUtils.loadAnimation(this,
                R.anim.anim_right_left);
        bodyLayout.setAnimation(slideLeftIn);
        currentIndex += 1;
        initView();

    }

    /**
     * 切换至上一题
     */
    private void previousQuestion() {
        // As in nextQuestion, index 0 passes this check: it becomes -1, and initView's last branch
        // resets it to 0 with the first-question toast.
        if (currentIndex < 0) {
            currentIndex = 0;
            MyToastDefine.makeText(this, "已到第一题!", Toast.LENGTH_SHORT).show();
            return;
        }
        Animation slideRightIn = AnimationUtils.loadAnimation(this,
                R.anim.anim_left_right);
        bodyLayout.setAnimation(slideRightIn);
        currentIndex -= 1;
        initView();

    }

    /**
     * Draws the question at currentIndex. It hides the answer card and shows the body, the bottom
     * bar and the title, then handles three cases. Past the end, the index is clamped to the last
     * question and nothing is redrawn. In range, the question is drawn. Below zero, the index is
     * reset to 0 and nothing is redrawn. With an empty list the first case sets the index to -1
     * and only the toast appears.
     */
    private void initView() {
        answerLayout.setVisibility(View.GONE);
        bodyLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);

        if (currentIndex > entities.size() - 1) {
            currentIndex = entities.size() - 1;
            MyToastDefine.makeText(this, "已到最后一题!", Toast.LENGTH_SHORT).show();
            return;
        } else if (currentIndex >= 0) {


            // 判断用户条件
            checkFreeLimit(currentIndex);
            // Clears any selection carried over from the previous question.
            selectedAnswer = null;

            currentEntity = entities.get(currentIndex);
            String result = "";
            String title = "";
            // Decoding failures are swallowed, so a title or option text that was not yet decoded
            // stays as the empty string set above.
            try {

                result = new String(contentDecoder.decode(currentEntity
                        .getContent())).trim();

                title = new String(contentDecoder.decode(currentEntity.getTitle()))
                        .trim();

                // Four leading spaces are put in front of the decoded analysis.
                analysis = "    "
                        + new String(contentDecoder.decode(currentEntity
                        .getAncontent()));

            } catch (Exception e) {
            }

            // The list holds the stem followed by the options, so entry 0 is the stem and entry i
            // is the option at position i-1.
            List<String> list = new ArrayList<String>();

            List<String> otherContent = splitOptions(result);

            list.add(title);// 第一条为题干
            list.addAll(otherContent);// 后续为答案选项

            answerItems = new ArrayList<ExamAnswerItemEntity>();
            for (int i = 0; i < list.size(); i++) {
                // The stem line gets a type label, the one-based number and the stem: the third
                // question of type 1 reads "【单选题】3、" followed by the stem, and any type other than
                // 1 gets the multiple-choice label. The correct answer is stored as the title's
                // tag.
                if (i == 0) {
                    // 第一条为题干
                    examTitle.setText((currentEntity.getItype() == 1 ? "【单选题】"
                            : "【多选题】")
                            + (currentIndex + 1) + "、" + list.get(0));
                    examTitle.setTag(currentEntity.getAnswer());
                } else {

                    // Options are numbered from 0 with an empty third field, matching the row
                    // positions that the adapter and markAnswers use.
                    answerItems.add(new ExamAnswerItemEntity((i - 1), list
                            .get(i), ""));
                }

            }
            refreshAnswerItem();
        } else {

            currentIndex = 0;
            MyToastDefine.makeText(this, "已到第一题!", Toast.LENGTH_SHORT).show();
            return;
        }
    }

    /**
     * Creates a fresh adapter for the current options and then marks them. convert shows each
     * option's HTML text and picks its letter icon by position: sel_mit icons for type 2,
     * ico_alternative icons otherwise. Positions above 4 get no icon change.
     */
    private void refreshAnswerItem() {
        if (answerItems != null) {
            adapter = new BaseCommonAdapter<ExamAnswerItemEntity>(this,
                    answerItems, R.layout.exam_answer_item) {
                @Override
                public void convert(ViewHolder holder, ExamAnswerItemEntity t,
                                    int position) {

                    TextView tvExamDirName = (TextView) holder
                            .getView(R.id.tvExamDirName);

                    ImageView ivAnswer = (ImageView) holder
                            .getView(R.id.ivAnswer);
                    try {

                        tvExamDirName.setText(Html.fromHtml(t.getTitle()));
                        if (currentEntity.getItype() == 2) {// 多选题
                            // 设置选项按钮图标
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

                        } else {// 单选与判断题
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

                    } catch (Exception ex) {
                        // If an option's text cannot be rendered, that row is left blank instead
                        // of failing.
                        tvExamDirName.setText("");
                    }

                }

            };
            answerListView.setAdapter(adapter);
            // markAnswers walks the list's child views, which exist only once the list has laid
            // out the new adapter's rows, so it is posted to run 150 ms later.
            answerListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    markAnswers();
                }
            }, 150);

        }

    }

    /**
     * Handles both outcomes of the 4097 request; a failure or any parsing exception switches the
     * pager to its error view, where retry calls doRequest.
     */
    private EntityCallbackHandler callbackHandler = new EntityCallbackHandler() {
        @Override
        public void onFail(int requestCode, String returnStr) {
            loadingPager.showExceptionInfo();
        }

        @Override
        public void onSuccess(int requestCode, String returnStr) {
            try {
                JSONObject obj = new JSONObject(returnStr);
                if (obj.has("status")) {
                    obj.getInt("status");
                }

                if (requestCode == 4097) {// 获取模拟考试结果
                    // "data" holds Base64 text that decodes to a JSON array of questions; Gson
                    // builds the new entities list from it.
                    String data = obj.getString("data");
                    Gson gson = new Gson();

                    entities = (List<DiagnosticsExamEntity>) gson.fromJson(
                            new String(Base64.decodeBase64(data)),
                            new TypeToken<List<DiagnosticsExamEntity>>() {
                            }.getType());


                    // Draws the question at currentIndex first, then marks the pager complete so
                    // the content is revealed.
                    initView();
                    loadingPager.setComplete(true);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                loadingPager.showExceptionInfo();
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be injected before initData and the listeners touch them, and initData must
        // set examId before doRequest sends it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.diagnostics_mock_exam_result);
        IOCUtils.inject(this);
        initData();
        titleView.setClickListener(this);
        currentIndex = 0;// 初始为显示第一题
        doRequest();

        // After a failed load the pager's retry action sends the same request again.
        loadingPager.setRetryListener(new LoadingPager.RetryListener() {

            @Override
            public void retry() {
                doRequest();// 重试
            }
        });
        // Lets links inside the analysis text respond to taps.
        analysisText.setMovementMethod(PublicUtil.LinkMovementMethodExt
                .getInstance());
        gestureDetector = new GestureDetector(this, gestureListener);
        // Every touch on the scrolling body is passed to the gesture detector, which acts only on
        // long horizontal flings.
        bodyLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean ret = gestureDetector.onTouchEvent(event);
                return ret;
            }
        });
        // Option taps do nothing in review mode. Otherwise a single-choice tap marks the tapped
        // row green, restores the letter icon and grey text on every other row, and stores that
        // row's label. A multiple-choice tap toggles the tapped row's "1" tag and then rebuilds
        // selectedAnswer from all tagged rows.
        answerListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1,
                                            int position, long arg3) {

                        if (!reviewMode) {
                            // Reset first so the multiple-choice builder below appends to an empty
                            // string rather than to the null set by initView.
                            selectedAnswer = "";

                            if (currentEntity.getItype() == 1) {// 单选题

                                for (int i = 0; i < answerListView
                                        .getChildCount(); i++) {
                                    View childView = answerListView
                                            .getChildAt(i);
                                    TextView tvDetail = (TextView) childView
                                            .findViewById(R.id.tvExamDirName);
                                    ImageView answer = (ImageView) childView
                                            .findViewById(R.id.ivAnswer);

                                    if (i == position) {// 当前选中
                                        answer.setImageResource(R.drawable.icon_right);
                                        tvDetail.setTextColor(Color
                                                .parseColor("#ff7bc250"));
                                        selectedAnswer = PublicUtil.getABCDE(position);// 设置已选择答项
                                    } else {
                                        tvDetail.setTextColor(getResources()
                                                .getColor(
                                                        R.color.home_text_other_title_666666));
                                        if (i == 0) {
                                            answer.setImageResource(R.drawable.ico_alternative_a);
                                        } else if (i == 1) {
                                            answer.setImageResource(R.drawable.ico_alternative_b);
                                        } else if (i == 2) {
                                            answer.setImageResource(R.drawable.ico_alternative_c);
                                        } else if (i == 3) {
                                            answer.setImageResource(R.drawable.ico_alternative_d);
                                        } else if (i == 4) {
                                            answer.setImageResource(R.drawable.ico_alternative_e);
                                        }

                                    }
                                }

                            } else {
                                // 多选题
                                // 设置本次单击选中或未选中
                                for (int i = 0; i < answerListView
                                        .getChildCount(); i++) {

                                    if (i == position) {

                                        View childView = answerListView
                                                .getChildAt(i);

                                        TextView tvDetail = (TextView) childView
                                                .findViewById(R.id.tvExamDirName);
                                        ImageView answer = (ImageView) childView
                                                .findViewById(R.id.ivAnswer);

                                        // A row already tagged "1" is deselected: its tag is
                                        // cleared, its text goes grey and its letter icon comes
                                        // back. An untagged row is selected and tagged.
                                        if (tvDetail.getTag() != null
                                                && tvDetail.getTag().toString()
                                                .equals("1")) {

                                            tvDetail.setTag(null);
                                            answer.setImageResource(R.drawable.icon_right);
                                            tvDetail.setTextColor(Color
                                                    .parseColor("#ff666666"));
                                            if (position == 0) {
                                                answer.setImageResource(R.drawable.sel_mit_a);
                                            } else if (position == 1) {
                                                answer.setImageResource(R.drawable.sel_mit_b);
                                            } else if (position == 2) {
                                                answer.setImageResource(R.drawable.sel_mit_c);
                                            } else if (position == 3) {
                                                answer.setImageResource(R.drawable.sel_mit_d);
                                            } else if (position == 4) {
                                                answer.setImageResource(R.drawable.sel_mit_e);
                                            }

                                        } else {
                                            answer.setImageResource(R.drawable.icon_right);
                                            tvDetail.setTextColor(Color
                                                    .parseColor("#ff7bc250"));
                                            tvDetail.setTag("1");
                                        }
                                    }
                                }
                                // 构造多选答案标识
                                for (int i = 0; i < answerListView
                                        .getChildCount(); i++) {
                                    View childView = answerListView
                                            .getChildAt(i);

                                    TextView tv = (TextView) childView
                                            .findViewById(R.id.tvExamDirName);
                                    if (tv.getTag() != null
                                            && tv.getTag().toString()
                                            .equals("1")) {
                                        selectedAnswer += PublicUtil
                                                .getABCDE(i) + ",";
                                    }
                                }
                                // Drops the trailing comma. If rows 0 and 2 are tagged, the string
                                // getABCDE(0) + "," + getABCDE(2) + "," loses its final comma.
                                // With nothing tagged it stays empty.
                                if (selectedAnswer.length() >= 2) {
                                    selectedAnswer = selectedAnswer
                                            .substring(
                                                    0,
                                                    selectedAnswer.length() - 1);
                                }
                            }
                        }
                    }
                });

        // The back and next buttons go through the helpers with bounds checks; flings and the
        // answer card change currentIndex directly and rely on initView to clamp it.
        backLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                previousQuestion();
            }
        });

        nextLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                nextQuestion();
            }
        });

        finishGrid
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1,
                                            int position, long arg3) {
                        // The grid position is used directly as the question index; initView also
                        // hides the card again.
                        currentIndex = position;
                        initView();

                    }
                });

        // Toggles the answer card. Each time it opens, a new grid adapter is built over the
        // current entities: the result adapter in review mode, the number adapter otherwise.
        favsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 显示答题卡
                if (answerLayout.getVisibility() == View.VISIBLE) {
                    answerLayout.setVisibility(View.GONE);
                } else {
                    answerLayout.setVisibility(View.VISIBLE);
                    finishGrid.setAdapter(!reviewMode ? new ExamNumberAdapter(
                            ExamMockResultActivity.this, entities)
                            : new ExamResultAdapter(
                            ExamMockResultActivity.this, entities));
                }

            }
        });

    }

    /**
     * 手势识别器
     */
    GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {

        // Only onFling drives navigation; the other callbacks do nothing and return false where a
        // value is needed.
        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2,
                               float velocityX, float velocityY) {
            // Without both events no direction can be measured, so the fling is consumed and the
            // question stays the same.
            if (e1 == null || e2 == null) {
                return true;
            }
            // 监测到向左滑动
            if (e1.getX() - e2.getX() > 300) {

                // A leftward drag of more than 300 pixels moves forward and a rightward drag of
                // more than 300 moves back; from x=500 to x=150 is 350, which goes to the next
                // question. Shorter flings are consumed with no change.
                Animation slideLeftIn = AnimationUtils.loadAnimation(
                        ExamMockResultActivity.this, R.anim.anim_right_left);
                bodyLayout.setAnimation(slideLeftIn);
                // Unlike the buttons, the index changes here with no prior check; initView clamps
                // it at either end.
                currentIndex += 1;
            } else if (e1.getX() - e2.getX() < -300) {
                // 监测到向右滑动
                Animation slideRightIn = AnimationUtils.loadAnimation(
                        ExamMockResultActivity.this, R.anim.anim_left_right);
                bodyLayout.setAnimation(slideRightIn);
                currentIndex -= 1;
            } else {
                return true;
            }
            initView();
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {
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

    @Override
    public void onBackPressed() {
        // The back key and the title bar's left button both close the screen.
        finish();
    }

    @Override
    public void onLeftBtnClick(View v) {
        finish();
    }

    /**
     * The right title-bar button has no action on this screen.
     */
    @Override
    public void onRightBtnClick(View v) {

    }

}
