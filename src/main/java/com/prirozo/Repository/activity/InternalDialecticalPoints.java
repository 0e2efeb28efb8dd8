/*
 * Runs a multiple-choice quiz for one subcategory: it loads that subcategory's details and its
 * candidate points from InternalDbHelper, shuffles the points and shows them in a list where rows
 * are toggled on and off. On submit, the positions of the toggled rows are compared, as a joined
 * string, with the positions of the entries flagged as answers. A match opens InternalSyndromes
 * after a short delay. A mismatch reshuffles the list and shows a seven-second dialog listing the
 * correct points. When the "isfree" extra is 1, the list is only filled after a verification
 * request returns status 2.
 */
package com.prirozo.Repository.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.data.InternalDbHelper;

import app.ui.dialog.DialogHelper;

import com.prirozo.Common.base.App;
import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.Constant;
import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.Control.NetHttpWork.EntityCallbackHandler;
import com.prirozo.Control.NetHttpWork.HttpService;
import com.prirozo.Control.Widget.MyToastDefine;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.Exam.widget.MyAnswerListView;
import com.prirozo.Main.entity.EffectListEntity;
import com.prirozo.Main.entity.GameSubInternalEntity;
import com.prirozo.Tab.adapter.BaseCommonAdapter;
import com.prirozo.Tab.widget.ViewHolder;
import com.prirozo.riddles.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InternalDialecticalPoints extends BaseActivity implements TopBarView.OnClickListener {

    private TopBarView topBar;
    private TextView tipsText;
    private TextView clinicalText;
    private TextView therapyText; // 治则治法
    private TextView prescriptionText; // 代表方剂
    /**
     * Read from the "zid" extra in initView and used both for the database lookups in onCreate and
     * for the next screen's intent, so initView must run before those lookups.
     */
    private int zoneId;
    private MyAnswerListView answerList;
    private BaseCommonAdapter answerAdapter;
    private TextView submitButton;  // 提交答案

    InternalDbHelper dataHelper;

    /**
     * Replaced in onCreate by the database result; its pid is later used to rebuild the parent
     * screen on back navigation.
     */
    GameSubInternalEntity gameEntity = new GameSubInternalEntity();  // 专病 - 二级分类的Data
    /**
     * Shuffled in place before display, so list position i is the row at child index i that submit
     * compares against.
     */
    List<EffectListEntity> effectList = new ArrayList<>();

    /**
     * Both answer strings are reset at the start of every submit and rebuilt from scratch, so
     * earlier attempts do not leak into the comparison.
     */
    private String selectedAnswers = ""; // 我们选的答案
    private String correctAnswers = ""; // 题库的正确答案

    private int freeMode = 0; // isfree 标记, 为1时先鉴权
    Dialog dialog;

    /**
     * Handles the verification request that doRequest sends. Both a transport failure and a
     * response body that is not valid JSON show the same toast and close the screen.
     */
    private EntityCallbackHandler callback = new EntityCallbackHandler() {
        @Override
        public void onFail(int statuCode, String errMsg) {
            MyToastDefine.makeText(InternalDialecticalPoints.this, getString(R.string.zyt_tips), Toast.LENGTH_SHORT).show();
            InternalDialecticalPoints.this.finish();
        }

        @Override
        public void onSuccess(int statuCode, String content) {
            try {

                JSONObject json = new JSONObject(content);

                // A missing "status" key leaves -1, which matches neither branch below, so the
                // list stays empty and the screen stays open.
                int retCode = -1;
                if (json.has("status"))
                    retCode = json.getInt("status"); // 状态码

                // Only statuCode 1 is acted on. Status 2 shuffles and shows the options, and
                // status 1 closes the screen; any other status does nothing.
                switch (statuCode) {
                    case 1:
                        if (retCode == 2) {
                            Collections.shuffle(effectList);
                            refreshAnswerItem();
                        } else if (retCode == 1) { // - 鉴权失败
                            MyToastDefine.makeText(InternalDialecticalPoints.this, getString(R.string.zyt_tips), Toast.LENGTH_SHORT).show();
                            InternalDialecticalPoints.this.finish();
                        }
                        break;
                    default:
                        break;
                }

            } catch (JSONException e) {
                MyToastDefine.makeText(InternalDialecticalPoints.this, getString(R.string.zyt_tips), Toast.LENGTH_SHORT).show();
                InternalDialecticalPoints.this.finish();
            }
        }
    };

    /**
     * Builds a title-less, non-cancelable dialog that closes itself after seven seconds. The back
     * key cannot dismiss it, so the timer is what returns the user to the quiz.
     */
    private void showPenaltyDialog(Context context, SpannableString msg, String conten, final String btOkContent, final DialogHelper.OkCallback callback) {

        // Kept in the field so the timer's onFinish dismisses the dialog stored there when it
        // fires.
        dialog = new Dialog(context);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_normal_game);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The width is 80% of the window width, truncated to int; for example, 1080 px gives 864
        // px.
        lp.width = (int) (PublicUtil.getWindowWidth(context) * 0.8);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView contentText = (TextView) dialog.findViewById(R.id.dialog_content);
        TextView name = (TextView) dialog.findViewById(R.id.dialog_alarm_tv);
        name.setText(conten);

        contentText.setText(msg);
        // The scrolling movement method lets a long list of correct points scroll inside the
        // content view.
        contentText.setMovementMethod(ScrollingMovementMethod.getInstance());
        //Set Button Click Listener
        final TextView btOk = (TextView) dialog.findViewById(R.id.dialog_ok);
        btOk.setText(btOkContent);
        btOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The only caller passes an empty callback, so pressing the button leaves the
                // dialog open until the timer closes it.
                if (callback != null) {
                    callback.okMethod();
                }

            }
        });

        new CountDownTimer(7 * 1000, 1000) { // 1000 means, onTick function will be called at every 1000 milliseconds

            @Override
            public void onTick(long leftTimeInMilliseconds) {
                // Integer division truncates, so 6990 ms remaining shows as 6 seconds.
                btOk.setText("即将重选(" + leftTimeInMilliseconds / 1000 + "s)");
            }

            @Override
            public void onFinish() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

            }
        }.start();


        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Sends the verification only when the network is connected; otherwise no request is made and
     * the answer list is never given an adapter.
     */
    private void doRequest() {
        if (PublicUtil.isNetworkConnected(this)) {
            HttpService.getVerification(this, 1, callback,
                    SharedPreferencesUtil.getString(this, "loginname"), 1);
        }
    }

    private void initView() {
        zoneId = getIntent().getIntExtra("zid", 0);
        getIntent().getStringExtra("title");
        topBar = (TopBarView) findViewById(R.id.top_title);
        tipsText = (TextView) findViewById(R.id.tvTips);
        clinicalText = (TextView) findViewById(R.id.tvclinical);
        therapyText = (TextView) findViewById(R.id.tvtherapy); // 治则治法
        prescriptionText = (TextView) findViewById(R.id.tvprescription); // 代表方剂
        answerList = (MyAnswerListView) findViewById(R.id.lvAnswerItem);
        submitButton = (TextView) findViewById(R.id.btnSubmitAnswer);

        // Grading works by list position. Each visible row whose text view carries the tag "1"
        // contributes PublicUtil.getABCDE(i), and each effectList entry with isanswer 1
        // contributes getABCDE of its index. Both strings are built in ascending index order, so
        // plain string equality decides the result.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectedAnswers = "";
                correctAnswers = "";

                for (int i = 0; i < answerList.getChildCount(); i++) {

                    View view = (View) answerList.getChildAt(i);
                    TextView tv = (TextView) view.findViewById(R.id.tvExamDirName);

                    // The tag is the only selection state; it is set and cleared by the item click
                    // listener below.
                    if (tv.getTag() != null && tv.getTag().toString().equals("1")) {
                        // For example, with rows 0 and 2 tagged, this builds getABCDE(0) + "," +
                        // getABCDE(2) + ",", and the trim below drops the final comma.
                        selectedAnswers += PublicUtil.getABCDE(i) + ",";
                    }

                }

                // An empty string stays empty. When nothing is flagged as an answer, an empty
                // selection therefore counts as correct.
                if (selectedAnswers.length() >= 2) {  // 去掉最后一个逗号
                    selectedAnswers = selectedAnswers.substring(0, selectedAnswers.length() - 1);
                }
                for (int i = 0; i < effectList.size(); i++) {
                    EffectListEntity entity = effectList.get(i);
                    if (entity.getIsanswer() == 1) {
                        correctAnswers += PublicUtil.getABCDE(i) + ",";
                    }
                }

                if (correctAnswers.length() >= 2) {  // 去掉最后一个逗号
                    correctAnswers = correctAnswers.substring(0, correctAnswers.length() - 1);
                }

                if (selectedAnswers.equals(correctAnswers)) { // 我们的答案与题库答案一致
                    // The 500 ms delay runs before InternalSyndromes is opened with the same zid
                    // and mid 1, and this screen is then finished.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(InternalDialecticalPoints.this, InternalSyndromes.class);
                            intent.putExtra("zid", zoneId);
                            intent.putExtra("mid", 1);
                            startActivity(intent);
                            InternalDialecticalPoints.this.finish();
                        }
                    }, 500);
                } else {

                    // The reshuffle and new adapter put the options in a fresh order, so the next
                    // attempt cannot reuse the previous positions.
                    Collections.shuffle(effectList); // 第二次乱序
                    refreshAnswerItem();

                    // The correct points are numbered from 1 in their new shuffled order, one per
                    // line, after the header line.
                    String tipsStr = "辨证要点:\n";
                    int i = 1;
                    for (int j = 0; j < effectList.size(); j++) {
                        EffectListEntity entity = effectList.get(j);
                        if (entity.getIsanswer() == 1) {
                            tipsStr = tipsStr + String.valueOf(i) + "、" + entity.getItem() + "\n";
                            i++;
                        }
                    }
                    SpannableString msp = new SpannableString(tipsStr);
                    // indexOf finds the header at 0, so both spans color the same first five
                    // characters: the four-character header and its colon.
                    msp.setSpan(new ForegroundColorSpan(Color.parseColor("#ff85a99b")), 0, 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    msp.setSpan(new ForegroundColorSpan(Color.parseColor("#ff85a99b")), tipsStr.indexOf("辨证要点"), tipsStr.indexOf("辨证要点") + 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                    showPenaltyDialog(InternalDialecticalPoints.this, msp, "答错惩罚(6秒)", "即将重选", new DialogHelper.OkCallback() {
                        @Override
                        public void okMethod() {
                        }
                    });


                }
            }
        });


        // Toggles only the clicked row; the loop just locates the child whose index equals the
        // clicked position.
        answerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                for (int j = 0; j < answerList.getChildCount(); j++) {

                    if (j == i) {
                        View view1 = answerList.getChildAt(j);

                        TextView tv = (TextView) view1.findViewById(R.id.tvExamDirName);

                        ImageView iv = (ImageView) view1.findViewById(R.id.ivAnswer);
                        // A tagged row is deselected by clearing its tag, resetting its text color
                        // and restoring its position icon. Rows past position 4 have no position
                        // icon, so they keep icon_right.
                        if (tv.getTag() != null && tv.getTag().toString().equals("1")) {
                            tv.setTag(null);
                            iv.setImageResource(R.drawable.icon_right);
                            tv.setTextColor(getResources().getColor(R.color.bb_black));
                            if (i == 0) {
                                iv.setImageResource(R.drawable.sel_mit_a);
                            } else if (i == 1) {
                                iv.setImageResource(R.drawable.sel_mit_b);
                            } else if (i == 2) {
                                iv.setImageResource(R.drawable.sel_mit_c);
                            } else if (i == 3) {
                                iv.setImageResource(R.drawable.sel_mit_d);
                            } else if (i == 4) {
                                iv.setImageResource(R.drawable.sel_mit_e);
                            }
                        } else {
                            // Selecting a row shows icon_right, recolors the text and sets the tag
                            // "1" that submit reads.
                            iv.setImageResource(R.drawable.icon_right);
                            tv.setTextColor(Color.parseColor("#ff739a87"));
                            tv.setTag("1"); // 设置标记已点击
                        }


                    }
                }
            }
        });
    }

    /**
     * Builds a new adapter over the current effectList order every time, so it must be called
     * after each shuffle for the display to match the list that grading uses.
     */
    private void refreshAnswerItem() {
        if (effectList != null) {

            answerAdapter = new BaseCommonAdapter<EffectListEntity>(this, effectList, R.layout.exam_answer_item) {

                @Override
                public void convert(ViewHolder helper, EffectListEntity item, int position) {

                    final TextView examQ = (TextView) helper.getView(R.id.tvExamDirName);

                    ImageView ivAnswer = (ImageView) helper.getView(R.id.ivAnswer);

                    try {
                        // Item text is rendered as HTML. If rendering or the icon lookup throws,
                        // the row text is blanked instead of failing the whole list.
                        examQ.setText(Html.fromHtml(item.getItem()));
                        // Only positions 0 to 4 get an option icon; rows beyond that keep whatever
                        // the layout provides.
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
                    } catch (Exception e) {
                        examQ.setText("");
                    }

                }
            };

            answerList.setAdapter(answerAdapter);
        }
    }

    /**
     * Closes the first InternalSubMedicineGame found in the app's activity list, then starts a new
     * one for the same pid and title and finishes this screen. The parent is recreated rather than
     * resumed.
     */
    @Override
    public void onBackPressed() {
        List<Activity> activityList = App.getInstance().getActivities();
        for (int i = 0; i < activityList.size(); i++) {
            Activity activity = activityList.get(i);
            if (activity instanceof InternalSubMedicineGame) {
                activity.finish();
                break;
            }
        }

        InternalDbHelper interDbHelper = new InternalDbHelper(this);
        Intent intent = new Intent(this, InternalSubMedicineGame.class);
        intent.putExtra("pid", gameEntity.getPid());
        // The title is looked up again by pid from a fresh InternalDbHelper.
        intent.putExtra("title", interDbHelper.getTitle(gameEntity.getPid()));
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.internal_dialectical_points_layout);
        initView();
        // Entering this screen clears the app's combined-training flag.
        App.getInstance().setInCombinedTraining(false);

        dataHelper = new InternalDbHelper(this);
        // Both lookups need the zoneId that initView has just read from the intent.
        gameEntity = dataHelper.getInfo(zoneId); // 二级分类
        effectList = dataHelper.getPoints(zoneId); // 辨证要点
        freeMode = getIntent().getIntExtra("isfree", 0);

        if (gameEntity != null) {
            topBar.toggleCenterView(gameEntity.getTitle() + "辨证要点");
            tipsText.setText("请选择" + gameEntity.getTitle() + "辨证要点(多选)");
            clinicalText.setText(gameEntity.getDefinition());
            therapyText.setText(gameEntity.getEtiology()); // 治则治法
            prescriptionText.setText(gameEntity.getCause());  // 代表方剂
        }

        // An empty or null point list leaves the screen without options and sends no verification.
        if (effectList != null && effectList.size() > 0) {

            // A freeMode of 1 defers the shuffle and display to the verification callback; any
            // other value shows the shuffled options immediately.
            if (freeMode == 1) {
                doRequest(); // 鉴权
            } else {
                Collections.shuffle(effectList); // 第一次乱序
                refreshAnswerItem();
            }


        }

        // The listener is registered after the data is loaded, so top-bar clicks use the loaded
        // gameEntity.
        topBar.setClickListener(this);
        // Records a MobclickAgent analytics event under Constant._QWXNK each time the screen is
        // created.
        MobclickAgent.onEvent(this, Constant._QWXNK);

    }

    /**
     * The left top-bar button repeats the back-press behavior: it recreates the parent list screen
     * for the same pid.
     */
    @Override
    public void onLeftBtnClick(View view) {
        List<Activity> activityList = App.getInstance().getActivities();
        for (int i = 0; i < activityList.size(); i++) {
            Activity activity = activityList.get(i);
            if (activity instanceof InternalSubMedicineGame) {
                activity.finish();
                break;
            }
        }

        InternalDbHelper interDbHelper = new InternalDbHelper(this);
        Intent intent = new Intent(this, InternalSubMedicineGame.class);
        intent.putExtra("pid", gameEntity.getPid());
        intent.putExtra("title", interDbHelper.getTitle(gameEntity.getPid()));
        startActivity(intent);
        finish();
    }

    @Override
    public void onRightBtnClick(View view) {

    }
}
