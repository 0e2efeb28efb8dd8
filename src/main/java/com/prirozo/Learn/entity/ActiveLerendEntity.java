/*
 * Mutable record of five int fields and a title string, each with a plain getter and setter and no
 * other logic.
 */
package com.prirozo.Learn.entity;

public class ActiveLerendEntity {

	/**
	 * These int fields are package-private and default to 0, so classes in this package can read
	 * or write them without the accessors.
	 */
	int chid;
	int cid;
	int entryid;
	int islearn;
	int learentotal;
	String title;

	public int getChid() {
		return chid;
	}

	public int getCid() {
		return cid;
	}

	public int getEntryid() {
		return entryid;
	}

	public int getIslearn() {
		return islearn;
	}

	public int getLearentotal() {
		return learentotal;
	}

	public String getTitle() {
		return title;
	}

	public void setChid(int chid) {
		this.chid = chid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public void setEntryid(int entryid) {
		this.entryid = entryid;
	}

	public void setIslearn(int islearn) {
		this.islearn = islearn;
	}

	public void setLearentotal(int learentotal) {
		this.learentotal = learentotal;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
