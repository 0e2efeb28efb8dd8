/*
 * One acupoint, holding a number and a name that are set and read as stored.
 */
package com.prirozo.Acupoint;

/**
 * 经络下的一个穴位: zjid 为穴位编号, xname 为穴位名
 */
public class AcupointEntry {
	private int zjid;
	private String xname;

	public void setZjid(int zjid) {
		this.zjid = zjid;
	}

	public void setXname(String xname) {
		this.xname = xname;
	}

	/**
	 * getIndex returns zjid.
	 */
	public int getIndex() {
		return zjid;
	}

	public String getName() {
		return xname;
	}
}
