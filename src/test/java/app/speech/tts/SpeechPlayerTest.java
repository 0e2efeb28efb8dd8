/*
 * Feeds SpeechPlayer one text of 101 numbered sentences and records every highlight change as a
 * current and a previous sentence. The test checks that the text is split into batches and spoken
 * in order, and that playback stops only after the last batch ends.
 */
package app.speech.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import com.prirozo.Books.BookTesting;
import com.prirozo.Common.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The player's queue: one batch at a time, the next when the last of the current one is spoken. */
@RunWith(RobolectricTestRunner.class)
public class SpeechPlayerTest {

    /**
     * Each entry is {current, previous} in the order the callback receives them.
     */
    private final List<String[]> changes = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        BookTesting.reset();
        // Stores "15" under speech_speed1 so every test starts from the same stored speed setting.
        SharedPreferencesUtil.putString(RuntimeEnvironment.getApplication(), "speech_speed1", "15");
    }

    @Test
    public void aTextLongerThanOneBatchIsSpokenToItsEndInOrder() throws Exception {
        StringBuilder text = new StringBuilder();
        // Builds 第0句。 to 第100句。. The assertions place 0–99 in the first batch, which leaves 第100句。
        // alone in the second.
        for (int i = 0; i < 101; i++) {
            text.append("第").append(i).append("句。");
        }
        SpeechPlayer.getInstance().speak((current, previous) -> changes.add(new String[]{current, previous}),
                text.toString(), new ImageView(RuntimeEnvironment.getApplication()));
        BookTesting.await(500, () -> changes.size() >= 101);

        // Each start moves the highlight on from the sentence before; a batch's first says nothing.
        assertEquals("", changes.get(0)[0]);
        for (int i = 1; i < 100; i++) {
            assertEquals("第" + i + "句。", changes.get(i)[0]);
            assertEquals("第" + (i - 1) + "句。", changes.get(i)[1]);
        }
        // The end of the first batch clears its last highlight and starts the second.
        assertEquals("第99句。", changes.get(100)[1]);
        // After 101 changes only the first batch has ended, so the player must still be busy with
        // the second.
        assertTrue(SpeechPlayer.getInstance().isPlaying());
        BookTesting.await(500, () -> !SpeechPlayer.getInstance().isPlaying());
        String[] last = changes.get(changes.size() - 1);
        assertEquals("", last[0]);
        assertEquals("第100句。", last[1]);
        assertFalse(SpeechPlayer.getInstance().isPlaying());
    }
}
