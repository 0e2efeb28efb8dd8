/*
 * Runs one quiz level of an internal-medicine game, in which the player picks every correct
 * differentiation point for a subject. onCreate builds or restores a shuffled subject order, saved
 * as JSON under "InternalTaste". It reads the level index from "getTasteLevel", then either shows
 * the completion dialog or loads the subject at that index through loadQuestion. The submit
 * handler compares the tagged rows with the points flagged as answers. A right answer marks the
 * subject finished and moves on to InternalSyndromes. A wrong one reshuffles the options and shows
 * a timed penalty dialog. The repository must exist before loadQuestion or the finish dialog's
 * restart runs, which onCreate ensures by creating it first.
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
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import app.data.InternalDbHelper;
import app.ui.dialog.DialogHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirozo.Common.base.App;
import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.Exam.widget.MyAnswerListView;
import com.prirozo.Main.entity.EffectListEntity;
import com.prirozo.Main.entity.GameSubInternalEntity;
import com.prirozo.Me.activity.MeUserLoginReg;
import com.prirozo.Me.activity.PayInfo;
import com.prirozo.Tab.adapter.BaseCommonAdapter;
import com.prirozo.Tab.widget.ViewHolder;
import com.prirozo.riddles.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Activity for one combined-training level; it also handles the top bar's left and right button
 * clicks.
 */
public class InternalCombinedTraining extends BaseActivity implements TopBarView.OnClickListener {
    Dialog dialog;
    InternalDbHelper repository;
    private TopBarView topBar;
    GameSubInternalEntity currentEntity = new GameSubInternalEntity();
    /**
     * Subject order for the whole game, deserialized from the saved JSON so the order stays the
     * same across launches.
     */
    ArrayList<GameSubInternalEntity> subjects = new ArrayList<>();
    /**
     * Static, so the value is shared by every instance of this activity; it is set in onCreate to
     * the size of the subject list.
     */
    private static int totalLevels;
    /**
     * Points for the current subject in shuffled order; a point's list index decides its answer
     * letter.
     */
    List<EffectListEntity> effects = new ArrayList<>();

    private TextView tipsView;
    private TextView clinicalView;
    private TextView therapyView;
    private TextView prescriptionView;
    private MyAnswerListView answerList;
    private TextView submitButton;

    private BaseCommonAdapter answerAdapter;
    /**
     * Static zero-based index into subjects, read from the "getTasteLevel" preference in onCreate;
     * reaching totalLevels means the game is complete.
     */
    private static int currentLevel;
    /**
     * Id of the current subject: first taken from the "zid" extra, then replaced by loadQuestion.
     */
    private int zid;

    /**
     * Both strings hold answer codes from PublicUtil.getABCDE joined by commas, built in ascending
     * index order so they can be compared directly.
     */
    private String selectedAnswers = "";
    private String correctAnswers = "";

    Gson gson = new Gson();
    /**
     * Last JSON form of the subject list that was stored in or read from preferences.
     */
    String savedSubjectsJson = "";


    /**
     * Builds the non-cancelable penalty dialog, sized to 80% of the window width. A CountDownTimer
     * relabels the button with the seconds left and dismisses the dialog when it expires. The OK
     * listener only calls the given callback, so with the empty callback from the submit handler,
     * the timer is what closes the dialog.
     */
    private void showDialog(Context context, SpannableString content, String title, final String okbt, final DialogHelper.OkCallback callback) {
        dialog = new Dialog(context);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE); //隐藏标题
        dialog.setContentView(R.layout.dialog_normal_game);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        int dialogWidth = PublicUtil.getWindowWidth(context);
        lp.width = (int) (dialogWidth * 0.8);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView contenttTextView = (TextView) dialog.findViewById(R.id.dialog_content);
        TextView titleView = (TextView) dialog.findViewById(R.id.dialog_alarm_tv);
        titleView.setText(title);
        contenttTextView.setText(content);
        contenttTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
        final TextView okTextView = (TextView) dialog.findViewById(R.id.dialog_ok);
        okTextView.setText(okbt);
        okTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (null != callback) {
                    callback.okMethod();
                }
            }
        });

        // Ticks every 1000 ms over 7000 ms; the first tick arrives near 7000 and prints 6 after
        // integer division, which matches the six seconds in the title. onFinish checks isShowing
        // so a dialog that is already gone is not dismissed again.
        new CountDownTimer(7000, 1000) {
            @Override
            public void onFinish() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onTick(long arg0) {
                okTextView.setText("即将重选" + "(" + arg0 / 1000 + "s)");
            }
        }.start();
        // No back-key dismissal, so the player has to wait out the penalty.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Shown once currentLevel reaches totalLevels. The cancel button returns to
     * InternalMedicineGame, while the OK button restarts from level 0 in the same activity.
     */
    private void showFinishDialog() {
        DialogHelper.showOkCancelDialog(this, "恭喜您完成所有游戏关卡,重新开始后顺序变了哦!", "恭喜完成游戏", "重新开始游戏", "关闭", new DialogHelper.ConfirmCallback() {
            @Override
            public void cancelMethod() {
                Intent intent = new Intent(InternalCombinedTraining.this,
                        InternalMedicineGame.class);
                startActivity(intent);
                finish();
            }

            // Resets the stored and in-memory level to 0 and then loads the first question again.
            // It builds and stores a new shuffled order only when "InternalTaste" is empty;
            // otherwise it reuses the stored order.
            @Override
            public void okMethod() {
                SharedPreferencesUtil.putInt(InternalCombinedTraining.this, "getTasteLevel", 0);
                currentLevel = 0;
                if (SharedPreferencesUtil.getString(InternalCombinedTraining.this, "InternalTaste").equals("")) {
                    subjects = repository.getSubInfoList();
                    Collections.shuffle(subjects);
                    savedSubjectsJson = gson.toJson(subjects);
                    SharedPreferencesUtil.putString(InternalCombinedTraining.this, "InternalTaste", savedSubjectsJson);
                }

                savedSubjectsJson = SharedPreferencesUtil.getString(InternalCombinedTraining.this, "InternalTaste");
                subjects = gson.fromJson(savedSubjectsJson, new TypeToken<ArrayList<GameSubInternalEntity>>() {
                }.getType());
                SharedPreferencesUtil.putInt(InternalCombinedTraining.this, "getTasteLevel", 0);
                currentLevel = 0;
                loadQuestion();
            }
        });
    }

    private void loadQuestion() {
        // Throws if currentLevel is outside the list, so callers only call this while currentLevel
        // is below totalLevels.
        zid = subjects.get(currentLevel).getZid();
        currentEntity = repository.getInfo(zid);
        effects = repository.getPoints(zid);
        if (null != currentEntity) {
            topBar.toggleCenterView(currentEntity.getTitle() + "辨证要点");
            tipsView.setText("请选择" + currentEntity.getTitle() + "辨证要点" + "(多选)");
            clinicalView.setText(currentEntity.getDefinition());
            therapyView.setText(currentEntity.getEtiology());
            prescriptionView.setText(currentEntity.getCause());

        }

        // The order is shuffled on every load so the letters A to E do not always map to the same
        // points; the list is rebuilt only when there are points to show.
        if (null != effects && effects.size() > 0) {
            Collections.shuffle(effects);
            refreshAnswerItem();
        }

        // Records a learning-track entry labelled with the 1-based level, so currentLevel 0 is
        // shown as level 1.
        SharedPreferencesUtil.putLearningTrack(InternalCombinedTraining.this, 4, zid, 100, 0, "趣味学内科", "综合练习", "第" + (currentLevel + 1) + "关", "");
    }

    /**
     * Applies the free-trial limit for users whose "diff" preference is below 1. The question is
     * still loaded afterwards, and this dialog sits on top of it, offering upgrade or exit.
     */
    private void checkTrialLimit() {
        // For non-members, index 3 (the fourth level) and above trigger the prompt, because the
        // condition is currentLevel > 2.
        if (SharedPreferencesUtil.getInt(this, "diff") < 1) {
            if (currentLevel > 2) {
                SpannableString spannableHint = new SpannableString("趣味学内科闯关步骤:\n" +
                        "1.选择辨证要点\n" +
                        "2.选择证治分类\n" +
                        "3.诊断鉴别\n" +
                        "付费会员:\n" +
                        "有效期内会员闯关无限制\n" +
                        "非付费会员:\n" +
                        "前三关无限制\n");
                // Colours the character ranges 0–10, 36–41 and 54–60 of the hint; these fixed
                // offsets depend on the exact hint text.
                spannableHint.setSpan(new ForegroundColorSpan(Color.parseColor("#ff85a99b")), 0, 10, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                spannableHint.setSpan(new ForegroundColorSpan(Color.parseColor("#ff85a99b")), 36, 41, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                spannableHint.setSpan(new ForegroundColorSpan(Color.parseColor("#ff85a99b")), 54, 60, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                DialogHelper.showLeftOkCancelDialog(this, spannableHint, "提示", "升级会员", "退出", new DialogHelper.ConfirmCallback() {
                    @Override
                    public void cancelMethod() {
                        Intent intent = new Intent(InternalCombinedTraining.this,
                                InternalMedicineGame.class);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void okMethod() {
                        Intent intent;
                        // "IsLoginNew" equal to 0 sends the user to login first; any other value
                        // goes straight to the payment screen.
                        if (SharedPreferencesUtil.getInt(InternalCombinedTraining.this, "IsLoginNew") == 0) {
                            intent = new Intent(InternalCombinedTraining.this, MeUserLoginReg.class);
                        } else {
                            intent = new Intent(InternalCombinedTraining.this, PayInfo.class);
                        }
                        startActivity(intent);
                        finish();
                    }
                });
            }
        }
    }

    /**
     * Binds the views and wires the submit and row-tap listeners. It runs before the repository is
     * created, which is fine because the listeners touch the repository only when clicked.
     */
    private void initView() {
        // The default of 0 applies when no extra is given; loadQuestion overwrites this value
        // anyway.
        zid = getIntent().getIntExtra("zid", 0);
        getIntent().getStringExtra("title");
        topBar = (TopBarView) findViewById(R.id.top_title);
        tipsView = (TextView) findViewById(R.id.tvTips);
        clinicalView = (TextView) findViewById(R.id.tvclinical);
        therapyView = (TextView) findViewById(R.id.tvtherapy);
        prescriptionView = (TextView) findViewById(R.id.tvprescription);
        answerList = (MyAnswerListView) findViewById(R.id.lvAnswerItem);
        submitButton = (TextView) findViewById(R.id.btnSubmitAnswer);
        // Grades the current selection against the points flagged with isanswer == 1.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                View child = null;
                selectedAnswers = "";
                correctAnswers = "";
                // A row counts as selected when its title view carries the tag "1" set by the
                // row-tap listener; the code comes from the row's child index.
                for (int i = 0; i < answerList.getChildCount(); i++) {
                    child = answerList.getChildAt(i);
                    TextView title = (TextView) child.findViewById(R.id.tvExamDirName);
                    if (title.getTag() != null && title.getTag().toString().equals("1")) {
                        selectedAnswers += PublicUtil.getABCDE(i) + ",";
                    }
                }
                // Removes the trailing comma; for example, rows 0 and 2 give "code0,code2," and
                // then "code0,code2". An empty string stays empty.
                if (selectedAnswers.length() >= 2) {
                    selectedAnswers = selectedAnswers.substring(0, selectedAnswers.length() - 1);
                }

                // The letters of the correct answers come from positions in effects, so they match
                // the row letters only while the rows are drawn from the same shuffled list.
                for (int j = 0; j < effects.size(); j++) {
                    if (effects.get(j).getIsanswer() == 1) {
                        correctAnswers += PublicUtil.getABCDE(j) + ",";
                    }
                }

                if (correctAnswers.length() >= 2) {
                    correctAnswers = correctAnswers.substring(0, correctAnswers.length() - 1);
                }
                // The match has to be exact, so a missing pick or an extra pick both count as
                // wrong.
                if (selectedAnswers.equals(correctAnswers)) {
                    // The subject counts as finished only once its points are answered correctly.
                    repository.markFinished(zid);
                    // The 500 ms delay comes before moving to InternalSyndromes with the same zid
                    // and mid 1; this activity then finishes.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(InternalCombinedTraining.this,
                                    InternalSyndromes.class);
                            intent.putExtra("zid", zid);
                            intent.putExtra("mid", 1);
                            startActivity(intent);
                            finish();
                        }
                    }, 500);
                } else {
                    // Reshuffling and rebuilding the adapter gives a new letter order for the
                    // retry.
                    Collections.shuffle(effects);
                    refreshAnswerItem();

                    // Lists only the correct points, numbered from 1, to show in the penalty
                    // dialog.
                    String content = "辨证要点:\n";
                    int j = 1;
                    for (int i = 0; i < effects.size(); ++i) {
                        EffectListEntity item = effects.get(i);
                        if (effects.get(i).getIsanswer() == 1) {
                            content += (String.valueOf(j) + "、" + item.getItem() + "\n");
                            j++;
                        }
                    }

                    SpannableString failStr = new SpannableString(content);
                    failStr.setSpan(new ForegroundColorSpan(Color.parseColor("#ff85a99b")), 0, 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    failStr.setSpan(new ForegroundColorSpan(Color.parseColor("#ff85a99b")), content.indexOf("辨证要点"), content.indexOf("辨证要点") + 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                    // The title and the countdown both refer to the roughly seven-second timer set
                    // in showDialog.
                    showDialog(InternalCombinedTraining.this, failStr, "答错惩罚(6秒)",
                            "即将重选", new DialogHelper.OkCallback() {

                                @Override
                                public void okMethod() {
                                }
                            });
                }
            }
        });

        // Toggles the tapped row. When selecting, it sets the tag to "1", the check icon and green
        // text. When deselecting, it clears the tag, restores grey text and the row's letter icon
        // for positions 0 to 4.
        answerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                View view = null;
                for (int i = 0; i < answerList.getChildCount(); i++) {
                    if (i == arg2) {
                        view = answerList.getChildAt(i);
                        TextView title = (TextView) view.findViewById(R.id.tvExamDirName);
                        ImageView imgTV = (ImageView) view.findViewById(R.id.ivAnswer);
                        // A row that is already selected is deselected; the check icon set just
                        // before is replaced by the letter icon at once.
                        if (title.getTag() != null && title.getTag().toString().equals("1")) {
                            title.setTag(null);
                            imgTV.setImageResource(R.drawable.icon_right);
                            title.setTextColor(Color.parseColor("#ff666666"));
                            if (arg2 == 0) {
                                imgTV.setImageResource(R.drawable.sel_mit_a);
                            } else if (arg2 == 1) {
                                imgTV.setImageResource(R.drawable.sel_mit_b);
                            } else if (arg2 == 2) {
                                imgTV.setImageResource(R.drawable.sel_mit_c);
                            } else if (arg2 == 3) {
                                imgTV.setImageResource(R.drawable.sel_mit_d);
                            } else if (arg2 == 4) {
                                imgTV.setImageResource(R.drawable.sel_mit_e);
                            }
                        } else {
                            // The tag is what the submit handler reads, so the colour and icon are
                            // only visual.
                            imgTV.setImageResource(R.drawable.icon_right);
                            title.setTextColor(Color.parseColor("#ff7bc250"));
                            title.setTag("1");
                        }
                    }
                }
            }
        });
    }

    /***
     * 题目适配器
     */
    private void refreshAnswerItem() {
        // Creates a new adapter over the current effects list, giving each row its text and the
        // letter icon for its position.
        if (null != effects) {
            answerAdapter = new BaseCommonAdapter<EffectListEntity>(this,
                    effects, R.layout.exam_answer_item) {
                @Override
                public void convert(ViewHolder holder, EffectListEntity item,
                                    int position) {
                    TextView title = (TextView) holder
                            .getView(R.id.tvExamDirName);
                    ImageView imgTV = holder.getView(R.id.ivAnswer);

                    // Point text is rendered as HTML; if parsing fails, the row is left blank
                    // instead of crashing the list.
                    try {
                        title.setText(Html.fromHtml(item.getItem()));
                        if (position == 0) {
                            imgTV.setImageResource(R.drawable.sel_mit_a);
                        } else if (position == 1) {
                            imgTV.setImageResource(R.drawable.sel_mit_b);
                        } else if (position == 2) {
                            imgTV.setImageResource(R.drawable.sel_mit_c);
                        } else if (position == 3) {
                            imgTV.setImageResource(R.drawable.sel_mit_d);
                        } else if (position == 4) {
                            imgTV.setImageResource(R.drawable.sel_mit_e);
                        }
                    } catch (Exception ex) {
                        title.setText("");
                    }
                }
            };

            answerList.setAdapter(answerAdapter);
        }
    }

    /**
     * The content view and initView have to come first so that the views exist before loadQuestion
     * fills them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.internal_dialectical_points_layout);
        initView();
        App.getInstance().setInCombinedTraining(true);
        // The repository is created before anything reads subjects or questions from it.
        repository = new InternalDbHelper(this);
        // An empty preference means no order has been saved yet; in that case the full subject
        // list is shuffled once and stored.
        if (SharedPreferencesUtil.getString(this, "InternalTaste").equals("")) {
            subjects = repository.getSubInfoList();
            Collections.shuffle(subjects);
            savedSubjectsJson = gson.toJson(subjects);
            SharedPreferencesUtil.putString(this, "InternalTaste", savedSubjectsJson);
        }

        savedSubjectsJson = SharedPreferencesUtil.getString(this, "InternalTaste");
        subjects = gson.fromJson(savedSubjectsJson, new TypeToken<ArrayList<GameSubInternalEntity>>() {
        }.getType());
        totalLevels = subjects.size();
        // Restores progress; the stored level is set back to 0 only by the finish dialog's
        // restart.
        currentLevel = SharedPreferencesUtil.getInt(this, "getTasteLevel");
        // Runs before the question loads, so the trial dialog appears over the current level.
        checkTrialLimit();

        topBar.setClickListener(this);
        // When the stored index is at or past the end, the game is over, and loading is skipped to
        // avoid reading past the list.
        if (currentLevel >= totalLevels) {
            showFinishDialog();
        } else {
            loadQuestion();
        }
    }

    /**
     * Finishes the first InternalMedicineGame found in the app's activity list, starts a new one
     * and then closes this screen. This leaves one game menu instead of stacking copies.
     */
    @Override
    public void onBackPressed() {
        List<Activity> list = App.getInstance().getActivities();
        for (int i = 0; i < list.size(); i++) {
            Activity activity = list.get(i);
            if (activity instanceof InternalMedicineGame) {
                activity.finish();
                break;
            }
        }
        Intent intent = new Intent(this, InternalMedicineGame.class);
        startActivity(intent);
        finish();
    }

    /**
     * The top bar's back button behaves the same way as the system back key.
     */
    @Override
    public void onLeftBtnClick(View v) {
        List<Activity> list = App.getInstance().getActivities();
        for (int i = 0; i < list.size(); i++) {
            Activity activity = list.get(i);
            if (activity instanceof InternalMedicineGame) {
                activity.finish();
                break;
            }
        }
        Intent intent = new Intent(this, InternalMedicineGame.class);
        startActivity(intent);
        finish();
    }

    /**
     * The right button of the top bar does nothing on this screen.
     */
    @Override
    public void onRightBtnClick(View v) {
    }

}
