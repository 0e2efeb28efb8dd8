/*
 * Holds a sub-category name together with two int ids, subuid and uid, as public fields with
 * matching getters and setters; nothing is validated, so every value a setter receives is stored
 * as given.
 */
package com.prirozo.Repository.entity;

public class MedicineCatSubModel {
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
