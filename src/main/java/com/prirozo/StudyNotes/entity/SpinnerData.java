/*
 * Holds a notebook id and name; _define sets both and returns this, so an instance can be built
 * and filled in one expression.
 */
package com.prirozo.StudyNotes.entity;

/**
 * 下拉选项：编号与名称
 */
public class SpinnerData {
	private int nid;
	private String nname;

	public SpinnerData _define(int nid, String nname) {
		this.nid = nid;
		this.nname = nname;
		return this;
	}

	public int getNid() {
		return nid;
	}

	public void setNid(int nid) {
		this.nid = nid;
	}

	public String getNname() {
		return nname;
	}

	public void setNname(String nname) {
		this.nname = nname;
	}
}
