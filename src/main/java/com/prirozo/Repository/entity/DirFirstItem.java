/*
 * Holds a top-level directory item, an int indexid and a title, and is Parcelable so it can be
 * passed between components.
 */
package com.prirozo.Repository.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class DirFirstItem implements Parcelable {
	private int indexid;
	private String title;

	public DirFirstItem() {
	}

	public int getIndexid() {
		return indexid;
	}

	public void setIndexid(int indexid) {
		this.indexid = indexid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.indexid);
		dest.writeString(this.title);
	}

	/**
	 * Reads indexid then title, the order writeToParcel writes them; a null title survives the
	 * round trip as null.
	 */
	protected DirFirstItem(Parcel in) {
		this.indexid = in.readInt();
		this.title = in.readString();
	}

	/**
	 * Parcel and Intent extras rely on this static CREATOR to rebuild items.
	 */
	public static final Parcelable.Creator<DirFirstItem> CREATOR = new Parcelable.Creator<DirFirstItem>() {
		@Override
		public DirFirstItem createFromParcel(Parcel source) {
			return new DirFirstItem(source);
		}

		@Override
		public DirFirstItem[] newArray(int size) {
			return new DirFirstItem[size];
		}
	};
}
