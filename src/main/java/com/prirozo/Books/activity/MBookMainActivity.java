/*
 * Hosts a two-tab book screen, with a ViewPager of two fragments and a MagicIndicator tab strip
 * labelled from tabTitles. initView creates both fragments, sets the adapter and then calls
 * initIndicator. initIndicator builds one title per tabTitles entry and binds the strip to the
 * pager, so swiping and tapping stay in sync. The query button opens AddBookActivity, and
 * showClassicTab lets other code switch to the second page.
 */
package com.prirozo.Books.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import book.pager.BookPagerAdapter;
import book.fragment.AddBookFragment;
import book.fragment.MyBookFragment;

import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.base.BaseFragment;
import com.prirozo.riddles.R;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public class MBookMainActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout backLayout;
	private RelativeLayout queryLayout;
	private MagicIndicator tabIndicator;
	private ViewPager viewPager;
	/**
	 * The order has to match the fragments array in initView, where index 0 is MyBookFragment and
	 * index 1 is AddBookFragment; getCount uses this array's length.
	 */
	private String[] tabTitles = {"我的书架", "经典分类"};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_m_book_main);
		
		initView();

	}

	private void initIndicator() {
		CommonNavigator commonNavigator = new CommonNavigator(this);
		commonNavigator.setAdapter(new CommonNavigatorAdapter() {
			@Override
			public int getCount() {
				return tabTitles.length;
			}

			@Override
			public IPagerIndicator getIndicator(Context context) {
				LinePagerIndicator indicator = new LinePagerIndicator(context);
				// MODE_EXACTLY draws the underline at the fixed 22dp width given below instead of
				// the title's width.
				indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
				indicator.setLineWidth(UIUtil.dip2px(context, 22));
				indicator.setColors(Color.parseColor("#648f7a"));
				return indicator;
			}

			@Override
			public IPagerTitleView getTitleView(Context context, final int index) {
				net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView simplePagerTitleView = new net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView(context);
				simplePagerTitleView.setText(tabTitles[index]);
				simplePagerTitleView.setNormalColor(getResources().getColor(R.color.home_text_black));
				simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.bb_black));
				simplePagerTitleView.setTextSize(18);
				simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping a title only moves the pager; the indicator follows through the
						// binding made at the end of initIndicator.
						viewPager.setCurrentItem(index);
					}
				});
				return simplePagerTitleView;
			}
		});
		tabIndicator.setNavigator(commonNavigator);
		// The binding lets page scroll events move the indicator line and switch which title shows
		// the selected color.
		ViewPagerHelper.bind(tabIndicator, viewPager);
	}

	private void initView() {
		backLayout = (RelativeLayout) findViewById(R.id.titleLeftback);
		queryLayout=(RelativeLayout) findViewById(R.id.rightquery);
		tabIndicator = (MagicIndicator) findViewById(R.id.tabLayout);
		viewPager = (ViewPager) findViewById(R.id.m_viewpager);
		// Both fragments are created once here; their positions are what the tab titles and
		// showClassicTab refer to.
		BaseFragment[]fragments={MyBookFragment.newInstance(),AddBookFragment.newInstance()};
		viewPager.setAdapter(new BookPagerAdapter(getSupportFragmentManager(),fragments));
		backLayout.setOnClickListener(this);
		// This has to run after viewPager and its adapter are set, because the title click
		// listeners and the ViewPagerHelper binding use viewPager.
		initIndicator();
		queryLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent=new Intent(MBookMainActivity.this, AddBookActivity.class);
				// Fixed extras for AddBookActivity: this screen always sends sid "0" and an empty
				// cname.
				intent.putExtra("sid", "0");
				intent.putExtra("cname", "");
				startActivity(intent);
			}
		});
	}

	/**
	 * 显示经典图书tab
	 */
	public void showClassicTab() {
		// Index 1 is the second tab, backed by AddBookFragment.
		viewPager.setCurrentItem(1);
	}
	
	@Override
	public void onClick(View v) {
		// Only the back button is routed here; the query button has its own listener.
		int id = v.getId();
		switch (id) {
		case R.id.titleLeftback:
			finish();
			break;

		default:
			break;
		}
	}

}
