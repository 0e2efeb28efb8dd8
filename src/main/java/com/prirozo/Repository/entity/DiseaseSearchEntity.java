/*
 * Holds the numeric id and name of one disease as a Parcelable, with the same layout as the
 * default-disease entity: the int id followed by the string name.
 */
package com.prirozo.Repository.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class DiseaseSearchEntity implements Parcelable {


    /**
     * diseaseid : 1
     * diseasename : 痛风
     */

    private int diseaseid;
    private String diseasename;


    public static final Creator<DiseaseSearchEntity> CREATOR = new Creator<DiseaseSearchEntity>() {
        @Override
        public DiseaseSearchEntity createFromParcel(Parcel in) {
            return new DiseaseSearchEntity(in);
        }

        @Override
        public DiseaseSearchEntity[] newArray(int size) {
            return new DiseaseSearchEntity[size];
        }
    };

    /**
     * This is the only constructor and is reached through CREATOR; it takes the id as an int and
     * then the name as a string, the same order writeToParcel uses.
     */
    protected DiseaseSearchEntity(Parcel in) {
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
        // The write order must stay id then name so the Parcel constructor reads each value into
        // the right field.
        dest.writeInt(this.diseaseid);
        dest.writeString(this.diseasename);
    }
}
