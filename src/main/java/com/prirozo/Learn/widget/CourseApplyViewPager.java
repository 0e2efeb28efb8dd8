/*
 * Supplies the three tab fragments for a CustomViewPager and keeps typed references to them so
 * callers can reach each page directly. initViewPagerFragments builds them in the order trial,
 * list, HTML, records each in a field and sets their tab titles. The getters return null until
 * that method has run.
 */
package com.prirozo.Learn.widget;

import android.content.Context;
import android.util.AttributeSet;

import app.course.view.CourseChapterListFragment;
import app.course.view.CourseChapterTrialFragment;
import app.course.view.CourseHtmlFragment;

import com.prirozo.Common.base.BaseFragment;
import com.prirozo.Control.Widget.CustomViewPager;

/** 
 * 描述  :   tab切换包括  待学习/已学习/介绍</br>
 */
public class CourseApplyViewPager extends CustomViewPager {

	private Context  mContext;
	public CourseApplyViewPager(Context context) {
		this(context, null,0);
	}
	
	public CourseApplyViewPager(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CourseApplyViewPager(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext =context ; 
	}

	/**
	 * 描述  :   获取介绍页Fragment</br>
	 */
	CourseHtmlFragment  fragmentHistory ; 
	/**
	 * Returns the fragment at index 2, the tab titled 介绍.
	 */
	public CourseHtmlFragment getFragmentHighlights() {
		return fragmentHistory;
	}
	CourseChapterTrialFragment  fragmentCurrent ;  
	/**
	 * Returns the fragment at index 0, the tab titled 待学习.
	 */
	public CourseChapterTrialFragment getFragmentOriginal() {
		return fragmentCurrent;
	}
	CourseChapterListFragment   fragmentLast ; 
	/**
	 * Returns the fragment at index 1, the tab titled 已学习.
	 */
	public CourseChapterListFragment getFragmentTranslation(){
		return fragmentLast; 
	}
	/**
	 * 描述：初始化ViewPager数据
	 * 
	 * @return
	 */
	@Override
	public BaseFragment[] initViewPagerFragments() {
		final BaseFragment[] retVal = new BaseFragment[] { 
				CourseChapterTrialFragment.newInstance(),
				CourseChapterListFragment.newInstance(),
				CourseHtmlFragment.newInstance()
		};
		try {
			fragmentCurrent = (CourseChapterTrialFragment) retVal[0];
			fragmentLast = (CourseChapterListFragment) retVal[1];
			fragmentHistory = (CourseHtmlFragment) retVal[2];		
		}catch (Exception e) {
		}
		// Titles are set by array position, so they must follow the construction order above.
		retVal[0].setMyTitle("待学习");
		retVal[1].setMyTitle("已学习");
		retVal[2].setMyTitle("介绍");
		return retVal;
	}

}
