/*
 * Shows one of three agreement or help pages in a WebView, chosen by the urlid intent extra, and
 * closes on the top bar's left button or on back.
 */
package com.prirozo.Me.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.ViewInject;
import com.prirozo.Control.ViewDefine.IOCUtils;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.riddles.R;

/**
 * 用户协议、会员服务协议及常见问题页面
 *
 */
public class MemberShipAgreement extends BaseActivity implements TopBarView.OnClickListener{

	@ViewInject(R.id.webView)
	private WebView webView;
	@ViewInject(R.id.top_title)
	private TopBarView topBar;
	
	int urlId = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_membershipagreement);
		IOCUtils.inject(this);
		topBar.setClickListener(this);
		// A missing extra defaults to 0, so 0, 2 and any value other than 1 or 3 all open the
		// membership agreement page.
		urlId =  getIntent().getIntExtra("urlid", 0);
		if(urlId == 1){
			topBar.setTopTitle("中医通用户协议");
			webView.loadUrl("https://www.app-host.example/useragreement.html");
		}else if(urlId ==3){
			topBar.setTopTitle("服务协议及常见问题");
			webView.loadUrl("https://www.app-host.example/userquery.html");
		}else {
			topBar.setTopTitle("中医通会员服务协议");
			webView.loadUrl("https://www.app-host.example/membershipagreement.html");
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back closes the page directly without calling super.
		finish();
	}
	
	@Override
	public void onLeftBtnClick(View view) {
		finish();
	}

	@Override
	public void onRightBtnClick(View view) {
		
	}

}
