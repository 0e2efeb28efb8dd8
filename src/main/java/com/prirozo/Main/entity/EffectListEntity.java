/*
 * Plain holder of a uid, an isanswer number and an item string; they stay 0 and null until the
 * setters are called.
 */
package com.prirozo.Main.entity;

/**
 * 
 * 功能描述: 成就
 *
 */
public class EffectListEntity {
	private int uid;
	private int isanswer;
	private String item;
	public int getIsanswer() {
		return isanswer;
	}
	public String getItem() {
		return item;
	}
	public int getUid() {
		return uid;
	}
	public void setIsanswer(int isanswer) {
		this.isanswer = isanswer;
	}
	public void setItem(String item) {
		this.item = item;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
}
