/*
 * Shows a grid of prescription level groups, with 20 sublevels per group, and opens the level
 * picker for the chosen group. onCreate reads the player's progress and a JSON list of
 * prescriptions from SharedPreferences, keyed by uid, before initView builds the grid.
 * loadLevelGrid works out the group counts and unlock state and stores them in fields that both
 * the adapter and the click handler read. Each cell's level-name view carries a tag of 1
 * (unlocked) or 0 (locked), which the click handler checks before it tests membership and starts
 * GamesPrescriptionSelectLevel.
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

import app.ui.dialog.DialogHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.Common.utils.ViewInject;
import com.prirozo.Control.ViewDefine.IOCUtils;
import com.prirozo.Control.Widget.MyToastDefine;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.Me.activity.PayInfo;
import com.prirozo.Repository.entity.PrescriptionListEntity;
import com.prirozo.Repository.entity.levelList;
import com.prirozo.Tab.adapter.BaseCommonAdapter;
import com.prirozo.Tab.widget.ViewHolder;
import com.prirozo.riddles.R;

import java.util.ArrayList;
import java.util.List;

public class GamePrescriptionLevelTotalList extends BaseActivity implements
		TopBarView.OnClickListener {
	@ViewInject(R.id.top_title)
	private TopBarView topBar;
	@ViewInject(R.id.gvLevelList)
	private GridView levelGrid;
	// 适配器
	private BaseCommonAdapter adapter;
	/**
	 * Filled from JSON in onCreate; its size decides how many groups the grid shows.
	 */
	ArrayList<PrescriptionListEntity> prescriptions = new ArrayList<PrescriptionListEntity>();
	/**
	 * Count of completed prescription sublevels across all groups, read from SharedPreferences.
	 */
	int prescriptLevel = 0;
	int unlockedGroup = 0;
	int unlockedSublevel = 0;
	int lastGroupCount = 0;
	int uid = 0;

	/**
	 * With 443 prescriptions and prescriptLevel 45: groupsCount = 23, lastGroupCount = 3,
	 * unlockedGroup = ceil(2.25) = 3 and unlockedSublevel = 5, so group 3 shows "5 / 20", groups 1
	 * and 2 show "20/20", and the last cell's total is 3.
	 */
	private void loadLevelGrid() {
		int levelCount = prescriptions.size();
		// 计算层数
		int groupsCount = (int) Math.ceil(levelCount / 20.0);
		// 计算已解锁的层数
		unlockedGroup = (int) Math.ceil(prescriptLevel / 20.0);
		// 计算改组已解锁的小关卡
		unlockedSublevel = prescriptLevel % 20;

		// 最后一层的小关卡
		lastGroupCount = levelCount % 20;
		List<levelList> totalList = new ArrayList<levelList>();
		List<levelList> detailList = new ArrayList<levelList>();
		for (int i = 0; i < groupsCount; i++) {
			levelList bean = new levelList();
			bean.setLevel(i + 1);
			// Every group except the last holds 20 sublevels; the last holds the remainder.
			if (i != groupsCount - 1)
				bean.setSublevel(20);
			else
				bean.setSublevel(lastGroupCount);
			totalList.add(bean);
		}
		adapter = new BaseCommonAdapter<levelList>(this, totalList,
				R.layout.riddles_list_item) {
			@Override
			public void convert(ViewHolder helper, levelList item, int positon) {
				LinearLayout relLayout = helper.getView(R.id.relGround);
				TextView tvNum = helper.getView(R.id.tvLevelName);
				TextView tvSubLevel = helper.getView(R.id.tvLevelNumber);
				String subLevel = "";
				int sublevel = item.getSublevel();
				Integer tvFlag = 0;
				if (item.getLevel() <= unlockedGroup) {
					tvFlag = 1;
					relLayout.setBackgroundResource(R.drawable.bg_js);
					if (item.getLevel() == unlockedGroup) {
						// When prescriptLevel is an exact multiple of 20 (for example 40, which
						// gives group 2 with remainder 0), the current group counts as full and
						// shows its total over its total.
						if (unlockedGroup >= 1 && unlockedSublevel == 0) 
							subLevel = sublevel + " / " + sublevel;
						else
							subLevel = unlockedSublevel + " / " + sublevel;
					} else {
						subLevel = "20/20";
					}

					tvSubLevel.setText(subLevel);

				} else {
					// Locked cells hide their counter, and their tag stays 0.
					relLayout.setBackgroundResource(R.drawable.bg_wjs);
					tvSubLevel.setText(0 + " / " + sublevel);
					tvSubLevel.setVisibility(View.GONE);
				}
				// This tag is the only unlock flag the click handler reads back.
				tvNum.setTag(tvFlag);
				tvNum.setText(item.getLevel() + "");
			}
		};
		levelGrid.setAdapter(adapter);

	}

	private void initView() {
		topBar.setClickListener(this);
		topBar.toggleCenterView("快乐方剂关卡列表");
		loadLevelGrid();
		levelGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 判断是否可进入下一个关卡
				TextView tvFlag = (TextView) view
						.findViewById(R.id.tvLevelName);
				// A tag of 0 marks a locked cell, so a toast asks the player to finish the earlier
				// levels first.
				if (String.valueOf(tvFlag.getTag()).equals("0")) {
					MyToastDefine.makeText(GamePrescriptionLevelTotalList.this,
							"请先完成前面关卡!", Toast.LENGTH_SHORT).show();
				} else {
					int startIndex = 1;
					int endIndex = 20;
					// Position 22 is the 23rd group and gets the fixed range 441 to 443; other
					// positions map to 20-index ranges, for example position 2 gives 41 to 60.
					if (position == 22) {
						startIndex = 441;
						endIndex = 443;
					} else {
						startIndex = position * 20 + 1;
						endIndex = position * 20 + 20;
					}
					int lockIndex = 0;
					// Only the group in progress passes its unlocked sublevel count; every other
					// group passes 0.
					if(unlockedGroup == (position+1)){
						lockIndex = unlockedSublevel;
					}
					Intent intent = new Intent(
							GamePrescriptionLevelTotalList.this,
							GamesPrescriptionSelectLevel.class);
					intent.putExtra("startIndex", startIndex);
					intent.putExtra("endIndex", endIndex);
					intent.putExtra("lockIndex", lockIndex);
					intent.putExtra("levelselect", position);
					intent.putExtra("uid", uid);
					// The first group is open to everyone; any other group needs a stored "diff"
					// above 1 and a "package" of at least 2, otherwise the membership dialog
					// appears.
					if (position == 0
							|| (SharedPreferencesUtil.getInt(
									GamePrescriptionLevelTotalList.this,
									"diff") > 1 && SharedPreferencesUtil
									.getInt(GamePrescriptionLevelTotalList.this,
											"package") >= 2)) {
						startActivity(intent);
					} else {
						DialogHelper
						.showOkCancelDialog(
								GamePrescriptionLevelTotalList.this,
								"非会员只能查看第1大关20小关，月、季、年、永久会员不受任何限制！",
								"提示", "关闭", "升级会员",
								new DialogHelper.ConfirmCallback() {

									@Override
									public void okMethod() {

									}

									// The second button opens PayInfo and closes this list.
									@Override
									public void cancelMethod() {
										Intent intent = new Intent(
												GamePrescriptionLevelTotalList.this,
												PayInfo.class);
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
		// Injection must run before initView, which uses topBar and levelGrid.
		IOCUtils.inject(this);
		// Falls back to the field's starting value of 0 when the Intent has no uid extra.
		uid = getIntent().getIntExtra("uid", uid);
		prescriptLevel = SharedPreferencesUtil.getInt(this,uid + ":getPrescriptLevel");
		Gson gson = new Gson();
		String json = SharedPreferencesUtil.getString(this, uid + ":PrescriptionMedicine");
		// prescriptions must be loaded before initView, because loadLevelGrid reads its size.
		prescriptions = gson.fromJson(json,
			    new TypeToken<ArrayList<PrescriptionListEntity>>(){}.getType());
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
