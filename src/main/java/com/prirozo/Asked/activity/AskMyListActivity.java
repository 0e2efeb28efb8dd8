/*
 * Hosts a title bar and an AskViewPagerNew on the ask_fragment_main layout, calling
 * getFragmentQuestion and then getFragmentAdvice on the pager once the views are injected; the
 * left button and the back key close the screen.
 */
package com.prirozo.Asked.activity;

import android.os.Bundle;
import android.view.View;

import com.prirozo.Asked.Widget.AskViewPagerNew;
import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.ViewInject;
import com.prirozo.Control.ViewDefine.IOCUtils;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.riddles.R;

public class AskMyListActivity extends BaseActivity implements TopBarView.OnClickListener{

	@ViewInject(R.id.top_title)
	private TopBarView topTitleView;
	
	@ViewInject(R.id.vpMyApplication)
	private AskViewPagerNew viewPager;
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ask_fragment_main);
		// Injection fills the @ViewInject fields, so it must come before initViews and the pager
		// calls, which would otherwise use null views.
		IOCUtils.inject(this);
		
		initViews();
		viewPager.getFragmentQuestion();
		viewPager.getFragmentAdvice();
	}
	
	@Override
	public void onLeftBtnClick(View button) {
		finish();
	}
	
	@Override
	public void onRightBtnClick(View button) {
	}
	
	private void initViews() {
		topTitleView.setClickListener(this);
		topTitleView.toggleCenterView("我的提问和回复");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
}
