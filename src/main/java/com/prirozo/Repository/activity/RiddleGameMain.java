/*
 * Runs one riddle screen. It loads a sub-level from RiddleDbHelper by a global index, shows its
 * title and tips, and builds twenty letter tiles plus one answer slot per answer character.
 * Tapping a tile moves its character into the first open slot, and tapping a filled slot sends the
 * character back. A full row is checked through SolutionController, which either opens the pass
 * dialog or turns the slots red. Passing raises levelIndex, rebuilds the layout and records the
 * new level, while answer reveals depend on login and on a daily free count from MemberDbHelper.
 */
package com.prirozo.Repository.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.data.RiddleDbHelper;
import app.ui.dialog.DialogHelper;
import app.ui.dialog.DialogHelper.ConfirmCallback;
import app.ui.dialog.DialogHelper.OkCallback;

import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.base.MemberInfo;
import com.prirozo.Common.base.MemberDbHelper;
import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.Common.utils.ViewInject;
import com.prirozo.Control.ViewDefine.IOCUtils;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.Main.activity.MainActivity;
import com.prirozo.Main.control.DayTaskManager;
import com.prirozo.Me.activity.MeUserLoginReg;
import com.prirozo.Me.activity.PayInfo;
import com.prirozo.Repository.entity.RiddleLevelEntity;
import com.prirozo.Repository.entity.RiddleLevelSubEntity;
import com.prirozo.Repository.entity.Solution;
import com.prirozo.Repository.entity.Suggestion;
import com.prirozo.Repository.widget.DimensionCalculator;
import com.prirozo.Repository.widget.SolutionController;
import com.prirozo.Repository.widget.SuggestionController;
import com.prirozo.riddles.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RiddleGameMain extends BaseActivity implements TopBarView.OnClickListener{
	/**
	 * Parcel taken from the launching intent; only its parent and sub ids are read, to compute
	 * levelIndex.
	 */
	RiddleLevelEntity level;
	

	@ViewInject(R.id.top_title) private TopBarView topBar;
	@ViewInject(R.id.getConis) private ImageView coinsView;
	@ViewInject(R.id.answerTips) private ImageView answerTipsView;
	@ViewInject(R.id.tvTips) private TextView tipsText;
	@ViewInject(R.id.tvContent) private TextView contentText;
	RiddleDbHelper loader;
	
	RiddleLevelSubEntity subLevel;
	SuggestionController suggestionController;
	SolutionController solutionController;




	/**
	 * Class-wide slot arrays of fixed size 20: suggestion tiles 0 to 9 sit in the top row and 10
	 * to 19 in the bottom row, and answer slots fill from index 0, one per answer character. The
	 * listeners reach each TextView as child 0 of these layouts.
	 */
	public static LinearLayout[] suggestionViews=new LinearLayout[20];
	public static LinearLayout[] solutionViews=new LinearLayout[20];

	
	/**
	 * Set only in showAnswerHint, which is the only caller of showFreeHintDialog, so the dialog
	 * callback sees it assigned.
	 */
	private MemberDbHelper quotaManager;
	/**
	 * Starts as a fresh MemberInfo and is replaced only when member info exists; otherwise its
	 * default counts decide the free-reveal check.
	 */
	MemberInfo quota=new MemberInfo();
	
	//当前关卡序号
	private int levelIndex=0;
	
	//过关时弹出显示的对话框
	private  void showPassDialog(){
		// A non-blank explanation selects the titled dialog, with the answer as its title;
		// otherwise only the reference answer is shown. Both OK buttons raise levelIndex before
		// nextLevel, so the next load reads the following sub-level.
		if(!subLevel.getAnswertips().trim().equals("")){
			DialogHelper.showTitledDialog(RiddleGameMain.this, 
					"解析:\n   "+subLevel.getAnswertips(), 
					subLevel.getAnswer(),
					"继续下一关", 
					 new OkCallback() {
				
					public void okMethod() {
						levelIndex++;
						nextLevel();
					}
			});
		}else {	
			DialogHelper.showMessageDialog(RiddleGameMain.this, 
					"参考答案:"+subLevel.getAnswer(),
					"继续下一关", 
					 new OkCallback() {
				
				public void okMethod() {
					levelIndex++;
					nextLevel();
				}
			});
		}
		
		// Runs as soon as the dialog is shown rather than on OK, so task 14 advances on every pass
		// or revealed answer.
		DayTaskManager.advanceTaskProgress(this, PublicUtil.getYYYYMMDD(), 14);
	} 
	/**
	 * 显示答案前的确认对话框
	 */
	private void showFreeHintDialog(final String count) {
		/**
		 * 对话框的提示信息
		 */
		String msgMark = "";
		/**
		 * 确定按钮的文字
		 */
		String okMark = "";
		// count is the number of remaining free reveals as a string; "0" switches the dialog to
		// the upgrade message and makes OK open PayInfo.
		if (!count.equals("0")) {
			msgMark = "您确认要直接显示答案吗？"
					+ "\n" +"您今天还有 " + count+ " 次免费机会。";
			okMark = "确定";
		} else {
			msgMark = "今天免费次数已用完，免费次数说明：" + "\n"
					+ "1、注册用户1次/天" + "\n" + "2、月季卡8次/天" + "\n"
					+ "3、半、年卡30次/天" + "\n" + "4、永久会员2000次/天";
			okMark = "升级会员";
		}

		DialogHelper.showConfirmDialog(RiddleGameMain.this, msgMark, okMark,"提示",
				false, new OkCallback() {	
					public void okMethod() {
						if (!count.equals("0")) {
							// The used count is written only when member info exists. The answer
							// is then revealed through the same pass dialog used for solving, so a
							// reveal also advances the level.
							if (quotaManager.hasMemberInfo(
									RiddleGameMain.this)) {
								quotaManager.updateUsedCount(RiddleGameMain.this,
										1, quota.getUsedCount());
							}
							showPassDialog();
						} else {
							Intent dialogIntent = new Intent(
									RiddleGameMain.this, PayInfo.class);
							startActivity(dialogIntent);
						}
					}

				});
	}
	//判断登录状态,显示答案提示
	private void showAnswerHint() {
		// A stored IsLoginNew of 0 means the user is not logged in, so only the login prompt is
		// offered.
		if (SharedPreferencesUtil.getInt(RiddleGameMain.this,
				"IsLoginNew") == 0) {
			DialogHelper.showConfirmDialog(RiddleGameMain.this,
					getString(R.string.login_tips),"注册或登录","提示",
					true,new OkCallback() {
						public void okMethod() {
							Intent dialogIntent = new Intent(
									RiddleGameMain.this,
									MeUserLoginReg.class);
							startActivity(dialogIntent);
						}
					});
		} else {
			quotaManager =
					new MemberDbHelper(RiddleGameMain.this,
							null, null, 1);
			if (quotaManager.hasMemberInfo(RiddleGameMain.this)) {
				int packageID = SharedPreferencesUtil.getInt(
						RiddleGameMain.this, "package");
				//用户选择的难度
				int diff = SharedPreferencesUtil.getInt(
						RiddleGameMain.this, "diff");
				// A difficulty of 1 or below forces package 1 before the package is saved and the
				// quota is read again.
				if (diff <= 1) {
					packageID = 1;
				}
				quotaManager.setPackage(RiddleGameMain.this,
						packageID);
				quota = quotaManager
						.getMemberInfo(RiddleGameMain.this, 1);
			}
			// Remaining reveals are free minus used; for example, 3 free and 1 used passes "2",
			// and a zero or negative result becomes "0".
			if ((quota.getFreeCount() - quota.getUsedCount()) > 0) {
				showFreeHintDialog((quota.getFreeCount() - quota
						.getUsedCount())
						+ "");
			} else {
				showFreeHintDialog("0");
			}
		}
	}
	
	
	//全部通关后弹出提示,回到主页面
	private void showCompleteDialog() {
		// Both buttons do the same thing: open MainActivity and finish this screen.
		DialogHelper.showOkCancelDialog(RiddleGameMain.this,
				"恭喜您完成所有游戏关卡!", "恭喜完成游戏",
				"重新开始游戏", "取消",
				new ConfirmCallback() {
					public void okMethod() {
						Intent dialogIntent = new Intent(
								RiddleGameMain.this,
								MainActivity.class);
						RiddleGameMain.this
								.startActivity(dialogIntent);
						RiddleGameMain.this.finish();
					}
					public void cancelMethod() {
						Intent dialogIntent = new Intent(
								RiddleGameMain.this,
								MainActivity.class);
						RiddleGameMain.this
								.startActivity(dialogIntent);
						RiddleGameMain.this.finish();
					}
				});
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ri_game_main);
		// Injection binds the @ViewInject fields, so it must come after setContentView and before
		// initTopBar or any other use of those views.
		IOCUtils.inject(this);
		initTopBar();
		level = (RiddleLevelEntity) getIntent().getParcelableExtra("sublevel");
		loader = new RiddleDbHelper(this);

		// Level index is global across packages of 50 sub-levels each, e.g. parentid 3, subid 7
		// gives (3-1)*50+7 = 107; it is the key passed to getSubItem and advanced by one on each
		// pass.
		levelIndex=(level.getParentid()-1)*50+level.getSubid();
		
		// This first load lets the completion check in loadLevel see the current sub-level before
		// the same index is loaded again.
		subLevel = loader.getSubItem(levelIndex);//加载当前关卡数据
		
		startLevel();


		// 显示答案
		answerTipsView.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				showAnswerHint();
			}
		});
		
		// When logged out, the coins button shows the login prompt; otherwise it opens the payment
		// screen. It does not touch the quota.
		coinsView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (SharedPreferencesUtil.getInt(RiddleGameMain.this,
						"IsLoginNew") == 0) {
					DialogHelper.showConfirmDialog(RiddleGameMain.this,
							getString(R.string.login_tips),"注册或登录","提示",
							true,new OkCallback() {
								public void okMethod() {
									Intent dialogIntent = new Intent(
											RiddleGameMain.this,
											MeUserLoginReg.class);
									startActivity(dialogIntent);
								}
							});
				} else {
					// 显示升值会员页面
					Intent dialogIntent = new Intent(
							RiddleGameMain.this, PayInfo.class);
					startActivity(dialogIntent);
				}				
			}

		});
		
		MobclickAgent.onEvent(this, "RiddlesClick");
	}
	
	@Override
	public void onLeftBtnClick(View view) {
		finish();
	}

	@Override
	public void onRightBtnClick(View view) {

	}
	
	private void initTopBar() {
		topBar.setClickListener(this);
	}
	
	
	/**
	 * The layout and the next level are built first, and only then is the new subLevel marked with
	 * state 1 through updateLevel, so the level being entered is the one recorded.
	 */
	private void nextLevel() {
		startLevel();
		loader.updateLevel(subLevel.getParentid(),subLevel.getSubid(), 1, true);
	}

	/**
	 * Builds one square answer slot sized by DimensionCalculator, with a left margin. The
	 * listeners write to its single TextView child at index 0, and its click listener is bound to
	 * slot index y.
	 */
	public LinearLayout createSolutionView(final int y) {
		DimensionCalculator calculator = new DimensionCalculator(getWindowManager().getDefaultDisplay(), new Point());
		int solutionDimensions = calculator.solutionDimensions();
		int solutionMargins = calculator.solutionMargins();
		LinearLayout linearL = new LinearLayout(this);
		linearL.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(solutionDimensions, solutionDimensions);
		lllp.setMargins(solutionMargins, 0, 0, 0);
		linearL.setLayoutParams(lllp);
		linearL.setOnClickListener(solutionClickListener(y));
		TextView textV = new TextView(this);
		textV.setTextAppearance(this, android.R.style.TextAppearance);
		textV.setWidth(solutionDimensions);
		textV.setHeight(solutionDimensions);
		textV.setGravity(Gravity.CENTER);
		textV.setTextColor(getResources().getColor(R.color.bb_black));
		textV.setBackgroundResource(R.drawable.textviewwrite);
		linearL.addView(textV);
		return linearL;
	}

	/**
	 * Clearing slot y resets its Solution to empty (tag -1, blank answer) and makes tile t visible
	 * and unused again, where t is the tile index stored as the tag when the slot was filled. An
	 * empty slot is left unchanged.
	 */
	public View.OnClickListener solutionClickListener(final int y) {
		return new View.OnClickListener() {

			public void onClick(View v) {
				if (!solutionController.checkSolutionsFull()) {
					Solution s = solutionController.data.get(y);
					int t = s.getTag();
					if (!s.isFilled()) return;
					s.setFilled(false);
					s.setTag(-1);
					s.setAnswer(' ');
					((TextView)RiddleGameMain.solutionViews[y].getChildAt(0)).setText(" ");
					suggestionController.data.get(t).setUsing(false);
					suggestionViews[t].setVisibility(View.VISIBLE);
				} else {
					// A full row may have been painted red by markWrongAnswer, so every slot
					// returns to black before one is emptied.
					for (int i = 0; i<solutionController.data.size(); i++) {
						((TextView)RiddleGameMain.solutionViews[i].getChildAt(0)).setTextColor(getResources().getColor(R.color.bb_black));
					}
					
					Solution s = solutionController.data.get(y);
					int t = s.getTag();
					if (!s.isFilled()) return;
					s.setFilled(false);
					s.setTag(-1);
					s.setAnswer(' ');
					((TextView)RiddleGameMain.solutionViews[y].getChildAt(0)).setText(" ");
					suggestionController.data.get(t).setUsing(false);
					suggestionViews[t].setVisibility(View.VISIBLE);
				}
			}
		};
	}

	public View.OnClickListener suggestionClickListener(final int y) {
		return new View.OnClickListener() {

			public void onClick(View v) {
				Suggestion s = suggestionController.data.get(y);
				// The first open slot is looked up before the guard; a tile already in use, or a
				// full row, makes the tap do nothing.
				int i = solutionController.firstOpenSolution();
				if (s.getUsing() || solutionController.solutionsFull) return;
				s.setUsing(true);
				// INVISIBLE rather than GONE keeps the tile's space, so the other tiles in the row
				// do not shift.
				suggestionViews[y].setVisibility(View.INVISIBLE);
				Solution sol = solutionController.data.get(i);
				// The tag records the tile index so that clearing this slot can restore that tile.
				sol.setTag(y);
				sol.setAnswer(s.getSuggestion());
				sol.setFilled(true);
				((TextView)RiddleGameMain.solutionViews[i].getChildAt(0)).setText(Character.toString(s.getSuggestion()));
				// Only the tap that fills the last slot triggers the check: a correct row opens
				// the pass dialog, and a wrong one turns every slot red.
				if (solutionController.checkSolutionsFull()) {
					if (solutionController.isAnswerCorrect()) {
						showPassDialog();
					} else {
						markWrongAnswer();
					}
				}
			}
		};
	}

	/**
	 * Sizes both suggestion rows and their container from DimensionCalculator, with a bottom
	 * margin under the top row. It then recreates the tiles and clears the answer row; loadLevel
	 * fills in the texts later.
	 */
	public void initLayout() {
		DimensionCalculator calculator = new DimensionCalculator(getWindowManager().getDefaultDisplay(), new Point());
		int suggestionDimensions = calculator.suggestionDimensions();
		int suggestionMargins = calculator.suggestionMargins();

		LinearLayout suggestionsTop = (LinearLayout)findViewById(R.id.ll_suggestions_top);
		suggestionsTop.removeAllViews();
		suggestionsTop.setDrawingCacheEnabled(false);
		LinearLayout suggestionsBottom = (LinearLayout)findViewById(R.id.ll_suggestions_bottom);
		suggestionsBottom.removeAllViews();
		suggestionsBottom.setDrawingCacheEnabled(false);
		RelativeLayout.LayoutParams rllp = (RelativeLayout.LayoutParams)suggestionsTop.getLayoutParams();
		rllp.height = suggestionDimensions;
		rllp.setMargins(0, 0, 0, suggestionMargins);
		suggestionsTop.setLayoutParams(rllp);

		RelativeLayout.LayoutParams rllp2 = (RelativeLayout.LayoutParams)suggestionsBottom.getLayoutParams();
		rllp2.height = suggestionDimensions;
		suggestionsBottom.setLayoutParams(rllp2);


		RelativeLayout suggestions = (RelativeLayout)findViewById(R.id.rl_suggestions);
		LinearLayout.LayoutParams lllp = (LinearLayout.LayoutParams)suggestions.getLayoutParams();
		lllp.setMargins(0, 0, 0, suggestionMargins);
		suggestions.setLayoutParams(lllp);

		createSuggestionViews();
		initSolutionLayout();
	}

	public void startLevel() {
		// The layout must be built first, because loadLevel writes into the tiles created here.
		initLayout();
		loadLevel();
	}

	/**
	 * Empties the answer row and sets its height to one slot; loadLevel then adds the slot views.
	 */
	public void initSolutionLayout() {
		DimensionCalculator calculator = new DimensionCalculator(getWindowManager().getDefaultDisplay(), new Point());
		int solutionDimensions = calculator.solutionDimensions();
		calculator.solutionMargins();

		LinearLayout solutions = (LinearLayout)findViewById(R.id.ll_solutions_mid);
		solutions.removeAllViews();
		solutions.setAnimationCacheEnabled(false);
		RelativeLayout.LayoutParams rllp = (RelativeLayout.LayoutParams)solutions.getLayoutParams();
		rllp.height = solutionDimensions;
		solutions.setLayoutParams(rllp);
	}

	public void createSuggestionViews() {
		LinearLayout suggestionsTop = (LinearLayout)findViewById(R.id.ll_suggestions_top);
		suggestionsTop.removeAllViews();
		suggestionsTop.setDrawingCacheEnabled(false);
		LinearLayout suggestionsBottom = (LinearLayout)findViewById(R.id.ll_suggestions_bottom);
		suggestionsBottom.removeAllViews();
		suggestionsBottom.setDrawingCacheEnabled(false);
		DimensionCalculator calculator = new DimensionCalculator(getWindowManager().getDefaultDisplay(), new Point());
		int suggestionDimensions = calculator.suggestionDimensions();
		int suggestionMargins = calculator.suggestionMargins();
		int i = 0;
		// Twenty tiles are built regardless of answer length. Indices 0 and 10 each begin a row,
		// so they get no left margin, and index 10 onward goes into the bottom row.
		for (i=0; i<suggestionViews.length; i++) {
			LinearLayout linearL = new LinearLayout(this);
			linearL.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(suggestionDimensions, suggestionDimensions);
			if (i == 0 || i == 10) {
				lllp.setMargins(0, 0, 0, 0);
			} else {
				lllp.setMargins(suggestionMargins, 0, 0, 0);
			}
			lllp.gravity = Gravity.CENTER;
			linearL.setLayoutParams(lllp);
			linearL.setOnClickListener(suggestionClickListener(i));

			TextView textV = new TextView(this);
			textV.setText("");
			textV.setWidth(suggestionDimensions);
			textV.setHeight(suggestionDimensions);
			textV.setTextAppearance(this, android.R.style.TextAppearance);
			textV.setGravity(Gravity.CENTER);
			textV.setTextColor(Color.BLACK);
			linearL.addView(textV);
			suggestionViews[i] = linearL;

			if (i > 9 ) {
				suggestionsBottom.addView(suggestionViews[i]);
			} else {
				suggestionsTop.addView(suggestionViews[i]);
			}
		}
	}

	public void loadLevel() {
		try{
			// The check uses the subLevel held before reloading: once the level whose titleid is
			// 8800 has been passed, the next call shows the completion dialog instead of loading.
			// Any exception here, such as a missing sub-level, ends the load silently.
			if(subLevel.getTitleid()+1==8801){
				showCompleteDialog();
				return;
			}
		}catch(Exception e){return;}

		subLevel = loader.getSubItem(levelIndex);
		// Progress is shown as the index over the fixed total, for example 107/8800.
		topBar.toggleCenterView(levelIndex+ "/" + "8800");
		tipsText.setText(subLevel.getTips());
		String title = subLevel.getTitle();
		// A ※ found after the first character splits the title into lines; for example, "A※B※C"
		// becomes A, B and C on three lines with no trailing newline. A marker at position 0
		// leaves the title unsplit.
		if(title.indexOf("※")>0){
			String[] titleText = title.split("※");
			String newTitle = "";
			for(int i = 0;i<titleText.length;i++){
				newTitle = (i == titleText.length-1)?newTitle+titleText[i]+"":newTitle + titleText[i] +"\n";
			}
			contentText.setText(newTitle);
		}else{
			contentText.setText(title);
		}
	
		// 取相邻关卡的答案作为干扰字
		String second ;
		// Distractor characters come from the answers of the next 20 levels, or, for index 8750
		// and above, from the levels 21 to 1 before it, which keeps the range within 8800. For
		// example, index 8760 reads 8739 to 8759.
		if(levelIndex < 8750){
			second = loader.getAnswerRange(levelIndex+1,levelIndex+20);
		}else{
			second = loader.getAnswerRange(levelIndex-21,levelIndex-1);
		}
		
		// The trimmed answer comes first, ahead of the distractor answers, and the characters are
		// turned into one-character strings for SuggestionController.
		String allAnswers = subLevel.getAnswer().trim() + second;
		List<String> answers = new ArrayList<String>();
		int length = allAnswers.length();
		for (int i = 0; i<length; i++) {
			if (!answers.contains(allAnswers.charAt(i))) {
				answers.add(String.valueOf(allAnswers.charAt(i)));
			}
		}
		
		suggestionController = new SuggestionController(getApplicationContext(), subLevel.getAnswer(), answers);
		int index = 0;
		Iterator<Suggestion> itor = suggestionController.data.iterator();
		int suggestionDimensions = new DimensionCalculator(getWindowManager().getDefaultDisplay(), new Point()).suggestionDimensions();
		// Suggestions fill tiles from index 0 in the controller's order; tiles beyond the last
		// suggestion keep the empty text set in createSuggestionViews.
		while (itor.hasNext()) {
			Suggestion s = (Suggestion)itor.next();
			final TextView tv = (TextView)suggestionViews[index].getChildAt(0);
			tv.setGravity(Gravity.CENTER);
			tv.setBackgroundResource(R.drawable.textview);
			tv.setTextColor(getResources().getColor(R.color.bb_black));
			tv.setWidth(suggestionDimensions);
			tv.setHeight(suggestionDimensions);
			tv.setText(Character.toString(s.getSuggestion()));
			suggestionViews[index].setVisibility(View.VISIBLE);
			index++;
		}

		LinearLayout solutions = (LinearLayout)findViewById(R.id.ll_solutions_mid);
		solutions.removeAllViews();
		solutions.setDrawingCacheEnabled(false);
		index = 0;
		// One slot view is created per Solution and stored at the same index in solutionViews,
		// where the listeners and markWrongAnswer can reach it.
		solutionController = new SolutionController(getApplicationContext(), subLevel.getAnswer());
		Iterator<Solution> itor2 = solutionController.data.iterator();
		while (itor2.hasNext()) {
			@SuppressWarnings("unused")
			Solution s = itor2.next();
			solutionViews[index] = createSolutionView(index);
			solutions.addView(solutionViews[index]);
			index++;
		}
	}

	/**
	 * Paints every answer slot red; the colour stays until a slot is tapped while the row is full.
	 */
	public  void markWrongAnswer() {
		for (int i = 0; i<solutionController.data.size(); i++) {
			((TextView)solutionViews[i].getChildAt(0)).setTextColor(getResources().getColor(R.color.red_line));
		}
	}
}
