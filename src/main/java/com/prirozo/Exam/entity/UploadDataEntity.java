/*
 * Plain holder for one answered item together with its ids. Here isfavs is an int, while
 * ExamMainEntity keeps isfavs as a String, so any value copied between the two must be converted.
 * No field is checked, and the ints start at 0 and the strings at null until set.
 */
package com.prirozo.Exam.entity;

public class UploadDataEntity {
    String answer;//正确答案
    int dirid;//子节点ID
    int eid;//题目ID
    int isfavs;//是否收藏
    String myanswer;//我的答案
    int subparentid;//父节点ID

    public String getAnswer() {
        return answer;
    }

    public int getDirid() {
        return dirid;
    }

    public int getEid() {
        return eid;
    }

    public int getIsfavs() {
        return isfavs;
    }

    public String getMyanswer() {
        return myanswer;
    }

    public int getSubparentid() {
        return subparentid;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setDirid(int dirid) {
        this.dirid = dirid;
    }

    public void setEid(int eid) {
        this.eid = eid;
    }

    public void setIsfavs(int isfavs) {
        this.isfavs = isfavs;
    }

    public void setMyanswer(String myanswer) {
        this.myanswer = myanswer;
    }

    public void setSubparentid(int subparentid) {
        this.subparentid = subparentid;
    }

}
