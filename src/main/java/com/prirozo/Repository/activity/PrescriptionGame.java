/*
 * An Android game screen where the player rebuilds a prescription's name from character tiles,
 * using its source, texture text and indications as clues. onCreate loads the category's
 * prescription list from a JSON cache in shared preferences, building that cache from
 * GamePrescriptionDao on first use, and reads the saved level. loadLevel then rebuilds the tile
 * rows and binds that level. Tapping suggestion tiles fills solution slots; a full, correct row
 * calls onLevelPassed, which opens the clinic screen or, once the non-member limit applies, shows
 * an answer dialog. The preference key "catId:getPrescriptLevel" is the shared level state:
 * advanceLevel increments it, bindCurrentLevel reads it and the all-cleared dialog resets it.
 */
package com.prirozo.Repository.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.data.GamePrescriptionDao;
import app.core.codec.text.TextDecoder;
import app.ui.dialog.DialogHelper;

import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirozo.Common.base.App;
import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.base.MemberDbHelper;
import com.prirozo.Common.base.MemberInfo;
import com.prirozo.Common.utils.Constant;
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
import com.prirozo.Main.entity.GamePrescriptionDetailEntity;
import com.prirozo.Me.activity.MeUserLoginReg;
import com.prirozo.Me.activity.PayInfo;
import com.prirozo.Repository.entity.Solution;
import com.prirozo.Repository.entity.Suggestion;
import com.prirozo.Repository.widget.DimensionCalculator;
import com.prirozo.Repository.widget.SolutionController;
import com.prirozo.Repository.widget.SuggestionController;
import com.prirozo.riddles.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PrescriptionGame extends BaseActivity implements TopBarView.OnClickListener {
	/**
	 * Level index read from preferences in onCreate; the all-cleared dialog passes it to
	 * updateCategoryLevel. It is static, so every instance of this activity in the process shares
	 * it.
	 */
	private static int savedLevel=0;
	@ViewInject(R.id.top_title)
	private TopBarView topBar;
	@ViewInject(R.id.answerTips)
	private ImageView answerTipsImage;
	@ViewInject(R.id.getConis)
	private ImageView getConisImage;
	@ViewInject(R.id.tvpsource)
	private TextView psourceText;
	@ViewInject(R.id.tveffectffect)
	private TextView effectText;
	@ViewInject(R.id.tvindications)
	private TextView indicationsText;
	/**
	 * Set by showStepGuide for non-members who are past the third level; onLevelPassed then shows
	 * the answer dialog instead of opening the clinic screen.
	 */
	boolean limitReached = false;
	/**
	 * Zero-based index into prescriptionList, synced from preferences in bindCurrentLevel; static,
	 * so it outlives a single activity instance.
	 */
	private static int currentLevel;

	{
		// Runs before the constructor body of every instance; the created decoder is not kept in
		// any field.
		new TextDecoder();
	}
	SuggestionController suggestionController;
	SolutionController solutionController;
	/**
	 * Tile views for up to 20 slots each. Index i here matches index i in solutionController.data
	 * and suggestionController.data, so neither controller list may hold more than 20 entries.
	 */
	public static LinearLayout[] solutionViews = new LinearLayout[20];
	public static LinearLayout[] suggestionViews = new LinearLayout[20];
	/**
	 * Replaced in onCreate by the list decoded from the preferences cache, so the level order
	 * stays the same across launches, including the one-time shuffle for category 100.
	 */
	ArrayList<GamePrescriptionDetailEntity> prescriptionList = new ArrayList<GamePrescriptionDetailEntity>();
	GamePrescriptionDetailEntity prescription;
	GamePrescriptionDao prescriptionDao;
	/**
	 * Created only in onAnswerTipClick after the login check; the free-quota dialog's OK handler
	 * uses it, and that dialog is reachable only through that path.
	 */
	private MemberDbHelper quotaManager;
	/**
	 * Stays a default MemberInfo until queryMember replaces it, which happens only when
	 * checkTodayRecord passes.
	 */
	MemberInfo quota = new MemberInfo();
	/**
	 * Set from the "catid" extra in initTopBar. Category 100 loads all prescriptions shuffled, 101
	 * loads all in DAO order, and any other value loads the children of that parent id.
	 */
	int catId = 0;

	// 分割歌诀显示
	private String formatSongLines(String song) {
		// A null input throws inside the try, and the input is returned unchanged, null included.
		try {
			song = song.replace("。", "，").replace("；", "，");
			String[] songArr = song.split("※");
			String resultSong = "";
			// Consecutive ※ segments are paired onto one line, each line starting with CRLF and
			// three spaces. For example, "a※b※c※d" gives "\r\n   a，b\r\n   c，d". An odd last
			// segment is dropped because the loop runs length / 2 times.
			for (int i = 0; i < songArr.length / 2; i++) {
				resultSong = resultSong + "\r\n   " + songArr[2 * i].trim() + "，" + songArr[2 * i + 1].trim();
			}
			song = resultSong;
		} catch (Exception ex) {
		}
		return song;
	}

	// 分割主治显示
	private String formatAttending(String attend) {
		// Joins the trimmed ※ segments with CRLF, with no break before the first, so "x※ y"
		// becomes "x\r\ny". On an exception the input is returned as is.
		try {
			String[] indicationsArr = attend.split("※");
			String resultIndications = "";
			for (int i = 0; i < indicationsArr.length; i++) {
				resultIndications = resultIndications + (i == 0 ? (indicationsArr[i].trim()) : ("\r\n" + indicationsArr[i].trim()));
			}
			attend = resultIndications;
		} catch (Exception ex) {
		}
		return attend;
	}

	/**
	 * freeTime is the remaining count as a string. Exactly "0" selects the upgrade text and
	 * button, and any other value selects the confirm text.
	 */
	private void showFreeQuotaDialog(final String freeTime) {
		final String msg;
		final String okBtnStr;
		if (!freeTime.equals("0")) {
			msg = "您确认要直接显示答案吗？\n您今天还有 " + freeTime + " 次免费机会。";
			okBtnStr = "确定";
		} else {
			msg = "今天免费次数已用完，免费次数说明：\n" + "1、注册用户1次/天\n" + "2、月季卡8次/天\n" + "3、半、年卡30次/天\n" + "4、永久会员2000次/天";
			okBtnStr = "升级会员";
		}

		DialogHelper.showGravityConfirmDialog(PrescriptionGame.this, msg, okBtnStr, "提示", false, new DialogHelper.OkCallback() {
			@Override
			public void okMethod() {
				// Confirming with quota left counts as passing the level. Without quota, the OK
				// button opens PayInfo and closes this screen.
				if (!freeTime.equals("0")) {
					// The use is recorded only when today's record check passes; the call receives
					// 1 and the used count read when the dialog was opened.
					if (quotaManager.checkTodayRecord(PrescriptionGame.this)) {
						quotaManager.updateUsedTime(PrescriptionGame.this, 1, quota.getUsedTime());
					}
					onLevelPassed();
				} else {
					Intent intent = new Intent(PrescriptionGame.this, PayInfo.class);
					startActivity(intent);
					finish();
				}
			}
		});
	}

	/* 游戏通过一关后，点击，进入“方剂诊所”页面 */
	private void onLevelPassed() {
		// Daily task 21 for today advances before the branch, so both passing paths count toward
		// it.
		DayTaskManager.advanceTaskProgress(this, PublicUtil.getYYYYMMDD(), 21);
		if (!limitReached) {
			Intent intent = new Intent(PrescriptionGame.this, GamesPrescriptionClinicalActivity.class);
			// The clinic screen receives the prescription id, the category id, the zero-based
			// level index and the category title passed through from this activity's own intent.
			intent.putExtra("lid", prescription.getPid());
			intent.putExtra("uid", catId);
			intent.putExtra("currentLevel", currentLevel);
			intent.putExtra("cattitle", getIntent().getStringExtra("cattitle"));
			startActivity(intent);
			// Finishing here means Back from the clinic screen does not return to this level.
			PrescriptionGame.this.finish();
		} else {
			showLevelAnswer();
		}
	}

	private void showAllLevelsCleared() {
		// Shown by bindCurrentLevel when the stored level is at or past the end of
		// prescriptionList.
		DialogHelper.showOkCancelDialog(PrescriptionGame.this, "恭喜您完成所有游戏关卡,重新开始后顺序变了哦!", "恭喜完成游戏", "重新开始游戏", "关闭",
				new DialogHelper.ConfirmCallback() {
					@Override
					public void okMethod() {
						SharedPreferencesUtil.putInt(PrescriptionGame.this, catId + ":getPrescriptLevel", 0);
						currentLevel = 0;
						Gson gson = new Gson();
						// 判断是否有方剂的缓存
						String json = SharedPreferencesUtil.getString(PrescriptionGame.this, catId + ":PrescriptionMedicine");
						// A missing cache or one shorter than 10 characters is rebuilt; for
						// example, an empty JSON array "[]" (2 characters) triggers a rebuild. A
						// longer existing cache is reused in its stored order.
						if (json.equals("") || json.length() < 10) {
							if (catId == 100) {
								prescriptionList = prescriptionDao.queryAllPrescriptionDetails();
								Collections.shuffle(prescriptionList);
							} else
								prescriptionList = catId == 101 ? prescriptionDao.queryAllPrescriptionDetails() : prescriptionDao
										.queryPrescriptionsByParent(catId + "");
							String str = gson.toJson(prescriptionList);
							SharedPreferencesUtil.putString(PrescriptionGame.this, catId + ":PrescriptionMedicine", str);
						}
						String jsonGotten = SharedPreferencesUtil.getString(PrescriptionGame.this, catId + ":PrescriptionMedicine");
						// The list is always read back from the cache so it matches what later
						// launches will decode.
						prescriptionList = gson.fromJson(jsonGotten,
								new TypeToken<ArrayList<GamePrescriptionDetailEntity>>() {
								}.getType());
						SharedPreferencesUtil.putInt(PrescriptionGame.this, catId + ":getPrescriptLevel", 0);
						currentLevel = 0;
						savedLevel = 0;
						// The level key was reset to 0 first, so loadLevel binds the first level.
						loadLevel();
						// Records savedLevel, reset to 0 with the level.
						prescriptionDao.updateCategoryLevel(savedLevel, catId);
					}

					@Override
					public void cancelMethod() {
						// Stores the level index read at creation, then returns to the main list
						// for categories 100 and 101 or to the category list otherwise.
						prescriptionDao.updateCategoryLevel(savedLevel, catId);
						if (catId == 100 || catId == 101) {
							startActivity(new Intent(PrescriptionGame.this, PrescriptionMainListGame.class));
						} else {
							startActivity(new Intent(PrescriptionGame.this, PrescriptionListGame.class));
						}
						PrescriptionGame.this.finish();
					}

				});
	}

	/* 用户点击“显示答案”，保证用户登录，获取用户剩余次数。然后弹窗，点击“确定”按钮后，进入关卡，或者跳转来“方剂诊所” */
	private void onAnswerTipClick() {
		// Guests get a login prompt; accepting it opens the login screen and closes this one.
		if (SharedPreferencesUtil.getInt(PrescriptionGame.this, "IsLoginNew") == 0) {
			DialogHelper.showGravityConfirmDialog(PrescriptionGame.this, getString(R.string.login_tips), "注册或登录", "提示", true,
					new DialogHelper.OkCallback() {
						@Override
						public void okMethod() {
							Intent intent = new Intent(PrescriptionGame.this, MeUserLoginReg.class);
							startActivity(intent);
							PrescriptionGame.this.finish();
						}
					});
		} else {
			// A fresh helper is built on each tap and kept in quotaManager for the dialog's OK
			// handler.
			quotaManager = new MemberDbHelper(PrescriptionGame.this, null, null, 1);
			int type = 1;
			if (quotaManager.checkTodayRecord(PrescriptionGame.this)) {
				int Package = SharedPreferencesUtil.getInt(PrescriptionGame.this, "package");
				int diff = SharedPreferencesUtil.getInt(PrescriptionGame.this, "diff");
				// The type is 1 when the stored "diff" is at most 1; otherwise it is the stored
				// "package" value.
				type = diff <= 1 ? 1 : Package;
				// 同步次数包时间
				quotaManager.updateFreeTime(PrescriptionGame.this, type);
				quota = quotaManager.queryMember(PrescriptionGame.this, 1);
			}
			// Remaining = free − used, floored at "0". For example, free 8 and used 3 gives "5",
			// and used 9 gives "0". When today's check fails, quota keeps its earlier values.
			String limitQuotaText = quota.getFreeTime() - quota.getUsedTime() > 0 ? (quota.getFreeTime() - quota
					.getUsedTime()) + "" : "0";
			showFreeQuotaDialog(limitQuotaText);
		}
	}

	// 领取游戏答案时，同时显示一些题外话
	private void showLevelAnswer() {
		// This local copy shadows the field for the rest of the method.
		GamePrescriptionDetailEntity prescription = this.prescription;
		// Four labelled sections: source, effect, indications (split by formatAttending) and song
		// (paired by formatSongLines).
		String description = getResources().getString(R.string.psource) + prescription.getPsource() + "\n"
				+ getResources().getString(R.string.effectffect) + prescription.getEffect() + "\n"
				+ getResources().getString(R.string.indications) + formatAttending(prescription.getAttending()) + "\n"
				+ getResources().getString(R.string.songdecision) + formatSongLines(prescription.getSong());
		SpannableString messageString = new SpannableString(description);
		// Colours the first three characters, and each call below colours the first three
		// characters of one label. Each call finds its label with indexOf, so every label string
		// must occur in the text.
		messageString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff85a99b")), 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		messageString.setSpan(
				new ForegroundColorSpan(Color.parseColor("#ff85a99b")),
				description.indexOf(getResources().getString(R.string.psource)),
				description.indexOf(getResources().getString(R.string.psource))
						+ 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		messageString.setSpan(
				new ForegroundColorSpan(Color.parseColor("#ff85a99b")),
				description.indexOf(getResources().getString(R.string.effectffect)),
				description.indexOf(getResources().getString(R.string.effectffect))
						+ 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		messageString.setSpan(
				new ForegroundColorSpan(Color.parseColor("#ff85a99b")),
				description.indexOf(getResources().getString(R.string.indications)),
				description.indexOf(getResources().getString(R.string.indications))
						+ 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		messageString.setSpan(
				new ForegroundColorSpan(Color.parseColor("#ff85a99b")),
				description.indexOf(getResources().getString(R.string.songdecision)),
				description.indexOf(getResources().getString(R.string.songdecision))
						+ 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

		DialogHelper.showConfirmDialog(PrescriptionGame.this, messageString, prescription.getTitle(), "继续下一关",
				new DialogHelper.OkCallback() {
					@Override
					public void okMethod() {
						// Continuing moves the stored level forward and reloads the screen.
						advanceLevel();
					}
				});
	}

	// 获取用户每日免费次数
	private void fetchUserQuota() {
		// Only requested while online and logged in, and tagged 1. The shared handler acts only on
		// tag 16.
		if (PublicUtil.isNetworkConnected(PrescriptionGame.this)
				&& SharedPreferencesUtil.getInt(PrescriptionGame.this, "IsLoginNew") == 1) {
			HttpService.getZYFJUserTotal(PrescriptionGame.this, 1, callbackHandler, "2", catId,
					SharedPreferencesUtil.getString(PrescriptionGame.this, "loginname"), "1");
		}
	}

	private void fetchVerification() {
		// Tagged 16. In callbackHandler, status 2 loads the level, while status 1, a parse error
		// or a failure closes the screen. Offline, no request is sent, so this path does not load
		// the level.
		if (PublicUtil.isNetworkConnected(PrescriptionGame.this)) {
			HttpService.getVerification(PrescriptionGame.this, 16, callbackHandler,
					SharedPreferencesUtil.getString(PrescriptionGame.this, "loginname"), 2);
		}
	}

	private void initTopBar() {
		topBar.setClickListener(this);
		// catId is read here, so this must run before any preference key built from catId.
		catId = getIntent().getIntExtra("catid", 0);
		topBar.setRightImg(R.drawable.shareimge);
		topBar.showRightImg();
	}

	/* 提示用户去升级会员，显示游戏说明 */
	private void showStepGuide() {
		// Fires once per instance, for users whose "diff" is below 1 and who are at level index 3
		// or later.
		if (SharedPreferencesUtil.getInt(PrescriptionGame.this, "diff") < 1 && currentLevel > 2 && !limitReached) {
			limitReached = true;
			SpannableString issueString = new SpannableString(
					"快乐学方剂闯关步骤:\n1.根据组成猜方剂名\n2.选择方剂的功用\n3.选择方剂的方歌\n付费会员:\n1." +
							"有效期内会员闯关无限制\n非付费会员:\n1).前三关无限制\n2).第三关后只能【根据组成猜方剂名】");
			// These spans use fixed character offsets into the literal text above, so editing that
			// text means recomputing all three ranges.
			issueString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff85a99b")), 0, 10, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			issueString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff85a99b")), 42, 47, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			issueString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff85a99b")), 62, 68, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

			DialogHelper.showLeftOkCancelDialog(PrescriptionGame.this, issueString, "提示", "升级会员", "继续学习",
					new DialogHelper.ConfirmCallback() {
						@Override
						public void okMethod() {
							// Guests are sent to login, logged-in users to payment, and in both
							// cases this screen closes.
							Intent intent = SharedPreferencesUtil.getInt(PrescriptionGame.this, "IsLoginNew") == 0 ? new Intent(
									PrescriptionGame.this, MeUserLoginReg.class) : new Intent(PrescriptionGame.this, PayInfo.class);
							startActivity(intent);
							finish();
						}

						@Override
						public void cancelMethod() {
						}
					});
		}
	}

	private void advanceLevel() {
		// Increments the stored level key; loadLevel reads it back through bindCurrentLevel, which
		// also updates currentLevel.
		SharedPreferencesUtil.putInt(PrescriptionGame.this, catId + ":getPrescriptLevel",
				SharedPreferencesUtil.getInt(PrescriptionGame.this, catId + ":getPrescriptLevel") + 1);
		loadLevel();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prescription_game_main);
		// Must follow setContentView so the annotated view fields can be resolved from the
		// inflated layout.
		IOCUtils.inject(PrescriptionGame.this);

		answerTipsImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onAnswerTipClick();

			}
		});

		getConisImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The level list screen requires login; a guest is offered login, and accepting
				// closes this screen.
				if (SharedPreferencesUtil.getInt(PrescriptionGame.this, "IsLoginNew") == 0) {
					DialogHelper.showGravityConfirmDialog(PrescriptionGame.this, "您还未登录,请先注册或登录才能查看关卡列表!", "注册或登录", "提示", true,
							new DialogHelper.OkCallback() {
								@Override
								public void okMethod() {
									Intent intent = new Intent(PrescriptionGame.this, MeUserLoginReg.class);
									startActivity(intent);
									PrescriptionGame.this.finish();
								}

							});
				} else {
					Intent intent = new Intent(PrescriptionGame.this, GamePrescriptionLevelTotalList.class);
					intent.putExtra("uid", catId);
					startActivity(intent);
				}

			}
		});
		// tipsText is declared further down but was injected along with the other annotated fields
		// above.
		tipsText.setText("根据提示猜方剂名");
		Gson gson = new Gson();
		initTopBar();

		prescriptionDao = new GamePrescriptionDao(this);
		// 判断是否有方剂的缓存
		String json = SharedPreferencesUtil.getString(PrescriptionGame.this, catId + ":PrescriptionMedicine");
		// Unlike the restart path, only an empty cache triggers a rebuild here.
		if (json.equals("")) {
			if (catId == 100) {
				prescriptionList = prescriptionDao.queryAllPrescriptionDetails();
				// The shuffle happens only when the cache is built, so category 100 keeps the same
				// order until the cache is rebuilt.
				Collections.shuffle(prescriptionList);
			} else
				prescriptionList = catId == 101 ? prescriptionDao.queryAllPrescriptionDetails() : prescriptionDao
						.queryPrescriptionsByParent(catId + "");

			String str = gson.toJson(prescriptionList);
			SharedPreferencesUtil.putString(PrescriptionGame.this, catId + ":PrescriptionMedicine", str);
		}
		String jsonGotten = SharedPreferencesUtil.getString(PrescriptionGame.this, catId + ":PrescriptionMedicine");
		prescriptionList = gson.fromJson(jsonGotten, new TypeToken<ArrayList<GamePrescriptionDetailEntity>>() {
		}.getType());
		savedLevel = SharedPreferencesUtil.getInt(PrescriptionGame.this, catId + ":getPrescriptLevel");
		currentLevel = savedLevel;
		// 判断是否走接口
		if (currentLevel > 4 && SharedPreferencesUtil.getInt(PrescriptionGame.this, "IsLoginNew") == 1) {
			fetchVerification();
		} else {
			loadLevel();
		}
		MobclickAgent.onEvent(PrescriptionGame.this, Constant._YXFJ);
		// Runs after currentLevel is set from preferences, so the level-index check in
		// showStepGuide sees the saved level.
		showStepGuide();
		fetchUserQuota();

	}

	@ViewInject(R.id.tvTips)
	private TextView tipsText;
	boolean permissionGranted = false;
	private EntityCallbackHandler callbackHandler = new EntityCallbackHandler() {
		@Override
		public void onSuccess(int which, String response) {
			try {
				JSONObject resultObject = new JSONObject(response);
				// Stays -1 when "status" is absent; for tag 16 any status other than 1 or 2 does
				// nothing.
				int status = -1;
				if (resultObject.has("status"))
					status = resultObject.getInt("status");

				if (which == 16) {
					if (status == 2) {
						loadLevel();
					} else if (status == 1) {
						MyToastDefine.makeText(PrescriptionGame.this, getString(R.string.zyt_tips), Toast.LENGTH_SHORT).show();
						PrescriptionGame.this.finish();
					}
				}
			} catch (JSONException e) {
				MyToastDefine.makeText(PrescriptionGame.this, getString(R.string.zyt_tips), Toast.LENGTH_SHORT).show();
				PrescriptionGame.this.finish();
			}
		}

		@Override
		public void onFail(int which, String response) {
			if (which == 16) {
				MyToastDefine.makeText(PrescriptionGame.this, getString(R.string.zyt_tips), Toast.LENGTH_SHORT).show();
				PrescriptionGame.this.finish();
			}
		}
	};

	public LinearLayout createSolutionView(int index) {
		// Builds one square solution slot at the calculator's solution size, with a left margin
		// and a click listener bound to its index.
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		DimensionCalculator dimensionCalculator = new DimensionCalculator(display, size);
		int suggestionDimensions = dimensionCalculator.solutionDimensions();
		int suggestionMargins = dimensionCalculator.solutionMargins();
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(suggestionDimensions, suggestionDimensions);
		lp.setMargins(suggestionMargins, 0, 0, 0);
		linearLayout.setLayoutParams(lp);
		linearLayout.setOnClickListener(createSolutionClickListener(index));
		TextView textView = new TextView(this);
		textView.setTextAppearance(this, android.R.style.TextAppearance);
		textView.setWidth(suggestionDimensions);
		textView.setHeight(suggestionDimensions);
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(getResources().getColor(R.color.bb_black));
		textView.setBackgroundResource(R.drawable.textviewwrite);
		linearLayout.addView(textView);
		return linearLayout;
	}

	/**
	 * Tapping a filled slot empties it (tag -1, blank answer) and makes the suggestion tile
	 * recorded in its tag visible and unused again.
	 */
	public View.OnClickListener createSolutionClickListener(final int index) {

		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// When every slot is full, all slot texts are first reset to black, which clears
				// the red set by highlightWrongAnswers.
				if (solutionController.checkSolutionsFull()) {
					for (int i = 0; i < solutionController.data.size(); i++) {
						TextView textView = (TextView) solutionViews[i].getChildAt(0);
						textView.setTextColor(getResources().getColor(R.color.bb_black));
					}
					Solution solution = solutionController.data.get(index);
					int tag = solution.getTag();
					if (solution.isFilled()) {
						solution.setFilled(false);
						// A tag of -1 marks an empty slot; a filled slot's tag is the index of the
						// suggestion tile that filled it.
						solution.setTag(-1);
						solution.setAnswer(' ');
						((TextView) solutionViews[index].getChildAt(0)).setText(" ");

						suggestionController.data.get(tag).setUsing(false);
						suggestionViews[tag].setVisibility(View.VISIBLE);
					}
				} else {
					Solution solution = solutionController.data.get(index);
					int tag = solution.getTag();
					if (solution.isFilled()) {
						solution.setFilled(false);
						solution.setTag(-1);
						solution.setAnswer(' ');
						((TextView) solutionViews[index].getChildAt(0)).setText(" ");

						suggestionController.data.get(tag).setUsing(false);
						suggestionViews[tag].setVisibility(View.VISIBLE);
					}
				}
			}
		};
	}

	public View.OnClickListener createSuggestionClickListener(final int index) {

		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Used tiles and a full row are ignored. Otherwise the tile hides and its
				// character goes into the first open slot. For example, with a three-character
				// title, the third accepted tap fills the row and triggers the answer check.
				Suggestion suggestion = suggestionController.data.get(index);
				int openIndex = solutionController.firstOpenSolution();
				boolean using = suggestion.getUsing();
				if (!using && !solutionController.solutionsFull) {
					suggestion.setUsing(true);
					(suggestionViews[index]).setVisibility(View.INVISIBLE);
					Solution solution = solutionController.data.get(openIndex);
					solution.setTag(index);
					solution.setAnswer(suggestion.getSuggestion());
					solution.setFilled(true);
					((TextView) solutionViews[openIndex].getChildAt(0)).setText(Character.toString(suggestion.getSuggestion()));
					if (solutionController.checkSolutionsFull()) {
						if (solutionController.isAnswerCorrect()) {
							onLevelPassed();
						} else
							highlightWrongAnswers();
					}
				}
			}
		};
	}

	/**
	 * Clears both suggestion rows and sets their heights and margins, then rebuilds the tiles and
	 * clears the solution row.
	 */
	public void refreshLayouts() {
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		DimensionCalculator dimensionCalculator = new DimensionCalculator(display, size);
		int suggestionDimensions = dimensionCalculator.suggestionDimensions();
		int suggestionMargins = dimensionCalculator.suggestionMargins();

		LinearLayout topRow = (LinearLayout) findViewById(R.id.ll_suggestions_top);
		topRow.removeAllViews();
		topRow.setDrawingCacheEnabled(false);
		LinearLayout bottomRow = (LinearLayout) findViewById(R.id.ll_suggestions_bottom);
		bottomRow.removeAllViews();
		bottomRow.setDrawingCacheEnabled(false);

		RelativeLayout.LayoutParams topRowLayoutParams = (RelativeLayout.LayoutParams) topRow.getLayoutParams();
		topRowLayoutParams.height = suggestionDimensions;
		topRowLayoutParams.setMargins(0, 0, 0, suggestionMargins);
		topRow.setLayoutParams(topRowLayoutParams);

		RelativeLayout.LayoutParams bottomRowLayoutParams = (RelativeLayout.LayoutParams) bottomRow.getLayoutParams();
		bottomRowLayoutParams.height = suggestionDimensions;
		bottomRow.setLayoutParams(bottomRowLayoutParams);

		RelativeLayout rlSuggestions = (RelativeLayout) findViewById(R.id.rl_suggestions);
		LinearLayout.LayoutParams rsLp = (LinearLayout.LayoutParams) rlSuggestions.getLayoutParams();
		rsLp.setMargins(0, 0, 0, suggestionMargins);
		rlSuggestions.setLayoutParams(rsLp);

		buildSuggestionRows();
		resetSolutionsLayout();
	}

	// loads the current level's data and refreshes the screen
	public void loadLevel() {
		// Must run before bindCurrentLevel, which writes into the suggestion views created here.
		refreshLayouts();
		bindCurrentLevel();
		try {
			// Records the level as one-based. This is wrapped so that a failure, for example
			// prescription still being null after bindCurrentLevel returned early, does not stop
			// the screen.
			SharedPreferencesUtil.putLearningTrack(PrescriptionGame.this, 3, catId, prescription.getPid(), 0, "方剂学习（2)", getIntent()
					.getStringExtra("cattitle"), "第" + (currentLevel + 1) + "关", "");
		} catch (Exception ex) {
		}
	}

	public void resetSolutionsLayout() {
		// Empties the solution row and sets its height to the solution size; the slots themselves
		// are added in bindCurrentLevel.
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		DimensionCalculator dimensionCalculator = new DimensionCalculator(display, size);
		int solutionDimensions = dimensionCalculator.solutionDimensions();
		int solutionMargins = dimensionCalculator.solutionMargins();

		LinearLayout midRow = (LinearLayout) findViewById(R.id.ll_solutions_mid);
		midRow.removeAllViews();
		midRow.setAnimationCacheEnabled(false);

		RelativeLayout.LayoutParams midRowLp = (RelativeLayout.LayoutParams) midRow.getLayoutParams();
		midRowLp.height = solutionDimensions;
		midRow.setLayoutParams(midRowLp);
	}

	public void buildSuggestionRows() {
		LinearLayout topRow = (LinearLayout) findViewById(R.id.ll_suggestions_top);
		topRow.removeAllViews();
		topRow.setDrawingCacheEnabled(false);
		LinearLayout bottomRow = (LinearLayout) findViewById(R.id.ll_suggestions_bottom);
		bottomRow.removeAllViews();
		bottomRow.setDrawingCacheEnabled(false);

		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		DimensionCalculator dimensionCalculator = new DimensionCalculator(display, size);
		int suggestionDimensions = dimensionCalculator.suggestionDimensions();
		int suggestionMargins = dimensionCalculator.suggestionMargins();
		int counter = 0;
		// Always builds 20 tiles, matching the array length. Indices 0–9 go in the top row and
		// 10–19 in the bottom row.
		for (int i = 0, j = suggestionViews.length; i < j; i++) {
			LinearLayout linearLayout = new LinearLayout(this);
			linearLayout.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(suggestionDimensions, suggestionDimensions);
			// The first tile of each row, at counter 0 or 10, has no left margin.
			if (counter == 0 || counter == 10) {
				lp.setMargins(0, 0, 0, 0);
			} else {
				lp.setMargins(suggestionMargins, 0, 0, 0);
			}
			lp.gravity = Gravity.CENTER;
			linearLayout.setLayoutParams(lp);
			// Each listener captures its own tile index, which is the same index the suggestion
			// controller's data uses.
			linearLayout.setOnClickListener(createSuggestionClickListener(counter));
			TextView textView = new TextView(this);
			textView.setText("");
			textView.setWidth(suggestionDimensions);
			textView.setHeight(suggestionDimensions);
			textView.setTextAppearance(this, android.R.style.TextAppearance);
			textView.setGravity(Gravity.CENTER);
			textView.setTextColor(Color.BLACK);
			linearLayout.addView(textView);
			suggestionViews[counter] = linearLayout;
			if (counter > 9)
				bottomRow.addView(suggestionViews[counter]);
			else
				topRow.addView(suggestionViews[counter]);
			counter++;
		}
	}

	// binds the current level's prescription to the views and builds the letter rows
	public void bindCurrentLevel() {
		try {
			// A level at or past the list size shows the all-cleared dialog. Any exception here,
			// such as a null list, returns without binding.
			if (SharedPreferencesUtil.getInt(PrescriptionGame.this, catId + ":getPrescriptLevel") >= prescriptionList.size()) {
				showAllLevelsCleared();
				return;
			}
		} catch (Exception ex) {
			return;
		}

		currentLevel = SharedPreferencesUtil.getInt(PrescriptionGame.this, catId + ":getPrescriptLevel");
		prescription = prescriptionList.get(currentLevel);
		psourceText.setText(prescription.getPsource());
		effectText.setText(prescription.getTexture().trim());
		indicationsText.setText(formatAttending(prescription.getAttending()));

		// Shows a one-based position, for example "关卡( 3 / 40 )" for stored level 2 in a 40-item
		// list.
		topBar.toggleCenterView("关卡( " + (SharedPreferencesUtil.getInt(PrescriptionGame.this, catId + ":getPrescriptLevel") + 1) + " / "
				+ prescriptionList.size() + " )");

		List<String> randomWordList = prescriptionDao.queryRandomTitles(prescription.getTitle());
		String randomTitle = "";

		for (int i = 0; i < randomWordList.size(); i++) {
			randomTitle += randomWordList.get(i);
		}
		// Keeps 21 − titleLength filler characters, so title plus filler is 21 characters; a
		// 4-character title takes 17. The joined random titles must be at least that long.
		randomTitle = randomTitle.substring(0, 20 - prescription.getTitle().trim().length() + 1);
		String nonrepeatingTitleString = prescription.getTitle().trim() + randomTitle;
		// One-character strings from the combined text are handed, together with the trimmed
		// title, to SuggestionController, which builds the tile data.
		List<String> nonrepeatingTitleList = new ArrayList<String>();
		for (int i = 0; i < nonrepeatingTitleString.length(); i++) {
			if (!nonrepeatingTitleList.contains(nonrepeatingTitleString.charAt(i))) {
				nonrepeatingTitleList.add(nonrepeatingTitleString.charAt(i) + "");
			}
		}

		suggestionController = new SuggestionController(this.getApplicationContext(), prescription.getTitle().trim(),
				nonrepeatingTitleList);

		// data prepared for suggestions row
		Iterator<Suggestion> iterator = suggestionController.data.iterator();
		int i = 0;
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		DimensionCalculator dimensionCalculator = new DimensionCalculator(display, size);
		int suggestionDimensions = dimensionCalculator.suggestionDimensions();
		// Fills suggestion tiles in controller order, starting at index 0.
		while (iterator.hasNext()) {
			Suggestion suggestion = iterator.next();
			TextView TextView = (TextView) suggestionViews[i].getChildAt(0);
			TextView.setGravity(Gravity.CENTER);
			TextView.setBackgroundResource(R.drawable.textview);
			TextView.setTextColor(getResources().getColor(R.color.bb_black));

			TextView.setWidth(suggestionDimensions);
			TextView.setHeight(suggestionDimensions);
			TextView.setText(Character.toString(suggestion.getSuggestion()));
			suggestionViews[i].setVisibility(View.VISIBLE);
			i++;
		}

		// data prepared for solution row
		i = 0;
		LinearLayout midRow = (LinearLayout) findViewById(R.id.ll_solutions_mid);
		midRow.removeAllViews();
		midRow.setDrawingCacheEnabled(false);
		// One new slot view is created and added for each Solution, so the number of slots follows
		// the controller's data.
		solutionController = new SolutionController(this.getApplicationContext(), prescription.getTitle().trim());
		Iterator<Solution> solutionIterator = solutionController.data.iterator();
		while (solutionIterator.hasNext()) {
			Solution solution = solutionIterator.next();
			solutionViews[i] = createSolutionView(i);
			midRow.addView(solutionViews[i]);
			i++;
		}
	}

	public void highlightWrongAnswers() {
		// Marks every slot red after a wrong full answer; the next tap on a slot resets them to
		// black.
		for (int i = 0; i < solutionController.data.size(); i++) {
			TextView textView = (TextView) solutionViews[i].getChildAt(0);
			textView.setTextColor(getResources().getColor(R.color.red_line));
		}
	}

	@Override
	public void onBackPressed() {
		// Stores the next level index for the category, finishes the first tracked
		// PrescriptionListGame, then opens the list screen that matches the category.
		prescriptionDao.updateCategoryLevel(currentLevel + 1, catId);
		List<Activity> activities = App.getInstance().getActivities();
		for (int i = 0; i < activities.size(); i++) {
			Activity activity = activities.get(i);
			if (activity instanceof PrescriptionListGame) {
				activity.finish();
				break;
			}
		}
		startActivity(catId == 100 || catId == 101 ? new Intent(this, PrescriptionMainListGame.class) : new Intent(this,
				PrescriptionListGame.class));
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onLeftBtnClick(View view) {
		// Same as Back: store the next level index, close an open category list, open the matching
		// list, then finish.
		prescriptionDao.updateCategoryLevel(currentLevel + 1, catId);
		List<Activity> activities = App.getInstance().getActivities();
		for (int i = 0; i < activities.size(); i++) {
			Activity activity = activities.get(i);
			if (activity instanceof PrescriptionListGame) {
				activity.finish();
				break;
			}
		}
		startActivity(catId == 100 || catId == 101 ? new Intent(this, PrescriptionMainListGame.class) : new Intent(this,
				PrescriptionListGame.class));
		finish();
	}

	// 分享邀请界面
	@Override
	public void onRightBtnClick(View view) {
		// The flag is set only in the granted callback, and the share below runs only while it is
		// already true at that point.
		PermissionsUtil.requestPermission(this, new PermissionListener() {
			@Override
			public void permissionGranted(String[] permissions) {
				permissionGranted = true;
			}

			@Override
			public void permissionDenied(String[] permissions) {
				MyToastDefine.makeText(PrescriptionGame.this, "必须为中医通设置录音、存储、拍照权限才能正确使用！", Toast.LENGTH_SHORT).show();
			}

		}, new String[] { Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA });
		if (permissionGranted) {
			try {
				// Screenshot without the status bar, merged with a QR drawable and shared with a
				// caption; any exception is swallowed.
				Bitmap normalScreen = ShareImages.snapShotWithoutStatusBar(this);
				Bitmap qrcode = BitmapFactory.decodeResource(getResources(), R.drawable.zytqrcode);
				normalScreen = ShareImages.mergeBitmap(normalScreen, qrcode);
				ShareImages.shareUmeng(PrescriptionGame.this, normalScreen, "请问这是什么方剂？");
			} catch (Exception ex2) {
			}
		}
	}
}
