/*
 * Drives MainMoveItemActivity under Robolectric. A long press lifts the first tile of the 21-tile
 * grid, and touch events dropped over the fourth child move it there. The test then reads the
 * order back through PublicUtil.GetMainNineData and from the raw preference string. The touch
 * helper puts each event at the centre of a target child and idles the main looper, so work the
 * grid posts runs before the next step. The second test sends the same touches without the long
 * press, which shows that a drag needs the long press to start.
 */
package com.prirozo.Main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.Main.entity.MainMoveEntity;
import com.prirozo.riddles.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Reordering the home tiles by dragging one, saved where the home grid reads its order. */
@RunWith(RobolectricTestRunner.class)
public class MainMoveItemActivityTest {

    /**
     * The coordinates are the child's centre in the grid's own space, because getLeft and getTop
     * are relative to the grid; the last argument is the meta state.
     */
    private static void touch(GridView grid, int action, View over) {
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action,
                over.getLeft() + over.getWidth() / 2f, over.getTop() + over.getHeight() / 2f, 0);
        grid.dispatchTouchEvent(event);
        // Idling the main looper runs whatever the grid posted in response to the event, so the
        // next assertion sees its effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aTileDraggedOntoAnotherTakesItsPlaceAndTheOrderIsKept() {
        MainMoveItemActivity activity = Robolectric.buildActivity(MainMoveItemActivity.class).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.gvMoveItem);
        assertEquals(21, grid.getAdapter().getCount());
        assertEquals("中药", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_item)).getText().toString());

        // The long-click listener is called directly instead of through a timed press, and this is
        // what starts the drag.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The lifted tile's own cell is hidden for as long as it is being dragged.
        assertEquals(View.INVISIBLE, grid.getChildAt(0).getVisibility());
        // A MOVE and then an UP over child 3 drop tile 0 at index 3. Afterwards a different tile
        // leads the list and the count stays 21.
        touch(grid, MotionEvent.ACTION_MOVE, grid.getChildAt(3));
        touch(grid, MotionEvent.ACTION_UP, grid.getChildAt(3));

        List<MainMoveEntity> saved = PublicUtil.GetMainNineData(RuntimeEnvironment.getApplication());
        assertEquals("知识点", saved.get(0).getTitle());
        assertEquals("中药", saved.get(3).getTitle());
        assertEquals(21, saved.size());
        // The raw string under getMoveGrid_new_01 is checked as well, so the new order is known to
        // be persisted and not only held in the adapter.
        assertTrue(SharedPreferencesUtil.getString(activity, "getMoveGrid_new_01").contains("中药"));
    }

    @Test
    public void aTouchWithoutALongPressMovesNothing() {
        MainMoveItemActivity activity = Robolectric.buildActivity(MainMoveItemActivity.class).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.gvMoveItem);
        // The listener never fires here, so the DOWN, MOVE and UP sequence must leave the first
        // tile where it was.
        touch(grid, MotionEvent.ACTION_DOWN, grid.getChildAt(0));
        touch(grid, MotionEvent.ACTION_MOVE, grid.getChildAt(3));
        touch(grid, MotionEvent.ACTION_UP, grid.getChildAt(3));
        assertEquals("中药", PublicUtil.GetMainNineData(activity).get(0).getTitle());
    }
}
