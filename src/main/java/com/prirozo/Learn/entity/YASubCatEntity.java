/*
 * Mutable group of a firstpy string and its sdata list of YACatCharEntity items. setSdata stores
 * the caller's list reference itself, so later changes to that list show through getSdata.
 */
package com.prirozo.Learn.entity;

import java.util.List;

public class YASubCatEntity {

    String firstpy;

    List<YACatCharEntity> sdata;

    public String getFirstpy() {
        return firstpy;
    }

    public List<YACatCharEntity> getSdata() {
        return sdata;
    }

    public void setFirstpy(String firstpy) {
        this.firstpy = firstpy;
    }

    public void setSdata(List<YACatCharEntity> sdata) {
        this.sdata = sdata;
    }
}
