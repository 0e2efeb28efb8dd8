/*
 * Plain holder for a diagnostics sub-list row: title, subid and dirid as strings, plus int type
 * and issub. Fields are set and read through accessors with no checks and no Parcelable support.
 */
package com.prirozo.Repository.entity;

public class DiagnosticsSubListEntity {
	private String title;
	private String subid;
	private String dirid;
	private int type;
	private int issub;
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
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getIssub() {
		return issub;
	}
	public void setIssub(int issub) {
		this.issub = issub;
	}
	
}
