/*
 * Shows every meridian category from the acupoint database as a list row, each row holding its
 * time, its name and a grid of that category's acupoints. onCreate loads the categories once
 * through AcupointDao and hands the same list to the IndexBar and to the row adapter built in
 * refreshUI, so both follow the same order. Tapping a grid cell opens the single-acupoint detail,
 * tapping the row header opens the meridian detail, and the top bar's buttons close the screen or
 * open search.
 */
package com.prirozo.Acupoint;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Control.Widget.MyToastDefine;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.Me.activity.PayGridView;
import com.prirozo.Repository.activity.SearchMain;
import com.prirozo.Tab.adapter.BaseCommonAdapter;
import com.prirozo.Tab.widget.ViewHolder;
import com.prirozo.riddles.R;

import app.data.AcupointDao;

import java.util.List;

/**
 * 经络列表,显示每条经络下的穴位,对应acupoint_meridians_layout.xml和acupointmeridins_item.xml
 */
public class AcupointMeridiansList extends BaseActivity implements TopBarView.OnClickListener {
	private TopBarView topBar;
	private ListView listView;

	/**
	 * Loaded once in onCreate and shared by the index bar and the row adapter; refreshUI must run
	 * after it is set.
	 */
	private List<AcupointCategory> meridians;
	
	AcupointDao repository;
	private BaseCommonAdapter adapter;
	private IndexBar indexBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.acupoint_meridians_layout);

		topBar = (TopBarView) findViewById(R.id.top_title);
		topBar.setTopTitle("经络腧穴");
		topBar.setClickListener(this);
		topBar.setRightImg(R.drawable.allquery);
		topBar.showRightImg();

		repository = new AcupointDao(this);
		meridians = repository.getCategories();

		listView = (ListView) findViewById(R.id.lvacupoint);
		indexBar = (IndexBar) findViewById(R.id.indexBar);
		// The index bar is bound to the list and the category data before the adapter exists; each
		// setter returns the bar so the calls chain.
		indexBar.setIndexEnabled(true).setListView(listView).setSourceData(meridians);
		refreshUI();
	}

	private void refreshUI() {
		adapter = new BaseCommonAdapter<AcupointCategory>(this, meridians, R.layout.acupointmeridins_item) {

			@Override
			public void convert(ViewHolder helper, final AcupointCategory item, int position) {
				TextView tvTime = (TextView) helper.getView(R.id.tvAcuTime);
				TextView tvName = (TextView) helper.getView(R.id.tvAcuName);
				RelativeLayout rlmeridian = (RelativeLayout) helper.getView(R.id.rlmeridian);
				// Each row builds its own grid adapter from its category's acupoints, so a reused
				// row view gets a fresh adapter and click listener for the new item.
				final GridView gridView = (PayGridView) helper.getView(R.id.gvItemAcu);

				try {
					tvTime.setText(item.getTime());
					tvName.setText(item.getName());

					final List<AcupointEntry> items = item.getAcupoints();
					AcupointGridAdapter adapter = new AcupointGridAdapter(items, AcupointMeridiansList.this);
					gridView.setAdapter(adapter);
					gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							Intent intent = new Intent(AcupointMeridiansList.this, AcupunctureMeridiansSigleDetailActivity.class);
							// Here position is the grid cell, not the list row; the row's captured
							// items list is used, so "mindex" carries the acupoint's own index.
							intent.putExtra("mindex", items.get(position).getIndex());
							startActivity(intent);
						}
					});
					
					//列表点击
					rlmeridian.setOnClickListener(new View.OnClickListener() 
					{
						@Override
						public void onClick(View v) 
						{
							// A category whose meridian index is 15 gets a toast instead of the
							// detail screen; every other index is passed on as "mindex".
							if(item.getMeridianIndex() != 15)
							{
								Intent intent = new Intent(AcupointMeridiansList.this, AcupunctureMeridiansDetailActivity.class);
								intent.putExtra("mindex", item.getMeridianIndex());
								startActivity(intent);
							}
							else
							{
								MyToastDefine.makeText(AcupointMeridiansList.this, "无信息", Toast.LENGTH_SHORT).show();
							}
						}
					});
					
				} catch (Exception e) {
					tvTime.setText("");
				}
			}
		};
		listView.setAdapter(adapter);
	}

	@Override
	public void onLeftBtnClick(View v) {
		this.finish();
	}

	@Override
	public void onRightBtnClick(View v) {
		Intent intent = new Intent(this, SearchMain.class);
		startActivity(intent);
	}
}
