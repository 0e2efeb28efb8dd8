/*
 * Holds one directory row with cid, title, dirid, seqno and two int flags. Unlike SynDirTwo
 * through SynDirFour it has no subid.
 */
package com.prirozo.Course.entity;

public class SynDirOne {
	private int cid;
	private String title;
	private int dirid;
	private int seqno;
	/**
	 * isfree and isqfinish are plain ints, so any value is accepted, not just 0 or 1.
	 */
	private int isfree;
	private int isqfinish;
	public int getCid() {
		return cid;
	}
	public String getTitle() {
		return title;
	}
	public int getDirid() {
		return dirid;
	}
	public int getSeqno() {
		return seqno;
	}
	public int getIsfree() {
		return isfree;
	}
	public int getIsqfinish() {
		return isqfinish;
	}
	public void setCid(int cid) {
		this.cid = cid;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setDirid(int dirid) {
		this.dirid = dirid;
	}
	public void setSeqno(int seqno) {
		this.seqno = seqno;
	}
	public void setIsfree(int isfree) {
		this.isfree = isfree;
	}
	public void setIsqfinish(int isqfinish) {
		this.isqfinish = isqfinish;
	}
	
	
}
