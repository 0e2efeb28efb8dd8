/*
 * Plain holder for one note row: id, text, creation time string, image URL, login name, nickname
 * and an int like marker. Getters and setters do no checks.
 */
package com.prirozo.Course.entity;

public class DiagnosticsNotesListDataEntity {
	/**
	 * The fields are package-private, so other classes in this package can set them directly and
	 * bypass the setters.
	 */
	int  aid;
	String content;
	String createdt;
	String imgurl;
	String loginname;
	int mylike;
	String nickname;
	public int getAid() {
		return aid;
	}
	public String getContent() {
		return content;
	}
	public String getCreatedt() {
		return createdt;
	}
	public String getImgurl() {
		return imgurl;
	}
	public String getLoginname() {
		return loginname;
	}
	public int getMylike() {
		return mylike;
	}
	public String getNickname() {
		return nickname;
	}
	public void setAid(int aid) {
		this.aid = aid;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setCreatedt(String createdt) {
		this.createdt = createdt;
	}
	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
	public void setLoginname(String loginname) {
		this.loginname = loginname;
	}
	public void setMylike(int mylike) {
		this.mylike = mylike;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}


}
