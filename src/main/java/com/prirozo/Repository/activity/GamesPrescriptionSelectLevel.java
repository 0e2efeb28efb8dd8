/*
 * Shows one level of a prescription quiz. onCreate decodes a JSON prescription list from shared
 * preferences, keyed by the intent's uid. handlerTopBar then cuts that list down to the level's
 * slice and sets the title. The adapter lists each title, and tapping a row shows the
 * prescription's sections in a dialog. The prescriptions field is shared by the loader, the
 * slicer, the adapter and the click handler, so the slice must be taken before the adapter is
 * built.
 */
package com.prirozo.Repository.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.Common.utils.ViewInject;
import com.prirozo.Control.ViewDefine.IOCUtils;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.Repository.entity.PrescriptionListEntity;
import com.prirozo.Tab.adapter.BaseCommonAdapter;
import com.prirozo.Tab.widget.ViewHolder;
import com.prirozo.riddles.R;

import java.util.ArrayList;
import java.util.List;

import app.ui.dialog.DialogHelper;

public class GamesPrescriptionSelectLevel extends BaseActivity implements TopBarView.OnClickListener {
@ViewInject(R.id.top_title)
TopBarView topBar;
@ViewInject(R.id.lv_med_cat)
ListView levelList;

private BaseCommonAdapter adapter;
List<PrescriptionListEntity> prescriptions= new ArrayList<PrescriptionListEntity>();
// joins the "※"-separated verse parts pairwise, one line per pair
private String formatSong(String song){
	// Both "。" and "；" become "，". For example, "A※B※C" splits into three parts, and
	// songs.length/2 is 1, so the result is "\r\n   A，B" and the unpaired "C" is dropped. On a
	// null song, replace throws, the catch swallows it, and null is returned.
	try{
		song=song.replace("。", "，");
		song=song.replace("；", "，");
		String[] songs=song.split("※");
		
		String v="";
		for(int i=0;i<songs.length/2;i++){
			v+="\r\n   "+songs[i*2].trim()+"，"+songs[i*2+1].trim();
		}
		song=v;
	}catch(Exception e){}
	return song;
}
private void showDetail(final PrescriptionListEntity prescription){
	String msg=getResources().getString(R.string.psource)+prescription.getPsource()+"\n"+getResources().getString(R.string.effectffect)+prescription.getEffect()+"\n"+getResources().getString(R.string.indications)+joinAttending(prescription.getAttending())+"\n"+getResources().getString(R.string.songdecision)+formatSong(prescription.getSong());
	SpannableString  message = new SpannableString(msg);
	// Each span colours the first three characters of a label. The psource label is at index 0, so
	// the next span repeats this one.
	message.setSpan(new ForegroundColorSpan(Color.parseColor("#ff85a99b")), 0, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
	message.setSpan(new ForegroundColorSpan(Color.parseColor("#ff85a99b")), msg.indexOf(getResources().getString(R.string.psource)), msg.indexOf(getResources().getString(R.string.psource))+3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
	message.setSpan(new ForegroundColorSpan(Color.parseColor("#ff85a99b")), msg.indexOf(getResources().getString(R.string.effectffect)), msg.indexOf(getResources().getString(R.string.effectffect))+3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
	message.setSpan(new ForegroundColorSpan(Color.parseColor("#ff85a99b")), msg.indexOf(getResources().getString(R.string.indications)), msg.indexOf(getResources().getString(R.string.indications))+3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
	message.setSpan(new ForegroundColorSpan(Color.parseColor("#ff85a99b")), msg.indexOf(getResources().getString(R.string.songdecision)), msg.indexOf(getResources().getString(R.string.songdecision))+3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

	DialogHelper.showConfirmDialog(GamesPrescriptionSelectLevel.this, message, prescription.getTitle(), "隐藏窗口", new DialogHelper.OkCallback() {
		
		@Override
		public void okMethod() {
			
			
		}
	});
}
private String joinAttending(String mied){
	// Splits on "※" and rejoins the trimmed parts with "\r\n", so "x ※ y" becomes "x\r\ny". On
	// null input, split throws before mied is reset, so null is returned.
	try{
		String[] meds=mied.split("※");
		mied="";
		for(int i=0;i<meds.length;i++){
			if(i==0) mied+=meds[i].trim();
			else mied+="\r\n"+meds[i].trim();
		}
	}catch(Exception e){}
	return mied;
}
private void handlerTopBar() {
	topBar.setClickListener(this);

	// The index extras default to 0, but startIndex is used one-based, so it must be at least 1.
	startIndex = getIntent().getIntExtra("startIndex", 0);
	endIndex = getIntent().getIntExtra("endIndex", 0);
	lockIndex = getIntent().getIntExtra("lockIndex", 0);

	levelSelect = getIntent().getIntExtra("levelselect", 0);
	topBar.toggleCenterView("第 " + (levelSelect + 1) + " 关");

	// This is a subList view of the decoded list. With startIndex 11, lockIndex 0 and endIndex 21
	// it holds indices 10 to 19. With lockIndex 3 it is subList(10, 13), which is three items.
	prescriptions = lockIndex == 0 ? prescriptions.subList(startIndex - 1,
			endIndex - 1) : prescriptions.subList(startIndex - 1, startIndex
			+ lockIndex - 1);

}

int startIndex = 0, endIndex = 0, lockIndex = 0, levelSelect = 0;

@Override
public void onBackPressed() {
	finish();
}

int uid = 0;
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.selectlevel);
	IOCUtils.inject(this);
	// The field's initial 0 is the fallback when the extra is missing. For example, uid 5 reads
	// the key "5:PrescriptionMedicine".
	uid = getIntent().getIntExtra("uid", uid);
	Gson gson = new Gson();
	prescriptions = gson.fromJson(SharedPreferencesUtil.getString(this, uid + ":PrescriptionMedicine"),
			new TypeToken<ArrayList<PrescriptionListEntity>>() {
			}.getType());

	// Must run after the load and before the adapter is built, because it reassigns prescriptions
	// to the slice that the adapter and the click listener use.
	handlerTopBar();
	 adapter=new BaseCommonAdapter<PrescriptionListEntity>(this, prescriptions, R.layout.game_total_item) {
	 	
		@Override
		public void convert(ViewHolder helper, PrescriptionListEntity item,int position) {
			TextView name=(TextView) helper.getView(R.id.avali_hi_type);
			
			name.setText(item.getTitle());
		}
	};
	 levelList.setAdapter(adapter);
	 levelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the row position, which indexes the same slice that the adapter shows.
				showDetail(prescriptions.get(arg2));
				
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
