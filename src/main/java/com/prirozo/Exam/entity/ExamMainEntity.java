/*
 * Holds one numbered item's content, its answer, the user's answer and two string flags, isfavs
 * and iswrong. It implements Parcelable so instances can travel in an Intent or Bundle.
 * writeToParcel writes seqno first, followed by the five strings, and the Parcel constructor reads
 * them back in that same order. Any field added or reordered must change both places together, or
 * values will land in the wrong fields. CREATOR is the static hook Android uses to rebuild
 * instances and arrays.
 */
package com.prirozo.Exam.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ExamMainEntity implements Parcelable {
    private int seqno;
    private String content;
    private String answer;
    private String myanswer;
    private String isfavs;
    private String iswrong;


    /**
     * Leaves seqno at 0 and every string null.
     */
    public ExamMainEntity() {
        super();
    }


    public ExamMainEntity(int seqno, String content, String answer, String myanswer, String isfavs, String iswrong) {
        super();
        this.seqno = seqno;
        this.content = content;
        this.answer = answer;
        this.myanswer = myanswer;
        this.isfavs = isfavs;
        this.iswrong = iswrong;
    }


    /**
     * Must read in exactly the order writeToParcel writes, which is one int followed by five
     * strings.
     */
    public ExamMainEntity(Parcel parcel) {
        seqno = parcel.readInt();
        this.content = parcel.readString();
        this.answer = parcel.readString();
        this.myanswer = parcel.readString();
        this.isfavs = parcel.readString();
        this.iswrong = parcel.readString();
    }

    public String getAnswer() {
        return answer;
    }

    public String getContent() {
        return content;
    }

    public String getIsfavs() {
        return isfavs;
    }

    public String getIswrong() {
        return iswrong;
    }

    public String getMyanswer() {
        return myanswer;
    }

    public int getSeqno() {
        return seqno;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setIsfavs(String isfavs) {
        this.isfavs = isfavs;
    }

    public void setIswrong(String iswrong) {
        this.iswrong = iswrong;
    }

    public void setMyanswer(String myanswer) {
        this.myanswer = myanswer;
    }

    public void setSeqno(int seqno) {
        this.seqno = seqno;
    }


    @Override
    public int describeContents() {
        // Zero means the parcel holds no special objects such as file descriptors.
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(seqno);
        dest.writeString(content);
        dest.writeString(answer);
        dest.writeString(myanswer);
        dest.writeString(isfavs);
        dest.writeString(iswrong);
    }

    /**
     * Android looks up this public static field by the name CREATOR when unparceling; newArray
     * only allocates an array of nulls.
     */
    public static final Parcelable.Creator<ExamMainEntity> CREATOR = new Creator<ExamMainEntity>() {

        @Override
        public ExamMainEntity[] newArray(int size) {
            return new ExamMainEntity[size];
        }

        @Override
        public ExamMainEntity createFromParcel(Parcel parcel) {

            return new ExamMainEntity(parcel);
        }
    };
}
