/*
 * Works through the daily list as an account without membership. The main screen's lvdaytask list
 * is read, and its first group is opened in ELContentDayActivity. Each of that group's three
 * questions is answered by tapping every option, plus a pick for matching questions. Afterwards
 * App reports the day list as changed. Pausing and resuming the main screen brings in the next
 * group, and tapping that group only raises the payment dialog.
 */
package com.prirozo.easyLearn.activity;

import static com.prirozo.easyLearn.activity.ELScreens.await;
import static com.prirozo.easyLearn.activity.ELScreens.click;
import static com.prirozo.easyLearn.activity.ELScreens.dialog;
import static com.prirozo.easyLearn.activity.ELScreens.pick;
import static com.prirozo.easyLearn.activity.ELScreens.row;
import static com.prirozo.easyLearn.activity.ELScreens.rows;
import static com.prirozo.easyLearn.activity.ELScreens.signIn;
import static com.prirozo.easyLearn.activity.ELScreens.tap;
import static com.prirozo.easyLearn.activity.ELScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.prirozo.Common.base.App;
import com.prirozo.riddles.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.StubServer;

/** Job 2: the daily list, its quiz, and the next day's group once this one is done. */
@RunWith(RobolectricTestRunner.class)
public class ELDailyTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.ensureRunning();
	}

	@Test
	public void aDoneDailyGroupGivesWayToTheNextWhichIsForMembers() throws Exception {
		// memberDays 0 leaves the account without membership, which is why the next group is
		// gated.
		signIn("zy100003", 0);
		ActivityController<ELMainActivity> mainScreen = Robolectric.buildActivity(ELMainActivity.class).setup();
		ELMainActivity main = mainScreen.get();
		await(() -> rows(main, R.id.lvdaytask) == 3);
		assertEquals("中医基础理论下列属于阳的特性是", row(main, R.id.lvdaytask, 0));
		assertEquals("中药学属于发散风寒药的是", row(main, R.id.lvdaytask, 2));
		Intent intent = tap(main, R.id.lvdaytask, 0);
		assertEquals(1, intent.getIntExtra("groupid", 0));

		ELContentDayActivity day = Robolectric.buildActivity(ELContentDayActivity.class, intent).setup().get();
		assertEquals("每日一练", text(day, R.id.top_title));
		// Each pass waits for the progress text "n/3". progress is copied into a final local
		// because the lambda needs an effectively final value.
		for (int question = 1; question <= 3; question++) {
			final String progress = question + "/3";
			await(() -> text(day, R.id.tvProgress).equals(progress));
			for (int item = 0; item < rows(day, R.id.lvItem); item++) {
				tap(day, R.id.lvItem, item);
				// On a matching question each row tap opens a list dialog, so an item is picked
				// too; on other questions the tap alone marks the option.
				if (text(day, R.id.tvTitle).endsWith("（配对）")) {
					pick(item);
				}
			}
			// The first press submits the answer and the second moves on to the next question, or
			// to the section result after the third.
			click(day, day.findViewById(R.id.btnSubmit));
			click(day, day.findViewById(R.id.btnSubmit));
		}
		await(() -> text(day, R.id.tvResult).startsWith("本节完成：共3题"));
		assertTrue(App.getInstance().isELDayListChanged());

		// The pause and resume let the main screen load its list again; the await then finds three
		// rows whose first ends with the next group's question.
		mainScreen.pause().resume();
		await(() -> rows(main, R.id.lvdaytask) == 3 && row(main, R.id.lvdaytask, 0).endsWith("主藏血的脏是"));
		// A null intent shows the tap started nothing and only brought up the payment dialog.
		assertEquals(null, tap(main, R.id.lvdaytask, 0));
		assertTrue(dialog().contains("请付费后使用"));
	}
}
