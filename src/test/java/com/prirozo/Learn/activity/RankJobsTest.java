/*
 * Walks the ranking screens for a chapter. The ranking screen is built from cid, chid, itype and
 * isapply extras and lists score groups. A tap on a group starts the learner list for that score,
 * and a tap on a learner starts that learner's task screen for the same chapter. Each hop builds
 * the next activity from the Intent the previous screen started, so the extras are all that links
 * the screens. A second test checks the message for a chapter without scores.
 */
package com.prirozo.Learn.activity;

import static com.prirozo.Learn.activity.CourseTestSupport.next;
import static com.prirozo.Learn.activity.CourseTestSupport.signIn;
import static com.prirozo.Learn.activity.CourseTestSupport.texts;
import static com.prirozo.Learn.activity.CourseTestSupport.waitFor;
import static com.prirozo.Learn.activity.CourseTestSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.prirozo.riddles.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A chapter's ranking down to one learner's task. */
@RunWith(RobolectricTestRunner.class)
public class RankJobsTest {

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
        // Chapter 101 is expected to give two score rows, and the first shows score 2.
        waitFor(() -> scores.getCount() == 2);
        assertTrue(texts(scores.getAdapter().getView(0, null, scores)).contains("得分：2"));
        // getView builds a fresh row and performClick runs the row's own click listener, not the
        // ListView's item click.
        scores.getAdapter().getView(0, null, scores).performClick();
        Intent persons = next(rank);
        // The score travels as a String extra, so reading it as an int would give the default.
        assertEquals("2", persons.getStringExtra("score"));

        ActiveRankPersonActivity people = Robolectric.buildActivity(ActiveRankPersonActivity.class, persons).setup().get();
        waitForText(people, "丹参小白");
        ListView list = (ListView) people.findViewById(R.id.mListView);
        assertEquals(1, list.getCount());
        // Only one learner, 丹参小白, holds score 2, and tapping the row opens that learner's task.
        list.getAdapter().getView(0, null, list).performClick();
        Intent task = next(people);
        assertEquals(TodayTaskActivity.class.getName(), task.getComponent().getClassName());
        assertEquals("zy100002", task.getStringExtra("loginName"));
        // The chapter id 101 passes through both hops unchanged.
        assertEquals(101, task.getIntExtra("chid", 0));
    }

    @Test
    public void aChapterNobodyStudiedHasNoRanking() throws Exception {
        signIn("zy100001", 365);
        // No isapply extra is put here, and chapter 602 of course 6 is expected to have no scores,
        // so only the empty text appears.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActiveRankActivity.class)
                .putExtra("cid", 6).putExtra("chid", 602).putExtra("itype", 6);
        ActiveRankActivity rank = Robolectric.buildActivity(ActiveRankActivity.class, intent).setup().get();
        waitForText(rank, "还没有排名");
    }
}
