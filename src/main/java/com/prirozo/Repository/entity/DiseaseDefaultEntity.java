/*
 * Carries a disease's numeric id and name as a Parcelable so it can travel in an Intent or Bundle;
 * writeToParcel and the Parcel constructor both handle the int first, then the string.
 */
package com.prirozo.Repository.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class DiseaseDefaultEntity implements Parcelable {


    /**
     * diseaseid : 1
     * diseasename : 痛风
     */

    private int diseaseid;
    private String diseasename;


    public static final Parcelable.Creator<DiseaseDefaultEntity> CREATOR = new Parcelable.Creator<DiseaseDefaultEntity>() {
        @Override
        public DiseaseDefaultEntity createFromParcel(Parcel in) {
            return new DiseaseDefaultEntity(in);
        }

        @Override
        public DiseaseDefaultEntity[] newArray(int size) {
            return new DiseaseDefaultEntity[size];
        }
    };

    /**
     * The no-argument constructor lets callers build an instance and fill it through the setters.
     */
    public DiseaseDefaultEntity() {
    }

    /**
     * Reads the int before the string to mirror writeToParcel; reversing them would misread the
     * data.
     */
    protected DiseaseDefaultEntity(Parcel in) {
        this.diseaseid = in.readInt();
        this.diseasename = in.readString();
    }

    public int getDiseaseid() {
        return diseaseid;
    }

    public String getDiseasename() {
        return diseasename;
    }

    public void setDiseaseid(int diseaseid) {
        this.diseaseid = diseaseid;
    }

    public void setDiseasename(String diseasename) {
        this.diseasename = diseasename;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.diseaseid);
        dest.writeString(this.diseasename);
    }
}
