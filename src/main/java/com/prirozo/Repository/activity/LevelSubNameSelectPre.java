/*
 * Lists the prescriptions of one category chosen by the "uid" extra, loaded once from
 * PrescriptionDao, and opens a coloured detail dialog when a row is tapped. The dialog text joins
 * the effect, the indications, the treatment points and a reformatted verse. Its second button
 * opens SysHtmlDetail with the prescription's keyword. Back and the left button replace the
 * SelectLevelPre screen with a new instance; the right button opens SearchMain.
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

import app.data.PrescriptionDao;
import app.medicine.adapter.MedicineListPreAdapter;
import app.ui.dialog.DialogHelper;

import com.prirozo.Common.base.App;
import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.ViewInject;
import com.prirozo.Control.ViewDefine.IOCUtils;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.Course.activity.SysHtmlDetail;
import com.prirozo.Repository.entity.MedicineCatModelPre;
import com.prirozo.Repository.entity.MedicineListPre;
import com.prirozo.riddles.R;

import java.util.ArrayList;
import java.util.List;

public class LevelSubNameSelectPre extends BaseActivity implements TopBarView.OnClickListener{
	@ViewInject(R.id.top_title)
	private TopBarView topBar;
	@ViewInject(R.id.lv_med_sub_cat)
	private ListView listView;
	
	MedicineListPreAdapter adapter;
	PrescriptionDao repository;
	
	MedicineCatModelPre catModel=new MedicineCatModelPre();
	List<MedicineListPre> items=new ArrayList<MedicineListPre>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectsubnamelevelfj);
		String uid= getIntent().getStringExtra("uid");
		repository=new PrescriptionDao(this);
		// uid must be a numeric string; Integer.parseInt throws NumberFormatException on null or
		// non-digits.
		catModel=repository.loadCategory(Integer.parseInt(uid));
		items=repository.queryPrescriptions(uid);
		// topBar and listView are assigned nowhere else in this class, so they are only used after
		// this call.
		IOCUtils.inject(this);
		topBar.toggleCenterView(catModel.getCatname());
	    	adapter=new MedicineListPreAdapter(items,LevelSubNameSelectPre.this);
	    	listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {		
				// Positions map straight onto items, since this list has no header rows.
				showDetailDialog(items.get(position));
			}
		});
		
		topBar.setClickListener(this);
		topBar.setRightImg(R.drawable.allquery);
		topBar.showRightImg();		
	}	
	
	/*
	 * 格式化处理“歌诀”说明，每两句一行
	 * @param str
	 */
	private String formatSongDecision(String str)
	{
		try {
			StringBuilder strBuild=new StringBuilder("");
			// Both 。 and ； become ， so a single split on ， cuts the verse into clauses.
			str=str.replace("。", "，");
			str=str.replace("；", "，");
			// split drops trailing empty strings, so a closing mark adds no extra clause.
			String[] arr=str.split("，");

			// Clauses are paired two per line, each line starting with CRLF and three spaces:
			// "a，b。c，d" gives "\r\n   a，b\r\n   c，d". An odd count drops the last clause, and an
			// empty string gives an empty result.
			for(int i=0;i<arr.length/2;i++)
			{
				strBuild.append("\r\n   "+arr[i*2].trim()+"，"+arr[i*2+1].trim());
			}
			return strBuild.toString();	
		} catch (Exception e) {

			// A null str throws on replace and comes back as null, which the caller's string
			// concatenation prints as "null".
			return str;
		}		
	}
	
	private void showDetailDialog(final MedicineListPre item){
		 String body=getResources().getString(R.string.effect)+item.getEffect()+"\n"+
				getResources().getString(R.string.indications)+item.getIndications()+"\n"+
				getResources().getString(R.string.treatmentpoints)+item.getTreatmentpoints()+"\n"+
				getResources().getString(R.string.songdecision)+formatSongDecision(item.getSongdecision());
		 SpannableString msg = new SpannableString(body);
		 // Colours the first three characters of body, which is the start of the effect label; the
		 // next span colours that label again.
		 msg.setSpan(new ForegroundColorSpan(Color.parseColor("#ff85a99b")), 0,
								3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		 // Each span starts where indexOf finds its label in the body built above and runs a fixed
		 // count of characters (3, 3, 5, 3), whatever the label's length.
		 msg.setSpan(
				 new ForegroundColorSpan(Color.parseColor("#ff85a99b")),
				 body.indexOf(getResources().getString(R.string.effect)),body.indexOf(getResources().getString(R.string.effect))+3
				 ,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

		 msg.setSpan(
				 new ForegroundColorSpan(Color.parseColor("#ff85a99b")),
				 body.indexOf(getResources().getString(R.string.indications)),body.indexOf(getResources().getString(R.string.indications))+3,
								Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		
		 msg.setSpan(
				 new ForegroundColorSpan(Color.parseColor("#ff85a99b")),
				 body.indexOf(getResources().getString(R.string.treatmentpoints)),body.indexOf(getResources().getString(R.string.treatmentpoints))+5,
								Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		
		 msg.setSpan(
				 new ForegroundColorSpan(Color.parseColor("#ff85a99b")),
				 body.indexOf(getResources().getString(R.string.songdecision)),body.indexOf(getResources().getString(R.string.songdecision))+3,
								Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		// Unlike the medicine screen, this always offers the detail button, even when the keyword
		// is null or short.
		DialogHelper.showSpannableOkCancelDialog(this, msg, item.getPrescriptionname(), getResources().getString(R.string.hidedetails), "查看详情", new DialogHelper.ConfirmCallback() {
			
			@Override
			public void okMethod() {
				
			}
			
			@Override
			public void cancelMethod() {
				Intent intent = new Intent(LevelSubNameSelectPre.this,
						SysHtmlDetail.class);
				// The keyword travels under the key "pid".
				intent.putExtra("pid", item.getKeyword());
				startActivity(intent);				
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// Finishes the first SelectLevelPre in the app's activity list and starts a new one, so
		// going back shows a fresh instance; with none found, a new one is still started.
		List<Activity> list =App.getInstance().getActivities();
		for(int i=0;i<list.size();i++){
			Activity a=list.get(i);
			if(a instanceof SelectLevelPre){
				((SelectLevelPre)a).finish();
				break;
			}
		}
		startActivity(new Intent(this, SelectLevelPre.class));
		this.finish();
	}

	@Override
	public void onLeftBtnClick(View v) {
		// Same steps as onBackPressed.
		List<Activity> list =App.getInstance().getActivities();
		for(int i=0;i<list.size();i++){
			Activity a=list.get(i);
			if(a instanceof SelectLevelPre){
				((SelectLevelPre)a).finish();
				break;
			}
		}
		startActivity(new Intent(this, SelectLevelPre.class));
		this.finish();
	}

	@Override
	public void onRightBtnClick(View v) {
		// This screen is not finished here, so leaving SearchMain returns to it.
		startActivity(new Intent(this, SearchMain.class));
	}
}
