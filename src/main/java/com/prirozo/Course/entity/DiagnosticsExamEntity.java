/*
 * Holds one exam question record: ids, text fields, the user's answer and a favourite int. It
 * implements Parcelable so it can be passed between Android components. writeToParcel and the
 * Parcel constructor must handle the ten fields in the same order with matching int and String
 * calls, because a Parcel is read back by position and not by name.
 */
package com.prirozo.Course.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class DiagnosticsExamEntity implements Parcelable {
	int cid;
	int eid;
	int dirid;
	String title;
	String content;
	String answer;
	String ancontent;
	String myanswer;
	int isfavs;
	private int itype;

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public int getEid() {
		return eid;
	}

	public void setEid(int eid) {
		this.eid = eid;
	}

	public int getDirid() {
		return dirid;
	}

	public void setDirid(int dirid) {
		this.dirid = dirid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getAncontent() {
		return ancontent;
	}

	public void setAncontent(String ancontent) {
		this.ancontent = ancontent;
	}

	public String getMyanswer() {
		return myanswer;
	}

	public void setMyanswer(String myanswer) {
		this.myanswer = myanswer;
	}

	public int getIsfavs() {
		return isfavs;
	}

	public void setIsfavs(int isfavs) {
		this.isfavs = isfavs;
	}

	public int getItype() {
		return itype;
	}

	public void setItype(int itype) {
		this.itype = itype;
	}

	/**
	 * Ints start at 0 and strings at null until the setters run.
	 */
	public DiagnosticsExamEntity() {
		super();
	}

	/**
	 * Returns 0 because no file descriptors are written.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Write order is cid, eid, dirid, the five strings, isfavs, itype. A new field must be added
	 * at the same position here and in the Parcel constructor.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.cid);
		dest.writeInt(this.eid);
		dest.writeInt(this.dirid);
		dest.writeString(this.title);
		dest.writeString(this.content);
		dest.writeString(this.answer);
		dest.writeString(this.ancontent);
		dest.writeString(this.myanswer);
		dest.writeInt(this.isfavs);
		dest.writeInt(this.itype);
	}

	/**
	 * Reads in exact write order. Swapping two reads of the same type, such as eid and dirid,
	 * would silently exchange their values with no error.
	 */
	protected DiagnosticsExamEntity(Parcel in) {
		this.cid = in.readInt();
		this.eid = in.readInt();
		this.dirid = in.readInt();
		this.title = in.readString();
		this.content = in.readString();
		this.answer = in.readString();
		this.ancontent = in.readString();
		this.myanswer = in.readString();
		this.isfavs = in.readInt();
		this.itype = in.readInt();
	}

	/**
	 * The platform looks up this static field by the name CREATOR. newArray only allocates a
	 * null-filled array.
	 */
	public static final Parcelable.Creator<DiagnosticsExamEntity> CREATOR = new Parcelable.Creator<DiagnosticsExamEntity>() {
		@Override
		public DiagnosticsExamEntity createFromParcel(Parcel source) {
			return new DiagnosticsExamEntity(source);
		}

		@Override
		public DiagnosticsExamEntity[] newArray(int size) {
			return new DiagnosticsExamEntity[size];
		}
	};
}
