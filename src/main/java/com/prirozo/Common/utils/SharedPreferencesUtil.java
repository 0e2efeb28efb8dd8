/*
 * Static wrapper over two private preference files. "riddles" holds lasting settings and history
 * lists, and "riddles_day" holds values that deleteSharedPreDay wipes in one go. Every write uses
 * commit, so the data is on disk before the method returns. The learning track and the two search
 * histories are each stored as a Gson JSON array under one key and rewritten in full on every add.
 */
package com.prirozo.Common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirozo.Main.entity.LearningTrackEntity;
import com.prirozo.Main.entity.SearchKeyWordEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地设置存储；另有一份“当天”存储（每日任务），换日时整份清除
 */
public class SharedPreferencesUtil {
	private static final String NAME = "riddles";
	private static final String DAY_NAME = "riddles_day";

	/**
	 * getSharedPreferences returns the same cached instance for a given name, so looking it up on
	 * every call costs little.
	 */
	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	private static SharedPreferences day(Context context) {
		return context.getSharedPreferences(DAY_NAME, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key) {
		return getString(context, key, "");
	}

	public static String getString(Context context, String key, String defValue) {
		return sp(context).getString(key, defValue);
	}

	public static void putString(Context context, String key, String value) {
		// commit blocks the calling thread until the write finishes, and its boolean result is
		// dropped here.
		sp(context).edit().putString(key, value).commit();
	}

	public static int getInt(Context context, String key) {
		return getInt(context, key, 0);
	}

	public static int getInt(Context context, String key, int defValue) {
		return sp(context).getInt(key, defValue);
	}

	public static void putInt(Context context, String key, int value) {
		sp(context).edit().putInt(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key) {
		return sp(context).getBoolean(key, false);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		sp(context).edit().putBoolean(key, value).commit();
	}

	/** 退出登录：清除全部设置 */
	public static void deleteSharedPre(Context context) {
		// Only the "riddles" file is cleared; the day file keeps its entries.
		sp(context).edit().clear().commit();
	}

	public static String getStringDay(Context context, String key) {
		return day(context).getString(key, "");
	}

	public static void putStringDay(Context context, String key, String value) {
		day(context).edit().putString(key, value).commit();
	}

	/**
	 * Reports only whether the key is present, so a stored empty string still counts as existing.
	 */
	public static boolean isExistSharedPreDay(Context context, String key) {
		return day(context).contains(key);
	}

	public static void deleteSharedPreDay(Context context) {
		day(context).edit().clear().commit();
	}

	/** 把一次学习记入学习轨迹（最新的在前，同一位置只留一条） */
	public static void putLearningTrack(Context context, int ifunction, int oneId, int twoId, int threeId,
			String oneTitle, String twoTitle, String threeTitle, String fourTitle) {
		Gson gson = new Gson();
		// A missing key reads as "", which Gson parses to null; the null check below then treats
		// the history as empty.
		List<LearningTrackEntity> list = gson.fromJson(getString(context, "LearningTrack"),
				new TypeToken<List<LearningTrackEntity>>() {
				}.getType());
		List<LearningTrackEntity> tracks = new ArrayList<LearningTrackEntity>();
		// The new entry goes first and older ones follow in their stored order, minus any with the
		// same ifunction and three ids; for example, stored [A, B, C] with B logged again gives
		// [B', A, C].
		tracks.add(new LearningTrackEntity(ifunction, oneId, twoId, threeId, oneTitle, twoTitle, threeTitle,
				fourTitle));
		if (list != null) {
			for (LearningTrackEntity e : list) {
				if (e.getIfunction() != ifunction || e.getiOneID() != oneId || e.getiTwoID() != twoId
						|| e.getiThreeID() != threeId)
					tracks.add(e);
			}
		}
		putString(context, "LearningTrack", gson.toJson(tracks));
	}

	public static void putSearchDisease(Context context, long uid, String keyword) {
		putSearch(context, "SearchDisease", uid, keyword);
	}

	public static void putSearchExam(Context context, long uid, String keyword) {
		putSearch(context, "SearchExam", uid, keyword);
	}

	/** 搜索历史：最新的在前，同一关键字只留一条 */
	private static void putSearch(Context context, String key, long uid, String keyword) {
		// A null or blank keyword returns early and leaves the stored list untouched.
		if (keyword == null || keyword.trim().length() == 0)
			return;
		Gson gson = new Gson();
		List<SearchKeyWordEntity> list = gson.fromJson(getString(context, key),
				new TypeToken<List<SearchKeyWordEntity>>() {
				}.getType());
		List<SearchKeyWordEntity> words = new ArrayList<SearchKeyWordEntity>();
		words.add(new SearchKeyWordEntity(uid, keyword));
		if (list != null) {
			for (SearchKeyWordEntity e : list) {
				// The comparison is exact and case-sensitive, and keywords are stored untrimmed,
				// so " x" and "x" are kept as two entries.
				if (!keyword.equals(e.getKeyword()))
					words.add(e);
			}
		}
		putString(context, key, gson.toJson(words));
	}
}
