/*
 * Plain holder for one reply, with seven String fields and an int rid, read and written only
 * through its getters and setters.
 */
package com.prirozo.Asked.entity;

/**
 * With no declared constructor, the default one leaves every String null and rid at 0 until a
 * setter runs, so a rid of 0 looks the same as one that was never set.
 */
public class AskReplyDetailEntity {

	private String bbstype;
	private String imgurl;
	private String replyby;
	private String replybyname;
	private String replycontent;
	private String replydt;
	private String replytitle;
	private int rid;
	public String getBbstype() {
		return bbstype;
	}
	public String getImgurl() {
		return imgurl;
	}
	public String getReplyby() {
		return replyby;
	}
	public String getReplybyname() {
		return replybyname;
	}
	public String getReplycontent() {
		return replycontent;
	}
	public String getReplydt() {
		return replydt;
	}
	public String getReplytitle() {
		return replytitle;
	}
	public int getRid() {
		return rid;
	}
	public void setBbstype(String bbstype) {
		this.bbstype = bbstype;
	}
	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
	public void setReplyby(String replyby) {
		this.replyby = replyby;
	}
	public void setReplybyname(String replybyname) {
		this.replybyname = replybyname;
	}
	public void setReplycontent(String replycontent) {
		this.replycontent = replycontent;
	}
	public void setReplydt(String replydt) {
		this.replydt = replydt;
	}
	public void setReplytitle(String replytitle) {
		this.replytitle = replytitle;
	}
	public void setRid(int rid) {
		this.rid = rid;
	}
	
}
