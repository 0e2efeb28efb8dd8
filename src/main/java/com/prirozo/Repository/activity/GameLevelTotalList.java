/*
 * Shows a grid of chapters of 20 levels each for the medicine game. The grid is sized from the
 * stored medicine list and unlocked up to the player's saved level, both read from preferences
 * keyed by the "uid" extra. buildChapters derives the current chapter and sublevel; the row
 * renderer uses them to mark chapters unlocked, and the click handler uses them to pass a lock
 * index. Tapping an unlocked chapter opens GamesSelectLevel with its level range. Chapters after
 * the first need the "diff" and "package" preference values, and without them a membership dialog
 * appears instead.
 */
package com.prirozo.Repository.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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

import app.ui.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.List;

public class GameLevelTotalList extends BaseActivity implements TopBarView.OnClickListener{
	@ViewInject(R.id.top_title)
	private TopBarView topBar;
	@ViewInject(R.id.gvLevelList)
	private GridView levelGrid;
	private BaseCommonAdapter levelAdapter;
	ArrayList<MedicineList> medicineList = new ArrayList<MedicineList>();
	int level=0;
	int currentChapter=0;//当前章节
	int currentSublevel=0;//当前小关
	int lastChapterLevels=0;//最后一章的关数
	@Override
	protected void onCreate( Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ri_level_list_main);
		// initView reads topBar and levelGrid, so this must run after setContentView and before
		// initView.
		IOCUtils.inject(this);
		level=SharedPreferencesUtil.getInt(this, getIntent().getIntExtra("uid", 0)+":getLevel");
		String jsons=SharedPreferencesUtil.getString(this, getIntent().getIntExtra("uid", 0)+":MedShare");
		Gson gson = new Gson(); 
    	medicineList = gson.fromJson(jsons, new TypeToken<ArrayList<MedicineList>>(){}.getType()); 
		initView();
	}
	private void initView(){
		topBar.setClickListener(this);
		topBar.toggleCenterView("中药关卡列表");
		buildChapters();
		levelGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tag set in convert is an Integer 0 or 1, read back as a string, and 0 marks
				// a locked chapter.
				String ground= String.valueOf(((TextView) view.findViewById(R.id.tvLevelName)).getTag());
				if(ground.equals("0")){//未解锁不能进入
					MyToastDefine.makeText(GameLevelTotalList.this, "请先完成前面关卡!", Toast.LENGTH_SHORT).show();
					return;
				}
				int startIndex,endIndex;
				// Other chapters map to 20 levels starting at position*20+1, so position 2 gives
				// 41 to 60; the chapter at position 22 is fixed to 441 to 443.
				if(position==22){//最后一大关有三小关
					startIndex=441;
					endIndex=443;
				}else{
					startIndex=position*20+1;
					endIndex=startIndex+19;
				}
				
				int lockIndex=0;
				// Only the current chapter passes its sublevel as lockIndex: with level 45 and
				// position 2 that is 5, while earlier chapters pass 0.
				if(currentChapter==position+1){
					lockIndex=currentSublevel;
				}
					Intent intent=new Intent(GameLevelTotalList.this,GamesSelectLevel.class);
					intent.putExtra("startIndex", startIndex);
					intent.putExtra("endIndex", endIndex);
					intent.putExtra("lockIndex", lockIndex);
					intent.putExtra("levelselect", position);
					intent.putExtra("uid", getIntent().getIntExtra("uid", 0));
				if(position!=0){
					// Entry beyond the first chapter needs "diff" above 1 and "package" at least
					// 2. Otherwise the cancel callback opens PayInfo and closes this screen, and
					// the ok callback only dismisses the dialog.
					if(SharedPreferencesUtil.getInt(GameLevelTotalList.this, "diff")>1&&SharedPreferencesUtil.getInt(GameLevelTotalList.this, "package")>=2){
						startActivity(intent);
					}else{
						DialogHelper.showOkCancelDialog(GameLevelTotalList.this, "非会员只能查看第1大关20小关，月、季、年、永久会员不受任何限制！", "提示",
								"关闭","升级会员", new DialogHelper.ConfirmCallback() {
									@Override
									public void cancelMethod() {
										Intent intent=new Intent(GameLevelTotalList.this,PayInfo.class);
										startActivity(intent);
										finish();
									}
									
									@Override
									public void okMethod() {
										
									}
								});
					}
				}else{
					startActivity(intent);
				}
			}
		});
	}
	/**
	 * 根据level创建章节
	 */
	private void buildChapters() {
		int totalLevel = medicineList.size();//总关卡数
		// Example: 443 stored levels give 23 chapters, the last holding 443%20 = 3. A saved level
		// of 45 gives currentChapter 3 and currentSublevel 5, while level 40 gives chapter 2 and
		// sublevel 0.
		int totalChapter=(int) Math.ceil((double)totalLevel / 20);//总章节数
		currentChapter=(int) Math.ceil((double)level / 20);//计算当前的大关--转换类型
		currentSublevel=level%20;//当前的小关
		lastChapterLevels=totalLevel%20;
		List<levelList> levelLists = new ArrayList<levelList>();
		for (int i = 0; i < totalChapter; i++) {
			levelList levellist = new levelList();
			levellist.setLevel(i+1);
			if(i==totalChapter-1){
				levellist.setSublevel(lastChapterLevels);
			}else{
				levellist.setSublevel(20);
			}
			levelLists.add(levellist);
		}

		levelAdapter = new BaseCommonAdapter<levelList>(this, levelLists, R.layout.riddles_list_item) {
			@Override
			public void convert(ViewHolder holder, levelList item, int position) {
				LinearLayout layout=holder.getView(R.id.relGround);
				TextView levelName=holder.getView(R.id.tvLevelName);
				TextView levelNumber=holder.getView(R.id.tvLevelNumber);
				int totalCount=item.getSublevel();//某一大关的总小关数
				String challengeCount="20/20";//某一大关挑战的小关数
				int isUnlock=0;//是否解锁
				// Chapters up to the current one are unlocked, and earlier ones show the default
				// "20/20". The current one shows currentSublevel/total, except that a sublevel of
				// 0 shows total/total, so level 40 shows chapter 2 as 20/20.
				if(item.getLevel()<=currentChapter){
					if(item.getLevel()==currentChapter){
						challengeCount=currentChapter<1?currentSublevel+""+"/"+totalCount:currentSublevel==0?totalCount+"/"+totalCount:currentSublevel+"/"+totalCount;
					}
					levelNumber.setText(challengeCount);
					layout.setBackgroundResource((R.drawable.bg_js));
					isUnlock=1;
				}else{
					// Locked chapters get the other background, and their count view is hidden.
					layout.setBackgroundResource((R.drawable.bg_wjs));
					levelNumber.setText("0/"+totalCount);
					levelNumber.setVisibility(View.GONE);
				}
				levelName.setTag(isUnlock);
				levelName.setText(""+item.getLevel());
			}
		};
		levelGrid.setAdapter(levelAdapter);
	}

	@Override
	public void onLeftBtnClick(View v) {
		finish();
	}

	@Override
	public void onRightBtnClick(View v) {
		
	}
}
