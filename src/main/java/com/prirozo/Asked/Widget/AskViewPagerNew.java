/*
 * Builds a two-page pager whose first page lists the user's questions and whose second lists their
 * replies, with a tab strip bound to it. CustomViewPager supplies the inherited fields
 * `parentActivity`, `tabs`, `mPager`, `pageAdapter` and `baseFragments`, and it decides when
 * `InitViewPager` runs. `initViewPagerFragments` creates the two fragments and stores typed
 * references to them. The getters hand those references to callers that need to reach a specific
 * page.
 */
package com.prirozo.Asked.Widget;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import app.ask.list.AskAdviceListFragment;
import app.ask.list.AskBbsListFragment;

import com.prirozo.Common.base.BaseFragment;
import com.prirozo.Control.Widget.CustomViewPager;
import com.prirozo.riddles.R;

public class AskViewPagerNew extends CustomViewPager {


    AskBbsListFragment fragmentQuestion;
    AskAdviceListFragment fragmentAdvice;

    public AskViewPagerNew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AskViewPagerNew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AskViewPagerNew(Context context) {
        this(context, null, 0);
    }


    /**
     * The fragments must exist before the adapter is built from them. An offscreen limit of 2 with
     * only two pages keeps both fragments alive while the user swipes. The tab strip is attached
     * only after the pager has its adapter, so it can read the page titles.
     */
    @Override
    public void InitViewPager() {
        FragmentManager fm = parentActivity.getSupportFragmentManager();
        baseFragments = initViewPagerFragments();
        pageAdapter = new CustomViewPagerAdapter(fm, baseFragments);
        mPager = (ViewPager) findViewById(R.id.vPager);
        mPager.setAdapter(pageAdapter);
        mPager.setCurrentItem(0);
        mPager.setOffscreenPageLimit(2);
        tabs.setOnPageChangeListener(new PageChangeListener());
        tabs.setViewPager(mPager);
        setTabsValue();
    }


    public AskAdviceListFragment getFragmentAdvice() {
        return fragmentAdvice;
    }

    public AskBbsListFragment getFragmentQuestion() {
        return fragmentQuestion;

    }

    /**
     * Array order fixes page order: index 0 is the question list and index 1 is the advice list.
     * The typed fields are filled from those same indices, and the titles set here are what the
     * tabs show.
     */
    @Override
    public BaseFragment[] initViewPagerFragments() {
        BaseFragment[] fragments = new BaseFragment[]{
                AskBbsListFragment.newInstance(),
                AskAdviceListFragment.newInstance(),
        };
        try {
            fragmentQuestion = (AskBbsListFragment) fragments[0];
            fragmentAdvice = (AskAdviceListFragment) fragments[1];

        } catch (Exception ex) {
        }
        fragments[0].setMyTitle("我的提问");
        fragments[1].setMyTitle("我的回复");
        return fragments;
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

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

}
