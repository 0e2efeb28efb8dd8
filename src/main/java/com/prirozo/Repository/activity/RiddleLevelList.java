/*
 * Shows two views in one GridView by swapping adapters rather than activities: the level list, and
 * the 50 sub-levels of the level held in openLevel. A tap on a locked cell only shows a toast. An
 * unlocked level opens its sub-levels, and an unlocked sub-level starts the game with that entity.
 * onResume reloads from the database and rebuilds whichever view was showing. Back leaves the
 * sub-level view before it closes the screen.
 */
package com.prirozo.Repository.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.ViewInject;
import com.prirozo.Control.ViewDefine.IOCUtils;
import com.prirozo.Control.Widget.MyToastDefine;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.Repository.entity.RiddleLevelEntity;
import com.prirozo.riddles.R;

import app.data.RiddleDbHelper;
import app.medicine.adapter.RiddleLevelAdapter;
import app.medicine.adapter.RiddleSubLevelAdapter;

import java.util.ArrayList;

/**
 * 猜谜语关卡列表: the levels of riddles.db; an unlocked level shows its 50 sub-levels, of which
 * those up to the level's subid are open and start RiddleGameMain.
 */
public class RiddleLevelList extends BaseActivity implements TopBarView.OnClickListener {
	@ViewInject(R.id.top_title)
	private TopBarView topBar;
	@ViewInject(R.id.gvLevelList)
	private GridView levelGrid;

	ArrayList<RiddleLevelEntity> levels = new ArrayList<RiddleLevelEntity>();
	ArrayList<RiddleLevelEntity> subLevels = new ArrayList<RiddleLevelEntity>();
	/** The level whose sub-levels are shown, null while the level list is shown. */
	private RiddleLevelEntity openLevel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ri_level_list_main);
		IOCUtils.inject(this);
		topBar.setClickListener(this);
		levelGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// openLevel decides which list the grid shows, so position indexes levels or
				// subLevels to match; each list is set together with its adapter so indices stay
				// aligned.
				RiddleLevelEntity item = openLevel == null ? levels.get(position) : subLevels.get(position);
				if (item.getIsunlock() != 1) {
					MyToastDefine.makeText(RiddleLevelList.this, "请先完成前面关卡!", Toast.LENGTH_SHORT).show();
				} else if (openLevel == null) {
					openLevel = item;
					showSubLevels();
				} else {
					Intent intent = new Intent(RiddleLevelList.this, RiddleGameMain.class);
					intent.putExtra("sublevel", item);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Progress changes while a riddle is played, so both lists are read again on return.
		levels = new RiddleDbHelper(this).getAllLevels();
		if (openLevel != null) {
			// Replaces the stale openLevel with the freshly read row of the same parentid, so a
			// subid raised during play unlocks more sub-levels; if no row matches, the old entity
			// stays.
			for (RiddleLevelEntity level : levels) {
				if (level.getParentid() == openLevel.getParentid()) {
					openLevel = level;
				}
			}
			showSubLevels();
		} else {
			showLevels();
		}
	}

	private void showLevels() {
		// Clearing openLevel is what makes the click handler and the back key treat the grid as
		// the level list again.
		openLevel = null;
		topBar.toggleCenterView("猜谜语");
		levelGrid.setAdapter(new RiddleLevelAdapter(levels, this));
	}

	/** Sub-levels 1..50 of openLevel; those up to its subid are unlocked. */
	private void showSubLevels() {
		subLevels = new ArrayList<RiddleLevelEntity>();
		for (int i = 1; i <= 50; i++) {
			RiddleLevelEntity sub = new RiddleLevelEntity();
			sub.setSeqno(openLevel.getSeqno());
			sub.setParentid(openLevel.getParentid());
			sub.setSubid(i);
			// With subid 3, sub-levels 1 to 3 get isunlock 1 and 4 to 50 get 0; a subid of 0 or
			// less locks all of them.
			sub.setIsunlock(i <= openLevel.getSubid() ? 1 : 0);
			subLevels.add(sub);
		}
		topBar.toggleCenterView("第 " + openLevel.getParentid() + " 关");
		levelGrid.setAdapter(new RiddleSubLevelAdapter(subLevels, this));
	}

	@Override
	public void onBackPressed() {
		if (openLevel != null) {
			// From the sub-level view, back returns to the level list instead of closing;
			// onLeftBtnClick reuses this path.
			showLevels();
		} else {
			finish();
		}
	}

	@Override
	public void onLeftBtnClick(View v) {
		onBackPressed();
	}

	@Override
	public void onRightBtnClick(View v) {

	}
}
