/*
 * Data holder for one question: an id, integer flags where 1 means set, a type id, a scale string,
 * tips, a title, and a nested list of ELSubContentEntity rows. It has plain getters and setters
 * with no checks.
 */
package com.prirozo.easyLearn.entity;

import java.util.List;

public class ELContentEntity {
	int gid; //题目编号
	int iserror;//是否错题  1代表错题 
	int isfavs;//是否加入收藏  1代表加入了收藏夹 
	int isstudy;//是否已学习 1代表学习了 
	int istips;//是否有提示 1代表有提示 
	int itype;//题目类型ID 
	String scale;
	/**
	 * Stays null until it is set, so code that iterates it needs a null check.
	 */
	List<ELSubContentEntity> sdata;
	int sid;
	String tips;
	/**
	 * The int fields default to 0 and the strings and list to null when they are not assigned.
	 */
	String title;
	
	public int getGid() {
		return gid;
	}
	public int getIserror() {
		return iserror;
	}
	public int getIsfavs() {
		return isfavs;
	}
	public int getIsstudy() {
		return isstudy;
	}
	public int getIstips() {
		return istips;
	}
	public int getItype() {
		return itype;
	}
	public String getScale() {
		return scale;
	}
	public List<ELSubContentEntity> getSdata() {
		return sdata;
	}
	public int getSid() {
		return sid;
	}
	public String getTips() {
		return tips;
	}
	public String getTitle() {
		return title;
	}
	public void setGid(int gid) {
		this.gid = gid;
	}
	public void setIserror(int iserror) {
		this.iserror = iserror;
	}
	public void setIsfavs(int isfavs) {
		this.isfavs = isfavs;
	}
	public void setIsstudy(int isstudy) {
		this.isstudy = isstudy;
	}
	public void setIstips(int istips) {
		this.istips = istips;
	}
	public void setItype(int itype) {
		this.itype = itype;
	}
	public void setScale(String scale) {
		this.scale = scale;
	}
	public void setSdata(List<ELSubContentEntity> sdata) {
		this.sdata = sdata;
	}
	public void setSid(int sid) {
		this.sid = sid;
	}
	public void setTips(String tips) {
		this.tips = tips;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
}
