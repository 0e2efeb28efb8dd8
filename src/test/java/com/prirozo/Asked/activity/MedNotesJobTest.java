/*
 * Drives one journey through the medicine notes screens. With sign-in preferences set,
 * MedNotesList is opened with medicine-type extras for parent 1 and sub 1, and the test waits for
 * two notes from the server. The list's right button then starts MedNotesWrite, which refuses a
 * short note, counts characters, submits and finishes with result 4097. That result is handed back
 * to the list through receiveResult, and the list reloads to three notes with the new one first.
 */
package com.prirozo.Asked.activity;

import static com.prirozo.Asked.activity.AskTests.lastToast;
import static com.prirozo.Asked.activity.AskTests.rowText;
import static com.prirozo.Asked.activity.AskTests.signedIn;
import static com.prirozo.Asked.activity.AskTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prirozo.Common.utils.Constant;
import com.prirozo.riddles.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The notes of a medicine, as its detail screen opens them (麻黄: catid 1, pid 1). */
@RunWith(RobolectricTestRunner.class)
public class MedNotesJobTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AskTests.startServer();
    }

    @Test
    public void aMedicinesNotesAreReadAndASignedInUserAddsOne() throws Exception {
        // The preferences must be written before the activity is built, so the screens read a
        // signed-in user.
        signedIn("zy100002", "丹参小白", 0);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MedNotesList.class)
                .putExtra("NotesType", Constant.NotesType.MEDICINE).putExtra("ParentID", 1)
                .putExtra("SubID", 1).putExtra("NotesName", "麻黄");
        MedNotesList list = Robolectric.buildActivity(MedNotesList.class, open).setup().get();
        ListView notes = list.findViewById(R.id.main_listview);
        // The adapter can be null until the first reply is handled, so the null check guards the
        // count.
        waitFor(() -> notes.getAdapter() != null && notes.getAdapter().getCount() == 2);
        assertEquals("麻黄根与麻黄作用相反", rowText(notes, 0, R.id.bbstitle));

        list.onRightBtnClick(null);
        Intent write = shadowOf(list).getNextStartedActivity();
        MedNotesWrite writer = Robolectric.buildActivity(MedNotesWrite.class, write).setup().get();
        assertEquals("分享麻黄笔记", ((TextView) writer.findViewById(R.id.tvShareTitle)).getText().toString());
        EditText content = writer.findViewById(R.id.share_content);
        // Even with its padding this is 8 characters, below the 10-character minimum named in the
        // toast.
        content.setText("  麻黄宣肺  ");
        writer.findViewById(R.id.btnSubmit).performClick();
        assertEquals("笔记不能少于10字", lastToast());
        content.setText("麻黄宣肺平喘，利水消肿，风水水肿用之。");
        // The counter shows the typed length over a maximum of 500: this note is 19 characters
        // long, so it shows 19/500.
        assertEquals("19/500", ((TextView) writer.findViewById(R.id.tvcharnuber)).getText().toString());
        writer.findViewById(R.id.btnSubmit).performClick();
        waitFor(writer::isFinishing);
        // 4097 is the result code that is passed back to the list below, together with the same
        // request intent.
        assertEquals(4097, shadowOf(writer).getResultCode());

        shadowOf(list).receiveResult(write, 4097, null);
        waitFor(() -> notes.getAdapter().getCount() == 3);
        // The new note is first in the list, and its title is cut to its first 10 characters plus
        // "...": 麻黄宣肺平喘，利水消 is 10 characters of the 19.
        assertEquals("麻黄宣肺平喘，利水消...", rowText(notes, 0, R.id.bbstitle));
    }
}
