/*
 * Plain holder for one course search result. pid, itype and bigtype are Strings and conid and
 * ctype are ints, so callers comparing pid with int ids must convert it first. The fields are
 * private and the setters do no checks.
 */
package com.prirozo.Course.entity;

public class SearchCourseEntry {

	
	
	private int conid;
	private String title;
	private String bigtype;
	private String itype;
	private String pid;
	private int ctype;
	public int getConid() {
		return conid;
	}
	public String getTitle() {
		return title;
	}
	public String getBigtype() {
		return bigtype;
	}
	public String getItype() {
		return itype;
	}
	public String getPid() {
		return pid;
	}
	public int getCtype() {
		return ctype;
	}
	public void setConid(int conid) {
		this.conid = conid;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setBigtype(String bigtype) {
		this.bigtype = bigtype;
	}
	public void setItype(String itype) {
		this.itype = itype;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}
	public void setCtype(int ctype) {
		this.ctype = ctype;
	}
	
	
}
