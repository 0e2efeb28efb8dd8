/*
 * Read-only record filled by Gson from the map list; sid and nid go to EditMapActivity unchanged.
 */
package com.prirozo.IdeaMap;

/**
 * One of the user's own maps: its id, the id of the folder it is kept in, its title.
 */
public class ThinkMapEntity {
	private int sid;
	private int nid;
	private String title;

	public int getSid() {
		return sid;
	}

	public int getNid() {
		return nid;
	}

	public String getTitle() {
		return title;
	}
}
