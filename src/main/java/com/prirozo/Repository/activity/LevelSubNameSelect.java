/*
 * Lists the medicines of one category named by the Intent extras "catid", "catname" and
 * "issubdir", and opens LevelMedicineDetail for a tapped row. When issubdir is 0 the category's
 * medicines are shown directly. Otherwise the list is rebuilt so that each subcategory gets a
 * header entry marked by subcatid -1, followed by its medicines. With "isreturn" set to 1, leaving
 * by back or the top-left button finishes a tracked SelectLevel and starts a fresh one.
 */
package com.prirozo.Repository.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.medicine.adapter.MedicineListAdapter;
import app.data.MedicineDao;

import com.prirozo.Common.base.App;
import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.ViewInject;
import com.prirozo.Control.ViewDefine.IOCUtils;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.Main.entity.MedicineList;
import com.prirozo.Repository.entity.MedicineCatSubModel;
import com.prirozo.riddles.R;

import java.util.ArrayList;
import java.util.List;

public class LevelSubNameSelect extends BaseActivity implements TopBarView.OnClickListener {

	@ViewInject(R.id.top_title)
	private TopBarView topBar;

	@ViewInject(R.id.lv_med_sub_cat)
	private ListView listView;
	MedicineListAdapter adapter;

	MedicineDao repository;
	List<MedicineList> medicines = new ArrayList<MedicineList>();
	/**
	 * Subcategories loaded only when issubdir is nonzero; each one adds one header entry to
	 * medicines.
	 */
	ArrayList<MedicineCatSubModel> subCats = new ArrayList<MedicineCatSubModel>();

	@Override
	public void onBackPressed() {
		// With isreturn 1, set by the detail screen's directory button, the first tracked
		// SelectLevel is finished and a new one is started.
		if (getIntent().getIntExtra("isreturn", 0) == 1) {
			for (int i = 0; i < App.getInstance().getActivities().size(); i++) {
				Activity actoject = (Activity) App.getInstance().getActivities().get(i);
				if (actoject instanceof SelectLevel) {
					actoject.finish();
					break;
				}
			}
			Intent intent = new Intent(LevelSubNameSelect.this, SelectLevel.class);
			startActivity(intent);
		}
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectsubnamelevel);
		String catid = getIntent().getStringExtra("catid");
		String typeName = getIntent().getStringExtra("catname");
		int isSubDir = getIntent().getIntExtra("issubdir", 0);
		repository = new MedicineDao(LevelSubNameSelect.this);
		medicines = repository.getMedicinesByCat(catid);
		// Injection happens here, after the DAO query but before any injected view is used.
		IOCUtils.inject(this);
		topBar.toggleCenterView(typeName);
		if (isSubDir == 0) {
			adapter = new MedicineListAdapter(medicines, this);
			listView.setAdapter(adapter);
		} else {// 需要显示子分类
			if (medicines != null) {
				// The direct category list is discarded and rebuilt from the subcategories.
				medicines.clear();
			}
			subCats = repository.getSubCategories(catid);
			for (int i = 0; i < subCats.size(); i++) {
				List<MedicineList> lstMed = new ArrayList<MedicineList>();
				lstMed = repository.getMedicinesBySubCat(subCats.get(i).getUid(), subCats.get(i).getSubuid());
				if (subCats.size() > 0) {
					// Header entry: only its title and the -1 marker are set.
					MedicineList sub = new MedicineList();
					sub.setTitle(subCats.get(i).getSubcatname());
					sub.setSubcatid(-1);// 表示是二级目录
					medicines.add(sub);
				}
				for (int j = 0; j < lstMed.size(); j++) {
					MedicineList ml = lstMed.get(j);
					medicines.add(ml);
				}
			}
			// With no entries, no adapter is attached.
			if (medicines.size() > 0) {
				adapter = new MedicineListAdapter(medicines, this);
				listView.setAdapter(adapter);
			}
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Header rows (-1) ignore taps; other rows pass their pid as "siglemed", which the
				// detail screen uses as its position.
				if (medicines.get(position).getSubcatid() != -1) {
					Intent mymap = new Intent(LevelSubNameSelect.this, LevelMedicineDetail.class);
					// If a LevelMedicineDetail is already in the task, the activities above it are
					// cleared and it is brought to the top.
					mymap.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mymap.putExtra("siglemed", medicines.get(position).getPid());// 跳转
																				// 明细
					startActivity(mymap);
				}
			}

		});
		topBar.setClickListener(this);
		topBar.setRightImg(R.drawable.allquery);
		topBar.showRightImg();
	}

	

	@Override
	public void onLeftBtnClick(View v) {
		// Same exit path as onBackPressed.
		if (getIntent().getIntExtra("isreturn", 0) == 1) {
			for (int i = 0; i < App.getInstance().getActivities().size(); i++) {
				Activity actoject = (Activity) App.getInstance().getActivities().get(i);
				if (actoject instanceof SelectLevel) {
					actoject.finish();
					break;
				}
			}
			Intent intent = new Intent(LevelSubNameSelect.this, SelectLevel.class);
			startActivity(intent);
		}
		finish();
	}

	@Override
	public void onRightBtnClick(View v) {
		Intent mymap = new Intent(LevelSubNameSelect.this, SearchMain.class);
		startActivity(mymap);
	}
}
