/*
 * Per-question progress record: study and favourite flags, an error count, the question id, and
 * three directory-level ids that correspond to the IDOne, IDTwo and IDThree values
 * ELSubTwoDirActivity forwards.
 */
package com.prirozo.easyLearn.entity;

public class ELPostData {
	int isstudy;//是否做测 1代表做测了 
	int isfavs;//是否加入收藏  1代表加入了收藏夹
	int errorcount;//此题做错次数 
	
	int gid;
	int IDOne;
	int IDTwo;
	int IDThree;
	public int getErrorcount() {
		return errorcount;
	}
	public int getGid() {
		return gid;
	}
	public int getIDOne() {
		return IDOne;
	}
	public int getIDThree() {
		return IDThree;
	}
	public int getIDTwo() {
		return IDTwo;
	}
	public int getIsfavs() {
		return isfavs;
	}
	public int getIsstudy() {
		return isstudy;
	}
	public void setErrorcount(int errorcount) {
		this.errorcount = errorcount;
	}
	public void setGid(int gid) {
		this.gid = gid;
	}
	/**
	 * The parameters differ from the fields only in case, so these assignments need no this
	 * prefix.
	 */
	public void setIDOne(int iDOne) {
		IDOne = iDOne;
	}
	public void setIDThree(int iDThree) {
		IDThree = iDThree;
	}
	public void setIDTwo(int iDTwo) {
		IDTwo = iDTwo;
	}
	public void setIsfavs(int isfavs) {
		this.isfavs = isfavs;
	}
	public void setIsstudy(int isstudy) {
		this.isstudy = isstudy;
	}
	
}
