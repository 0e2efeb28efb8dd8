/*
 * Tests the learning track screen against the StubServer, with login faked by writing IsLoginNew
 * and loginname into SharedPreferences. A logged-in user's track is fetched and listed, and
 * tapping an entry starts its screen and finishes the track. Entries saved locally with
 * putLearningTrack are uploaded. A long press or the top bar's clear removes them on the server
 * too, which serverTrack checks by reading the server directly. Without login nothing is fetched,
 * and the local LearningTrack value stays empty.
 */
package com.prirozo.Main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.Repository.activity.LevelMedicineDetail;
import com.prirozo.riddles.R;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** The learning track as the home top bar's right button opens it, synced with the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LearningTrackActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.ensureRunning();
    }

    @Test
    public void theTrackComesFromTheServerAndAnEntryReopensItsScreen() {
        logIn("zy100001");
        LearningTrackActivity track = open();
        ListView list = (ListView) track.findViewById(R.id.lvLearningTrack);
        // Of the four entries on the server, the one of function 605 is not listed.
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // Row 0 shows the first level in tvtitleone and two levels joined by " > " in tvtitletwo.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("中药", ((TextView) row.findViewById(R.id.tvtitleone)).getText().toString());
        assertEquals("解表药 > 麻黄", ((TextView) row.findViewById(R.id.tvtitletwo)).getText().toString());

        // The item click starts the herb detail screen with siglemed 3 and also finishes the track
        // screen.
        shadowOf(list).performItemClick(0);
        Intent herb = shadowOf(track).getNextStartedActivity();
        assertEquals(LevelMedicineDetail.class.getName(), herb.getComponent().getClassName());
        assertEquals(3, herb.getIntExtra("siglemed", 0));
        assertTrue(track.isFinishing());
    }

    @Test
    public void whatTheScreensRecordIsUploadedAndCanBeDeletedOrCleared() throws Exception {
        logIn("zy100003");
        // Both entries are stored before the screen opens; the list count is asserted with no
        // wait, so they are listed from local storage.
        SharedPreferencesUtil.putLearningTrack(context, 8, 7, 0, 0, "名家医案", "临证指南医案", "胃痛案", "");
        SharedPreferencesUtil.putLearningTrack(context, 1, 2, 5, 0, "中药", "补虚药", "人参", "");
        LearningTrackActivity track = open();
        ListView list = (ListView) track.findViewById(R.id.lvLearningTrack);
        assertEquals(2, list.getAdapter().getCount());
        // Both entries must reach the server; each serverTrack call is a fresh read.
        until(() -> serverTrack("zy100003").contains("人参") && serverTrack("zy100003").contains("胃痛案"));

        // The long-press listener is called directly on row 0, which is 人参, the entry put last,
        // and press() then confirms the dialog.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, 0);
        press();
        assertEquals(1, list.getAdapter().getCount());
        // Only the deleted entry leaves the server; 胃痛案 stays.
        until(() -> !serverTrack("zy100003").contains("人参") && serverTrack("zy100003").contains("胃痛案"));

        ((TopBarView) track.findViewById(R.id.top_title)).getRightView().performClick();
        // only the ok click: the list the screen then fetches again may still beat the clear
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TextView noData = (TextView) track.findViewById(R.id.nodata);
        // Runs single tasks, at most ten, and stops as soon as the empty text shows, before later
        // tasks can change the list again.
        for (int i = 0; i < 10 && noData.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(View.VISIBLE, noData.getVisibility());
        assertEquals("暂无学习轨迹，轨迹由系统自动生成", noData.getText().toString());
        // The server's track ends up as an empty JSON array.
        until(() -> serverTrack("zy100003").equals("[]"));
    }

    @Test
    public void withoutLoginNothingIsFetched() {
        // IsLoginNew 0 is the logged-out state for the screen.
        SharedPreferencesUtil.putInt(context, "IsLoginNew", 0);
        LearningTrackActivity track = open();
        // Fifty rounds of idle with no sleep run the pending main-thread work, and the screen must
        // still show the empty text afterwards.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, track.findViewById(R.id.nodata).getVisibility());
        assertEquals("", SharedPreferencesUtil.getString(context, "LearningTrack"));
    }

    private void logIn(String loginname) {
        // 1 is the logged-in state; the third test sets 0 and expects nothing to be fetched.
        SharedPreferencesUtil.putInt(context, "IsLoginNew", 1);
        SharedPreferencesUtil.putString(context, "loginname", loginname);
    }

    private static LearningTrackActivity open() {
        return Robolectric.buildActivity(LearningTrackActivity.class).setup().get();
    }

    private static void press() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user's track as the server now holds it (a read, type 1). */
    private static String serverTrack(String loginname) {
        try {
            // Posts to period/syn_user_trajectory.php under the base URL that StubServer keeps in
            // its system property.
            HttpURLConnection post = (HttpURLConnection) new URL(System.getProperty(StubServer.PROPERTY)
                    + "period/syn_user_trajectory.php").openConnection();
            post.setDoOutput(true);
            try (OutputStream out = post.getOutputStream()) {
                out.write(("type=1&loginname=" + loginname).getBytes(StandardCharsets.UTF_8));
            }
            String body = new String(post.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            // Returns the data array as compact JSON text, so an empty track reads exactly [].
            return new JSONObject(body).getJSONArray("data").toString();
        } catch (Exception e) {
            // Any network or parse failure fails the test instead of returning a value.
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds (replies come from a worker thread). */
    private static void until(BooleanSupplier condition) {
        // Same loop as the other screen tests: up to 10 s of wall-clock time, idling the looper
        // and sleeping 10 ms each round.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
