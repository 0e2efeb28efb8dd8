package com.prirozo.Main.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable holder for a list item's text, image value and a postion number that tells items
 * apart.
 */
public class EasyLearnListEntity implements Parcelable {
	private String text;
	private int img;
	private int postion;// 位置区分

	public EasyLearnListEntity(String text, int img, int postion) {
		this.text = text;
		this.img = img;
		this.postion = postion;
	}

	/**
	 * Reads text, img and postion in the order writeToParcel writes them, so the two must change
	 * together.
	 */
	protected EasyLearnListEntity(Parcel in) {
		text = in.readString();
		img = in.readInt();
		postion = in.readInt();
	}

	/**
	 * Used by the platform to rebuild instances; newArray gives an array of nulls.
	 */
	public static final Creator<EasyLearnListEntity> CREATOR = new Creator<EasyLearnListEntity>() {
		@Override
		public EasyLearnListEntity createFromParcel(Parcel in) {
			return new EasyLearnListEntity(in);
		}

		@Override
		public EasyLearnListEntity[] newArray(int size) {
			return new EasyLearnListEntity[size];
		}
	};

	public int getImg() {
		return img;
	}

	public int getPostion() {
		return postion;
	}

	public String getText() {
		return text;
	}

	public void setImg(int img) {
		this.img = img;
	}

	public void setPostion(int postion) {
		this.postion = postion;
	}

	public void setText(String text) {
		this.text = text;
	}

	@Override
	public int describeContents() {
		// Zero means no file descriptors are carried.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(text);
		dest.writeInt(img);
		dest.writeInt(postion);
	}
}
