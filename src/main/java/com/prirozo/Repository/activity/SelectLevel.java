/*
 * Shows the herb categories from MedicineDao in a list under a top bar titled 中药, and opens
 * LevelSubNameSelect for the tapped category. onCreate loads the categories once and hands the
 * same list to both the adapter and the click handler, then sets up the bar. The bar's left button
 * closes the screen, and its right image opens SearchMain.
 */
package com.prirozo.Repository.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.medicine.adapter.MedicineCatAdapter;
import app.data.MedicineDao;

import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.ViewInject;
import com.prirozo.Control.ViewDefine.IOCUtils;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.Repository.entity.MedicineCatModel;
import com.prirozo.riddles.R;

import java.util.ArrayList;

public class SelectLevel extends BaseActivity implements TopBarView.OnClickListener {
	@ViewInject(R.id.top_title)
	TopBarView topBarView;
	@ViewInject(R.id.lv_med_cat)
	ListView medCatListView;
	MedicineCatAdapter medCatAdapter;

	/**
	 * Starts empty, but onCreate replaces it with the DAO's list. The click handler indexes it by
	 * list position, so it must stay the same list the adapter was built with.
	 */
	ArrayList<MedicineCatModel> medCatModels = new ArrayList<MedicineCatModel>();

	private void handlerTopBar() {
		topBarView.toggleCenterView("中药");
		topBarView.setClickListener(this);
		topBarView.setRightImg(R.drawable.allquery);
		topBarView.showRightImg();
	}

	@Override
	public void onBackPressed() {
		this.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectlevel);
		IOCUtils.inject(this);
		medCatModels = new MedicineDao(this).getMedicineCategories();
		medCatAdapter = new MedicineCatAdapter(medCatModels, this);
		medCatListView.setAdapter(medCatAdapter);
		medCatListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(SelectLevel.this, LevelSubNameSelect.class);
				// The id is sent as text, so the receiving screen has to read the catid extra as a
				// String.
				intent.putExtra("catid",
						String.valueOf(medCatModels.get(position).getCatid()));
				intent.putExtra("catname", medCatModels.get(position)
						.getCatname());
				intent.putExtra("issubdir", medCatModels.get(position)
						.getIssubdir());
				startActivity(intent);
			}
		});

		handlerTopBar();
	}

	@Override
	public void onLeftBtnClick(View v) {
		finish();
	}

	@Override
	public void onRightBtnClick(View v) {
		startActivity(new Intent(this, SearchMain.class));
	}
}
