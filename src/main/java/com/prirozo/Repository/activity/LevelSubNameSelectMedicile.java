/*
 * Shows the medicine entries of one category chosen by the "uid" extra, loading the category, its
 * entries and its groups from InternalMedicineDao in onCreate. With one group the entries are
 * listed as loaded; otherwise the list is rebuilt group by group, with a header row (subid -1)
 * before each non-empty group. Tapping a non-header row opens a coloured detail dialog that may
 * lead on to SysHtmlDetail. Back and the left button replace the SelectLevelMedicine screen with a
 * new one, and the right button opens SearchMain.
 */
package com.prirozo.Repository.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.data.InternalMedicineDao;
import app.medicine.adapter.MedicineMidAdapter;
import app.ui.dialog.DialogHelper;

import com.prirozo.Common.base.App;
import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.ViewInject;
import com.prirozo.Control.ViewDefine.IOCUtils;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.Course.activity.SysHtmlDetail;
import com.prirozo.Repository.entity.MedicineCatModelMid;
import com.prirozo.Repository.entity.MedicineListMid;
import com.prirozo.Repository.entity.MidGroupBy;
import com.prirozo.riddles.R;

import java.util.ArrayList;
import java.util.List;

public class LevelSubNameSelectMedicile extends BaseActivity implements TopBarView.OnClickListener{
	@ViewInject(R.id.top_title)
	private TopBarView topBar;
	@ViewInject(R.id.lv_med_sub_cat)
	private ListView listView;
	
	MedicineMidAdapter adapter;
	InternalMedicineDao repository;
	
	MedicineCatModelMid catModel=new MedicineCatModelMid();
	ArrayList<MedicineListMid> displayList=new ArrayList<MedicineListMid>();
	/**
	 * Holds a copy of the loaded entries, because displayList is cleared and refilled when there
	 * are several groups.
	 */
	ArrayList<MedicineListMid> allItems=new ArrayList<MedicineListMid>();
	ArrayList<MidGroupBy> groups=new ArrayList<MidGroupBy>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectsubnamelevel);
		String uid= getIntent().getStringExtra("uid");
		repository=new InternalMedicineDao(this);
		// uid must be a numeric string; Integer.parseInt throws NumberFormatException on null or
		// non-digits, and the exception propagates out of onCreate.
		catModel=repository.loadDisease(Integer.parseInt(uid));
		displayList=repository.queryDiseaseInfos(uid);
		allItems.addAll(displayList);
		groups=repository.queryDiseaseGroups(uid);
		// topBar and listView are assigned nowhere else in this class, so they are only used after
		// this call.
		IOCUtils.inject(this);
		topBar.toggleCenterView(catModel.getDname());    //  二级分类标题
		// A single group needs no headers, so the loaded list is shown as is; zero groups takes
		// the else branch, which clears the list and sets no adapter.
		if(groups.size()==1)
		{
			adapter=new MedicineMidAdapter(displayList,this);
			listView.setAdapter(adapter);			
		}
		else
		{
			if(displayList!=null)
			{
				displayList.clear();
			}	
	
			// Example: groups A (diaid 1) and B (diaid 2) with allItems [x(1), y(2), z(1)] give
			// [header A, x, z, header B, y], keeping the order of the groups and of the items
			// within each group.
			for(int i=0;i<groups.size();i++)
			{
				 ArrayList<MedicineListMid> sublist=new ArrayList<MedicineListMid>();
				 // Items whose diaid matches no group are left out of the rebuilt list.
				 ArrayList<MedicineListMid> middleList=filterByDiaid(allItems,groups.get(i).getDiaid());
				 if(middleList.size()>0)
				 {
					 MedicineListMid midname=new MedicineListMid();
					 midname.setTypingname(groups.get(i).getDianame()); 
					 // subid -1 marks this row as a group header, which the click handler below
					 // skips.
					 midname.setSubid(-1);					 
					 displayList.add(midname);
				 }

				for(int j=0;j<middleList.size();j++)
					{
					    MedicineListMid item=middleList.get(j);
						displayList.add(item);
					}				
			}
			if(displayList.size()>0){
	          adapter = new MedicineMidAdapter(displayList, this);
			  listView.setAdapter(adapter);
					
			}
		}
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			
				// Header rows carry subid -1 and open nothing.
				if(displayList.get(position).getSubid()!=-1){
					showDetailDialog(displayList.get(position));
				}
			}

		});
		
		topBar.setClickListener(this);
		topBar.setRightImg(R.drawable.allquery);
		topBar.showRightImg();		
	}	

	/*
	 * 过滤数据（按 diaid 分组）
	 * @param list
	 * @param diaid
	 * @return ArrayList<MedicineListMid>
	 */
	private ArrayList<MedicineListMid> filterByDiaid(
			ArrayList<MedicineListMid> list, int diaid) {
		// Linear scan that keeps the input order of matching items; an empty result means the
		// group gets no header row.
		ArrayList<MedicineListMid> items = new ArrayList<MedicineListMid>();
        for(int i=0;i<list.size();i++){
        	int type=list.get(i).getDiaid();
        	if(type==diaid){
        		items.add(list.get(i));
        	}
        }
		return items;
	}
	
	/*
	 * 弹出药品明细
	 * @param item
	 */
	private void showDetailDialog(MedicineListMid item) {
		String body = getString(R.string.clinical) + item.getClinical() + "\n"
				+ getString(R.string.therapy) + item.getTherapy() + "\n"
				+ getString(R.string.prescription) + item.getPrescription();
		SpannableString msg = new SpannableString(body);
		// Colours the first three characters of body, which is the start of the clinical label
		// because body begins with it; the next span colours that label again.
		msg.setSpan(new ForegroundColorSpan(Color.parseColor("#ff85a99b")), 0,
				3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

		// Each label is found with indexOf in the body built just above, so the search finds it;
		// the span runs a fixed count of characters (5, 3, 4) from the label's start, not the
		// label's own length.
		msg.setSpan(new ForegroundColorSpan(Color.parseColor("#ff85a99b")),
				body.indexOf(getString(R.string.clinical)),
				body.indexOf(getString(R.string.clinical)) + 5,
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

		msg.setSpan(new ForegroundColorSpan(Color.parseColor("#ff85a99b")),
				body.indexOf(getString(R.string.therapy)),
				body.indexOf(getString(R.string.therapy)) + 3,
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

		msg.setSpan(new ForegroundColorSpan(Color.parseColor("#ff85a99b")),
				body.indexOf(getString(R.string.prescription)),
				body.indexOf(getString(R.string.prescription)) + 4,
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		
		// A keyword of two or more characters gives a two-button dialog whose second button opens
		// SysHtmlDetail; a null or shorter keyword gives a single-button dialog with no way on.
		if (item.getKeyword() != null && item.getKeyword().length() >= 2) {
			DialogHelper.showSpannableOkCancelDialog(this, msg, item.getTypingname(),
					getResources().getString(R.string.hidedetails), "查看详情",
					new DialogHelper.ConfirmCallback() {

						@Override
						public void okMethod() {
							
							
						}

						@Override
						public void cancelMethod() {
							Intent intent = new Intent(LevelSubNameSelectMedicile.this,
									SysHtmlDetail.class);
							// The keyword travels under the key "pid".
							intent.putExtra("pid", item.getKeyword());
							startActivity(intent);				
						}
					});
		} else
		{

			DialogHelper.showCancelableConfirmDialog(this, msg, item.getTypingname(),
					getResources().getString(R.string.hidedetails),
					new DialogHelper.OkCallback() {

						@Override
						public void okMethod() {				
							
						}
					}, true);
		}
	}	
	
	@Override
	public void onBackPressed() {
		// Finishes the first SelectLevelMedicine found in the app's activity list, then starts a
		// new one, so going back shows a fresh instance; if none is found, a new one is still
		// started.
		List<Activity> list=App.getInstance().getActivities();
		for(int i=0;i<list.size();i++){
			Activity a=list.get(i);
			if(a instanceof SelectLevelMedicine){
				((SelectLevelMedicine) a).finish();
				break;
			}
		}
		startActivity(new Intent(this, SelectLevelMedicine.class));
		this.finish();
	}

	@Override
	public void onLeftBtnClick(View v) {
		// Same steps as onBackPressed.
		List<Activity> list=App.getInstance().getActivities();
		for(int i=0;i<list.size();i++){
			Activity a=list.get(i);
			if(a instanceof SelectLevelMedicine){
				((SelectLevelMedicine) a).finish();
				break;
			}
		}
		startActivity(new Intent(this, SelectLevelMedicine.class));
		this.finish();
	}

	@Override
	public void onRightBtnClick(View v) {
		// This screen is not finished here, so leaving SearchMain returns to it.
		startActivity(new Intent(this, SearchMain.class));
	}
}
