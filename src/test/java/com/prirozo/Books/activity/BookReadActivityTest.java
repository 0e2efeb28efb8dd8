/*
 * Exercises BookReadActivity and BookDirActivity. A book read from the server opens at its pid's
 * chapter, moves between chapters with next and back, shows a toast at either end, enlarges its
 * font from a picker and opens MedNotesList for the chapter's notes. A shelf book is first cached
 * into BookDao through BookCacher and opened with hasCached true. It jumps to the chapter returned
 * by the directory screen and, once destroyed, writes the new pid back. The directory test checks
 * volume and chapter rows and the result the screen returns.
 */
package com.prirozo.Books.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.prirozo.Asked.activity.MedNotesList;
import com.prirozo.Books.BookTesting;
import com.prirozo.Books.entity.BookDetail;
import com.prirozo.riddles.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.books.db.BookDao;
import book.cache.BookCacher;

/** Job 3: reading a book, from the server or the shelf; chapters, directory, font, notes. */
@RunWith(RobolectricTestRunner.class)
public class BookReadActivityTest {

    @Before
    public void setUp() throws Exception {
        BookTesting.reset();
    }

    private ActivityController<BookReadActivity> start(BookDetail book, boolean cached) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookReadActivity.class)
                .putExtra("bookdetail", book).putExtra("hasCached", cached);
        // hasCached is true only in the shelf test, where the book's contents were cached into
        // BookDao beforehand.
        return Robolectric.buildActivity(BookReadActivity.class, intent).setup().visible();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aBookFromTheServerTurnsItsChaptersUpToTheEnds() throws Exception {
        BookReadActivity activity = start(BookTesting.book("3", "伤寒论", "3001"), false).get();
        // Pid 3001 opens the chapter titled 太阳病提纲; waiting on the title also covers the fetch from
        // the server.
        BookTesting.await(() -> text(activity, R.id.titleCenter).equals("太阳病提纲"));
        assertTrue(text(activity, R.id.bookContent).startsWith("太阳之为病，脉浮，头项强痛而恶寒。"));

        // The book has three chapters, so the third press of next stays on 阳明病提纲 and only shows
        // the last-chapter toast.
        activity.findViewById(R.id.opNextLayout).performClick();
        assertEquals("桂枝汤证", text(activity, R.id.titleCenter));
        activity.findViewById(R.id.opNextLayout).performClick();
        activity.findViewById(R.id.opNextLayout).performClick();
        assertEquals("阳明病提纲", text(activity, R.id.titleCenter));
        assertEquals("已经是最后一章了", BookTesting.toast());

        // From the last chapter, two presses of back reach the first chapter and the third shows
        // the first-chapter toast.
        activity.findViewById(R.id.opBackLayout).performClick();
        activity.findViewById(R.id.opBackLayout).performClick();
        activity.findViewById(R.id.opBackLayout).performClick();
        assertEquals("太阳病提纲", text(activity, R.id.titleCenter));
        assertEquals("已经是第一章了", BookTesting.toast());

        // The font picker's "large" enlarges the text and is remembered.
        activity.findViewById(R.id.book_font).performClick();
        AlertDialog fonts = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 2 in the picker is the large size. 22 is in sp, and it is recovered by dividing the
        // pixel size by scaledDensity, with a tolerance of 0.01.
        shadowOf(fonts).clickOnItem(2);
        assertEquals(22f, ((TextView) activity.findViewById(R.id.bookContent)).getTextSize()
                / activity.getResources().getDisplayMetrics().scaledDensity, 0.01f);

        // Notes open the Q&A notes of this chapter.
        activity.findViewById(R.id.opNote).performClick();
        Intent notes = shadowOf(activity).getNextStartedActivity();
        assertEquals(MedNotesList.class.getName(), notes.getComponent().getClassName());
        // ParentID carries the current chapter's pid as an int; the reader is back on chapter 3001
        // at this point.
        assertEquals(3001, notes.getIntExtra("ParentID", 0));
    }

    @Test
    public void aShelfBookOpensAtItsChapterTakesTheDirectorysChoiceAndKeepsThePlace() throws Exception {
        BookDetail book = BookTesting.book("1", "黄帝内经素问", "1002");
        BookDao.getInstance().saveDetail(book);
        // Caching finishes asynchronously, so the test waits until all three chapter contents are
        // in BookDao before opening the reader.
        new BookCacher(book).cache();
        BookTesting.await(() -> BookDao.getInstance().getContents("1").size() == 3);

        ActivityController<BookReadActivity> controller = start(book, true);
        BookReadActivity activity = controller.get();
        // The shelf record's pid 1002 opens the reader at 四气调神大论篇第二.
        BookTesting.await(() -> text(activity, R.id.titleCenter).equals("四气调神大论篇第二"));

        activity.findViewById(R.id.opDir).performClick();
        Intent dir = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookDirActivity.class.getName(), dir.getComponent().getClassName());
        assertEquals("1002", dir.getStringExtra("pid"));
        // The directory's choice comes back as a pid extra with RESULT_OK, and the reader switches
        // at once to chapter 1003.
        shadowOf(activity).receiveResult(dir, Activity.RESULT_OK, new Intent().putExtra("pid", "1003"));
        assertEquals("阴阳应象大论篇第五", text(activity, R.id.titleCenter));

        // The place is checked after pause, stop and destroy, and the test waits until BookDao's
        // detail for book 1 holds pid 1003.
        controller.pause().stop().destroy();
        BookTesting.await(() -> "1003".equals(BookDao.getInstance().getDetail("1").getPid()));
    }

    @Test
    public void theDirectoryListsVolumesAndChaptersAndReturnsTheChosenOne() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookDirActivity.class)
                .putExtra("bid", "3").putExtra("pid", "3002").putExtra("hasCached", false);
        BookDirActivity activity = Robolectric.buildActivity(BookDirActivity.class, intent).setup().visible().get();
        final ListView list = (ListView) activity.findViewById(R.id.mListView);
        // Volume headers and chapters share the five rows: row 0 carries a volume title and row 4
        // a chapter name.
        BookTesting.await(() -> list.getChildCount() == 5);
        assertEquals("辨太阳病脉证并治上", ((TextView) list.getChildAt(0).findViewById(R.id.dirTitle)).getText().toString());
        View chapter = list.getChildAt(4);
        assertEquals("阳明病提纲", ((TextView) chapter.findViewById(R.id.dirName)).getText().toString());

        // A click on the chapter's subtitle view sets RESULT_OK with that chapter's pid, 3003, and
        // finishes the screen.
        chapter.findViewById(R.id.dirsubtitle).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("3003", shadowOf(activity).getResultIntent().getStringExtra("pid"));
        assertTrue(activity.isFinishing());
    }
}
