/*
 * Holds one row of the medicinecat table as read by DatabaseHelper: a category id, its name, and
 * integer flags and counters. The values are exposed both as public fields and through matching
 * getters and setters.
 */
package com.prirozo.Common;

public class MedicineCatModel {

	public int uid;
	public String catname;
	/**
	 * DatabaseHelper.UpdateBuyorCurrentLevel only ever writes 1 into this column.
	 */
	public int isbuy;
	public int isfinish;
	public int currentlevel;
	public int totallevel;
	public int iscat;

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getCatname() {
		return catname;
	}

	public void setCatname(String catname) {
		this.catname = catname;
	}

	public int getIsbuy() {
		return isbuy;
	}

	public void setIsbuy(int isbuy) {
		this.isbuy = isbuy;
	}

	public int getIsfinish() {
		return isfinish;
	}

	public void setIsfinish(int isfinish) {
		this.isfinish = isfinish;
	}

	public int getCurrentlevel() {
		return currentlevel;
	}

	public void setCurrentlevel(int currentlevel) {
		this.currentlevel = currentlevel;
	}

	public int getTotallevel() {
		return totallevel;
	}

	public void setTotallevel(int totallevel) {
		this.totallevel = totallevel;
	}

	public int getIscat() {
		return iscat;
	}

	public void setIscat(int iscat) {
		this.iscat = iscat;
	}

}
