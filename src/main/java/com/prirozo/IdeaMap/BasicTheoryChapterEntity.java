/*
 * Plain holder with getters only; lid is passed on as the "lid" extra when a map is opened, and
 * getTitle returns the raw title without decoding it.
 */
package com.prirozo.IdeaMap;

/**
 * One map of a course module. The title arrives encoded (read it with TextDecoder); isfree 0 is
 * free, any other value is for members.
 */
public class BasicTheoryChapterEntity {
	private int lid;
	private String title;
	private int isfree;

	public int getLid() {
		return lid;
	}

	public String getTitle() {
		return title;
	}

	public int getIsfree() {
		return isfree;
	}
}
