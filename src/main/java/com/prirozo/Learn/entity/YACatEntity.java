/*
 * Mutable pair of the strings name and yaid. Both fields are package-private, so classes in this
 * package can also set them directly.
 */
package com.prirozo.Learn.entity;

public class YACatEntity {

    String name;
    String yaid;

    public String getName() {
        return name;
    }

    public String getYaid() {
        return yaid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setYaid(String yaid) {
        this.yaid = yaid;
    }
}
