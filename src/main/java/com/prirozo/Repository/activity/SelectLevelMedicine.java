/*
 * Lists the diseases from InternalMedicineDao under the title 简版内科学, each tagged with how many
 * info entries it has, and opens LevelSubNameSelectMedicile for the tapped one. onCreate loads the
 * rows, fills in the counts, builds the adapter over that same list, and then wires up the list
 * and top bar. The bar's right image opens SearchMain and its left button closes the screen.
 */
package com.prirozo.Repository.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.medicine.adapter.MedicineCatAdapter2;
import app.data.InternalMedicineDao;

import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.Common.utils.ViewInject;
import com.prirozo.Control.ViewDefine.IOCUtils;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.Repository.entity.MedicineCatModelMid;
import com.prirozo.riddles.R;

import java.util.ArrayList;

public class SelectLevelMedicine extends BaseActivity implements
		TopBarView.OnClickListener {
	@ViewInject(R.id.top_title)
	TopBarView topBarView;
	@ViewInject(R.id.lv_med_cat)
	ListView medCatListView;
	MedicineCatAdapter2 medCatAdapter;

	ArrayList<MedicineCatModelMid> medCatModels = new ArrayList<MedicineCatModelMid>();

	private void handlerTopBar() {
		topBarView.toggleCenterView("简版内科学");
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
		InternalMedicineDao mDao = new InternalMedicineDao(this);
		medCatModels = mDao.loadAllDiseases();
		// One count query runs per disease, so the cost grows with the number of rows; an empty
		// result skips the loop and leaves an empty list.
		for (int i = 0; i < medCatModels.size(); i++) {
			int count = mDao.countDiseaseInfos(String.valueOf(medCatModels
					.get(i).getDid()));
			medCatModels.get(i).setCatcount(count);
		}
		medCatAdapter = new MedicineCatAdapter2(medCatModels, this);
		// Runs after the adapter is built but before medCatListView and topBarView are used, so
		// the @ViewInject fields are only read after injection.
		IOCUtils.inject(this);
		medCatListView.setAdapter(medCatAdapter);
		medCatListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(SelectLevelMedicine.this,
						LevelSubNameSelectMedicile.class);
				intent.putExtra("uid",
						String.valueOf(medCatModels.get(position).getDid()));
				startActivity(intent);
				// The learning track is stored after the next screen has been started, using the
				// tapped disease's id and name with the fixed label 简版内科学.
				SharedPreferencesUtil.putLearningTrack(
						SelectLevelMedicine.this,
						9,
						medCatModels.get(position).getDid(),
						0,
						0,
						"简版内科学",
						"",
						medCatModels.get(position).getDname(),
						"");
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
