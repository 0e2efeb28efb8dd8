/*
 * Mutable price record with a setter and getter for each of its six fields and no derived values.
 * Unlike MoneyEntity, freegold and money are numeric here, with money and discount stored as
 * doubles.
 */
package com.prirozo.Learn.entity;

public class PriceList {

    private int cid;
    private String chaptertitle;
    private double discount;
    private int flag;
    private int freegold;
    private double money;

    public void setCid(int cid) {
        this.cid = cid;
    }

    public void setChaptertitle(String chaptertitle) {
        this.chaptertitle = chaptertitle;
    }

    /**
     * setDiscount stores the value as given; nothing here applies it to money or checks its range.
     */
    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setFreegold(int freegold) {
        this.freegold = freegold;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public int getCid() {
        return cid;
    }

    public String getChaptertitle() {
        return chaptertitle;
    }

    public double getDiscount() {
        return discount;
    }

    public int getFlag() {
        return flag;
    }

    public int getFreegold() {
        return freegold;
    }

    public double getMoney() {
        return money;
    }
}
