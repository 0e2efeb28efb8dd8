/*
 * A value object for one exchange item that implements Android's Parcelable, so it can be placed
 * in an Intent or Bundle and rebuilt on the other side. writeToParcel writes the six fields in a
 * fixed order, and the Parcel constructor, reached through CREATOR, reads them back in exactly
 * that order. Adding, removing or reordering a field means changing both methods together, or the
 * read side will pick up the wrong values.
 */
package com.prirozo.Me.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class MeExchangeEntity implements Parcelable{
	
	private int imageID;
	private String title;
	
	private int fine;
	private int uid;
	private int exchangeType;
	
	public int getExchangeType() {
		return exchangeType;
	}
	public void setExchangeType(int exchangeType) {
		this.exchangeType = exchangeType;
	}
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	private int money;
	public int getMoney() {
		return money;
	}
	public void setMoney(int money) {
		this.money = money;
	}
	/**
	 * Parcelable requires this public static CREATOR field. The platform calls createFromParcel to
	 * rebuild a single item and newArray to allocate arrays of them.
	 */
	public static final Parcelable.Creator<MeExchangeEntity> CREATOR = new Creator<MeExchangeEntity>() {
		@Override
		public MeExchangeEntity[] newArray(int size) {
			return new MeExchangeEntity[size];
		}
		
		@Override
		public MeExchangeEntity createFromParcel(Parcel source) {
			return new MeExchangeEntity(source);
		}
	};
	public MeExchangeEntity(int imageID, String title, int fine,int uid,int exchangeType,int money) {
		super();
		this.imageID = imageID;
		this.title = title;
		this.fine = fine;
		this.uid = uid;
		this.exchangeType = exchangeType;
		this.money = money;
	}
	
	/**
	 * The reads must mirror the writes in writeToParcel: int, String, then four ints. Swapping any
	 * two would load one field's value into another.
	 */
	protected MeExchangeEntity(Parcel in) {
		imageID = in.readInt();
		title = in.readString();
		fine = in.readInt();
		uid = in.readInt();
		exchangeType = in.readInt();
		money = in.readInt();
	}
	
	public int getImageID() {
		return imageID;
	}
	public String getTitle() {
		return title;
	}
	public int getFine() {
		return fine;
	}
	
	
	public void setImageID(int imageID) {
		this.imageID = imageID;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setFine(int fine) {
		this.fine = fine;
	}
	
	@Override
	public int describeContents() {
		// Returns 0 because the object holds no file descriptors, only ints and a String.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(imageID);
		dest.writeString(title);
		dest.writeInt(fine);
		dest.writeInt(uid);
		dest.writeInt(exchangeType);
		dest.writeInt(money);
	}
	
	
	
}
