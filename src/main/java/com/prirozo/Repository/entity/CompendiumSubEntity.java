/*
 * Describes one drug inside a compendium: its name, an image string, its own drugid, the parentid
 * of the owning entry, and content text. Instances are parceled either on their own or as the
 * directory list of CompendiumEntity.
 */
package com.prirozo.Repository.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CompendiumSubEntity implements Parcelable {
	private String drugname;
	private String drugimage;
	private int drugid;
	private int parentid;
	private String content;

	public CompendiumSubEntity() {
	}


	public String getDrugname() {
		return drugname;
	}

	public void setDrugname(String drugname) {
		this.drugname = drugname;
	}

	public String getDrugimage() {
		return drugimage;
	}

	public void setDrugimage(String drugimage) {
		this.drugimage = drugimage;
	}

	public int getDrugid() {
		return drugid;
	}

	public void setDrugid(int drugid) {
		this.drugid = drugid;
	}

	public int getParentid() {
		return parentid;
	}

	public void setParentid(int parentid) {
		this.parentid = parentid;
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
		dest.writeString(this.drugname);
		dest.writeString(this.drugimage);
		dest.writeInt(this.drugid);
		dest.writeInt(this.parentid);
		dest.writeString(this.content);
	}

	/**
	 * Reads two strings, two ints, then a string, matching writeToParcel. A mismatch would shift
	 * every later field in the parcel, including the following siblings when the entity is read as
	 * part of a list.
	 */
	protected CompendiumSubEntity(Parcel in) {
		this.drugname = in.readString();
		this.drugimage = in.readString();
		this.drugid = in.readInt();
		this.parentid = in.readInt();
		this.content = in.readString();
	}

	/**
	 * CompendiumEntity passes this CREATOR to createTypedArrayList to rebuild its directory.
	 */
	public static final Parcelable.Creator<CompendiumSubEntity> CREATOR = new Parcelable.Creator<CompendiumSubEntity>() {
		@Override
		public CompendiumSubEntity createFromParcel(Parcel source) {
			return new CompendiumSubEntity(source);
		}

		@Override
		public CompendiumSubEntity[] newArray(int size) {
			return new CompendiumSubEntity[size];
		}
	};
}
