/*
 * Plain holder for one category row on the prescription learning page: a uid, the category name,
 * and currentlevel and totallevel counts, all 0 or null until set.
 */
package com.prirozo.Main.entity;

public class GamePrescriptionEntity {
	
	/*
	 *功能描述: 方剂学习主页的实体类
	 */
	
	int uid;
	int currentlevel;
	int totallevel;
	String catname;
	
	public String getCatname() {
		return catname;
	}
	public int getCurrentlevel() {
		return currentlevel;
	}
	public int getTotallevel() {
		return totallevel;
	}
	public int getUid() {
		return uid;
	}
	 
	public void setCatname(String catname) {
		this.catname = catname;
	}
	public void setCurrentlevel(int currentlevel) {
		this.currentlevel = currentlevel;
	}
	public void setTotallevel(int totallevel) {
		this.totallevel = totallevel;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	
	
}
