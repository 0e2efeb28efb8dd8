/*
 * Holds an id-name pair, diaid and dianame, in public fields with getters and setters; it is the
 * same pair the diagnosis-linked list record carries.
 */
package com.prirozo.Repository.entity;

public class MidGroupBy {
    public int diaid;
    public String dianame;

    public int getDiaid() {
        return diaid;
    }

    public String getDianame() {
        return dianame;
    }

    public void setDiaid(int diaid) {
        this.diaid = diaid;
    }

    public void setDianame(String dianame) {
        this.dianame = dianame;
    }
}
