/*
 * Runs a picture-guessing level game over a list of medicines for one category: each level shows a
 * drawable named "s" plus the medicine's pid, 20 character tiles drawn from the title and other
 * random titles, and one empty slot per title character. onCreate loads the medicine list, which
 * is cached as JSON in preferences under catid+":MedShare", and resumes from the counter stored
 * under catid+":getLevel". It then either asks the server for verification or calls loadLevel
 * directly. loadLevel rebuilds the tile views through refreshLayouts and then fills them in
 * loadCurrentLevel. Tile taps fill the slots; a full, correct answer goes to goNextLevel, and a
 * full, wrong one turns every slot red. The static level indexes and the static view arrays are
 * shared by all of these methods and by every instance of the activity.
 */
package com.prirozo.Repository.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirozo.Common.base.App;
import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.base.MemberDbHelper;
import com.prirozo.Common.base.MemberInfo;
import com.prirozo.Common.utils.Constant;
import com.prirozo.Common.utils.ImageLargerActivity;
import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Common.utils.ShareImages;
import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.Common.utils.ViewInject;
import com.prirozo.Control.NetHttpWork.EntityCallbackHandler;
import com.prirozo.Control.NetHttpWork.HttpService;
import com.prirozo.Control.ViewDefine.IOCUtils;
import com.prirozo.Control.Widget.MyToastDefine;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.Main.control.DayTaskManager;
import com.prirozo.Main.entity.MedicineList;
import com.prirozo.Me.activity.MeUserLoginReg;
import com.prirozo.Me.activity.PayInfo;
import com.prirozo.Repository.entity.Solution;
import com.prirozo.Repository.entity.Suggestion;
import com.prirozo.Repository.widget.DimensionCalculator;
import com.prirozo.Repository.widget.SolutionController;
import com.prirozo.Repository.widget.SuggestionController;
import com.prirozo.riddles.R;
import com.umeng.analytics.MobclickAgent;

import app.data.MedicineDao;
import app.ui.dialog.DialogHelper;
import app.ui.dialog.DialogHelper.ConfirmCallback;
import app.ui.dialog.DialogHelper.OkCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the top bar's click listener: the left button goes back to the category list, and
 * the right button shares a screenshot.
 */
public class GameFromActivity extends BaseActivity implements TopBarView.OnClickListener {
	
	/** 题目View */
	@ViewInject(R.id.iv_pic)
	private ImageView pictureView;
	
	/**
	 * Tapping this view opens GameLevelTotalList for logged-in users, or shows a login prompt; the
	 * listener is wired in onCreate.
	 */
	@ViewInject(R.id.getConis)
	private ImageView levelListView;
	
	/**
	 * Tapping this view starts the reveal-answer flow in checkLoginOrPay.
	 */
	@ViewInject(R.id.answerTips)
	private ImageView answerTipsView;
	@ViewInject(R.id.top_title)
	private TopBarView topBar;
	
	/**
	 * The 0-based index into medicines of the level on screen. It is static, so it outlives any
	 * single instance of the activity.
	 */
	private static int currentLevel;
	/**
	 * Mirrors the persisted catid+":getLevel" counter. Only advanceLevel raises it, and the
	 * restart in showFinishDialog resets it.
	 */
	private static int highestLevel;

	/**
	 * Only the first N entries are rebuilt for each level, where N is the size of
	 * solutionController.data. Each entry's child at index 0 is the TextView that the click
	 * handlers read and write.
	 */
	public static LinearLayout[] solutionViews = new LinearLayout[20];
	/**
	 * buildSuggestionViews fills all 20 entries: indices 0 to 9 go in the top row and 10 to 19 in
	 * the bottom row.
	 */
	public static LinearLayout[] suggestionViews = new LinearLayout[20];
	/**
	 * Both controllers are replaced on every level by loadCurrentLevel. The click listeners read
	 * these fields at click time, so they always act on the current level.
	 */
	SolutionController solutionController;
	SuggestionController suggestionController;
	MedicineList currentMedicine;

	MedicineDao medicineDao;
	/**
	 * Overwritten by the list deserialized from preferences, so the order comes from the cached
	 * JSON rather than from a fresh query.
	 */
	ArrayList<MedicineList> medicines = new ArrayList<MedicineList>();
	/**
	 * Keeps its default values until checkLoginOrPay reloads it from MemberDbHelper.
	 */
	MemberInfo quota = new MemberInfo();
	private MemberDbHelper quotaService;
	private int categoryId = 0;
	/**
	 * Set only by showStepsTip. goNextLevel checks it: while it is false, a solved level hands off
	 * to GamesClinicalActivity instead of showing the info dialog.
	 */
	boolean tipShown = false;
	private String categoryTitle = "";
	/**
	 * Written by the permission listener in onRightBtnClick and read right after the permission
	 * request.
	 */
	boolean permissionGranted = false;

	/**
	 * Request tag passed to getVerification; the callback compares usercase with it to pick out
	 * the verification reply.
	 */
	private static class NetStatusCode{
		 public static final int VERIFICATION = 0x10;
	}
	/**
	 * isFree holds the remaining free reveals as a decimal string, and "0" means none are left.
	 * For example, freeTime 3 and usedTime 1 give "2", so the dialog offers a confirm button; "0"
	 * lists the daily limits and offers an upgrade instead.
	 */
	private void showAnswerConfirm(final String isFree) {
		String showNotic = "";
		String okBtnTxt = "";
		if(!isFree.equals("0")){
			showNotic ="您确认要直接显示答案吗？\n您今天还有 " + isFree + " 次免费机会。";
			okBtnTxt = "确定";
		}else{
			showNotic = "今天免费次数已用完，免费次数说明：" + 
			"\n1、注册用户1次/天" +
			"\n2、月季卡8次/天" +
			"\n3、半、年卡30次/天" +
			"\n4、永久会员2000次/天";
			okBtnTxt = "升级会员";
		}
		DialogHelper.showGravityConfirmDialog(GameFromActivity.this, showNotic, okBtnTxt, "提示", false,
				new OkCallback() {
					@Override
					public void okMethod() {
						if(!isFree.equals("0")){
							// The used count is written only when checkTodayRecord returns true.
							// In both cases the reveal then counts as solving the level through
							// goNextLevel.
							if(quotaService.checkTodayRecord(GameFromActivity.this)){
								quotaService.updateUsedTime(GameFromActivity.this,1,quota.getUsedTime());
							}
							goNextLevel();
						}else{
							// With no free reveals left, the OK button opens the payment screen
							// and closes the game.
							Intent intent = new Intent(GameFromActivity.this, PayInfo.class);
							startActivity(intent);			
							finish();
						}
						
					}
				});
	}
	
	/**
	 * One handler serves both requests. Only the VERIFICATION usercase is acted on, but a reply
	 * from any request that fails to parse as JSON still shows the tip toast and closes the
	 * screen.
	 */
	private EntityCallbackHandler callbackHandler = new EntityCallbackHandler() {
		@Override
		public void onSuccess(int usercase, String response) {
			try {
				JSONObject jsonObject = new JSONObject(response);
				// When the reply has no "status" key, status stays -1, which matches neither
				// branch, so nothing happens.
				int status = -1;
				if (jsonObject.has("status")) {
					status = jsonObject.getInt("status");
				}
				if (usercase == NetStatusCode.VERIFICATION) {
					//设置等级
					if (status == 2) {
						loadLevel();
					}else if(status == 1){
						MyToastDefine.makeText(GameFromActivity.this,
								getString(R.string.zyt_tips), Toast.LENGTH_SHORT).show();
						finish();
					}
				}
			} catch (JSONException e) {
				MyToastDefine.makeText(GameFromActivity.this,
						getString(R.string.zyt_tips), Toast.LENGTH_SHORT).show();
				finish();
			}
		}

		@Override
		public void onFail(int usercase, String response) {
			if (usercase == NetStatusCode.VERIFICATION) {
				MyToastDefine.makeText(GameFromActivity.this,
						getString(R.string.zyt_tips), Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	};

	/**
	 * Runs only when a network is available and "IsLoginNew" is 1. It sends usercase 1, which the
	 * handler checks only for JSON parse failure and ignores on failure.
	 */
	private void doRequest(){
		if (PublicUtil.isNetworkConnected(this)) {
			if (SharedPreferencesUtil.getInt(this, "IsLoginNew") == 1) {
				HttpService.getZYFJUserTotal(this, 1,
						callbackHandler, "1", categoryId,
						SharedPreferencesUtil.getString(this, "loginname"), "1");					
			}
		} 
	}
	/**
	 * The parameter i is not used. The listener reads currentMedicine when clicked, so it always
	 * enlarges the picture of the level currently on screen.
	 */
	private View.OnClickListener createPictureClickListener(final int i){
		return new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				ApplicationInfo appInfo = getApplicationInfo();  
				int resID = getResources().getIdentifier("s"+String.valueOf(currentMedicine.getPid()), "drawable",  
								appInfo.packageName);
				Intent intent = new Intent();
				intent.putExtra("imgID", resID);
				intent.setClass(GameFromActivity.this,
						ImageLargerActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		};
		
	}
	
	/**
	 * Every level counted as solved, by a correct answer or by a reveal, advances daily task code
	 * 13 for today's date.
	 */
	private void goNextLevel() {
		DayTaskManager.advanceTaskProgress(this,
				PublicUtil.getYYYYMMDD(), 13);
		// Until the steps tip has been shown, solving a level opens GamesClinicalActivity with the
		// medicine pid, category, title and level, and this screen finishes. Otherwise the info
		// dialog with next and previous buttons appears.
		if (!tipShown) {
			Intent intent = new Intent(this, GamesClinicalActivity.class);
			intent.putExtra("lid", currentMedicine.getPid()); // 传 当前前药品的id
			intent.putExtra("uid", categoryId);
			intent.putExtra("cattitle", categoryTitle);
			intent.putExtra("currentLevel", currentLevel);
			startActivity(intent);
			this.finish();
			return;// 显示进入临床能力测试
		}
		showMedicineInfo();
	}

	/**
	 * Shown by loadCurrentLevel once currentLevel runs past the last medicine. "Close" saves
	 * highestLevel for the category and returns to the list; "restart" resets progress and reloads
	 * level 0.
	 */
	private void showFinishDialog() {
		DialogHelper
				.showOkCancelDialog(
						this,
						"恭喜您完成所有游戏关卡,重新开始后顺序变了哦!",
						"恭喜完成游戏", "重新开始游戏", "关闭", new ConfirmCallback() {
							@Override
							public void cancelMethod() {
								medicineDao.updateCatLevel(highestLevel,
										categoryId);
								Intent intent = new Intent(GameFromActivity.this, GameFromListActity.class);
								startActivity(intent);
								finish();
							}

							@Override
							public void okMethod() {
								SharedPreferencesUtil.putInt(
										GameFromActivity.this, categoryId
												+ ":getLevel", 0);
								currentLevel = 0;
								Gson gson = new Gson();
								// The labeled block rebuilds the cached list only when the stored
								// string for this category is empty. Breaking out keeps the
								// existing cached JSON as it is, and it is read back below.
								logicForMedicinesObjects:{
									String medShare = SharedPreferencesUtil
											.getString(GameFromActivity.this,
													categoryId + ":MedShare");
									if (!"".equals(medShare)) {
										break logicForMedicinesObjects;
									}
									// This local variable shadows the field of the same name and
									// is used only to rebuild the cache.
									MedicineDao medicineDao = new MedicineDao(
											GameFromActivity.this);

									if (categoryId == 100) {
										medicines = medicineDao.getAllMedicines();
										Collections.shuffle(medicines);
									} else {
										medicines = medicineDao
												.getActiveMedicinesByCat(String
														.valueOf(categoryId));
									}

									String json = gson.toJson(medicines);
									SharedPreferencesUtil.putString(
											GameFromActivity.this, categoryId
													+ ":MedShare", json);
								}

								String medStr = SharedPreferencesUtil
										.getString(GameFromActivity.this,
												categoryId + ":MedShare");
								medicines = gson.fromJson(medStr,
										new TypeToken<ArrayList<MedicineList>>() {
										}.getType());

								// Both indexes and the persisted counter are zeroed before
								// loadLevel, so loadCurrentLevel shows the first medicine of the
								// list.
								SharedPreferencesUtil.putInt(GameFromActivity.this, categoryId+":getLevel", 0);
								currentLevel = 0;
								highestLevel = 0;
								loadLevel();
								// This runs after loadLevel with highestLevel reset to 0, since
								// only advanceLevel raises it.
								medicineDao.updateCatLevel(highestLevel, categoryId);
							}
						});
	}
	/**
	 * Users who are not logged in ("IsLoginNew" is 0) get a login prompt. Logged-in users get
	 * their quota refreshed and then the reveal confirmation.
	 */
	private void checkLoginOrPay() {
		if (SharedPreferencesUtil
				.getInt(GameFromActivity.this, "IsLoginNew") == 0) {
			DialogHelper.showGravityConfirmDialog(this, getString(R.string.login_tips),
					"注册或登录", "提示", true, new OkCallback() {
						@Override
						public void okMethod() {// 注册或登录
							Intent intent = new Intent(GameFromActivity.this, MeUserLoginReg.class);
							startActivity(intent);
							finish();
						}
					});
		} else {
			// When checkTodayRecord is true, the free count is refreshed with the "package" type,
			// forced to 1 when "diff" is at most 1, and quota is re-queried. Otherwise quota keeps
			// its earlier value, which is a default MemberInfo on first use.
			quotaService = new MemberDbHelper(GameFromActivity.this, null,	null,1);
			if (quotaService.checkTodayRecord(GameFromActivity.this)) {
				int type = SharedPreferencesUtil.getInt(GameFromActivity.this, "package");
				if(SharedPreferencesUtil.getInt(GameFromActivity.this, "diff")<=1)
					type = 1;
				quotaService.updateFreeTime(GameFromActivity.this,type);
				quota = quotaService.queryMember(GameFromActivity.this,1);
			}
			String isFree = "";
			// A zero or negative remainder becomes "0". For example, freeTime 1 and usedTime 1
			// give 0, so the dialog offers an upgrade.
			if (quota.getFreeTime() - quota.getUsedTime() > 0) {
				isFree = String.valueOf(quota.getFreeTime() - quota.getUsedTime());
			}else{
				isFree = "0";
			}
			showAnswerConfirm(isFree);
		}
	}
	
	private String echo(String str) {
		return str;
	}

	/**
	 * Builds a three-part text of nature, effect and clinical use from the current medicine,
	 * colors each label, and shows it in a dialog whose buttons step to the next or previous
	 * level.
	 */
	private void showMedicineInfo() {
		MedicineList med = currentMedicine;
		String properties = med.getMeridian();
		String efficacy = med.getEffect();
		String clinicalapplication = getString(R.string.clinicalapplication);
		String indications = med.getClinical();
		echo(indications);
		String string = "药性:" + properties + "\n" + "功效:" + efficacy + "\n"
				+ clinicalapplication + ":\n" + indications;
		SpannableString spannableStr = new SpannableString(string);

		// Each span covers a label plus its colon, for example the 2-character "功效" plus ":" is 3
		// characters. The clinical label span has a fixed length of 5, whatever the resource text
		// is. indexOf finds each label's first occurrence.
		spannableStr.setSpan(new ForegroundColorSpan(
				Color.parseColor("#ff85a99b")), 0, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		spannableStr.setSpan(new ForegroundColorSpan(
				Color.parseColor("#ff85a99b")), string.indexOf("药性"),
				string.indexOf("药性") + 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		spannableStr.setSpan(new ForegroundColorSpan(
				Color.parseColor("#ff85a99b")), string.indexOf("功效"),
				string.indexOf("功效") + 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		spannableStr.setSpan(
				new ForegroundColorSpan(Color.parseColor("#ff85a99b")),
				string.indexOf(getString(R.string.clinicalapplication)),
				string.indexOf(getString(R.string.clinicalapplication)) + 5,
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

		DialogHelper.showSpannableOkCancelDialog(GameFromActivity.this, spannableStr,
				currentMedicine.getTitle(), "下一关", "上一关", new ConfirmCallback() {
					@Override
					public void cancelMethod() {
						// At level 0 the "previous" button only shows a toast; otherwise the level
						// is decremented and reloaded without touching the persisted counter.
						if (currentLevel >= 1) {
							currentLevel--;
							loadLevel();
						} else {
							MyToastDefine.makeText(GameFromActivity.this, "亲，已到第一关了!", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void okMethod() {
						// "Next" increments the index before advanceLevel, which compares it with
						// highestLevel to decide whether to persist progress.
						currentLevel++;
						advanceLevel();
					}
				});
	}

	/**
	 * Without a network connection nothing is sent, so the level deferred in onCreate is not
	 * loaded.
	 */
	private void requestVerification() {
		if (PublicUtil.isNetworkConnected(this)) {
			HttpService.getVerification(GameFromActivity.this, NetStatusCode.VERIFICATION,
					callbackHandler, SharedPreferencesUtil.getString(GameFromActivity.this, "loginname"), 2);					
		}
	}
	private void setupTopBar() {
		topBar.setClickListener(this);
		topBar.setRightImg(R.drawable.shareimge);
		topBar.showRightImg();
	}

	/**
	 * The tip appears at most once per activity instance, only when "diff" is below 1 and the
	 * resumed level index is above 4. The color spans use fixed character offsets (0–10, 44–49,
	 * 64–70) into this text, so editing the text means recomputing them.
	 */
	private void showStepsTip() {
		if (SharedPreferencesUtil
				.getInt(GameFromActivity.this, "diff") < 1) {
			if (currentLevel > 4 && !tipShown) {
				tipShown = true;
				SpannableString spannableString = new SpannableString(
						"看图识中药闯关步骤:\n" + "1.根据图片猜中药名\n" + "2.选择药物的功效\n"
								+ "3.选择药物的临床应用\n" + "付费会员:\n" + "1.有效期内会员闯关无限制\n"
								+ "非付费会员:\n" + "1).前五关无限制\n"
								+ "2).第五关后只能【根据图片猜中药名】");
				spannableString.setSpan(
						new ForegroundColorSpan(Color.parseColor("#ff85a99b")),
						0, 10, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				spannableString.setSpan(
						new ForegroundColorSpan(Color.parseColor("#ff85a99b")),
						44, 49, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				spannableString.setSpan(
						new ForegroundColorSpan(Color.parseColor("#ff85a99b")),
						64, 70, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				DialogHelper.showLeftOkCancelDialog(
						GameFromActivity.this, spannableString, "提示",
						"升级会员", "继续学习", new ConfirmCallback() {
							@Override
							public void okMethod() {
								// The upgrade button sends users who are not logged in to login
								// and others to payment; both paths close the game.
								Intent intent = SharedPreferencesUtil
										.getInt(GameFromActivity.this, "IsLoginNew") == 0 ?
												new Intent(
												GameFromActivity.this,
												MeUserLoginReg.class)
												: 
												new Intent(
														GameFromActivity.this,
														PayInfo.class);
								startActivity(intent);
								finish();
							}

							@Override
							public void cancelMethod() {
							}
						});
			}
		}
	}

	/**
	 * Progress is persisted only when the new index passes the highest one reached. For example,
	 * with highestLevel 3, moving from index 3 to 4 raises the stored counter from 3 to 4.
	 * Revisiting index 2 while the highest is 5 changes nothing. The level is reloaded in every
	 * case.
	 */
	private void advanceLevel() {
		if (currentLevel > highestLevel) {
			SharedPreferencesUtil.putInt(GameFromActivity.this,
					categoryId + ":getLevel",
					SharedPreferencesUtil
							.getInt(GameFromActivity.this, categoryId
									+ ":getLevel") + 1);
			highestLevel = SharedPreferencesUtil.getInt(GameFromActivity.this,
					categoryId + ":getLevel");
		}
		loadLevel();
	}

	/**
	 * Builds one square answer slot sized by DimensionCalculator, with a left margin and a click
	 * listener bound to index i. It holds a single TextView child that the listeners reach with
	 * getChildAt(0).
	 */
	public LinearLayout createSolutionView(int i) {
		DimensionCalculator calculator = new DimensionCalculator(getWindowManager().getDefaultDisplay(), new Point());
		int widthPixels = calculator.solutionDimensions();
		int margins = calculator.solutionMargins();
		
		LinearLayout linearLayout = new LinearLayout(GameFromActivity.this);
		linearLayout.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(widthPixels, widthPixels);
		lp.setMargins(margins, 0, 0, 0);

		linearLayout.setLayoutParams(lp);
		linearLayout.setOnClickListener(createSolutionClickListener(i));
		TextView textView = new TextView(GameFromActivity.this);
		textView.setTextAppearance(GameFromActivity.this, android.R.style.TextAppearance);
		textView.setWidth(widthPixels);
		textView.setHeight(widthPixels);
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(getResources().getColor(R.color.bb_black));
		textView.setBackgroundResource(R.drawable.textviewwrite);
		linearLayout.addView(textView);

		return linearLayout;
	}

	/**
	 * Detaches the picture's drawable before a new image is set. Any exception, such as a drawable
	 * that is not a BitmapDrawable, is swallowed.
	 */
	private void recycleImage(ImageView iv) {

		try {
			Bitmap bm = ((BitmapDrawable) iv.getDrawable()).getBitmap();
			iv.setImageDrawable(null);
			if (null != bm) {
				bm.isRecycled();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Tapping a filled slot clears it and returns its character to the tile whose index is stored
	 * in the slot's tag, making that tile visible again. Tapping an empty slot does nothing. When
	 * all slots are full, as after a wrong answer, every slot's text is first reset to black,
	 * undoing highlightWrongAnswers.
	 */
	public View.OnClickListener createSolutionClickListener(final int i) {
		return new View.OnClickListener() {
			public void onClick(View v) {
				if (!solutionController.checkSolutionsFull()) {
					Solution solution = solutionController.data.get(i);
					// The tag is read before the filled check, but it is used only after the check
					// passes.
					int index = solution.getTag();
					if (!solution.isFilled())
						return;

					solution.setFilled(false);
					// A tag of -1 marks the slot as empty, and the blank answer character keeps
					// the slot from matching the title.
					solution.setTag(-1);
					solution.setAnswer(' ');

					TextView tv = (TextView) solutionViews[i].getChildAt(0);
					tv.setText(" ");

					suggestionController.data.get(index).setUsing(false);
					suggestionViews[index].setVisibility(View.VISIBLE);
				} else {
					for (int j = 0; j < solutionController.data.size(); j++) {
						TextView tv = (TextView) solutionViews[j].getChildAt(0);
						tv.setTextColor(getResources().getColor(
								R.color.bb_black));
					}

					Solution solution = solutionController.data.get(i);
					int index = solution.getTag();
					if (!solution.isFilled())
						return;

					solution.setFilled(false);
					solution.setTag(-1);
					solution.setAnswer(' ');

					TextView tv = (TextView) solutionViews[i].getChildAt(0);
					tv.setText(" ");

					suggestionController.data.get(index).setUsing(false);
					suggestionViews[index].setVisibility(View.VISIBLE);
				}
			}
		};
	}

	/**
	 * Places the tapped tile's character in the first open slot and hides the tile. The slot's tag
	 * records the tile index i so that a slot tap can undo it. Taps on tiles already in use, or
	 * taps while all slots are full, are ignored.
	 */
	public View.OnClickListener createSuggestionClickListener(final int i) {
		return new View.OnClickListener() {
			public void onClick(View v) {
				final Suggestion suggestion = suggestionController.data.get(i);
				// The open-slot lookup runs before the guard, but its result is used only after
				// the guard passes.
				int position = solutionController.firstOpenSolution();
				if (suggestion.getUsing()
						|| solutionController.solutionsFull == true)
					return;
				suggestion.setUsing(true);
				suggestionViews[i].setVisibility(View.INVISIBLE);

				Solution solution = solutionController.data.get(position);
				solution.setTag(i);
				solution.setAnswer(suggestion.getSuggestion());
				solution.setFilled(true);

				TextView solutionLetter = (TextView) solutionViews[position]
						.getChildAt(0);
				solutionLetter.setText(Character.toString(suggestion
						.getSuggestion()));
				// The answer is checked only once the last slot fills. A wrong answer turns every
				// slot red; a right one goes to goNextLevel.
				if (solutionController.checkSolutionsFull()) {
					if (!solutionController.isAnswerCorrect()) // 答错
						highlightWrongAnswers();
					else
						goNextLevel();
				}
			}
		};
	}

	/**
	 * Sizes both tile rows and their container from DimensionCalculator, then rebuilds all 20
	 * tiles and clears the slot row. loadLevel calls it first because loadCurrentLevel writes into
	 * the tiles created here.
	 */
	public void refreshLayouts() {
		DimensionCalculator calculator = new DimensionCalculator(getWindowManager().getDefaultDisplay(), new Point());
		int widthPixels = calculator.suggestionDimensions();
		int margins = calculator.suggestionMargins();
		LinearLayout topLayout = (LinearLayout) findViewById(R.id.ll_suggestions_top);
		topLayout.removeAllViews();
		topLayout.setDrawingCacheEnabled(false);

		LinearLayout botLayout = (LinearLayout) findViewById(R.id.ll_suggestions_bottom);
		botLayout.removeAllViews();
		botLayout.setDrawingCacheEnabled(false);

		// Only the top row gets a bottom margin, which separates it from the bottom row; both rows
		// get a height equal to one tile.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topLayout.getLayoutParams();
		layoutParams.height = widthPixels;
		layoutParams.setMargins(0, 0, 0, margins);
		topLayout.setLayoutParams(layoutParams);

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) botLayout
				.getLayoutParams();
		lp.height = widthPixels;
		botLayout.setLayoutParams(lp);

		RelativeLayout outerLayout = (RelativeLayout) findViewById(R.id.rl_suggestions);
		android.widget.LinearLayout.LayoutParams parms = (android.widget.LinearLayout.LayoutParams) outerLayout
				.getLayoutParams();
		parms.setMargins(0, 0, 0, margins);
		outerLayout.setLayoutParams(parms);

		buildSuggestionViews();
		resetSolutionLayout();
	}
	
	/**
	 * Rebuilding the layouts must come before loadCurrentLevel, because loadCurrentLevel fills
	 * suggestionViews entries created by buildSuggestionViews. The learning track is then recorded
	 * with a 1-based level label, and failures there are ignored so that they never block the
	 * level.
	 */
	public void loadLevel() {
		refreshLayouts();
		loadCurrentLevel();

		try {
			SharedPreferencesUtil.putLearningTrack(this, 2,
					categoryId,
					currentMedicine.getPid(), 0, "看图识中药",
					categoryTitle, "第" + (currentLevel + 1) + "关", "");
		} catch (Exception e) {
		}
	}

	/**
	 * Clears the slot row and sets its height to one slot. loadCurrentLevel adds the slots for the
	 * new title later. The margin value computed here is not used.
	 */
	public void resetSolutionLayout() {
		DimensionCalculator calculator = new DimensionCalculator(getWindowManager().getDefaultDisplay(), new Point());
		int widthPixels = calculator.solutionDimensions();
		calculator.solutionMargins();
		
		LinearLayout solutions = (LinearLayout) findViewById(R.id.ll_solutions_mid);
		solutions.removeAllViews();
		solutions.setAnimationCacheEnabled(false);

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) solutions.getLayoutParams();
		layoutParams.height = widthPixels;
		solutions.setLayoutParams(layoutParams);
	}

	/**
	 * Creates all 20 tile views with empty text. Tiles 0 and 10 start their rows, so they get no
	 * left margin, which keeps the two rows aligned.
	 */
	public void buildSuggestionViews() {
		LinearLayout topLayout, botLayout;
		topLayout = (LinearLayout) findViewById(R.id.ll_suggestions_top);
		topLayout.removeAllViews();
		topLayout.setDrawingCacheEnabled(false);

		botLayout = (LinearLayout) findViewById(R.id.ll_suggestions_bottom);
		botLayout.removeAllViews();
		botLayout.setDrawingCacheEnabled(false);
		DimensionCalculator calculator = new DimensionCalculator(getWindowManager().getDefaultDisplay(), new Point());
		int widthPixels = calculator.suggestionDimensions();
		int margins = calculator.suggestionMargins();
		
		for (int i = 0; i < suggestionViews.length; i++) {
			LinearLayout linearLayout = new LinearLayout(GameFromActivity.this);

			linearLayout.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(widthPixels, widthPixels);
			if (i == 0 || i == 10)
				lp.setMargins(0, 0, 0, 0);
			else
				lp.setMargins(margins, 0, 0, 0);
			lp.gravity = Gravity.CENTER;

			linearLayout.setLayoutParams(lp);
			linearLayout.setOnClickListener(createSuggestionClickListener(i));

			TextView textView = new TextView(GameFromActivity.this);
			textView.setText("");
			textView.setWidth(widthPixels);
			textView.setHeight(widthPixels);
			textView.setTextAppearance(GameFromActivity.this, android.R.style.TextAppearance);
			textView.setGravity(Gravity.CENTER);
			textView.setTextColor(Color.BLACK);
			linearLayout.addView(textView);

			suggestionViews[i] = linearLayout;
			if (i > 9)
				botLayout.addView(suggestionViews[i]);
			else
				topLayout.addView(suggestionViews[i]);

		}
	}

	/**
	 * Shows the level at currentLevel. An index past the end opens the finish dialog instead. If
	 * medicines is null, the size call throws and the method returns without loading anything.
	 */
	public void loadCurrentLevel() {
		try {
			if(currentLevel>medicines.size()-1){
				showFinishDialog();
				return;
			}
		}catch (Exception e) {
			return;
		}
		if(currentLevel >= medicines.size())
			currentLevel = medicines.size()-1;
		currentMedicine = medicines.get(currentLevel);
		ApplicationInfo appInfo = this.getApplicationInfo();
		if(null!=pictureView&&pictureView.getDrawable()!=null){
			recycleImage(pictureView);
		}
		// The picture is found by resource name "s" plus the pid, the same lookup the enlarge
		// listener uses.
		int resID = getResources()
						.getIdentifier(
								"s"
										+ String.valueOf(currentMedicine
												.getPid()), "drawable",
								appInfo.packageName);
		pictureView.setImageResource(resID);
		pictureView.setOnClickListener(createPictureClickListener(currentMedicine.getPid()));
		
		topBar.toggleCenterView("关卡 (" + (currentLevel + 1) + " / "
				+ String.valueOf(medicines.size()) + " )");
		// The tile pool is the title followed by the first characters of the concatenated random
		// titles, for 21 characters in total. For example, a 2-character title takes 19 pool
		// characters. This requires the title to be at most 21 characters long and the pool to be
		// long enough, or substring throws.
		List<String> randomStrings = medicineDao.getRandomTitles(currentMedicine.getTitle());
		String tempString = "";
		for (int i = 0; i < randomStrings.size(); i++) {
			tempString += randomStrings.get(i);
		}
		String tempString2 = currentMedicine.getTitle().trim();
		tempString = tempString2 + tempString.substring(0, 21 - tempString2.length());
		List<String> tempNoDupPlantNames = new ArrayList<String>();
		for (int i = 0; i < tempString.length(); i++) {
			if (!tempNoDupPlantNames.contains(tempString.charAt(i))) {
				tempNoDupPlantNames.add(String.valueOf(tempString.charAt(i)));
			}
		}
		suggestionController = new SuggestionController(getApplicationContext(), currentMedicine.getTitle(), tempNoDupPlantNames);

		// Suggestions fill tiles 0, 1, 2, … in iteration order, so SuggestionController must
		// produce no more than 20 of them.
		Iterator<Suggestion> iterator = suggestionController.data.iterator();
		int i = 0;

		DimensionCalculator calculator = new DimensionCalculator(getWindowManager().getDefaultDisplay(), new Point());
		int widthPixels = calculator.suggestionDimensions();
		while (iterator.hasNext()) {
			Suggestion suggestion = iterator.next();
			TextView view = (TextView) suggestionViews[i].getChildAt(0);
			view.setGravity(Gravity.CENTER);
			view.setBackgroundResource(R.drawable.textview);
			view.setTextColor(getResources().getColor(R.color.bb_black));
			view.setWidth(widthPixels);
			view.setHeight(widthPixels);
			view.setText(Character.toString(suggestion.getSuggestion()));
			suggestionViews[i].setVisibility(View.VISIBLE);
			i++;
		}

		// One slot view is created per entry of the new SolutionController, so slot index i always
		// matches solutionController.data index i for the click handlers.
		LinearLayout solutions = (LinearLayout) findViewById(R.id.ll_solutions_mid);
		solutions.removeAllViews();
		solutions.setDrawingCacheEnabled(false);
		i = 0;
		solutionController = new SolutionController(getApplicationContext(), currentMedicine.getTitle());
		Iterator<Solution> iterator2 = solutionController.data.iterator();

		while (iterator2.hasNext()) {
			Solution solution = iterator2.next();
			solutionViews[i] = createSolutionView(i);
			solutions.addView(solutionViews[i]);
			i++;
		}

	}

	/**
	 * Turns every slot's text red. The next slot tap, while the slots are still full, resets them
	 * to black.
	 */
	public void highlightWrongAnswers() {
		int i = 0;
		for (int j = 0; j < solutionController.data.size(); j++) {
			TextView tv = (TextView) solutionViews[i].getChildAt(0);
			tv.setTextColor(getResources().getColor(R.color.red_line));
			i++;
		}
	}

	/**
	 * Saves currentLevel + 1 as the category's level, finishes the first GameFromListActity found
	 * in the app's activity list, then starts a fresh list and closes this screen. onLeftBtnClick
	 * does the same.
	 */
	@Override
	public void onBackPressed() {
		medicineDao.updateCatLevel(currentLevel + 1, categoryId);
		List<Activity> activities = App.getInstance().getActivities();
		for (int i = 0; i < activities.size(); i++) {
			Activity activity = activities.get(i);
			if (activity instanceof GameFromListActity) {
				activity.finish();
				break;
			}
		}
		Intent intent = new Intent(this, GameFromListActity.class);
		startActivity(intent);
		finish();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gameslayout);
		IOCUtils.inject(this);

		Gson gson = new Gson();
		setupTopBar();

		// categoryId defaults to 0 when no "catid" extra is present. It keys both cached
		// preference entries.
		categoryId = getIntent().getIntExtra("catid", 0);
		categoryTitle = getIntent().getStringExtra("cattitle");

		medicineDao = new MedicineDao(this);
		String medShare = SharedPreferencesUtil.getString(GameFromActivity.this,
				categoryId + ":MedShare");
		// The list is built and cached only when no JSON is stored for this category. Category 100
		// loads all medicines and shuffles them once at that point, so later launches reuse the
		// stored order.
		if ("".equals(medShare)) {
			if (categoryId == 100) {
				medicines = medicineDao.getAllMedicines();
				Collections.shuffle(medicines);
			} else {
				medicines = medicineDao.getActiveMedicinesByCat(String
						.valueOf(categoryId));
			}

			String json = gson.toJson(medicines);
			SharedPreferencesUtil.putString(GameFromActivity.this,
					categoryId + ":MedShare", json);
		}

		String medStr = SharedPreferencesUtil.getString(GameFromActivity.this,
				categoryId + ":MedShare");
		medicines = gson.fromJson(medStr,
				new TypeToken<ArrayList<MedicineList>>() {
				}.getType());

		// Play resumes at the highest level reached for this category.
		highestLevel = SharedPreferencesUtil
				.getInt(GameFromActivity.this, categoryId + ":getLevel");
		currentLevel = highestLevel;

		// Logged-in users resuming past index 4, that is from the sixth level on, wait for server
		// verification; the callback calls loadLevel on status 2. Everyone else loads the level at
		// once.
		if (currentLevel>4&&SharedPreferencesUtil.getInt(GameFromActivity.this, "IsLoginNew") == 1){
			requestVerification();
		}else{
			loadLevel();
		}
		answerTipsView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkLoginOrPay();
			}
		});
		levelListView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (SharedPreferencesUtil.getInt(GameFromActivity.this, "IsLoginNew") == 0) {
					DialogHelper.showGravityConfirmDialog(GameFromActivity.this,
							"您还未登录,请先注册或登录才能查看关卡列表!", "注册或登录", "提示",true, new OkCallback() {
								@Override
								public void okMethod() {
									Intent intent = new Intent(GameFromActivity.this,
											MeUserLoginReg.class);
									startActivity(intent);
									finish();
								}
							});
				} else {
					Intent intent = new Intent(GameFromActivity.this,
							GameLevelTotalList.class);
					intent.putExtra("uid", categoryId);
					startActivity(intent);
				}
			}
		});
		
		MobclickAgent.onEvent(GameFromActivity.this, Constant._CTSZY);//设置统计点，友盟统计
		// Runs after currentLevel is restored, so the tip's level check sees the resumed level.
		// doRequest is independent of the level loading.
		showStepsTip();
		doRequest();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onLeftBtnClick(View v) {
		medicineDao.updateCatLevel(currentLevel + 1, categoryId);
		List<Activity> activities = App.getInstance().getActivities();
		for (int i = 0; i < activities.size(); i++) {
			Activity activity = activities.get(i);
			if (activity instanceof GameFromListActity) {
				activity.finish();
				break;
			}
		}

		Intent intent = new Intent(GameFromActivity.this, GameFromListActity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Asks for audio, storage and camera permissions before sharing. The flag is read right after
	 * requestPermission returns, so whatever the listener has set by then decides whether the
	 * share runs on this tap.
	 */
	@Override
	public void onRightBtnClick(View v) {
		PermissionsUtil.requestPermission(this, new PermissionListener() {
			@Override
			public void permissionDenied(String[] permissions) {
				MyToastDefine.makeText(GameFromActivity.this,
						"必须为中医通设置录音、存储、拍照权限才能正确使用！", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void permissionGranted(String[] permissions) {
				permissionGranted = true;
			}
		}, new String[] { Manifest.permission.RECORD_AUDIO,
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.CAMERA });
		if (permissionGranted) {
			try {
				// Merges a screenshot without the status bar with the QR-code drawable and shares
				// it through Umeng with a question caption. Any exception cancels the share
				// silently.
				Bitmap ztMerge = ShareImages.mergeBitmap(
						ShareImages.snapShotWithoutStatusBar(this),
						BitmapFactory.decodeResource(this.getResources(), R.drawable.zytqrcode));
				ShareImages.shareUmeng(this, ztMerge, "请问这是什么中药？");
			} catch (Exception e) {
			}
		}
	}
}
