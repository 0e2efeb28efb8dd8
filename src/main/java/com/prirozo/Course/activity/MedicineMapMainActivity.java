/*
 * Shows a grid of course topics and opens a theory list for the tapped tile, passing a numeric mid
 * and a title as extras. initView binds the views, sends the search bar to the search screen with
 * the medicalcase flag, and attaches a touch listener that hides the soft keyboard when the
 * surrounding layout is touched. The right top-bar button does nothing here; only back and the
 * left button close the screen. Unlike the course grid screen, no database is opened.
 */
package com.prirozo.Course.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.medicine.adapter.BasicCourseGridAdapter;

import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Control.Widget.MyToastDefine;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.IdeaMap.BasicTheoryList;
import com.prirozo.Repository.activity.SearchMain;
import com.prirozo.riddles.R;

public class MedicineMapMainActivity extends BaseActivity implements
		TopBarView.OnClickListener {

	private TopBarView topBar;
	private GridView gridView;
	private RelativeLayout hideInputLayout;
	private EditText searchEdit;
	RelativeLayout searchBar;

	/**
	 * Static so the touch listener can call it with any view in the window; the view's window
	 * token tells the input method service which window's keyboard to hide, and flags 0 applies no
	 * restriction on hiding.
	 */
	public static void hideSoftInput(Context ctx, View view) {
		InputMethodManager inputMethodManager = (InputMethodManager) ctx
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(
				view.getWindowToken(), 0);
	}

	private void initView() {
		gridView = (GridView) findViewById(R.id.gridview);
		searchBar = (RelativeLayout) findViewById(R.id.searchBar);
		hideInputLayout = (RelativeLayout) findViewById(R.id.hidenSoftInput);
		searchEdit = (EditText) findViewById(R.id.editTextShearch);
		topBar = (TopBarView) findViewById(R.id.top_title);
		topBar.setClickListener(this);

		searchEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Turns on touch-mode focus once the field has been clicked.
				searchEdit.setFocusableInTouchMode(true);
			}
		});

		searchBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(MedicineMapMainActivity.this,
						SearchMain.class);
				it.putExtra("keyword", "");
				// The course grid screen sends iscourse instead of medicalcase, which is the only
				// difference between the two search launches.
				it.putExtra("medicalcase", 1);
				startActivity(it);
			}
		});

		// Grid positions are matched to ids by index in the switch below, so
		// BasicCourseGridAdapter must list tiles in the same order.
		gridView.setAdapter(new BasicCourseGridAdapter(this));

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent it = new Intent(MedicineMapMainActivity.this,
						BasicTheoryList.class);
				String title = "";
				// This table has 15 entries, one fewer than the course grid: id 18 has no tile
				// here, so from position 6 on each id sits one position lower (position 6 sends
				// mid 11 where the course grid uses position 7), and ids 8 and 12 appear in the
				// opposite order.
				switch (position) {
				case 0:
					it.putExtra("mid", 1);
					title = "\u4e2d\u533b\u57fa\u7840\u7406\u8bba";
					break;
				case 1:
					it.putExtra("mid", 2);
					title = "\u4e2d\u533b\u8bca\u65ad\u5b66";
					break;
				case 2:
					it.putExtra("mid", 3);
					title = "\u65b9\u5242\u5b66";
					break;
				case 3:
					it.putExtra("mid", 7);
					title = "\u4e2d\u533b\u5185\u79d1\u5b66";
					break;
				case 4:
					it.putExtra("mid", 14);
					title = "\u9488\u7078\u5b66";
					break;
				case 5:
					it.putExtra("mid", 15);
					title = "\u7ecf\u7edc\u8167\u7a74\u5b66";
					break;
				case 6:
					it.putExtra("mid", 11);
					title = "\u4e2d\u836f\u70ae\u5236\u5b66";
					break;
				case 7:
					it.putExtra("mid", 4);
					title = "\u4e2d\u533b\u5987\u79d1\u5b66";
					break;
				case 8:
					it.putExtra("mid", 16);
					title = "\u6b63\u5e38\u4eba\u4f53\u89e3\u5256\u5b66";
					break;
				case 9:
					it.putExtra("mid", 6);
					title = "\u4e2d\u533b\u513f\u79d1\u5b66";
					break;
				case 10:
					it.putExtra("mid", 5);
					title = "\u4e2d\u533b\u5916\u79d1\u5b66";
					break;
				case 11:
					it.putExtra("mid", 10);
					title = "\u4e2d\u836f\u9274\u5b9a\u5b66";
					break;
				case 12:
					it.putExtra("mid", 9);
					title = "\u4e2d\u533b\u6025\u8bca\u5b66";
					break;
				case 13:
					it.putExtra("mid", 8);
					title = "\u4e2d\u533b\u836f\u81b3\u5b66";
					break;
				case 14:
					it.putExtra("mid", 12);
					title = "\u5c0f\u513f\u63a8\u62ff\u5b66";
					break;

				// Any position above 14 shows a short toast and returns before any activity
				// starts.
				default:
					MyToastDefine.makeText(MedicineMapMainActivity.this,
							"\u542c\u8bf4\u8fd8\u6ca1\u6709\u505a\u554a!", Toast.LENGTH_SHORT).show();
					return;
				}

				it.putExtra("title", title);
				startActivity(it);
			}
		});

		hideInputLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the touch unconsumed, so the layout's own handling still
				// receives the event after the keyboard is hidden.
				MedicineMapMainActivity.hideSoftInput(
						MedicineMapMainActivity.this, hideInputLayout);
				return false;
			}
		});
		topBar.toggleCenterView("\u8bfe\u7a0b\u601d\u7ef4\u5bfc\u56fe");
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onLeftBtnClick(View view) {
		finish();
	}

	/**
	 * This screen never calls showRightImg, so no right button is shown to trigger this.
	 */
	@Override
	public void onRightBtnClick(View view) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_map_main);
		initView();
	}

}
