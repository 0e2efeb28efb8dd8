/*
 * Walks the study-notes screens end to end for a signed-in user. It adds, renames and deletes
 * notebooks, searches a notebook's notes, writes a note, then reopens and deletes it. Each
 * screen's started Intent is used to build the next screen, so the extras are checked as they are
 * really passed. The AskTests helpers handle dialog input and OK presses, and waitFor polls until
 * the server's reply is shown.
 */
package com.prirozo.StudyNotes.activity;

import static com.prirozo.Asked.activity.AskTests.enterInDialog;
import static com.prirozo.Asked.activity.AskTests.lastToast;
import static com.prirozo.Asked.activity.AskTests.pressOk;
import static com.prirozo.Asked.activity.AskTests.rowText;
import static com.prirozo.Asked.activity.AskTests.signedIn;
import static com.prirozo.Asked.activity.AskTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.prirozo.Asked.activity.AskTests;
import com.prirozo.StudyNotes.entity.SpinnerData;
import com.prirozo.riddles.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Study notes and diary, as home tile 19 opens them for a signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class StudyNotesJobTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Reuses the server startup from AskTests.
        AskTests.startServer();
    }

    @Test
    public void notebooksAreAddedRenamedAndDeletedAndTheirNotesSearchedWrittenAndDeleted() throws Exception {
        signedIn("zy100001", "青木学医", 1);
        StudyNotesActivity home = Robolectric.buildActivity(StudyNotesActivity.class).setup().get();
        ListView books = home.findViewById(R.id.lvnotebook);
        // The signed-in account starts with two notebooks.
        waitFor(() -> books.getAdapter().getCount() == 2);
        home.findViewById(R.id.addnotebook).performClick();
        // A blank name is refused with a toast, and no notebook is added.
        enterInDialog("  ");
        assertEquals("笔记本名称不能为空！", lastToast());
        home.findViewById(R.id.addnotebook).performClick();
        enterInDialog("方剂笔记");
        waitFor(() -> books.getAdapter().getCount() == 3);
        assertEquals("方剂笔记", rowText(books, 2, R.id.tvName));
        // Long-click is invoked directly with a null view. In that dialog, OK leads to the rename
        // input; the negative button, used below, leads to a delete confirmation instead.
        books.getOnItemLongClickListener().onItemLongClick(books, null, 2, 2);
        pressOk();
        enterInDialog("方剂歌诀");
        waitFor(() -> rowText(books, 2, R.id.tvName).equals("方剂歌诀"));
        books.getOnItemLongClickListener().onItemLongClick(books, null, 2, 2);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        pressOk();
        waitFor(() -> books.getAdapter().getCount() == 2);

        books.performItemClick(null, 0, 0);
        StudyNotesDetailActivity notebook = Robolectric.buildActivity(StudyNotesDetailActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ListView notes = notebook.findViewById(R.id.lvnotes);
        waitFor(() -> notes.getAdapter() != null && notes.getAdapter().getCount() == 2);
        assertEquals("清热药", rowText(notes, 0, R.id.tvTitle));
        ((EditText) notebook.findViewById(R.id.editTextShearch)).setText("解表");
        notebook.findViewById(R.id.editButton).performClick();
        // Searching "解表" narrows the notebook's two notes to one.
        waitFor(() -> notes.getAdapter().getCount() == 1);

        notebook.findViewById(R.id.addtitle).performClick();
        Intent add = shadowOf(notebook).getNextStartedActivity();
        StudyNotesWrite writer = Robolectric.buildActivity(StudyNotesWrite.class, add).setup().get();
        Spinner spinner = writer.findViewById(R.id.spinner);
        // The writer's spinner lists two notebooks and preselects "中药学笔记".
        assertEquals(2, spinner.getCount());
        assertEquals("中药学笔记", ((SpinnerData) spinner.getSelectedItem()).getNname());
        writer.findViewById(R.id.btnSubmit).performClick();
        // Submitting with no content is refused with a toast.
        assertEquals("日记内容不能为空！", lastToast());
        ((EditText) writer.findViewById(R.id.notesTitle)).setText("补虚药");
        ((EditText) writer.findViewById(R.id.notesContent)).setText("补虚药多甘味，虚证才用，实邪未尽者慎用。");
        writer.findViewById(R.id.btnSubmit).performClick();
        // Saving finishes the writer and starts the notebook screen again. That screen then lists
        // three notes, the new one in row 0.
        waitFor(writer::isFinishing);

        StudyNotesDetailActivity after = Robolectric.buildActivity(StudyNotesDetailActivity.class,
                shadowOf(writer).getNextStartedActivity()).setup().get();
        ListView updated = after.findViewById(R.id.lvnotes);
        waitFor(() -> updated.getAdapter() != null && updated.getAdapter().getCount() == 3);
        // Tapping a note opens the writer with its title filled in.
        updated.performItemClick(null, 0, 0);
        StudyNotesWrite edit = Robolectric.buildActivity(StudyNotesWrite.class,
                shadowOf(after).getNextStartedActivity()).setup().get();
        assertEquals("补虚药", ((EditText) edit.findViewById(R.id.notesTitle)).getText().toString());
        // titleRight, confirmed with OK, deletes the note and returns to a list of two.
        edit.findViewById(R.id.titleRight).performClick();
        pressOk();
        waitFor(edit::isFinishing);
        StudyNotesDetailActivity left = Robolectric.buildActivity(StudyNotesDetailActivity.class,
                shadowOf(edit).getNextStartedActivity()).setup().get();
        ListView remaining = left.findViewById(R.id.lvnotes);
        waitFor(() -> remaining.getAdapter() != null && remaining.getAdapter().getCount() == 2);
    }
}
