/*
 * Runs the quiz step where the player picks the effect of the current prescription from four
 * shuffled choices: its own effect plus three other distinct effects from the database. initView
 * reads the level, uid and memory key from the Intent. onCreate then loads the prescription list
 * stored as JSON under that key and takes the entry at the level index. A correct pick opens
 * FJIndicationActivity after half a second and closes this screen. A wrong pick reshuffles and
 * redraws the choices and shows a penalty dialog that closes itself after seven seconds.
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

public class FJEffectActivity extends BaseActivity implements TopBarView.OnClickListener {
    /**
     * Title bar; its centre text is set to the prescription title in onCreate.
     */
    private TopBarView topBar;// 标题栏
    private TextView tipsView, clinicalView, therapyView, prescriptionView;// 提示语，医案，疗效，处方
    /**
     * List view that shows the answer choices; its item click listener, set in initView, checks
     * the answer.
     */
    private MyAnswerListView answerListView;//答案列表
    private BaseCommonAdapter answerAdapter;
    Dialog dialog;
    /**
     * level indexes the stored prescription list and is passed on as "currentLevel"; uid is only
     * passed through to the next screen.
     */
    private int level, uid;
    GamePrescriptionDao repository;
    /**
     * Prefix of the shared preferences key for the prescription list, read from the "memoryfj"
     * extra and forwarded unchanged to the next screen.
     */
    String memoryFj = "";
    ArrayList<GamePrescriptionDetailEntity> entities = new ArrayList<GamePrescriptionDetailEntity>();
    /**
     * Prescription being quizzed, taken from entities at the level index; its effect is the
     * correct answer.
     */
    GamePrescriptionDetailEntity currentEntity = new GamePrescriptionDetailEntity();
    /**
     * Set during an item click when the chosen choice equals the correct effect; it decides
     * between moving on and showing the penalty.
     */
    boolean isFinish = false;
    /**
     * Answer choices in display order; the adapter row positions and the click positions both
     * index this list.
     */
    List<String> data = new ArrayList<String>();

    @Override
    public void onBackPressed() {
        // The activity is finished explicitly after the default back handling.
        super.onBackPressed();
        FJEffectActivity.this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.fj_effect_game);
        // initView has to run before the list is loaded, because it fills memoryFj and level,
        // which form the key and the index used on the next lines.
        initView();
        repository = new GamePrescriptionDao(this);
        // Loads the prescription list from the JSON stored under
        // "<memoryFj>:PrescriptionNEWMedicine"; for example, a key prefix of "zjxx3" reads
        // "zjxx3:PrescriptionNEWMedicine".
        entities = new Gson().fromJson(SharedPreferencesUtil.getString(this,
                        memoryFj + ":PrescriptionNEWMedicine"),
                new TypeToken<ArrayList<GamePrescriptionDetailEntity>>() {
                }.getType());
        currentEntity = entities.get(level);

        if (entities != null && entities.size() > 0) {
            topBar.toggleCenterView(currentEntity.getTitle());
            tipsView.setText("请选择" + currentEntity.getTitle() + "功用");
            clinicalView.setText(currentEntity.getPsource());
            therapyView.setText(currentEntity.getTexture());
            prescriptionView.setText(currentEntity.getUsage());
        }


        // The correct effect goes into data first, so the distractor step can exclude it and add
        // the others around it.
        data.add(currentEntity.getEffect());
        getMediclineWithString();
        Collections.shuffle(data);

        refreshAnswerItem();
        topBar.setClickListener(this);
    }

    /**
     * Returns a new list with each string kept once, in order of first appearance; for example,
     * [a, b, a, c] becomes [a, b, c]. The contains check scans the growing result, so the cost
     * grows with the square of the list size.
     */
    private List<String> removeDuplicates(List<String> list) {
        List<String> temp = new ArrayList<String>();
        for (int i = 0; i < list.size(); i++) {
            if (!(temp.contains(list.get(i)))) {
                temp.add(list.get(i));
            }
        }
        return temp;
    }

    /**
     * Builds and shows a dialog without a title bar that cannot be cancelled, is 80% of the window
     * width, and has the given title, the coloured content and one button that calls okcallback. A
     * seven second countdown relabels the button each second and closes the dialog when it ends.
     * Each call replaces the dialog field.
     */
    private void showDialog(Context con, SpannableString content,
                            String alarm, String positiveTitle, DialogHelper.OkCallback okcallback) {
        dialog = new Dialog(con);
        // requestFeature must be called before setContentView, or the window throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_normal_game);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams p = window.getAttributes();
        double ber = (PublicUtil.getWindowWidth(con) * 0.8);
        p.width = (int) ber;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(p);
        // A transparent window background lets the shape drawn by the layout show without the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        TextView mullinfo = (TextView) dialog
                .findViewById(R.id.dialog_content);
        TextView title = (TextView) dialog
                .findViewById(R.id.dialog_alarm_tv);
        title.setText(alarm);
        mullinfo.setText(content);
        // Lets long content scroll inside the text view.
        mullinfo.setMovementMethod(ScrollingMovementMethod.getInstance());
        final TextView ok = (TextView) dialog
                .findViewById(R.id.dialog_ok);
        ok.setText(positiveTitle);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (okcallback != null) {
                    okcallback.okMethod();
                }
            }
        });

        // Counts down 7000 ms with 1000 ms ticks. Each tick shows the remaining whole seconds, so
        // 5400 ms left shows "5s". onFinish closes the dialog only if it is still showing.
        new CountDownTimer(7000, 1000) {
            @Override
            public void onFinish() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {
                ok.setText("即将重选(" + millisUntilFinished / 1000 + "s)");
            }
        }.start();

        // The player cannot dismiss the penalty by pressing back or touching outside the dialog.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 获取干扰功用
     */
    private void getMediclineWithString() {
        // Loads every effect from the database and removes repeated values, so no two choices show
        // the same text.
        List<String> medicliens = removeDuplicates(repository.queryEffects());
        //去掉正确答案
        for (int i = 0; i < data.size(); i++) {
            // Removes the correct effect from the candidates; because duplicates are already gone,
            // one removal leaves no copy of it behind.
            medicliens.remove(currentEntity.getEffect());
        }

        Collections.shuffle(medicliens);

        // Takes the first three shuffled candidates as distractors. The database needs at least
        // three distinct effects besides the correct one, or get(i) throws.
        for (int i = 0; i < 3; i++) {
            data.add(medicliens.get(i));
        }

        Collections.shuffle(data);
        Collections.shuffle(data);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // Missing int extras fall back to 0, so a missing level selects the first prescription.
        uid = this.getIntent().getIntExtra("uid", 0);
        level = this.getIntent().getIntExtra("level", 0);
        memoryFj = this.getIntent().getStringExtra("memoryfj");
        topBar = (TopBarView) findViewById(R.id.top_title);
        tipsView = (TextView) findViewById(R.id.tvTips);
        clinicalView = (TextView) findViewById(R.id.tvclinical);
        therapyView = (TextView) findViewById(R.id.tvtherapy);
        prescriptionView = (TextView) findViewById(R.id.tvprescription);

        answerListView = (MyAnswerListView) findViewById(R.id.lvAnswerItem);
        // On a click, marks the chosen row with the right icon and a green text colour, and resets
        // every other visible row to black text and its letter icon A to E. It then checks the
        // chosen text against the correct effect.
        answerListView.setOnItemClickListener(new
                                                      AdapterView.OnItemClickListener() {
                                                          @Override
                                                          public void onItemClick(AdapterView<?> parent,
                                                                                  View view, final int position, long id) {

                                                              isFinish = false;

                                                              // Only child views that currently exist are
                                                              // restyled. Child index i matches the data position
                                                              // here because the list holds only a few rows.
                                                              for (int i = 0; i < answerListView.getChildCount(); i++) {
                                                                  View v = answerListView.getChildAt(i);
                                                                  TextView tvName = (TextView) v
                                                                          .findViewById(R.id.tvExamDirName);
                                                                  ImageView IV = (ImageView) v
                                                                          .findViewById(R.id.ivAnswer);
                                                                  if (i == position) {
                                                                      IV.setImageResource(R.drawable.icon_right);
                                                                      tvName.setTextColor(Color.parseColor("#ff8bab9b"));
                                                                  } else {
                                                                      tvName.setTextColor(getResources()
                                                                              .getColor(R.color.bb_black));
                                                                      if (i == 0) {
                                                                          IV.setImageResource(R.drawable.ico_alternative_a);
                                                                      } else {
                                                                          if (i == 1) {
                                                                              IV.setImageResource(R.drawable.ico_alternative_b);
                                                                          } else if (i == 2) {
                                                                              IV.setImageResource(R.drawable.ico_alternative_c);
                                                                          } else if (i == 3) {
                                                                              IV.setImageResource(R.drawable.ico_alternative_d);
                                                                          } else if (i == 4) {
                                                                              IV.setImageResource(R.drawable.ico_alternative_e);
                                                                          }
                                                                      }
                                                                  }

                                                                  // This test depends only on position, not on i, so
                                                                  // it gives the same result on every pass of the
                                                                  // loop.
                                                                  if (data.get(position).equals(currentEntity.getEffect())) {
                                                                      isFinish = true;
                                                                  }
                                                              }
                                                              if (isFinish) {
                                                                  // The 500 ms delay leaves the highlighted choice
                                                                  // visible before FJIndicationActivity opens. That
                                                                  // activity receives the same level as
                                                                  // "currentLevel", plus uid, the incoming "cattitle"
                                                                  // and memoryFj, and this screen then finishes.
                                                                  new Handler()
                                                                          .postDelayed(
                                                                                  new Runnable() {

                                                                                      @Override
                                                                                      public void run() {
                                                                                          Intent intent = new Intent(
                                                                                                  FJEffectActivity.this,
                                                                                                  FJIndicationActivity.class);
                                                                                          intent.putExtra(
                                                                                                  "currentLevel",
                                                                                                  level);
                                                                                          intent.putExtra("uid",
                                                                                                  uid);
                                                                                          intent.putExtra(
                                                                                                  "cattitle",
                                                                                                  getIntent()
                                                                                                          .getStringExtra("cattitle"));
                                                                                          intent.putExtra(
                                                                                                  "memoryfj",
                                                                                                  memoryFj);
                                                                                          startActivity(intent);
                                                                                          FJEffectActivity.this.finish();
                                                                                      }
                                                                                  },
                                                                                  500);
                                                              } else {

                                                                  // After a wrong answer the choices are reshuffled
                                                                  // and a new adapter is set. This clears the
                                                                  // selection styling and moves the correct answer to
                                                                  // a new position before the next try.
                                                                  Collections.shuffle(data);
                                                                  refreshAnswerItem();

                                                                  String messagestr = "功用:"
                                                                          + currentEntity.getEffect();
                                                                  // 字体颜色
                                                                  SpannableString content = new SpannableString(
                                                                          messagestr);
                                                                  // Colours the first three characters, which are the
                                                                  // "功用:" label.
                                                                  content.setSpan(
                                                                          new ForegroundColorSpan(Color.parseColor("#ff85a99b")),
                                                                          0, 3,
                                                                          Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                                                  // indexOf returns 0 for the label at the start of
                                                                  // the message, so this span covers the same three
                                                                  // characters as the one above.
                                                                  content.setSpan(
                                                                          new ForegroundColorSpan(Color.parseColor("#ff85a99b")),
                                                                          messagestr.indexOf("功用"),
                                                                          messagestr.indexOf("功用") + 3,
                                                                          Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                                                  // The callback does nothing; the countdown timer
                                                                  // alone closes the dialog.
                                                                  showDialog(FJEffectActivity.this, content,
                                                                          "答错惩罚(6秒)", "即将重选",
                                                                          new DialogHelper.OkCallback() {
                                                                              @Override
                                                                              public void okMethod() {

                                                                              }
                                                                          });
                                                              }
                                                          }
                                                      });
    }

    /**
     * 刷新答案布局
     */
    private void refreshAnswerItem() {
        // Creates a new adapter over data each time it is called, which resets every row to its
        // letter icon and default styling.
        if (data != null) {
            answerAdapter = new BaseCommonAdapter<String>(this, data,
                    R.layout.exam_answer_item) {
                @Override
                public void convert(ViewHolder helper, String item, int position) {
                    TextView tvName = helper.getView(R.id.tvExamDirName);
                    ImageView IV = helper.getView(R.id.ivAnswer);
                    try {
                        // Choice text is rendered as HTML. If rendering or icon setting throws,
                        // the row is left blank instead of failing.
                        tvName.setText(Html.fromHtml(item));
                        // Positions 0 to 4 get letter icons A to E; a row past position 4 keeps
                        // whatever icon its layout gives it.
                        if (position == 0) {
                            IV.setImageResource(R.drawable.ico_alternative_a);
                        } else {
                            if (position == 1) {
                                IV.setImageResource(R.drawable.ico_alternative_b);
                            } else if (position == 2) {
                                IV.setImageResource(R.drawable.ico_alternative_c);
                            } else if (position == 3) {
                                IV.setImageResource(R.drawable.ico_alternative_d);
                            } else if (position == 4) {
                                IV.setImageResource(R.drawable.ico_alternative_e);
                            }
                        }
                    } catch (Exception ex) {
                        tvName.setText("");
                    }
                }
            };
            answerListView.setAdapter(answerAdapter);
        }
    }

    @Override
    public void onLeftBtnClick(View v) {
        FJEffectActivity.this.finish();
    }

    @Override
    public void onRightBtnClick(View v) {

    }
}
