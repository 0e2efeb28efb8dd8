/*
 * Shows one level of a medicine quiz. onCreate decodes a JSON medicine list from shared
 * preferences under the intent's uid, and handlerTopBar slices it to the level and sets the title.
 * The adapter lists each title together with its effect, filled into a string template. Tapping a
 * row reloads the full record by pid through MedicineDao and shows it in a two-button dialog. The
 * confirm button opens LevelMedicineDetail for that pid.
 */
package com.prirozo.Repository.activity;

import android.content.Intent;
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
import com.prirozo.Main.entity.MedicineList;
import com.prirozo.Tab.adapter.BaseCommonAdapter;
import com.prirozo.Tab.widget.ViewHolder;
import com.prirozo.riddles.R;

import java.util.ArrayList;
import java.util.List;

import app.data.MedicineDao;
import app.ui.dialog.DialogHelper;

public class GamesSelectLevel extends BaseActivity implements TopBarView.OnClickListener {
@ViewInject(R.id.top_title)
TopBarView topBar;
@ViewInject(R.id.lv_med_cat)
ListView levelList;

private BaseCommonAdapter adapter;
List<MedicineList> medicines= new ArrayList<MedicineList>();
private void showDetail(final MedicineList medicine){
	// Label and colon fit each span: "药性:" and "功效:" are three characters long, while "用法用量:" and
	// "使用注意:" are five.
	String msg="药性:"+medicine.getMeridian()+"\n功效:"+medicine.getEffect()+"\n"+getString(R.string.clinicalapplication)+":\n"+medicine.getClinical()+"\n用法用量:"+medicine.getDosage()+"\n使用注意:"+medicine.getPrecautions();
	SpannableString  message = new SpannableString(msg);
	// msg begins with "药性:", so this 0 to 3 range covers the same text as the indexOf("药性") span
	// below.
	message.setSpan(new ForegroundColorSpan(Color.parseColor("#ff85a99b")), 0, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
	message.setSpan(new ForegroundColorSpan(Color.parseColor("#ff85a99b")), msg.indexOf("药性"), msg.indexOf("药性")+3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
	message.setSpan(new ForegroundColorSpan(Color.parseColor("#ff85a99b")), msg.indexOf("功效"), msg.indexOf("功效")+3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
	message.setSpan(new ForegroundColorSpan(Color.parseColor("#ff85a99b")), msg.indexOf("用法用量"), msg.indexOf("用法用量")+5 , Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
	message.setSpan(new ForegroundColorSpan(Color.parseColor("#ff85a99b")), msg.indexOf("使用注意"), msg.indexOf("使用注意")+5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
	message.setSpan(new ForegroundColorSpan(Color.parseColor("#ff85a99b")), msg.indexOf(getString(R.string.clinicalapplication)), msg.indexOf(getString(R.string.clinicalapplication))+5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
	
	DialogHelper.showSpannableOkCancelDialog(GamesSelectLevel.this, message, medicine.getTitle(), "查看详细", "隐藏窗口",
			new DialogHelper.ConfirmCallback() {
				@Override
				public void cancelMethod() {
					
				}
				
				@Override
				public void okMethod() {
					
					Intent detailIntent=new Intent(GamesSelectLevel.this, LevelMedicineDetail.class);
					// With FLAG_ACTIVITY_CLEAR_TOP, a LevelMedicineDetail already in the task is
					// brought forward and the activities above it are cleared, rather than a
					// second copy being stacked.
					detailIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					detailIntent.putExtra("siglemed", medicine.getPid());//当前 的pid
					
					startActivity(detailIntent);
					
					
				}
			});
	
}
private void handlerTopBar() {
	topBar.setClickListener(this);

	startIndex = getIntent().getIntExtra("startIndex", 0);
	endIndex = getIntent().getIntExtra("endIndex", 0);
	lockIndex = getIntent().getIntExtra("lockIndex", 0);

	levelSelect = getIntent().getIntExtra("levelselect", 0);
	topBar.toggleCenterView("第 " + (levelSelect + 1) + " 关");

	// Same one-based slicing as in the prescription screen. For example, startIndex 11 with
	// lockIndex 2 gives subList(10, 12), which is two medicines.
	medicines = lockIndex == 0 ? medicines.subList(startIndex - 1,
			endIndex - 1) : medicines.subList(startIndex - 1, startIndex
			+ lockIndex - 1);

}
MedicineDao medicineDao;
int startIndex = 0, endIndex = 0, lockIndex = 0, levelSelect = 0;

@Override
public void onBackPressed() {
	finish();
}

@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.selectlevel);
	IOCUtils.inject(this);
	// uid defaults to 0. For example, uid 5 reads the key "5:MedShare".
	int uid = getIntent().getIntExtra("uid", 0);
	Gson gson = new Gson();
	medicines = gson.fromJson(SharedPreferencesUtil.getString(this, uid+":MedShare"),
			new TypeToken<ArrayList<MedicineList>>() {
			}.getType());

	// Has to run before the adapter is built, so that medicines already holds the level slice when
	// the adapter and click listener read it.
	handlerTopBar();
	 adapter=new BaseCommonAdapter<MedicineList>(this, medicines, R.layout.game_total_item) {
	 	
		@Override
		public void convert(ViewHolder helper, MedicineList item,int position) {
			TextView name=(TextView) helper.getView(R.id.avali_hi_type);
			
			// "%s" is replaced literally with String.valueOf(effect), so a null effect shows as
			// "null".
			name.setText(item.getTitle()+" "+mContext.getString(R.string.taste_cast).replace("%s",String.valueOf(item.getEffect())));
		}
	};
	 levelList.setAdapter(adapter);
	 levelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				
				// A new MedicineDao is made on each tap. The sliced entry supplies only the pid,
				// and only the first record returned for it is cast and shown.
				medicineDao=new MedicineDao(GamesSelectLevel.this);
				showDetail((MedicineList) medicineDao.getMedicinesByPids(String.valueOf(medicines.get(arg2).getPid())).get(0));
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
