/*
 * Holds one directory row with cid, subid, dirid, seqno and title, through private fields and
 * unchecked setters. It carries the same fields as SynDirFour.
 */
package com.prirozo.Course.entity;

public class SynDirTwo {
	
	private int cid;
	private int subid;
	private int dirid;
	private int seqno;
	private String title;

	public int getCid() {
		return cid;
	}

	public int getSubid() {
		return subid;
	}

	public int getDirid() {
		return dirid;
	}

	public int getSeqno() {
		return seqno;
	}

	public String getTitle() {
		return title;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public void setSubid(int subid) {
		this.subid = subid;
	}

	public void setDirid(int dirid) {
		this.dirid = dirid;
	}

	public void setSeqno(int seqno) {
		this.seqno = seqno;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
