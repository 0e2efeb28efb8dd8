/*
 * Has the same shape as BookDir, but its sdata holds ChildType entries: a catalogue label cata, an
 * id uid and the child list, all null until set.
 */
package com.prirozo.Books.entity;

import java.util.List;

public class ParentType {
    private String cata;
    private List<ChildType> sdata;
    private String uid;

    public String getCata() {
        return cata;
    }

    public List<ChildType> getSdata() {
        return sdata;
    }

    public String getUid() {
        return uid;
    }

    public void setCata(String cata) {
        this.cata = cata;
    }

    public void setSdata(List<ChildType> sdata) {
        this.sdata = sdata;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
