/*
 * Plain holder for a title and three integer counts, with accessors only and no derived values.
 */
package com.prirozo.easyLearn.entity;

public class ELStatisAnalysisEntity {
	int ncount;
	int rcount;
	int tcount;
	String title;
	
	public int getNcount() {
		return ncount;
	}
	public int getRcount() {
		return rcount;
	}
	public int getTcount() {
		return tcount;
	}
	public String getTitle() {
		return title;
	}
	public void setNcount(int ncount) {
		this.ncount = ncount;
	}
	public void setRcount(int rcount) {
		this.rcount = rcount;
	}
	public void setTcount(int tcount) {
		this.tcount = tcount;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
}
