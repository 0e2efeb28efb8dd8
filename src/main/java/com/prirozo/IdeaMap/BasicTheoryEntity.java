/*
 * Holds one module row, filled by Gson from the module list reply.
 */
package com.prirozo.IdeaMap;

/**
 * One module of a course's maps.
 */
public class BasicTheoryEntity {
	private int mid;
	private String title;

	public int getMid() {
		return mid;
	}

	public String getTitle() {
		return title;
	}
}
