/*
 * Pins the output of TextSplitter.split: a list of batches, each batch a list of pairs holding a
 * sentence's text and its running index as a string.
 */
package app.feature.speech.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The text as the reader speaks it: sentences it can find again, in numbered batches. */
@RunWith(RobolectricTestRunner.class)
public class TextSplitterTest {

    @Test
    public void sentencesEndAtLineBreaksAndStopsStayVerbatimAndEmptyPiecesGo() {
        // Mixes a title line with no stop, two stops on one line, a CRLF break, a line of only
        // spaces and a closing quote, and a last line with no stop.
        String text = "太阳病提纲\n太阳之为病，脉浮，头项强痛而恶寒。问曰：何也？\r\n  ”\n尾句无标点";
        List<List<Pair<String, String>>> batches = TextSplitter.split(text);
        assertEquals(1, batches.size());
        List<Pair<String, String>> batch = batches.get(0);
        String[] expected = {"太阳病提纲", "太阳之为病，脉浮，头项强痛而恶寒。", "问曰：何也？", "尾句无标点"};
        assertEquals(expected.length, batch.size());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], batch.get(i).first);
            // Indexes count from 0 in reading order.
            assertEquals(String.valueOf(i), batch.get(i).second);
            // Each sentence is an exact substring of the input, so it can be found again in the
            // original text.
            assertTrue(text.contains(batch.get(i).first));
        }
        // Empty text yields no batches at all, not a single empty batch.
        assertTrue(TextSplitter.split("").isEmpty());
    }

    @Test
    public void longTextsGoInBatchesOfAHundredAndLongRunsAreCut() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 250; i++) {
            text.append("句").append(i).append("。");
        }
        List<List<Pair<String, String>>> batches = TextSplitter.split(text.toString());
        // 250 sentences split into batches of 100, 100 and 50.
        assertEquals(3, batches.size());
        assertEquals(100, batches.get(0).size());
        assertEquals(50, batches.get(2).size());
        assertEquals("句100。", batches.get(1).get(0).first);
        // Indexes continue across batches, so the second batch starts at 100, not 0.
        assertEquals("100", batches.get(1).get(0).second);

        StringBuilder run = new StringBuilder();
        for (int i = 0; i < 1200; i++) {
            run.append('文');
        }
        List<Pair<String, String>> pieces = TextSplitter.split(run.toString()).get(0);
        // 1200 characters with no stop or line break are cut into pieces of at most 500: 500, 500
        // and 200.
        assertEquals(3, pieces.size());
        assertEquals(500, pieces.get(0).first.length());
        assertEquals(200, pieces.get(2).first.length());
    }
}
