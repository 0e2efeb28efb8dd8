/*
 * Tests MemberDbHelper's daily quota table. checkTodayRecord must run before any query so that
 * today's rows exist. updateFreeTime and setPackage turn a package number into an allowance, and
 * updateUsedTime and updateUsedCount record a use for a type. A row left from an earlier day is
 * replaced by today's base allowance.
 */
package com.prirozo.Common.base;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The daily free-reveal quota: allowance by package, use counted, a new day starts afresh. */
@RunWith(RobolectricTestRunner.class)
public class MemberDbHelperTest {
	private Context context;
	private MemberDbHelper quota;

	@Before
	public void open() {
		context = RuntimeEnvironment.getApplication();
		quota = new MemberDbHelper(context, null, null, 1);
	}

	@Test
	public void allowancesFollowTheDialogTexts() {
		quota.checkTodayRecord(context);
		assertEquals(1, quota.queryMember(context, 1).getFreeTime());
		// Pairs of package number and expected free allowance: package 1 gives 1, 2 and 3 give 8,
		// 4 and 5 give 30, and 6 gives 2000.
		int[][] packageToFree = { { 1, 1 }, { 2, 8 }, { 3, 8 }, { 4, 30 }, { 5, 30 }, { 6, 2000 } };
		for (int[] p : packageToFree) {
			quota.updateFreeTime(context, p[0]);
			assertEquals(p[1], quota.queryMember(context, 1).getFreeTime());
		}
		quota.setPackage(context, 2);
		assertEquals(8, quota.getMemberInfo(context, 2).getFreeCount());
	}

	@Test
	public void aUseIsCountedPerTypeAndSurvivesANewHelper() {
		quota.checkTodayRecord(context);
		// Both calls pass in the current used value. The test then expects type 1 to read 2, so
		// each call adds one to the same stored count, while type 2 stays at 0.
		quota.updateUsedTime(context, 1, quota.queryMember(context, 1).getUsedTime());
		quota.updateUsedCount(context, 1, quota.getMemberInfo(context, 1).getUsedCount());
		// A new helper over the same database reads the counts back, so they are stored, not held
		// in memory.
		MemberDbHelper again = new MemberDbHelper(context, null, null, 1);
		assertEquals(2, again.queryMember(context, 1).getUsedTime());
		assertEquals(0, again.queryMember(context, 2).getUsedTime());
	}

	@Test
	public void yesterdaysRecordIsDroppedAndTodayStartsWithTheBaseAllowance() {
		// Inserts a type-1 row for an earlier day with 30 free and 30 used, which checkTodayRecord
		// must not carry over.
		quota.getWritableDatabase().execSQL(
				"INSERT INTO member_quota (day, type, freetime, usedtime) VALUES (?, 1, 30, 30)",
				new Object[] { "2000-01-01" });
		quota.checkTodayRecord(context);
		MemberInfo today = quota.queryMember(context, 1);
		assertEquals(1, today.getFreeTime());
		assertEquals(0, today.getUsedTime());
		android.database.Cursor all = quota.getReadableDatabase().rawQuery("SELECT * FROM member_quota", null);
		// After the check the table holds two rows in all, and today's type-1 row has the base
		// allowance of 1 free and 0 used.
		assertEquals(2, all.getCount());
		all.close();
	}
}
