/*
 * Holds one note entry, four int identifiers and counts followed by seven strings, and makes it a
 * Parcelable for passing between Android components. The only constructor reads from a Parcel, so
 * new instances come from CREATOR or a parcel and are then adjusted with the setters.
 * writeToParcel and the constructor share one fixed order, with the ints first and the strings
 * after.
 */
package com.prirozo.Asked.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class NotesListDataEntity implements Parcelable{
	private int nid;
	private int parentid;
	private int subid;
	private int readcount;
	private String notestype;
	private String notetitle;
	private String notescontent;
	private String createby;
	private String createbyname; 
	private String createdt;
	private String imgurl;
	/**
	 * Reads the four ints and then the seven strings in exactly the order writeToParcel writes
	 * them; reading a string where an int was written would misalign every field after it.
	 */
	protected NotesListDataEntity(Parcel in) {
		nid = in.readInt();
		parentid = in.readInt();
		subid = in.readInt();
		readcount = in.readInt();
        notestype = in.readString();
        notetitle = in.readString();
        notescontent = in.readString();
        createby = in.readString();
        createbyname = in.readString();
        createdt = in.readString();
        imgurl = in.readString();
	}
	
	 /**
	  * Public static CREATOR that Android needs to rebuild a NotesListDataEntity from a parcel;
	  * newArray gives a null-filled array of the requested size.
	  */
	 public static final Parcelable.Creator<NotesListDataEntity> CREATOR = new Parcelable.Creator<NotesListDataEntity>() {
	            @Override
	            public NotesListDataEntity createFromParcel(Parcel in) {
	                return new NotesListDataEntity(in);
	            }

	            @Override
	            public NotesListDataEntity[] newArray(int size) {
	                return new NotesListDataEntity[size];
	            }
	        };
	
	public String getCreateby() {
		return createby;
	}
	public String getCreatebyname() {
		return createbyname;
	}
	public String getCreatedt() {
		return createdt;
	}
	public String getImgurl() {
		return imgurl;
	}
	public int getNid() {
		return nid;
	}
	public String getNotescontent() {
		return notescontent;
	}
	public String getNotestype() {
		return notestype;
	}
	public String getNotetitle() {
		return notetitle;
	}
	public int getParentid() {
		return parentid;
	}
	public int getReadcount() {
		return readcount;
	}
	public int getSubid() {
		return subid;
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
	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
	public void setNid(int nid) {
		this.nid = nid;
	}
	public void setNotescontent(String notescontent) {
		this.notescontent = notescontent;
	}
	public void setNotestype(String notestype) {
		this.notestype = notestype;
	}
	public void setNotetitle(String notetitle) {
		this.notetitle = notetitle;
	}
	public void setParentid(int parentid) {
		this.parentid = parentid;
	}
	public void setReadcount(int readcount) {
		this.readcount = readcount;
	}
	public void setSubid(int subid) {
		this.subid = subid;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	/**
	 * Ints go first and strings after, matching the constructor; a new field must be written here
	 * and read there at the same position. Null strings come back as null after the round trip,
	 * and flags is ignored.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(nid);
		dest.writeInt(parentid);
		dest.writeInt(subid);
		dest.writeInt(readcount);
        dest.writeString(notestype);
        dest.writeString(notetitle);
        dest.writeString(notescontent);
        dest.writeString(createby);
        dest.writeString(createbyname);
        dest.writeString(createdt);
        dest.writeString(imgurl);
	}
}
