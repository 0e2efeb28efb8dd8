/*
 * Plain holder for one numbered item's title and answer text; the constructor sets all three
 * values, and the setters can change them freely afterwards.
 */
package com.prirozo.Exam.entity;

public class ExamAnswerItemEntity {
    int seqno;
    String title;
    String answer;

    /**
     * No value is checked, so the title and answer may be null.
     */
    public ExamAnswerItemEntity(int seqno, String title, String answer) {
        super();
        this.seqno = seqno;
        this.title = title;
        this.answer = answer;
    }

    public String getAnswer() {
        return answer;
    }

    public int getSeqno() {
        return seqno;
    }

    public String getTitle() {
        return title;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setSeqno(int seqno) {
        this.seqno = seqno;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
