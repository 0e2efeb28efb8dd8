/*
 * Covers the two tabs of the book home screen. With two books saved in BookDao, the shelf grid
 * shows two cells and hides the empty view. Tapping the second tab title pages the ViewPager to
 * the categories, whose list is filled from the server. A long press on a book opens a confirm
 * dialog, and OK removes the book from both the grid and the database. With nothing saved, the
 * empty view shows and its add button jumps to the categories page.
 */
package com.prirozo.Books.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.prirozo.Books.BookTesting;
import com.prirozo.riddles.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.books.db.BookDao;

/** Job 1: the shelf and the categories, the two tabs of the book home. */
@RunWith(RobolectricTestRunner.class)
public class MBookMainActivityTest {

    @Before
    public void setUp() throws Exception {
        BookTesting.reset();
    }

    @Test
    public void shelfListsTheBooksCategoriesComeFromTheServerAndLongPressRemovesABook() throws Exception {
        // The books are saved before the activity is built, so the shelf finds them when it loads.
        BookDao.getInstance().saveDetail(BookTesting.book("1", "黄帝内经素问", "1001"));
        BookDao.getInstance().saveDetail(BookTesting.book("3", "伤寒论", "3001"));
        MBookMainActivity activity = Robolectric.buildActivity(MBookMainActivity.class).setup().visible().get();
        final GridView grid = (GridView) activity.findViewById(R.id.grid_book);
        BookTesting.await(() -> grid.getChildCount() == 2);
        assertEquals(View.GONE, activity.findViewById(R.id.no_book_view).getVisibility());

        // The second tab title opens the categories.
        ViewGroup titles = (ViewGroup) ((ViewGroup) ((ViewGroup) ((MagicIndicator) activity.findViewById(R.id.tabLayout))
                .getChildAt(0)).getChildAt(0));
        assertEquals("我的书架", ((TextView) titles.getChildAt(0)).getText().toString());
        titles.getChildAt(1).performClick();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.m_viewpager)).getCurrentItem());
        final ListView categories = (ListView) activity.findViewById(R.id.typeListView);
        BookTesting.await(() -> categories.getAdapter() != null && categories.getAdapter().getCount() == 3);
        // The row is built through the adapter, since the categories page may not have laid out
        // its rows.
        View first = categories.getAdapter().getView(0, null, categories);
        assertEquals("医经", ((TextView) first.findViewById(R.id.typeName)).getText().toString());

        // A long press on a book asks, and OK takes it off the shelf.
        String name = ((TextView) grid.getChildAt(0).findViewById(R.id.bookName)).getText().toString();
        grid.getChildAt(0).findViewById(R.id.rl_book).performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The message is the first child of the dialog's custom view, and it includes the name
        // read from the grid cell.
        TextView message = (TextView) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0);
        assertEquals("确定将《" + name + "》移出书架吗？", message.getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        BookTesting.await(() -> grid.getAdapter().getCount() == 1);
        // After the grid drops to one book, BookDao confirms the removal was also stored.
        assertEquals(1, BookDao.getInstance().getAllDetails().size());
    }

    @Test
    public void anEmptyShelfSaysSoAndItsButtonOpensTheCategories() throws Exception {
        MBookMainActivity activity = Robolectric.buildActivity(MBookMainActivity.class).setup().visible().get();
        // The shelf loads asynchronously, and the empty view appears once no books are found.
        BookTesting.await(() -> activity.findViewById(R.id.no_book_view).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.btn_add_book).performClick();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.m_viewpager)).getCurrentItem());
    }
}
