/*
 * Lists prescription categories from PrescriptionDao under 简版方剂学; a tap opens
 * LevelSubNameSelectPre with the category's uid and records the visit through
 * SharedPreferencesUtil. onCreate loads the categories, injects the views, builds the adapter over
 * the same list, and wires up the item click and the top bar. The bar's right image opens
 * SearchMain and its left button closes the screen.
 */
package com.prirozo.Repository.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.medicine.adapter.MedicineCatPreAdapter;
import app.data.PrescriptionDao;

import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.Common.utils.ViewInject;
import com.prirozo.Control.ViewDefine.IOCUtils;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.Repository.entity.MedicineCatModelPre;
import com.prirozo.riddles.R;

import java.util.ArrayList;

public class SelectLevelPre extends BaseActivity implements TopBarView.OnClickListener {
	@ViewInject(R.id.top_title)
	TopBarView topBarView;
	@ViewInject(R.id.lv_med_cat)
	ListView preCatListView;
	MedicineCatPreAdapter preCatAdapter;

	/**
	 * Replaced in onCreate by the DAO's list; positions from the list view index straight into it.
	 */
	ArrayList<MedicineCatModelPre> preCatModels = new ArrayList<MedicineCatModelPre>();

	private void handlerTopBar() {
		topBarView.toggleCenterView("简版方剂学");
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
		PrescriptionDao preDao = new PrescriptionDao(this);
		preCatModels = preDao.loadAllCategories();
		IOCUtils.inject(this);
		preCatAdapter = new MedicineCatPreAdapter(preCatModels, this);
		preCatListView.setAdapter(preCatAdapter);
		preCatListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(SelectLevelPre.this,
						LevelSubNameSelectPre.class);
				intent.putExtra("uid",
						String.valueOf(preCatModels.get(position).getUid()));

				startActivity(intent);
				// Mirrors the tracking call in SelectLevelMedicine with a different fixed code and
				// this screen's label, storing the category's uid and name.
				SharedPreferencesUtil
						.putLearningTrack(SelectLevelPre.this, 10,
								preCatModels.get(position).getUid(), 0, 0,
								"简版方剂学", "",
								preCatModels.get(position).getCatname(), "");
			}
		});

		handlerTopBar();
	}

	@Override
	public void onLeftBtnClick(View v) {
		this.finish();
	}

	@Override
	public void onRightBtnClick(View v) {
		startActivity(new Intent(this, SearchMain.class));
	}
}
