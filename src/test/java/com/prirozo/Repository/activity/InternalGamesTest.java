/*
 * Robolectric tests of the internal-medicine learning games, running from chapter lists through
 * section lists into the key-point and differential screens. `start`, `rows`, `rowText`, `tapRow`,
 * `dialog`, `toast` and `text` come from `Screens`; here `tapRow` yields the started intent, or
 * null when nothing opened. The key-point test reads `InternalDbHelper` before and after
 * submitting to see the finish flag change. `choose` works the dropdowns of the differential
 * screen in row order.
 */
package com.prirozo.Repository.activity;

import static com.prirozo.Repository.activity.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.prirozo.Control.Widget.BaseDropSpinnerItem;

import com.prirozo.riddles.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.data.InternalDbHelper;
import server.StubServer;

/**
 * 趣味学内科: chapters → sections → a section's key points, and a section's differential diagnosis,
 * from the bundled internal17 database.
 */
@RunWith(RobolectricTestRunner.class)
public class InternalGamesTest {

	@BeforeClass
	public static void startServer() throws Exception {
		// Starts the stub server only if it is not already running.
		StubServer.ensureRunning();
	}

	@Test
	public void chaptersLeadToTheKeyPointsOfAFreeSection() {
		InternalMedicineGame chapters = start(InternalMedicineGame.class, new Intent());
		assertEquals(2, rows(chapters, R.id.lvActive));
		assertTrue(rowText(chapters, R.id.lvActive, 0).contains("肺系病证"));
		Intent toSections = tapRow(chapters, R.id.lvActive, 0);
		// Tapping the first chapter passes its id as "pid" to the section list.
		assertEquals(1, toSections.getIntExtra("pid", 0));

		InternalSubMedicineGame sections = start(InternalSubMedicineGame.class, toSections);
		assertEquals(2, rows(sections, R.id.lvActive));
		assertTrue(rowText(sections, R.id.lvActive, 0).contains("感冒"));
		Intent toPoints = tapRow(sections, R.id.lvActive, 0);
		assertEquals(InternalDialecticalPoints.class.getName(), toPoints.getComponent().getClassName());
		// A free section opens the key-point screen with its id as "zid".
		assertEquals(1, toPoints.getIntExtra("zid", 0));

		InternalDialecticalPoints points = start(InternalDialecticalPoints.class, toPoints);
		assertTrue(rows(points, R.id.lvAnswerItem) > 1);
	}

	@Test
	public void aKeyPointsUnitIsFinishedOnlyByItsRightAnswer() {
		InternalSynthesisGame game = start(InternalSynthesisGame.class, new Intent().putExtra("zid", 1));
		InternalDbHelper db = new InternalDbHelper(game);
		// The first unit under pid 1 starts unfinished (0) and must read 1 after a correct submit.
		assertEquals(0, db.getSubInfosByPid(1).get(0).getIsfinish());
		ListView rows = (ListView) game.findViewById(R.id.lvAnswerItem);
		// Clicks every item flagged as a right answer, using the item's index as the child row
		// index too.
		for (int i = 0; i < game.currentItems.size(); i++) {
			if (game.currentItems.get(i).getIsanswer() == 1) {
				rows.performItemClick(rows.getChildAt(i), i, i);
			}
		}
		game.findViewById(R.id.btnSubmitAnswer).performClick();
		assertEquals(1, db.getSubInfosByPid(1).get(0).getIsfinish());
	}

	@Test
	public void aMembersSectionAsksAGuestToSignInAndOpensNothing() {
		InternalSubMedicineGame sections = start(InternalSubMedicineGame.class, new Intent().putExtra("pid", 1));
		// Row 1 is a members-only section: tapping it opens nothing and shows the sign-up message
		// instead.
		assertNull(tapRow(sections, R.id.lvActive, 1));
		assertTrue(dialog().contains("有效期内会员专属,如未注册请先注册!"));
	}

	@Test
	public void aDifferentialGoesOnOnlyWhenEveryPickerIsChosen() {
		InternalDistinguish differential = start(InternalDistinguish.class,
				new Intent().putExtra("zid", 1).putExtra("title", "感冒"));
		View submit = differential.findViewById(R.id.btnSubmitAnswer);
		submit.performClick();
		// Submitting with no picker set only raises this toast.
		assertEquals("答案未选全", toast());

		choose(differential, "感冒", "风温");
		submit.performClick();
		// The first pair of answers moves the screen to its next comparison, whose title appears
		// in the tips.
		assertEquals("普通感冒与时行感冒的鉴别", text(differential.findViewById(R.id.tvTips)));
		choose(differential, "普通感冒", "时行感冒");
		submit.performClick();
		// The second pair completes the differential and opens the detail screen.
		Intent done = shadowOf(differential).getNextStartedActivity();
		assertEquals(InternalGameDeatail.class.getName(), done.getComponent().getClassName());
	}

	/** Picks answers, in order, in the dropdown of each row that has one. */
	private static void choose(InternalDistinguish differential, String... answers) {
		// Runs pending main-thread work so the answer rows are laid out before they are read.
		ShadowLooper.idleMainLooper();
		ListView rows = (ListView) differential.findViewById(R.id.lvAnswerItem);
		int next = 0;
		for (int i = 0; i < rows.getChildCount(); i++) {
			View row = rows.getChildAt(i);
			// Rows whose answer area is hidden have no dropdown and use up no answer.
			if (row.findViewById(R.id.llanswer).getVisibility() != View.VISIBLE) {
				continue;
			}
			TextView picker = (TextView) row.findViewById(R.id.textAnswers);
			// Each picker must still show the placeholder, so a picker is never set twice.
			assertEquals("请选择", picker.getText().toString());
			picker.performClick();
			// Clicking a picker opens a popup window whose container holds one
			// `BaseDropSpinnerItem` per option.
			ViewGroup items = (ViewGroup) shadowOf(differential.getApplication()).getLatestPopupWindow()
					.getContentView().findViewById(R.id.contaner);
			for (int j = 0; j < items.getChildCount(); j++) {
				BaseDropSpinnerItem item = (BaseDropSpinnerItem) items.getChildAt(j);
				// Clicks every option whose text equals the current answer.
				if (item.getTextValue().equals(answers[next])) {
					item.performClick();
				}
			}
			// The picker must now show the chosen answer; only after that check does the index
			// move on.
			assertEquals(answers[next++], picker.getText().toString());
		}
		// The number of visible pickers must equal the number of answers given, e.g. two answers
		// need exactly two dropdown rows.
		assertEquals(answers.length, next);
	}
}
