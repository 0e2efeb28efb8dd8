/*
 * Runs a two-stage quiz over the symptom rows that InternalDbHelper returns for one unit. For each
 * row the player first picks the syndrome type (stage 1), then the representative prescription
 * (stage 2). Options come from getSynItems using the row's mid and the stage, and are shuffled
 * before display. A correct pick advances after half a second; a wrong one reshuffles the options
 * and shows a countdown dialog naming the answer. After the last row's prescription the screen
 * opens InternalDistinguish with the same zid and the unit title, then finishes.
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
import com.prirozo.Main.entity.InternalSynListEntity;
import com.prirozo.Tab.adapter.BaseCommonAdapter;
import com.prirozo.Tab.widget.ViewHolder;
import com.prirozo.riddles.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 内科杂症，中医证候分析
 */

public class InternalSyndromes extends BaseActivity implements TopBarView.OnClickListener{
    /**
     * Created in onCreate after initView, so it is null while initView runs; only the click
     * handlers, which fire later, use it there.
     */
    InternalDbHelper dbHelper;

    /**
     * Read from the "zid" intent extra, defaulting to 0; every query in onCreate and the extra
     * passed onward use it.
     */
    private int categoryId; // 当前单元id
    private TopBarView topBar; // 顶标签
    private TextView clinicalView; // 病症定义
    private MyAnswerListView answerListView; // 答案选项列表
    private BaseCommonAdapter answerAdapter; // 答案选项列表adapter
    private TextView symptomView; // 证候
    private TextView tipsView; // 提示
    /**
     * The upper bound that currentIndex is compared with in stage 2 to decide whether another
     * symptom row follows; it comes from countSyn, not from synList's size.
     */
    int synCount = 0; // 证治分类的总行数
    int stage = 1; // 当前阶段   1-证型    2-代表方
    /**
     * Replaced by getInfo in onCreate; its title is forwarded to InternalDistinguish when the last
     * prescription is answered.
     */
    GameSubInternalEntity gameEntity = new GameSubInternalEntity(); // 答题的实体
    /**
     * Options for the current stage; list positions match adapter positions, so a clicked position
     * indexes straight into it.
     */
    List<EffectListEntity> currentItems = new ArrayList<>();
    boolean correct = false; // 是否选择正确答案
    /**
     * Index into synList of the row being answered; it is bumped as stage 2 starts, so during
     * stage 2 it already points at the next row.
     */
    int currentIndex = 0; // 当前显示的第几条 证候

    List<InternalSynListEntity> synList = new ArrayList<>();

    Dialog dialog;
    /**
     * Shows a titleless dialog 80% of the window wide with the given text and a button whose label
     * becomes a countdown.
     */
    private void showDialog(Context context, SpannableString point, String confirm,
                           String btn, DialogHelper.OkCallback okCallback) {

        // Kept in the field, so onFinish dismisses whatever dialog the field holds when the timer
        // ends.
        dialog = new Dialog(context);
        // requestFeature has to come before setContentView, otherwise Android throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_normal_game);
        final Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (PublicUtil.getWindowWidth(context) * 0.8);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        // Removes the default window frame behind the dialog layout.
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
        // Back presses and outside touches cannot close it, so the player waits out the countdown.
        dialog.setCancelable(false);
        dialog.show();
    }

    // 初始化View
    private void initView() {
        Intent intent = getIntent();
        // Has to run before onCreate's queries, which read categoryId.
        categoryId = intent.getIntExtra("zid", 0);
        String gameTitle = intent.getStringExtra("title");

        topBar = (TopBarView) findViewById(R.id.top_title);
        clinicalView = (TextView) findViewById(R.id.tvclinical);
        answerListView = (MyAnswerListView) findViewById(R.id.lvAnswerItem);
        symptomView = (TextView) findViewById(R.id.tvsymptom);
        tipsView = (TextView) findViewById(R.id.tvTips);

        // 答案选项的item点击事件
        answerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
                // Reset on each click; only the item at the clicked position decides the result.
                correct = false; // 先置为错误答案

                // Repaints every visible row: the child at the clicked index gets the check icon
                // and green text, and the rest go back to grey with their letter icon for indexes
                // 0 to 4.
                for (int i = 0; i < answerListView.getChildCount(); i++) {
                    View childView = answerListView.getChildAt(i);
                    TextView nameView = (TextView) childView.findViewById(R.id.tvExamDirName);
                    ImageView alternative = (ImageView) childView.findViewById(R.id.ivAnswer);
                    if (i == position) {
                        alternative.setImageResource(R.drawable.icon_right);
                        nameView.setTextColor(Color.parseColor("#ff7bc250"));
                    } else {
                        nameView.setTextColor(getResources().getColor(R.color.home_text_other_title_666666));
                        if (i == 0) {
                            alternative.setImageResource(R.drawable.ico_alternative_a);
                        } else if (i == 1) {
                            alternative.setImageResource(R.drawable.ico_alternative_b);
                        } else if (i == 2) {
                            alternative.setImageResource(R.drawable.ico_alternative_c);
                        } else if (i == 3) {
                            alternative.setImageResource(R.drawable.ico_alternative_d);
                        } else if (i == 4) {
                            alternative.setImageResource(R.drawable.ico_alternative_e);
                        }
                    }
                    // Looked up by the clicked position, so the flag depends only on that item's
                    // isanswer being 1, whichever row the loop is on.
                    EffectListEntity bean = currentItems.get(position);
                    if (bean.getIsanswer() == 1) {
                        correct = true;
                    }
                }
                // 选择答案正确
                if (correct) {
                    // The 500 ms delay keeps the green highlight visible before the options are
                    // replaced.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Trace with synCount 2: row 0 stage 1 correct loads row 0's
                            // prescriptions and sets currentIndex to 1; stage 2 correct sees 1 < 2
                            // and shows row 1; row 1 stage 1 correct sets currentIndex to 2; stage
                            // 2 correct sees 2 < 2 false and leaves for InternalDistinguish.
                            if (stage == 1) {      // 当前已是证型 （查询代表方）
                                stage = 2;
                                // Uses currentIndex before the increment below, so the
                                // prescriptions belong to the row just answered.
                                currentItems = dbHelper.getSynItems(synList.get(currentIndex).getMid(), stage);
                                tipsView.setText("根据上面症状选代表方");
                                Collections.shuffle(currentItems);
                                refreshAnswerItem();
                                currentIndex += 1;
                            } else { // 当前是代表方
                                if (currentIndex < synCount) { // 切换到下一个症状
                                    stage = 1;
                                    // 当前是第几个症状（相当于几条数据）
                                    symptomView.setText(synList.get(currentIndex).getTitle());
                                    tipsView.setText("根据上面症状选证型");
                                    // currentIndex was already advanced in stage 1, so this loads
                                    // the syndrome options of the next row.
                                    currentItems = dbHelper.getSynItems(synList.get(currentIndex).getMid(), stage);
                                    Collections.shuffle(currentItems);
                                    refreshAnswerItem();
                                } else { // 结束解析证候
                                    Intent data = new Intent(InternalSyndromes.this, InternalDistinguish.class);
                                    data.putExtra("zid", categoryId);
                                    data.putExtra("title", gameEntity.getTitle());
                                    startActivity(data);
                                    // Finishing takes this screen off the back stack, so going
                                    // back from InternalDistinguish skips it.
                                    finish();
                                }
                            }
                        }
                    }, 500);

                } else { // 选择错误
                    // Reshuffles the same options so a retry cannot rely on the earlier position.
                    Collections.shuffle(currentItems);
                    refreshAnswerItem();
                    String rightAnswer = ""; // 当前正确答案
                    // Scans the reshuffled list; if several items are flagged, the text of the
                    // last one is shown.
                    for (int i = 0; i < currentItems.size(); i++) {
                        if (currentItems.get(i).getIsanswer() == 1) {
                            rightAnswer = currentItems.get(i).getItem();
                        }
                    }
                    String title = "本症状答案:" + rightAnswer ;
                    SpannableString pointStr = new SpannableString(title);
                    // The span covers the first six characters, the five-character label plus its
                    // colon.
                    pointStr.setSpan(new ForegroundColorSpan(Color.parseColor("#ff85a99b")),
                            0, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                    pointStr.setSpan(new ForegroundColorSpan(Color.parseColor("#ff85a99b")),
                            title.indexOf("本症状答案"), title.indexOf("本症状答案") + 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                    // The empty callback leaves the OK button inert, so the dialog closes only
                    // when the countdown ends.
                    showDialog(InternalSyndromes.this, pointStr, "答错惩罚(6秒)", "即将重选", new DialogHelper.OkCallback() {
                        @Override
                        public void okMethod() {
                        }
                    });
                }
            }
        });
    }

    // 刷新答案选项
    private void refreshAnswerItem() {
        // Builds a fresh adapter over currentItems each time, so the list rebinds from scratch
        // after every shuffle or stage change.
        if (currentItems != null) {
            answerAdapter = new BaseCommonAdapter<EffectListEntity>(this, currentItems, R.layout.exam_answer_item) {
                @Override
                public void convert(ViewHolder holder, EffectListEntity item, int position) {
                    TextView nameView = holder.getView(R.id.tvExamDirName);
                    ImageView alternative = holder.getView(R.id.ivAnswer);
                    try {
                        // Option text may contain HTML markup; if rendering throws, the row shows
                        // an empty label instead.
                        nameView.setText(Html.fromHtml(item.getItem()));
                        // Only positions 0 to 4 get a letter icon; any later row keeps whatever
                        // image its view already had.
                        if (position == 0) {
                            alternative.setImageResource(R.drawable.ico_alternative_a);
                        } else if (position == 1) {
                            alternative.setImageResource(R.drawable.ico_alternative_b);
                        } else if (position == 2) {
                            alternative.setImageResource(R.drawable.ico_alternative_c);
                        } else if (position == 3) {
                            alternative.setImageResource(R.drawable.ico_alternative_d);
                        } else if (position == 4) {
                            alternative.setImageResource(R.drawable.ico_alternative_e);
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
        setContentView(R.layout.internal_syndromes_layout);
        initView();

        // Opened after initView has read categoryId from the intent.
        dbHelper = new InternalDbHelper(this);
        gameEntity = dbHelper.getInfo(categoryId);
        synList = dbHelper.getSynList(categoryId);
        synCount = dbHelper.countSyn(categoryId);

        if (gameEntity != null) {
            topBar.toggleCenterView(gameEntity.getTitle() + "证治分类");
            tipsView.setText("根据上面症状选证型");
            clinicalView.setText(gameEntity.getDefinition());
        }
        // Starts at currentIndex 0 and stage 1, so the first screen asks for the syndrome type of
        // the first row.
        if (synList != null) {
            symptomView.setText(synList.get(currentIndex).getTitle());
            currentItems = dbHelper.getSynItems(synList.get(currentIndex).getMid(), stage);
        }
        // Shuffles and binds only when there is at least one option; otherwise the list stays
        // empty.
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
