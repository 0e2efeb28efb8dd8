/*
 * Plays the herb games against the stub server. It covers the picture game from the category list
 * through name spelling, effect and use to the next level, the level map and its herb dialog, and
 * the daily free answer. It also covers the account check past level five, the bundled riddle
 * levels, and a full contest whose player then heads the current ranking. Progress and accounts
 * are set through shared preferences and signIn before each screen is started from an intent.
 */
package com.prirozo.Repository.activity;

import static com.prirozo.Repository.activity.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.Me.activity.MeUserLoginReg;
import com.prirozo.Me.activity.PayInfo;
import com.prirozo.Repository.entity.RiddleLevelEntity;
import com.prirozo.riddles.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.data.RiddleDbHelper;
import server.StubServer;

/** 看图识中药, 猜谜语 and 中药比赛. */
@RunWith(RobolectricTestRunner.class)
public class HerbGamesTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.ensureRunning();
	}

	@Test
	public void pictureGameGoesThroughNameEffectAndUseToTheNextLevel() throws Exception {
		final GameFromListActity categories = start(GameFromListActity.class, new Intent());
		// The second category's numbers come from the server, so its text is awaited before the
		// first row is read.
		await(() -> rowText(categories, R.id.lvActive, 1).contains("8421"));
		assertEquals("解表药1w+0/6", rowText(categories, R.id.lvActive, 0));
		Intent toGame = tapRow(categories, R.id.lvActive, 0);

		GameFromActivity game = start(GameFromActivity.class, toGame);
		assertEquals("关卡 (1 / 6 )", title(game, R.id.top_title));
		// The answer spelled in the wrong order turns the first tile red; tapping both tiles
		// empties them before the right spelling starts the effect screen.
		spell(GameFromActivity.suggestionViews, "黄麻");
		TextView first = (TextView) GameFromActivity.solutionViews[0].getChildAt(0);
		assertEquals(game.getResources().getColor(R.color.red_line), first.getCurrentTextColor());
		GameFromActivity.solutionViews[0].performClick();
		GameFromActivity.solutionViews[1].performClick();
		spell(GameFromActivity.suggestionViews, "麻黄");
		Intent toEffect = shadowOf(game).getNextStartedActivity();
		assertEquals(1, toEffect.getIntExtra("lid", 0));

		GamesClinicalActivity effect = start(GamesClinicalActivity.class, toEffect);
		// Options are found by their text, so the test does not depend on where the right one
		// sits.
		Intent toUse = tapRow(effect, R.id.lvAnswerItem, rowWith(effect, "发汗散寒"));
		GamesClinicalApplicationActivity use = start(GamesClinicalApplicationActivity.class, toUse);
		Intent toFinish = tapRow(use, R.id.lvAnswerItem, rowWith(use, "风寒感冒，胸闷喘咳"));
		GamesFinishDetailActivity finish = start(GamesFinishDetailActivity.class, toFinish);
		assertEquals("麻黄", ((TextView) finish.findViewById(R.id.tvZYName)).getText().toString());
		finish.findViewById(R.id.llbottom).performClick();
		Intent next = shadowOf(finish).getNextStartedActivity();
		GameFromActivity level2 = start(GameFromActivity.class, next);
		assertEquals("关卡 (2 / 6 )", title(level2, R.id.top_title));
	}

	@Test
	public void levelMapListsTheLevelsReachedForSignedInUsers() {
		GameFromActivity game = start(GameFromActivity.class, new Intent().putExtra("catid", 3).putExtra("cattitle", "补虚药"));
		game.findViewById(R.id.getConis).performClick();
		assertTrue(dialog().contains("请先注册或登录才能查看关卡列表"));
		assertEquals(MeUserLoginReg.class.getName(),
				press(game, DialogInterface.BUTTON_POSITIVE).getComponent().getClassName());

		signIn(context, "zy100002", 0, 0);
		// The key is the category id followed by getLevel, the same pattern as 100:getLevel below;
		// here it stores level 3 for category 3.
		SharedPreferencesUtil.putInt(context, "3:getLevel", 3);
		GameLevelTotalList map = start(GameLevelTotalList.class, new Intent().putExtra("uid", 3));
		assertEquals("13/5", rowText(map, R.id.gvLevelList, 0));
		GamesSelectLevel levels = start(GamesSelectLevel.class, tapRow(map, R.id.gvLevelList, 0));
		assertEquals(3, rows(levels, R.id.lv_med_cat));
		assertTrue(rowText(levels, R.id.lv_med_cat, 1).startsWith("黄芪 （功效：补气升阳"));
		tapRow(levels, R.id.lv_med_cat, 1);
		assertTrue(dialog().startsWith("黄芪|药性:甘，微温。"));
		// The herb dialog's positive button passes the herb's id in siglemed, which is 14 for 黄芪.
		assertEquals(14, press(levels, DialogInterface.BUTTON_POSITIVE).getIntExtra("siglemed", 0));
	}

	@Test
	public void revealingAnAnswerSpendsTheDailyAllowance() {
		signIn(context, "zy100002", 0, 0);
		GameFromActivity game = start(GameFromActivity.class, new Intent().putExtra("catid", 2).putExtra("cattitle", "清热药"));
		game.findViewById(R.id.answerTips).performClick();
		// The first reveal uses the day's single free chance and starts the next screen with lid
		// 8; a second game built afterwards offers payment instead.
		assertTrue(dialog().contains("您今天还有 1 次免费机会"));
		assertEquals(8, press(game, DialogInterface.BUTTON_POSITIVE).getIntExtra("lid", 0));
		game = start(GameFromActivity.class, new Intent().putExtra("catid", 2).putExtra("cattitle", "清热药"));
		game.findViewById(R.id.answerTips).performClick();
		assertTrue(dialog().contains("今天免费次数已用完"));
		assertEquals(PayInfo.class.getName(), press(game, DialogInterface.BUTTON_POSITIVE).getComponent().getClassName());
	}

	@Test
	public void pastLevelFiveAClosedAccountIsStopped() throws Exception {
		signIn(context, "zy100003", 0, 0);
		// zy100003 with level 5 stored for category 100 fails the account check, so the screen
		// finishes with a toast; zy100001 goes on to level 6 of 16.
		SharedPreferencesUtil.putInt(context, "100:getLevel", 5);
		final GameFromActivity game = start(GameFromActivity.class, new Intent().putExtra("catid", 100));
		await(() -> game.isFinishing());
		assertEquals("账号验证未通过，请重新登录后再试", toast());
		signIn(context, "zy100001", 30, 2);
		final GameFromActivity allowed = start(GameFromActivity.class, new Intent().putExtra("catid", 100));
		await(() -> title(allowed, R.id.top_title).startsWith("关卡 (6 / 16 )"));
	}

	@Test
	public void riddlesOpenUnlockedLevelsAndSolvingUnlocksTheNext() {
		RiddleLevelList list = start(RiddleLevelList.class, new Intent());
		assertEquals(2, rows(list, R.id.gvLevelList));
		// A later group stays locked until the earlier one is done, so tapping it only toasts;
		// tapping the first group swaps the list for its 50 sublevels, where again only the first
		// is open.
		tapRow(list, R.id.gvLevelList, 1);
		assertEquals("请先完成前面关卡!", toast());
		tapRow(list, R.id.gvLevelList, 0);
		assertEquals(50, rows(list, R.id.gvLevelList));
		tapRow(list, R.id.gvLevelList, 1);
		assertEquals("请先完成前面关卡!", toast());
		Intent toRiddle = tapRow(list, R.id.gvLevelList, 0);
		assertEquals(1, ((RiddleLevelEntity) toRiddle.getParcelableExtra("sublevel")).getSubid());

		RiddleGameMain riddle = start(RiddleGameMain.class, toRiddle);
		TextView content = (TextView) riddle.findViewById(R.id.tvContent);
		assertEquals("妻子盼夫早还家", content.getText().toString());
		spell(RiddleGameMain.suggestionViews, "当归");
		assertTrue(dialog().startsWith("当归|解析:"));
		press(riddle, DialogInterface.BUTTON_POSITIVE);
		// Confirming the answer dialog moves the same screen on to the next riddle and records
		// sublevel 2 as reached for level 1, which RiddleDbHelper reads back.
		assertEquals("满头白发的老人", content.getText().toString());
		assertEquals(2, new RiddleDbHelper(context).getLevel(1).getSubid());
		riddle.findViewById(R.id.answerTips).performClick();
		// Hints need an account, and no one is signed in during this test.
		assertTrue(dialog().contains("请先注册或登录"));
	}

	@Test
	public void contestRunsOverTheRoundsHerbsAndRanksTheResult() throws Exception {
		final MedMatchDescription rules = start(MedMatchDescription.class, new Intent());
		// The rules text comes from the server, so it is awaited; starting without an account asks
		// for login, and after signIn the screen offers the day's single try.
		await(() -> ((TextView) rules.findViewById(R.id.tvexplains)).getText().toString().startsWith("本期比赛共8味中药"));
		rules.findViewById(R.id.tvStart).performClick();
		assertTrue(dialog().contains("注册或登录"));

		signIn(context, "zy100002", 0, 0);
		rules.findViewById(R.id.tvStart).performClick();
		assertTrue(dialog().contains("您今天还有 1 次机会"));
		Intent toMatch = press(rules, DialogInterface.BUTTON_POSITIVE);
		assertEquals("1,2,5,8,10,13,14,16", toMatch.getStringExtra("levelnumber"));

		final MedMatchGameActivity match = start(MedMatchGameActivity.class, toMatch);
		String[] herbs = { "麻黄", "桂枝", "薄荷", "石膏", "金银花", "人参", "黄芪", "当归" };
		// The loop starts only once the title shows 1 / 8; each herb is then spelled and its
		// dialog confirmed to move on.
		await(() -> title(match, R.id.top_title).equals("关卡 (1 / 8 )"));
		for (String herb : herbs) {
			spell(MedMatchGameActivity.suggestionViews, herb);
			press(match, DialogInterface.BUTTON_POSITIVE);
		}
		assertTrue(dialog().startsWith("比赛结束|您的成绩为"));
		press(match, DialogInterface.BUTTON_POSITIVE);

		final MedMatchesRateDetail ranks = start(MedMatchesRateDetail.class, new Intent());
		// The ranking loads asynchronously; once it holds three current results, the player who
		// has just finished is expected to be first.
		await(() -> ranks.isLoaded() && ranks.getMainEntity().getCucurrentdata().size() == 3);
		assertEquals("zy100002", ranks.getMainEntity().getCucurrentdata().get(0).getImid());
	}

	/** The row of the answer list whose text contains part. */
	private static int rowWith(android.app.Activity screen, String part) {
		// Failing with the missing text avoids handing tapRow an index that matches no row.
		for (int i = 0; i < rows(screen, R.id.lvAnswerItem); i++) {
			if (rowText(screen, R.id.lvAnswerItem, i).contains(part)) {
				return i;
			}
		}
		throw new AssertionError(part);
	}
}
