/*
 * Plain holder for gid, itype, pid, scale and title. Except for pid, these names match fields of
 * ELContentEntity.
 */
package com.prirozo.easyLearn.entity;

public class ELFavsSubDirEntity {
	int gid;
	int itype;
	int pid;
	String scale;
	/**
	 * Fields that are not set stay 0 or null, with no validation.
	 */
	String title;
	
	public int getGid() {
		return gid;
	}
	public int getItype() {
		return itype;
	}
	public int getPid() {
		return pid;
	}
	public String getScale() {
		return scale;
	}
	public String getTitle() {
		return title;
	}
	public void setGid(int gid) {
		this.gid = gid;
	}
	public void setItype(int itype) {
		this.itype = itype;
	}
	public void setPid(int pid) {
		this.pid = pid;
	}
	public void setScale(String scale) {
		this.scale = scale;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
}
