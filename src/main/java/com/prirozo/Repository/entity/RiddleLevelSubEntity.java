/*
 * Parcelable riddle question made of the int ids titleid, parentid and subid, then the title,
 * tips, answer and answertips strings. The class comment's sample shows answer as a bracketed
 * option letter and tips as empty; the Parcel layout keeps the three ints first and the four
 * strings after them in declaration order.
 */
package com.prirozo.Repository.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class RiddleLevelSubEntity implements Parcelable {


    /**
     * titleid : 1619
     * parentid : 5
     * subid : 2
     * title : 急追视网膜动脉栓塞的急救时一般需在视网膜动脉分支阻塞后多少小时内完成
     * tips :
     * answer : (C)
     * answertips : 1-1.5小时
     */

    private int titleid;
    private int parentid;
    private int subid;
    private String title;
    private String tips;
    private String answer;
    private String answertips;


    /**
     * Android reads this CREATOR field to rebuild objects from a Parcel and to allocate arrays of
     * them.
     */
    public static final Creator<RiddleLevelSubEntity> CREATOR = new Creator<RiddleLevelSubEntity>() {
        @Override
        public RiddleLevelSubEntity createFromParcel(Parcel in) {
            return new RiddleLevelSubEntity(in);
        }

        @Override
        public RiddleLevelSubEntity[] newArray(int size) {
            return new RiddleLevelSubEntity[size];
        }
    };

    public RiddleLevelSubEntity() {
    }

    /**
     * Reads three ints, then four strings; a read out of step with writeToParcel leaves every
     * later field wrong, and swapping two string reads would quietly move, say, the answer text
     * into tips.
     */
    protected RiddleLevelSubEntity(Parcel in) {
        this.titleid = in.readInt();
        this.parentid = in.readInt();
        this.subid = in.readInt();
        this.title = in.readString();
        this.tips = in.readString();
        this.answer = in.readString();
        this.answertips = in.readString();
    }

    public String getAnswer() {
        return answer;
    }

    public String getAnswertips() {
        return answertips;
    }

    public int getParentid() {
        return parentid;
    }

    public int getSubid() {
        return subid;
    }

    public String getTips() {
        return tips;
    }

    public String getTitle() {
        return title;
    }

    public int getTitleid() {
        return titleid;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setAnswertips(String answertips) {
        this.answertips = answertips;
    }

    public void setParentid(int parentid) {
        this.parentid = parentid;
    }

    public void setSubid(int subid) {
        this.subid = subid;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleid(int titleid) {
        this.titleid = titleid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The strings are written as they are, so an empty tips value stays empty and a null one
        // comes back as null.
        dest.writeInt(this.titleid);
        dest.writeInt(this.parentid);
        dest.writeInt(this.subid);
        dest.writeString(this.title);
        dest.writeString(this.tips);
        dest.writeString(this.answer);
        dest.writeString(this.answertips);
    }
}
