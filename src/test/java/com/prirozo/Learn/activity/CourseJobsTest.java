/*
 * Follows the learning-activity screens under Robolectric against StubServer. A course page lists
 * its chapters, a chapter row starts the lesson list, and the how-to-learn button there starts
 * TodayTaskActivity only when the sign-in and chapter rules allow it; otherwise it shows a dialog.
 * Screens are built from hand-made Intents or from the Intent the previous screen started. Each
 * wait pumps the main looper through CourseTestSupport until the server's data is on screen.
 */
package com.prirozo.Learn.activity;

import static com.prirozo.Learn.activity.CourseTestSupport.next;
import static com.prirozo.Learn.activity.CourseTestSupport.signIn;
import static com.prirozo.Learn.activity.CourseTestSupport.texts;
import static com.prirozo.Learn.activity.CourseTestSupport.waitFor;
import static com.prirozo.Learn.activity.CourseTestSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.riddles.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** From the activities tab: its top picture's page, a course, its lessons, and the gate before a task. */
@RunWith(RobolectricTestRunner.class)
public class CourseJobsTest {

    @BeforeClass
    public static void server() throws Exception {
        CourseTestSupport.startServer();
    }

    @Test
    public void aCourseShowsItsChaptersAndAChapterOpensItsLessons() throws Exception {
        signIn("zy100001", 365);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseListActivity.class)
                .putExtra("cid", 1).putExtra("itype", 1);
        final CourseListActivity course = Robolectric.buildActivity(CourseListActivity.class, intent).setup().get();
        // Waits for the course title, then for both chapter rows, before reading the heading.
        waitForText(course, "中药记忆");
        waitFor(() -> ((ListView) course.findViewById(R.id.lvCourse)).getCount() == 2);
        assertTrue(texts(course.getWindow().getDecorView()).contains("中药记忆·入门体验"));

        ListView chapters = (ListView) course.findViewById(R.id.lvCourse);
        // The click is on llayout inside the row rather than on the list item, so the row is built
        // from the adapter and that inner view is clicked.
        chapters.getAdapter().getView(0, null, chapters).findViewById(R.id.llayout).performClick();
        Intent lessons = next(course);
        assertEquals(ActiveDetailsListActivity.class.getName(), lessons.getComponent().getClassName());
        // The chapter's chid 101 and the course's itype must be carried to the lesson list.
        assertEquals(101, lessons.getIntExtra("chid", 0));
        assertEquals(1, lessons.getIntExtra("itype", 0));

        final ActiveDetailsListActivity list = Robolectric.buildActivity(ActiveDetailsListActivity.class, lessons).setup().get();
        waitForText(list, "第3天：黄芪");
        list.findViewById(R.id.llhowtolearn).performClick();
        Intent task = next(list);
        assertEquals(TodayTaskActivity.class.getName(), task.getComponent().getClassName());
        // The task screen must receive the signed-in loginname.
        assertEquals("zy100001", task.getStringExtra("loginName"));
    }

    @Test
    public void aCourseTheServerDoesNotKnowShowsTheRetryView() throws Exception {
        signIn("zy100001", 365);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseListActivity.class)
                .putExtra("cid", 99).putExtra("itype", 1);
        final CourseListActivity course = Robolectric.buildActivity(CourseListActivity.class, intent).setup().get();
        waitFor(() -> course.findViewById(R.id.tvRetry).getVisibility() == View.VISIBLE);
        // After the retry view appears, one more second of looper time checks that it stays
        // visible rather than being replaced later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, course.findViewById(R.id.tvRetry).getVisibility());
    }

    @Test
    public void aTaskNeedsALoginAndAMembersChapterAMembership() throws Exception {
        // Signed in with 0 days: chapter 101 opened with freegold 500 must start the task. Chapter
        // 102 with freegold 0 must start nothing and show the members-only dialog.
        signIn("zy100002", 0);
        ActiveDetailsListActivity trial = open(101, 500);
        trial.findViewById(R.id.llhowtolearn).performClick();
        assertEquals(TodayTaskActivity.class.getName(), next(trial).getComponent().getClassName());

        ActiveDetailsListActivity members = open(102, 0);
        members.findViewById(R.id.llhowtolearn).performClick();
        assertNull(next(members));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("有效期内会员专属！"));

        // Only IsLoginNew is cleared; loginname and diff stay as set. The same chapter-101 setup
        // must then refuse with the isNotLogin string.
        SharedPreferencesUtil.putInt(RuntimeEnvironment.getApplication(), "IsLoginNew", 0);
        ActiveDetailsListActivity signedOut = open(101, 500);
        signedOut.findViewById(R.id.llhowtolearn).performClick();
        assertNull(next(signedOut));
        assertTrue(texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView())
                .contains(RuntimeEnvironment.getApplication().getString(R.string.isNotLogin)));
    }

    @Test
    public void theActivitiesTabsTopPictureOpensItsPage() throws Exception {
        // prid is passed as the String "2", not an int.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActiveHtmlActivity.class).putExtra("prid", "2");
        waitForText(Robolectric.buildActivity(MainActiveHtmlActivity.class, intent).setup().get(), "中医学习打卡活动");
    }

    /**
     * Builds the lesson list for course 1 and chid, with isapply 0 and the given freegold, and
     * returns once its three rows are present.
     */
    private ActiveDetailsListActivity open(int chid, int freegold) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActiveDetailsListActivity.class)
                .putExtra("cid", 1).putExtra("chid", chid).putExtra("isapply", 0).putExtra("freegold", freegold)
                .putExtra("tname", "章节").putExtra("itype", 1);
        ActiveDetailsListActivity activity = Robolectric.buildActivity(ActiveDetailsListActivity.class, intent).setup().get();
        waitFor(() -> ((ListView) activity.findViewById(R.id.lvActive)).getCount() == 3);
        return activity;
    }
}
