/*
 * Runs one quiz round for a prescription level. onCreate reads the level and user ids from the
 * intent, loads the level's details and answer choices through GamePrescriptionDao, fills the text
 * views from the first detail row and shows the choices in shuffled order. A tapped choice is
 * highlighted. If its isanswer flag is 1, GamesPrescriptionClinicalApplicationActivity opens after
 * half a second with the same ids and this activity finishes. Any other choice reshuffles the list
 * and shows a non-cancelable penalty dialog that closes itself after seven seconds. Leaving
 * through back or the top bar's left button stores currentLevel + 1 for the user through the DAO.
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

public class GamesPrescriptionClinicalActivity extends BaseActivity implements TopBarView.OnClickListener {

	private TopBarView topBar;
	private TextView tipsView;
	private TextView clinicalView;
	private TextView therapyView;
	private TextView prescriptionView;
	private MyAnswerListView answerListView;
	private BaseCommonAdapter answerAdapter;
	
	/**
	 * Created in onCreate after initView, and used there for queries and later by both exit paths
	 * to update the level.
	 */
	GamePrescriptionDao dao;
	
	List<GamePrescriptionDetailEntity> prescriptionDetails = new ArrayList<GamePrescriptionDetailEntity>();
	List<EffectListEntity> effectList = new ArrayList<EffectListEntity>();
	
	/**
	 * Reset on every tap and set only when the tapped choice's isanswer flag equals 1.
	 */
	boolean answered = false;
	
	/**
	 * Kept as a field so the countdown's onFinish can dismiss the dialog that showHintDialog
	 * created.
	 */
	Dialog dialog;
	
	private int levelId;
	private int userId;
	/**
	 * Zero-based progress passed in by the caller; exits store it plus one, and the correct-answer
	 * path forwards it unchanged.
	 */
	private int currentLevel;
	
	/**
	 * 格式化段落信息
	 */
	private String formatParagraphs(String text) {
		// Splits on the ※ marker, trims each piece and joins the pieces with CRLF, so "a ※ b"
		// becomes "a\r\nb". If splitting throws, for example on a null text, the input is returned
		// as it was.
		try {
			String[] arr = text.split("※");
			String result = "";
			for (int i = 0; i < arr.length; i++) {
				result += i == 0 ? arr[i].trim() : "\r\n" + arr[i].trim();
			}
			return result;
		} catch(Exception e) {
			return text;
		}
	}
	
	/**
	 * Builds a borderless dialog 80% of the window width with a transparent background and
	 * scrollable content. Because it is not cancelable, back does not close it; only the timer or
	 * the callback can.
	 */
	private void showHintDialog(Context context, final SpannableString spannableStringContent, String title, String rightText,
			final DialogHelper.OkCallback callback) {
		dialog = new Dialog(context);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_normal_game);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = (int) (0.8 * PublicUtil.getWindowWidth(context));
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(params);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		TextView mContentView = (TextView) dialog
				.findViewById(R.id.dialog_content);
		TextView mContentTitle = (TextView) dialog
				.findViewById(R.id.dialog_alarm_tv);
		mContentTitle.setText(title);
		mContentView.setText(spannableStringContent);

		mContentView.setMovementMethod(ScrollingMovementMethod
				.getInstance());// 滚动条
		final TextView mContentOk = (TextView) dialog
				.findViewById(R.id.dialog_ok);
		mContentOk.setText(rightText);
		mContentOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// In the only call here the callback body is empty, so the button does nothing
				// while the countdown runs.
				if (callback != null) {
					callback.okMethod();
				}
			}
		});
		// 倒计时
		new CountDownTimer(7 * 1000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				mContentOk.setText("即将重选(" + millisUntilFinished / 1000 + "s)");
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
	
	private void initView(){
		// Read before the DAO queries in onCreate, which depend on levelId.
		levelId = getIntent().getIntExtra("lid", 0);
		userId = getIntent().getIntExtra("uid", 0);
		currentLevel = getIntent().getIntExtra("currentLevel", 0);
		
		topBar = (TopBarView) findViewById(R.id.top_title);
		tipsView = (TextView) findViewById(R.id.tvTips);
		clinicalView = (TextView) findViewById(R.id.tvclinical);
		therapyView = (TextView) findViewById(R.id.tvtherapy);
		prescriptionView = (TextView) findViewById(R.id.tvprescription);
		answerListView = (MyAnswerListView) findViewById(R.id.lvAnswerItem);
		
		answerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				answered = false;
				
				// Walks the visible rows: the tapped row gets the check icon and highlight color,
				// and the others go back to black text and their letter icons, A to E by row
				// index.
				for (int i = 0; i < answerListView.getChildCount(); i++) {
					View view2 = answerListView.getChildAt(i);
					TextView textView = (TextView) view2.findViewById(R.id.tvExamDirName);
					ImageView imageView = (ImageView) view2.findViewById(R.id.ivAnswer);
					if (i == position) {
						imageView.setImageResource(R.drawable.icon_right);
						textView.setTextColor(Color.parseColor("#ff8bab9b"));
					} else {
						textView.setTextColor(getResources().getColor(
								R.color.bb_black));
						if (i == 0) {
							imageView
									.setImageResource(R.drawable.ico_alternative_a);
						} else if (i == 1) {
							imageView
									.setImageResource(R.drawable.ico_alternative_b);
						} else if (i == 2) {
							imageView
									.setImageResource(R.drawable.ico_alternative_c);
						} else if (i == 3) {
							imageView
									.setImageResource(R.drawable.ico_alternative_d);
						} else if (i == 4) {
							imageView
									.setImageResource(R.drawable.ico_alternative_e);
						}
					}
					
					// The flag is read from the model list at the tapped position, not from the
					// row being styled, so the result is the same on every pass.
					if (effectList.get(position).getIsanswer() == 1) {
						answered = true;
					}
				}
				
				if (answered) {
					// The 500 ms delay leaves the highlighted choice on screen before the next
					// activity replaces this one.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							Intent i = new Intent(GamesPrescriptionClinicalActivity.this,
									GamesPrescriptionClinicalApplicationActivity.class);
							i.putExtra("lid", levelId);
							i.putExtra("currentLevel", currentLevel);
							i.putExtra("uid", userId);
							i.putExtra("cattitle", getIntent().getStringExtra("cattitle"));
							startActivity(i);
							finish();
						}
					}, 500);
				} else {
					// Reshuffling and building a fresh adapter clears the highlight and moves the
					// choices to new positions for the retry.
					Collections.shuffle(effectList);
					refreshAnswerItem();
					// Shows the correct effect from the first detail row. "功用:" is three
					// characters, so both spans below color the same range from index 0.
					String content = "功用:" + prescriptionDetails.get(0).getEffect();
					SpannableString spanString = new SpannableString(content);
					spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff85a99b")), 0, 3,
							Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					
					spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff85a99b")), 
							content.indexOf("功用"),
							content.indexOf("功用") + 3,
							Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					showHintDialog(GamesPrescriptionClinicalActivity.this, 
							spanString, "答错惩罚(6秒)", "即将重选", new DialogHelper.OkCallback() {
								
								@Override
								public void okMethod() {
									
								}
							});
				}
			}
		});
	}
	
	/**
	 * Creates a new adapter on each call and assigns letter icons by position, for up to five
	 * choices. Rows at position 5 or later keep whatever icon their view already had.
	 */
	private void refreshAnswerItem() {
		if (effectList != null) {
			answerAdapter = new BaseCommonAdapter<EffectListEntity>(
					GamesPrescriptionClinicalActivity.this, effectList, R.layout.exam_answer_item) {
				@Override
				public void convert(ViewHolder holder, EffectListEntity item, int position) {
					TextView tvExamDirName = holder.getView(R.id.tvExamDirName);
					ImageView ivAnswer = holder.getView(R.id.ivAnswer);
					try {
						// Choice text may contain HTML markup. Any exception while binding leaves
						// the row's text empty instead of crashing the list.
						tvExamDirName.setText(Html.fromHtml(item.getItem()));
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
					} catch (Exception e) {
						tvExamDirName.setText("");
					}
				}
			};
			answerListView.setAdapter(answerAdapter);
		}
	}
	
	@Override
	public void onBackPressed() {
		// super.onBackPressed already finishes the activity, but the level update below still runs
		// after it.
		super.onBackPressed();
		dao.updateCategoryLevel(currentLevel + 1, userId);
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.games_prescription_clinical_layout);
		
		initView();

		dao = new GamePrescriptionDao(GamesPrescriptionClinicalActivity.this);
		
		// Both queries use the levelId set in initView, which is why initView runs first.
		prescriptionDetails = dao.queryPrescriptionDetails(levelId);
		effectList = dao.queryAnswers(levelId);
		
		// All header texts come from the first detail row; when the query returns null or nothing,
		// the views keep their layout defaults.
		if (prescriptionDetails != null && prescriptionDetails.size() > 0) {
			topBar.toggleCenterView(prescriptionDetails.get(0).getTitle());
			tipsView.setText("请选择" + prescriptionDetails.get(0).getTitle() + "功用");
			clinicalView.setText(prescriptionDetails.get(0).getPsource());
			therapyView.setText(prescriptionDetails.get(0).getTexture().trim());
			prescriptionView.setText(formatParagraphs(prescriptionDetails.get(0).getAttending()));
		}
		
		if (effectList != null && effectList.size() > 0) {
			// Shuffling lets the correct choice land at any letter position from one visit to the
			// next.
			Collections.shuffle(effectList);
			refreshAnswerItem();
		}
		
		topBar.setClickListener(this);
	}
	
	@Override
	public void onLeftBtnClick(View arg0) {
		
		// Leaving this way also stores the next level for the user, the same as the back key does.
		dao.updateCategoryLevel(currentLevel + 1, userId);
		
		finish();
	}

	@Override
	public void onRightBtnClick(View arg0) {
		
	}
}
