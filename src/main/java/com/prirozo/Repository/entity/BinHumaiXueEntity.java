/*
 * Holds a titled text entry keyed by tid, and is Parcelable so it can be passed in Intents or
 * Bundles.
 */
package com.prirozo.Repository.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class BinHumaiXueEntity implements Parcelable {
	private int tid;
	private String title;
	private String content;

	public BinHumaiXueEntity() {
	}
	public int getTid() {
		return tid;
	}

	public void setTid(int tid) {
		this.tid = tid;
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

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.tid);
		dest.writeString(this.title);
		dest.writeString(this.content);
	}

	/**
	 * Reads tid, title and content back in the order writeToParcel wrote them, so the two methods
	 * must change together.
	 */
	protected BinHumaiXueEntity(Parcel in) {
		this.tid = in.readInt();
		this.title = in.readString();
		this.content = in.readString();
	}

	/**
	 * Creator resolves to Parcelable's nested interface because the class implements Parcelable;
	 * Parcel looks up this CREATOR to rebuild instances.
	 */
	public static final Creator<BinHumaiXueEntity> CREATOR = new Creator<BinHumaiXueEntity>() {
		@Override
		public BinHumaiXueEntity createFromParcel(Parcel source) {
			return new BinHumaiXueEntity(source);
		}

		@Override
		public BinHumaiXueEntity[] newArray(int size) {
			return new BinHumaiXueEntity[size];
		}
	};
}
