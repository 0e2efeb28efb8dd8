/*
 * Holds a cid, a title and an isSynchronize int. The only constructor takes all three, so there is
 * no no-argument way to create one, though setters can change every field later.
 */
package com.prirozo.Course.entity;

public class SynchronizeEntitry {

	
	private int cid;
	private String title;
	private int isSynchronize;
	public SynchronizeEntitry(int cid, String title, int isSynchronize) {
		this.cid = cid;
		this.title = title;
		this.isSynchronize = isSynchronize;
	}
	public int getCid() {
		return cid;
	}
	public String getTitle() {
		return title;
	}
	public int getIsSynchronize() {
		return isSynchronize;
	}
	public void setCid(int cid) {
		this.cid = cid;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setIsSynchronize(int isSynchronize) {
		this.isSynchronize = isSynchronize;
	}
	
	
}
