/*
 * Runs tasks on one shared cached thread pool, which starts threads on demand and reuses idle
 * ones, so tasks can run concurrently.
 */
package com.prirozo.Common.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在后台线程执行任务
 */
public class ThreadUtilsCustom {
	private static final ExecutorService executor = Executors.newCachedThreadPool();

	public static void execute(Runnable runnable) {
		executor.execute(runnable);
	}
}
