/*
 * Shows the herbal-medicine contest description screen and gates entry to the contest game. On
 * creation it requests the contest info through HttpService, and the callback fills the
 * explanation, rules and awards views and stores the round data. The start button checks the login
 * flag in SharedPreferences, refreshes today's play counters in the local MemberDbHelper, and
 * turns them into a remaining-plays string for a confirmation dialog. The dialog then opens either
 * the game or the payment page. installments and levelNumber are set only by a successful
 * response, so starting before one arrives forwards their initial values.
 */
package com.prirozo.Repository.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import app.ui.dialog.DialogHelper;
import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.base.MemberDbHelper;
import com.prirozo.Common.base.MemberInfo;
import com.prirozo.Common.utils.Constant;
import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.Common.utils.ViewInject;
import com.prirozo.Control.NetHttpWork.EntityCallbackHandler;
import com.prirozo.Control.NetHttpWork.HttpService;
import com.prirozo.Control.ViewDefine.IOCUtils;
import com.prirozo.Control.Widget.LoadingPager;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.Me.activity.MeUserLoginReg;
import com.prirozo.Me.activity.PayInfo;
import com.prirozo.riddles.R;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 中药开始比赛说明页
 * 
 * */
public class MedMatchDescription extends BaseActivity implements
		TopBarView.OnClickListener {
	@ViewInject(R.id.top_title)
	private TopBarView topBar;
	@ViewInject(R.id.tvexplains)
	private TextView explainsView; // 比赛说明

	@ViewInject(R.id.tvcompetitionrules)
	private TextView competitionRulesView; // 竞赛规则
	@ViewInject(R.id.tvawards)
	private TextView awardsView; // 比赛奖励
	@ViewInject(R.id.tvStart)
	private TextView startButton; // 中药开始比赛底部按钮
	@ViewInject(R.id.ivRateList)
	private TextView rateListButton; // 比赛排行榜式布局的textview按钮，点击进入比赛排行列表页

	@ViewInject(R.id.loadingPager)
	private LoadingPager loadingPager;

	/**
	 * Filled in onSuccess and forwarded to MedMatchGameActivity as the "installments" extra;
	 * levelNumber below goes out as "levelnumber".
	 */
	private int installments; // 比赛期数
	private String levelNumber; // 比赛轮数

	/** 比赛次数数据库 */
	private MemberDbHelper matchManager;

	/** 临时存放会员数据 */
	MemberInfo matchCounter = new MemberInfo();

	/**
	 * Decodes with Base64.DEFAULT and builds the String with the platform default charset. Bad
	 * Base64 makes Base64.decode throw IllegalArgumentException, which the JSONException handler
	 * in onSuccess does not catch.
	 */
	private String decodeText(String encodedString) {
		byte[] decodedString = Base64.decode(encodedString, Base64.DEFAULT);
		String decodedByte = new String(decodedString);
		return decodedByte;
	}

	/** 弹框询问是否确认开始比赛 */
	private void showJoinDialog(final String remainingChances) {
		String messageTip;
		String okButtonName;
		// The string "0" is what the start button passes when no plays are left. Any other value
		// is shown to the user as the count of remaining plays.
		if (!remainingChances.equals("0")) { // 还有剩余机会
			messageTip = "您确认要参加比赛吗？\n" + "您今天还有 " + remainingChances + " 次机会。";

			okButtonName = "开始比赛";
		} else {
			messageTip = "今天免费次数已用完，去升级?";
			okButtonName = "升级会员";
		}

		DialogHelper.showGravityConfirmDialog(this, messageTip, okButtonName,
				"提示", false, new DialogHelper.OkCallback() {
					@Override
					public void okMethod() {
						Intent intent;
						if (!remainingChances.equals("0")) { // 还有剩余机会
							MobclickAgent.onEvent(MedMatchDescription.this,
									Constant._ZYBX);
							// 更新已用次数
							if (matchManager
									.checkTodayRecord(MedMatchDescription.this)) { // 如果今天有数据表记录
								// matchManager is created in the start button handler before this
								// dialog is shown, so it is set here. Usage is written only when a
								// row for today exists.
								matchManager.updateUsedTime(
										MedMatchDescription.this, 2, matchCounter
												.getUsedTime());
							}
							// The game reads the round data from the "installments" and
							// "levelnumber" extras, so these keys must match what
							// MedMatchGameActivity expects.
							intent = new Intent(MedMatchDescription.this,
									MedMatchGameActivity.class);
							intent.putExtra("installments", installments);
							intent.putExtra("levelnumber", levelNumber);
						} else {
							intent = new Intent(MedMatchDescription.this,
									PayInfo.class);
						}
						startActivity(intent);

						// Both branches close this screen, so backing out of the game or the
						// payment page does not return here.
						finish();
					}

				});
	}

	/** 请求竞赛主页的信息 */
	private EntityCallbackHandler gameMainHandler = new EntityCallbackHandler() {
		@Override
		public void onSuccess(int succeedHttpCode, String data) {
			try {
				loadingPager.setComplete(true);
				JSONObject jsonObj = new JSONObject(data);
				// A missing status becomes -1. The pager is then marked complete, but the views
				// keep their layout text.
				int status = jsonObj.has("status") ? jsonObj.getInt("status")
						: -1;
				if (status == 1) {
					installments = jsonObj.getInt("installments");
					levelNumber = jsonObj.getString("levelnumber");
					explainsView.setText(decodeText(jsonObj
							.getString("explains")));
					// 服务端返回的规则只解码，显示固定的规则文本
					decodeText(jsonObj.getString("competitionrules"));
					awardsView.setText("每天次数：注册用户1次、月季卡3次、半/年卡5次、永久会员100次。");
					// The rules shown always come from this fixed Base64 string decoded locally,
					// not from the server field.
					competitionRulesView
							.setText(decodeText("MeOAgeavlOi1m+mimOebruWPluiHqiLkuK3oja/lraYiLOWFsTUw5YWzLOavj+WRqOmimOebruS4jeWQjAoy44CB5q+U6LWb6YeH5Y+W5pe26Ze05Yi2LOaXtumXtOi2iuefreaOkuWQjei2iumdoOWJjSzns7vnu5/kvJrkuLrmgqjkv53nlZnmnIDkvJjnmoTmiJDnu6nlkozmjpLlkI0KM+OAgeavlOi1m+e7k+aenOWFqOmDqOWFrOW8gCzmr5TotZvph43lnKjlj4LkuI4s5peg54mp6LSo5aWW5Yqx"));
				}
			} catch (JSONException e) {
				// A malformed body shows the exception view, and its retry listener set in
				// initView calls loadGameMain again.
				loadingPager.showExceptionInfo();
				e.printStackTrace();
			}
		}

		@Override
		public void onFail(int failCode, String failInfo) {
			loadingPager.showExceptionInfo();

		}
	};

	/** 加载竞赛说明的内容 */
	private void loadGameMain() {
		loadingPager.setComplete(false);
		loadingPager.beginRequest();
		HttpService.getGameMain(MedMatchDescription.this, 256, gameMainHandler);
	}

	private void initView() {
		topBar.toggleCenterView("中药比赛说明");
		// Retry reruns the whole request, so the views are refilled only when a later response
		// succeeds.
		loadingPager.setRetryListener(new LoadingPager.RetryListener() {
			@Override
			public void retry() {
				loadGameMain();
			}
		});

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.medmatchdescdetail);
		// 进行view的注入
		IOCUtils.inject(this);
		topBar.setClickListener(this);

		topBar.setRightImg(R.drawable.icon_cai_rank);// 加载比赛右侧的按钮事件图片
		topBar.showRightImg();
		initView(); // 初始化view

		loadingPager.setComplete(false);
		loadGameMain();

		rateListButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MedMatchDescription.this,
						MedMatchesRateDetail.class));
			}
		});

		startButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 是否是目前登录用户
				if (SharedPreferencesUtil.getInt(MedMatchDescription.this,
						"IsLoginNew") == 0) {
					/** 未登录 */
					DialogHelper.showGravityConfirmDialog(
							MedMatchDescription.this,
							getString(R.string.login_tips_info), "注册或登录", "提示",
							true, new DialogHelper.OkCallback() {
								@Override
								public void okMethod() {
									Intent intent = new Intent(
											MedMatchDescription.this,
											MeUserLoginReg.class);
									intent.putExtra("changefragment", true);
									startActivity(intent);
								}
							});
				} else { // 开始比赛
					/** 临时存放会员数据 */
					matchManager = new MemberDbHelper(MedMatchDescription.this,
							null, null, 1);
					// Counters are refreshed only when today's record exists. Otherwise
					// matchCounter keeps its earlier value, which starts as an empty MemberInfo.
					if (matchManager.checkTodayRecord(MedMatchDescription.this)) { // 如果今天有数据表记录
						int usrDiff = SharedPreferencesUtil.getInt(
								MedMatchDescription.this, "diff");
						int usrPackage = SharedPreferencesUtil.getInt(
								MedMatchDescription.this, "package");
						/** diff不大于1时，package按1处理 */
						if (usrDiff <= 1) {
							usrPackage = 1;
						}
						// When diff is 1 or less, the package passed here becomes 1.
						matchManager
								.updateFreeTime(MedMatchDescription.this, usrPackage);
						matchCounter = matchManager
								.queryMember(MedMatchDescription.this, 2);
					}
                    // Worked example: with diff 2, free time 3 and used time 1, the second branch
                    // gives "2". With diff 0 and used time 0, it gives "1". Any other case leaves
                    // "0", so the dialog offers the upgrade.
                    String freeTimes = "0";
					/** 剩余还有几次机会 */
					if (SharedPreferencesUtil.getInt(MedMatchDescription.this,
							"diff") < 1
							&& matchCounter.getUsedTime() <= 0) { // 免费用户
                        freeTimes = "1";
					} else if (SharedPreferencesUtil.getInt(
							MedMatchDescription.this, "diff") >= 1
							&& matchCounter.getUsedTime() < matchCounter
									.getFreeTime()) {
                        freeTimes = String.valueOf(matchCounter.getFreeTime() - matchCounter.getUsedTime());
					}
					showJoinDialog(freeTimes);
				}
			}

		});
	}

	@Override
	public void onLeftBtnClick(View v) {
		finish();
	}

	@Override
	public void onRightBtnClick(View v) {
		// Opens the same ranking page as rateListButton, giving a second entry point from the top
		// bar image.
		Intent ratelist = new Intent(this, MedMatchesRateDetail.class);
		startActivity(ratelist);
	}
}
