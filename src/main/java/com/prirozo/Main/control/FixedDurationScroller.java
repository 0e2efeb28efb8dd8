/*
 * A Scroller whose scrolls always last scrollDuration milliseconds, 900 by default, whatever
 * duration a caller passes.
 */
package com.prirozo.Main.control;

import android.content.Context;
import android.widget.Scroller;

/**
 * 
 * 功能描述: 可任意设置ScrollerInviewpage的动画切换时长的类
 *
 */
public class FixedDurationScroller extends Scroller {
	private int scrollDuration=900;
	public FixedDurationScroller(Context context) {
		super(context);
	}
	/**
	 * 
	 * 功能描述: 设置ScrollerInviewpage的动画切换时长
	 * @param duration 持续时长
	 */
	public void setScrollDuration(int duration){
		scrollDuration=duration;
	}
	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, scrollDuration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// The caller's duration is ignored. To change it, call setScrollDuration before the scroll
		// starts.
		super.startScroll(startX, startY, dx, dy, scrollDuration);
	}
}
