/*
 * Lists a fixed set of gold-coin exchange items and lets a logged-in user open
 * MedExchangeInfoActivity for one they can afford. The list, the adapter and the click handler all
 * share exangeitem, so onCreate must create it before setupView fills it. The gold balance is read
 * from SharedPreferencesUtil under "GoldNumber" on create and again on every resume. An
 * "IsLoginNew" value of 1 marks a logged-in user.
 */
package com.prirozo.Me.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.me.exchange.MeExchangeAdapter;

import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.Common.utils.ViewInject;
import com.prirozo.Control.ViewDefine.IOCUtils;
import com.prirozo.Control.Widget.MyToastDefine;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.Me.entity.MeExchangeEntity;
import com.prirozo.riddles.R;

import java.util.ArrayList;
import java.util.List;

public class MeExchangeActivity extends BaseActivity implements TopBarView.OnClickListener {
	@ViewInject(R.id.myFine)
	private TextView fineText;
	@ViewInject(R.id.lvexchange)
	private ListView exlist;
	private MeExchangeAdapter adapter;
	@ViewInject(R.id.top_title)
	private TopBarView topBar;
	/**
	 * Backs both the adapter and the click handler, so the clicked position indexes straight into
	 * it.
	 */
	List<MeExchangeEntity> exangeitem;
	private void setupView() {
		topBar.toggleCenterView("金币商城 ");
		topBar.setClickListener(this);
      // Items are built in code each time setupView runs, and their order here is the order shown
      // in the list.
      exangeitem.add(new MeExchangeEntity(R.drawable.ltenhuafee, "10元话费", 6000, 1, 1, 10));
      exangeitem.add(new MeExchangeEntity(R.drawable.l30huafeemoney, "30元现金", 16000, 2, 2, 30));
      exangeitem.add(new MeExchangeEntity(R.drawable.l30huafeetel, "30元话费", 16000, 3, 1, 30));
      exangeitem.add(new MeExchangeEntity(R.drawable.l50huafee, "50元现金", 24000, 4, 2, 50));
      exangeitem.add(new MeExchangeEntity(R.drawable.l50huafeetel, "50元话费", 24000, 5, 1, 50));
      adapter = new MeExchangeAdapter(exangeitem, this);
      exlist.setAdapter(adapter);
      exlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// Each branch that does not return assigns toast, so the show() call below never sees
			// null.
			MyToastDefine toast = null;
				if (SharedPreferencesUtil.getInt(MeExchangeActivity.this,
						"IsLoginNew") == 1) {
					MeExchangeEntity entity = exangeitem.get(arg2);
					// Affordable means a balance of at least getFine(): with 5000 gold and a
					// getFine() of 6000, the shortage toast shows instead of the detail screen.
					if (SharedPreferencesUtil.getInt(MeExchangeActivity.this,
							"GoldNumber") >= entity.getFine()) {
						Intent intent = new Intent(MeExchangeActivity.this,
								MedExchangeInfoActivity.class);
						// Passes the whole entity as an extra, so MeExchangeEntity must be
						// storable in an Intent.
						intent.putExtra("lineexchange", exangeitem.get(arg2));
						startActivity(intent);
						return;
					} else {
						toast = MyToastDefine.makeText(MeExchangeActivity.this,
								"兑换" + entity.getTitle() + ",需"
										+ entity.getFine() + "金币,您金币不够!",
								Toast.LENGTH_SHORT);
					}
				} else {
					toast = MyToastDefine.makeText(MeExchangeActivity.this,
							"未登录不能兑换，请先注册或登录", Toast.LENGTH_SHORT);
				}
				toast.show();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_medicine_currency_exchange);
		IOCUtils.inject(this);
		exangeitem = new ArrayList<MeExchangeEntity>();
		setupView();
		fineText.setText(String.valueOf(SharedPreferencesUtil.getInt(this,
				"GoldNumber")));

	}

	@Override
	public void onLeftBtnClick(View view) {
		finish();
	}

	@Override
	public void onRightBtnClick(View view) {
	}
	@Override
	protected void onResume() {
		// Re-reads the balance so that a change made while another screen was in front shows on
		// return.
		super.onResume();
		fineText.setText(String.valueOf(SharedPreferencesUtil.getInt(this,
				"GoldNumber")));
	}
}
