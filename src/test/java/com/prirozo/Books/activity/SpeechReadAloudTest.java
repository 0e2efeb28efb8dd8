/*
 * Tests reading aloud in BookReadActivity. Every test opens book 3 at chapter 3001 from the server
 * and waits for its title. The highlighted helper reads the first BackgroundColorSpan in the
 * content, which marks the sentence being spoken. With storage permission, the listen icon starts
 * SpeechPlayer and the highlight moves from sentence to sentence. A second tap pauses, a third
 * resumes, and after the last sentence the player stops and the span is gone. Without permission a
 * toast refuses, and the speech dialog stores voice and speed only on OK.
 */
package com.prirozo.Books.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.widget.SeekBar;
import android.widget.TextView;

import com.prirozo.Books.BookTesting;
import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.riddles.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.speech.tts.SpeechPlayer;

/** Job 5: reading aloud highlights the sentence being spoken; the dialog sets voice and speed. */
@RunWith(RobolectricTestRunner.class)
public class SpeechReadAloudTest {

    /**
     * Rebuilt in setUp for every test, after reset, so the activity works with a fresh
     * SpeechPlayer instance.
     */
    private BookReadActivity activity;

    @Before
    public void setUp() throws Exception {
        BookTesting.reset();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookReadActivity.class)
                .putExtra("bookdetail", BookTesting.book("3", "伤寒论", "3001"));
        activity = Robolectric.buildActivity(BookReadActivity.class, intent).setup().visible().get();
        BookTesting.await(() -> ((TextView) activity.findViewById(R.id.titleCenter)).getText().toString().equals("太阳病提纲"));
    }

    /** The text under the reading highlight, "" when none. */
    private String highlighted() {
        CharSequence text = ((TextView) activity.findViewById(R.id.bookContent)).getText();
        // Text without spans is not Spanned, so this gives "" when nothing is highlighted.
        if (!(text instanceof Spanned)) {
            return "";
        }
        Spanned spanned = (Spanned) text;
        BackgroundColorSpan[] spans = spanned.getSpans(0, spanned.length(), BackgroundColorSpan.class);
        // Only the first span is read, so the check assumes at most one highlight at a time.
        return spans.length == 0 ? "" : spanned.subSequence(spanned.getSpanStart(spans[0]), spanned.getSpanEnd(spans[0])).toString();
    }

    @Test
    public void theHighlightFollowsTheSpokenSentencesAndATapPauses() throws Exception {
        // Both storage permissions are granted here; the no-permission test leaves them ungranted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.findViewById(R.id.listenrIcon).performClick();
        // A step of 100 ms moves the looper clock forward between polls, so timed work posted
        // during playback can come due.
        BookTesting.await(100, () -> highlighted().equals("太阳之为病，脉浮，头项强痛而恶寒。"));
        assertTrue(SpeechPlayer.getInstance().isPlaying());
        BookTesting.await(100, () -> highlighted().equals("太阳病，发热，汗出，恶风，脉缓者，名为中风。"));

        // The same icon toggles between playing and paused: this tap pauses and the next one
        // resumes.
        activity.findViewById(R.id.listenrIcon).performClick();
        assertFalse(SpeechPlayer.getInstance().isPlaying());
        activity.findViewById(R.id.listenrIcon).performClick();
        assertTrue(SpeechPlayer.getInstance().isPlaying());
        // Only the start of the third sentence is checked.
        BookTesting.await(100, () -> highlighted().startsWith("太阳病，或已发热"));
        // After the last sentence the highlight goes and the player stops.
        BookTesting.await(100, () -> !SpeechPlayer.getInstance().isPlaying() && highlighted().isEmpty());
    }

    @Test
    public void withoutStoragePermissionNothingIsRead() throws Exception {
        activity.findViewById(R.id.listenrIcon).performClick();
        assertEquals("本功能必须开启存储权限才能正确使用！", BookTesting.toast());
        assertFalse(SpeechPlayer.getInstance().isPlaying());
    }

    @Test
    public void theDialogSavesVoiceAndSpeedOnOkOnly() throws Exception {
        activity.findViewById(R.id.speechControl).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.boySpeak).performClick();
        dialog.findViewById(R.id.dialog_cancel).performClick();
        // Cancel leaves specch_voice1 at its default "0" even though boySpeak was chosen; the key
        // is spelled as the app stores it.
        assertEquals("0", SharedPreferencesUtil.getString(activity, "specch_voice1", "0"));

        activity.findViewById(R.id.speechControl).performClick();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.boySpeak).performClick();
        ((SeekBar) dialog.findViewById(R.id.seekBar)).setProgress(9);
        dialog.findViewById(R.id.dialog_ok).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("1", SharedPreferencesUtil.getString(activity, "specch_voice1", "0"));
        assertEquals("9", SharedPreferencesUtil.getString(activity, "speech_speed1", "5"));
    }
}
