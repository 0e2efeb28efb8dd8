/*
 * Pairs a cid with an int recordcount, both 0 until set and never checked.
 */
package com.prirozo.Course.entity;

public class SynDetailCount {

	int cid;
	int recordcount;

	public int getCid() {
		return cid;
	}

	public int getRecordcount() {
		return recordcount;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public void setRecordcount(int recordcount) {
		this.recordcount = recordcount;
	}
}
