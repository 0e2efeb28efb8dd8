/*
 * Shows prices and member privileges and runs WeChat payment as a chain of requests through the
 * one callback, told apart by request code. onCreate asks for prices (1). pay posts an order (2),
 * whose success asks for the pay sign (3), whose success builds a PayReq for the WeChat app.
 * Nothing here marks a purchase as done. onResume redraws the grade from stored preferences and,
 * when logged in, asks for user info (4), whose answer overwrites package, diff and GoldNumber.
 * prices and selected are shared by the grid, the button text and pay.
 */
package com.prirozo.Me.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.dialog.DialogHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.Common.utils.ViewInject;
import com.prirozo.Control.NetHttpWork.EntityCallbackHandler;
import com.prirozo.Control.NetHttpWork.HttpService;
import com.prirozo.Control.ViewDefine.IOCUtils;
import com.prirozo.Control.Widget.MyToastDefine;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.Me.entity.GradeDescEntity;
import com.prirozo.Me.entity.MePriceList;
import com.prirozo.Tab.adapter.BaseCommonAdapter;
import com.prirozo.Tab.widget.ViewHolder;
import com.prirozo.riddles.R;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开通会员：价格列表、会员特权，微信支付<br/>
 * 下单(2)、取支付签名(3)后交给微信；会员是否开通只以服务器为准，每次回到本页都重新取用户信息(4)
 */
public class PayInfo extends BaseActivity implements TopBarView.OnClickListener {
	private static final int PRICE_LIST = 1;
	private static final int OUT_TRADE_NO = 2;
	private static final int PAY_SIGN = 3;
	private static final int USER_INFO = 4;
	private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

	@ViewInject(R.id.top_title)
	private TopBarView topBar;
	@ViewInject(R.id.tvGrade)
	private TextView gradeText;
	@ViewInject(R.id.gvPrice)
	private PayGridView priceGrid;
	@ViewInject(R.id.gvGrade)
	private PayGridView gradeGrid;
	@ViewInject(R.id.tvPay)
	private TextView payButton;
	@ViewInject(R.id.tvuservip)
	private TextView agreementText;

	/**
	 * Refilled in place by the price reply, keeping the same list object that priceAdapter was
	 * built with.
	 */
	List<MePriceList> prices = new ArrayList<MePriceList>();
	/**
	 * Index into prices of the chosen plan; it is reset to 0 on each price reply.
	 */
	int selected = 0;
	BaseCommonAdapter<MePriceList> priceAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_pay_info);
		// The @ViewInject fields are used from the next line on, so the injection has to happen
		// here, after setContentView.
		IOCUtils.inject(this);
		topBar.setClickListener(this);
		topBar.toggleCenterView("开通会员");
		priceAdapter = new BaseCommonAdapter<MePriceList>(this, prices, R.layout.me_pay_price_item) {
			@Override
			public void convert(ViewHolder helper, MePriceList item, int position) {
				((TextView) helper.getView(R.id.tvPriceTitle)).setText(item.getDescr());
				((TextView) helper.getView(R.id.tvPrice)).setText(item.getPrice() + item.getUnit());
				((TextView) helper.getView(R.id.tvPriceDesc)).setText(item.getDescr1());
				// The highlight follows selected, so showSelected only has to notify the adapter
				// to move it.
				helper.getView(R.id.llPriceItem).setBackgroundColor(
						position == selected ? Color.parseColor("#85b29c") : Color.parseColor("#f2f2f2"));
			}
		};
		priceGrid.setAdapter(priceAdapter);
		priceGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selected = position;
				showSelected();
			}
		});
		gradeGrid.setAdapter(new BaseCommonAdapter<GradeDescEntity>(this, gradeDescs(),
				R.layout.me_pay_grade_item) {
			@Override
			public void convert(ViewHolder helper, GradeDescEntity item, int position) {
				((TextView) helper.getView(R.id.tvPrivilege)).setText(item.getPrivilegeitem());
				((TextView) helper.getView(R.id.tvRegMember)).setText(item.getRegmember());
				((TextView) helper.getView(R.id.tvMonMember)).setText(item.getMonmember());
				((TextView) helper.getView(R.id.tvSeaMember)).setText(item.getSeamember());
				((TextView) helper.getView(R.id.tvYearMember)).setText(item.getYearmember());
			}
		});
		payButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pay();
			}
		});
		agreementText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PayInfo.this, MemberShipAgreement.class);
				intent.putExtra("urlid", 2);
				startActivity(intent);
			}
		});
		// Offline, no price request is made and the grid stays empty; pay then returns early on
		// the empty list.
		if (PublicUtil.isNetworkConnected(this)) {
			HttpService.getPriceList(this, PRICE_LIST, callback,
					SharedPreferencesUtil.getString(this, "loginname"));
		} else {
			MyToastDefine.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The stored grade shows at once and is redrawn when the user info reply arrives; a
		// logged-out user sends no request.
		showGrade();
		if (SharedPreferencesUtil.getInt(this, "IsLoginNew") == 1
				&& PublicUtil.isNetworkConnected(this)) {
			HttpService.getUserReg(this, USER_INFO, callback,
					SharedPreferencesUtil.getString(this, "loginname"),
					PublicUtil.getPackageInfo(this).versionName);
		}
	}

	/** 各等级会员的特权，首行为表头 */
	private List<GradeDescEntity> gradeDescs() {
		List<GradeDescEntity> list = new ArrayList<GradeDescEntity>();
		// Columns run privilege, registered user, monthly, seasonal and yearly, matching the five
		// text views in convert.
		list.add(new GradeDescEntity("特权", "注册用户", "月卡", "季卡", "年卡"));
		list.add(new GradeDescEntity("执业题库", "每日限量", "不限", "不限", "不限"));
		list.add(new GradeDescEntity("中药、方剂游戏", "前几关", "全部", "全部", "全部"));
		list.add(new GradeDescEntity("课程导图与笔记", "试看", "全部", "全部", "全部"));
		list.add(new GradeDescEntity("经典医书朗读", "无", "有", "有", "有"));
		return list;
	}

	private void showGrade() {
		if (SharedPreferencesUtil.getInt(this, "IsLoginNew") != 1) {
			gradeText.setText("未登录");
			return;
		}
		int packageType = SharedPreferencesUtil.getInt(this, "package");
		int diff = SharedPreferencesUtil.getInt(this, "diff");
		// A diff of 1 or less counts as no running membership: a package above 1 then reads as
		// expired, otherwise as a plain registered user. Otherwise the grade name is shown with
		// the days left, except for package 6, which gets no day count. Example: package 3 and
		// diff 20 give the grade name for 3 plus " 剩余20天".
		gradeText.setText(diff <= 1 ? (packageType > 1 ? "会员已过期" : "注册用户")
				: PublicUtil.getNumberGrade(packageType)
						+ (packageType == 6 ? "" : " 剩余" + diff + "天"));
	}

	private void showSelected() {
		priceAdapter.notifyDataSetChanged();
		// Called only when prices is not empty, since get(selected) would fail on an empty list.
		MePriceList item = prices.get(selected);
		payButton.setText("微信支付 " + item.getPrice() + item.getUnit());
	}

	private void pay() {
		// Checks run in order: login, a loaded price list, then network. Any failing check stops
		// before an order is made.
		if (SharedPreferencesUtil.getInt(this, "IsLoginNew") != 1) {
			DialogHelper.showGravityConfirmDialog(this, getString(R.string.login_tips_info),
					"注册或登录", "提示", true, new DialogHelper.OkCallback() {
						@Override
						public void okMethod() {
							startActivity(new Intent(PayInfo.this, MeUserLoginReg.class));
						}
					});
			return;
		}
		if (prices.isEmpty()) {
			return;
		}
		if (!PublicUtil.isNetworkConnected(this)) {
			MyToastDefine.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
			return;
		}
		MePriceList item = prices.get(selected);
		String loginName = SharedPreferencesUtil.getString(this, "loginname");
		// The order carries a new trade number from PublicUtil and the chosen plan's puid and
		// price. Its reply only starts the sign request, not the payment.
		HttpService.submitOutTradeNo(this, OUT_TRADE_NO, callback, PublicUtil.getOutTradeNo(),
				loginName, "", 0, 1, item.getPuid(), item.getPrice(), 0);
	}

	private void sendWeChatPay(JSONObject sign) throws JSONException {
		// The API is created and registered with the same app id on every payment. Without the
		// WeChat app installed, no request is sent.
		IWXAPI api = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
		api.registerApp(WX_APP_ID);
		if (!api.isWXAppInstalled()) {
			MyToastDefine.makeText(this, "您还未安装微信客户端或未打开微信", Toast.LENGTH_SHORT).show();
			return;
		}
		PayReq req = new PayReq();
		// Each field is read from the sign reply by key. A missing key throws JSONException, which
		// the callback turns into the loading-error toast.
		req.appId = sign.getString("appid");
		req.partnerId = sign.getString("partnerid");
		req.prepayId = sign.getString("prepayid");
		req.nonceStr = sign.getString("noncestr");
		req.timeStamp = sign.getString("timestamp");
		req.packageValue = sign.getString("package");
		req.sign = sign.getString("sign");
		api.sendReq(req);
	}

	/**
	 * Initialized with the instance, so it exists before onCreate sends the first request.
	 */
	private EntityCallbackHandler callback = new EntityCallbackHandler() {
		@Override
		public void onSuccess(int requestCode, String data) {
			try {
				JSONObject json = new JSONObject(data);
				// A reply with no status counts as -1, so it fails like any status other than 1.
				int status = json.has("status") ? json.getInt("status") : -1;
				if (status != 1) {
					// Failed price and user info replies are dropped without a message; only the
					// two order steps tell the user.
					if (requestCode == OUT_TRADE_NO || requestCode == PAY_SIGN) {
						MyToastDefine.makeText(PayInfo.this, "下单失败,请稍后重试", Toast.LENGTH_SHORT).show();
					}
					return;
				}
				if (requestCode == PRICE_LIST) {
					List<MePriceList> list = new Gson().fromJson(json.getString("data"),
							new TypeToken<List<MePriceList>>() {
							}.getType());
					prices.clear();
					prices.addAll(list);
					// The selection returns to the first plan whenever a price list arrives. The
					// button text is set only when there is a plan to show.
					selected = 0;
					if (!prices.isEmpty()) {
						showSelected();
					}
				} else if (requestCode == OUT_TRADE_NO) {
					// The sign request carries only the login name, not the trade number.
					HttpService.submitPaySign(PayInfo.this, PAY_SIGN, callback,
							SharedPreferencesUtil.getString(PayInfo.this, "loginname"));
				} else if (requestCode == PAY_SIGN) {
					sendWeChatPay(json);
				} else if (requestCode == USER_INFO) {
					// The values arrive as strings and are parsed. These are the keys showGrade
					// reads, so it runs right after.
					SharedPreferencesUtil.putInt(PayInfo.this, "package",
							Integer.parseInt(json.getString("package")));
					SharedPreferencesUtil.putInt(PayInfo.this, "diff",
							Integer.parseInt(json.getString("diff")));
					SharedPreferencesUtil.putInt(PayInfo.this, "GoldNumber",
							Integer.parseInt(json.getString("freegold")));
					showGrade();
				}
			} catch (JSONException e) {
				MyToastDefine.makeText(PayInfo.this, getString(R.string.loading_exception),
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFail(int requestCode, String data) {
			// A transport failure at any of the four steps gets the same long toast and no retry.
			MyToastDefine.makeText(PayInfo.this, getString(R.string.loading_exception),
					Toast.LENGTH_LONG).show();
		}
	};

	@Override
	public void onLeftBtnClick(View view) {
		finish();
	}

	@Override
	public void onRightBtnClick(View view) {
	}
}
