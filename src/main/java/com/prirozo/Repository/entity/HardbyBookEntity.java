/*
 * Parcelable pair of an int did and a string title; writeToParcel and the protected Parcel
 * constructor agree on int-then-string order, and CREATOR connects the two for Android's
 * unmarshalling.
 */
package com.prirozo.Repository.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class HardbyBookEntity implements Parcelable {



    /**
     * did : 1
     * title : 诊断
     */

    private int did;
    private String title;



    public static final Parcelable.Creator<HardbyBookEntity> CREATOR = new Parcelable.Creator<HardbyBookEntity>() {
        @Override
        public HardbyBookEntity createFromParcel(Parcel in) {
            return new HardbyBookEntity(in);
        }

        @Override
        public HardbyBookEntity[] newArray(int size) {
            return new HardbyBookEntity[size];
        }
    };

    /**
     * Public no-argument constructor for building an instance field by field with the setters.
     */
    public HardbyBookEntity() {
    }

    /**
     * Must read did before title to match writeToParcel.
     */
    protected HardbyBookEntity(Parcel in) {
        this.did = in.readInt();
        this.title = in.readString();
    }

    public int getDid() {
        return did;
    }

    public String getTitle() {
        return title;
    }

    public void setDid(int did) {
        this.did = did;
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
        dest.writeInt(this.did);
        dest.writeString(this.title);
    }
}
