/*
 * Holds the answer, dirid, eid, isfavs and myanswer for one question. DiagnosticsExamEntity
 * carries these five under the same names, but this class has no parceling or other logic, and the
 * fields stay 0 or null until set.
 */
package com.prirozo.Course.entity;

/**
 * 类描述：考题对象
 */
public class UploadDataEntity {
	String answer;
	int dirid;
	int eid;
	int isfavs;
	String myanswer;
	public String getAnswer() {
		return answer;
	}
	public int getDirid() {
		return dirid;
	}
	public int getEid() {
		return eid;
	}
	public int getIsfavs() {
		return isfavs;
	}
	public String getMyanswer() {
		return myanswer;
	}
	public void setAnswer(String answer) {
		this.answer = answer;
	}
	public void setDirid(int dirid) {
		this.dirid = dirid;
	}
	public void setEid(int eid) {
		this.eid = eid;
	}
	public void setIsfavs(int isfavs) {
		this.isfavs = isfavs;
	}
	public void setMyanswer(String myanswer) {
		this.myanswer = myanswer;
	}
	
}
