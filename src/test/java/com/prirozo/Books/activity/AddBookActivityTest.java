/*
 * Robolectric tests of the screen that lists books to add, both by category and by keyword search.
 * Each test builds the activity from an intent through `start`, then waits on the list, a panel or
 * the next started activity, because loading and downloading finish asynchronously. The download
 * path ends in `BookReadActivity`, and it leaves chapter contents and volume rows in `BookDao`
 * under the book's id. A direct `saveDirs` call checks how volumes without chapters are kept.
 */
package com.prirozo.Books.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prirozo.Books.BookTesting;
import com.prirozo.Books.entity.BookContent;
import com.prirozo.Books.entity.BookDetail;
import com.prirozo.Books.entity.BookDir;
import com.prirozo.riddles.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import app.books.db.BookDao;

/** Job 2: a category or a keyword lists books; adding one downloads it and opens the reader. */
@RunWith(RobolectricTestRunner.class)
public class AddBookActivityTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each one starts from the state `BookTesting.reset` leaves and
        // not from what an earlier test downloaded or stored.
        BookTesting.reset();
    }

    /**
     * Passes the category id and display name as the `sid` and `cname` extras the screen reads.
     */
    private AddBookActivity start(String sid, String cname) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddBookActivity.class)
                .putExtra("sid", sid).putExtra("cname", cname);
        // `setup` drives the activity through create, start and resume, and `visible` attaches its
        // window so the list lays out real child rows that `getChildCount` and `getChildAt` can
        // see.
        return Robolectric.buildActivity(AddBookActivity.class, intent).setup().visible().get();
    }

    @Test
    public void aCategoryListsItsBooksAndAddingOneDownloadsItAndOpensTheReader() throws Exception {
        AddBookActivity activity = start("11", "内经");
        final ListView list = (ListView) activity.findViewById(R.id.bookList);
        // The book list fills asynchronously, so this polls until two rows are laid out before
        // reading the second one at index 1.
        BookTesting.await(() -> list.getChildCount() == 2);
        View row = list.getChildAt(1);
        assertEquals("灵枢经", ((TextView) row.findViewById(R.id.bookName)).getText().toString());
        assertEquals("先秦·佚名", ((TextView) row.findViewById(R.id.book_author)).getText().toString());

        row.findViewById(R.id.btn_add).performClick();
        // The add button hides as soon as it is clicked, before the download behind it completes.
        assertEquals(View.GONE, row.findViewById(R.id.btn_add).getVisibility());
        // `peekNextStartedActivity` does not consume the intent, so it can be polled until the
        // download opens the reader; `getNextStartedActivity` then takes that intent.
        BookTesting.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent reader = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookReadActivity.class.getName(), reader.getComponent().getClassName());
        BookDetail book = reader.getParcelableExtra("bookdetail");
        assertEquals("2", book.getBid());
        // The download stored two content rows and one volume row for book id "2".
        assertEquals(2, BookDao.getInstance().getContents("2").size());
        assertEquals(1, BookDao.getInstance().getDirs("2").size());
    }

    @Test
    public void aVolumeWithoutChaptersIsStoredWithTheOtherVolumes() {
        BookContent chapter = new BookContent();
        chapter.setPid("2001");
        BookDir first = new BookDir();
        first.setUid("201");
        first.setCata("卷一");
        first.setSdata(Arrays.asList(chapter));
        BookDir empty = new BookDir();
        empty.setUid("202");
        empty.setCata("卷二");
        empty.setSdata(new ArrayList<BookContent>());
        // The second volume has an empty chapter list, yet both volumes must come back from
        // `getDirs`.
        BookDao.getInstance().saveDirs(Arrays.asList(first, empty), "2");
        assertEquals(2, BookDao.getInstance().getDirs("2").size());
    }

    @Test
    public void aKeywordFindsBooksByAuthorAndAnEmptyOneIsRefused() throws Exception {
        // Opened with sid "0" and an empty name, the screen starts with the no-result panel
        // showing.
        AddBookActivity activity = start("0", "");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llNoSearchResult).getVisibility());
        activity.findViewById(R.id.editButton).performClick();
        // An empty keyword only raises this toast and starts no search.
        assertEquals("搜索关键字过短，最少一个字！", BookTesting.toast());

        ((EditText) activity.findViewById(R.id.editTextShearch)).setText("张仲景");
        activity.findViewById(R.id.editButton).performClick();
        final ListView list = (ListView) activity.findViewById(R.id.bookList);
        BookTesting.await(() -> list.getChildCount() == 2);
        assertEquals(View.GONE, activity.findViewById(R.id.llNoSearchResult).getVisibility());
        assertEquals("金匮要略", ((TextView) list.getChildAt(1).findViewById(R.id.bookName)).getText().toString());
        // Search results show the books but open no reader by themselves.
        assertTrue(shadowOf(activity).peekNextStartedActivity() == null);

        ((EditText) activity.findViewById(R.id.editTextShearch)).setText("无此书名");
        activity.findViewById(R.id.editButton).performClick();
        // A keyword with no matches brings the panel back and empties the adapter without removing
        // it.
        BookTesting.await(() -> activity.findViewById(R.id.llNoSearchResult).getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getCount());
    }
}
