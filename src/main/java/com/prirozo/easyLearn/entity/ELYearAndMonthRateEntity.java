/*
 * Plain holder for a user's login name, nickname and image URL string together with an integer
 * count. Its accessors do no formatting or checks.
 */
package com.prirozo.easyLearn.entity;

public class ELYearAndMonthRateEntity {
	String imgurl;
	String loginname;
	String nickname;
	int tcount;

	public String getImgurl() {
		return imgurl;
	}

	public String getLoginname() {
		return loginname;
	}

	public String getNickname() {
		return nickname;
	}

	public int getTcount() {
		return tcount;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public void setLoginname(String loginname) {
		this.loginname = loginname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setTcount(int tcount) {
		this.tcount = tcount;
	}

}
