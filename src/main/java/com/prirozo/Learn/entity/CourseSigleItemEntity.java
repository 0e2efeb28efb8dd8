/*
 * Read-only record for one chapter entry: ids, counts, a title, freegold, isapply, money and
 * status, all exposed by getters.
 */
package com.prirozo.Learn.entity;

public class CourseSigleItemEntity {

    private int chapternumber;
    private int chapternumberfin;
    private String chaptertitle;
    private int chid;
    private int cid;
    private int freegold;
    private int isapply;
    /**
     * money is a primitive double here and defaults to 0.0, whereas ChapterDetailEntity stores it
     * as a nullable Double; code moving values between them must handle null.
     */
    private double money;
    private int status;

    public int getChapternumber() {
        return chapternumber;
    }

    public int getChapternumberfin() {
        return chapternumberfin;
    }

    public String getChaptertitle() {
        return chaptertitle;
    }

    public int getChid() {
        return chid;
    }

    public int getCid() {
        return cid;
    }

    public int getFreegold() {
        return freegold;
    }

    public int getIsapply() {
        return isapply;
    }

    public double getMoney() {
        return money;
    }

    public int getStatus() {
        return status;
    }

}
