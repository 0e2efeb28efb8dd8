/*
 * Holds one search result, an int pid with two name strings, as a Parcelable so it can be carried
 * in Intents or Bundles.
 */
package com.prirozo.Course.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchClassicBookEntry implements Parcelable {

	int pid;
	String bname;
	String dname;
	public int getPid() {
		return pid;
	}
	public String getBname() {
		return bname;
	}
	public String getDname() {
		return dname;
	}
	public void setPid(int pid) {
		this.pid = pid;
	}
	public void setBname(String bname) {
		this.bname = bname;
	}
	public void setDname(String dname) {
		this.dname = dname;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes pid, then bname, then dname; the Parcel constructor must read in this same order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.pid);
		dest.writeString(this.bname);
		dest.writeString(this.dname);
	}

	/**
	 * This protected Parcel constructor is the only one. Code outside the package and its
	 * subclasses therefore gets instances from CREATOR rather than with new.
	 */
	protected SearchClassicBookEntry(Parcel in) {
		this.pid = in.readInt();
		this.bname = in.readString();
		this.dname = in.readString();
	}

	public static final Parcelable.Creator<SearchClassicBookEntry> CREATOR = new Parcelable.Creator<SearchClassicBookEntry>() {
		@Override
		public SearchClassicBookEntry createFromParcel(Parcel source) {
			return new SearchClassicBookEntry(source);
		}

		@Override
		public SearchClassicBookEntry[] newArray(int size) {
			return new SearchClassicBookEntry[size];
		}
	};
}
