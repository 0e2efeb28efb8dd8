/*
 * Groups a catalogue label cata and an id uid with the list of BookContent entries under it; it
 * has no logic, and every field stays null until set.
 */
package com.prirozo.Books.entity;

import java.util.List;

public class BookDir {

    private String uid;
    private String cata;
    private List<BookContent> sdata;

    public String getCata() {
        return cata;
    }

    public List<BookContent> getSdata() {
        return sdata;
    }

    public String getUid() {
        return uid;
    }

    public void setCata(String cata) {
        this.cata = cata;
    }

    public void setSdata(List<BookContent> sdata) {
        this.sdata = sdata;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }


}
