/*
 * Mutable holder for three strings (citem, title and bitem) and the int tips, each with a plain
 * getter and setter and no checks. Unset strings stay null and tips stays 0.
 */
package com.prirozo.Main.entity;

/**
 * 内科证分类实体
 *
 */
public class InternalCertClassEntity {
	String citem;
	String title;
	String bitem;
	int tips;
	public String getBitem() {
		return bitem;
	}
	public String getCitem() {
		return citem;
	}
	public int getTips() {
		return tips;
	}
	public String getTitle() {
		return title;
	}
	public void setBitem(String bitem) {
		this.bitem = bitem;
	}
	public void setCitem(String citem) {
		this.citem = citem;
	}
	public void setTips(int tips) {
		this.tips = tips;
	}
	public void setTitle(String title) {
		this.title = title;
	}
}
