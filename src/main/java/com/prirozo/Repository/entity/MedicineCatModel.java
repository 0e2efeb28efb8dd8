/*
 * Serializable description of one catalogue node with its catname and catid, a subdirectory flag,
 * a list count, and the current and total levels. Because it is Serializable, it can be put into
 * an Intent or Bundle; the class comment's sample sits at level 2 of 3.
 */
package com.prirozo.Repository.entity;

import java.io.Serializable;

public class MedicineCatModel implements Serializable {

    /**
     * catname : 血府逐瘀汤
     * totallevel : 3
     * catid : 199
     * issubdir : 0
     * listtotal : 9
     * currentlevel : 2
     */

    String catname;
    /**
     * These fields have package access, so code in the same package can read them without the
     * getters.
     */
    int totallevel;
    int catid;
    int issubdir;
    int listtotal;
    int currentlevel;
    public int getCatid() {
        return catid;
    }

    public String getCatname() {
        return catname;
    }

    public int getCurrentlevel() {
        return currentlevel;
    }

    public int getIssubdir() {
        return issubdir;
    }

    public int getListtotal() {
        return listtotal;
    }

    public int getTotallevel() {
        return totallevel;
    }

    /**
     * The parameter is named uid, but it sets catid.
     */
    public void setCatid(int uid) {
        this.catid = uid;
    }

    public void setCatname(String catname) {
        this.catname = catname;
    }

    public void setCurrentlevel(int currentlevel) {
        this.currentlevel = currentlevel;
    }

    public void setIssubdir(int issubdir) {
        this.issubdir = issubdir;
    }

    public void setListtotal(int listtotal) {
        this.listtotal = listtotal;
    }

    public void setTotallevel(int totallevel) {
        this.totallevel = totallevel;
    }
}
