/*
 * Immutable row of the flat form: all four values are set once in the constructor and only read
 * afterwards. Building a tree from these rows means matching each row's parentid to another row's
 * uid.
 */
package com.renviza.prirozo.model;

/**
 * One node of a mind map in the flat JSON list the server keeps: its id, its parent's id (0 for
 * the root), its text and the id of a linked item.
 */
public class TreeJsonModel {

    private long uid;
    private long parentid;
    private String title;
    private int linkid;

    public TreeJsonModel(long uid, long parentid, String title, int linkid) {
        this.uid = uid;
        this.parentid = parentid;
        this.title = title;
        this.linkid = linkid;
    }

    public long getUid() {
        return uid;
    }

    public long getParentid() {
        return parentid;
    }

    public String getTitle() {
        return title;
    }

    public int getLinkid() {
        return linkid;
    }
}
