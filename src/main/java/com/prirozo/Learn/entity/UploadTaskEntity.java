/*
 * Read-only holder for seven strings: acid, three totals, listimg, rstatusid and a title.
 */
package com.prirozo.Learn.entity;

public class UploadTaskEntity {

    private String acid;
    private String atotal;
    private String listimg;
    private String ntotal;
    private String rstatusid;
    private String rtotal;
    private String title;

    public String getAcid() {
        return acid;
    }

    /**
     * getActiveStatus returns rstatusid; no getter carries the field's own name, so callers reach
     * that value only through this method.
     */
    public String getActiveStatus() {
        return rstatusid;
    }

    public String getAtotal() {
        return atotal;
    }

    public String getListimg() {
        return listimg;
    }

    public String getNtotal() {
        return ntotal;
    }

    public String getRtotal() {
        return rtotal;
    }

    public String getTitle() {
        return title;
    }


}
