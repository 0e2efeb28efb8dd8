/*
 * Holds one prescription list row: an int pid plus the title, effect, attending, psource and song
 * texts. The class comment's sample shows song as an empty string and attending as a bracketed
 * book title.
 */
package com.prirozo.Repository.entity;

public class PrescriptionListEntity {

    /**
     * attending : 《中医妇科(上)》
     * effect : 疏香顺气[使肝冲之脉平疏而阴阳カ泯]。
     * pid : 201
     * psource : 萧慎斋
     * song :
     * title : 开经散
     */

    public String attending;
    public String effect;
    /**
     * pid is the only numeric field and defaults to 0 until it is set, while the strings default
     * to null.
     */
    public int pid;
    public String psource;
    public String song;
    public String title;

    public String getAttending() {
        return attending;
    }

    public String getEffect() {
        return effect;
    }

    public int getPid() {
        return pid;
    }

    public String getPsource() {
        return psource;
    }

    public String getSong() {
        return song;
    }

    public String getTitle() {
        return title;
    }

    public void setAttending(String attending) {
        this.attending = attending;
    }

    public void setEffect(String effect) {
        this.effect = effect;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setPsource(String psource) {
        this.psource = psource;
    }

    public void setSong(String song) {
        this.song = song;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
