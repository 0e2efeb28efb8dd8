/*
 * Holds one book's identifiers and display fields as strings and lets it cross Android component
 * boundaries as a Parcel. writeToParcel and the protected Parcel constructor must handle the same
 * fields in the same order. CREATOR is the hook the framework uses to rebuild single instances and
 * arrays from a Parcel.
 */
package com.prirozo.Books.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class BookDetail implements Parcelable {
    private String bid,bname,dynasty,author,rcount,imgurl,pid;
    /**
     * cx and cy can be set and read but are neither written to nor read from the Parcel, so an
     * unparceled copy has both null.
     */
    private String cx;
    private String cy;

    public BookDetail() {
    }

    /**
     * Reads the seven strings in exactly the order writeToParcel writes them; reordering either
     * side silently shifts values into the wrong fields.
     */
    protected BookDetail(Parcel in) {
        bid = in.readString();
        bname = in.readString();
        dynasty = in.readString();
        author = in.readString();
        rcount = in.readString();
        imgurl = in.readString();
        pid = in.readString();
    }


    public String getAuthor() {
        return author;
    }

    public String getBid() {
        return bid;
    }

    public String getBname() {
        return bname;
    }

    public String getCx() {

        return cx;
    }

    public String getCy() {

        return cy;
    }

    public String getDynasty() {
        return dynasty;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getPid() {
        return pid;
    }

    public String getRcount() {
        return rcount;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public void setBname(String bname) {
        this.bname = bname;
    }

    public void setCx(String cx) {
        this.cx = cx;
    }

    public void setCy(String cy) {
        this.cy = cy;
    }

    public void setDynasty(String dynasty) {
        this.dynasty = dynasty;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setRcount(String rcount) {
        this.rcount = rcount;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof String){
            String id= (String) obj;
            if (bid.equals(id)){
                return true;
            }else {
                return false;
            }
        }
        return super.equals(obj);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bid);
        dest.writeString(bname);
        dest.writeString(dynasty);
        dest.writeString(author);
        dest.writeString(rcount);
        dest.writeString(imgurl);
        dest.writeString(pid);
    }
    /**
     * newArray returns an array of the requested size whose slots are all null.
     */
    public static final Creator<BookDetail> CREATOR = new Creator<BookDetail>() {
        @Override
        public BookDetail createFromParcel(Parcel in) {
            return new BookDetail(in);
        }

        @Override
        public BookDetail[] newArray(int size) {
            return new BookDetail[size];
        }
    };
}
