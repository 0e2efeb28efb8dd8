/*
 * Opens a two-page pager and, after its first layout pass, requests the rankings. The reply holds
 * month and year arrays, each parsed into the same entity list type and passed to the matching
 * page's setToData. Network failures and parse errors end in the same toast, and nothing is
 * retried.
 */
package com.prirozo.easyLearn.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.Control.NetHttpWork.EntityCallbackHandler;
import com.prirozo.Control.NetHttpWork.HttpService;
import com.prirozo.Control.Widget.MyToastDefine;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.easyLearn.entity.ELYearAndMonthRateEntity;
import com.prirozo.easyLearn.widget.EasyStudyViewPager;
import com.prirozo.riddles.R;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

/**
 * 轻松学 排行：月排行、年排行两页，数据取自 llk_rate 后交给两页的 setToData
 */
public class ELRate extends BaseActivity implements TopBarView.OnClickListener {
	TopBarView topBar;
	EasyStudyViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.el_rate);
		topBar = (TopBarView) findViewById(R.id.top_title);
		viewPager = (EasyStudyViewPager) findViewById(R.id.vpRate);
		topBar.toggleCenterView("学习排行");
		topBar.setClickListener(this);
		// 请求在页面布局后发出，回来时两页的列表都已建好
		viewPager.post(new Runnable() {
			@Override
			public void run() {
				// The callback ignores the request code, since this screen sends only this one
				// request.
				HttpService.getELRate(ELRate.this, 1, callback, SharedPreferencesUtil.getString(ELRate.this, "loginname"));
			}
		});
	}

	private EntityCallbackHandler callback = new EntityCallbackHandler() {
		@Override
		public void onFail(int what, String msg) {
			// Same text as the parse-error toast, so the user cannot tell the two apart.
			MyToastDefine.makeText(ELRate.this, "获取排行失败,请检查网络", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onSuccess(int what, String result) {
			try {
				JSONObject object = new JSONObject(result);
				Type type = new TypeToken<List<ELYearAndMonthRateEntity>>() {
				}.getType();
				Gson gson = new Gson();
				// Both arrays are parsed before either page is filled, so a missing key leaves
				// both pages unchanged.
				List<ELYearAndMonthRateEntity> month = gson.fromJson(object.getString("month"), type);
				List<ELYearAndMonthRateEntity> year = gson.fromJson(object.getString("year"), type);
				viewPager.getFragmentMonth().setToData(month);
				viewPager.getFragmentYear().setToData(year);
			} catch (Exception e) {
				e.printStackTrace();
				MyToastDefine.makeText(ELRate.this, "获取排行失败,请检查网络", Toast.LENGTH_LONG).show();
			}
		}
	};

	@Override
	public void onLeftBtnClick(View v) {
		finish();
	}

	@Override
	public void onRightBtnClick(View v) {
	}
}
