/*
 * Groups a compendium entry (chinese, chineseid) with a total count and a directory of
 * CompendiumSubEntity children, and parcels the entry together with its children.
 */
package com.prirozo.Repository.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CompendiumEntity implements Parcelable {
	private String chinese;
	private int chineseid;
	private int totalCount;

	/**
	 * Child rows. They are parceled as a typed list, so each element goes through
	 * CompendiumSubEntity's own writeToParcel.
	 */
	private List<CompendiumSubEntity> directory;

	public CompendiumEntity() {
	}

	public String getChinese() {
		return chinese;
	}

	public void setChinese(String chinese) {
		this.chinese = chinese;
	}

	public int getChineseid() {
		return chineseid;
	}

	public void setChineseid(int chineseid) {
		this.chineseid = chineseid;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public List<CompendiumSubEntity> getDirectory() {
		return directory;
	}

	public void setDirectory(List<CompendiumSubEntity> directory) {
		this.directory = directory;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.chinese);
		dest.writeInt(this.chineseid);
		// writeTypedList writes a null list as a length of -1, which createTypedArrayList later
		// turns back into null rather than an empty list.
		dest.writeTypedList(this.directory);
	}

	protected CompendiumEntity(Parcel in) {
		this.chinese = in.readString();
		this.chineseid = in.readInt();
		// Needs CompendiumSubEntity.CREATOR to rebuild each child; the read order of chinese,
		// chineseid and directory matches the write order.
		this.directory = in.createTypedArrayList(CompendiumSubEntity.CREATOR);
	}

	public static final Parcelable.Creator<CompendiumEntity> CREATOR = new Parcelable.Creator<CompendiumEntity>() {
		@Override
		public CompendiumEntity createFromParcel(Parcel source) {
			return new CompendiumEntity(source);
		}

		@Override
		public CompendiumEntity[] newArray(int size) {
			return new CompendiumEntity[size];
		}
	};
}
