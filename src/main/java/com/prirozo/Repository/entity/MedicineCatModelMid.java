/*
 * Holds the reply to the first herbal medicine request, as its class comment marks it, made of a
 * catcount, a did, a dname and an isbuy flag.
 */
package com.prirozo.Repository.entity;

/*
* 中药第一次请求的返回
* */
public class MedicineCatModelMid {
    /**
     * The fields are public, so callers can bypass the getters and setters.
     */
    public int catcount;
    public int did;
    public String dname;
    public int isbuy;

    public int getCatcount() {
        return catcount;
    }

    public int getDid() {
        return did;
    }

    public String getDname() {
        return dname;
    }

    public int getIsbuy() {
        return isbuy;
    }

    public void setCatcount(int catcount) {
        this.catcount = catcount;
    }

    public void setDid(int did) {
        this.did = did;
    }

    public void setDname(String dname) {
        this.dname = dname;
    }

    public void setIsbuy(int isbuy) {
        this.isbuy = isbuy;
    }
}
