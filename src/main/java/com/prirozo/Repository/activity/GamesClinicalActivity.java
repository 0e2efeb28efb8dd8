/*
 * Quizzes the player on a medicine's effect for one level. initView reads the level id, uid and
 * current level from the Intent and wires up the option list. onCreate then loads the medicine
 * details and the effect options from MedicineDao, shows them and shuffles the options. Choosing
 * an option marked as the answer opens GamesClinicalApplicationActivity and finishes this screen.
 * A wrong choice reshuffles the options, rebuilds the list and shows a penalty dialog that closes
 * itself after a countdown. Leaving through the top bar's left button or Back stores currentLevel
 * + 1 through updateCatLevel.
 */
package com.prirozo.Repository.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import app.data.MedicineDao;
import app.ui.dialog.DialogHelper;
import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.Exam.widget.MyAnswerListView;
import com.prirozo.Main.entity.EffectListEntity;
import com.prirozo.Main.entity.MedicineList;
import com.prirozo.Tab.adapter.BaseCommonAdapter;
import com.prirozo.Tab.widget.ViewHolder;
import com.prirozo.riddles.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GamesClinicalActivity extends BaseActivity implements
		TopBarView.OnClickListener {

	private TopBarView topBar;
	private TextView tipsView, clinicalView, therapyView, prescriptionView;
	private MyAnswerListView answerList;
	private LinearLayout cautionLayout;
	private BaseCommonAdapter answerAdapter;

	// 关卡id
	private int levelId, uid, currentLevel;
	/**
	 * Created in onCreate after initView, and used again when the player leaves the screen.
	 */
	MedicineDao dataSource;
	/**
	 * Kept as a field so the countdown's onFinish can dismiss the latest dialog.
	 */
	Dialog dialog;

	List<MedicineList> medicines = new ArrayList<MedicineList>();
	List<EffectListEntity> effects = new ArrayList<EffectListEntity>();
	/**
	 * Reset on each click, then set from the clicked option's isanswer flag.
	 */
	boolean correctAnswered = false;

	/**
	 * Shows a non-cancelable dialog 80% of the window wide with the given title and message. The
	 * button runs okback, and a 7-second CountDownTimer rewrites the button label every second and
	 * dismisses the dialog when it ends.
	 */
	private void showHintDialog(Context context, SpannableString message,
			String title, String btnStr, final DialogHelper.OkCallback okback) {
		dialog = new Dialog(context);
		// The no-title feature must be requested before setContentView, otherwise Android throws.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_normal_game);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();

		int wid = (int) (PublicUtil.getWindowWidth(context) * 0.8);
		lp.width = wid;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(lp);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		TextView content = (TextView) dialog.findViewById(R.id.dialog_content);
		TextView titleTV = (TextView) dialog.findViewById(R.id.dialog_alarm_tv);
		titleTV.setText(title);
		content.setText(message);
		// Lets a long effect text scroll inside the dialog.
		content.setMovementMethod(ScrollingMovementMethod.getInstance());
		TextView ok = (TextView) dialog.findViewById(R.id.dialog_ok);
		ok.setText(btnStr);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (okback != null)
					okback.okMethod();
			}
		});

		// 倒计时时间
		long time = 1000 * 7;

		CountDownTimer mCountDownTimer = new CountDownTimer(time, 1000) {
			@Override
			public void onFinish() {
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
			}

			@Override
			public void onTick(long millisUntilFinished) {

				// millisUntilFinished / 1000 counts down in whole seconds; for example, 4500 ms
				// shows 4s.
				ok.setText("即将重选(" + (millisUntilFinished / 1000) + "s)");
			}

		};
		mCountDownTimer.start();

		// Back cannot close the dialog, so only the timer or okback decides when it goes away.
		dialog.setCancelable(false);
		dialog.show();
	}

	private void initView() {
		// 获取上一个方法选择的关卡id
		levelId = getIntent().getIntExtra("lid", 0);
		uid = getIntent().getIntExtra("uid", 0);
		currentLevel = getIntent().getIntExtra("currentLevel", 0);
		topBar = (TopBarView) this.findViewById(R.id.top_title);
		tipsView = (TextView) this.findViewById(R.id.tvTips);
		clinicalView = (TextView) this.findViewById(R.id.tvclinical);
		therapyView = (TextView) this.findViewById(R.id.tvtherapy);
		prescriptionView = (TextView) this.findViewById(R.id.tvprescription);

		answerList = (MyAnswerListView) findViewById(R.id.lvAnswerItem);
		cautionLayout = (LinearLayout) findViewById(R.id.ll_sxjy);
		answerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				correctAnswered = false;

				// 选择了相应的选项,执行下面的方法
				for (int i = 0; i < answerList.getChildCount(); i++) {
					View contentView = answerList
							.getChildAt(i);
					TextView examDirName = (TextView) contentView
							.findViewById(R.id.tvExamDirName);
					ImageView answerImage = (ImageView) contentView
							.findViewById(R.id.ivAnswer);
					// The clicked row gets the check icon and the highlight color; every other row
					// is reset to black text and its letter icon A to E by index.
					if (i == position) {
						answerImage.setImageResource(R.drawable.icon_right);
						examDirName.setTextColor(Color.parseColor("#ff8bab9b"));
					} else {
						examDirName.setTextColor(getResources().getColor(
								R.color.bb_black));
						if (i == 0) {
							answerImage
									.setImageResource(R.drawable.ico_alternative_a);
						} else if (i == 1) {
							answerImage
									.setImageResource(R.drawable.ico_alternative_b);
						} else if (i == 2) {
							answerImage
									.setImageResource(R.drawable.ico_alternative_c);
						} else if (i == 3) {
							answerImage
									.setImageResource(R.drawable.ico_alternative_d);
						} else if (i == 4) {
							answerImage
									.setImageResource(R.drawable.ico_alternative_e);
						}
					}
					// The outcome depends only on whether the clicked option's isanswer is 1,
					// because effects holds the options in their shown order.
					if (effects.get(position).getIsanswer() == 1) {
						correctAnswered = true;
					}
				}

				// The correct path forwards lid, currentLevel, uid and the incoming cattitle, then
				// finishes so that Back does not return to the quiz.
				if (correctAnswered) {
					Intent intent = new Intent(GamesClinicalActivity.this,
							GamesClinicalApplicationActivity.class);
					intent.putExtra("lid", levelId);
					intent.putExtra("currentLevel", currentLevel);
					intent.putExtra("cattitle",
							getIntent().getStringExtra("cattitle"));
					intent.putExtra("uid", uid);
					startActivity(intent);
					finish();
				} else {

					// Reshuffling and then rebuilding the adapter gives the options new positions
					// and letters before the player retries.
					Collections.shuffle(GamesClinicalActivity.this.effects);
					refreshAnswerItem();
					// 弹出框提示信息
					String effectTxt = "功效:"
							+ GamesClinicalActivity.this.medicines.get(0)
									.getEffect();
					// Colors the first three characters, the "功效:" label; the second span covers
					// the same 0 to 3 range, since the text starts with that label.
					SpannableString msp = new SpannableString(effectTxt);
					msp.setSpan(new ForegroundColorSpan(Color
							.parseColor("#ff85a99b")), 0, 3,
							Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					msp.setSpan(
							new ForegroundColorSpan(Color
									.parseColor("#ff85a99b")),
							effectTxt.indexOf("功效"),
							effectTxt.indexOf("功效") + 3,
							Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					// The callback is empty, so the button does nothing and only the timer closes
					// the dialog.
					showHintDialog(GamesClinicalActivity.this, msp, "答错惩罚(6秒)",
							"即将重选", new DialogHelper.OkCallback() {
								@Override
								public void okMethod() {
								}
							});
				}
			}
		});
	}

	/**
	 * Builds a fresh adapter over effects on each call, so the list follows the current order.
	 * Letters come from positions 0 to 4, and any position above 4 gets no letter icon set.
	 */
	private void refreshAnswerItem() {
		if (effects == null)
			return;
		// 初始化试题列表
		answerAdapter = new BaseCommonAdapter<EffectListEntity>(this, effects,
				R.layout.exam_answer_item) {
			@Override
			public void convert(ViewHolder helper, EffectListEntity item,
					int positon) {

				TextView examDirName = helper.getView(R.id.tvExamDirName);
				ImageView answerImage = helper.getView(R.id.ivAnswer);
				try {
					examDirName.setText(Html.fromHtml(item.getItem()));

					if (positon == 0) {
						answerImage
								.setImageResource(R.drawable.ico_alternative_a);
					} else if (positon == 1) {
						answerImage
								.setImageResource(R.drawable.ico_alternative_b);
					} else if (positon == 2) {
						answerImage
								.setImageResource(R.drawable.ico_alternative_c);
					} else if (positon == 3) {
						answerImage
								.setImageResource(R.drawable.ico_alternative_d);
					} else if (positon == 4) {
						answerImage
								.setImageResource(R.drawable.ico_alternative_e);
					}
				} catch (Exception e) {
					examDirName.setText("");
				}
			}
		};
		answerList.setAdapter(answerAdapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.games_clinical_layout);
		// initView must run first, because it fills levelId, which the two DAO queries below use.
		initView();

		dataSource = new MedicineDao(this);
		medicines = dataSource.getMedicineDetail(levelId);
		effects = dataSource.getExamTips(levelId);

		// Only the first medicine record is shown.
		if (medicines != null && medicines.size() > 0) {
			topBar.toggleCenterView(medicines.get(0).getTitle());
			tipsView.setText("请选择" + medicines.get(0).getTitle() + "功效");
			clinicalView.setText(medicines.get(0).getMeridian());
			therapyView.setText(medicines.get(0).getDosage());
			// Precautions shorter than 3 characters hide the caution block; null precautions leave
			// it visible.
			if (medicines.get(0).getPrecautions() != null
					&& medicines.get(0).getPrecautions().length() < 3)
				cautionLayout.setVisibility(View.GONE);
			else
				cautionLayout.setVisibility(View.VISIBLE);
			prescriptionView.setText(medicines.get(0).getPrecautions());
		}

		// Options are shuffled once on entry, so the correct answer's letter changes between
		// visits.
		if (effects != null && effects.size() > 0) {
			Collections.shuffle(effects);
			refreshAnswerItem();
		}

		topBar.setClickListener(this);
	}

	@Override
	public void onLeftBtnClick(View v) {
		// Stores currentLevel + 1 for this uid before closing.
		dataSource.updateCatLevel(currentLevel + 1, uid);
		finish();
	}

	@Override
	public void onRightBtnClick(View v) {

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		// Makes the same progress update as the left button, after the default Back handling.
		dataSource.updateCatLevel(currentLevel + 1, uid);
		finish();

	}
}
