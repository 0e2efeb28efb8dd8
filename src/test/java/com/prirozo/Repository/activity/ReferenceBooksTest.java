/*
 * Exercises the herb-to-formula search and the HTML detail page, including the login and
 * membership gates the page raises. Helpers from Screens drive the screens. The tests poll with
 * await, because results and pages arrive through the main looper after the server replies. The
 * static field last links openPage to the later press on that page's dialog.
 */
package com.prirozo.Repository.activity;

import static com.prirozo.Repository.activity.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prirozo.Course.activity.SysHtmlDetail;
import com.prirozo.Me.activity.PayInfo;
import com.prirozo.riddles.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import server.StubServer;

/** 中药, 简版内科学, 简版方剂学 (the bundled databases), 中药识方 and the HTML pages they open. */
@RunWith(RobolectricTestRunner.class)
public class ReferenceBooksTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.ensureRunning();
	}

	@Test
	public void herbsToFormulaSearchesOnlyFromTwoHerbs() throws Exception {
		final ChMedPrescriptionActivity search = start(ChMedPrescriptionActivity.class, new Intent());
		addHerb(search, "桂枝");
		// With a single herb, the no-result panel shows and the list stays hidden; no search is
		// made yet.
		assertEquals(View.VISIBLE, search.findViewById(R.id.llNoSearchResult).getVisibility());
		assertEquals(View.GONE, search.findViewById(R.id.llList).getVisibility());
		addHerb(search, "甘草");
		// The second herb triggers the search, so the test waits until the list holds its two
		// formulas.
		await(() -> rows(search, R.id.lvList) == 2);
		assertEquals("麻黄汤查看主治", rowText(search, R.id.lvList, 0));
		// The tapped row passes the formula code as a String pid, not an int.
		assertEquals("fj0102", tapRow(search, R.id.lvList, 1).getStringExtra("pid"));
		addHerb(search, "人参");
		// A third herb narrows the results to nothing: the list empties and no_data_hint shows.
		await(() -> rows(search, R.id.lvList) == 0);
		assertEquals(View.VISIBLE, search.findViewById(R.id.no_data_hint).getVisibility());
	}

	@Test
	public void pagesAreGatedByLoginAndMembership() throws Exception {
		// An empty string means the page opened with no gate dialog. The sequence is: fj0101 opens
		// for a guest; nk0105 needs a sign-in; zy100002 with diff 0 and package 0 opens nk0105 but
		// is stopped at fj0303; zy100001 with 30 days and package 2 opens fj0303.
		assertEquals("", openPage("fj0101"));
		assertEquals("提示|为了您体验更佳，请先注册或登录再使用！", openPage("nk0105"));
		signIn(RuntimeEnvironment.getApplication(), "zy100002", 0, 0);
		assertEquals("", openPage("nk0105"));
		assertTrue(openPage("fj0303").startsWith("提示|为保护知识产权"));
		// The dialog belongs to the page in last, and only that activity's shadow records the
		// PayInfo start.
		assertEquals(PayInfo.class.getName(), press(last, DialogInterface.BUTTON_NEGATIVE).getComponent().getClassName());
		signIn(RuntimeEnvironment.getApplication(), "zy100001", 30, 2);
		assertEquals("", openPage("fj0303"));

		// An unknown pid ends with the linearMsg panel shown rather than a gate dialog.
		SysHtmlDetail missing = start(SysHtmlDetail.class, new Intent().putExtra("pid", "nosuchpage"));
		await(() -> missing.findViewById(R.id.linearMsg).getVisibility() == View.VISIBLE);
	}

	/**
	 * The page openPage started most recently, kept so press can read the start its dialog made.
	 */
	private static Activity last;

	/** Opens the page pid; the gate's dialog, or "" once the page is shown without one. */
	private static String openPage(String pid) throws Exception {
		// getLatestDialog keeps returning the previous page's dialog, so it is dismissed first;
		// otherwise dialog() could report an old gate.
		if (ShadowAlertDialog.getLatestDialog() != null) {
			ShadowAlertDialog.getLatestDialog().dismiss();
		}
		final SysHtmlDetail page = start(SysHtmlDetail.class, new Intent().putExtra("pid", pid));
		last = page;
		// A non-empty title bar marks the page as loaded, and only then is any gate dialog read.
		await(() -> !title(page, R.id.topbar).isEmpty());
		return dialog();
	}

	private static void addHerb(Activity search, String herb) {
		search.findViewById(R.id.lladd).performClick();
		// The herb field sits two FrameLayouts below the dialog's android.R.id.custom. The
		// positive button then submits it.
		android.app.AlertDialog add = (android.app.AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) ((FrameLayout) ((FrameLayout) add.findViewById(android.R.id.custom)).getChildAt(0)).getChildAt(0))
				.setText(herb);
		press(search, DialogInterface.BUTTON_POSITIVE);
	}
}
