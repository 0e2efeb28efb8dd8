/*
 * Shows a grid of level groups of 20 questions each, marks which groups the user has unlocked and
 * how far the current one is done, and opens the question selection screen for a chosen group.
 * onCreate reads the per-user completed count from "<uid>:getAcupunctureLevel" and the question
 * list stored as JSON under "<uid>:AcupunctureShare", then initView builds the grid from both.
 * Clicks on locked groups are refused, and groups after the first also need the "diff" and
 * "package" preferences to allow them, otherwise a dialog offers the payment screen.
 */
package com.prirozo.Acupoint;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.dialog.DialogHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.Common.utils.ViewInject;
import com.prirozo.Control.ViewDefine.IOCUtils;
import com.prirozo.Control.Widget.MyToastDefine;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.Main.entity.MedicineList;
import com.prirozo.Me.activity.PayInfo;
import com.prirozo.Repository.entity.levelList;
import com.prirozo.Tab.adapter.BaseCommonAdapter;
import com.prirozo.Tab.widget.ViewHolder;
import com.prirozo.riddles.R;

import java.util.ArrayList;

public class AcupunctureLevelTotalList extends BaseActivity implements TopBarView.OnClickListener {
	@ViewInject(R.id.top_title)	
	private TopBarView topBar;
	@ViewInject(R.id.gvLevelList)
	private GridView levelGrid;
	private BaseCommonAdapter adapter;
		/**
		 * levels is the parsed question list and currentLevel the stored completed count; the
		 * other three values are derived in initLevelGrid and read by the adapter and the click
		 * handler.
		 */
		ArrayList<MedicineList> levels =new ArrayList<MedicineList>();
		int currentLevel = 0,unlockIndex=0,orderIndex=0,remainder=0;
	/**
	 * 初始化级list
	 */
	private void initLevelGrid() {
		
		// Example: 443 questions and a count of 45 give 23 groups, unlockIndex 3, orderIndex 5 and
		// remainder 3, so groups 1 to 22 hold 20 each and group 23 holds 3.
		int length = levels.size();
		int levelCount = (int) Math.ceil(length/20.0);
		unlockIndex =  (int) Math.ceil(currentLevel/20.0);
		orderIndex=currentLevel%20;
		remainder=length%20;
		// 每20个排个关卡并有指定的标题和数量
		java.util.List<levelList> listData =new ArrayList<levelList>();
		for (int i = 0; i < levelCount; i++) {
			// 标题加1
			levelList level = new levelList();
			level.setLevel((i + 1));
			// 每20题排一关
			if (i != (levelCount-1)) {
				level.setSublevel(20);
			} else {
				level.setSublevel(remainder);
			}
			listData.add(level);
		} 
		adapter = new BaseCommonAdapter<levelList>(AcupunctureLevelTotalList.this, listData,R.layout.riddles_list_item) {
			@Override
			public void convert(ViewHolder viewHolder, final levelList level, int position) {
				LinearLayout relGround = viewHolder.getView(R.id.relGround);
				final TextView tvLevelName = viewHolder.getView(R.id.tvLevelName);
				TextView tvLevelNumber = viewHolder.getView(R.id.tvLevelNumber);
				int sublevelTotal = level.getSublevel();
				int unLevel=0;
				// 已经解锁关卡
				if (level.getLevel() <= unlockIndex) {
					unLevel=1;
					String levelContext="20/20";
					//当前关卡显示完成数量
					if(level.getLevel()==unlockIndex){

						if(unlockIndex>=1&&orderIndex==0){
							levelContext=""+sublevelTotal+"/"+sublevelTotal;
						}else{
							levelContext=""+orderIndex+"/"+sublevelTotal;
						}
					}
					tvLevelNumber.setText(levelContext);
					relGround.setBackgroundResource(R.drawable.bg_js);
				} else {

					// Locked groups get the locked background and their count text is hidden.
					relGround.setBackgroundResource(R.drawable.bg_wjs);
					tvLevelNumber.setText("0 / " + sublevelTotal);
					tvLevelNumber.setVisibility(View.GONE);
	
				}
				// The tag 1 or 0 records the lock state for the click handler, which reads it back
				// as text.
				tvLevelName.setTag(unLevel);
				tvLevelName.setText(""+level.getLevel());
			}
		};
		levelGrid.setAdapter(adapter);
	}

	private void initView() {
		topBar.setClickListener(this);		
		topBar.toggleCenterView("易学针灸关卡列表");
		initLevelGrid();
		levelGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String isUnLevel = String.valueOf((((TextView) view.findViewById(R.id.tvLevelName)).getTag()));
				if("0".equals(isUnLevel)){
					MyToastDefine.makeText(AcupunctureLevelTotalList.this, "请先完成前面关卡!", Toast.LENGTH_SHORT).show();

				}else{
					int startIndex=1;
					int endIndex=20;
					//最后一关
					if(position==22){
						startIndex=441;
						endIndex=443;
					}else{
						startIndex=position*20+1;
						endIndex=startIndex+19;
					}
					// Only the current group passes orderIndex as lockIndex; earlier groups pass
					// 0.
					int lockedFlag= (unlockIndex==position+1)?orderIndex:0;
					
					Intent it = new Intent(AcupunctureLevelTotalList.this,AcupunctureSelectLevel.class);
					it.putExtra("startIndex", startIndex);
					it.putExtra("endIndex", endIndex);
					it.putExtra("lockIndex", lockedFlag);
					it.putExtra("levelselect", position);
					it.putExtra("uid",AcupunctureLevelTotalList.this.getIntent().getIntExtra("uid", 0));
					// The first group opens for everyone; later groups need diff above 1 and
					// package at least 2.
					if(position==0 //非会员可以看第一关
							||(SharedPreferencesUtil.getInt(AcupunctureLevelTotalList.this,"diff")>1
							&&SharedPreferencesUtil.getInt(AcupunctureLevelTotalList.this,"package")>=2)){
						
						startActivity(it);	
					}else{
						
						DialogHelper.showOkCancelDialog(AcupunctureLevelTotalList.this, "非会员只能查看第1大关20小关，月、季、年、永久会员不受任何限制！",
								"提示", "关闭", "升级会员", new DialogHelper.ConfirmCallback() {
									@Override
									public void okMethod() {

									}

									@Override
									public void cancelMethod() {
										// cancelMethod opens PayInfo and closes this list;
										// okMethod does nothing, so that button only closes the
										// dialog.
										Intent intent = new Intent(AcupunctureLevelTotalList.this, PayInfo.class);
										startActivity(intent);
										finish();
									}
								});
					}
				

				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ri_level_list_main);
		IOCUtils.inject(this);		
		
		// A missing uid extra gives 0, so both preference keys then start with "0:".
		currentLevel = SharedPreferencesUtil.getInt(this,(getIntent().getIntExtra("uid", 0) ) + ":getAcupunctureLevel");
		
		Gson gson = new Gson();
		String lvlstring = SharedPreferencesUtil.getString(this, (getIntent().getIntExtra("uid", 0)) + ":AcupunctureShare");
		levels = gson.fromJson(lvlstring,
				new TypeToken<ArrayList<MedicineList>>() {}.getType());
		
		
		
		initView();
	}

	@Override
	public void onLeftBtnClick(View v) {
		finish();
	}

	@Override
	public void onRightBtnClick(View v) {

	}
}
