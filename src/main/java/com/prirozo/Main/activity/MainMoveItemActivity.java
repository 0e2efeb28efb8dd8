/*
 * Shows the home tiles in a GridView; a long press starts a drag, which the grid's touch listener
 * carries out. One list object backs both the tile drawing and the drag adapter. After release,
 * that list is written as JSON under getMoveGrid_new_01. dragPosition is the only state the
 * long-press and touch listeners share.
 */
package com.prirozo.Main.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import app.main.tab.DragGridAdapter;
import app.medicine.adapter.MainGridAdapter;

import com.google.gson.Gson;
import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.Main.entity.MainMoveEntity;
import com.prirozo.riddles.R;

import java.util.List;

/**
 * 调整首页位置：长按一项拖到新位置，松手后新顺序存入getMoveGrid_new_01，首页下次建立时按新顺序显示
 */
public class MainMoveItemActivity extends BaseActivity implements TopBarView.OnClickListener {
	private GridView gridView;
	private DragGridAdapter<MainMoveEntity> adapter;
	List<MainMoveEntity> list;
	/** The position of the tile being dragged, -1 when none is. */
	int dragPosition = -1;

	@SuppressLint("ClickableViewAccessibility")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_move_item);
		TopBarView topBar = (TopBarView) findViewById(R.id.top_title);
		topBar.setClickListener(this);
		topBar.toggleCenterView("调整首页位置");
		gridView = (GridView) findViewById(R.id.gvMoveItem);
		list = PublicUtil.GetMainNineData(this);
		// The tiles are drawn as on the home grid.
		final MainGridAdapter cells = new MainGridAdapter(this, list);
		adapter = new DragGridAdapter<MainMoveEntity>(list) {
			@Override
			protected View createItemView(int position, View view, ViewGroup parent) {
				view = cells.getView(position, view, parent);
				view.setVisibility(View.VISIBLE);
				return view;
			}
		};
		gridView.setAdapter(adapter);
		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// The drag begins with moveItem called with the same from and to and true; the
				// touch listener takes over from here.
				dragPosition = position;
				adapter.moveItem(position, position, true);
				return true;
			}
		});
		gridView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// With no drag under way, the touch is left to the grid, so scrolling and long
				// presses work as usual.
				if (dragPosition < 0) {
					return false;
				}
				int position = gridView.pointToPosition((int) event.getX(), (int) event.getY());
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					// pointToPosition gives INVALID_POSITION over gaps and outside the tiles;
					// then, and while the finger is still over the same tile, nothing moves.
					// Example: dragging from 2 over tile 5 moves 2 to 5, and 5 becomes
					// dragPosition.
					if (position != AdapterView.INVALID_POSITION && position != dragPosition) {
						adapter.moveItem(dragPosition, position, true);
						dragPosition = position;
					}
				} else if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL) {
					// Release or cancel ends the drag with false and saves the whole list, even
					// when the drag ended where it began.
					adapter.moveItem(dragPosition, dragPosition, false);
					dragPosition = -1;
					SharedPreferencesUtil.putString(MainMoveItemActivity.this, "getMoveGrid_new_01",
							new Gson().toJson(list));
				}
				// During a drag every event is consumed, which keeps the grid from scrolling under
				// the finger.
				return true;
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
