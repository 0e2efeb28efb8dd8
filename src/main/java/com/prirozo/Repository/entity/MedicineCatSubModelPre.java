/*
 * Has the same three public fields as the sub-category model, subcatname, subuid and uid, with
 * plain getters and setters that store each value unchecked.
 */
package com.prirozo.Repository.entity;

public class MedicineCatSubModelPre {
    public String subcatname;
    public int subuid;
    public int uid;

    public String getSubcatname() {
        return subcatname;
    }

    public int getSubuid() {
        return subuid;
    }

    public int getUid() {
        return uid;
    }

    public void setSubcatname(String subcatname) {
        this.subcatname = subcatname;
    }

    public void setSubuid(int subuid) {
        this.subuid = subuid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
