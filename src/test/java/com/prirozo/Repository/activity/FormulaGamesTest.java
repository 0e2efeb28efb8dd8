package com.prirozo.Repository.activity;

import static com.prirozo.Repository.activity.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.TextView;

import com.prirozo.riddles.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import server.StubServer;

/** 快乐学方剂: formula guessing and 方剂学习 (2). */
@RunWith(RobolectricTestRunner.class)
public class FormulaGamesTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.ensureRunning();
	}

	/** Taps the option row showing text; returns the screen started after the delay, if any. */
	static Intent choose(Activity screen, String text) {
		AbsListView list = (AbsListView) screen.findViewById(R.id.lvAnswerItem);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (rowText(screen, R.id.lvAnswerItem, i).contains(text)) {
				Intent now = tapRow(screen, R.id.lvAnswerItem, i);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
				return now != null ? now : shadowOf(screen).getNextStartedActivity();
			}
		}
		throw new AssertionError("no option " + text);
	}

	@Test
	public void guessingAFormulaGoesThroughEffectAndSongToTheNextLevel() throws Exception {
		PrescriptionMainListGame menu = start(PrescriptionMainListGame.class, new Intent());
		menu.findViewById(R.id.llonezjxl).performClick();
		final PrescriptionListGame categories = start(PrescriptionListGame.class, shadowOf(menu).getNextStartedActivity());
		await(() -> rowText(categories, R.id.lvActive, 1).contains("4105"));
		assertTrue(rowText(categories, R.id.lvActive, 0).startsWith("解表剂6320"));
		Intent toGame = tapRow(categories, R.id.lvActive, 0);

		PrescriptionGame game = start(PrescriptionGame.class, toGame);
		assertEquals("关卡( 1 / 3 )", title(game, R.id.top_title));
		spell(PrescriptionGame.suggestionViews, "汤黄麻");
		TextView first = (TextView) PrescriptionGame.solutionViews[0].getChildAt(0);
		assertEquals(game.getResources().getColor(R.color.red_line), first.getCurrentTextColor());
		for (int i = 0; i < 3; i++) {
			PrescriptionGame.solutionViews[i].performClick();
		}
		spell(PrescriptionGame.suggestionViews, "麻黄汤");
		Intent toEffect = shadowOf(game).getNextStartedActivity();
		assertEquals(1, toEffect.getIntExtra("lid", 0));

		GamesPrescriptionClinicalActivity effect = start(GamesPrescriptionClinicalActivity.class, toEffect);
		Intent toSong = choose(effect, "发汗解表，宣肺平喘");
		GamesPrescriptionClinicalApplicationActivity song = start(GamesPrescriptionClinicalApplicationActivity.class, toSong);
		assertEquals(null, choose(song, "麻黄汤中用桂枝"));
		Intent toFinish = choose(song, "杏仁甘草四般施");
		GamesPrescriptionFinishDetailActivity finish = start(GamesPrescriptionFinishDetailActivity.class, toFinish);
		assertEquals("《伤寒论》", ((TextView) finish.findViewById(R.id.tvclinical)).getText().toString());
		finish.findViewById(R.id.llbottom).performClick();
		PrescriptionGame level2 = start(PrescriptionGame.class, shadowOf(finish).getNextStartedActivity());
		assertEquals("关卡( 2 / 3 )", title(level2, R.id.top_title));
	}
}
