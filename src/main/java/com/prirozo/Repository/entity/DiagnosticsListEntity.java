/*
 * Plain holder for one diagnostics list row: title, subid and dirid kept as strings, plus two int
 * flags, isfree and isqfinish, stored unchecked. It has only the default constructor and is not
 * Parcelable.
 */
package com.prirozo.Repository.entity;

public class DiagnosticsListEntity {
	private String title;
	private String subid;
	private String dirid;
	private int isfree;
	private int isqfinish;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubid() {
		return subid;
	}

	public void setSubid(String subid) {
		this.subid = subid;
	}

	public String getDirid() {
		return dirid;
	}

	public void setDirid(String dirid) {
		this.dirid = dirid;
	}

	public int getIsfree() {
		return isfree;
	}

	public void setIsfree(int isfree) {
		this.isfree = isfree;
	}

	public int getIsqfinish() {
		return isqfinish;
	}

	public void setIsqfinish(int isqfinish) {
		this.isqfinish = isqfinish;
	}
}
