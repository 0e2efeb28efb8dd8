/*
 * Keeps per-day quota rows in SQLite, keyed by today's local date. checkTodayRecord drops other
 * days and makes sure there is one row per type, and updateFreeTime sets today's allowance from a
 * package type. queryMember reads a type's counts, and updateUsedTime stores a new used count.
 * checkTodayRecord must run first on a new day; the remaining public methods only delegate.
 */
package com.prirozo.Common.base;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 会员每日免费次数表：每天每类功能（1 看答案，2 中药比赛）一行，记录免费次数与已用次数。
 * 免费次数按套餐：注册用户 1 次/天，月、季卡 8 次/天，半年、年卡 30 次/天，永久会员 2000 次/天。
 */
public class MemberDbHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "member.db";
	private static final String TABLE = "member_quota";

	public MemberDbHelper(Context context, String name, CursorFactory factory, int version) {
		super(context, name == null ? DB_NAME : name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The (day, type) key allows one row per type per day, which the ignore-on-conflict insert
		// relies on.
		db.execSQL("CREATE TABLE " + TABLE + " (day TEXT, type INTEGER, freetime INTEGER,"
				+ " usedtime INTEGER, PRIMARY KEY (day, type))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** 套餐对应的每日免费次数 */
	static int freeTimeOf(int packageType) {
		// Thresholds: 6 and up gives 2000, 4 or 5 gives 30, 2 or 3 gives 8, and anything lower, 0
		// and negatives included, gives 1; for example, package 5 gives 30.
		if (packageType >= 6)
			return 2000;
		if (packageType >= 4)
			return 30;
		if (packageType >= 2)
			return 8;
		return 1;
	}

	/** 删去往日记录，今天没有记录时按注册用户建立，返回今天是否有记录 */
	public boolean checkTodayRecord(Context context) {
		String today = today();
		SQLiteDatabase db = getWritableDatabase();
		db.delete(TABLE, "day <> ?", new String[] { today });
		for (int type = 1; type <= 2; type++) {
			ContentValues values = new ContentValues();
			values.put("day", today);
			values.put("type", type);
			values.put("freetime", freeTimeOf(1));
			values.put("usedtime", 0);
			// An existing row for today is kept as is, so a second call the same day keeps the
			// used counts and any freetime raised by updateFreeTime. A new day's rows start at
			// freeTimeOf(1), which is 1, with 0 used.
			db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
		}
		Cursor cursor = db.query(TABLE, null, "day = ?", new String[] { today }, null, null, null);
		boolean exists = cursor.getCount() > 0;
		cursor.close();
		return exists;
	}

	public boolean hasMemberInfo(Context context) {
		return checkTodayRecord(context);
	}

	/** 按套餐同步今天的免费次数 */
	public void updateFreeTime(Context context, int packageType) {
		ContentValues values = new ContentValues();
		values.put("freetime", freeTimeOf(packageType));
		// Touches both type rows of today; if today has no rows yet it changes nothing, so
		// checkTodayRecord must run first.
		getWritableDatabase().update(TABLE, values, "day = ?", new String[] { today() });
	}

	public void setPackage(Context context, int packageType) {
		updateFreeTime(context, packageType);
	}

	/** 今天某类功能的次数；没有记录时两者都为 0 */
	public MemberInfo queryMember(Context context, int type) {
		MemberInfo info = new MemberInfo();
		Cursor cursor = getReadableDatabase().query(TABLE, new String[] { "freetime", "usedtime" },
				"day = ? AND type = ?", new String[] { today(), String.valueOf(type) },
				null, null, null);
		// With no row for this day and type, both counts stay at 0.
		if (cursor.moveToFirst()) {
			info.setFreeTime(cursor.getInt(0));
			info.setUsedTime(cursor.getInt(1));
		}
		cursor.close();
		return info;
	}

	public MemberInfo getMemberInfo(Context context, int type) {
		return queryMember(context, type);
	}

	/** 用掉一次：已用次数记为 usedTime + 1 */
	public void updateUsedTime(Context context, int type, int usedTime) {
		ContentValues values = new ContentValues();
		// The new value comes from the argument, not from the table: pass the usedtime just read,
		// so 3 stores 4.
		values.put("usedtime", usedTime + 1);
		getWritableDatabase().update(TABLE, values, "day = ? AND type = ?",
				new String[] { today(), String.valueOf(type) });
	}

	public void updateUsedCount(Context context, int type, int usedCount) {
		updateUsedTime(context, type, usedCount);
	}
}
