/*
 * Holds a text, an int img, a position and an examType string. The only constructor requires all
 * four values, so no instance exists half-filled. The setters can change any of them later without
 * checks.
 */
package com.prirozo.Exam.entity;

public class ExamMainListEntity {
    private String text;
    private int img;
    private int postion;
    private String examType;


    public ExamMainListEntity(String text, int img, int postion, String examType) {
        super();
        this.text = text;
        this.img = img;
        this.postion = postion;
        this.examType = examType;
    }

    public String getExamType() {
        return examType;
    }

    public int getImg() {
        return img;
    }

    public int getPostion() {
        return postion;
    }

    public String getText() {
        return text;
    }

    public void setExamType(String examType) {
        this.examType = examType;
    }

    public void setImg(int img) {
        this.img = img;
    }

    public void setPostion(int postion) {
        this.postion = postion;
    }

    public void setText(String text) {
        this.text = text;
    }

}
