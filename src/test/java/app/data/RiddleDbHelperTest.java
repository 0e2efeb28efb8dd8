/*
 * Runs RiddleDbHelper against the application context that Robolectric provides. It checks that
 * saved progress never moves backward, that reaching a level unlocks it, and that the answer
 * lookups return the expected rows.
 */
package app.data;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The riddle progress kept in the copy of riddles.db the game unzips. */
@RunWith(RobolectricTestRunner.class)
public class RiddleDbHelperTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void progressOnlyMovesForwardAndOpensTheNextLevel() {
		RiddleDbHelper riddles = new RiddleDbHelper(context);
		// Level 2 starts locked.
		assertEquals(0, riddles.getLevel(2).getIsunlock());
		riddles.updateLevel(1, 5, 1, true);
		// A lower riddle number for the same level does not replace 5, so the stored subid stays
		// at the highest riddle reached.
		riddles.updateLevel(1, 3, 1, true);
		assertEquals(5, riddles.getLevel(1).getSubid());
		// the first riddle of level 2 reached from the last of level 1
		riddles.updateLevel(2, 1, 1, true);
		assertEquals(1, riddles.getLevel(2).getIsunlock());
		assertEquals(1, riddles.getLevel(2).getSubid());
	}

	@Test
	public void decoyAnswersComeFromTheRiddlesBetweenTheBounds() {
		RiddleDbHelper riddles = new RiddleDbHelper(context);
		// titleid 2 and 3 lie strictly between 1 and 4
		assertEquals("白头翁百合", riddles.getAnswerRange(1, 4));
		assertEquals("当归", riddles.getSubItem(1).getAnswer());
		// An id with no matching riddle yields null, not an exception.
		assertEquals(null, riddles.getSubItem(999));
	}
}
