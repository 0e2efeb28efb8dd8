/*
 * Holds the text sections of one disease record, which are mechanism, differential diagnosis,
 * overview, symptoms and treatment, together with its string id and name, so Android can pass it
 * between components as a Parcel. CREATOR rebuilds an instance through the protected Parcel
 * constructor, which must read the seven strings in exactly the order writeToParcel writes them.
 */
package com.prirozo.Repository.entity;

import android.os.Parcel;
import android.os.Parcelable;

/*
* 疾病
* */
public class DiseaseContentEntity implements Parcelable {

    /**
     * cause : 发病机制
     * diagnosis : 诊断鉴别
     * diseaseid : 疾病id
     * diseasename : 疾病名称
     * outline : 疾病概述
     * symptom : 疾病症状
     * treatment : 治疗方针
     */

    private String cause;
    private String diagnosis;
    private String diseaseid;
    private String diseasename;
    private String outline;
    private String symptom;
    private String treatment;


    /**
     * Android looks up this public static CREATOR field by name when unmarshalling; newArray only
     * allocates a null-filled array of the requested size.
     */
    public static final Creator<DiseaseContentEntity> CREATOR = new Creator<DiseaseContentEntity>() {
        @Override
        public DiseaseContentEntity createFromParcel(Parcel in) {
            return new DiseaseContentEntity(in);
        }

        @Override
        public DiseaseContentEntity[] newArray(int size) {
            return new DiseaseContentEntity[size];
        }
    };

    /**
     * Reads in the order diseaseid, diseasename, cause, diagnosis, outline, symptom, treatment,
     * which differs from the field declaration order; swapping any two reads would not fail but
     * would put one section's text into another field.
     */
    protected DiseaseContentEntity(Parcel in) {
        this.diseaseid = in.readString();
        this.diseasename = in.readString();
        this.cause = in.readString();
        this.diagnosis = in.readString();
        this.outline = in.readString();
        this.symptom = in.readString();
        this.treatment = in.readString();
    }

    public String getCause() {
        return cause;
    }

    public String getDiagnosis() {
        return diagnosis;
    }

    public String getDiseaseid() {
        return diseaseid;
    }

    public String getDiseasename() {
        return diseasename;
    }

    public String getOutline() {
        return outline;
    }

    public String getSymptom() {
        return symptom;
    }

    public String getTreatment() {
        return treatment;
    }

    public void setCause(String cause) {
        this.cause = cause;
    }

    public void setDiagnosis(String diagnosis) {
        this.diagnosis = diagnosis;
    }

    public void setDiseaseid(String diseaseid) {
        this.diseaseid = diseaseid;
    }

    public void setDiseasename(String diseasename) {
        this.diseasename = diseasename;
    }

    public void setOutline(String outline) {
        this.outline = outline;
    }

    public void setSymptom(String symptom) {
        this.symptom = symptom;
    }

    public void setTreatment(String treatment) {
        this.treatment = treatment;
    }

    @Override
    public int describeContents() {
        // Zero means the flattened form carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each string is written in the order the Parcel constructor reads it, and a null field
        // comes back as null.
        dest.writeString(this.diseaseid);
        dest.writeString(this.diseasename);
        dest.writeString(this.cause);
        dest.writeString(this.diagnosis);
        dest.writeString(this.outline);
        dest.writeString(this.symptom);
        dest.writeString(this.treatment);
    }
}
