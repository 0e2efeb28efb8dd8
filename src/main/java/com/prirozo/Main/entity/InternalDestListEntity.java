/*
 * Holds one test item as two int ids, three strings and the int tips. It has a no-argument
 * constructor, an all-fields constructor and plain accessors.
 */
package com.prirozo.Main.entity;

/**
 * 内科执业生物图片测试实体
 *
 */
public class InternalDestListEntity {
	int zid;
	int subid;
	String title;
	String item;
	String answer;
	int tips;
	/**
	 * Leaves every field at its default, 0 or null, for callers that fill it through the setters.
	 */
	public InternalDestListEntity() {
		super();
	}
	/**
	 * Copies each argument into the field of the same name without checks, so title, item and
	 * answer may be null.
	 */
	public InternalDestListEntity(int zid, int subid, String title,
			String item, String answer, int tips) {
		super();
		this.zid = zid;
		this.subid = subid;
		this.title = title;
		this.item = item;
		this.answer = answer;
		this.tips = tips;
	}
	public String getAnswer() {
		return answer;
	}
	public String getItem() {
		return item;
	}
	public int getSubid() {
		return subid;
	}
	public int getTips() {
		return tips;
	}
	public String getTitle() {
		return title;
	}
	public int getZid() {
		return zid;
	}
	public void setAnswer(String answer) {
		this.answer = answer;
	}
	public void setItem(String item) {
		this.item = item;
	}
	public void setSubid(int subid) {
		this.subid = subid;
	}
	public void setTips(int tips) {
		this.tips = tips;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setZid(int zid) {
		this.zid = zid;
	}
}
