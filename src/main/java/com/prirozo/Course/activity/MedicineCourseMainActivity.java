/*
 * Shows a grid of course tiles and opens a course list screen for the tapped tile, passing a
 * numeric course id and a display title as extras. onCreate sets the layout and calls initView to
 * wire the top bar, search bar and grid, then opens the local database and creates its tables. The
 * search bar and the top bar's right image both launch the same search screen with an empty
 * keyword and iscourse set to 1, so the two entry points behave the same.
 */
package com.prirozo.Course.activity;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import app.diagnostics.offline.DiagnosticsDbHelper;
import app.medicine.adapter.CourseGridAdapter;

import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.Repository.activity.SearchMain;
import com.prirozo.riddles.R;

public class MedicineCourseMainActivity extends BaseActivity implements
		TopBarView.OnClickListener {
	private TopBarView topBar;
	private GridView gridView;
	RelativeLayout searchBar;
	DiagnosticsDbHelper dbHelper;
	SQLiteDatabase database;

	private void initView() {
		gridView = (GridView) findViewById(R.id.gridview);
		searchBar = (RelativeLayout) findViewById(R.id.searchBar);
		topBar = (TopBarView) findViewById(R.id.top_title);
		// Registers this activity so its onLeftBtnClick and onRightBtnClick receive the bar's
		// button taps.
		topBar.setClickListener(this);
		topBar.setRightImg(R.drawable.allquery);
		topBar.showRightImg();

		searchBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(MedicineCourseMainActivity.this,
						SearchMain.class);
				it.putExtra("keyword", "");
				it.putExtra("iscourse", 1);
				startActivity(it);
			}
		});

		// The switch below maps grid positions to ids by index, so the tile order produced by
		// CourseGridAdapter must match it; reordering either side sends a tile to the wrong
		// course.
		gridView.setAdapter(new CourseGridAdapter(this));

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent it = new Intent(MedicineCourseMainActivity.this,
						DiagnosticsList.class);
				String title = "";

				// The cid values are not the positions plus one: position 3 sends cid 7 and
				// position 8 sends cid 4, so any change must be made case by case.
				switch (position) {
				case 0:
					it.putExtra("cid", 1);
					title = "\u4e2d\u533b\u57fa\u7840\u7406\u8bba";
					break;
				case 1:
					it.putExtra("cid", 2);
					title = "\u4e2d\u533b\u8bca\u65ad\u5b66";
					break;
				case 2:
					it.putExtra("cid", 3);
					title = "\u65b9\u5242\u5b66";
					break;
				case 3:
					it.putExtra("cid", 7);
					title = "\u4e2d\u533b\u5185\u79d1\u5b66";
					break;
				case 4:
					it.putExtra("cid", 14);
					title = "\u9488\u7078\u5b66";
					break;
				case 5:
					it.putExtra("cid", 15);
					title = "\u7ecf\u7edc\u8167\u7a74\u5b66";
					break;
				case 6:
					it.putExtra("cid", 18);
					title = "\u4e2d\u836f\u836f\u7406\u5b66";
					break;
				case 7:
					it.putExtra("cid", 11);
					title = "\u4e2d\u836f\u70ae\u5236\u5b66";
					break;
				case 8:
					it.putExtra("cid", 4);
					title = "\u4e2d\u533b\u5987\u79d1\u5b66";
					break;
				case 9:
					it.putExtra("cid", 16);
					title = "\u6b63\u5e38\u4eba\u4f53\u89e3\u5256\u5b66";
					break;
				case 10:
					it.putExtra("cid", 6);
					title = "\u4e2d\u533b\u513f\u79d1\u5b66";
					break;
				case 11:
					it.putExtra("cid", 5);
					title = "\u4e2d\u533b\u5916\u79d1\u5b66";
					break;
				case 12:
					it.putExtra("cid", 10);
					title = "\u4e2d\u836f\u9274\u5b9a\u5b66";
					break;
				case 13:
					it.putExtra("cid", 9);
					title = "\u4e2d\u533b\u6025\u8bca\u5b66";
					break;
				case 14:
					it.putExtra("cid", 12);
					title = "\u5c0f\u513f\u63a8\u62ff\u5b66";
					break;
				case 15:
					it.putExtra("cid", 8);
					title = "\u4e2d\u533b\u836f\u81b3\u5b66";
					break;
				// Positions above 15 start nothing, so a grid with more than 16 tiles would leave
				// the extra tiles inert.
				default:
					return;
				}
				// Reached only when a case matched, so the list screen always gets a title from
				// the table above.
				it.putExtra("title", title);
				startActivity(it);

			}
		});
		topBar.toggleCenterView("\u4e2d\u533b\u8bfe\u7a0b\u7b14\u8bb0");

	}

	@Override
	public void onLeftBtnClick(View view) {
		finish();
	}

	@Override
	public void onRightBtnClick(View view) {
		Intent it = new Intent(MedicineCourseMainActivity.this,
				SearchMain.class);
		it.putExtra("keyword", "");
		it.putExtra("iscourse", 1);
		startActivity(it);
	}

	/**
	 * Back finishes the screen, the same as the left top-bar button.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_main);
		// initView must run after setContentView, because its findViewById calls need the inflated
		// layout.
		initView();
		try {
			dbHelper = new DiagnosticsDbHelper(this);
			database = dbHelper.getDatabase();
			dbHelper.createTables(database);
		} catch (Exception e) {
		}

	}

}
