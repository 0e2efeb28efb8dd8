/*
 * Runs a multiple-choice quiz for one medicine lesson. onCreate reads the lesson id from the
 * intent, loads the medicine detail and its exam items from MedicineDao, and shows the first group
 * of four items as shuffled options. The list's click handler marks the tapped row. A right pick
 * moves to the next group after 500 ms; a wrong pick reshuffles the options and shows a
 * seven-second dialog built by showNormalDialog. questionIndex, currentAnswers and allAnswers are
 * shared across these steps, and refreshAnswerItem rebuilds the adapter from currentAnswers
 * whenever it changes. Passing the last question opens GamesFinishDetailActivity, while leaving
 * early bumps the category level through the DAO.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.Exam.widget.MyAnswerListView;
import com.prirozo.Main.entity.EffectListEntity;
import com.prirozo.Main.entity.MedicineList;
import com.prirozo.Tab.adapter.BaseCommonAdapter;
import com.prirozo.Tab.widget.ViewHolder;
import com.prirozo.riddles.R;
import app.data.MedicineDao;
import app.ui.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GamesClinicalApplicationActivity extends BaseActivity implements TopBarView.OnClickListener {
    private TextView tvTips;

    private TextView tvMeridian;

    private TextView tvDosage;

    private TextView tvPrecautions;

    MedicineDao repository;

    List<MedicineList> medicines = new ArrayList<MedicineList>();

    private MyAnswerListView answerListView;

    private BaseCommonAdapter answerAdapter;

    /**
     * Options on screen now. It is a subList of allAnswers, which the List contract makes a view,
     * so shuffling it reorders the matching range of allAnswers.
     */
    List<EffectListEntity> currentAnswers = new ArrayList<EffectListEntity>();

    private TextView tvEffect;

    private int lessonId;

    private int userId;

    private int currentLevel;

    /**
     * Every exam item for the lesson, read in groups of four: question n uses indices (n-1)*4 up
     * to but not including n*4.
     */
    List<EffectListEntity> allAnswers = new ArrayList<EffectListEntity>();

    /**
     * Reset on every tap, and set when the tapped option has isanswer equal to 1.
     */
    boolean answered = false;
    int totalQuestions = 0;
    /**
     * One-based index of the question on screen, shown in the tip text as
     * questionIndex/totalQuestions.
     */
    int questionIndex = 1;

    private LinearLayout llSxjy;

    private TopBarView topBar;

    Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.games_clinical_application_layout);
        // initView must run first because it reads lessonId from the intent, and the DAO queries
        // below depend on it.
        initView();

        repository = new MedicineDao(this);
        this.medicines = repository.getMedicineDetail(lessonId);
        this.allAnswers = repository.getExamItems(lessonId);
        // each question is made of four answer items
        totalQuestions = allAnswers.size() / 4;
        if (medicines != null && medicines.size() > 0) {
            topBar.toggleCenterView(this.medicines.get(0).getTitle());
            tvTips.setText("\u8bf7\u9009\u62e9" + this.medicines.get(0).getTitle() + "\u4e34\u5e8a\u5e94\u7528(" + questionIndex + "/" + totalQuestions + ")");
            tvMeridian.setText(this.medicines.get(0).getMeridian());
            tvDosage.setText(this.medicines.get(0).getDosage());
            tvEffect.setText(this.medicines.get(0).getEffect());
            // The precautions row is hidden only for a non-null value shorter than three
            // characters; a null value leaves it visible.
            if (this.medicines.get(0).getPrecautions() != null && this.medicines.get(0).getPrecautions().length() < 3) {
                llSxjy.setVisibility(View.GONE);
            } else {
                llSxjy.setVisibility(View.VISIBLE);
            }

            tvPrecautions.setText(this.medicines.get(0).getPrecautions());
        }
        if (this.allAnswers != null && this.allAnswers.size() > 0) {
            // For the first question questionIndex is 1, so this takes items 0 to 3; later groups
            // come from the range computed in the click handler.
            currentAnswers = allAnswers.subList((questionIndex - 1) * 4, 4);
            Collections.shuffle(currentAnswers);

            refreshAnswerItem();
        }
        topBar.setClickListener(this);

    }

    private void initView() {
        this.lessonId = getIntent().getIntExtra("lid", 0);
        this.currentLevel = getIntent().getIntExtra("currentLevel", 0);
        this.userId = getIntent().getIntExtra("uid", 0);
        topBar = (TopBarView) findViewById(R.id.top_title);
        tvTips = (TextView) findViewById(R.id.tvTips);
        tvMeridian = (TextView) findViewById(R.id.tvclinical);
        tvDosage = (TextView) findViewById(R.id.tvtherapy);
        tvPrecautions = (TextView) findViewById(R.id.tvprescription);
        answerListView = (MyAnswerListView) findViewById(R.id.lvAnswerItem);

        tvEffect = (TextView) findViewById(R.id.tvClinical);

        llSxjy = (LinearLayout) findViewById(R.id.ll_sxjy);

        answerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                answered = false;

                // Restyles each visible row. The tapped one gets the check icon and highlight
                // colour; the others get back the black text and their letter icon by index, A to
                // E for rows 0 to 4.
                for (int i = 0; i < answerListView.getChildCount(); i++) {
                    View item = answerListView.getChildAt(i);
                    TextView tvAnswerName = (TextView) item.findViewById(R.id.tvExamDirName);
                    ImageView ivAnswer = (ImageView) item.findViewById(R.id.ivAnswer);
                    if (i == position) {
                        ivAnswer.setImageResource(R.drawable.icon_right);
                        tvAnswerName.setTextColor(Color.parseColor("#ff8bab9b"));
                    } else {
                        tvAnswerName.setTextColor(getResources().getColor(
                                R.color.bb_black));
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

                    // The tapped option's isanswer is read inside the loop, so the flag can only
                    // be set when the list has at least one visible child.
                    if (currentAnswers.get(position).getIsanswer() == 1) {
                        answered = true;
                    }
                }
                // A right pick advances questionIndex. With 3 questions, answering the third makes
                // it 4, which exceeds totalQuestions and opens the finish screen with the same
                // uid, lid and cattitle extras.
                if (answered) {
                    questionIndex++;
                    if (questionIndex > totalQuestions) {
                        Intent intent = new Intent(GamesClinicalApplicationActivity.this, GamesFinishDetailActivity.class);
                        intent.putExtra("uid", userId);
                        intent.putExtra("lid", lessonId);
                        intent.putExtra("cattitle", getIntent().getStringExtra("cattitle"));
                        startActivity(intent);
                        finish();
                    } else {
                        Handler handler = new Handler();
                        // After 500 ms the next group is loaded; for questionIndex 2 that is items
                        // 4 to 7. Until then the tapped row keeps its check styling.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    currentAnswers = allAnswers.subList((questionIndex - 1) * 4, questionIndex * 4);
                                    Collections.shuffle(currentAnswers);
                                    refreshAnswerItem();
                                    tvTips.setText("\u8bf7\u9009\u62e9" + medicines.get(0).getTitle() + "\u4e34\u5e8a\u5e94\u7528(" + questionIndex + "/" + totalQuestions + ")");
                                } catch (Exception ex) {
                                    Intent intent = new Intent(GamesClinicalApplicationActivity.this, GamesFinishDetailActivity.class);
                                    intent.putExtra("uid", userId);
                                    intent.putExtra("lid", lessonId);
                                    intent.putExtra("cattitle", getIntent().getStringExtra("cattitle"));
                                    startActivity(intent);
                                    finish();
                                }

                            }
                        }, 500);
                    }
                } else {
                    // A wrong pick reshuffles the same four options and shows the medicine's
                    // clinical text in the penalty dialog.
                    Collections.shuffle(currentAnswers);
                    refreshAnswerItem();
                    String tips = "\u4e34\u5e8a\u5e94\u7528:\n" + medicines.get(0).getClinical();
                    SpannableString sp = new SpannableString(tips);
                    // Both spans colour the heading. The first covers characters 0 to 2. The
                    // second starts at the first match of the four-character search string, which
                    // is index 0 because tips begins with those same characters, so it spans 0 to
                    // 3.
                    sp.setSpan(new ForegroundColorSpan(Color.parseColor("#ff85a99b")), 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    sp.setSpan(new ForegroundColorSpan(Color.parseColor("#ff85a99b")), tips.indexOf("\u4e34\u5e8a\u5e94\u7528"), tips.indexOf("\u4e34\u5e8a\u5e94\u7528") + 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                    // The OK callback is empty and the dialog is made non-cancelable, so it closes
                    // only when its countdown ends.
                    showNormalDialog(GamesClinicalApplicationActivity.this, sp, "\u7b54\u9519\u60e9\u7f5a(6\u79d2)", "\u5373\u5c06\u91cd\u9009", new DialogHelper.OkCallback() {

                        @Override
                        public void okMethod() {


                        }
                    });
                }

            }
        });

    }

    /**
     * Builds a title-less dialog 80% of the screen width (1080 px gives 864) and fills its title,
     * scrollable message and OK label. It then starts a countdown that dismisses it. The dialog is
     * stored in the dialog field so the timer can check whether it is still showing.
     */
    private void showNormalDialog(Context context, SpannableString message, String title, String okTitle, final DialogHelper.OkCallback callback) {
        dialog = new Dialog(context);// default theme
        // requestFeature must come before setContentView; Android throws if a window feature is
        // requested after content is set.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_normal_game);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int) (PublicUtil.getWindowWidth(context) * 0.8);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        Window window = dialog.getWindow();
        // A transparent window background leaves only the layout's own drawable visible around the
        // content.
        window.setBackgroundDrawableResource(android.R.color.transparent);

        final TextView tvContent = (TextView) dialog.findViewById(R.id.dialog_content);
        TextView tvClose = (TextView) dialog.findViewById(R.id.dialog_alarm_tv);
        tvClose.setText(title);

        tvContent.setText(message);
        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());

        final TextView tvOk = (TextView) dialog.findViewById(R.id.dialog_ok);
        tvOk.setText(okTitle);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.okMethod();
                }
            }
        });

        // Seven seconds with one-second ticks. Each tick rewrites the OK label with the seconds
        // left using integer division, so 5999 ms remaining shows 5.
        CountDownTimer countDownTimer = new CountDownTimer(7 * 1000, 1000) {
            @Override
            public void onTick(long l) {
                tvOk.setText("\u5373\u5c06\u91cd\u9009(" + l / 1000 + "s)");
            }

            @Override
            public void onFinish() {
                // The check keeps the timer from dismissing a dialog that is already gone.
                if (null != dialog && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        };
        countDownTimer.start();
        dialog.setCancelable(false);

        dialog.show();
    }

    /**
     * Creates a fresh adapter over currentAnswers on every call rather than updating the old one.
     * Each row renders the item text as HTML and gets the letter icon for its position, A to E for
     * positions 0 to 4.
     */
    private void refreshAnswerItem() {
        List<EffectListEntity> list = currentAnswers;
        if (list != null) {
            answerAdapter = new BaseCommonAdapter<EffectListEntity>(this, list, R.layout.exam_answer_item) {
                @Override
                public void convert(final ViewHolder helper, EffectListEntity item, int position) {

                    TextView tvAnswerName = (TextView) helper.getView(R.id.tvExamDirName);
                    ImageView ivAnswer = (ImageView) helper.getView(R.id.ivAnswer);

                    try {
                        tvAnswerName.setText((Html.fromHtml(item.getItem())));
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
                    } catch (Exception ex) {
                        // If reading or parsing the item text throws, only that row is left blank
                        // and the rest of the list still renders.
                        tvAnswerName.setText("");
                    }

                }
            };
            answerListView.setAdapter(answerAdapter);

        }
    }

    @Override
    public void onLeftBtnClick(View v) {
        // Leaving through the top bar stores currentLevel + 1 for the user before closing, whether
        // or not every question was answered.
        repository.updateCatLevel(currentLevel + 1, userId);
        GamesClinicalApplicationActivity.this.finish();
    }

    @Override
    public void onRightBtnClick(View v) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed already finishes the activity, but the level update still runs
        // afterwards in the same call.
        repository.updateCatLevel(currentLevel + 1, userId);
        GamesClinicalApplicationActivity.this.finish();
    }
}
