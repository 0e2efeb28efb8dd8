/*
 * Mutable holder for one drug choice made of a drug name, a type text and an int isanswer whose
 * own comment documents 1 as the monarch drug and 2 as the minister.
 */
package com.prirozo.Repository.entity;

/**
 * 君药
 */
public class FJMonarchEntity {
    /**
     * 药名
     **/
    String drugname;
    /**
     * 类型
     **/
    String itype;
    /**
     * 用药选择1君药2臣
     **/
    int isanswer;

    public String getDrugname() {
        return drugname;
    }

    public int getIsanswer() {
        return isanswer;
    }

    public String getItype() {
        return itype;
    }

    public void setDrugname(String drugname) {
        this.drugname = drugname;
    }

    public void setIsanswer(int isanswer) {
        this.isanswer = isanswer;
    }

    public void setItype(String itype) {
        this.itype = itype;
    }

    /**
     * Sets all three fields at once, while the no-argument constructor below leaves both strings
     * null and isanswer at 0.
     */
    public FJMonarchEntity(String drugname, String itype, int isanswer) {
        this.drugname = drugname;
        this.itype = itype;
        this.isanswer = isanswer;
    }

    public FJMonarchEntity() {
    }
}
