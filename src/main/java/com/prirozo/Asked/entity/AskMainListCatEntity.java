package com.prirozo.Asked.entity;

import java.io.Serializable;

/**
 * Category list row passed through Serializable, so field changes affect previously serialized
 * instances.
 */
public class AskMainListCatEntity implements Serializable{

	private int bbsID;
	private int catID;
	private String title;
	private String publishName;
	private String publishTime;
	private String publishImg;
	private String replyCount;
	
	
	/**
	 * No-argument constructor leaves both ids at 0 and all strings null.
	 */
	public AskMainListCatEntity(){}
	
	/**
	 * Argument order differs from field order: the five strings come first and the two int ids
	 * last, so callers must pass title, name, time, image, reply count, then bbsID and catID.
	 */
	public AskMainListCatEntity(String Title,String PublishName,String PublishTime,String PublishImg,String ReplyCount,int BbsID,int CatID){
		super();
		this.bbsID=BbsID;
		this.catID=CatID;
		this.title=Title;
		this.publishImg=PublishImg;
		this.publishName=PublishName;
		this.publishTime=PublishTime;
		this.replyCount=ReplyCount;
	}
	/**
	 * @return the bbsID
	 */
	public int getBbsID() {
		return bbsID;
	}
	/**
	 * @return the catID
	 */
	public int getCatID() {
		return catID;
	}
	/**
	 * @return the publishImg
	 */
	public String getPublishImg() {
		return publishImg;
	}
	/**
	 * @return the publishName
	 */
	public String getPublishName() {
		return publishName;
	}
	/**
	 * @return the publishTime
	 */
	public String getPublishTime() {
		return publishTime;
	}
	/**
	 * @return the replyCount
	 */
	public String getReplyCount() {
		return replyCount;
	}
	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}
	/**
	 * @param bbsID the bbsID to set
	 */
	public void setBbsID(int bbsID) {
		this.bbsID = bbsID;
	}
	/**
	 * @param catID the catID to set
	 */
	public void setCatID(int catID) {
		this.catID = catID;
	}
	/**
	 * @param publishImg the publishImg to set
	 */
	public void setPublishImg(String publishImg) {
		this.publishImg = publishImg;
	}
	/**
	 * @param publishName the publishName to set
	 */
	public void setPublishName(String publishName) {
		this.publishName = publishName;
	}
	/**
	 * @param publishTime the publishTime to set
	 */
	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}
	/**
	 * @param replyCount the replyCount to set
	 */
	public void setReplyCount(String replyCount) {
		this.replyCount = replyCount;
	}
	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}
	
	
	
}
