/*
 * Runs one round of a multiple-choice quiz for a single prescription. It loads the prescription's
 * details and its answer options for the lid in the launching intent, shows the details, then
 * presents the options four at a time as numbered groups. Picking the option marked as the answer
 * moves to the next group after a short delay, and passing the last group opens the finish detail
 * screen with the same uid, lid and cattitle extras. A wrong pick reshuffles the group and shows a
 * timed dialog with the numbered song text. Leaving through the top bar's left button or back
 * raises the category level through the DAO.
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
import android.text.SpannableString;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import app.data.GamePrescriptionDao;
import app.ui.dialog.DialogHelper;

import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.Exam.widget.MyAnswerListView;
import com.prirozo.Main.entity.EffectListEntity;
import com.prirozo.Main.entity.GamePrescriptionDetailEntity;
import com.prirozo.Tab.adapter.BaseCommonAdapter;
import com.prirozo.Tab.widget.ViewHolder;
import com.prirozo.riddles.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GamesPrescriptionClinicalApplicationActivity extends BaseActivity implements TopBarView.OnClickListener {

    private TopBarView topBar;
    private MyAnswerListView answerList;
    private TextView tipsText;
    private BaseCommonAdapter answerAdapter;
    Dialog dialog;
    private TextView clinicalText, therapyText, prescriptionText, textureText;
    GamePrescriptionDao dataStore;
    /**
     * Detail rows for the current lid; only the first row is read, for the title, source, texture,
     * effect, attending text and song.
     */
    List<GamePrescriptionDetailEntity> prescriptionDetails = new ArrayList<GamePrescriptionDetailEntity>();
    /**
     * The group of four options now on screen; it is a subList view over allAnswers, so shuffling
     * it reorders that range of allAnswers in place.
     */
    List<EffectListEntity> currentAnswers = new ArrayList<EffectListEntity>();
    /**
     * Every option for this lid in stored order; each consecutive run of four forms one group,
     * matching one line of the song.
     */
    List<EffectListEntity> allAnswers = new ArrayList<EffectListEntity>();

    /**
     * Reset on each click and set when the picked option has isanswer equal to 1.
     */
    boolean answered = false;
    /**
     * Number of complete four-option groups, from integer division; e.g. 13 options give 3 groups,
     * and the 13th option falls in no group.
     */
    int totalGroups = 0;
    /**
     * One-based index of the group on screen; group n covers allAnswers indices (n-1)*4 up to n*4,
     * exclusive.
     */
    int currentGroup = 1;
    /**
     * Read from intent extras in initView, with 0 when an extra is absent; lid selects the data,
     * while currentLevel and uid are used when leaving.
     */
    private int lid, currentLevel, uid;

    /**
     * 将以※分隔的各段去除首尾空白后逐行拼接
     */
    private String formatLines(String ct) {
        try {
            String stmp = "";
            // Example: "a ※ b※c" splits into three parts and becomes "a\r\nb\r\nc"; only the first
            // part has no leading line break.
            String[] spl = ct.split("※");
            for (int i = 0; i < spl.length; i++) {
                if (i == 0) {
                    stmp += spl[i].trim();
                } else {
                    stmp += ("\r\n") + spl[i].trim();
                }
            }

            ct = stmp;
        } catch (Exception e) {
            // Any exception, such as a null input failing on split, returns the input unchanged.
            return ct;
        }
        return ct;
    }

    /**
     * 给每一句加上序号。
     */
    private String numberLines(String ct) {
        try {
            String stmp = "";
            // Example: "x ※y" becomes "1、x\n2、y"; only the last line lacks a trailing newline.
            String[] spl = ct.split("※");
            for (int i = 0; i < spl.length; i++) {
                if (i == spl.length - 1) {
                    stmp = stmp + String.valueOf(i + 1) + "、" + spl[i].trim();
                } else {
                    stmp = stmp + String.valueOf(i + 1) + "、" + spl[i].trim() + "\n";
                }
            }
            return stmp;
        } catch (Exception e) {
            // On failure, such as a null input, the original text comes back without numbers.
            return ct;
        }
    }

    /**
     * Shows a non-cancelable dialog with the styled content, an alarm label and a button that runs
     * callback only when it is non-null. A 7-second countdown rewrites the button label on each
     * tick and dismisses the dialog when it ends, so the dialog closes itself without any tap.
     */
    private void showAnswerDialog(Context context, SpannableString conteng, String alarm, String okStr, final DialogHelper.OkCallback callback) {
        dialog = new Dialog(context);
        // requestFeature must run before setContentView, or the window throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_normal_game);
        // 设置高度和宽度
        Window dWindow = dialog.getWindow();
        WindowManager.LayoutParams dParms = dWindow.getAttributes();
        double widths = PublicUtil.getWindowWidth(context);
        // The dialog is 80% of the width reported by PublicUtil; e.g. 1080 pixels gives 864.
        dParms.width = (int) (widths * 0.80);
        dParms.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dWindow.setAttributes(dParms);
        // A transparent window background leaves only the layout's own background visible.
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        // 初始化
        TextView content = (TextView) dialog.findViewById(R.id.dialog_content);
        TextView alarms = (TextView) dialog.findViewById(R.id.dialog_alarm_tv);
        alarms.setText(alarm);
        content.setText(conteng);
        // Lets a long numbered song scroll inside the content view.
        content.setMovementMethod(ScrollingMovementMethod.getInstance());
        final TextView ok = (TextView) dialog.findViewById(R.id.dialog_ok);
        ok.setText(okStr);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.okMethod();
                }
            }
        });
        // 倒计时结束后关闭对话框
        CountDownTimer cdt = new CountDownTimer(7000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                ok.setText("即将重选(" + millisUntilFinished / 1000 + "s)");
            }

            @Override
            public void onFinish() {
                // Guarded so a dialog that is gone or already closed is not dismissed.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        };

        cdt.start();

        // Not cancelable, so back and outside taps cannot close it; the countdown or the callback
        // must.
        dialog.setCancelable(false);
        dialog.show();

    }


    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.games_clinical_prescription_layout);

        // initView must run first, because it reads lid from the intent, and the DAO queries below
        // depend on it.
        initView();
        dataStore = new GamePrescriptionDao(this);
        prescriptionDetails = dataStore.queryPrescriptionDetails(lid);
        allAnswers = dataStore.queryQuestions(lid);
        totalGroups = allAnswers.size() / 4;
        // The screen fields are filled only when the query returned at least one row.
        if (prescriptionDetails != null && prescriptionDetails.size() > 0) {
            topBar.toggleCenterView(prescriptionDetails.get(0).getTitle());
            tipsText.setText("请选择" + prescriptionDetails.get(0).getTitle() + "方歌" + "(第 " + currentGroup + " 句)");
            clinicalText.setText(prescriptionDetails.get(0).getPsource());
            textureText.setText(prescriptionDetails.get(0).getTexture().trim());
            therapyText.setText(prescriptionDetails.get(0).getEffect());
            // The attending text is shown one ※-separated segment per line.
            prescriptionText.setText(formatLines(prescriptionDetails.get(0).getAttending()));
        }


        if (allAnswers != null && allAnswers.size() > 0) {
            // With currentGroup at 1 this is the range 0 to 4, the first four options; the shuffle
            // randomizes their order on screen.
            currentAnswers = allAnswers.subList((currentGroup - 1) * 4, 4);
            Collections.shuffle(currentAnswers);
            refreshAnswerItem();
        }
        // Top bar taps go to onLeftBtnClick and onRightBtnClick below.
        topBar.setClickListener(this);
    }


    private void initView() {
        lid = getIntent().getIntExtra("lid", 0);
        currentLevel = getIntent().getIntExtra("currentLevel", 0);
        uid = getIntent().getIntExtra("uid", 0);
        topBar = (TopBarView) findViewById(R.id.top_title);
        tipsText = (TextView) findViewById(R.id.tvTips);
        clinicalText = (TextView) findViewById(R.id.tvclinical);
        therapyText = (TextView) findViewById(R.id.tvtherapy);
        prescriptionText = (TextView) findViewById(R.id.tvprescription);
        answerList = (MyAnswerListView) findViewById(R.id.lvAnswerItem);
        textureText = (TextView) findViewById(R.id.tvClinical);

        // Handles a pick: the tapped row gets the right icon and highlight color, every other row
        // gets back its letter icon and black text, then the code branches on whether the picked
        // option is the answer.
        answerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                answered = false;
                for (int i = 0; i < answerList.getChildCount(); i++) {
                    View v = answerList.getChildAt(i);// 依次获取每个子项的View
                    TextView tvItem = (TextView) v.findViewById(R.id.tvExamDirName);
                    ImageView ivAnswerList = (ImageView) v.findViewById(R.id.ivAnswer);
                    if (i == position) {
                        ivAnswerList.setImageResource(R.drawable.icon_right);
                        tvItem.setTextColor(Color.parseColor("#ff8bab9b"));
                    } else {
                        tvItem.setTextColor(getResources().getColor(R.color.bb_black));
                        // Rows 0 to 4 map to letter icons A to E.
                        if (i == 0) ivAnswerList.setImageResource(R.drawable.ico_alternative_a);
                        else if (i == 1)
                            ivAnswerList.setImageResource(R.drawable.ico_alternative_b);
                        else if (i == 2)
                            ivAnswerList.setImageResource(R.drawable.ico_alternative_c);
                        else if (i == 3)
                            ivAnswerList.setImageResource(R.drawable.ico_alternative_d);
                        else if (i == 4)
                            ivAnswerList.setImageResource(R.drawable.ico_alternative_e);
                    }

                    // Only the picked option is tested, so the result is the same on every pass of
                    // the loop.
                    if (currentAnswers.get(position).getIsanswer() == 1) {
                        answered = true;
                    }
                }

                if (answered) {
                    // Example: with 3 groups, a right pick on group 3 makes currentGroup 4, which
                    // exceeds totalGroups and ends the round.
                    currentGroup++;
                    if (currentGroup > totalGroups) {
                        Intent i = new Intent(GamesPrescriptionClinicalApplicationActivity.this, GamesPrescriptionFinishDetailActivity.class);
                        i.putExtra("uid", uid);
                        i.putExtra("lid", lid);
                        i.putExtra("cattitle", getIntent().getStringExtra("cattitle"));
                        startActivity(i);
                        finish();
                    } else {
                        // The next group appears 500 ms later, so the highlighted right pick stays
                        // visible until then.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Group n takes indices (n-1)*4 up to n*4; e.g. group 2 is 4
                                    // to 8.
                                    currentAnswers = allAnswers.subList((currentGroup - 1) * 4, currentGroup * 4);
                                    Collections.shuffle(currentAnswers);
                                    refreshAnswerItem();
                                    tipsText.setText("请选择" + prescriptionDetails.get(0).getTitle() + "方歌(第 " + currentGroup + " 句)");
                                } catch (Exception e) {
                                    // If building the next group throws, such as an index past the
                                    // end of the list, the round ends as it does after the last
                                    // group.
                                    Intent i = new Intent(GamesPrescriptionClinicalApplicationActivity.this, GamesPrescriptionFinishDetailActivity.class);
                                    i.putExtra("uid", uid);
                                    i.putExtra("lid", lid);
                                    i.putExtra("cattitle", getIntent().getStringExtra("cattitle"));
                                    startActivity(i);
                                    finish();
                                }
                            }
                        }, 500);
                    }
                } else {
                    // Wrong pick: the same four options are reshuffled and rebuilt with fresh
                    // letter icons.
                    Collections.shuffle(currentAnswers);
                    refreshAnswerItem();
                    // The text starts with the label and a colon, then the song numbered by
                    // numberLines.
                    String showText = "方歌:\n" + numberLines(prescriptionDetails.get(0).getSong());
                    SpannableString content = new SpannableString(showText);
                    content.setSpan(new ForegroundColorSpan(Color.parseColor("#ff85a99b")),
                            0,
                            3,
                            SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);

                    // indexOf finds the label at 0 here, so this span covers the same three
                    // characters, 方歌:, as the first span.
                    content.setSpan(new ForegroundColorSpan(Color.parseColor("#ff85a99b")),
                            showText.indexOf("方歌"),
                            showText.indexOf("方歌") + 3,
                            SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
                    // The callback is empty, so tapping the button does nothing; only the
                    // countdown closes the dialog.
                    showAnswerDialog(GamesPrescriptionClinicalApplicationActivity.this, content, "答错惩罚(6秒)", "即将重选", new DialogHelper.OkCallback() {
                        @Override
                        public void okMethod() {

                        }
                    });
                }
            }
        });
    }

    private void refreshAnswerItem() {
        if (currentAnswers != null) {
            // A new adapter is built over currentAnswers on each call, so the list shows the
            // current group in its shuffled order.
            answerAdapter = new BaseCommonAdapter<EffectListEntity>(this, currentAnswers,
                    R.layout.exam_answer_item) {

                @Override
                public void convert(ViewHolder holder, final EffectListEntity item, int position) {
                    final TextView examAnswerItem = (TextView) holder
                            .getView(R.id.tvExamDirName);
                    ImageView ivAnswerList = (ImageView) holder
                            .getView(R.id.ivAnswer);
                    try {
                        // Option text is rendered as HTML; if rendering or setting the icon
                        // throws, the row shows empty text.
                        examAnswerItem.setText(Html.fromHtml(item.getItem()));
                        if (position == 0) ivAnswerList.setImageResource(R.drawable.ico_alternative_a);
                        else if (position == 1)
                            ivAnswerList.setImageResource(R.drawable.ico_alternative_b);
                        else if (position == 2)
                            ivAnswerList.setImageResource(R.drawable.ico_alternative_c);
                        else if (position == 3)
                            ivAnswerList.setImageResource(R.drawable.ico_alternative_d);
                        else if (position == 4)
                            ivAnswerList.setImageResource(R.drawable.ico_alternative_e);
                    } catch (Exception e) {
                        examAnswerItem.setText("");
                    }
                }
            };
            answerList.setAdapter(answerAdapter);
        }
    }

    @Override
    public void onRightBtnClick(View v) {
    }

    @Override
    public void onLeftBtnClick(View v) {
        // Leaving through the left button stores currentLevel + 1 as the category level for this
        // uid, then closes.
        dataStore.updateCategoryLevel(currentLevel + 1, uid);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back also stores the raised level, as the left button does.
        dataStore.updateCategoryLevel(currentLevel + 1, uid);
        finish();
    }
}
