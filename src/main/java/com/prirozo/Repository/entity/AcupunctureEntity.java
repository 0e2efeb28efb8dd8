/*
 * Holds one acupuncture record's number, name and total count, and can travel between Android
 * components as a Parcelable.
 */
package com.prirozo.Repository.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AcupunctureEntity implements Parcelable {
	private int recno;
	private String name;
	private int totalCount;

	public AcupunctureEntity() {
	}

	public int getRecno() {
		return recno;
	}

	public void setRecno(int recno) {
		this.recno = recno;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.recno);
		dest.writeString(this.name);
		dest.writeInt(this.totalCount);
	}

	/**
	 * Reads the fields in the exact order writeToParcel writes them (recno, name, totalCount);
	 * changing one order without the other scrambles the values.
	 */
	protected AcupunctureEntity(Parcel in) {
		this.recno = in.readInt();
		this.name = in.readString();
		this.totalCount = in.readInt();
	}

	/**
	 * Parcel readers such as createTypedArrayList, as well as Intent extras, look up this static
	 * CREATOR to rebuild instances.
	 */
	public static final Parcelable.Creator<AcupunctureEntity> CREATOR = new Parcelable.Creator<AcupunctureEntity>() {
		@Override
		public AcupunctureEntity createFromParcel(Parcel source) {
			return new AcupunctureEntity(source);
		}

		@Override
		public AcupunctureEntity[] newArray(int size) {
			return new AcupunctureEntity[size];
		}
	};
}
