/*
 * Parcelable record with two int ids, bid and parentid, plus title and content strings. The Parcel
 * layout is bid, parentid, title, content, which is not the field declaration order, so
 * writeToParcel and the Parcel constructor must be edited together.
 */
package com.prirozo.Repository.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class HardbyBookSubEntity implements Parcelable {


    /**
     * bid : 1
     * parentid : 2168
     * title : 涉及教材
     */

    private int bid;
    private String content;
    private int parentid;
    private String title;

    /**
     * Android uses this field to rebuild single instances, and arrays of them, when the Parcel is
     * read back.
     */
    public static final Parcelable.Creator<HardbyBookSubEntity> CREATOR = new Parcelable.Creator<HardbyBookSubEntity>() {
        @Override
        public HardbyBookSubEntity createFromParcel(Parcel in) {
            return new HardbyBookSubEntity(in);
        }

        @Override
        public HardbyBookSubEntity[] newArray(int size) {
            return new HardbyBookSubEntity[size];
        }
    };

    public HardbyBookSubEntity() {
    }

    /**
     * Both ints come first and both strings last; swapping the bid and parentid reads would not
     * fail but would exchange the two ids.
     */
    protected HardbyBookSubEntity(Parcel in) {
        this.bid = in.readInt();
        this.parentid = in.readInt();
        this.title = in.readString();
        this.content = in.readString();
    }

    public int getBid() {
        return bid;
    }

    public String getContent() {
        return content;
    }

    public int getParentid() {
        return parentid;
    }

    public String getTitle() {
        return title;
    }

    public void setBid(int bid) {
        this.bid = bid;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setParentid(int parentid) {
        this.parentid = parentid;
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
        dest.writeInt(this.bid);
        dest.writeInt(this.parentid);
        dest.writeString(this.title);
        dest.writeString(this.content);
    }
}
