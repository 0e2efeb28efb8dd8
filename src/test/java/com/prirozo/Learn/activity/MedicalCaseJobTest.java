/*
 * Drives the case list screen against the course server, which is started once for the class. The
 * test expects a first page of ten rows, then calls the list's scroll listener as if the user had
 * reached the end to pull the next page. It then taps the last row and builds the detail screen
 * from the Intent that the list started.
 */
package com.prirozo.Learn.activity;

import static com.prirozo.Learn.activity.CourseTestSupport.next;
import static com.prirozo.Learn.activity.CourseTestSupport.texts;
import static com.prirozo.Learn.activity.CourseTestSupport.waitFor;
import static com.prirozo.Learn.activity.CourseTestSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.AbsListView;
import android.widget.ListView;

import com.prirozo.riddles.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** 名家医案 (home tile 11): the cases ten at a time, and one opened in full. */
@RunWith(RobolectricTestRunner.class)
public class MedicalCaseJobTest {

    @BeforeClass
    public static void server() throws Exception {
        CourseTestSupport.startServer();
    }

    @Test
    public void theCasesLoadTenAtATimeAndOneOpensInFull() throws Exception {
        MedicalCaseListActivity cases = Robolectric.buildActivity(MedicalCaseListActivity.class).setup().get();
        ListView list = (ListView) cases.findViewById(R.id.main_listview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        // The user scrolls to the last row.
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
        // Arguments are first visible 5, visible count 5, total 10, so 5 + 5 reaches the total of
        // 10 and the last row is on screen; this is the call that should bring the next page.
        scroll.onScroll(list, 5, 5, 10);
        // The count goes from 10 to 12, so the second page adds only two rows.
        waitFor(() -> list.getAdapter().getCount() == 12);

        // Position 11 is the twelfth row, the last one loaded, and the test expects its Intent to
        // carry uid 12.
        list.performItemClick(null, 11, 11);
        Intent detail = next(cases);
        assertEquals(12, detail.getIntExtra("uid", 0));
        // The detail screen is built from that very Intent, so the uid extra is the only link
        // between the two screens.
        MedicalCaseDetailActivity page = Robolectric.buildActivity(MedicalCaseDetailActivity.class, detail).setup().get();
        waitForText(page, "《岳美中医案集》 岳美中");
        assertTrue(texts(page.getWindow().getDecorView()).contains("水肿案"));
    }
}
