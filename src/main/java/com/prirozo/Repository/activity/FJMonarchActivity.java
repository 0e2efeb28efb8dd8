/*
 * Runs the composition step of the same prescription quiz. For each drug that
 * GamePrescriptionDao.queryMonarchs returns for the current prescription, the player picks its
 * name out of four. onCreate loads the cached prescription list, and buildRounds flattens all
 * questions into rounds as consecutive blocks of four; page selects which block is on screen. A
 * correct tap advances page and loads the next block, and after the last block it opens
 * FJFinishActivity. A wrong tap reshuffles the block and shows the prescription's song (方歌) in a
 * countdown dialog. Whether a row is correct is carried by its view tag, which the adapter sets
 * from the entity.
 */
package com.prirozo.Repository.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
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

import app.data.GamePrescriptionDao;
import app.ui.dialog.DialogHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.Exam.widget.MyAnswerListView;
import com.prirozo.Main.entity.GamePrescriptionDetailEntity;
import com.prirozo.Repository.entity.FJMonarchEntity;
import com.prirozo.Tab.adapter.BaseCommonAdapter;
import com.prirozo.Tab.widget.ViewHolder;
import com.prirozo.riddles.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FJMonarchActivity extends BaseActivity implements TopBarView.OnClickListener {

    private TopBarView topBar;
    private TextView tipsText, clinicalText, therapyText, prescriptionText;
    private MyAnswerListView answerList;
    private int currentLevel, uid;
    GamePrescriptionDao repository;
    List<GamePrescriptionDetailEntity> prescriptions = new ArrayList<>();
    GamePrescriptionDetailEntity currentEntity = new GamePrescriptionDetailEntity();
    /**
     * Holds the query results first, then a subList view of rounds for the current page. The
     * adapter and the click handler both read it.
     */
    List<FJMonarchEntity> questions = new ArrayList<>();
    /**
     * Blocks of four entries: the queried entity for one drug, followed by three distractors.
     */
    List<FJMonarchEntity> rounds = new ArrayList<>();
    private BaseCommonAdapter answerAdapter;
    boolean answered = false;
    /**
     * Number of blocks, set in onCreate; page is the 1-based index of the block on screen.
     */
    int pageCount = 0;
    int page = 1;
    String memoryFj = "";//缓存文件名称
    Dialog dialog;

    @Override
    public void onLeftBtnClick(View view) {
        this.finish();
    }

    @Override
    public void onRightBtnClick(View view) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }

    //即将重选
    private void showCountdownDialog(final Context mContext, SpannableString content, String title, String oktext, final DialogHelper.OkCallback callback) {
        dialog = new Dialog(mContext);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_normal_game);
        Window window = dialog.getWindow();
        //设置对话框大小
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (PublicUtil.getWindowWidth(mContext) * 0.8);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView tv_content = (TextView) dialog.findViewById(R.id.dialog_content);
        TextView tv_title = (TextView) dialog.findViewById(R.id.dialog_alarm_tv);
        tv_title.setText(title);
        tv_content.setText(content);
        tv_content.setMovementMethod(ScrollingMovementMethod.getInstance());
        final TextView ok = (TextView) dialog.findViewById(R.id.dialog_ok);
        ok.setText(oktext);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.okMethod();
                }
            }
        });


        // Counts down 7000 ms in 1000 ms ticks and shows the whole seconds left on the button, for
        // example 6 at 6999 ms. On finish it dismisses the dialog if it is still showing. The
        // dialog is not cancelable and the callers pass an empty OK callback, so the timer is what
        // closes it.
        CountDownTimer timer = new CountDownTimer(7000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                ok.setText("即将重选(" + millisUntilFinished / 1000 + "s)");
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
     * Must run after questions holds the query results; it appends to rounds, which is otherwise
     * empty.
     */
    private void buildRounds() {
        // The comparison pool comes from the prescription's imitate text, split by
        // PublicUtil.splitFJArrayList.
        List<String> comparations = PublicUtil.splitFJArrayList(currentEntity.getImitate());
        //去除当前方剂的组成
        for (int i = 0; i < questions.size(); i++) {
            // Removing each drug name keeps the correct answers out of the distractor pool, though
            // remove(Object) drops only the first match of each name.
            comparations.remove(questions.get(i).getDrugname());
        }
        //每味药生成一道题
        for (int i = 0; i < questions.size(); i++) {
            //正确答案
            rounds.add(questions.get(i));
            //重新排序
            Collections.shuffle(comparations);
            //生成三个选项
            for (int j = 0; j < 3; j++) {
                // Distractors are built from a pool name, an empty string and 0. The click handler
                // treats a row as correct only when its tag reads "1". At least three pool names
                // must remain, otherwise get throws. Because the pool is reshuffled for every
                // drug, distractors can repeat across blocks; for example, 3 drugs give 12
                // entries.
                rounds.add(new FJMonarchEntity(comparations.get(j), "", 0));
            }
        }
    }

    /**
     * Reads the intent extras and binds the views. memoryFj must be set here before onCreate
     * builds the cache key.
     */
    private void initView() {
        currentLevel = getIntent().getIntExtra("currentLevel", 0);
        uid = getIntent().getIntExtra("uid", 0);
        memoryFj = getIntent().getStringExtra("memoryfj");//缓存文件名称
        topBar = (TopBarView) this.findViewById(R.id.top_title);
        tipsText = (TextView) this.findViewById(R.id.tvTips);
        clinicalText = (TextView) this.findViewById(R.id.tvclinical);
        therapyText = (TextView) this.findViewById(R.id.tvtherapy);
        prescriptionText = (TextView) this.findViewById(R.id.tvprescription);
        answerList = (MyAnswerListView) this.findViewById(R.id.lvAnswerItem);
        //答案Item事件
        answerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Clears the result and walks the visible rows. The tapped row is highlighted, and
                // the others get black text and the letter icon A to E for their index.
                answered = false;
                for (int i = 0; i < answerList.getChildCount(); i++) {
                    View v = answerList.getChildAt(i);
                    TextView tv = (TextView) v.findViewById(R.id.tvExamDirName);
                    ImageView image = (ImageView) v.findViewById(R.id.ivAnswer);
                    if (i == position) {
                        //高亮
                        image.setImageResource(R.drawable.icon_right);
                        // The tapped row's tag, set in convert from getIsanswer, decides the
                        // outcome: a tag text of "1" counts as correct.
                        tv.setTextColor(Color.parseColor("#ff8bab9b"));
                        //是否正确
                        if (tv.getTag().toString().equals("1"))
                            answered = true;
                    } else {
                        tv.setTextColor(getResources().getColor(R.color.bb_black));
                        if (i == 0)
                            image.setImageResource(R.drawable.ico_alternative_a);
                        else if (i == 1)
                            image.setImageResource(R.drawable.ico_alternative_b);
                        else if (i == 2)
                            image.setImageResource(R.drawable.ico_alternative_c);
                        else if (i == 3)
                            image.setImageResource(R.drawable.ico_alternative_d);
                        else if (i == 4)
                            image.setImageResource(R.drawable.ico_alternative_e);
                    }
                }

                //答题结果
                if (answered) {
                    // For example, with pageCount 3, a correct tap on page 3 makes page 4, which
                    // exceeds 3, so the finish screen opens immediately with the level, uid and
                    // cache name.
                    page++;
                    if (page > pageCount) {
                        //跳转到下一题：进度报告
                        Intent newIntent = new Intent(FJMonarchActivity.this, FJFinishActivity.class);
                        newIntent.putExtra("currentLevel", currentLevel);
                        newIntent.putExtra("uid", uid);
                        newIntent.putExtra("memoryfj", memoryFj);//缓存文件名称
                        startActivity(newIntent);
                        FJMonarchActivity.this.finish();
                    } else {
                        //刷新选项目
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                // Page p covers rounds indices (p-1)*4 up to p*4, so page 2 covers
                                // 4 to 8. The title reads element 0 before the shuffle, when it is
                                // still the block's queried entity. Any exception opens the finish
                                // screen instead.
                                try {
                                    //获取当前页的题目
                                    questions = rounds.subList((page - 1) * 4, page * 4);
                                    //设置标题
                                    tipsText.setText("请选择" + currentEntity.getTitle() + " -- " + questions.get(0).getItype());
                                    //乱序
                                    Collections.shuffle(questions);
                                    //刷新Item
                                    refreshAnswerItem();
                                }catch (Exception e) {
                                    // This fallback intent carries no extras.
                                    Intent newIntent = new Intent(FJMonarchActivity.this, FJFinishActivity.class);
                                    startActivity(newIntent);
                                    FJMonarchActivity.this.finish();
                                }
                            }
                        }, 500);
                    }
                } else {
                    //重新选择答案
                    Collections.shuffle(questions);
                    // Shuffling a subList view reorders the matching four entries of rounds in
                    // place; the adapter is then rebuilt over the new order.
                    refreshAnswerItem();
                    //答错惩罚
                    String mes = "方歌:\n" + PublicUtil.splitFJ(currentEntity.getSong());
                    SpannableString content = new SpannableString(mes);
                    // indexOf returns 0, so both spans colour the same first three characters,
                    // "方歌:".
                    content.setSpan(new ForegroundColorSpan(Color.parseColor("#ff85a99b")), 0, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    content.setSpan(new ForegroundColorSpan(Color.parseColor("#ff85a99b")), mes.indexOf("方歌"), mes.indexOf("方歌") + 3,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    showCountdownDialog(FJMonarchActivity.this, content,"答错惩罚(6秒)", "即将重选", new DialogHelper.OkCallback() {

                        @Override
                        public void okMethod() {

                        }
                    });
                }
            }
        });
    }

    /**
     * Creates a new adapter over questions on each call, which also resets the row icons to
     * letters A to E by position. Any exception blanks that row's text.
     */
    private void refreshAnswerItem() {
        if (questions != null) {
            answerAdapter = new BaseCommonAdapter<FJMonarchEntity>(FJMonarchActivity.this, questions,
                    R.layout.exam_answer_item) {
                @Override
                public void convert(final ViewHolder holder, final FJMonarchEntity item, int position) {
                    TextView examName = holder.getView(R.id.tvExamDirName);
                    // The tag travels with the row view, so the click handler can judge the tapped
                    // row without indexing questions.
                    examName.setTag(item.getIsanswer());
                    ImageView aswer = holder.getView(R.id.ivAnswer);
                    try {
                        examName.setText(item.getDrugname());
                        if (position == 0)
                            aswer.setImageResource(R.drawable.ico_alternative_a);
                        else if (position == 1)
                            aswer.setImageResource(R.drawable.ico_alternative_b);
                        else if (position == 2)
                            aswer.setImageResource(R.drawable.ico_alternative_c);
                        else if (position == 3)
                            aswer.setImageResource(R.drawable.ico_alternative_d);
                        else if (position == 4)
                            aswer.setImageResource(R.drawable.ico_alternative_e);

                    } catch (Exception e) {
                        examName.setText("");
                    }
                }
            };
            answerList.setAdapter(answerAdapter);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.fj_monarch_game);
        this.initView();
        repository = new GamePrescriptionDao(this);
        // These reread the same extras that initView already read.
        currentLevel = getIntent().getIntExtra("currentLevel", 0);
        uid = getIntent().getIntExtra("uid", 0);

        // 处方数据
        String memoryPrescription = memoryFj + ":PrescriptionNEWMedicine";
        String prescriptionString = SharedPreferencesUtil.getString(FJMonarchActivity.this, memoryPrescription);
        prescriptions = new Gson().fromJson(prescriptionString, new TypeToken<ArrayList<GamePrescriptionDetailEntity>>(){}.getType());
        //获取当前方注
        currentEntity = prescriptions.get(currentLevel);
        // The query is made by the current prescription's pid.
        questions = repository.queryMonarchs(currentEntity.getPid());

        //创建题目
        buildRounds();
        // Each block holds four entries, so this equals the number of queried drugs; for example,
        // 12 entries give 3 pages.
        pageCount = rounds.size() / 4;
        if (prescriptions != null && prescriptions.size() > 0) {
            topBar.toggleCenterView(currentEntity.getTitle());
            // questions here is still the query result list, so at least one drug is required.
            tipsText.setText("请选择" + currentEntity.getTitle() + " -- " + questions.get(0).getItype());
            clinicalText.setText(currentEntity.getTexture());
            therapyText.setText(currentEntity.getEffect());
            prescriptionText.setText(currentEntity.getAttending());
        }
        if (rounds != null && rounds.size() > 0) {
            //获取当页对应数量的题目
            questions = rounds.subList((page - 1) * 4, 4);
            //乱序
            Collections.shuffle(questions);
            //刷新Item
            refreshAnswerItem();
        }

        topBar.setClickListener(this);
    }
}
