package com.prirozo.Asked.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 答疑专区--首页列表实体
 */
public class AskMainListEntity implements Parcelable{

	/**
	 * Home list entry of the ask section; img and postion are plain ints, with askType exposed
	 * through getExamType and setExamType.
	 */
	private String text;
	private int img;
	private int postion;
	private String askType;
	
	
	/**
	 * Read order is text, askType, img, postion, matching writeToParcel, which differs from field
	 * declaration order.
	 */
	protected AskMainListEntity(Parcel in) {
		text = in.readString();
		askType = in.readString();
		img = in.readInt();
		postion = in.readInt();
	}
	
	 public static final Parcelable.Creator<AskMainListEntity> CREATOR = new Parcelable.Creator<AskMainListEntity>() {
	            @Override
	            public AskMainListEntity createFromParcel(Parcel in) {
	                return new AskMainListEntity(in);
	            }

	            @Override
	            public AskMainListEntity[] newArray(int size) {
	                return new AskMainListEntity[size];
	            }
	        };
	
	/**
	 * Builds an entry directly; the Parcel constructor is the only other way to create one.
	 */
	public AskMainListEntity(String text,int img,int postion,String askType){
		super();
		this.text=text;
		this.img=img;
		this.postion=postion;
		this.askType=askType;
	}
	/**
	 * @return the askType
	 */
	public String getExamType() {
		return askType;
	}
	/**
	 * @return the img
	 */
	public int getImg() {
		return img;
	}
	/**
	 * @return the postion
	 */
	public int getPostion() {
		return postion;
	}
	/**
	 * @return the text
	 */
	public String getText() {
		return text;
	}
	/**
	 * @param askType the askType to set
	 */
	public void setExamType(String askType) {
		this.askType = askType;
	}
	/**
	 * @param img the img to set
	 */
	public void setImg(int img) {
		this.img = img;
	}
	/**
	 * @param postion the postion to set
	 */
	public void setPostion(int postion) {
		this.postion = postion;
	}
	/**
	 * @param text the text to set
	 */
	public void setText(String text) {
		this.text = text;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(text);
		dest.writeString(askType);
		dest.writeInt(img);
		dest.writeInt(postion);
	}
}
