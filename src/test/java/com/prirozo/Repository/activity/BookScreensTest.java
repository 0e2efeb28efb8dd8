/*
 * Walks the three bundled reference books screen by screen. Each step starts a list activity,
 * checks its row count and row texts, taps a row, and starts the next activity from the intent
 * that the tap produced. Header rows inside the second-level lists must open nothing. The last
 * level is either a detail screen paged with next and back, or a dialog whose negative button
 * leads to an HTML page whose title is awaited.
 */
package com.prirozo.Repository.activity;

import static com.prirozo.Repository.activity.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.prirozo.Course.activity.SysHtmlDetail;
import com.prirozo.riddles.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import server.StubServer;

/** 中药, 简版内科学 and 简版方剂学, read from the bundled databases, down to their pages. */
@RunWith(RobolectricTestRunner.class)
public class BookScreensTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.ensureRunning();
	}

	@Test
	public void herbBookLeadsFromCategoryToHerbAndPagesThroughIt() {
		SelectLevel categories = start(SelectLevel.class, new Intent());
		assertEquals(3, rows(categories, R.id.lv_med_cat));
		assertEquals("解表药共7种", rowText(categories, R.id.lv_med_cat, 0));
		// catid must travel as the String "1"; if it were put as an int, getStringExtra would
		// return null.
		Intent toList = tapRow(categories, R.id.lv_med_cat, 0);
		assertEquals("1", toList.getStringExtra("catid"));

		LevelSubNameSelect herbs = start(LevelSubNameSelect.class, toList);
		// two sub-category headers, six herbs and one attached herb; a header opens nothing
		assertEquals(9, rows(herbs, R.id.lv_med_sub_cat));
		assertEquals("发散风寒药", rowText(herbs, R.id.lv_med_sub_cat, 0));
		// Row 0 is a sub-category header, so the tap starts nothing and the result is null; row 1
		// is the first herb.
		assertNull(tapRow(herbs, R.id.lv_med_sub_cat, 0));
		Intent toDetail = tapRow(herbs, R.id.lv_med_sub_cat, 1);

		LevelMedicineDetail detail = start(LevelMedicineDetail.class, toDetail);
		TextView name = (TextView) detail.findViewById(R.id.tvZYName);
		assertEquals("麻黄", name.getText().toString());
		detail.findViewById(R.id.opNextLayout).performClick();
		assertEquals("桂枝", name.getText().toString());
		// Two back presses from 桂枝 reach 麻黄 and then try to go before it: the name stays the same
		// and the screen toasts that the first herb has been reached.
		detail.findViewById(R.id.opBackLayout).performClick();
		detail.findViewById(R.id.opBackLayout).performClick();
		assertEquals("麻黄", name.getText().toString());
		assertEquals("已到第一味药", toast());
	}

	@Test
	public void internalMedicineBookGroupsThePatternsOfADisease() throws Exception {
		SelectLevelMedicine diseases = start(SelectLevelMedicine.class, new Intent());
		assertEquals(3, rows(diseases, R.id.lv_med_cat));
		assertEquals("肺系病证 共5类", rowText(diseases, R.id.lv_med_cat, 0));
		LevelSubNameSelectMedicile patterns = start(LevelSubNameSelectMedicile.class,
				tapRow(diseases, R.id.lv_med_cat, 0));
		// 感冒 and 咳嗽 each get a header before their patterns; a header opens no dialog
		assertEquals(7, rows(patterns, R.id.lv_med_sub_cat));
		// With one header before each disease, row 4 being 咳嗽 places 感冒's header at 0 and its
		// three patterns at rows 1 to 3, which leaves 5 and 6 for 咳嗽.
		assertEquals("咳嗽", rowText(patterns, R.id.lv_med_sub_cat, 4));
		tapRow(patterns, R.id.lv_med_sub_cat, 0);
		// This null check holds only because no earlier dialog was shown in this test.
		assertNull(ShadowAlertDialog.getLatestDialog());
		tapRow(patterns, R.id.lv_med_sub_cat, 1);
		assertTrue(dialog().startsWith("风寒束表证|临床表现：恶寒重"));
		// The dialog's negative button, not its positive one, leads on to the page intent.
		Intent page = press(patterns, DialogInterface.BUTTON_NEGATIVE);
		assertEquals("nk0101", page.getStringExtra("pid"));
		assertEquals("感冒·风寒束表证", pageTitle(page));
	}

	@Test
	public void formularyOpensTheFormulaOfACategory() throws Exception {
		SelectLevelPre categories = start(SelectLevelPre.class, new Intent());
		assertEquals("解表剂 共3关", rowText(categories, R.id.lv_med_cat, 0));
		LevelSubNameSelectPre formulas = start(LevelSubNameSelectPre.class,
				tapRow(categories, R.id.lv_med_cat, 0));
		assertEquals(3, rows(formulas, R.id.lv_med_sub_cat));
		tapRow(formulas, R.id.lv_med_sub_cat, 1);
		assertTrue(dialog(), dialog().startsWith("桂枝汤|功用：解肌发表"));
		Intent page = press(formulas, DialogInterface.BUTTON_NEGATIVE);
		assertEquals("桂枝汤", pageTitle(page));
	}

	/**
	 * Starts the HTML screen and waits until its top bar title is filled, since reading it at once
	 * could give an empty string.
	 */
	private static String pageTitle(Intent page) throws Exception {
		final SysHtmlDetail detail = start(SysHtmlDetail.class, page);
		await(() -> !title(detail, R.id.topbar).isEmpty());
		return title(detail, R.id.topbar);
	}
}
