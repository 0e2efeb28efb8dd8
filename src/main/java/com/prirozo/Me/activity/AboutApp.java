package com.prirozo.Me.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Common.utils.ViewInject;
import com.prirozo.Control.ViewDefine.IOCUtils;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.riddles.R;

public class AboutApp extends BaseActivity implements TopBarView.OnClickListener {
	@ViewInject(R.id.top_title)
	private TopBarView topBar;
	@ViewInject(R.id.tvversion)
	private TextView votext;
	@ViewInject(R.id.tvuseraglt)
	private TextView userfriendlyagreem;
	@ViewInject(R.id.tvuservip)
	private TextView uservip;
	@ViewInject(R.id.tvcopyright)
	private TextView copyright;

	@Override
	public void onBackPressed() {
		this.finish();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_about_app);
		// Fills the @ViewInject fields; every use of topBar and the text views below would see
		// null if this ran later.
		IOCUtils.inject(this);
		this.topBar.setClickListener(this);
		topBar.toggleCenterView("关于我们");
		votext.setText("版本" + PublicUtil.getPackageInfo(this).versionName);
		copyright.setText("Copyright ©" + PublicUtil.getCurrentYear()
				+ " 示例网络工作室");
		userfriendlyagreem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(AboutApp.this,
						MemberShipAgreement.class);
				// The two click handlers differ only in this extra: 1 here, 2 for the uservip
				// view.
				intent.putExtra("urlid", 1);
				startActivity(intent);
			}
		});
		uservip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(AboutApp.this,
						MemberShipAgreement.class);
				intent.putExtra("urlid", 2);
				startActivity(intent);
			}
		});

	}

	@Override
	public void onLeftBtnClick(View view) {
		finish();
	}

	@Override
	public void onRightBtnClick(View view) {
	}

}
