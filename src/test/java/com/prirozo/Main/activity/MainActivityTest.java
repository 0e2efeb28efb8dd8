/*
 * Tests the main screen against the StubServer. It covers the launcher intent, the five bottom
 * tabs, the 21-item home grid, tab switching by click or by a daytask extra sent through
 * newIntent, the badge that counts unfinished day tasks, the notice on the activities tab, and the
 * version check, which goes through the install-permission screen to an APK download. launch()
 * builds the activity and idles the main looper once, and shown() finds the visible fragment,
 * which is how each tab switch is checked. Server replies arrive off the main thread, so several
 * tests loop with short sleeps and idles.
 */
package com.prirozo.Main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Main.control.DayTaskManager;
import com.prirozo.Main.entity.DayTaskEntity;
import com.prirozo.Main.fragment.MainExamBank;
import com.prirozo.Main.fragment.MainFragment;
import com.prirozo.Main.fragment.MainFragmentMe;
import com.prirozo.riddles.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.ensureRunning();
    }

    private ActivityController<MainActivity> launch(Intent intent) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // One idle after setup runs whatever the screen posted to the main looper while starting.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private MainActivity launchFromManifest() {
        // The launch Intent comes from the package manager, so this fails if MainActivity is no
        // longer the launcher activity.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return launch(intent).get();
    }

    private static String tabText(GridView tabs, int position) {
        // position is a child index, so it works only for tabs already laid out as children of the
        // grid.
        return ((TextView) tabs.getChildAt(position).findViewById(R.id.textView)).getText().toString();
    }

    private static Fragment shown(MainActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Returns the first visible fragment, or null if none is visible, which makes the
            // instanceof checks fail.
            if (f.isVisible()) return f;
        }
        return null;
    }

    @Test
    public void theLauncherShowsFiveTabsAndTheHomeGrid() {
        MainActivity activity = launchFromManifest();
        GridView tabs = (GridView) activity.findViewById(R.id.gvTabs);
        assertEquals(5, tabs.getChildCount());
        String[] names = {"首页", "考试", "活动", "问答", "我"};
        for (int i = 0; i < names.length; i++) assertEquals(names[i], tabText(tabs, i));

        assertTrue(shown(activity) instanceof MainFragment);
        GridView grid = (GridView) activity.findViewById(R.id.gridview);
        // The adapter count is used here, since it does not depend on how many cells are laid out.
        assertEquals(21, grid.getAdapter().getCount());
        assertEquals("中药", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_item)).getText().toString());
    }

    @Test
    public void aTabTapShowsThatTabAndADayTaskExtraOpensItsTab() {
        ActivityController<MainActivity> controller = launch(new Intent(context, MainActivity.class));
        MainActivity activity = controller.get();
        GridView tabs = (GridView) activity.findViewById(R.id.gvTabs);
        // Index 1 is the 考试 tab, and the click goes through the grid's item listener.
        tabs.performItemClick(tabs.getChildAt(1), 1, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof MainExamBank);
        // isShown turns false once the home fragment holding the grid is hidden.
        assertFalse(activity.findViewById(R.id.gridview).isShown());

        // 每日任务“签到”回到主界面
        controller.newIntent(new Intent(activity, MainActivity.class).putExtra("daytask", 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof MainFragmentMe);
    }

    @Test
    public void theBadgeOnTheMeTabCountsTodaysUnfinishedTasks() {
        ActivityController<MainActivity> controller = launch(new Intent(context, MainActivity.class));
        GridView tabs = (GridView) controller.get().findViewById(R.id.gvTabs);
        TextView badge = (TextView) tabs.getChildAt(4).findViewById(R.id.unread_msg_number);
        // Right after launch, the badge on the 我 tab shows 12 unfinished tasks for today, and the
        // other four badges are hidden.
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("12", badge.getText().toString());
        for (int i = 0; i < 4; i++) {
            assertEquals(View.GONE, tabs.getChildAt(i).findViewById(R.id.unread_msg_number).getVisibility());
        }

        // Marks every task from refreshDayTasks as finished under today's date string from
        // getYYYYMMDD.
        for (DayTaskEntity task : DayTaskManager.refreshDayTasks(context)) {
            DayTaskManager.markTaskFinished(context, PublicUtil.getYYYYMMDD(), task.getTa_id());
        }
        // Pause then resume makes the screen count again, and with no task left the badge hides.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        badge = (TextView) tabs.getChildAt(4).findViewById(R.id.unread_msg_number);
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void theActivitiesTabShowsTheServersNotice() throws Exception {
        MainActivity activity = launch(new Intent(context, MainActivity.class)).get();
        GridView tabs = (GridView) activity.findViewById(R.id.gvTabs);
        // Index 2 is the 活动 tab.
        tabs.performItemClick(tabs.getChildAt(2), 2, 0);
        TextView notice = null;
        // Up to 200 rounds of 20 ms, about 4 s, until the notice exists and starts with the
        // learner prefix. findViewById is repeated because the tab's view may not exist yet.
        for (int i = 0; i < 200 && (notice == null || !notice.getText().toString().startsWith("已参加学习的学员:")); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            notice = (TextView) activity.findViewById(R.id.notice);
        }
        // The notice ends with the invitation text, so whatever the server sends sits between the
        // prefix and this suffix.
        assertTrue(notice.getText().toString().endsWith(",快来一起打卡学习吧"));
    }

    @Test
    public void theVersionCheckDownloadsTheNewerVersionTheServerKeeps() throws Exception {
        MainActivity activity = launch(new Intent(context, MainActivity.class)).get();
        // Granted up front so the download can write to storage without a permission prompt.
        shadowOf(activity.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        GridView tabs = (GridView) activity.findViewById(R.id.gvTabs);
        // Index 4 is the 我 tab, which holds the versionname view.
        tabs.performItemClick(tabs.getChildAt(4), 4, 0);
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.versionname).performClick();
        AlertDialog confirm = null;
        // Waits up to about 4 s for the server's version reply to raise a dialog.
        for (int i = 0; i < 200 && confirm == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        }
        // Confirming first starts the settings screen that allows installs from unknown sources.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());

        // Acts as if the user came back from settings with RESULT_OK, which lets the download go
        // ahead.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, null);
        Intent install = null;
        for (int i = 0; i < 200 && install == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            // The install Intent is looked for on the application, since it is started from an
            // application context and not from the activity.
            install = shadowOf(activity.getApplication()).getNextStartedActivity();
        }
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK must have landed under PublicUtil.getFilePath with some bytes in it.
        assertTrue(new java.io.File(PublicUtil.getFilePath(context), "com.prirozo.riddles.apk").length() > 0);
    }
}
