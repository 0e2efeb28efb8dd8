/*
 * A CustomViewPager that supplies three titled fragments through initViewPagerFragments and keeps
 * a typed reference to each for its getters.
 */
package com.prirozo.Control.Widget;

import android.content.Context;
import android.util.AttributeSet;

import app.disease.fragment.CurrentDataFragment;
import app.disease.fragment.ExchangeDataFragment;
import app.disease.fragment.LastDataFragment;

import com.prirozo.Common.base.BaseFragment;

public class MedApplyViewPager extends CustomViewPager{

	private Context mContext;
	public MedApplyViewPager(Context context) {
		this(context ,null);
	}
	public MedApplyViewPager(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public MedApplyViewPager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext=context;
	}
	

	
	/**
	 * Null until initViewPagerFragments has run; the same holds for the other two fragment fields.
	 */
	CurrentDataFragment fragmentCurrent;
	public CurrentDataFragment getFragmentOriginal(){
		// Each getter returns the fragment kept for its index.
		return fragmentCurrent;
	}
	LastDataFragment fragmentLast;
	public LastDataFragment getFragmentTranslation(){
		return fragmentLast;
	}
	ExchangeDataFragment fragmentHistory;
	public ExchangeDataFragment getFragmentHighlights(){
		return fragmentHistory;
	}
	@Override
	public BaseFragment[] initViewPagerFragments() {
		// The array index fixes page order: 0 holds CurrentDataFragment, 1 LastDataFragment and 2
		// ExchangeDataFragment.
		BaseFragment[] fragments = new BaseFragment[3];
		fragments[0] = CurrentDataFragment.newInstance();
		fragments[1] = LastDataFragment.newInstance();
		fragments[2] = ExchangeDataFragment.newInstance();
		try {
			fragmentCurrent=(CurrentDataFragment)fragments[0];
			fragmentLast=(LastDataFragment)fragments[1];
			fragmentHistory=(ExchangeDataFragment)fragments[2];
			
		} catch (Exception e) {
		}
		// Each title is set on the fragment at the same index, so titles follow the page order
		// above.
		fragments[0].setMyTitle("本期排名");
		fragments[1].setMyTitle("上期排名");		
		fragments[2].setMyTitle("历史排名");
						
		return fragments;
	}
}
