/*
 * Checks that BookSearchReadActivity, given a SearchClassicBookEntry under the bookdetail extra,
 * loads and shows the chapter the entry names. The entry is built by writing pid, book name and
 * chapter name into a Parcel and reading them back through the class's CREATOR, the same route a
 * Parcelable takes when passed in an Intent.
 */
package com.prirozo.Books.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Parcel;
import android.widget.TextView;

import com.prirozo.Books.BookTesting;
import com.prirozo.Course.entity.SearchClassicBookEntry;
import com.prirozo.riddles.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 4: a classic-book search result opens its chapter. */
@RunWith(RobolectricTestRunner.class)
public class BookSearchReadActivityTest {

    @Before
    public void setUp() throws Exception {
        BookTesting.reset();
    }

    /** A search result as the search screen hands it over. */
    private static SearchClassicBookEntry result(int pid, String bname, String dname) {
        Parcel parcel = Parcel.obtain();
        // The write order must match the order createFromParcel reads: the int pid, then bname,
        // then dname. Resetting the position to 0 makes the read start at the first field.
        parcel.writeInt(pid);
        parcel.writeString(bname);
        parcel.writeString(dname);
        parcel.setDataPosition(0);
        return SearchClassicBookEntry.CREATOR.createFromParcel(parcel);
    }

    @Test
    public void aSearchResultShowsItsChapter() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookSearchReadActivity.class)
                .putExtra("bookdetail", result(5001, "神农本草经", "人参"));
        BookSearchReadActivity activity = Robolectric.buildActivity(BookSearchReadActivity.class, intent)
                .setup().visible().get();
        final TextView title = (TextView) activity.findViewById(R.id.titleCenter);
        // The title shows the chapter name, 人参, once the content has loaded.
        BookTesting.await(() -> title.getText().toString().equals("人参"));
        assertEquals("人参", ((TextView) activity.findViewById(R.id.listenerBookName)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.bookContent)).getText().toString()
                .contains("主补五脏，安精神，定魂魄"));
    }
}
