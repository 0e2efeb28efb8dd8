/*
 * Hosts five tab fragments under a GridView tab bar. createTab builds a fragment the first time
 * showTab reaches its index; after that the fragment is only hidden and shown, so each keeps its
 * state. The fragments array and currentTab are the state that showTab, handleExtras, onResume and
 * onBackPressed share. Intent extras, at launch and through onNewIntent, can switch tabs or
 * refresh the Me tab. onResume passes the unfinished daily task count to the bar and the Me
 * fragment.
 */
package com.prirozo.Main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import app.main.tab.MainTabAdapter;

import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Main.control.DayTaskManager;
import com.prirozo.Main.entity.ActivityMainTabEntity;
import com.prirozo.Main.fragment.MainCommonFragment;
import com.prirozo.Main.fragment.MainExamBank;
import com.prirozo.Main.fragment.MainFragment;
import com.prirozo.Main.fragment.MainFragmentAsk;
import com.prirozo.Main.fragment.MainFragmentMe;
import com.prirozo.riddles.R;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面：底部五个tab（首页、考试、活动、问答、我），切换对应的fragment
 */
public class MainActivity extends BaseActivity {
    /**
     * Index of the Me tab in every array here; the arrays must keep the order of tabNames.
     */
    private static final int TAB_ME = 4;
    private final String[] tabNames = {"首页", "考试", "活动", "问答", "我"};
    private final int[] tabImages = {R.drawable.tab_home, R.drawable.tab_exam, R.drawable.tab_active,
            R.drawable.tab_ask, R.drawable.tab_me};
    private final int[] tabImagesOn = {R.drawable.tab_home_on, R.drawable.tab_exam_on,
            R.drawable.tab_active_on, R.drawable.tab_ask_on, R.drawable.tab_me_on};
    private final Fragment[] fragments = new Fragment[5];
    private final List<ActivityMainTabEntity> tabs = new ArrayList<>();
    private MainTabAdapter tabAdapter;
    /**
     * -1 until the first showTab, so the first call has nothing to hide.
     */
    private int currentTab = -1;
    private int unfinishedTasks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tabs);
        for (int i = 0; i < tabNames.length; i++) {
            ActivityMainTabEntity entity = new ActivityMainTabEntity();
            entity.setTabName(tabNames[i]);
            tabs.add(entity);
        }
        tabAdapter = new MainTabAdapter(this, tabs);
        GridView gvTabs = (GridView) findViewById(R.id.gvTabs);
        gvTabs.setAdapter(tabAdapter);
        gvTabs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showTab(position);
            }
        });
        // Tab 0 is created here, before any extras are handled, so fragments[0] exists by the time
        // onBackPressed reads it.
        showTab(0);
        handleExtras(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest launch.
        setIntent(intent);
        handleExtras(intent);
    }

    // islogin 0：退出登录后刷新“我”；daytask：每日任务跳到对应的tab
    private void handleExtras(Intent intent) {
        // The Me fragment is refreshed only if it was already created and has a view; otherwise
        // nothing happens here.
        if (intent.getIntExtra("islogin", -1) == 0 && fragments[TAB_ME] != null
                && fragments[TAB_ME].getView() != null) {
            ((MainFragmentMe) fragments[TAB_ME]).isUserLogin();
        }
        // Values other than 1, 2 and 6, including the default 0, leave the tab as it is.
        switch (intent.getIntExtra("daytask", 0)) {
            case 1: // 签到、分享
                showTab(TAB_ME);
                break;
            case 2: // 课程学习
                showTab(2);
                break;
            case 6: // 考试试题
                showTab(1);
                break;
        }
    }

    private Fragment createTab(int index) {
        switch (index) {
            case 0:
                return new MainFragment();
            case 1:
                return new MainExamBank();
            case 2:
                return new MainCommonFragment();
            case 3:
                return new MainFragmentAsk();
            default:
                MainFragmentMe me = new MainFragmentMe();
                // The count is whatever onResume last read, which is 0 before the first onResume.
                // onResume sets it again on an existing fragment.
                me.setCurrentTaskNumber(unfinishedTasks);
                return me;
        }
    }

    public void showTab(int index) {
        // Reselecting the current tab does nothing, so no transaction is committed.
        if (index == currentTab) return;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (currentTab >= 0) ft.hide(fragments[currentTab]);
        if (fragments[index] == null) {
            fragments[index] = createTab(index);
            ft.add(R.id.mainContent, fragments[index]);
        } else {
            ft.show(fragments[index]);
        }
        ft.commit();
        currentTab = index;
        // Every tab entity is rewritten, not only the old and new ones. Example: switching to 2
        // gives tab 2 its on image and color flag, and the four others their plain ones.
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setIsChangeColor(i == index);
            tabs.get(i).setTabImageID(i == index ? tabImagesOn[i] : tabImages[i]);
        }
        tabAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 未完成的每日任务数显示在“我”上
        unfinishedTasks = DayTaskManager.countUnfinishedTasks(this);
        tabAdapter.setSelectedIndex(unfinishedTasks);
        if (fragments[TAB_ME] != null) ((MainFragmentMe) fragments[TAB_ME]).setCurrentTaskNumber(unfinishedTasks);
    }

    /**
     * Back always goes to the home fragment, whatever tab is showing. super is not called, so the
     * activity does not finish from here.
     */
    @Override
    public void onBackPressed() {
        ((MainFragment) fragments[0]).onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on to the share SDK, so share and login flows started through it get
        // their answer.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
