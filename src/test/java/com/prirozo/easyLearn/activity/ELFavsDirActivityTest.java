/*
 * Checks ELFavsDirActivity for the favourites (type 1) and the error book (type 2). First it shows
 * six subjects with counts; a tap swaps in that subject's questions in the same list, titled with
 * the subject. One test marks a question from ELContentActivity and follows it to
 * ELContentDetailActivity. The other reads an account's error book, steps back with back, and
 * opens the favourites as a guest.
 */
package com.prirozo.easyLearn.activity;

import static com.prirozo.easyLearn.activity.ELScreens.await;
import static com.prirozo.easyLearn.activity.ELScreens.click;
import static com.prirozo.easyLearn.activity.ELScreens.row;
import static com.prirozo.easyLearn.activity.ELScreens.rows;
import static com.prirozo.easyLearn.activity.ELScreens.signIn;
import static com.prirozo.easyLearn.activity.ELScreens.tap;
import static com.prirozo.easyLearn.activity.ELScreens.text;
import static com.prirozo.easyLearn.activity.ELScreens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.prirozo.riddles.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

/** Job 3: favourites and the error book, by subject and then by question. */
@RunWith(RobolectricTestRunner.class)
public class ELFavsDirActivityTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.ensureRunning();
	}

	/**
	 * type selects the book: 1 for favourites and 2 for the error book, as used below; title is
	 * the bar's text at subject level.
	 */
	private static Intent book(String title, int type) {
		return new Intent(RuntimeEnvironment.getApplication(), ELFavsDirActivity.class).putExtra("title", title).putExtra("type", type);
	}

	@Test
	public void aQuestionMarkedInTheQuizShowsInTheFavouritesAndOpensItsAnswers() throws Exception {
		// 365 member days, so the quiz opens without a gate.
		signIn("zy100002", 365);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ELContentActivity.class)
				.putExtra("did", 201).putExtra("pid", 2).putExtra("IDOne", 201).putExtra("titleone", "望诊");
		ELContentActivity content = Robolectric.buildActivity(ELContentActivity.class, intent).setup().get();
		await(() -> text(content, R.id.tvProgress).equals("1/1"));
		// The confirmation toast comes after the server answers, hence the await instead of an
		// immediate check.
		click(content, content.findViewById(R.id.ivFavs));
		await(() -> "已加入收藏夹".equals(toast()));

		ELFavsDirActivity favs = Robolectric.buildActivity(ELFavsDirActivity.class, book("收藏夹", 1)).setup().get();
		await(() -> rows(favs, R.id.lv_med_cat) == 6);
		assertEquals("二、中医诊断学共1条", row(favs, R.id.lv_med_cat, 1));
		// A subject tap starts nothing; the same screen replaces its six rows with the subject's
		// questions, so the count drops to 1.
		assertEquals(null, tap(favs, R.id.lv_med_cat, 1));
		await(() -> rows(favs, R.id.lv_med_cat) == 1);
		assertEquals("中医诊断学", text(favs, R.id.top_title));
		assertEquals("1、面色主热证的是★★", row(favs, R.id.lv_med_cat, 0));
		// A question row starts ELContentDetailActivity with that question's did, 201 here, as in
		// the quiz intent above.
		Intent detail = tap(favs, R.id.lv_med_cat, 0);
		assertEquals(ELContentDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(201, detail.getIntExtra("did", 0));
	}

	@Test
	public void theErrorBookCountsWrongAnswersAndAnEmptySubjectStaysShut() throws Exception {
		signIn("zy100004", 365);
		ELFavsDirActivity errors = Robolectric.buildActivity(ELFavsDirActivity.class, book("错题本", 2)).setup().get();
		await(() -> rows(errors, R.id.lv_med_cat) == 6);
		assertEquals("一、中医基础理论共1条", row(errors, R.id.lv_med_cat, 0));
		assertEquals("三、中药学共1条", row(errors, R.id.lv_med_cat, 2));
		// A subject whose count is 0 only shows a toast and keeps the six-row list.
		tap(errors, R.id.lv_med_cat, 1);
		assertEquals("此条记录为0，等有了再来吧？", toast());
		tap(errors, R.id.lv_med_cat, 0);
		await(() -> rows(errors, R.id.lv_med_cat) == 1);
		assertEquals("1、将五行与五脏配对★★★", row(errors, R.id.lv_med_cat, 0));
		// At question level, back returns to the subject list and restores the book's title
		// instead of closing the screen.
		errors.onBackPressed();
		await(() -> rows(errors, R.id.lv_med_cat) == 6);
		assertEquals("错题本", text(errors, R.id.top_title));

		// An empty login name signs out, so no_data_hint shows in place of the list.
		signIn("", 0);
		ELFavsDirActivity guest = Robolectric.buildActivity(ELFavsDirActivity.class, book("收藏夹", 1)).setup().get();
		await(() -> guest.findViewById(R.id.no_data_hint).getVisibility() == View.VISIBLE);
		assertTrue(text(guest, R.id.no_data_hint).contains("收藏夹和错题本由系统自动生成"));
	}
}
