/*
 * Drives the "me" tab. It reads login, membership, gold and check-in state from shared preferences
 * into its views, and sends each handled tap either to another screen or to an in-place action.
 * Network work goes through one callback handler keyed by request code. A registration reply
 * rewrites the stored profile and redraws the login views. A version reply may start the update
 * chain: storage permission, confirm dialog, the install-source setting where needed, then the
 * download. Daily check-in and share credit come from dates in preferences compared with the
 * stored server time.
 */
package com.prirozo.Main.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.me.document.DocumentImageFragment;
import app.ui.dialog.DialogHelper;

import com.github.dfqin.grantor.PermissionsUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirozo.Common.base.App;
import com.prirozo.Common.utils.DateUtil;
import com.prirozo.Common.utils.DownloadTaskUpdate;
import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.Control.NetHttpWork.EntityCallbackHandler;
import com.prirozo.Control.NetHttpWork.HttpService;
import com.prirozo.Control.Widget.CircleImageView;
import com.prirozo.Control.Widget.MyToastDefine;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.Course.activity.SmallToolsActivity;
import com.prirozo.IdeaMap.BasicTheoryMyMapActivity;
import com.prirozo.Main.activity.LearningTrackActivity;
import com.prirozo.Main.activity.MainActivity;
import com.prirozo.Main.activity.MainMoveItemActivity;
import com.prirozo.Me.activity.YouAskActivity;
import com.prirozo.Main.control.DayTaskManager;
import com.prirozo.Main.entity.DayTaskEntity;
import com.prirozo.Main.entity.LearningTrackEntity;
import com.prirozo.Main.widget.MeItemWidget;
import com.prirozo.Me.activity.MeExchangeActivity;
import com.prirozo.Me.activity.MeUserLoginReg;
import com.prirozo.Me.activity.PayInfo;
import com.prirozo.Me.activity.SystemSet;
import com.prirozo.Me.activity.ViewPersonInformation;
import com.prirozo.StudyNotes.activity.DayTaskActivity;
import com.prirozo.StudyNotes.activity.StudyNotesActivity;
import com.prirozo.riddles.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class MainFragmentMe extends DocumentImageFragment implements
		View.OnClickListener {
	/**
	 * Request codes passed to HttpService; the shared callback handler compares against them to
	 * tell a version-check reply from a registration reply.
	 */
	private static final int VERSIONNAME = 17;
	private static final int USERREG = 18;
	private LinearLayout loginLayout;
	private LinearLayout loginSuessLayout;
	private MeItemWidget resystemset, rtPersondt, shareGet, rlTrajectory,
			versionname, removeposition, mwSmallTools, miAsk, miJSB;
	private MeItemWidget miGoldMall;
	private TextView qqNickName;
	private TextView tvInitFine;
	private CircleImageView cvLoginImage;
	private TextView tvqiangdao;
	private RelativeLayout rldaytask;
	private TopBarView titleView;
	private TextView tvgrade;
	private TextView tvlsqiangdao;

	private RelativeLayout rlnumber;
	private TextView unread_msg_number, tvMyGold;
	View rootView;
	private ImageView ivgradeimage;

	/**
	 * True while no version check is in flight; it is cleared when a check is sent and set again
	 * on any reply or failure, so a later tap can send a new check.
	 */
	boolean isVersionResult = true;
	/**
	 * Set by every isUserLogin run through QiangDao. True means today's check-in is still open,
	 * and the check-in tap reads it instead of recomputing.
	 */
	boolean isQiangDao = false;
	int medicalCoins = 0;
	/**
	 * Streak length, set by QiangDao and shown as conday - 1 in the check-in label; for example it
	 * is 4 when three days are already in the streak.
	 */
	int conday = 0;
	MainActivity mActivtiy;
	/**
	 * Thumbnail built once in onCreateView and attached to every share.
	 */
	UMImage umImage;
	String title = "中医通是手机上最简洁的中医应用";
	String titleShort = "邀请您加入中医通";
	String sContent = "中医通是手机上最简洁的中医应用,是中医从业人员、医学生、中医爱好者必备工具之一";
	String targetUrl = "https://a.app.qq.com/o/simple.jsp?pkgname=com.prirozo.riddles";
	List<DayTaskEntity> list;
	/**
	 * Kept so that a count set before the views exist still shows, because initView writes it into
	 * the badge.
	 */
	private int currentTaskNumber = 0;

	// 初始化五项变更
	public void updateFive() {
		// Runs only when online and the prefs mark a login. If the app-level logged-in flag is
		// off, it also re-sends registration, whose reply later rewrites these same prefs and
		// redraws the views.
		if (PublicUtil.isNetworkConnected(mContext)) {
			if (SharedPreferencesUtil.getInt(mContext, "IsLoginNew") == 1) {
				if (!App.getInstance().isLoggedIn()) {
					doUserReg();
				}
				ImageLoader.getInstance().displayImage(
						SharedPreferencesUtil.getString(mContext, "UserImage"),
						cvLoginImage);
				qqNickName.setText(SharedPreferencesUtil.getString(mContext,
						"NickName"));
				tvInitFine.setText(PublicUtil.getNumberGrade(SharedPreferencesUtil
						.getInt(mContext, "package")));
				packageGrade();
				if (SharedPreferencesUtil.getInt(mContext, "IsLoginNew") == 1) {
					if (SharedPreferencesUtil.getInt(mContext, "package") != 6) {
						rlnumber.setVisibility(View.VISIBLE);
					} else {
						rlnumber.setVisibility(View.GONE);
					}
				}
			}

		}
	}

	// 初始化布局组件
	void initView() {
		// Views must be bound here before any refresh method touches them. Every clickable item
		// goes to onClick, which switches on the view id.
		loginLayout = (LinearLayout) rootView.findViewById(R.id.loginLayout);
		loginSuessLayout = (LinearLayout) rootView
				.findViewById(R.id.loginSuessLayout);
		qqNickName = (TextView) rootView.findViewById(R.id.qqNickName);
		shareGet = (MeItemWidget) rootView.findViewById(R.id.shareGet);
		versionname = (MeItemWidget) rootView.findViewById(R.id.versionname);
		rtPersondt = (MeItemWidget) rootView.findViewById(R.id.rtPersondt);
		tvInitFine = (TextView) rootView.findViewById(R.id.tvInitFine);
		cvLoginImage = (CircleImageView) rootView
				.findViewById(R.id.cvLoginImage);
		tvqiangdao = (TextView) rootView.findViewById(R.id.tvqiangdao);
		rldaytask = (RelativeLayout) rootView.findViewById(R.id.rldaytask);
		tvgrade = (TextView) rootView.findViewById(R.id.tvgrade);
		tvlsqiangdao = (TextView) rootView.findViewById(R.id.tvlsqiangdao);
		titleView = (TopBarView) rootView.findViewById(R.id.top_title);

		rlnumber = (RelativeLayout) rootView.findViewById(R.id.rlnumber);
		unread_msg_number = (TextView) rootView
				.findViewById(R.id.unread_msg_number);
		miGoldMall = (MeItemWidget) rootView.findViewById(R.id.miGoldMall);
		// Shows a count that setCurrentTaskNumber may have stored before this view existed.
		unread_msg_number.setText(currentTaskNumber + "");
		tvMyGold = (TextView) rootView.findViewById(R.id.tvMyGold);
		ivgradeimage = (ImageView) rootView.findViewById(R.id.ivgradeimage);
		mwSmallTools = (MeItemWidget) rootView
				.findViewById(R.id.mwSmallTools);
		rlTrajectory = (MeItemWidget) rootView
				.findViewById(R.id.rlTrajectory);
		resystemset = (MeItemWidget) rootView.findViewById(R.id.resystemset);
		removeposition=(MeItemWidget)rootView.findViewById(R.id.removeposition);
		miAsk = (MeItemWidget) rootView.findViewById(R.id.miAsk);
		miJSB = (MeItemWidget) rootView.findViewById(R.id.miJSB);

		rlnumber.setOnClickListener(this);
		miGoldMall.setOnClickListener(this);
		mwSmallTools.setOnClickListener(this);

		loginLayout.setOnClickListener(this);
		rldaytask.setOnClickListener(this);
		shareGet.setOnClickListener(this);
		resystemset.setOnClickListener(this);
		rtPersondt.setOnClickListener(this);
		versionname.setOnClickListener(this);
		tvqiangdao.setOnClickListener(this);
		loginSuessLayout.setOnClickListener(this);

		rlTrajectory.setOnClickListener(this);
		removeposition.setOnClickListener(this);
		miAsk.setOnClickListener(this);
		miJSB.setOnClickListener(this);
		// The right side of the version row shows the installed versionName, the same value the
		// version check sends.
		versionname.setRightView("版本号:V"
				+ PublicUtil.getPackageInfo(mContext).versionName);
		initTopTitle();
	}

	// 初始化标题
	void initTopTitle() {
		titleView.toggleCenterView("我");
		titleView.setTitleBackGone();
		titleView.hiddleSpace1();
		titleView.hiddSpace5();
		titleView.hideTitleBg();

		// Reads prefs through mActivtiy, which onAttach has already set, because attach comes
		// before onCreateView in the fragment lifecycle.
		getLastTrajectory();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.me_main, null);
		umImage = new UMImage(mContext,
				"https://cdn.example/riddles.png");
		// initView must come first because isUserLogin writes into the views it binds.
		initView();
		isUserLogin();

		return rootView;
	}

	// 登录显示
	public void isUserLogin() {
		// Picks the logged-in or guest layout from the IsLoginNew pref, then recomputes the
		// check-in state for both cases, so the button and streak label are right for guests too.
		if (SharedPreferencesUtil.getInt(mContext, "IsLoginNew") == 1) {
			loginSuessLayout.setVisibility(View.VISIBLE);
			loginLayout.setVisibility(View.GONE);
			rtPersondt.setVisibility(View.VISIBLE);
			// 更新大五项
			qqNickName.setText(SharedPreferencesUtil.getString(mContext,
					"NickName"));

			// The share titles take the stored name before the blank-name fallback below, so a
			// blank name leaves them with no name prefix.
			title = qqNickName.getText().toString()
					+ "中医通是中医从业人员、医学生、中医爱好者必备工具";

			titleShort = qqNickName.getText().toString() + "邀请您加入中医通";

			if (qqNickName.getText() != null
					&& qqNickName.getText().toString().equals("")) {
				qqNickName.setText("中医通用户");
			}

			tvInitFine.setText(PublicUtil.getNumberGrade(SharedPreferencesUtil
					.getInt(mContext, "package")));

			packageGrade();

			// Image-load errors are swallowed so the rest of the layout still updates.
			try {
				ImageLoader.getInstance().displayImage(
						SharedPreferencesUtil
								.getString(mContext, "UserImage"), cvLoginImage);
			} catch (Exception e) {

			}

		} else {
			loginSuessLayout.setVisibility(View.GONE);
			loginLayout.setVisibility(View.VISIBLE);
			rtPersondt.setVisibility(View.GONE);
		}

		// QiangDao both answers whether check-in is open and sets conday. For example, with conday
		// 4 the label reads a streak of 3 in either branch.
		isQiangDao = QiangDao();
		if (isQiangDao) {
			tvqiangdao
					.setBackgroundResource(R.drawable.textview_round_border_qd);
			tvqiangdao.setTextColor(Color.parseColor("#85b29c"));
			tvqiangdao.setText("签到");
			tvlsqiangdao.setText("连续签到 " + (conday - 1) + " 天");
		} else {
			tvqiangdao
					.setBackgroundResource(R.drawable.textview_round_border_qd_gray);
			tvqiangdao.setTextColor(Color.parseColor("#8E8E8E"));
			tvlsqiangdao.setText("连续签到 " + (conday - 1) + " 天");
			tvqiangdao.setText("已签到");
		}
	}

	// 检查升级
	private void doVersionName() {
		// Sends nothing when offline; onClick relies on this by leaving isVersionResult true in
		// that case.
		if (PublicUtil.isNetworkConnected(mContext)) {
			HttpService.getVersionName(mContext, VERSIONNAME, callBackHandler,
					PublicUtil.getPackageInfo(mContext).versionName);
		}
	}

	// 服务器返回处理
	private EntityCallbackHandler callBackHandler = new EntityCallbackHandler() {
		@Override
		public void onSuccess(int requestCode, String jsonStr) {
			try {
				// A reply without a status field keeps res at -1, so neither request acts on it
				// beyond re-arming the version check.
				JSONObject jsonObject = new JSONObject(jsonStr);
				int res = -1;
				if (jsonObject.has("status")) {
					res = jsonObject.getInt("status");
				}
				if (requestCode == USERREG) {
					// A JSON field that is not a number makes Integer.parseInt throw
					// NumberFormatException, handled by the same catch. Prefs written before that
					// field stay written.
					if (res == 1) {
						SharedPreferencesUtil.putInt(mContext, "IsLoginNew", 1);
						SharedPreferencesUtil.putInt(mContext, "diff",
								Integer.parseInt(jsonObject.getString("diff")));
						SharedPreferencesUtil.putString(mContext, "UserImage",
								jsonObject.getString("imgurl"));
						SharedPreferencesUtil.putInt(mContext, "IsRealName",
								Integer.parseInt(jsonObject
										.getString("isrealname")));
						SharedPreferencesUtil.putInt(mContext, "package",
								Integer.parseInt(jsonObject
										.getString("package")));
						SharedPreferencesUtil.putString(mContext, "ServerTime",
								jsonObject.getString("serverTime"));
						SharedPreferencesUtil.putInt(mContext, "GoldNumber",
								Integer.parseInt(jsonObject
										.getString("freegold")));

						// packageGrade and isUserLogin run only after every pref is written,
						// because both read those prefs back to redraw.
						packageGrade();
						App.getInstance().setLoggedIn(true);
						isUserLogin();
					}
				}
				if (requestCode == VERSIONNAME) {
					isVersionResult = true;
					// Status 1 means the app is up to date. Status 0 starts the update chain:
					// storage permission, then the dialog from UpdatePermissionCallback, then
					// UpdateConfirmCallback.
					if (res == 1) {
						MyToastDefine.makeText(mContext, "当前版本为最新版本!",
								Toast.LENGTH_SHORT).show();
					} else if (res == 0) {
						PermissionsUtil.requestPermission(mActivtiy, new UpdatePermissionCallback(
								MainFragmentMe.this), "android.permission.WRITE_EXTERNAL_STORAGE");
					}
				}
			} catch (JSONException | NumberFormatException e) {
				// 解析异常按请求失败处理
				e.printStackTrace();
				onFail(requestCode, jsonStr);
			}
		}

		@Override
		public void onFail(int requestCode, String jsonStr) {
			// Re-arms the version check so another tap can send one; other request codes get only
			// the toast.
			if (requestCode == VERSIONNAME) {
				isVersionResult = true;
			}
			MyToastDefine.makeText(mContext,
					getString(R.string.loading_exception), Toast.LENGTH_LONG)
					.show();
		}
	};

	// 点击事件处理
	@Override
	public void onClick(View v) {
		// Navigation cases set intentall and break to the single startActivity at the end. Cases
		// that act in place return, and default returns too, so intentall is never null when
		// started.
		int y = v.getId();
		Intent intentall = null;
		switch (y) {
		case R.id.rlnumber:
			intentall = new Intent(mContext, PayInfo.class);
			break;
		case R.id.rldaytask:
			intentall = new Intent(mContext, DayTaskActivity.class);
			break;
		case R.id.loginLayout:
			intentall = new Intent(mContext, MeUserLoginReg.class);
			break;
		case R.id.loginSuessLayout:
			intentall = new Intent(mContext, ViewPersonInformation.class);
			break;
		case R.id.resystemset:
			intentall = new Intent(mContext, SystemSet.class);
			break;
		case R.id.rtPersondt:
			intentall = new Intent(mContext, BasicTheoryMyMapActivity.class);
			break;
		case R.id.shareGet:
			if (SharedPreferencesUtil.getInt(mContext, "IsLoginNew") == 0) {
				MyToastDefine.makeText(mContext, "需登录才能分享", Toast.LENGTH_LONG)
						.show();
				return;
			}
			// This only opens the share board. Daily share credit is granted later, when a
			// platform is picked.
			shareUmeng();
			return;
		case R.id.versionname:
			MyToastDefine.makeText(mContext, "正在检查版本", Toast.LENGTH_LONG).show();
			// A tap while a check is pending only shows the toast.
			if (isVersionResult) {
				doVersionName();
				// Offline, doVersionName sent nothing, so the flag stays true and the next tap
				// tries again. Online, it stays false until the handler's reply or failure.
				isVersionResult = !PublicUtil.isNetworkConnected(mContext);
			}
			return;
		case R.id.tvqiangdao:
			// 判断是否为未注册用户
			if (SharedPreferencesUtil.getInt(mContext, "IsLoginNew") == 1) {
				// Does nothing once today's check-in is done. Raising the count makes QiangDao's
				// next run see count minus days equal to 1 and report check-in done.
				if (isQiangDao) {
					int temp = SharedPreferencesUtil.getInt(mContext,
							"MeQiangDaoCount");
					// The following isUserLogin reruns QiangDao with the new count, which turns
					// the button grey and updates the streak label.
					SharedPreferencesUtil
							.putInt(mContext, "MeQiangDaoCount", temp + 1);
					// 签到成功每日任务+1
					isUserLogin();
					DayTaskManager.advanceTaskProgress(mContext,
							PublicUtil.getYYYYMMDD(), 11);
					MyToastDefine.makeText(mContext, "签到成功", Toast.LENGTH_LONG)
							.show();
				}
			} else {
				MyToastDefine.makeText(mContext, "登录用户才能签到并可获得金币",
						Toast.LENGTH_SHORT).show();
			}
			return;
		case R.id.miGoldMall:
			intentall = new Intent(mContext, MeExchangeActivity.class);
			break;
		case R.id.mwSmallTools:
			intentall = new Intent(mActivtiy, SmallToolsActivity.class);
			break;
		case R.id.rlTrajectory:
			intentall = new Intent(mActivtiy, LearningTrackActivity.class);
			break;
		case R.id.miAsk:
			intentall = new Intent(mContext, YouAskActivity.class);
			break;
		case R.id.removeposition:
			intentall = new Intent(mActivtiy, MainMoveItemActivity.class);
			break;

		case R.id.miJSB:
			// Guests get a confirm dialog whose accept opens the login screen; only stored logins
			// reach the notes screen.
			if (SharedPreferencesUtil.getInt(mActivtiy, "IsLoginNew") == 0) {
				DialogHelper.showGravityConfirmDialog(mActivtiy,
						getString(R.string.login_tips_info), "注册或登录", "提示", true,
						new DialogHelper.OkCallback() {
							@Override
							public void okMethod() {
								Intent intent = new Intent(mActivtiy,
										MeUserLoginReg.class);
								startActivity(intent);
							}
						});
				return;
			}

			intentall = new Intent(mActivtiy, StudyNotesActivity.class);
			break;
		default:
			return;
		}
		startActivity(intentall);
	}

	/**
	 * True when no share day is stored yet, or when ServerTime is at least a day after it. For
	 * example, ShareDay D and ServerTime D give 0 and false, while ServerTime D+1 stores D+1 and
	 * returns true. A date that fails to parse gives false.
	 */
	private boolean isShareDay() {
		String localStr = SharedPreferencesUtil.getString(mContext, "ShareDay");
		String serverStr = SharedPreferencesUtil.getString(mContext,
				"ServerTime");

		if (localStr.equals("")) {
			// 创建，
			SharedPreferencesUtil.putString(mContext, "ShareDay", serverStr);
			return true;
		} else {
			// 计算天数
			try {
				int j = DateUtil.stringDaysBetween(localStr, serverStr);
				if (j > 0) {
					// 更新
					SharedPreferencesUtil.putString(mContext, "ShareDay",
							serverStr);
					return true;
				}
				return false;
			} catch (ParseException e) {
				e.printStackTrace();
				return false;
			}
		}
	}

	/**
	 * Grants share credit only for stored logins and only when isShareDay reports a new day. It
	 * runs when a platform is picked, before the share finishes, and isUserLogin then redraws.
	 */
	private void shareCurrentDay() {
		if (SharedPreferencesUtil.getInt(mContext, "IsLoginNew") == 1) {
			if (isShareDay()) {
				// 当天任务 +1
				DayTaskManager.advanceTaskProgress(mContext,
						PublicUtil.getYYYYMMDD(), 12);
				isUserLogin();
			}
		}
	}

	// 签到处理
	private boolean QiangDao() {

		// Works out today's check-in state from CheckTime (streak start), MeQiangDaoCount
		// (check-ins since then) and the stored server date. Days since start equal to the count
		// means today is open: start D, count 3, server D+3 gives true and conday 4. Count one
		// ahead means today is done: count 4 then gives false and conday 5. Any other gap breaks
		// the streak, moving the start to the server date, resetting the count to 0 and setting
		// conday 1.
		String ckeckTime = SharedPreferencesUtil.getString(mContext,
				"CheckTime");
		// 当前日期的天数
		String ServerTime2 = SharedPreferencesUtil.getString(mContext,
				"ServerTime");
		if (ckeckTime.equals("")) {
			ckeckTime = ServerTime2;
			SharedPreferencesUtil.putString(mContext, "CheckTime", ServerTime2);
		}
		int cConut = SharedPreferencesUtil.getInt(mContext, "MeQiangDaoCount",
				0);

		try {
			int dayGone = 0;
			// If either date is empty the gap counts as 0, so a zero count reads as check-in open.
			if (!TextUtils.isEmpty(ckeckTime)
					&& !TextUtils.isEmpty(ServerTime2)) {
				dayGone = DateUtil.stringDaysBetween(ckeckTime, ServerTime2);
			}

			if (dayGone == cConut) {
				conday = cConut + 1;
				// Coins rise by 5 per streak day, from 30 on day 1 to 60 on day 7, and stay at 60
				// after that.
				if (conday > 7) {
					medicalCoins = 60;
				} else {
					medicalCoins = 25 + 5 * conday;
				}
				return true;
			} else if ((cConut - dayGone) == 1) {
				medicalCoins = 25 + 5 * conday - 5;
				conday = cConut + 1;
				return false;
			} else {
				ckeckTime = SharedPreferencesUtil.getString(mContext,
						"ServerTime");
				SharedPreferencesUtil.putString(mContext, "CheckTime",
						ckeckTime);
				SharedPreferencesUtil.putInt(mContext, "MeQiangDaoCount", 0);
				conday = 1;
				medicalCoins = 25;
				return true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
			return false;
		}

	}

	// 默认的分享
	private UMShareListener umShareListener = new UMShareListener() {
		// Only reports the outcome by toast; share credit does not depend on this result.
		@Override
		public void onStart(SHARE_MEDIA platform) {
		}

		@Override
		public void onResult(SHARE_MEDIA platform) {
			Toast.makeText(mContext, "成功了", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(mContext, "失败" + t.getMessage(), Toast.LENGTH_LONG)
					.show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(mContext, "取消了", Toast.LENGTH_LONG).show();
		}
	};
	// 分享处理
	private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
		@Override
		public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
			// Credit is checked when a platform is picked, so a share that later fails or is
			// cancelled still counts.
			shareCurrentDay();

			// The same link card, with short title, description and thumbnail, goes to whichever
			// of the four listed platforms was picked; any other target is ignored.
			UMWeb web = new UMWeb(targetUrl);
			web.setDescription(sContent);
			web.setTitle(titleShort);
			web.setThumb(umImage);
			if (share_media == SHARE_MEDIA.QQ) {
				new ShareAction(mContext).setPlatform(SHARE_MEDIA.QQ)
						.withText(sContent).withMedia(web).share();
			} else if (share_media == SHARE_MEDIA.QZONE) {
				new ShareAction(mContext).setPlatform(SHARE_MEDIA.QZONE)
						.withText(sContent).withMedia(web).share();

			} else if (share_media == SHARE_MEDIA.WEIXIN) {
				new ShareAction(mContext).setPlatform(SHARE_MEDIA.WEIXIN)
						.withText(sContent).withMedia(web).share();

			} else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
				new ShareAction(mContext).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
						.withText(sContent).withMedia(web).share();

			}
		}
	};

	private void shareUmeng() {
		// Opens a board limited to four platforms. The board listener does the actual share and
		// umShareListener reports its result.
		new ShareAction(mContext)
				.setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ,
						SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN_CIRCLE)
				.setCallback(umShareListener)
				.setShareboardclickCallback(shareBoardlistener).open();

	}

	// 同意安装应用
	final void startInstallPermissionSettingActivity() {
		// Opens this app's install-unknown-sources setting. Request code 10086 is matched in
		// onActivityResult to start the download when the user returns with RESULT_OK.
		Uri packageURI = Uri.parse("package:"
				+ mActivtiy.getApplication().getPackageName());
		Intent intent = new Intent(
				Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
		startActivityForResult(intent, 10086);
	}

	// 开始下载新版本
	final void startDoload() {
		// The dialog cannot be cancelled, so the user waits for DownloadTaskUpdate, which receives
		// it together with the file name to save.
		ProgressDialog pd = new ProgressDialog(mActivtiy,
				R.style.progress_dialog_download);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载新版本,请稍后...");
		pd.setProgress(100);
		pd.setIndeterminate(false);
		pd.setCancelable(false);
		DownloadTaskUpdate downloadTask = new DownloadTaskUpdate(mContext, pd,
				"", "com.prirozo.riddles.apk");
		// A riddles.downloadUrl system property, when set, replaces the built-in download address.
		String downloadUrl = System.getProperty("riddles.downloadUrl", "https://downloads.example/apk/com.prirozo.riddles.apk");
		downloadTask.execute(new String[] { downloadUrl });
	}

	// 获取包装等级
	final void packageGrade() {
		// With diff at most 1, package above 1 reads as expired and 1 or less as plain registered.
		// Otherwise the label shows diff days, or the permanent text for package 6, and package
		// picks the badge. Packages 4 and 5 share a badge, and values outside 1 to 6 leave the
		// badge unchanged.
		int diff = SharedPreferencesUtil.getInt(mContext, "diff");
		int packageCase = SharedPreferencesUtil.getInt(mContext, "package");
		if (diff <= 1) {
			tvgrade.setText((packageCase > 1 ? "会员已过期" : "注册用户"));
			ivgradeimage.setImageResource(R.drawable.label_hy_fei);
		} else {
			tvgrade.setText(packageCase == 6 ? "永久" : (String.valueOf(SharedPreferencesUtil
					.getInt(mContext, "diff")) + "天"));
			switch (packageCase) {
			case 1: // 免费
				ivgradeimage.setImageResource(R.drawable.label_hy_fei);
				break;
			case 2: // 月
				ivgradeimage.setImageResource(R.drawable.label_hy_y);
				break;
			case 3: // 季
				ivgradeimage.setImageResource(R.drawable.label_hy_ji);
				break;
			case 4: // 年
			case 5:
				ivgradeimage.setImageResource(R.drawable.label_hy_nian);
				break;
			case 6:
				ivgradeimage.setImageResource(R.drawable.label_yong_jiu);
				break;
			}
		}
		tvMyGold.setText("金币:"
				+ String.valueOf(SharedPreferencesUtil.getInt(mContext,
						"GoldNumber")));
		// The pay row shows for logged-in users not on package 6; for guests its visibility is
		// left as it was.
		if (SharedPreferencesUtil.getInt(mContext, "IsLoginNew") == 1) {
			if (SharedPreferencesUtil.getInt(mContext, "package") != 6) {
				rlnumber.setVisibility(View.VISIBLE);
			} else {
				rlnumber.setVisibility(View.GONE);
			}
		}
	}

	private void doUserReg() {
		// Sends nothing when offline. The reply reaches callBackHandler under USERREG, which
		// stores the profile and redraws the login views.
		if (PublicUtil.isNetworkConnected(mContext)) {
			HttpService
					.getUserReg(mContext, USERREG, callBackHandler, SharedPreferencesUtil
							.getString(mContext, "loginname"),
							PublicUtil.getPackageInfo(mContext).versionName);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires the host to be MainActivity; mActivtiy is later used for dialogs,
		// permissions and prefs.
		mActivtiy = (MainActivity) activity;
	}

	private void getLastTrajectory() {

		Gson gson = new Gson();
		List<LearningTrackEntity> list = new ArrayList<>();
		// A null or empty parse result shows the generic history label; otherwise the title of the
		// first stored entry is shown.
		list = gson
				.fromJson(
						SharedPreferencesUtil.getString(mActivtiy,
								"LearningTrack"),
						new TypeToken<List<LearningTrackEntity>>() {
						}.getType());
		if (list != null && list.size() > 0) {
			rlTrajectory.setRightView(list.get(0).getsThreeTitle());
		} else {
			rlTrajectory.setRightView("浏览历史");
		}

	}

	public void setCurrentTaskNumber(int currentTaskNumber) {
		this.currentTaskNumber = currentTaskNumber;
		// The null check covers calls made before onCreateView; the stored value is shown once
		// initView binds the badge.
		if (unread_msg_number != null)
			unread_msg_number.setText(currentTaskNumber + "");
	}

	@Override
	public void onResume() {
		super.onResume();
		// When App's loginChanged flag is set, it forces a full isUserLogin redraw and is then
		// cleared, so the redraw runs once per change.
		updateFive();
		if (App.getInstance().isLoginChanged()) {
			isUserLogin();
			App.getInstance().setLoginChanged(false);
		}
		// 判断是否登录用户
		if (SharedPreferencesUtil.getInt(mContext, "IsLoginNew") == 1) {
			if (SharedPreferencesUtil.getInt(mContext, "package") != 6) {
				rlnumber.setVisibility(View.VISIBLE);
			} else {
				rlnumber.setVisibility(View.GONE);
			}
			// 图片显示
			ImageLoader.getInstance().displayImage(
					SharedPreferencesUtil.getString(mContext, "UserImage"),
					cvLoginImage);
		} else {
			loginSuessLayout.setVisibility(View.GONE);
			loginLayout.setVisibility(View.VISIBLE);
			rtPersondt.setVisibility(View.GONE);
		}
		// Refreshes the history label, which may have changed while another screen was open.
		getLastTrajectory();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request 10086 with RESULT_OK is the return from the install-source setting. Every other
		// result, including 10086 without OK, goes to the share SDK, whose errors are swallowed.
		if (resultCode == Activity.RESULT_OK && requestCode == 10086) {
			this.startDoload();
		} else {
			try {
				UMShareAPI.get(mContext).onActivityResult(requestCode,
						resultCode, data);
			} catch (Exception ex) {

			}
		}
	}
}
