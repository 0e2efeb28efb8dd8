/*
 * Holds one day's free and used counts for a feature type; both default to 0, and the Count
 * getters return the same fields as the Time getters.
 */
package com.prirozo.Common.base;

/**
 * 某一天某类功能的免费次数与已用次数
 */
public class MemberInfo {
	private int freeTime;
	private int usedTime;

	public int getFreeTime() {
		return freeTime;
	}

	public void setFreeTime(int freeTime) {
		this.freeTime = freeTime;
	}

	public int getUsedTime() {
		return usedTime;
	}

	public void setUsedTime(int usedTime) {
		this.usedTime = usedTime;
	}

	public int getFreeCount() {
		return freeTime;
	}

	public int getUsedCount() {
		return usedTime;
	}
}
