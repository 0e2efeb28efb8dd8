/*
 * Read-only record of four int fields, all defaulting to 0; several chapter entities hold it as
 * the element type of their caldata lists.
 */
package com.prirozo.Learn.entity;

public class CourseCalendarChapterEntity {

    private int chid;
    private int cid;
    private int entryid;
    private int isfinish;

    public int getChid() {
        return chid;
    }

    public int getCid() {
        return cid;
    }

    public int getEntryid() {
        return entryid;
    }

    public int getIsfinish() {
        return isfinish;
    }
}
