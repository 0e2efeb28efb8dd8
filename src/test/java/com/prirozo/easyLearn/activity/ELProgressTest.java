/*
 * Opens the ranking and statistics screens from ELMainActivity's buttons and checks what they load
 * from StubServer. The ranking test reaches the month and year fragments through
 * EasyStudyViewPager's getters and reads the first row of each list. The statistics test reads the
 * total line and two per-subject rows.
 */
package com.prirozo.easyLearn.activity;

import static com.prirozo.easyLearn.activity.ELScreens.await;
import static com.prirozo.easyLearn.activity.ELScreens.row;
import static com.prirozo.easyLearn.activity.ELScreens.rows;
import static com.prirozo.easyLearn.activity.ELScreens.signIn;
import static com.prirozo.easyLearn.activity.ELScreens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.prirozo.easyLearn.widget.EasyStudyViewPager;
import com.prirozo.riddles.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

/** Job 4: the month and year rankings and the statistics by subject. */
@RunWith(RobolectricTestRunner.class)
public class ELProgressTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.ensureRunning();
	}

	/**
	 * ELScreens.text joins the row's visible texts, so a name and its count come out run together,
	 * such as a name followed by 36.
	 */
	private static String first(ListView list) {
		return text(list.getAdapter().getView(0, null, list));
	}

	@Test
	public void theRankingsOrderLearnersByQuestionsStudiedInTheMonthAndTheYear() throws Exception {
		signIn("zy100004", 365);
		ELMainActivity main = Robolectric.buildActivity(ELMainActivity.class).setup().get();
		main.findViewById(R.id.looksOthers).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		ELRate rate = Robolectric.buildActivity(ELRate.class, intent).setup().get();
		EasyStudyViewPager pager = (EasyStudyViewPager) rate.findViewById(R.id.vpRate);
		ListView month = (ListView) pager.getFragmentMonth().getView().findViewById(R.id.lvData);
		ListView year = (ListView) pager.getFragmentYear().getView().findViewById(R.id.lvData);
		// The two lists fill from separate replies, so one wait covers both; >= is used because
		// only the top row of each is checked.
		await(() -> month.getAdapter().getCount() >= 3 && year.getAdapter().getCount() >= 4);
		assertEquals("岐黄学子36", first(month));
		assertEquals("杏林新苗530", first(year));
	}

	@Test
	public void theStatisticsCountEachSubjectsQuestionsStudiedAndRight() throws Exception {
		signIn("zy100004", 365);
		ELMainActivity main = Robolectric.buildActivity(ELMainActivity.class).setup().get();
		// rightLayoutClick is looked up inside topbar, so the bar's own button is the one clicked.
		main.findViewById(R.id.topbar).findViewById(R.id.rightLayoutClick).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		Activity stats = Robolectric.buildActivity(ELStatisticalAnalysis.class, intent).setup().get();
		await(() -> rows(stats, R.id.lvStatistical) == 6);
		// Of 15 questions, 3 are studied and 1 answered right. The first subject accounts for 2 of
		// the studied and the one right answer; the third for the remaining 1 studied with 0
		// right.
		assertEquals("共15题，已学3题，答对1题", text(stats, R.id.tvTotal));
		assertEquals("中医基础理论已学 2/8答对 1", row(stats, R.id.lvStatistical, 0));
		assertEquals("中药学已学 1/3答对 0", row(stats, R.id.lvStatistical, 2));
	}
}
