/*
 * Builds a two-tab screen: a ViewPager holding a disease fragment and a doctor fragment, with a
 * MagicIndicator tab strip built from titles. onCreate sets the layout and calls initView, which
 * finds the views, sets the pager adapter and only then calls initIndicator, because the
 * indicator's click handlers and its binding use the pager. Tapping a tab title moves the pager,
 * and the back layout closes the activity.
 */
package com.prirozo.Learn.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.base.BaseFragment;
import com.prirozo.riddles.R;

import book.pager.BookPagerAdapter;
import app.course.view.DiseaseFragment;
import app.course.view.MedicalDoctorFragment;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class MedicalCaseListNewActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout backLayout;
    private MagicIndicator tabIndicator;
    private ViewPager viewPager;

    /**
     * getCount uses this length, and the order matches the fragment array, so the titles and
     * fragments must stay the same length.
     */
    private String[] titles = {"疾病", "医家"};

    private void initIndicator() {
        net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator navigator = new net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator(this);
        navigator.setAdapter(new net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator getIndicator(Context context) {
                net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator indicator = new net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator(context);
                indicator.setMode(2);
                // A 22 dp line width is converted to pixels for the device's screen density.
                indicator.setLineWidth(net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(context, 22.0));
                indicator.setColors(Color.parseColor("#648f7a"));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int i) {
                net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView titleView = new net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView(context);
                titleView.setText(titles[i]);
                titleView.setNormalColor(getResources().getColor(R.color.home_text_black));
                titleView.setSelectedColor(getResources().getColor(R.color.bb_black));
                titleView.setTextSize(18);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The indicator follows the page change through the binding made in
                        // initIndicator.
                        viewPager.setCurrentItem(i);
                    }
                });
                return titleView;
            }
        });
        tabIndicator.setNavigator(navigator);
        // Passes the pager's scrolling and page selection on to the indicator, so swiping also
        // moves the tab line.
        ViewPagerHelper.bind(tabIndicator, viewPager);
    }

    private void initView(){
        backLayout = (RelativeLayout) findViewById(R.id.titleLeftback);
        tabIndicator = (MagicIndicator) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.m_viewpager);


        // Index 0 and 1 must match the order of titles.
        BaseFragment[] fragments = new BaseFragment[2];
        fragments[0] = DiseaseFragment.newInstance();
        fragments[1] = MedicalDoctorFragment.newInstance();
        viewPager.setAdapter(new BookPagerAdapter(getSupportFragmentManager(), fragments));
        backLayout.setOnClickListener(this);

        // Called last because the navigator binds to viewPager, which has to be found and given
        // its adapter first.
        initIndicator();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m_book_main);
        initView();
    }

    @Override
    public void onClick(View v) {
        // Only the back layout has this activity as its click listener.
        if (v.getId() == R.id.titleLeftback){
            finish();
        }
    }


}
