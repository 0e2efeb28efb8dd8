/*
 * Carries a sub-entry with its own recno, the parentid it belongs to, an image string, content and
 * a name, and parcels all five fields.
 */
package com.prirozo.Repository.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AcupunctureSubEntity implements Parcelable {
	private int recno;
	/**
	 * Links the entry to a parent record's id; nothing in this class checks that the parent
	 * exists.
	 */
	private int parentid;
	private String image;
	private String content;
	private String name;



	public AcupunctureSubEntity() {
	}

	public int getRecno() {
		return recno;
	}

	public void setRecno(int recno) {
		this.recno = recno;
	}

	public int getParentid() {
		return parentid;
	}

	public void setParentid(int parentid) {
		this.parentid = parentid;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}



	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.recno);
		dest.writeInt(this.parentid);
		dest.writeString(this.image);
		dest.writeString(this.content);
		dest.writeString(this.name);
	}

	/**
	 * Mirrors writeToParcel field for field: two ints, then three strings, in that order. Any new
	 * field must be added at the same position in both methods.
	 */
	protected AcupunctureSubEntity(Parcel in) {
		this.recno = in.readInt();
		this.parentid = in.readInt();
		this.image = in.readString();
		this.content = in.readString();
		this.name = in.readString();
	}

	/**
	 * Parcel needs this to recreate single instances and arrays of this type.
	 */
	public static final Parcelable.Creator<AcupunctureSubEntity> CREATOR = new Parcelable.Creator<AcupunctureSubEntity>() {
		@Override
		public AcupunctureSubEntity createFromParcel(Parcel source) {
			return new AcupunctureSubEntity(source);
		}

		@Override
		public AcupunctureSubEntity[] newArray(int size) {
			return new AcupunctureSubEntity[size];
		}
	};
}
