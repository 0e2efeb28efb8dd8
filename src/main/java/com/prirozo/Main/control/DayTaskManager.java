/*
 * Keeps the user's daily tasks as one JSON array under a single key in day-scoped shared
 * preferences, read and written with Gson. refreshDayTasks makes sure the stored list belongs to
 * today, and writes the twelve defaults from buildDefaultTasks when nothing is stored or no entry
 * is dated today. advanceTaskProgress and countUnfinishedTasks call it first. Each method that
 * changes tasks reads the whole array, edits the matching entries in memory and writes the whole
 * array back, so the last write wins.
 */
package com.prirozo.Main.control;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.Main.entity.DayTaskEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 
 * 功能描述:每日任务管理
 *
 */
@SuppressWarnings("unchecked")
public class DayTaskManager {
	/**
	 * Key under which the whole task array is stored; every method here reads and writes through
	 * it.
	 */
	private static String storageKey = "currentdaytask";

	/**
	 * Each default starts dated today, with progress 0, unfinished, unclaimed and twostatus 0. The
	 * fourth argument is the target count, for example 5 for id 14 and 10 for id 18, and the sixth
	 * is the gold reward.
	 */
	private static List<DayTaskEntity> buildDefaultTasks() {
		List<DayTaskEntity> daytask = new ArrayList<DayTaskEntity>();
		daytask.add(DayTaskEntity._define(PublicUtil.getYYYYMMDD(), 11, 0, 1,
				0, 5, "每日签到", 0, 0));
		daytask.add(DayTaskEntity._define(PublicUtil.getYYYYMMDD(), 12, 0, 1,
				0, 10, "每日分享", 0, 0));
		daytask.add(DayTaskEntity._define(PublicUtil.getYYYYMMDD(), 13, 0, 1,
				0, 10, "看图识中药", 0, 0));
		daytask.add(DayTaskEntity._define(PublicUtil.getYYYYMMDD(), 14, 0, 5,
				0, 5, "猜谜语", 0, 0));
		daytask.add(DayTaskEntity._define(PublicUtil.getYYYYMMDD(), 15, 0, 1,
				0, 5, "写日记", 0, 0));
		daytask.add(DayTaskEntity._define(PublicUtil.getYYYYMMDD(), 16, 0, 1,
				0, 5, "中药比赛", 0, 0));
		daytask.add(DayTaskEntity._define(PublicUtil.getYYYYMMDD(), 17, 0, 1,
				0, 10, "课程学习", 0, 0));
		daytask.add(DayTaskEntity._define(PublicUtil.getYYYYMMDD(), 18, 0, 10,
				0, 5, "考试试题", 0, 0));
		daytask.add(DayTaskEntity._define(PublicUtil.getYYYYMMDD(), 20, 0, 1,
				0, 5, "趣味内科", 0, 0));
		daytask.add(DayTaskEntity._define(PublicUtil.getYYYYMMDD(), 21, 0, 1,
				0, 5, "快乐方剂", 0, 0));
		daytask.add(DayTaskEntity._define(PublicUtil.getYYYYMMDD(), 22, 0, 1,
				0, 5, "思维导图", 0, 0));
		daytask.add(DayTaskEntity._define(PublicUtil.getYYYYMMDD(), 23, 0, 1,
				0, 5, "易学针灸", 0, 0));
		return daytask;
	}

	public static List<DayTaskEntity> loadDayTasks(Context context) {
		Gson gson = new Gson();
		String jsonstr = SharedPreferencesUtil.getStringDay(context,
				storageKey);
		List<DayTaskEntity> taskList = gson.fromJson(jsonstr,
				new TypeToken<List<DayTaskEntity>>() {
				}.getType());
		// Sorting uses DayTaskEntity.compareTo, so unfinished tasks come first and each group is
		// in ascending id order.
		Collections.sort(taskList);
		return taskList;
	}

	/**
	 * 
	 * 功能描述: 推进任务进度
	 * @param context
	 * @param taskday 日期
	 * @param taskid 任务id
	 */
	public static void advanceTaskProgress(Context context, String taskday,
			int taskid) {
		// 判断是否已登陆
		int IsLogin = SharedPreferencesUtil.getInt(context, "IsLoginNew");
		// When IsLoginNew reads 0, no progress is recorded at all.
		if (IsLogin == 0)
			return;
		// Runs first so the stored list is today's; otherwise progress could land on an old list
		// that the next refresh throws away.
		refreshDayTasks(context);

		String jsonstr = SharedPreferencesUtil.getStringDay(context,
				storageKey);
		Gson gson = new Gson();
		List<DayTaskEntity> list = gson.fromJson(jsonstr,
				new TypeToken<List<DayTaskEntity>>() {
				}.getType());
		for (DayTaskEntity taskEntityone : list) {
			if (taskEntityone.getTaskday().equals(taskday)
					&& taskEntityone.getTa_id() == taskid) {
				// Each call adds one step. Once the count reaches finishend, twostatus becomes 1
				// and the count is clamped: task 14 (target 5) reaches 5 on its fifth call and
				// stays at 5 on a sixth. isfinish is not changed here; markTaskFinished sets it.
				taskEntityone.setFinishstart(taskEntityone.getFinishstart() + 1);
				if (taskEntityone.getFinishstart() >= taskEntityone
						.getFinishend()) {
					taskEntityone.setTwostatus(1);
					taskEntityone.setFinishstart(taskEntityone.getFinishend());
				}
			}
		}
		// The full list is written back in stored order and replaces the previous value.
		String str = gson.toJson(list);
		SharedPreferencesUtil.putStringDay(context, storageKey, str);
	}

	/**
	 * 
	 * 功能描述: 刷新任务列表
	 * @param context
	 * @return 任务列表
	 */
	public static List<DayTaskEntity> refreshDayTasks(Context context) {
		// 判断是否已经存在每日任务
		boolean isExist = SharedPreferencesUtil
				.isExistSharedPreDay(context, storageKey);
		if (isExist) {
			String jsonstr = SharedPreferencesUtil.getStringDay(context,
					storageKey);
			Gson gson = new Gson();
			List<DayTaskEntity> list = gson.fromJson(jsonstr,
					new TypeToken<List<DayTaskEntity>>() {
					}.getType());
			boolean isChangetask = false;
			// Today's date as yyyy-MM-dd. The stored list counts as current when at least one
			// entry's taskday equals this string exactly.
			SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd");
			String nowday = simple.format(new Date());
			for (int i = 0; i < list.size(); i++) {
				if (nowday.equals(list.get(i).getTaskday())) {
					isChangetask = true;
					break;
				}
			}

			// No entry is dated today, so the day store is cleared and the defaults are written,
			// which drops progress from an earlier day.
			if (!isChangetask) {
				SharedPreferencesUtil.deleteSharedPreDay(context);
				resetDayTasks(context);
			}
		} else {
			// Nothing is stored yet, for example on first use, so the defaults are written.
			resetDayTasks(context);
		}

		// Reads again from storage instead of returning the parsed list, so the result is the
		// sorted value, reset if that just happened.
		return loadDayTasks(context);
	}

	/**
	 * 
	 * 功能描述: 标记任务完成
	 * @param context
	 * @param taskday 日期
	 * @param taskid 任务id
	 * @return 任务列表
	 */
	public static List<DayTaskEntity> markTaskFinished(Context context,
			String taskday, int taskid) {
		// Unlike advanceTaskProgress, there is no login check and no refresh; it works on whatever
		// list is stored. Every entry matching both date and id gets isfinish 1. With no match,
		// the list is written back unchanged. The list is returned and stored in the order
		// loadDayTasks gave it before the flag changed.
		List<DayTaskEntity> dayTaskList = loadDayTasks(context);
		for (DayTaskEntity tentity : dayTaskList) {
			if (tentity.getTaskday().equals(taskday)
					&& tentity.getTa_id() == taskid) {
				tentity.setIsfinish(1);
			}
		}
		Gson gson = new Gson();
		String str = gson.toJson(dayTaskList);
		SharedPreferencesUtil.putStringDay(context, storageKey, str);
		return dayTaskList;
	}

	/**
	 * 
	 * 功能描述: 查看未完成的任务数
	 * @param context
	 * @return 任务数
	 */
	public static int countUnfinishedTasks(Context context) {
		int countTasks = 0;
		// Counts entries with isfinish 0 after a refresh, so a freshly reset day gives 12.
		for (DayTaskEntity eentity : refreshDayTasks(context)) {
			if (eentity.getIsfinish() == 0)
				countTasks++;
		}
		return countTasks;
	}

	/**
	 * 
	 * 功能描述: 重置为初始化任务
	 * @param context
	 */
	public static void resetDayTasks(Context context) {
		// Overwrites any stored list with the defaults and discards that day's progress.
		List<DayTaskEntity> daytask = buildDefaultTasks();
		Gson gson = new Gson();
		String str = gson.toJson(daytask);
		SharedPreferencesUtil.putStringDay(context, storageKey, str);
	}
}
