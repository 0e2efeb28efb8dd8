package com.prirozo.Exam.entity;

/**
 * One saved mock exam record, filled by Gson from the "data" array in ExamUserMockList. That list
 * shows createdt cut at its last colon, shows score, and passes mid to the result screen.
 */
public class ExamUserMockEntity {
    String createdt;
    int mid;
    int qunumber;
    int score;

    public String getCreatedt() {
        return createdt;
    }

    public int getMid() {
        return mid;
    }

    public int getQunumber() {
        return qunumber;
    }

    public int getScore() {
        return score;
    }

    public void setCreatedt(String createdt) {
        this.createdt = createdt;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public void setQunumber(int qunumber) {
        this.qunumber = qunumber;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
