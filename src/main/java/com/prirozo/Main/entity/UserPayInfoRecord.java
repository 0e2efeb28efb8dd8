/*
 * Holds four strings for one purchase entry (uname, createdt, membertype and imgUrl) behind plain
 * getters and setters. createdt is stored as text, so callers must parse it themselves.
 */
package com.prirozo.Main.entity;

/**
 * 所有购买信息实体
 * 
 */
public class UserPayInfoRecord {
	String uname;
	String createdt;
	String membertype;
	String imgUrl;

	public String getCreatedt() {
		return createdt;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getMembertype() {
		return membertype;
	}

	public String getUname() {
		return uname;
	}

	public void setCreatedt(String createdt) {
		this.createdt = createdt;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setMembertype(String membertype) {
		this.membertype = membertype;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}
}
