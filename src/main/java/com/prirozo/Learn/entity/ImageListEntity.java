/*
 * Mutable holder for a single string ourl; WriteLogEntity keeps a list of these.
 */
package com.prirozo.Learn.entity;

public class ImageListEntity {

    private String ourl;

    public String getOurl() {
        return ourl;
    }

    public void setOurl(String ourl) {
        this.ourl = ourl;
    }
}
