/*
 * Plain holder for a titled entry keyed by uuid, carrying a total of items and counts of the
 * user's answers, right answers and wrong answers. Nothing in the class ties these counts
 * together. For example, myanswerok plus myanswererror is never checked against myanswertotal, and
 * myanswertotal is not kept at or below examtotal. All fields start at 0 or null until set.
 */
package com.prirozo.Exam.entity;

public class ExamDirListEntity {
    int examtotal;
    int myanswererror;
    int myanswerok;
    int myanswertotal;
    String title;
    int uuid;

    public int getExamtotal() {
        return examtotal;
    }

    public int getMyanswererror() {
        return myanswererror;
    }

    public int getMyanswerok() {
        return myanswerok;
    }

    public int getMyanswertotal() {
        return myanswertotal;
    }

    public String getTitle() {
        return title;
    }

    public int getUuid() {
        return uuid;
    }

    public void setExamtotal(int examtotal) {
        this.examtotal = examtotal;
    }

    public void setMyanswererror(int myanswererror) {
        this.myanswererror = myanswererror;
    }

    public void setMyanswerok(int myanswerok) {
        this.myanswerok = myanswerok;
    }

    public void setMyanswertotal(int myanswertotal) {
        this.myanswertotal = myanswertotal;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUuid(int uuid) {
        this.uuid = uuid;
    }

}
