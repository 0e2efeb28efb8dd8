package com.prirozo.Learn.activity;

import static com.prirozo.Learn.activity.CourseTestSupport.next;
import static com.prirozo.Learn.activity.CourseTestSupport.signIn;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** A chapter's ranking down to one learner's task, and 名家医案 page by page. */
@RunWith(RobolectricTestRunner.class)
public class RankAndCaseJobsTest {

    @BeforeClass
    public static void server() throws Exception {
        CourseTestSupport.startServer();
    }

    @Test
    public void theRankingListsScoresThenTheirLearnersThenALearnersTask() throws Exception {
        signIn("zy100001", 365);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActiveRankActivity.class)
                .putExtra("cid", 1).putExtra("chid", 101).putExtra("itype", 1).putExtra("isapply", 0);
        ActiveRankActivity rank = Robolectric.buildActivity(ActiveRankActivity.class, intent).setup().get();
        ListView scores = (ListView) rank.findViewById(R.id.mListView);
        waitFor(() -> scores.getCount() == 2);
        assertTrue(texts(scores.getAdapter().getView(0, null, scores)).contains("得分：2"));
        scores.getAdapter().getView(0, null, scores).performClick();
        Intent persons = next(rank);
        assertEquals("2", persons.getStringExtra("score"));

        ActiveRankPersonActivity people = Robolectric.buildActivity(ActiveRankPersonActivity.class, persons).setup().get();
        waitForText(people, "丹参小白");
        ListView list = (ListView) people.findViewById(R.id.mListView);
        assertEquals(1, list.getCount());
        list.getAdapter().getView(0, null, list).performClick();
        Intent task = next(people);
        assertEquals(TodayTaskActivity.class.getName(), task.getComponent().getClassName());
        assertEquals("zy100002", task.getStringExtra("loginName"));
        assertEquals(101, task.getIntExtra("chid", 0));
    }

    @Test
    public void aChapterNobodyStudiedHasNoRanking() throws Exception {
        signIn("zy100001", 365);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActiveRankActivity.class)
                .putExtra("cid", 6).putExtra("chid", 602).putExtra("itype", 6);
        ActiveRankActivity rank = Robolectric.buildActivity(ActiveRankActivity.class, intent).setup().get();
        waitForText(rank, "还没有排名");
    }

    @Test
    public void theCasesLoadTenAtATimeAndOneOpensInFull() throws Exception {
        MedicalCaseListActivity cases = Robolectric.buildActivity(MedicalCaseListActivity.class).setup().get();
        ListView list = (ListView) cases.findViewById(R.id.main_listview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        // The user scrolls to the last row.
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
        scroll.onScroll(list, 5, 5, 10);
        waitFor(() -> list.getAdapter().getCount() == 12);

        list.performItemClick(null, 11, 11);
        Intent detail = next(cases);
        assertEquals(12, detail.getIntExtra("uid", 0));
        MedicalCaseDetailActivity page = Robolectric.buildActivity(MedicalCaseDetailActivity.class, detail).setup().get();
        waitForText(page, "《岳美中医案集》 岳美中");
        assertTrue(texts(page.getWindow().getDecorView()).contains("水肿案"));
    }
}
