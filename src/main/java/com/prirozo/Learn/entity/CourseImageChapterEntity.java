/*
 * Read-only pair of a string ourl and an int seqno; couseimg lists in several chapter entities
 * hold it.
 */
package com.prirozo.Learn.entity;

public class CourseImageChapterEntity {

    private String ourl;
    private int seqno;

    public String getOurl() {
        return ourl;
    }

    public int getSeqno() {
        return seqno;
    }

}
