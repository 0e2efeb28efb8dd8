/*
 * Mutable record for one case entry, with a getter and setter for each of its five fields.
 * MedicalCaseListAdapter reads title and content as Base64 text, so those two must hold Base64 for
 * rows to render.
 */
package com.prirozo.Learn.entity;

public class MedicalCaseEntity {
	
	private int itype;
	private String booktitle;
	private String title;
	private String content;
	private int uid;
	
	public String getBooktitle() {
		return booktitle;
	}
	public String getTitle() {
		return title;
	}
	
	public String getContent() {
		return content;
	}
	
	public int getItype() {
		return itype;
	}
	public int getUid() {
		return uid;
	}
	public void setBooktitle(String booktitle) {
		this.booktitle = booktitle;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setItype(int itype) {
		this.itype = itype;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	
}
