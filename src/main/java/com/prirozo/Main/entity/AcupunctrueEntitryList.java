/*
 * Parcelable data holder for one acupuncture point: its ids, image count and text descriptions, so
 * it can be passed between Android components. The Parcel constructor and writeToParcel must keep
 * the same field order for a round trip to work. CREATOR is what the platform uses to rebuild
 * instances.
 */
package com.prirozo.Main.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AcupunctrueEntitryList implements Parcelable {

	/**
	 *
	 *功能描述: 针灸图谱list实体类
	 */

	/**
	 * 针灸id
	 */
	int zjid;
	/**
	 * 经络id
	 */
	int pid;
	/**
	 * 图片数量
	 */
	int imagesu;
	/**
	 * 穴位名称
	 */
	String xname;
	/**
	 * 拼音
	 */
	String pinyin;
	/**
	 * 阴阳属性
	 */
	String intcode;
	/**
	 * 所属经络
	 */
	String meridian;
	/**
	 * 穴位定位
	 */
	String positioning;
	/**
	 * 解剖
	 */
	String anatomy;
	/**
	 * 浅刺深刺
	 */
	String aculevel;
	/**
	 * 适用症
	 */
	String indications;
	/**
	 * 针刺操作
	 */
	String operating;

	/**
	 * Leaves the ints at 0 and the strings null, for callers that fill the fields through setters.
	 */
	public AcupunctrueEntitryList() {
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them: zjid, pid, then the nine
	 * strings, then imagesu last even though it is declared third. A new field must go at the same
	 * position in both methods.
	 */
	protected AcupunctrueEntitryList(Parcel in) {
		zjid = in.readInt();
		pid = in.readInt();
		xname = in.readString();
		pinyin = in.readString();
		intcode = in.readString();
		meridian = in.readString();
		positioning = in.readString();
		anatomy = in.readString();
		aculevel = in.readString();
		indications = in.readString();
		operating = in.readString();
		imagesu = in.readInt();
	}

	/**
	 * Used by the platform when unparcelling; newArray returns an array of nulls of the requested
	 * size.
	 */
	public static final Creator<AcupunctrueEntitryList> CREATOR = new Creator<AcupunctrueEntitryList>() {
		@Override
		public AcupunctrueEntitryList createFromParcel(Parcel in) {
			return new AcupunctrueEntitryList(in);
		}

		@Override
		public AcupunctrueEntitryList[] newArray(int size) {
			return new AcupunctrueEntitryList[size];
		}
	};

	/**
	 * Static accessor that returns the same CREATOR instance.
	 */
	public static Creator<AcupunctrueEntitryList> getCREATOR() {
		return CREATOR;
	}

	public String getAculevel() {
		return aculevel;
	}

	public String getAnatomy() {
		return anatomy;
	}

	public int getImagesu() {
		return imagesu;
	}

	public String getIndications() {
		return indications;
	}

	public String getIntcode() {
		return intcode;
	}

	public String getMeridian() {
		return meridian;
	}

	public String getOperating() {
		return operating;
	}

	public int getPid() {
		return pid;
	}

	public String getPinyin() {
		return pinyin;
	}

	public String getPositioning() {
		return positioning;
	}

	public String getXname() {
		return xname;
	}

	public int getZjid() {
		return zjid;
	}

	public void setAculevel(String aculevel) {
		this.aculevel = aculevel;
	}

	public void setAnatomy(String anatomy) {
		this.anatomy = anatomy;
	}

	public void setImagesu(int imagesu) {
		this.imagesu = imagesu;
	}

	public void setIndications(String indications) {
		this.indications = indications;
	}

	public void setIntcode(String intcode) {
		this.intcode = intcode;
	}

	public void setMeridian(String meridian) {
		this.meridian = meridian;
	}

	public void setOperating(String operating) {
		this.operating = operating;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public void setPositioning(String positioning) {
		this.positioning = positioning;
	}

	public void setXname(String xname) {
		this.xname = xname;
	}

	public void setZjid(int zjid) {
		this.zjid = zjid;
	}

	@Override
	public int describeContents() {
		// Zero means the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here sets the layout that the Parcel constructor reads back.
		dest.writeInt(zjid);
		dest.writeInt(pid);
		dest.writeString(xname);
		dest.writeString(pinyin);
		dest.writeString(intcode);
		dest.writeString(meridian);
		dest.writeString(positioning);
		dest.writeString(anatomy);
		dest.writeString(aculevel);
		dest.writeString(indications);
		dest.writeString(operating);
		dest.writeInt(imagesu);
	}

}
