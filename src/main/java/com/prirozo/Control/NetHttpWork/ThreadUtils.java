/*
 * Runs background work on one shared cached thread pool, and keeps a map from a tag to the Futures
 * stored under it. submit returns a Future that callers can record with putTask. cancelTask takes
 * out every Future under a tag and cancels each one with interrupt. Work started through execute
 * has no Future, so it can't be cancelled by tag.
 */
package com.prirozo.Control.NetHttpWork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ThreadUtils {

	/**
	 * A cached pool starts threads as needed and reuses idle ones, so requests do not wait in a
	 * fixed-size queue.
	 */
	private static final ExecutorService pool = Executors
			.newCachedThreadPool();
	private static HashMap<String, ArrayList<Future<?>>> instances = new HashMap<String, ArrayList<Future<?>>>();

	public static void cancelTask(String tag) {
		ArrayList<Future<?>> waiting = getTask(tag);
		if (waiting != null) {
			for (Future<?> future : waiting) {
				if (future != null && !future.isCancelled()) {
					// cancel(true) interrupts a task that is already running, not only one that is
					// still waiting.
					future.cancel(true);
				}
			}
		}
	}

	public static void execute(Runnable command) {
		pool.execute(command);
	}

	public static ArrayList<Future<?>> getTask(String tag) {
		ArrayList<Future<?>> waitings = null;
		// Reading the list also removes the tag, so a second call for the same tag returns null
		// until putTask adds to it again.
		if (instances.containsKey(tag)) {
			waitings = instances.get(tag);
			instances.remove(tag);
		}
		return waitings;
	}

	public static void putTask(String tag, Future<?> task) {
		// Futures stored under an existing tag are appended, so one cancelTask call reaches all of
		// them.
		if (instances.containsKey(tag)) {
			instances.get(tag).add(task);
		} else {
			ArrayList<Future<?>> waitings = new ArrayList<Future<?>>();
			waitings.add(task);
			instances.put(tag, waitings);
		}
	}

	public static Future<?> submit(Runnable task) {
		return pool.submit(task);
	}

	public static <T> Future<T> submit(Runnable task, T result) {
		return pool.submit(task, result);
	}

	public static <T> Future<T> submit(Callable<T> task) {
		return pool.submit(task);
	}
}
