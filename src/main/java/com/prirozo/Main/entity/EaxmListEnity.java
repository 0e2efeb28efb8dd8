/*
 * Holds one exam list item, its ksid and title, both set by the constructor and changeable through
 * setters.
 */
package com.prirozo.Main.entity;

public class EaxmListEnity{

	/*
	 *功能描述: 考试列表实体类
	 */
	
	public int getKsid() {
		return ksid;
	}
	/**
	 * kaoshiid
	 */
	int ksid;
	/**
	 * 标题
	 */
	String title;
	
	public String getTitle() {
		return title;
	}
	
	public EaxmListEnity(int ksid, String title) {
		
		this.ksid = ksid;
		this.title = title;
	}
	public void setKsid(int ksid) {
		this.ksid = ksid;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
}
