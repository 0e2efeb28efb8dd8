/*
 * Plays the formula games end to end against the stub server. The guessing path spells a formula,
 * answers the effect and song questions, and reaches the next level. The learning path goes from
 * the song through ingredient picking, effect, indication and role questions to the next formula.
 * Other cases store level progress in shared preferences and sign in as different accounts, to
 * check the login, payment and account gates on later content.
 */
package com.prirozo.Repository.activity;

import static com.prirozo.Repository.activity.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.Me.activity.MeUserLoginReg;
import com.prirozo.Me.activity.PayInfo;
import com.prirozo.riddles.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import server.StubServer;

/** 快乐学方剂: formula guessing and 方剂学习 (2). */
@RunWith(RobolectricTestRunner.class)
public class FormulaGamesTest {
	/**
	 * Application context, used both to seed level preferences and to sign accounts in.
	 */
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
				// The tap is followed by 600 ms of main-looper time, so that a transition the
				// answer schedules with a delay has run; the tap's own intent is preferred, and
				// otherwise the next started activity, or null, is returned.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
				return now != null ? now : shadowOf(screen).getNextStartedActivity();
			}
		}
		// Failing with the missing text shows a changed option list at once, rather than as a null
		// intent further on.
		throw new AssertionError("no option " + text);
	}

	@Test
	public void guessingAFormulaGoesThroughEffectAndSongToTheNextLevel() throws Exception {
		PrescriptionMainListGame menu = start(PrescriptionMainListGame.class, new Intent());
		menu.findViewById(R.id.llonezjxl).performClick();
		final PrescriptionListGame categories = start(PrescriptionListGame.class, shadowOf(menu).getNextStartedActivity());
		// The second category's count comes from the server, so its text is awaited before the
		// first row is checked.
		await(() -> rowText(categories, R.id.lvActive, 1).contains("4105"));
		assertTrue(rowText(categories, R.id.lvActive, 0).startsWith("解表剂6320"));
		Intent toGame = tapRow(categories, R.id.lvActive, 0);

		PrescriptionGame game = start(PrescriptionGame.class, toGame);
		assertEquals("关卡( 1 / 3 )", title(game, R.id.top_title));
		// Spelling the letters in the wrong order fills the tiles and turns the first one red;
		// tapping all three tiles empties them so that the right order can be spelled.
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
		// A wrong song line starts nothing, so choose returns null; only the right line leads to
		// the finish screen.
		assertEquals(null, choose(song, "麻黄汤中用桂枝"));
		Intent toFinish = choose(song, "杏仁甘草四般施");
		GamesPrescriptionFinishDetailActivity finish = start(GamesPrescriptionFinishDetailActivity.class, toFinish);
		assertEquals("《伤寒论》", ((TextView) finish.findViewById(R.id.tvclinical)).getText().toString());
		finish.findViewById(R.id.llbottom).performClick();
		PrescriptionGame level2 = start(PrescriptionGame.class, shadowOf(finish).getNextStartedActivity());
		assertEquals("关卡( 2 / 3 )", title(level2, R.id.top_title));
	}

	/** Taps the ingredient tiles named in the flow layout of the texture screen. */
	static void pick(FJTextureGame screen, String... names) {
		ViewGroup tiles = (ViewGroup) screen.findViewById(R.id.sfflowlayout);
		for (String name : names) {
			for (int i = 0; i < tiles.getChildCount(); i++) {
				// Each name taps the first tile with exactly that text; a name that matches no
				// tile is skipped silently.
				if (((TextView) tiles.getChildAt(i)).getText().toString().equals(name)) {
					tiles.getChildAt(i).performClick();
					break;
				}
			}
		}
	}

	@Test
	public void learningAChapterGoesFromTheSongThroughIngredientsEffectUseAndRolesToTheNextFormula() throws Exception {
		PrescriptionMainListGame menu = start(PrescriptionMainListGame.class, new Intent());
		menu.findViewById(R.id.lltwo).performClick();
		final FJTWOListGame chapters = start(FJTWOListGame.class, shadowOf(menu).getNextStartedActivity());
		await(() -> rowText(chapters, R.id.lvActive, 1).contains("1936"));
		assertTrue(rowText(chapters, R.id.lvActive, 0).startsWith("解表剂2874"));
		FJChapterListActivity chapter = start(FJChapterListActivity.class, tapRow(chapters, R.id.lvActive, 0));
		assertEquals(3, rows(chapter, R.id.lvActive));
		chapter.findViewById(R.id.llhowtolearn).performClick();

		FJSongGame song = start(FJSongGame.class, shadowOf(chapter).getNextStartedActivity());
		assertEquals("麻黄汤", title(song, R.id.top_title));
		song.findViewById(R.id.tvNextLevel).performClick();
		FJTextureGame texture = start(FJTextureGame.class, shadowOf(song).getNextStartedActivity());
		// With 石膏 among the first four picks the choice is wrong and the error dialog appears; the
		// next call taps 石膏 again and adds 甘草, after which the effect screen is started.
		pick(texture, "麻黄", "桂枝", "杏仁", "石膏");
		assertTrue(dialog().startsWith("组成选择错误|"));
		pick(texture, "石膏", "甘草");
		FJEffectActivity effect = start(FJEffectActivity.class, shadowOf(texture).getNextStartedActivity());
		// The two options are not assumed to be in a fixed order, so the wrong row is whichever of
		// rows 0 and 1 does not start with 发汗解表.
		int wrong = rowText(effect, R.id.lvAnswerItem, 0).startsWith("发汗解表") ? 1 : 0;
		assertEquals(null, tapRow(effect, R.id.lvAnswerItem, wrong));
		// A wrong answer starts no screen; instead it shows a penalty dialog with a 6 second text.
		TextView penalty = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alarm_tv);
		assertEquals("答错惩罚(6秒)", penalty.getText().toString());
		Intent toUse = choose(effect, "发汗解表");
		FJIndicationActivity use = start(FJIndicationActivity.class, toUse);
		Intent toRoles = choose(use, "外感风寒表实证");
		FJMonarchActivity roles = start(FJMonarchActivity.class, toRoles);
		Intent toFinish = null;
		// The roles are answered in order, and only the last answer's intent, the one that leads
		// to the finish screen, is kept.
		for (String herb : new String[]{"麻黄", "桂枝", "杏仁", "甘草"}) {
			toFinish = choose(roles, herb);
		}
		FJFinishActivity finish = start(FJFinishActivity.class, toFinish);
		finish.findViewById(R.id.llbottom).performClick();
		FJSongGame next = start(FJSongGame.class, shadowOf(finish).getNextStartedActivity());
		assertEquals("桂枝汤", title(next, R.id.top_title));
	}

	@Test
	public void membersOnlyFormulasAndLevelsPastTheFreeOnesNeedLoginAndMembership() {
		start(PrescriptionMainListGame.class, new Intent());
		Intent toChapter = new Intent().putExtra("catid", 1).putExtra("catname", "解表剂");
		FJChapterListActivity chapter = start(FJChapterListActivity.class, toChapter);
		// Row 2 is beyond what a guest may open, so a dialog asks the guest to register, and its
		// positive button leads to login.
		tapRow(chapter, R.id.lvActive, 2);
		assertTrue(dialog().contains("如未注册请先注册"));
		assertEquals(MeUserLoginReg.class.getName(), press(chapter, DialogInterface.BUTTON_POSITIVE).getComponent().getClassName());
		Intent toAll = new Intent().putExtra("memoryfj", "zhxl2xx").putExtra("catid", 101).putExtra("itype", 1);
		// Storing 6 under zhxl2xx:getPrescriptNewLevel puts the learner past the five free
		// formulas, so the song screen's next button refuses to go on.
		SharedPreferencesUtil.putInt(context, "zhxl2xx:getPrescriptNewLevel", 6);
		FJSongGame song = start(FJSongGame.class, toAll);
		song.findViewById(R.id.tvNextLevel).performClick();
		assertTrue(dialog().contains("超过5个方剂学习，必须注册并成为会员"));
		SharedPreferencesUtil.putInt(context, "101:getPrescriptLevel", 3);
		PrescriptionGame game = start(PrescriptionGame.class, new Intent().putExtra("catid", 101));
		assertTrue(dialog().contains("快乐学方剂闯关步骤"));
		assertEquals(MeUserLoginReg.class.getName(), press(game, DialogInterface.BUTTON_POSITIVE).getComponent().getClassName());

		// After signIn with these arguments the same gates ask for payment and lead to PayInfo.
		signIn(context, "zy100002", 0, 0);
		chapter = start(FJChapterListActivity.class, toChapter);
		tapRow(chapter, R.id.lvActive, 2);
		assertTrue(dialog().contains("请付费后使用"));
		assertEquals(PayInfo.class.getName(), press(chapter, DialogInterface.BUTTON_POSITIVE).getComponent().getClassName());
		song = start(FJSongGame.class, toAll);
		song.findViewById(R.id.tvNextLevel).performClick();
		assertTrue(dialog().contains("请付费后使用"));
		// The game built during the guest part is reused here; its getConis button starts the
		// level map.
		game.findViewById(R.id.getConis).performClick();
		GamePrescriptionLevelTotalList map = start(GamePrescriptionLevelTotalList.class, shadowOf(game).getNextStartedActivity());
		assertEquals("13 / 9", rowText(map, R.id.gvLevelList, 0));
		GamesPrescriptionSelectLevel levels = start(GamesPrescriptionSelectLevel.class, tapRow(map, R.id.gvLevelList, 0));
		assertEquals(3, rows(levels, R.id.lv_med_cat));
		tapRow(levels, R.id.lv_med_cat, 1);
		assertTrue(dialog().startsWith("桂枝汤|出处：《伤寒论》"));

		signIn(context, "zy100001", 30, 2);
		chapter = start(FJChapterListActivity.class, toChapter);
		assertEquals(3, tapRow(chapter, R.id.lvActive, 2).getIntExtra("pid", 0));
	}

	@Test
	public void pastLevelFiveAClosedAccountIsStopped() throws Exception {
		signIn(context, "zy100003", 30, 2);
		SharedPreferencesUtil.putInt(context, "101:getPrescriptLevel", 5);
		final PrescriptionGame game = start(PrescriptionGame.class, new Intent().putExtra("catid", 101));
		// Account zy100003 with level 5 stored makes the game finish itself with a toast, so the
		// test waits for isFinishing; zy100001 is then let through to level 6.
		await(() -> game.isFinishing());
		assertEquals("账号验证未通过，请重新登录后再试", toast());
		signIn(context, "zy100001", 30, 2);
		final PrescriptionGame allowed = start(PrescriptionGame.class, new Intent().putExtra("catid", 101));
		await(() -> title(allowed, R.id.top_title).startsWith("关卡( 6 / 9 )"));
	}
}
