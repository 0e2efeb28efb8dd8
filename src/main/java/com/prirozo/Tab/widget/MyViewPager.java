/*
 * A ViewPager whose swiping can be turned off and whose page-change animation length is controlled
 * by a FixedDurationScroller installed when it is constructed. setNoScroll gates both touch
 * interception and touch handling, and setScrollerSpeed passes a duration to that scroller.
 */
package com.prirozo.Tab.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Main.control.FixedDurationScroller;

public class MyViewPager extends ViewPager {

    private boolean noScroll = false;
    /**
     * Both constructors install it through PublicUtil.setViewPagerSpeed, so setScrollerSpeed
     * affects later page changes.
     */
    FixedDurationScroller scroller;

    public MyViewPager(Context context) {
        super(context);
        scroller = new FixedDurationScroller(context);
        PublicUtil.setViewPagerSpeed(this, scroller);

    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new FixedDurationScroller(context);
        PublicUtil.setViewPagerSpeed(this,scroller);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false here and in onTouchEvent stops the pager from claiming or consuming
        // drags, while setCurrentItem still changes pages.
        if (noScroll) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (noScroll) {
            return false;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    /**
     * 设置是否可以左右切换显示
     */
    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    /**
     * 设置ViewPager切页卡的速度
     */
    public void setScrollerSpeed(int speed) {
        scroller.setScrollDuration(speed);
    }
}
