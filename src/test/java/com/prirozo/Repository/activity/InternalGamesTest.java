package com.prirozo.Repository.activity;

import static com.prirozo.Repository.activity.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.prirozo.riddles.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

/** 趣味学内科: chapters → sections → a section's key points, from the bundled internal17 database. */
@RunWith(RobolectricTestRunner.class)
public class InternalGamesTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.ensureRunning();
	}

	@Test
	public void chaptersLeadToTheKeyPointsOfAFreeSection() {
		InternalMedicineGame chapters = start(InternalMedicineGame.class, new Intent());
		assertEquals(2, rows(chapters, R.id.lvActive));
		assertTrue(rowText(chapters, R.id.lvActive, 0).contains("肺系病证"));
		Intent toSections = tapRow(chapters, R.id.lvActive, 0);
		assertEquals(1, toSections.getIntExtra("pid", 0));

		InternalSubMedicineGame sections = start(InternalSubMedicineGame.class, toSections);
		assertEquals(2, rows(sections, R.id.lvActive));
		assertTrue(rowText(sections, R.id.lvActive, 0).contains("感冒"));
		Intent toPoints = tapRow(sections, R.id.lvActive, 0);
		assertEquals(InternalDialecticalPoints.class.getName(), toPoints.getComponent().getClassName());
		assertEquals(1, toPoints.getIntExtra("zid", 0));

		InternalDialecticalPoints points = start(InternalDialecticalPoints.class, toPoints);
		assertTrue(rows(points, R.id.lvAnswerItem) > 1);
	}

	@Test
	public void aMembersSectionAsksAGuestToSignInAndOpensNothing() {
		InternalSubMedicineGame sections = start(InternalSubMedicineGame.class, new Intent().putExtra("pid", 1));
		assertNull(tapRow(sections, R.id.lvActive, 1));
		assertTrue(dialog().contains("有效期内会员专属,如未注册请先注册!"));
	}
}
