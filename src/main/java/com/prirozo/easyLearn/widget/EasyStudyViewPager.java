/*
 * Builds a two-page pager, month ranking at index 0 and year ranking at index 1. It keeps typed
 * references to both pages so the host can push data into each through getFragmentMonth and
 * getFragmentYear. Those references stay null until initViewPagerFragments has run.
 */
package com.prirozo.easyLearn.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.prirozo.Common.base.BaseFragment;
import com.prirozo.Control.Widget.CustomViewPager;
import com.prirozo.easyLearn.fragment.EasyStudyMonthRateFrament;
import com.prirozo.easyLearn.fragment.EasyStudyYearRateFrament;

public class EasyStudyViewPager extends CustomViewPager {
	/**
	 * Same object as page 0 of the array returned by initViewPagerFragments.
	 */
	EasyStudyMonthRateFrament fragmentMonth ;//月排行Fragment
	EasyStudyYearRateFrament fragmentYear ;//年排行Fragment
	private Context mContext;

	public EasyStudyViewPager(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public EasyStudyViewPager(Context context) {
		this(context, null, 0);
	}

	public EasyStudyViewPager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public EasyStudyMonthRateFrament getFragmentMonth() {
		return fragmentMonth;
	}

	public EasyStudyYearRateFrament getFragmentYear() {
		return fragmentYear;
	}

	//0、初始化Fragment
	@Override
	public BaseFragment[] initViewPagerFragments() {
		// The array order fixes page order, and each title below is set by the same index.
		BaseFragment[] fragments = new BaseFragment[2];
		fragments[0] = EasyStudyMonthRateFrament.newInstance();//月排行
		fragments[1] = EasyStudyYearRateFrament.newInstance();//年排行

		try {
			fragmentMonth  =  (EasyStudyMonthRateFrament) fragments[0];
			fragmentYear =  (EasyStudyYearRateFrament) fragments[1];
		} catch (Exception e) {
		}
		// Index 0 is titled as the month ranking and index 1 as the year ranking.
		fragments[0].setMyTitle("月排行");
		fragments[1].setMyTitle("年排行");
		return fragments;
	}




}
