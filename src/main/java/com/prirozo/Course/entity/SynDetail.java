/*
 * Flat record tying a detail string to four levels of id and title pairs, plus mapid, cid and pid.
 * Every field is mutable and starts at 0 or null.
 */
package com.prirozo.Course.entity;

public class SynDetail {
	int mapid;
	int cid;
	/**
	 * Each level's id and title are separate fields. Nothing here checks that they match, or that
	 * deeper levels are set only when shallower ones are.
	 */
	int oneid;
	String onetitle;
	int twoid;
	String twotitle;
	int threeid;
	String threetitle;
	int fourid;
	String fourtitle;
	/**
	 * Stored exactly as set, with no length or format checks.
	 */
	String  detail;
	int pid;
	
	
	
	public int getMapid() {
		return mapid;
	}
	public void setMapid(int mapid) {
		this.mapid = mapid;
	}
	public int getCid() {
		return cid;
	}
	public void setCid(int cid) {
		this.cid = cid;
	}
	public int getOneid() {
		return oneid;
	}
	public void setOneid(int oneid) {
		this.oneid = oneid;
	}
	public String getOnetitle() {
		return onetitle;
	}
	public void setOnetitle(String onetitle) {
		this.onetitle = onetitle;
	}
	public int getTwoid() {
		return twoid;
	}
	public void setTwoid(int twoid) {
		this.twoid = twoid;
	}
	public String getTwotitle() {
		return twotitle;
	}
	public void setTwotitle(String twotitle) {
		this.twotitle = twotitle;
	}
	public int getThreeid() {
		return threeid;
	}
	public void setThreeid(int threeid) {
		this.threeid = threeid;
	}
	public String getThreetitle() {
		return threetitle;
	}
	public void setThreetitle(String threetitle) {
		this.threetitle = threetitle;
	}
	public int getFourid() {
		return fourid;
	}
	public void setFourid(int fourid) {
		this.fourid = fourid;
	}
	public String getFourtitle() {
		return fourtitle;
	}
	public void setFourtitle(String fourtitle) {
		this.fourtitle = fourtitle;
	}
	public String getDetail() {
		return detail;
	}
	public void setDetail(String detail) {
		this.detail = detail;
	}
	public int getPid() {
		return pid;
	}
	public void setPid(int pid) {
		this.pid = pid;
	}
	
	

}
