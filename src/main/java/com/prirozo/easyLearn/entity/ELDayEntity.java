/*
 * Plain holder for two ids, a title and an stitle string, with no logic in its getters and
 * setters.
 */
package com.prirozo.easyLearn.entity;

public class ELDayEntity {
	int cid;
	int gid;
	String stitle;
	String title;
	public int getCid() {
		return cid;
	}
	public int getGid() {
		return gid;
	}
	public String getStitle() {
		return stitle;
	}
	public String getTitle() {
		return title;
	}
	public void setCid(int cid) {
		this.cid = cid;
	}
	public void setGid(int gid) {
		this.gid = gid;
	}
	public void setStitle(String stitle) {
		this.stitle = stitle;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
}
