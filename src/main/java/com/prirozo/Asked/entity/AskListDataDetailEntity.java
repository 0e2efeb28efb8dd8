/*
 * Carries one list entry of thirteen String fields and lets Android pass it between components as
 * a Parcelable. The only constructor takes a Parcel, so instances are built from a parcel,
 * normally through CREATOR, and can then be changed with the setters. writeToParcel and the Parcel
 * constructor must handle the fields in the same order, because a parcel holds bare values with no
 * field names.
 */
package com.prirozo.Asked.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AskListDataDetailEntity implements Parcelable{
	/**
	 * Every field, counts and times included, is kept as a String exactly as supplied; nothing
	 * here parses or checks the values.
	 */
	private String bbsid;
	private String catid;
	private String title;
	private String bbstype;
	private String reward;
	private String stickyday;
	private String startdt; 
	private String endtime;
	private String createby;
	private String createbyname; 
	private String createdt;
	private String replycount; 
	private String imgurl;
	/**
	 * Reads the thirteen strings in the order writeToParcel wrote them; moving or adding a read
	 * without the matching write shifts every later value into the wrong field, for example imgurl
	 * would receive the replycount text. A null written by writeString comes back as null.
	 */
	protected AskListDataDetailEntity(Parcel in) {
		bbsid = in.readString();
        catid = in.readString();
        title = in.readString();
        bbstype = in.readString();
        reward = in.readString();
        stickyday = in.readString();
        startdt = in.readString();
        endtime = in.readString();
        createby = in.readString();
        createbyname = in.readString();
        createdt = in.readString();
        replycount = in.readString();
        imgurl = in.readString();
	}
	
	 /**
	  * Android looks up this public static CREATOR to rebuild the object from a parcel; newArray
	  * returns an array of the requested size whose slots are all null.
	  */
	 public static final Parcelable.Creator<AskListDataDetailEntity> CREATOR = new Parcelable.Creator<AskListDataDetailEntity>() {
	            @Override
	            public AskListDataDetailEntity createFromParcel(Parcel in) {
	                return new AskListDataDetailEntity(in);
	            }

	            @Override
	            public AskListDataDetailEntity[] newArray(int size) {
	                return new AskListDataDetailEntity[size];
	            }
	        };
	
	public String getBbsid() {
		return bbsid;
	}
	public String getBbstype() {
		return bbstype;
	}
	public String getCatid() {
		return catid;
	}
	public String getCreateby() {
		return createby;
	}
	public String getCreatebyname() {
		return createbyname;
	}
	public String getCreatedt() {
		return createdt;
	}
	public String getEndtime() {
		return endtime;
	}
	public String getImgurl() {
		return imgurl;
	}
	public String getReplycount() {
		return replycount;
	}
	public String getReward() {
		return reward;
	}
	public String getStartdt() {
		return startdt;
	}
	public String getStickyday() {
		return stickyday;
	}
	public String getTitle() {
		return title;
	}
	public void setBbsid(String bbsid) {
		this.bbsid = bbsid;
	}
	public void setBbstype(String bbstype) {
		this.bbstype = bbstype;
	}
	public void setCatid(String catid) {
		this.catid = catid;
	}
	public void setCreateby(String createby) {
		this.createby = createby;
	}
	public void setCreatebyname(String createbyname) {
		this.createbyname = createbyname;
	}
	public void setCreatedt(String createdt) {
		this.createdt = createdt;
	}
	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}
	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
	public void setReplycount(String replycount) {
		this.replycount = replycount;
	}
	public void setReward(String reward) {
		this.reward = reward;
	}
	public void setStartdt(String startdt) {
		this.startdt = startdt;
	}
	public void setStickyday(String stickyday) {
		this.stickyday = stickyday;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	/**
	 * Returns 0 because none of the fields is a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	/**
	 * Writes the strings in the same order that the Parcel constructor reads them; flags is not
	 * used.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(bbsid);
        dest.writeString(catid);
        dest.writeString(title);
        dest.writeString(bbstype);
        dest.writeString(reward);
        dest.writeString(stickyday);
        dest.writeString(startdt);
        dest.writeString(endtime);
        dest.writeString(createby);
        dest.writeString(createbyname);
        dest.writeString(createdt);
        dest.writeString(replycount);
        dest.writeString(imgurl);
	}
}
