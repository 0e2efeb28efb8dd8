/*
 * Plain mutable holder for one exam question: ids, etype, text, correct answer, the user's answer,
 * analysis text and favs. It has no logic, so every field stays 0 or null until set.
 */
package com.prirozo.Course.entity;

/**
 * 类描述：考题对象
 */
public class DiagnostticsExamPackageEntity {
	/**
	 * Unlike DiagnosticsExamEntity, this class is not Parcelable and cannot be put in an Intent as
	 * one. Its fields are package-private and have no checks.
	 */
	int eid;
	int cid;
	int dirid;
	int etype;
	String title;
	String content;
	String answer;
	String myanswer;
	String analysis;
	int favs;
	public int getEid() {
		return eid;
	}
	public int getCid() {
		return cid;
	}
	public int getDirid() {
		return dirid;
	}
	public int getEtype() {
		return etype;
	}
	public String getTitle() {
		return title;
	}
	public String getContent() {
		return content;
	}
	public String getAnswer() {
		return answer;
	}
	public String getMyanswer() {
		return myanswer;
	}
	public String getAnalysis() {
		return analysis;
	}
	public int getFavs() {
		return favs;
	}
	public void setEid(int eid) {
		this.eid = eid;
	}
	public void setCid(int cid) {
		this.cid = cid;
	}
	public void setDirid(int dirid) {
		this.dirid = dirid;
	}
	public void setEtype(int etype) {
		this.etype = etype;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setAnswer(String answer) {
		this.answer = answer;
	}
	public void setMyanswer(String myanswer) {
		this.myanswer = myanswer;
	}
	public void setAnalysis(String analysis) {
		this.analysis = analysis;
	}
	public void setFavs(int favs) {
		this.favs = favs;
	}
	
}
