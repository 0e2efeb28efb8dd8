/*
 * Builds the settings screen and routes its four entries. Three entries open another activity. The
 * fourth asks for confirmation, then clears stored preferences and returns to MainActivity.
 * Whether the password and logout entries appear is decided once, in onCreate, from the stored
 * login flag.
 */
package com.prirozo.Me.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.ui.dialog.DialogHelper;

import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.Common.utils.ViewInject;
import com.prirozo.Control.ViewDefine.IOCUtils;
import com.prirozo.Control.Widget.MeMainItem;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.Main.activity.MainActivity;
import com.prirozo.riddles.R;

/**
 * 系统设置：修改密码、关于我们、会员服务协议、退出登录<br/>
 * 修改密码与退出登录只对登录用户显示
 */
public class SystemSet extends BaseActivity implements TopBarView.OnClickListener,
		View.OnClickListener {
	@ViewInject(R.id.top_title)
	private TopBarView topBar;
	@ViewInject(R.id.mmModifyPassword)
	private MeMainItem modifyPasswordItem;
	@ViewInject(R.id.mmAboutApp)
	private MeMainItem aboutItem;
	@ViewInject(R.id.mmMemberAgreement)
	private MeMainItem agreementItem;
	@ViewInject(R.id.tvLogout)
	private TextView logoutView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_system_set);
		// Must run after setContentView and before the listener calls below, because those calls
		// use the injected view fields.
		IOCUtils.inject(this);
		topBar.setClickListener(this);
		topBar.toggleCenterView("系统设置");
		modifyPasswordItem.setOnClickListener(this);
		aboutItem.setOnClickListener(this);
		agreementItem.setOnClickListener(this);
		logoutView.setOnClickListener(this);
		// Only a stored value of exactly 1 counts as logged in; any other value hides both the
		// password and logout entries.
		int visibility = SharedPreferencesUtil.getInt(this, "IsLoginNew") == 1 ? View.VISIBLE
				: View.GONE;
		modifyPasswordItem.setVisibility(visibility);
		logoutView.setVisibility(visibility);
	}

	@Override
	public void onClick(View v) {
		// Each case either sets intent and breaks to the shared startActivity at the end, or
		// returns early; the agreement screen also gets urlid 2.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.mmModifyPassword:
			intent = new Intent(this, MeModifyPassword.class);
			break;
		case R.id.mmAboutApp:
			intent = new Intent(this, AboutApp.class);
			break;
		case R.id.mmMemberAgreement:
			intent = new Intent(this, MemberShipAgreement.class);
			intent.putExtra("urlid", 2);
			break;
		case R.id.tvLogout:
			DialogHelper.showMessageDialog(this,
					"退出登录，会清除相关数据（不包括：学习内容、日记、执业题库  包括：看图识中药、趣味类）。",
					new DialogHelper.OkCallback() {
						@Override
						public void okMethod() {
							// Clears the whole preferences store, not only the login flag, then
							// starts MainActivity with islogin 0; finish removes this screen from
							// the stack.
							SharedPreferencesUtil.deleteSharedPre(SystemSet.this);
							Intent main = new Intent(SystemSet.this, MainActivity.class);
							main.putExtra("islogin", 0);
							startActivity(main);
							finish();
						}
					});
			// Returns instead of breaking because intent is still null here; the dialog's callback
			// starts its own activity.
			return;
		default:
			return;
		}
		startActivity(intent);
	}

	@Override
	public void onLeftBtnClick(View view) {
		finish();
	}

	@Override
	public void onRightBtnClick(View view) {
	}
}
