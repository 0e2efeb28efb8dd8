/*
 * Holds one row of the herbal medicine list, per its class comment, made of a catname, an isbuy
 * flag, a totallevel and a uid, all public and also exposed through getters and setters.
 */
package com.prirozo.Repository.entity;

/*
* 中药列表
* */
public class MedicineCatModelPre {
    public String catname;
    public int isbuy;
    public int totallevel;
    public int uid;

    public String getCatname() {
        return catname;
    }

    public int getIsbuy() {
        return isbuy;
    }

    public int getTotallevel() {
        return totallevel;
    }

    public int getUid() {
        return uid;
    }

    public void setCatname(String catname) {
        this.catname = catname;
    }

    public void setIsbuy(int isbuy) {
        this.isbuy = isbuy;
    }

    public void setTotallevel(int totallevel) {
        this.totallevel = totallevel;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
