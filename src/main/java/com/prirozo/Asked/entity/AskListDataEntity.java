/*
 * Holds one list response with a status code, message, total, server time and two lists of
 * AskListDataDetailEntity, and makes it a Parcelable so it can be handed between Android
 * components. writeToParcel and the Parcel constructor mirror each other field by field, and each
 * list is parcelled element by element through the entries' own writeToParcel and CREATOR.
 */
package com.prirozo.Asked.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AskListDataEntity implements Parcelable{
	private int status;
	private String msg;
	private int total;
	private String serverTime;

	private List<AskListDataDetailEntity> resultone;

	private List<AskListDataDetailEntity> resulttwo;

	
	/**
	 * The four scalar fields and both result lists are read back in the order they were written.
	 */
	protected AskListDataEntity(Parcel in) {
        status = in.readInt();
        msg = in.readString();  
        total = in.readInt();
        serverTime = in.readString();     
        // The detail class's loader lets the Parcel find AskListDataDetailEntity.CREATOR for each
        // element; a list written as null comes back as null, otherwise it comes back as a new
        // ArrayList.
        resultone = in.readArrayList(AskListDataDetailEntity.class.getClassLoader());
        resulttwo = in.readArrayList(AskListDataDetailEntity.class.getClassLoader());
	}
	
	 public static final Parcelable.Creator<AskListDataEntity> CREATOR = new Parcelable.Creator<AskListDataEntity>() {
	            @Override
	            public AskListDataEntity createFromParcel(Parcel in) {
	                return new AskListDataEntity(in);
	            }

	            @Override
	            public AskListDataEntity[] newArray(int size) {
	                return new AskListDataEntity[size];
	            }
	        };
	
	
	public String getMsg() {
		return msg;
	}
	/**
	 * Returns the stored list itself, so changes the caller makes to it show up in this object.
	 */
	public List<AskListDataDetailEntity> getResultone() {
		return resultone;
	}
	public List<AskListDataDetailEntity> getResulttwo() {
		return resulttwo;
	}
	public String getServerTime() {
		return serverTime;
	}
	public int getStatus() {
		return status;
	}
	public int getTotal() {
		return total;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public void setResultone(List<AskListDataDetailEntity> resultone) {
		this.resultone = resultone;
	}
	public void setResulttwo(List<AskListDataDetailEntity> resulttwo) {
		this.resulttwo = resulttwo;
	}
	public void setServerTime(String serverTime) {
		this.serverTime = serverTime;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(status);
        dest.writeString(msg);
        dest.writeInt(total);
        dest.writeString(serverTime);
        // The lists come last on both sides; swapping resultone and resulttwo here without
        // swapping the reads would exchange their contents on the receiving side.
        dest.writeList(resultone);
        dest.writeList(resulttwo);
	}
}
