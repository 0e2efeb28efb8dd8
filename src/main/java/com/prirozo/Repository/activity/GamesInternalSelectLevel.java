/*
 * Shows one level's slice of a JSON game list stored in shared preferences, and opens a detail
 * dialog for each tapped entry. onCreate parses the stored list. handlerTopBar then reads the
 * level bounds from the launching intent and narrows games to a sublist before the adapter is
 * built, so the list view and the click handler index the same slice. A tap looks up the entry by
 * position, builds a SpannableString of its three labeled fields and shows it in a confirm dialog
 * whose callback does nothing. Back and the top bar's left button both just finish the activity.
 */
package com.prirozo.Repository.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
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
import com.prirozo.Repository.entity.MedicineListGame;
import com.prirozo.Tab.adapter.BaseCommonAdapter;
import com.prirozo.Tab.widget.ViewHolder;
import com.prirozo.riddles.R;

import app.ui.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.List;

public class GamesInternalSelectLevel extends BaseActivity implements TopBarView.OnClickListener{

	@ViewInject(R.id.top_title)
	TopBarView topBar;
	
	@ViewInject(R.id.lv_med_cat)
	ListView listView;
	
	private BaseCommonAdapter adapter;
	
	/**
	 * Starts empty, is replaced by the parsed list, and is then replaced again by a sublist view
	 * of it; click positions index into this field, so it must already be narrowed when the
	 * adapter is created.
	 */
	List<MedicineListGame> games = new ArrayList<MedicineListGame>();
	
	/**
	 * Intent bounds: startIndex is one-based, endIndex is one past the last one-based entry, and a
	 * nonzero lockIndex replaces endIndex with a count of entries from startIndex.
	 */
	int startIndex = 0;
	int endIndex = 0;
	int lockIndex = 0;
	/**
	 * Zero-based level number, shown plus one in the title.
	 */
	int levelSelect = 0;
	
	@Override
	public void onBackPressed() {
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectlevel);
		IOCUtils.inject(this);
		
		String localData = SharedPreferencesUtil.getString(GamesInternalSelectLevel.this, "InternalMedicine");
		Gson gson = new Gson(); 
		java.lang.reflect.Type type = new TypeToken<ArrayList<MedicineListGame>>(){}.getType();
		// The stored value is parsed as a JSON array of MedicineListGame objects, replacing the
		// initial empty list.
		games = gson.fromJson(localData, type);
		
		// Must run before the adapter below is built, so the adapter receives the narrowed list
		// rather than the whole one.
		handlerTopBar();
		
		adapter = new BaseCommonAdapter<MedicineListGame>(this, games, R.layout.evidence_app_detail) {

			@Override
			public void convert(ViewHolder holder, MedicineListGame item,
					int position) {
				TextView tv = holder.getView(R.id.avali_hi_type);
				tv.setText(item.getTitle());
			}
		};
		
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the row position in the narrowed list, which is the same list the
				// adapter shows.
				showDetailDialog(games.get(arg2));
			}
		});
	}
	
	private void showDetailDialog(MedicineListGame item) {
		// Joins three label strings with the entry's clinical, rule and deputy fields, one label
		// per line.
		String content = getResources().getString(R.string.clinical_manifestations) + item.getClinical() + "\n"
				       + getResources().getString(R.string.therapy) + item.getRulelaw() + "\n" 
				       + getResources().getString(R.string.prescription) + item.getDeputy();
		
		SpannableString spanString = new SpannableString(content);
		// Each span colors exactly three characters: here the first three, and below three from
		// the first occurrence of each label. Because content begins with the clinical label, the
		// first two spans cover the same range.
		spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff85a99b")), 0, 3,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		
		spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff85a99b")), content.indexOf(getResources().getString(R.string.clinical_manifestations)), 
				content.indexOf(getResources().getString(R.string.clinical_manifestations)) + 3,	Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

		spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff85a99b")), content.indexOf(getResources().getString(R.string.therapy)), 
				content.indexOf(getResources().getString(R.string.therapy)) + 3,	Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		
		spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff85a99b")), 
				content.indexOf(getResources().getString(R.string.prescription)),
				content.indexOf(getResources().getString(R.string.prescription)) + 3,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		
		// The callback body is empty, so tapping the button adds no work of its own.
		DialogHelper.showConfirmDialog(GamesInternalSelectLevel.this, spanString, item.getTitle(), "隐藏窗口", new DialogHelper.OkCallback() {
			@Override
			public void okMethod() {
			}
		});
	}
	
	private void handlerTopBar() {
		topBar.setClickListener(this);
		startIndex = getIntent().getIntExtra("startIndex", 0);
		endIndex = getIntent().getIntExtra("endIndex", 0);
		lockIndex = getIntent().getIntExtra("lockIndex", 0);
		levelSelect = getIntent().getIntExtra("levelselect", 0);
		
		// A levelSelect of 0 appears as level 1 in the centered title.
		topBar.toggleCenterView("第 " + (levelSelect + 1) + " 关");
		// Example: startIndex 11 and endIndex 21 give subList(10, 20), ten entries. With lockIndex
		// 3 instead, subList(10, 13) keeps three entries from the same start.
		if (lockIndex == 0) {
			games = games.subList(startIndex - 1 , endIndex - 1);
		} else {
			games = games.subList(startIndex - 1, startIndex + lockIndex - 1);
		}
	}
	
	@Override
	public void onLeftBtnClick(View arg0) {
		finish();
	}

	@Override
	public void onRightBtnClick(View arg0) {
	}
}
