/*
 * Holder for chapter details: strings, two int fields, a boxed money value and a list of PriceList
 * entries.
 */
package com.prirozo.Learn.entity;

import java.util.List;

public class ChapterDetailEntity {

    private String chapterdesc;
    private String chaptertitle;
    private int freegold;
    private int isapply;
    /**
     * money is a boxed Double and may be null; unboxing it into a double then throws
     * NullPointerException, unlike the int fields that default to 0.
     */
    private Double money;
    private String qqgroup;
    private String studentid;
    private String subtitle;
    /**
     * pricelist is public and also has a getter and setter, so it can be replaced directly or
     * through setPricelist.
     */
    public List<PriceList> pricelist;

    public String getChapterdesc() {
        return chapterdesc;
    }

    public String getChaptertitle() {
        return chaptertitle;
    }

    public int getFreegold() {
        return freegold;
    }

    public int getIsapply() {
        return isapply;
    }

    public Double getMoney() {
        return money;
    }

    public List<PriceList> getPricelist() {
        return pricelist;
    }

    public void setPricelist(List<PriceList> pricelist) {
        this.pricelist = pricelist;
    }

    public String getQqgroup() {
        return qqgroup;
    }

    public String getStudentid() {
        return studentid;
    }

    public String getSubtitle() {
        return subtitle;
    }

}
