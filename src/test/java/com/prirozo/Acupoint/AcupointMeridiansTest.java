/*
 * Walks through the acupoint screens. The meridian list shows each meridian with its hour and a
 * grid of its points, and tapping a meridian or a point starts its page. The point page steps to
 * its neighbours and enlarges the meridian picture, and a side index scrolls the list. Intents are
 * taken from one activity's started queue and used to build the next activity, so each screen is
 * checked as the user reaches it.
 */
package com.prirozo.Acupoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.prirozo.Common.utils.ImageLargerActivity;
import com.prirozo.riddles.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** 经络腧穴: the meridians with their points, a meridian's page, a point's page and its neighbours. */
@RunWith(RobolectricTestRunner.class)
public class AcupointMeridiansTest {

    @Test
    public void theMeridiansListTheirPointsAndLeadToAMeridianAndAPoint() {
        AcupointMeridiansList meridians = Robolectric.buildActivity(AcupointMeridiansList.class).setup().get();
        ListView list = meridians.findViewById(R.id.lvacupoint);
        // There are five rows; the next test shows that the fifth has no meridian page.
        assertEquals(5, list.getAdapter().getCount());
        View lung = list.getAdapter().getView(0, null, list);
        assertEquals("手太阴肺经", text(lung, R.id.tvAcuName));
        assertEquals("寅时（3—5点）", text(lung, R.id.tvAcuTime));
        GridView points = lung.findViewById(R.id.gvItemAcu);
        assertEquals(7, points.getAdapter().getCount());
        assertEquals("尺泽", text(points.getAdapter().getView(1, null, points), R.id.tvAcupointName));

        // Each tap's intent is taken right after the tap, so the point intent and the meridian
        // intent each stay paired with their own tap.
        points.performItemClick(null, 1, 1);
        Intent point = shadowOf(meridians).getNextStartedActivity();
        lung.findViewById(R.id.rlmeridian).performClick();
        Intent meridian = shadowOf(meridians).getNextStartedActivity();
        // Row 0 carries mindex 1, so this index is one-based.
        assertEquals(1, meridian.getIntExtra("mindex", 0));

        AcupunctureMeridiansDetailActivity page = Robolectric.buildActivity(AcupunctureMeridiansDetailActivity.class, meridian).setup().get();
        assertEquals("手太阴肺经", text(page.getWindow().getDecorView(), R.id.tvMeridiaNname));
        assertEquals("寅时（3—5点）", text(page.getWindow().getDecorView(), R.id.tvWhen));

        // The intent from the grid tap at position 1 opens 尺泽, the second lung point.
        AcupunctureMeridiansSigleDetailActivity detail = Robolectric.buildActivity(AcupunctureMeridiansSigleDetailActivity.class, point).setup().get();
        View screen = detail.getWindow().getDecorView();
        assertEquals("尺泽（Chǐzé,LU5）手太阴肺经", text(screen, R.id.tvxname));
        screen.findViewById(R.id.opNextLayout).performClick();
        assertTrue(text(screen, R.id.tvxname).startsWith("列缺"));
        screen.findViewById(R.id.ivMeridians).performClick();
        Intent larger = shadowOf(detail).getNextStartedActivity();
        assertEquals(ImageLargerActivity.class.getName(), larger.getComponent().getClassName());
        // The picture is identified by its resource id, looked up here by drawable name so the
        // test does not depend on the generated number.
        assertEquals(detail.getResources().getIdentifier("yw_y_3", "drawable", detail.getPackageName()), larger.getIntExtra("imgID", 0));
    }

    @Test
    public void theExtraPointsHaveNoPageAndTheFirstPointHasNoneBeforeIt() {
        AcupointMeridiansList meridians = Robolectric.buildActivity(AcupointMeridiansList.class).setup().get();
        ListView list = meridians.findViewById(R.id.lvacupoint);
        // Row 4 has no meridian page: nothing starts and a toast says so.
        list.getAdapter().getView(4, null, list).findViewById(R.id.rlmeridian).performClick();
        assertNull(shadowOf(meridians).getNextStartedActivity());
        assertEquals("无信息", toast());

        AcupunctureMeridiansSigleDetailActivity detail = Robolectric.buildActivity(AcupunctureMeridiansSigleDetailActivity.class,
                new Intent().putExtra("mindex", 1)).setup().get();
        detail.findViewById(R.id.opBackLayout).performClick();
        assertEquals("已到第一个穴位!", toast());
        assertTrue(text(detail.getWindow().getDecorView(), R.id.tvxname).startsWith("中府"));
    }

    @Test
    public void theSideIndexScrollsToTheMeridianTouched() {
        AcupointMeridiansList meridians = Robolectric.buildActivity(AcupointMeridiansList.class).setup().get();
        ListView list = meridians.findViewById(R.id.lvacupoint);
        IndexBar index = meridians.findViewById(R.id.indexBar);
        // One and a half fifths down puts the touch in the middle of the second of five index
        // cells. For a 500-pixel bar, y is 150, inside 100–200, so row 1 is expected at the top.
        float y = index.getHeight() * 1.5f / 5;
        index.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, y, 0));
        ShadowLooper.idleMainLooper();
        // Measures and lays out the list again so getFirstVisiblePosition reflects the scroll the
        // touch requested.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        assertEquals(1, list.getFirstVisiblePosition());
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String toast() {
        // Toasts here use a custom view, and the text is read from its tvToast child.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvToast)).getText().toString();
    }
}
