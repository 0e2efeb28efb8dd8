/*
 * Plain holder with getters and setters only and no checks, so a zero id or null title is kept as
 * given.
 */
package com.prirozo.Main.entity;

/**
 * 内科证型（zy_zn_syn_tbl：zid 所属病证, mid 证型编号, title 证型名称）
 */
public class InternalSynListEntity {
    private int zid;
    private int mid;
    private String title;

    public int getZid() {
        return zid;
    }

    public void setZid(int zid) {
        this.zid = zid;
    }

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
