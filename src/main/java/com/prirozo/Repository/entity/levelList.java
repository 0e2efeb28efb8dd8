/*
 * Plain holder with no checks; nothing enforces that level starts at 1 or that sublevel is
 * positive.
 */
package com.prirozo.Repository.entity;

/**
 * One chapter cell of a level map: its number (from 1) and how many sub-levels it holds.
 */
public class levelList {
	private int level;
	private int sublevel;

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getSublevel() {
		return sublevel;
	}

	public void setSublevel(int sublevel) {
		this.sublevel = sublevel;
	}
}
