/*
 * Checks the level map for the 综合练习 category (uid 100). The stored entries and progress are set
 * before each test, and the grid splits the entries into levels of twenty. Tapping a level opens
 * its point list, asks for membership, or refuses with a toast. The map reads its state from
 * shared preferences keyed by the uid, so each test rewrites those keys before opening it.
 */
package com.prirozo.Acupoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.Me.activity.PayInfo;
import com.prirozo.riddles.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.data.AcupointDao;

/** The acupuncture level map: 20 points a level, the first level free, the others for members. */
@RunWith(RobolectricTestRunner.class)
public class AcupunctureLevelTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** As the game stores them: the 23 points of 综合练习 (catid 100) and 21 of them done. */
    @Before
    public void played() {
        // Stores every entry AcupointDao returns as JSON; this is the list the map splits into
        // levels.
        SharedPreferencesUtil.putString(context, "100:AcupunctureShare", new Gson().toJson(new AcupointDao(context).getAllEntries()));
        SharedPreferencesUtil.putInt(context, "100:getAcupunctureLevel", 21);
    }

    @Test
    public void theFirstLevelListsItsPointsAndOpensOneOfThem() {
        AcupunctureLevelTotalList map = open();
        GridView grid = map.findViewById(R.id.gvLevelList);
        // 23 points at 20 a level make two levels. With 21 done, the first shows 20/20 and the
        // second shows 21 − 20 = 1 of its 23 − 20 = 3.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("20/20", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.tvLevelNumber)).getText().toString());
        assertEquals("1/3", ((TextView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.tvLevelNumber)).getText().toString());

        Intent level = tap(map, 0);
        assertEquals(AcupunctureSelectLevel.class.getName(), level.getComponent().getClassName());
        AcupunctureSelectLevel points = Robolectric.buildActivity(AcupunctureSelectLevel.class, level).setup().get();
        ListView list = points.findViewById(R.id.lv_med_cat);
        assertEquals(20, list.getAdapter().getCount());
        assertEquals("中府", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.avali_hi_type)).getText().toString());
        // Tapping a point shows a dialog titled with the point's name.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ShadowLooper.idleMainLooper();
        assertEquals("中府", shadowOf(ShadowAlertDialog.getLatestDialog()).getTitle().toString());
    }

    @Test
    public void laterLevelsAskForMembershipAndOpenForAMemberUpToTheLastDone() {
        AcupunctureLevelTotalList map = open();
        // Without the two values stored below, level 2 starts nothing and shows a dialog whose
        // negative button opens PayInfo.
        assertNull(tap(map, 1));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(PayInfo.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());

        // With diff 30 and package 2 stored, the same tap on level 2 opens its point list.
        SharedPreferencesUtil.putInt(context, "diff", 30);
        SharedPreferencesUtil.putInt(context, "package", 2);
        Intent level = tap(open(), 1);
        // startIndex 21 equals the stored progress, and the list then holds only 阴陵泉.
        assertEquals(21, level.getIntExtra("startIndex", 0));
        AcupunctureSelectLevel points = Robolectric.buildActivity(AcupunctureSelectLevel.class, level).setup().get();
        ListView list = points.findViewById(R.id.lv_med_cat);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("阴陵泉", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.avali_hi_type)).getText().toString());
    }

    @Test
    public void aLevelNotReachedYetStaysShut() {
        // Progress 5 has not finished the 20 points of level 1, so level 2 stays shut and a toast
        // explains why.
        SharedPreferencesUtil.putInt(context, "100:getAcupunctureLevel", 5);
        AcupunctureLevelTotalList map = open();
        assertNull(tap(map, 1));
        assertEquals("请先完成前面关卡!", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvToast)).getText().toString());
    }

    private AcupunctureLevelTotalList open() {
        // uid 100 matches the "100:" prefix of the keys that played writes.
        return Robolectric.buildActivity(AcupunctureLevelTotalList.class,
                new Intent(context, AcupunctureLevelTotalList.class).putExtra("uid", 100)).setup().get();
    }

    private static Intent tap(AcupunctureLevelTotalList map, int position) {
        GridView grid = map.findViewById(R.id.gvLevelList);
        // Clicks the grid child at the position and idles so any dialog or toast is shown. Returns
        // the started intent, or null when the tap started nothing.
        grid.performItemClick(grid.getChildAt(position), position, position);
        ShadowLooper.idleMainLooper();
        return shadowOf(map).getNextStartedActivity();
    }
}
