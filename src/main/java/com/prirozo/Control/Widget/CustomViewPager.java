/*
 * A frame holding a tab strip and a ViewPager of fragments, built to be extended. The constructor
 * inflates the toolbar layout, builds the pager from initViewPagerFragments right away, then
 * styles the tabs. The adapter holds the fragment array and takes each tab title from its
 * fragment. On refresh it treats every page as changed, so a new array replaces all pages.
 */
package com.prirozo.Control.Widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.base.BaseFragment;
import com.prirozo.riddles.R;

public class CustomViewPager extends FrameLayout {
	protected BaseActivity parentActivity;
	protected DisplayMetrics dm;
	protected ViewPager mPager;
	protected CustomViewPagerTab tabs;
	protected CustomViewPagerAdapter pageAdapter;
	protected BaseFragment baseFragments[] = null;

	public CustomViewPager(Context context) {
		this(context, null);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomViewPager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		int id = R.layout.hr_widget_toolbar;
		LayoutInflater.from(context).inflate(id, this);
		dm = getResources().getDisplayMetrics();
		tabs = (CustomViewPagerTab) findViewById(R.id.tabs);
		// The context must be a BaseActivity, since its support fragment manager backs the pager.
		parentActivity = (BaseActivity) context;
		InitViewPager();
	}

	/**
	 * This runs from the constructor, so an override of initViewPagerFragments executes before the
	 * subclass's field initializers and constructor body. A null array gives a pager with zero
	 * pages.
	 */
	public void InitViewPager() {
		FragmentManager fragmentManager = parentActivity.getSupportFragmentManager();
		mPager = (ViewPager) findViewById(R.id.vPager);
		baseFragments = initViewPagerFragments();
		pageAdapter = new CustomViewPagerAdapter(fragmentManager, baseFragments);
		mPager.setAdapter(pageAdapter);
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
		tabs.setViewPager(mPager);
		setTabsValue();
	}

	public int getCurrentPage() {
		return mPager.getCurrentItem();
	}

	public BaseFragment[] initViewPagerFragments() {
		return null;
	}

	public void refreshShowFragment(BaseFragment fragments[], int LimitCnt) {
		// Only changes how many pages on each side of the current one are kept alive.
		mPager.setOffscreenPageLimit(LimitCnt);
	}

	public void setCurrentPage(int currentPage) {
		// Any exception from setCurrentItem falls back to the first page.
		try {
			mPager.setCurrentItem(currentPage);
		} catch (Exception e) {
			mPager.setCurrentItem(0);
		}
	}

	/**
	 * Converts dp and sp values to pixels with the display metrics; at density 3, the 2dp
	 * underline becomes 6px and the 4dp indicator becomes 12px.
	 */
	protected void setTabsValue() {
		// 设置Tab是自动填充满屏幕的
		tabs.setShouldExpand(true);
		// 设置Tab的分割线是透明的
		tabs.setDividerColor(Color.TRANSPARENT);
		// 设置Tab底部线的高度
		tabs.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 2, dm));
		// 设置Tab Indicator的高度
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, dm));
		// 设置Tab标题文字的大小
		tabs.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 13, dm));
		// 设置Tab Indicator的颜色
		tabs.setIndicatorColorResource(R.color.tabs_indicatior_line);
		// 设置选中Tab文字的颜色
		tabs.setSelectedTextColorResource(R.color.tabs_indicatior_line);
		tabs.setTabBackground(0);
		// 设置Tab图标高度
		tabs.setIcocLayoutHeight(0);
		// 设置Tab图标宽度
		tabs.setIcocLayoutWidth(0);
		// 设置Tab底部线的颜色
		tabs.setUnderlineColorResource(R.color.home_myapplys_tab_under_line);
	}

	// ViewPager的监听器
	// 当ViewPager中页面的状态发生改变时调用
	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

	}

	// 此方法用来显示Fragment
	public class CustomViewPagerAdapter extends FragmentPagerAdapter {
		private BaseFragment[] fragments = null;
		private FragmentManager fm;

		public CustomViewPagerAdapter(FragmentManager fm, BaseFragment[] fragments) {
			super(fm);
			this.fm = fm;
			this.fragments = fragments;
		}

		@Override
		public int getCount() {
			// A null array counts as zero pages instead of failing.
			return fragments == null ? 0 : fragments.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return fragments[position].getMyTitle();
		}

		@Override
		public BaseFragment getItem(int position) {
			return fragments[position];
		}

		/**
		 * Swapping the array and notifying, together with POSITION_NONE below, makes the pager
		 * drop and rebuild every page.
		 */
		public void setFragments(BaseFragment[] fragments) {
			this.fragments = fragments;
			notifyDataSetChanged();
		}

		@Override
		public long getItemId(int position) {
			// FragmentPagerAdapter tags fragments by this id. Taking the id from the fragment
			// object rather than its position keeps a new fragment at the same position from being
			// taken for the old one.
			return fragments[position].hashCode();
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}
}
