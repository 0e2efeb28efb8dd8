/*
 * Parcelable description of one riddle level with four int fields: seqno, parentid, subid and
 * isunlock. writeToParcel and the Parcel constructor both use the order seqno, parentid, subid,
 * isunlock rather than the declaration order, and CREATOR ties them together for Android.
 */
package com.prirozo.Repository.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class RiddleLevelEntity implements Parcelable {


    /**
     * seqno : 47
     * parentid : 5
     * subid : 1
     * isunlock : 1
     */

    private int isunlock;
    private int parentid;
    private int seqno;
    private int subid;


    public static final Creator<RiddleLevelEntity> CREATOR = new Creator<RiddleLevelEntity>() {
        @Override
        public RiddleLevelEntity createFromParcel(Parcel in) {
            return new RiddleLevelEntity(in);
        }

        @Override
        public RiddleLevelEntity[] newArray(int size) {
            return new RiddleLevelEntity[size];
        }
    };

    /**
     * The no-argument constructor leaves all four ints at 0 until the setters fill them.
     */
    public RiddleLevelEntity() {
    }

    /**
     * All four values are ints, so a reordered read still succeeds but swaps values, for example
     * putting the sample parentid 5 into seqno; the order must match writeToParcel exactly.
     */
    protected RiddleLevelEntity(Parcel in) {
        this.seqno = in.readInt();
        this.parentid = in.readInt();
        this.subid = in.readInt();
        this.isunlock = in.readInt();
    }

    public int getIsunlock() {
        return isunlock;
    }

    public int getParentid() {
        return parentid;
    }

    public int getSeqno() {
        return seqno;
    }

    public int getSubid() {
        return subid;
    }

    public void setIsunlock(int isunlock) {
        this.isunlock = isunlock;
    }

    public void setParentid(int parentid) {
        this.parentid = parentid;
    }

    public void setSeqno(int seqno) {
        this.seqno = seqno;
    }

    public void setSubid(int subid) {
        this.subid = subid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.seqno);
        dest.writeInt(this.parentid);
        dest.writeInt(this.subid);
        dest.writeInt(this.isunlock);
    }
}
