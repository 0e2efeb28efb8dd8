/*
 * Plain holder for a position within a sequence, with currentIndex and totalIndex, together with
 * the ksid, kssubid and unitid ids and the kssubname and titlename labels. The setters accept any
 * value. Nothing keeps currentIndex inside 0..totalIndex or checks that the ids refer to each
 * other. Until set, the ints read 0 and the names read null.
 */
package com.prirozo.Exam.entity;

public class ExamLastProgress {
    int currentIndex;
    int ksid;
    int kssubid;
    String kssubname;
    String titlename;
    int totalIndex;
    int unitid;

    public int getCurrentIndex() {
        return currentIndex;
    }

    public int getKsid() {
        return ksid;
    }

    public int getKssubid() {
        return kssubid;
    }

    public String getKssubname() {
        return kssubname;
    }

    public String getTitlename() {
        return titlename;
    }

    public int getTotalIndex() {
        return totalIndex;
    }

    public int getUnitid() {
        return unitid;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public void setKsid(int ksid) {
        this.ksid = ksid;
    }

    public void setKssubid(int kssubid) {
        this.kssubid = kssubid;
    }

    public void setKssubname(String kssubname) {
        this.kssubname = kssubname;
    }

    public void setTitlename(String titlename) {
        this.titlename = titlename;
    }

    public void setTotalIndex(int totalIndex) {
        this.totalIndex = totalIndex;
    }

    public void setUnitid(int unitid) {
        this.unitid = unitid;
    }

}
