/*
 * Checks that SharedPreferencesUtil keeps a per-day store apart from its main store, so that each
 * delete call clears only its own store. It also checks that the search and learning histories are
 * saved as JSON lists with the newest entry first and each entry kept once.
 */
package com.prirozo.Common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferencesUtilTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void theDayStoreIsClearedOnItsOwn() {
		// An unset key reads back as the empty string, not null.
		assertEquals("", SharedPreferencesUtil.getString(context, "loginname"));
		SharedPreferencesUtil.putString(context, "loginname", "13800000000");
		SharedPreferencesUtil.putStringDay(context, "currentdaytask", "[]");
		assertTrue(SharedPreferencesUtil.isExistSharedPreDay(context, "currentdaytask"));
		// deleteSharedPreDay drops only the day entry, so the login in the main store survives.
		// deleteSharedPre, later in this method, likewise leaves the day entry in place.
		SharedPreferencesUtil.deleteSharedPreDay(context);
		assertFalse(SharedPreferencesUtil.isExistSharedPreDay(context, "currentdaytask"));
		assertEquals("13800000000", SharedPreferencesUtil.getString(context, "loginname"));

		SharedPreferencesUtil.putStringDay(context, "currentdaytask", "[]");
		SharedPreferencesUtil.deleteSharedPre(context);
		assertEquals("", SharedPreferencesUtil.getString(context, "loginname"));
		assertEquals("[]", SharedPreferencesUtil.getStringDay(context, "currentdaytask"));
	}

	@Test
	public void historiesPutTheNewestFirstAndKeepOneOfEach() {
		SharedPreferencesUtil.putSearchExam(context, 1, "麻黄");
		SharedPreferencesUtil.putSearchExam(context, 2, "桂枝");
		SharedPreferencesUtil.putSearchExam(context, 3, "麻黄");
		// The repeated keyword replaces its older entry and moves to the front with uid 3, and the
		// blank keyword is not stored, so two entries remain.
		SharedPreferencesUtil.putSearchExam(context, 4, " ");
		assertEquals("[{\"uid\":3,\"keyword\":\"麻黄\"},{\"uid\":2,\"keyword\":\"桂枝\"}]",
				SharedPreferencesUtil.getString(context, "SearchExam"));

		SharedPreferencesUtil.putLearningTrack(context, 701, 5, 0, 0, "中医基础理论导图", "导图", "阴阳", "");
		SharedPreferencesUtil.putLearningTrack(context, 501, 1, 2, 3, "笔记:", "中医基础理论", "气血", "");
		SharedPreferencesUtil.putLearningTrack(context, 701, 5, 0, 0, "中医基础理论导图", "导图", "阴阳", "");
		String tracks = SharedPreferencesUtil.getString(context, "LearningTrack");
		assertTrue(tracks, tracks.startsWith("[{\"ifunction\":701"));
		// Each stored track holds one "ifunction" key, so the count is the number of entries.
		// Re-adding 701 moves it to the front instead of making a third entry.
		assertEquals(2, tracks.split("ifunction").length - 1);
	}
}
