/*
 * Holds one question record as plain mutable state: ten package-private fields, each with a getter
 * and setter, and no checks or other logic. Callers fill it through the setters and read it back
 * through the getters. Unset String fields stay null and unset int fields stay 0.
 */
package com.prirozo.Main.entity;

/**
 * 内科题干查看实体
 *
 */
public class GameSubInternalEntity {
	/**
	 * The fields have package access, so other classes in this package can read or write them
	 * directly without going through the setters.
	 */
	int zid;
	String title;
	String cause;
	String etiology;
	String definition;
	String diapoints;
	String song;
	int pid;
	int isfree;
	int isfinish;
	public String getCause() {
		return cause;
	}
	public String getDefinition() {
		return definition;
	}
	public String getDiapoints() {
		return diapoints;
	}
	public String getEtiology() {
		return etiology;
	}
	public int getIsfinish() {
		return isfinish;
	}
	public int getIsfree() {
		return isfree;
	}
	public int getPid() {
		return pid;
	}
	public String getSong() {
		return song;
	}
	public String getTitle() {
		return title;
	}
	public int getZid() {
		return zid;
	}
	public void setCause(String cause) {
		this.cause = cause;
	}
	public void setDefinition(String definition) {
		this.definition = definition;
	}
	public void setDiapoints(String diapoints) {
		this.diapoints = diapoints;
	}
	public void setEtiology(String etiology) {
		this.etiology = etiology;
	}
	public void setIsfinish(int isfinish) {
		this.isfinish = isfinish;
	}
	public void setIsfree(int isfree) {
		this.isfree = isfree;
	}
	public void setPid(int pid) {
		this.pid = pid;
	}
	public void setSong(String song) {
		this.song = song;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setZid(int zid) {
		this.zid = zid;
	}
}
