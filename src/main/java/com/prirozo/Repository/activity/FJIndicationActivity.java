/*
 * Runs the indication step of a prescription quiz, in which the player picks the indication (主治)
 * of the current prescription from four choices. onCreate reads a prescription list cached as JSON
 * in shared preferences under a key built from the "memoryfj" extra and takes the entry at
 * currentLevel. It shows that entry's fields and fills options with the correct indication plus
 * three others drawn from GamePrescriptionDao. The click handler compares the tapped option with
 * the indication. A match opens FJMonarchActivity after half a second; a miss reshuffles the
 * options, redraws the rows and shows a countdown penalty dialog.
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
import com.prirozo.Tab.adapter.BaseCommonAdapter;
import com.prirozo.Tab.widget.ViewHolder;
import com.prirozo.riddles.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FJIndicationActivity extends BaseActivity implements TopBarView.OnClickListener {
    private TopBarView topBar;
    private TextView tipsText, clinicalText, therapyText, prescriptionText;
    private MyAnswerListView answerList;
    private BaseCommonAdapter answerAdapter;
    private int currentLevel, uid;
    /**
     * Prefix of the shared-preferences key that holds the prescription list; it is handed on
     * unchanged to the next screen.
     */
    private String memoryFj = "";//缓存文件名称
    GamePrescriptionDao repository;
    /**
     * Replaced in onCreate by the list parsed from the cached JSON.
     */
    ArrayList<GamePrescriptionDetailEntity> prescriptions = new ArrayList<>();
    GamePrescriptionDetailEntity currentEntity = new GamePrescriptionDetailEntity();
    /**
     * Set by the click handler; it becomes true only when the tapped option's text equals the
     * current indication.
     */
    boolean answered = false;
    /**
     * Answer texts in display order. The adapter is built over this list and the click handler
     * indexes it by row position, so both read the same ordering.
     */
    List<String> options = new ArrayList<>();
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

    //去除重复值
    private List<String> removeDuplicates(List<String> list) {
        List<String> newList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (!newList.contains(list.get(i))) {
                newList.add(list.get(i));
            }
        }
        return newList;
    }

    /**
     * Builds a dialog with no title bar, 80% of the screen width and scrollable content, and
     * stores it in the field so the timer below can dismiss it.
     */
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
        TextView ok = (TextView) dialog.findViewById(R.id.dialog_ok);
        ok.setText(oktext);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.okMethod();
                }
            }
        });


        // Counts down 7000 ms in 1000 ms ticks and relabels the button with the whole seconds
        // left; for example, 6999 ms left shows 6. On finish it dismisses the dialog if it is
        // still showing.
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

        // Because the dialog cannot be cancelled, the back key and outside taps do not close it.
        // The callers here pass an empty OK callback, so the dialog stays until the timer ends.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Appends three wrong answers to options, which must already hold the correct indication when
     * this is called.
     */
    private void pickOptions() {
        //获取类型数据集合
        List<String> indications = removeDuplicates(repository.queryIndications());
        // The loop runs once per existing option, which is one at call time. List.remove(Object)
        // drops the first match, so the deduplicated list loses the correct indication and it
        // cannot appear as a distractor.
        for (int i = 0; i < options.size(); i++) {
            indications.remove(currentEntity.getIndication());
        }
        //任意排序
        Collections.shuffle(indications);
        // Takes the first three entries after the shuffle. At least three other distinct
        // indications are required, otherwise get throws IndexOutOfBoundsException.
        for (int i = 0; i < 3; i++) {
            options.add(indications.get(i));
        }
        //再次随机
        Collections.shuffle(options);
        Collections.shuffle(options);
    }

    /**
     * Reads the intent extras and binds the views. It must run before onCreate builds the cache
     * key, because memoryFj is set here.
     */
    private void initView() {
        uid = getIntent().getIntExtra("uid", 0);
        currentLevel = getIntent().getIntExtra("currentLevel", 0);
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
                // Clears the result, then walks the visible rows. The tapped row gets the check
                // icon and the highlight colour; the others go back to black text and the letter
                // icon A to E for their index.
                answered = false;
                for (int i = 0; i < answerList.getChildCount(); i++) {
                    View v = answerList.getChildAt(i);
                    TextView tv = (TextView) v.findViewById(R.id.tvExamDirName);
                    ImageView image = (ImageView) v.findViewById(R.id.ivAnswer);
                    if (i == position) {
                        //高亮
                        image.setImageResource(R.drawable.icon_right);
                        tv.setTextColor(Color.parseColor("#ff8bab9b"));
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
                    //验证是否为当前方注
                    if (options.get(position).equals(currentEntity.getIndication())) {
                        answered = true;
                    }
                }
                //答题结果
                if (answered) {
                    // The 500 ms delay keeps the highlight visible before moving on. The next
                    // screen receives the level, the uid, a pid of 0 and the cache name.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            //跳转到下一题：方剂君臣佐使
                            Intent newIntent = new Intent(FJIndicationActivity.this, FJMonarchActivity.class);
                            newIntent.putExtra("currentLevel", currentLevel);
                            newIntent.putExtra("uid", uid);
                            newIntent.putExtra("pid", 0);
                            newIntent.putExtra("memoryfj", memoryFj);//缓存文件名称
                            startActivity(newIntent);
                            FJIndicationActivity.this.finish();
                        }
                    }, 500);
                } else {
                    //重新选择答案
                    Collections.shuffle(options);
                    refreshAnswerItem();
                    //答错惩罚
                    String mes = "主治:" + currentEntity.getIndication();
                    SpannableString content = new SpannableString(mes);
                    // indexOf returns 0 here, so both spans colour the same first three
                    // characters, "主治:". The correct indication that follows keeps the default
                    // colour.
                    content.setSpan(new ForegroundColorSpan(Color.parseColor("#ff85a99b")), 0, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    content.setSpan(new ForegroundColorSpan(Color.parseColor("#ff85a99b")), mes.indexOf("主治"), mes.indexOf("主治") + 3,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    showCountdownDialog(FJIndicationActivity.this, content, "答错惩罚(6秒)","即将重选", new DialogHelper.OkCallback() {

                        @Override
                        public void okMethod() {

                        }
                    });
                }
            }
        });
    }

    /**
     * Creates a new adapter over options on each call, which also resets every row icon to its
     * letter. Positions 0 to 4 map to icons A to E, and Html.fromHtml renders any markup in the
     * option text. Any exception leaves that row's text blank.
     */
    private void refreshAnswerItem() {
        if (options != null) {
            answerAdapter = new BaseCommonAdapter<String>(FJIndicationActivity.this, options,
                    R.layout.exam_answer_item) {
                @Override
                public void convert(final ViewHolder holder, String item, int position) {
                    TextView examName = holder.getView(R.id.tvExamDirName);
                    ImageView aswer = holder.getView(R.id.ivAnswer);
                    try {
                        examName.setText(Html.fromHtml(item));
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
        this.setContentView(R.layout.fj_indication_game);
        this.initView();
        // Created after initView and before pickOptions, which queries it.
        repository = new GamePrescriptionDao(this);

        // 处方数据
        String memoryPrescription = memoryFj + ":PrescriptionNEWMedicine";
        // For example, a memoryfj value of "x" reads the key "x:PrescriptionNEWMedicine".
        String prescriptionString = SharedPreferencesUtil.getString(FJIndicationActivity.this, memoryPrescription);
        prescriptions = new Gson().fromJson(prescriptionString, new TypeToken<ArrayList<GamePrescriptionDetailEntity>>(){}.getType());
        //获取当前方注
        currentEntity = prescriptions.get(currentLevel);


        if (prescriptions != null && prescriptions.size() > 0) {
            topBar.toggleCenterView(currentEntity.getTitle());
            tipsText.setText("请选择" + currentEntity.getTitle() + "主治");
            clinicalText.setText(currentEntity.getPsource());
            therapyText.setText(currentEntity.getTexture());
            prescriptionText.setText(currentEntity.getEffect());
        }
        //正确的答案
        options.add(currentEntity.getIndication());
        //生成三个选项
        pickOptions();
        //乱序
        Collections.shuffle(options);
        //刷新Item
        refreshAnswerItem();

        topBar.setClickListener(this);
    }
}
