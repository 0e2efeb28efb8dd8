/*
 * Opens the search screen with the extras other screens send, then searches through the text box
 * and button. One keyword fills three fragments at once: books, courses and cases. Results arrive
 * from a worker thread, so until idles the main looper until the adapters are set. Row taps are
 * checked by the Intent they start.
 */
package com.prirozo.Repository.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prirozo.Books.activity.BookSearchReadActivity;
import com.prirozo.Course.activity.SysHtmlDetail;
import com.prirozo.Course.entity.SearchClassicBookEntry;
import com.prirozo.Learn.activity.MedicalCaseDetailActivity;
import com.prirozo.riddles.R;
import com.renviza.prirozo.ui.editmap.ReadOnlyEditMapActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import server.StubServer;

/** The search screen as the course, map and home screens open it, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SearchMainTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.ensureRunning();
    }

    @Test
    public void aKeywordSearchesBooksCoursesAndCasesAndABookResultOpensItsChapter() {
        // The flag extra picks the start page: "medicalcase" lands on page 2, "iscourse" on page 1
        // and no flag on page 0.
        SearchMain search = open("", "medicalcase");
        assertPage(search, 2);

        type(search, "桂枝");
        ListView books = list(search.classicBookFragment);
        ListView courses = list(search.courseFragment);
        ListView cases = list(search.medicalCaseFragment);
        // All three adapters are awaited together, because each fragment's reply can arrive at a
        // different time.
        until(() -> books.getAdapter() != null && courses.getAdapter() != null && cases.getAdapter() != null);
        assertEquals(2, books.getAdapter().getCount());
        assertEquals(2, courses.getAdapter().getCount());
        assertEquals(2, cases.getAdapter().getCount());

        // The shadow click goes through the list's adapter and listener without a laid-out row.
        shadowOf(books).performItemClick(0);
        Intent read = next();
        assertEquals(BookSearchReadActivity.class.getName(), read.getComponent().getClassName());
        // The book row passes a SearchClassicBookEntry parcelable under "bookdetail", whose pid
        // names the chapter to read.
        SearchClassicBookEntry chapter = read.getParcelableExtra("bookdetail");
        assertEquals(3002, chapter.getPid());
    }

    @Test
    public void aCourseResultOpensItsPageMapOrCaseByKind() {
        // With a keyword extra, the screen searches as soon as it opens; no typing is needed.
        SearchMain search = open("风寒", "iscourse");
        assertPage(search, 1);
        ListView courses = list(search.courseFragment);
        until(() -> courses.getAdapter() != null);
        assertEquals(6, courses.getAdapter().getCount());

        // The activity a course row opens depends on its kind. Row 0 opens an HTML page with a
        // String pid, row 4 opens a map with int lid and issearch 1, and row 5 opens a case with
        // int uid.
        shadowOf(courses).performItemClick(0);
        Intent page = next();
        assertEquals(SysHtmlDetail.class.getName(), page.getComponent().getClassName());
        assertEquals("nk0101", page.getStringExtra("pid"));

        shadowOf(courses).performItemClick(4);
        Intent map = next();
        assertEquals(ReadOnlyEditMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(11, map.getIntExtra("lid", 0));
        assertEquals(1, map.getIntExtra("issearch", 0));

        shadowOf(courses).performItemClick(5);
        Intent medicalCase = next();
        assertEquals(MedicalCaseDetailActivity.class.getName(), medicalCase.getComponent().getClassName());
        assertEquals(1, medicalCase.getIntExtra("uid", 0));
    }

    @Test
    public void anEmptyKeywordIsRefusedAndAKeywordWithoutMatchesShowsTheHint() {
        SearchMain search = open(null, null);
        assertPage(search, 0);
        // A whitespace-only keyword is refused with a toast, and the book adapter stays null, so
        // no search ran.
        type(search, "  ");
        TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvToast);
        assertEquals("请输入搜索关键词", toast.getText().toString());
        assertNull(list(search.classicBookFragment).getAdapter());

        type(search, "不存在的词");
        ListView books = list(search.classicBookFragment);
        // A search with no match still sets an adapter. The hidden list and the shown no_data_hint
        // are what tell "no match" apart from "no search".
        until(() -> books.getAdapter() != null);
        assertEquals(View.GONE, books.getVisibility());
        assertEquals(View.VISIBLE, search.classicBookFragment.getView().findViewById(R.id.no_data_hint).getVisibility());
    }

    @Test
    public void aSearchAfterTheScreenTurnsListsInTheShownPages() {
        ActivityController<SearchMain> controller = Robolectric.buildActivity(SearchMain.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchMain.class)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // recreate() rebuilds the activity as a configuration change does. The search is then
        // typed on the rebuilt screen, and its classicBookFragment must be the one that receives
        // the results.
        SearchMain search = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        type(search, "桂枝");
        ListView books = list(search.classicBookFragment);
        until(() -> books.getAdapter() != null);
        assertEquals(2, books.getAdapter().getCount());
    }

    private static SearchMain open(String keyword, String flag) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchMain.class);
        // A null keyword or flag leaves that extra out. The flag is put as int 1 under its own
        // name.
        if (keyword != null) {
            intent.putExtra("keyword", keyword);
        }
        if (flag != null) {
            intent.putExtra(flag, 1);
        }
        SearchMain search = Robolectric.buildActivity(SearchMain.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return search;
    }

    private static void type(SearchMain search, String keyword) {
        ((EditText) search.findViewById(R.id.editTextShearch)).setText(keyword);
        search.findViewById(R.id.editButton).performClick();
    }

    private static ListView list(Fragment fragment) {
        // The fragment's view must already exist, so open idles the looper before any list is
        // read.
        return (ListView) fragment.getView().findViewById(R.id.lvSearch);
    }

    private static Intent next() {
        // Reading from the application shadow catches starts made through any context. Each call
        // removes the start it returns.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Runs the main looper until the condition holds (replies come from a worker thread). */
    private static void until(BooleanSupplier condition) {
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

    private static void assertPage(SearchMain search, int page) {
        assertEquals(page, ((ViewPager) search.findViewById(R.id.vpSearch)).getCurrentItem());
    }
}
