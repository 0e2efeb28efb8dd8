/*
 * Runs a multi-select quiz on the key differentiation points of one unit, using the unit info and
 * point list from InternalDbHelper. Tapping a row toggles a "1" tag on its text view, and that tag
 * records the selection. On submit, the selected row indexes and the indexes of items flagged as
 * answers are each turned into comma-joined label strings and compared. A match marks the unit
 * finished and, after half a second, opens InternalSyndromes for the same zid, then finishes. A
 * mismatch reshuffles the options and shows a countdown dialog listing every correct point.
 */
package com.prirozo.Repository.activity;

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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import app.data.InternalDbHelper;
import app.ui.dialog.DialogHelper;

import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.Exam.widget.MyAnswerListView;
import com.prirozo.Main.entity.EffectListEntity;
import com.prirozo.Main.entity.GameSubInternalEntity;
import com.prirozo.Tab.adapter.BaseCommonAdapter;
import com.prirozo.Tab.widget.ViewHolder;
import com.prirozo.riddles.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 内科杂症，辨证要点
 */

public class InternalSynthesisGame extends BaseActivity implements TopBarView.OnClickListener{
    /**
     * Created in onCreate after initView; the submit handler calls markFinished on it, which
     * happens only after a click.
     */
    InternalDbHelper dbHelper;

    /**
     * From the "zid" intent extra, default 0; passed to every query and on to InternalSyndromes.
     */
    private int categoryId; // 当前单元id
    private TopBarView topBar; // 顶标签
    private TextView clinicalView; // 病症定义
    private TextView therapyView; // 治则
    private TextView prescriptionView; // 方按
    private TextView tipsView; // 提示
    private MyAnswerListView answerListView; // 答案选项列表

    private BaseCommonAdapter answerAdapter; // 答案选项列表adapter

    private TextView submitButton; // 提交答案按钮

    GameSubInternalEntity gameEntity = new GameSubInternalEntity(); // 答题的实体
    /**
     * Points from getPoints, shuffled; an item's index in this list is the index used for its
     * label when building correctAnswers.
     */
    List<EffectListEntity> currentItems = new ArrayList<>();
    /**
     * Rebuilt from empty on every submit, as is correctAnswers below.
     */
    private String selectedAnswer = ""; // 选择的答案字符串，逗号分隔，用于提交
    private String correctAnswers = ""; // 正确的答案字符串，逗号分隔，用于比对


    Dialog dialog;
    /**
     * Titleless dialog 80% of the window wide, with a 7000 ms countdown that rewrites the button
     * text each second and dismisses the dialog held in the field when it ends.
     */
    private void showDialog(Context context, SpannableString point, String confirm,
                            String btn, DialogHelper.OkCallback okCallback) {

        dialog = new Dialog(context);
        // requestFeature has to precede setContentView or Android throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_normal_game);
        final Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (PublicUtil.getWindowWidth(context) * 0.8);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        TextView tvPoint = (TextView) dialog.findViewById(R.id.dialog_content);
        TextView tvConfirm = (TextView) dialog.findViewById(R.id.dialog_alarm_tv);
        tvConfirm.setText(confirm);
        tvPoint.setText(point);
        tvPoint.setMovementMethod(ScrollingMovementMethod.getInstance());
        final TextView okView = (TextView) dialog.findViewById(R.id.dialog_ok);
        okView.setText(btn);
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (okCallback != null) {
                    okCallback.okMethod();
                }
            }
        });
        // 自动倒计时
        CountDownTimer timer = new CountDownTimer(7000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                okView.setText("即将重选("+millisUntilFinished/1000 + "s)");
            }

            @Override
            public void onFinish() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        };

        timer.start();
        // With cancelling disabled and callers passing an empty okCallback, only the countdown
        // closes the dialog.
        dialog.setCancelable(false);
        dialog.show();
    }

    // 初始化View
    private void initView() {
        Intent intent = getIntent();
        // Read here so that the queries in onCreate, which run after initView, get the right unit.
        categoryId = intent.getIntExtra("zid", 0);
        String gameTitle = intent.getStringExtra("title");


        topBar = (TopBarView) findViewById(R.id.top_title);
        tipsView = (TextView) findViewById(R.id.tvTips);
        clinicalView = (TextView) findViewById(R.id.tvclinical);
        therapyView = (TextView) findViewById(R.id.tvtherapy);
        prescriptionView = (TextView) findViewById(R.id.tvprescription);
        answerListView = (MyAnswerListView) findViewById(R.id.lvAnswerItem);
        submitButton = (TextView) findViewById(R.id.btnSubmitAnswer);

        // 提交答案按钮点击事件
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared first so strings from an earlier submit do not carry over.
                selectedAnswer = "";
                correctAnswers = "";
                // 获得选择的答案
                for (int i = 0; i < answerListView.getChildCount() ; i++) {
                    View itemView = answerListView.getChildAt(i);
                    TextView nameView = (TextView) itemView.findViewById(R.id.tvExamDirName);
                    if (nameView.getTag() != null && nameView.getTag().toString().equals("1")) {
                        // PublicUtil.getABCDE turns the row index into the label appended for that
                        // row.
                        selectedAnswer += PublicUtil.getABCDE(i) + ",";
                    }
                }
                // Drops the trailing comma; an empty string, left when nothing is selected, stays
                // empty.
                if (selectedAnswer.length() >= 2) {
                    selectedAnswer = selectedAnswer.substring(0, selectedAnswer.length()-1);
                }

                // 获得正确的答案
                for (int i = 0; i < currentItems.size() ; i++) {
                    if (currentItems.get(i).getIsanswer() == 1) {
                        correctAnswers += PublicUtil.getABCDE(i) + ",";
                    }
                }

                if (correctAnswers.length() >= 2) {
                    correctAnswers = correctAnswers.substring(0, correctAnswers.length()-1);
                }

                // 判断对错
                if (selectedAnswer.equals(correctAnswers)) { // 正确答案
                    // The unit counts as finished only once its points are answered correctly.
                    dbHelper.markFinished(categoryId);
                    // The 500 ms delay leaves the selection visible before moving on.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // 跳转到 辩证分析游戏
                            Intent data = new Intent(InternalSynthesisGame.this, InternalSyndromes.class);
                            data.putExtra("zid", categoryId);
                            data.putExtra("mid", 1);
                            startActivity(data);
                            // Finishing keeps this quiz off the back stack once it is passed.
                            finish();
                        }
                    }, 500);

                } else { // 错误答案
                    // Reshuffles and rebinds through a new adapter so the retry starts from a new
                    // order.
                    Collections.shuffle(currentItems); // 打乱答案
                    refreshAnswerItem();
                    String point = "辨证要点:\n";
                    // Numbers the correct points from 1 in their shuffled order; e.g. two flagged
                    // items give "1、first\n2、second\n" after the header.
                    int i = 1;
                    for (int j = 0; j < currentItems.size(); j++) {
                        EffectListEntity bean = currentItems.get(j);
                        if (bean.getIsanswer() == 1) {
                            point = point  + String.valueOf(i) + "、" + bean.getItem() + "\n";
                            i++;
                        }
                    }
                    SpannableString pointStr = new SpannableString(point);
                    // Covers the first five characters, the four-character header plus its colon.
                    pointStr.setSpan(new ForegroundColorSpan(Color.parseColor("#ff85a99b")),
                            0, 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                    pointStr.setSpan(new ForegroundColorSpan(Color.parseColor("#ff85a99b")),
                            point.indexOf("辨证要点"), point.indexOf("辨证要点") + 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                    // The empty callback leaves the OK button inert.
                    showDialog(InternalSynthesisGame.this, pointStr, "答错惩罚(6秒)", "即将重选", new DialogHelper.OkCallback() {
                        @Override
                        public void okMethod() {
                        }
                    });
                }
            }
        });

        // 答案选项的item点击事件
        answerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
                // Only the tapped child changes; other rows keep their selection, which is what
                // makes this multi-select.
                for (int i = 0; i < answerListView.getChildCount(); i++) {
                    if (i == position) {
                        View childView = answerListView.getChildAt(i);
                        TextView nameView = (TextView) childView.findViewById(R.id.tvExamDirName);
                        ImageView alternative = (ImageView) childView.findViewById(R.id.ivAnswer);
                        // A "1" tag means selected, so this branch deselects: the tag is cleared,
                        // the text turns grey, and for positions 0 to 4 the letter icon replaces
                        // the check icon set just before.
                        if (nameView.getTag() != null && nameView.getTag().toString().equals("1")) {
                            nameView.setTag(null);
                            alternative.setImageResource(R.drawable.icon_right);
                            nameView.setTextColor(Color.parseColor("#ff666666"));
                            if (position == 0) {
                                alternative.setImageResource(R.drawable.sel_mit_a);
                            } else if (position == 1) {
                                alternative.setImageResource(R.drawable.sel_mit_b);
                            } else if (position == 2) {
                                alternative.setImageResource(R.drawable.sel_mit_c);
                            } else if (position == 3) {
                                alternative.setImageResource(R.drawable.sel_mit_d);
                            } else if (position == 4) {
                                alternative.setImageResource(R.drawable.sel_mit_e);
                            }
                        } else {
                            // Not yet selected: check icon, green text and the "1" tag that the
                            // submit handler reads.
                            alternative.setImageResource(R.drawable.icon_right);
                            nameView.setTextColor(Color.parseColor("#ff7bc250"));
                            nameView.setTag("1");
                        }
                    }
                }
            }
        });
    }

    // 刷新答案选项
    private void refreshAnswerItem() {
        if (currentItems != null) {
            // convert sets only the text and the letter icon, and leaves the selection tag alone.
            answerAdapter = new BaseCommonAdapter<EffectListEntity>(this, currentItems, R.layout.exam_answer_item) {
                @Override
                public void convert(ViewHolder holder, EffectListEntity item, int position) {
                    TextView nameView = holder.getView(R.id.tvExamDirName);
                    ImageView alternative = holder.getView(R.id.ivAnswer);
                    try {
                        // HTML in the item text is rendered; if that throws, the label is left
                        // blank.
                        nameView.setText(Html.fromHtml(item.getItem()));
                        // Positions past 4 get no letter icon.
                        if (position == 0) {
                            alternative.setImageResource(R.drawable.sel_mit_a);
                        } else if (position == 1) {
                            alternative.setImageResource(R.drawable.sel_mit_b);
                        } else if (position == 2) {
                            alternative.setImageResource(R.drawable.sel_mit_c);
                        } else if (position == 3) {
                            alternative.setImageResource(R.drawable.sel_mit_d);
                        } else if (position == 4) {
                            alternative.setImageResource(R.drawable.sel_mit_e);
                        }
                    } catch (Exception e) {
                        nameView.setText("");
                    }
                }
            };
            answerListView.setAdapter(answerAdapter);
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.internal_dialectical_points_layout);
        initView();

        // Opened after initView, so categoryId is already set.
        dbHelper = new InternalDbHelper(this);
        gameEntity = dbHelper.getInfo(categoryId);
        currentItems = dbHelper.getPoints(categoryId);
        // Fills the title bar, the multi-select tip and the three text views only when the unit
        // info was found.
        if (gameEntity != null) {
            topBar.toggleCenterView(gameEntity.getTitle() + "辨证要点");
            tipsView.setText("请选择" + gameEntity.getTitle() + "辨证要点(多选)");
            clinicalView.setText(gameEntity.getDefinition());
            therapyView.setText(gameEntity.getEtiology());
            prescriptionView.setText(gameEntity.getCause());
        }

        // Shuffles and binds only when there is at least one point.
        if (currentItems != null && currentItems.size() > 0) {
            Collections.shuffle(currentItems);
            refreshAnswerItem();
        }

        topBar.setClickListener(this);
    }

    @Override
    public void onLeftBtnClick(View v) {
        finish();
    }

    @Override
    public void onRightBtnClick(View v) {

    }
}
