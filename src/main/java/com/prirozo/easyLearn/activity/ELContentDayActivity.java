/*
 * Reuses the whole answering flow of ELContentActivity and replaces only its hooks. Questions are
 * loaded by groupid, the final post sends just the login name and groupid instead of the
 * per-question records, and success marks the daily list as changed.
 */
package com.prirozo.easyLearn.activity;

import android.os.Bundle;
import android.view.View;

import com.prirozo.Common.base.App;
import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.Control.NetHttpWork.HttpService;

/**
 * 轻松学 每日一练：答 groupid 这一组题，做完后提交本组并让首页的每日列表刷新
 */
public class ELContentDayActivity extends ELContentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate, so it overrides the path title set there.
		titleView.toggleCenterView("每日一练");
		tvPath.setVisibility(View.GONE);
	}

	@Override
	protected void doRequest() {
		loadingPager.setComplete(false);
		loadingPager.beginRequest();
		HttpService.getELCLontentDayDetaillist(this, GETDATA, callBackHandler,
				SharedPreferencesUtil.getString(this, "loginname"), getIntent().getIntExtra("groupid", 0));
	}

	@Override
	protected void postResult() {
		HttpService.getELCLontentDayPost(this, TOTAL, callBackHandler,
				SharedPreferencesUtil.getString(this, "loginname"), getIntent().getIntExtra("groupid", 0));
	}

	@Override
	protected void onPosted() {
		App.getInstance().setELDayListChanged(true);
	}
}
