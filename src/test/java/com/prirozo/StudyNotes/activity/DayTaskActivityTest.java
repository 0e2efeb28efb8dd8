/*
 * Tests the daily-task list: a claimable task is claimed and the gold balance in shared
 * preferences rises once the server replies, and a guest tapping a task is sent to the login
 * screen. Sign-in state and task progress are written straight into preferences and DayTaskManager
 * before the activity starts. The row helper rebuilds a row from the adapter each time it is
 * called, so button text read after a click reflects the current state.
 */
package com.prirozo.StudyNotes.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.Main.control.DayTaskManager;
import com.prirozo.Main.entity.DayTaskEntity;
import com.prirozo.Me.activity.MeUserLoginReg;
import com.prirozo.riddles.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import server.StubServer;

/** Day tasks: a finished task's gold is claimed on the server; a guest is sent to log in. */
@RunWith(RobolectricTestRunner.class)
public class DayTaskActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.ensureRunning();
    }

    /** The row of task id, as the list shows it. */
    private static View row(DayTaskActivity activity, int id) {
        ListView list = (ListView) activity.findViewById(R.id.lvdaytask);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((DayTaskEntity) list.getAdapter().getItem(i)).getTa_id() == id) {
                return list.getAdapter().getView(i, null, list);
            }
        }
        throw new AssertionError("no task " + id);
    }

    private static String button(View row) {
        return ((TextView) row.findViewById(R.id.btnGO)).getText().toString();
    }

    @Test
    public void theCheckInTaskIsClaimedAndItsGoldAdded() throws Exception {
        SharedPreferencesUtil.putInt(context, "IsLoginNew", 1);
        SharedPreferencesUtil.putString(context, "loginname", "zy100001");
        SharedPreferencesUtil.putInt(context, "GoldNumber", 120);
        // Progress on task 11 for today is recorded before the activity starts, so the list opens
        // with that task ready to claim ("领取").
        DayTaskManager.advanceTaskProgress(context, PublicUtil.getYYYYMMDD(), 11);
        DayTaskActivity activity = Robolectric.buildActivity(DayTaskActivity.class).setup().get();
        // Twelve tasks are listed; task 12 has no progress and still shows "前往".
        assertEquals(12, ((ListView) activity.findViewById(R.id.lvdaytask)).getAdapter().getCount());
        assertEquals("前往", button(row(activity, 12)));
        View checkIn = row(activity, 11);
        assertEquals("领取", button(checkIn));

        checkIn.findViewById(R.id.btnGO).performClick();
        // The button turns to "已完成" right after the click, but the gold only changes when the
        // server's reply is handled.
        assertEquals("已完成", button(row(activity, 11)));
        long end = System.currentTimeMillis() + 10000;
        // Polls for up to 10 s while the balance is still 120; claiming task 11 must raise it to
        // 125.
        while (SharedPreferencesUtil.getInt(context, "GoldNumber") == 120 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(125, SharedPreferencesUtil.getInt(context, "GoldNumber"));
    }

    @Test
    public void aGuestIsAskedToLogInFirst() {
        // No login keys are written in this test, and Robolectric gives each test a fresh
        // application, so the user here is a guest.
        DayTaskActivity activity = Robolectric.buildActivity(DayTaskActivity.class).setup().get();
        row(activity, 13).findViewById(R.id.btnGO).performClick();
        // Confirming the dialog starts MeUserLoginReg and finishes the task screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MeUserLoginReg.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
